package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.methods.PlayerState;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Handles the lobby watch "Zurück zur Lobby": it leaves Jumpworld, or in BungeeCord mode sends the
 * player to the lobby server. Registers itself on construction.
 */
public class LeaveItemMgr implements Listener {

	private Main plugin;

	public LeaveItemMgr(Main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		// Main.sendPlayer's plugin message only goes out on a registered channel.
		plugin.getServer().getMessenger().registerOutgoingPluginChannel(plugin, "BungeeCord");
	}

	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getItem() != null && e.getItem().getType() == Material.WATCH) {
				if(e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName()) {
					// Any watch with this coloured name counts, case ignored.
					if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Zurück zur Lobby")) {
						if(plugin.inJumpWorld.contains(e.getPlayer())) {
							// Only in the lobby state; in a run or the editor the watch does
							// nothing and the click stays uncancelled.
							if(Main.instance.getJWPlayer(e.getPlayer()).getpState() != null && Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.LOBBY) {
								// Cancelling keeps the right-click from also acting on the clicked
								// block.
								e.setCancelled(true);
								// In BungeeCord mode the player leaves Jumpworld when he quits
								// this server (Player_Events).
								if(plugin.bungeeMode) {
									plugin.sendPlayer(plugin.lobbyServerName, e.getPlayer());
								} else {
									MainCommand.toggleJumpWorldMode(e.getPlayer(), false);
								}
							}
						}
					}
				}
			}
		}
	}

}
