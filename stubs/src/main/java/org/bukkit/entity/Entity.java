// Stand-in for the Bukkit API: an entity (the stand-in's only entities are players).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
	Location getLocation();

	World getWorld();

	UUID getUniqueId();

	boolean teleport(Location location);

	boolean isOnGround();

	void remove();
}
