/*
 * Opens the build inventory for a player who is in Jumpworld and whose wrapper is in the BUILD
 * state. Any other player, and any non-player sender, gets a red message instead.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.listener.BuildModeItemMgr;
import de.PeldeVo.Jumpworld.methods.PlayerState;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class B_Command implements CommandExecutor {

	private Main plugin;
	
	public B_Command(Main plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player){
			
			Player p = (Player) sender;
			
			// The membership test comes first, so getJWPlayer is only asked about players listed
			// in inJumpWorld.
			if (plugin.inJumpWorld.contains(p) && Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD){
				
				BuildModeItemMgr.openBuildInv(p);
				
			} else {
				p.sendMessage(plugin.prefixRed + "Du musst dich im Baumodus befinden, um diesen Befehl nutzen zu können.");
			}
			
		} else {
			sender.sendMessage(plugin.prefixRed + "§cDu bist kein Spieler!");
		}
		
		return true;
	}
}
