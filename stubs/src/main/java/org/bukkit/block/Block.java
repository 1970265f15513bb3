// Stand-in for the Bukkit API: a block of a world (implemented by standin.StandInBlock).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	World getWorld();

	Location getLocation();

	int getX();

	int getY();

	int getZ();

	Material getType();

	int getTypeId();

	byte getData();

	void setType(Material type);

	boolean setTypeId(int type);

	boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);

	void setData(byte data);

	Block getRelative(BlockFace face);

	Block getRelative(BlockFace face, int distance);

	BlockState getState();
}
