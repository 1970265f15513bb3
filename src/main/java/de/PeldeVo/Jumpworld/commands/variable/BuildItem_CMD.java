/*
 * Gives a player the editor build items if he is in Jumpworld, in the BUILD state and attached to
 * a jump'n'run. Other players get a red message, and non-player senders get no reply at all.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.manager.ItemMgr;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BuildItem_CMD implements CommandExecutor {

	private Main plugin;
	
	public BuildItem_CMD(Main plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player){
			
			Player p = (Player) sender;
			
			if (plugin.inJumpWorld.contains(p)){
				
				// Both the state and a set course id are required, so a builder who is not inside
				// a course is refused like a non-builder.
				if (Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD && Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null){
					
					ItemMgr.getBuildItems(p, false);
					
				} else {
					p.sendMessage(plugin.prefixRed + "§cDiesen Befehl kannst du nur im Editor nutzen!");
				}
				
			} else {
				p.sendMessage(plugin.prefixRed + "§cDu bist nicht in Jumpworld");
			}
			
		}
		
		return true;
	}

}
