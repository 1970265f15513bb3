// Stand-in for the Bukkit API: a position with view direction in a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location implements Cloneable {
	private World world;
	private double x, y, z;
	private float yaw, pitch;

	public Location(World world, double x, double y, double z) {
		this(world, x, y, z, 0, 0);
	}

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() {
		return world;
	}

	public Block getBlock() {
		return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	public float getYaw() {
		return yaw;
	}

	public float getPitch() {
		return pitch;
	}

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	public Location subtract(double x, double y, double z) {
		return add(-x, -y, -z);
	}

	/** Fails like the real API when the two locations are in different worlds. */
	public double distance(Location o) {
		if (o == null || o.world == null || world == null || !world.equals(o.world)) {
			throw new IllegalArgumentException("Cannot measure distance between " + (world == null ? "null" : world.getName()) + " and "
					+ (o == null || o.world == null ? "null" : o.world.getName()));
		}
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) {
			return false;
		}
		Location o = (Location) obj;
		return (world == null ? o.world == null : world.equals(o.world)) && Double.compare(x, o.x) == 0 && Double.compare(y, o.y) == 0
				&& Double.compare(z, o.z) == 0 && Float.compare(yaw, o.yaw) == 0 && Float.compare(pitch, o.pitch) == 0;
	}

	@Override
	public int hashCode() {
		int h = world == null ? 0 : world.hashCode();
		h = 31 * h + Double.hashCode(x);
		h = 31 * h + Double.hashCode(y);
		h = 31 * h + Double.hashCode(z);
		h = 31 * h + Float.hashCode(yaw);
		return 31 * h + Float.hashCode(pitch);
	}

	@Override
	public String toString() {
		// This stub prints the world's name, whereas Bukkit concatenates the World object itself,
		// so the text differs from a real server's.
		return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
	}
}
