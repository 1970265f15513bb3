// Stand-in for the Bukkit API: potion effect types (only those the plug-in names).
package org.bukkit.potion;

/**
 * Only five types and no getByName or getById lookup, unlike Bukkit's full set.
 */
public final class PotionEffectType {
	public static final PotionEffectType SPEED = new PotionEffectType(1, "SPEED");
	public static final PotionEffectType SLOW = new PotionEffectType(2, "SLOW");
	public static final PotionEffectType JUMP = new PotionEffectType(8, "JUMP");
	public static final PotionEffectType CONFUSION = new PotionEffectType(9, "CONFUSION");
	public static final PotionEffectType BLINDNESS = new PotionEffectType(15, "BLINDNESS");

	private final int id;
	private final String name;

	private PotionEffectType(int id, String name) {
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
