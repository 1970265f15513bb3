package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.sql.User_Database;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Stores every joining player in the user table, or updates his name there. Registers itself on
 * construction.
 */
public class RegisterUser implements Listener {

	public RegisterUser(Main plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Runs on every join, known players too, so the stored name follows name changes.
		User_Database.registerUser(e.getPlayer());
	}

}
