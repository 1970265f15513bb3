// Stand-in for the Bukkit API: a snapshot of a block (implemented by standin.StandInBlockState).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface BlockState {
	Block getBlock();

	World getWorld();

	Location getLocation();

	Material getType();

	int getTypeId();

	boolean update();

	boolean update(boolean force);
}
