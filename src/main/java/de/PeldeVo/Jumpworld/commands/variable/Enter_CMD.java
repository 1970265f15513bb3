/*
 * Puts a player into a published jump'n'run by ID. The registration and publication checks run in
 * an asynchronous task, and only then does a synchronous task touch the plugin maps. A running
 * course adds the player to its JnRMgr, and a loading one queues him on its loader. Otherwise a
 * new NORMAL-mode loader is started from the stored base and registered under the ID.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.JnRMode;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;
import de.PeldeVo.Jumpworld.sql.Database;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Enter_CMD implements CommandExecutor {

	private Main plugin;
	
	public Enter_CMD(Main plugin){
		
		this.plugin = plugin;
		
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player){
			
			Player p = (Player) sender;
			
			if (args.length == 1){
				
				String id = args[0];
				
				// Both database checks run inside this async task. The nested runTask moves back
				// to the main thread before any map is read or changed.
				new BukkitRunnable(){

					public void run() {

						if (Database.isJumpRegistered(id)){
							
							if (Database.isPublic(id)){
							
							new BukkitRunnable(){

								public void run() {
									
									if (plugin.jumpMgr.containsKey(id)){
										
										JnRMgr mgr = plugin.jumpMgr.get(id);
										
										mgr.addPlayer(p);
										
										// The loop removes the entry until the key is gone, and
										// the put then stores the same manager again under the id.
										while (plugin.jumpMgr.containsKey(id)){
											plugin.jumpMgr.remove(id);
										}
										
										plugin.jumpMgr.put(id, mgr);
										
									} else if (plugin.loading.containsKey(id)){
										
										JumpAndRunLoadMgr loader = plugin.loading.get(id);
										
										loader.addPlayer(p.getUniqueId());
										
										 while (plugin.loading.containsKey(id)){
											plugin.loading.remove(id);
										 }
										
										plugin.loading.put(id, loader);
										
									} else {
										
										// The new loader is created with the requesting player.
										// Later requests for this id, made while it loads, take
										// the branch above. getBase is a database call made inside
										// this synchronous task.
										JumpAndRunLoadMgr loader = new JumpAndRunLoadMgr(id, JnRMode.NORMAL, p, plugin);
										
										loader.startLoad(Database.getBase(id));
										
										while (plugin.loading.containsKey(id)){
											plugin.loading.remove(id);
										}
										
										plugin.loading.put(id, loader);
										
									}
									
								}
								
							}.runTask(plugin);
							
							} else {
								p.sendMessage(plugin.prefixRed + "§cDieses Jump'n'Run ist noch nicht veröffentlich worden!");
							}
							
						} else {
							p.sendMessage(plugin.prefixRed + "§cJump'n'Run nicht gefunden!");
						}
						
					}
					
				}.runTaskAsynchronously(plugin);
				
			} else {
				
				sender.sendMessage(plugin.prefixRed + "§cNutze: /enter [ID]");
			}
			
		} else {
			sender.sendMessage(plugin.prefixRed + "§cDu bist kein Spieler");
		}
		
		return true;
	}

}
