// Stand-in for the Bukkit API: an enchantment type (only the one the plug-in names).
package org.bukkit.enchantments;

public class Enchantment {
	public static final Enchantment ARROW_DAMAGE = new Enchantment(48, "ARROW_DAMAGE");

	private final int id;
	private final String name;

	protected Enchantment(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
