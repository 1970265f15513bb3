// Stand-in for the Bukkit API: a world (implemented by standin.StandInWorld).
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
	String getName();

	Block getBlockAt(int x, int y, int z);

	Block getBlockAt(Location loc);

	Location getSpawnLocation();

	void setTime(long time);

	boolean setGameRuleValue(String rule, String value);

	void save();

	Spigot spigot();

	/** Spigot's extras; particles are not shown by the stand-in. */
	class Spigot {
		public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
		}
	}
}
