// Stand-in for the Bukkit API: the colour of leather armour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
	private Color color;

	/**
	 * Stores null as given, while Bukkit replaces null with the default leather colour.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public void copyFrom(ItemMeta o) {
		super.copyFrom(o);
		color = o instanceof LeatherArmorMeta ? ((LeatherArmorMeta) o).color : null;
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && color == null;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && java.util.Objects.equals(color, ((LeatherArmorMeta) obj).color);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + (color == null ? 0 : color.hashCode());
	}

	@Override
	public String toString() {
		String s = super.toString();
		return color == null ? s : (s.isEmpty() ? "" : s + " ") + "color=" + color;
	}
}
