/*
 * Reports which jump'n'runs are still loading and which have finished, for holders of
 * Jumpworld.jumpLoadInfo. It takes a clone of plugin.loading and prints the loading IDs. It then
 * prints each ID in plugin.Loaded that has no loader in that snapshot.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;

import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class JumpLoadInfo_CMD implements CommandExecutor {

	private Main plugin;
	
	public JumpLoadInfo_CMD(Main plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender.hasPermission("Jumpworld.jumpLoadInfo")){
			
			// The clone gives one fixed view of the loading map, so the count and the list both
			// come from it.
			HashMap <String, JumpAndRunLoadMgr> loading = (HashMap <String, JumpAndRunLoadMgr>) plugin.loading.clone();
			
			
			sender.sendMessage(plugin.prefixBlue + "Ladene Jump'n'Runs: §8[§6" + loading.size() + "§8]");
			
			StringBuilder loadingBuild = new StringBuilder();
			
			for (JumpAndRunLoadMgr mgr : loading.values()){
				
				// An empty builder means this is the first entry, which is written without the
				// leading comma separator.
				if (loadingBuild.toString().equalsIgnoreCase("")){
					loadingBuild.append("§e" + mgr.getID());
				} else {
					loadingBuild.append("§7, §e" + mgr.getID());
				}
				
			}
			
			if (loading.size() != 0){
				sender.sendMessage(loadingBuild.toString());
				sender.sendMessage("");
			}
			
			// The finished count is Loaded.size() minus the loading count. For example, 5 IDs in
			// Loaded with 2 still loading prints 3.
			sender.sendMessage(plugin.prefixBlue + "Geladene Jump'n'Runs: §8[§6" + (plugin.Loaded.size() - loading.size()) + "§8]");
			
			StringBuilder loadedBuild = new StringBuilder();
			
			for (String id : plugin.Loaded){
				
				boolean stillLoading = false;
				
				// Each ID is compared case-insensitively against every loader's ID in the
				// snapshot.
				for (JumpAndRunLoadMgr mgr : loading.values()){
					
					if (mgr.getID().equalsIgnoreCase(id)){
						stillLoading = true;
						break;
					}
					
				}
				
				if (!stillLoading){
				
					if (loadedBuild.toString().equalsIgnoreCase("")){
						loadedBuild.append("§a" + id);
					} else {
						loadedBuild.append("§7, §a" + id);
					}
					
				}
				
			}
			
			// The list is printed only when the computed count is nonzero, matching the header
			// above.
			if ((plugin.Loaded.size() - loading.size()) != 0) sender.sendMessage(loadedBuild.toString());
			
		} else {
			sender.sendMessage(plugin.prefixRed + "§cDas darfst du nicht!");
		}
		
		return true;
	}

}
