// Stand-in for the Bukkit API: the server the plug-in runs in (implemented by standin.StandInServer).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
	String getVersion();

	Collection<? extends Player> getOnlinePlayers();

	Player getPlayer(UUID id);

	Player getPlayer(String name);

	OfflinePlayer getOfflinePlayer(UUID id);

	World getWorld(String name);

	List<World> getWorlds();

	World createWorld(WorldCreator creator);

	boolean unloadWorld(World world, boolean save);

	boolean unloadWorld(String name, boolean save);

	Inventory createInventory(InventoryHolder owner, int size, String title);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ScoreboardManager getScoreboardManager();

	Messenger getMessenger();

	PluginCommand getPluginCommand(String name);
}
