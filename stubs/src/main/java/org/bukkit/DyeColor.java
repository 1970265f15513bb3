// Stand-in for the Bukkit API: the 16 dye colours with their wool and dye data values.
package org.bukkit;

public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

	public static DyeColor getByDyeData(byte data) {
		return data >= 0 && data < 16 ? values()[15 - data] : null;
	}
}
