package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.methods.PlayerState;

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
		if(plugin.bungeeMode && !plugin.inJumpWorld.contains(e.getPlayer())) {
			MainCommand.toggleJumpWorldMode(e.getPlayer(), true);
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if(!plugin.inJumpWorld.contains(p)) {
			return;
		}
		String ID = Main.instance.getJWPlayer(p).getPlayerJumpAndRun();
		PlayerState state = Main.instance.getJWPlayer(p).getpState();
		// The same managers /leave uses: a loading player leaves the load, a player in a course
		// leaves the course; the last one out unloads the world.
		if(ID != null) {
			if(state == PlayerState.LOADJUMP && plugin.loading.containsKey(ID)) {
				plugin.loading.get(ID).removePlayer(p.getUniqueId());
			} else if(plugin.jumpMgr.containsKey(ID) && plugin.jumpMgr.get(ID).isInJump(p)) {
				plugin.jumpMgr.get(ID).removePlayer(p);
			}
		}
		MainCommand.toggleJumpWorldMode(p, false);
	}

}
