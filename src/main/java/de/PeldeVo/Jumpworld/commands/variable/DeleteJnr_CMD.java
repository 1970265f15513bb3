/*
 * Deletes a stored jump'n'run by ID for any sender holding the Jumpworld.deleteJnr permission. The
 * sender is never cast to a player, so the console can use it too.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.sql.Database;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class DeleteJnr_CMD implements CommandExecutor {

	private Main plugin;
	
	public DeleteJnr_CMD(Main plugin){
		
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender.hasPermission("Jumpworld.deleteJnr")){
			
			if (args.length == 1){
				
				// Existence is checked first, so an unknown ID gets a not-found reply instead of a
				// delete. Both database calls run on the calling thread.
				if (Database.isJumpRegistered(args[0])){
					
					Database.deleteJump(args[0]);
					
					sender.sendMessage(plugin.prefixGreen + "Jump'n'Run §6" + args[0] + " §7erfolgreich gelöscht!");
				} else {
					sender.sendMessage(plugin.prefixRed + "§cJump'n'Run nicht gefunden!");
				}
				
			} else {
				sender.sendMessage(plugin.prefixRed + "§cNutze: /deleteJnR [ID]");
			}
			
		} else {
			sender.sendMessage(plugin.prefixRed + "§cDu hast nicht die benötigten Berechtiungen für diesen Befehl!");
		}
		
		return true;
	}

}
