// Stand-in for the Bukkit API: an RGB colour (leather armour).
package org.bukkit;

public final class Color {
	public static final Color WHITE = new Color(0xFFFFFF);

	private final int rgb;

	private Color(int rgb) {
		this.rgb = rgb & 0xFFFFFF;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color && ((Color) o).rgb == rgb;
	}

	@Override
	public int hashCode() {
		return rgb;
	}

	@Override
	public String toString() {
		return String.format("#%06X", rgb);
	}
}
