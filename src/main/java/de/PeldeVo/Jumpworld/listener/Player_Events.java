package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Puts joining players into Jumpworld in BungeeCord mode and takes quitting players out of their
 * jump'n'run and out of Jumpworld. Registers itself on construction.
 */
public class Player_Events implements Listener {

	private Main plugin;

	public Player_Events(Main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The inJumpWorld check keeps a player who is already inside from being entered twice.
		if(plugin.bungeeMode && !plugin.inJumpWorld.contains(e.getPlayer())) {
			MainCommand.toggleJumpWorldMode(e.getPlayer(), true);
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Only players still in Jumpworld are taken out; others quit without any cleanup here.
		if(!plugin.inJumpWorld.contains(p)) {
			return;
		}
		MainCommand.toggleJumpWorldMode(p, false);
	}

}
