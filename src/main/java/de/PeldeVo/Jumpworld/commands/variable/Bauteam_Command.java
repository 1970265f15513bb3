/*
 * Runs the build-team command for players in Jumpworld and picks a case by argument count: none
 * shows help, one selects leave or list/info, and two handle kick. Team data lives on each
 * player's wrapper: a member stores the leader's UUID as his team, while a leader holds the
 * TeamMgr with the user set. Leave, disband and kick first take the affected players out of their
 * jump'n'run, then clear the team link and notify the rest. Three or more arguments, or two not
 * starting with kick, get no reply.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.TeamMgr;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bauteam_Command implements CommandExecutor {

	private Main plugin;
	
	public Bauteam_Command(Main plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (sender instanceof Player){
			
			Player p = (Player) sender;
			
			if (plugin.inJumpWorld.contains(p)){
				
				if (args.length == 0){
					
					sendHelp(p);
					
				} else if (args.length == 1){
					
					if (args[0].equalsIgnoreCase("leave")){
						
						// A non-null team UUID marks a plain member. That UUID is then used to
						// look up the leader's wrapper and reach the TeamMgr.
						if (Main.instance.getJWPlayer(p).getPlayerTeam() != null){
							
							UUID playerteam = Main.instance.getJWPlayer(p).getPlayerTeam();
							
							// The course id picks one of two maps: plugin.loading while the course
							// is still loading, otherwise plugin.jumpMgr for a running one.
							// Leaving the team therefore also takes the player out of any course
							// he is in.
							if (Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null){
								if (plugin.loading.containsKey(Main.instance.getJWPlayer(p).getPlayerJumpAndRun())){
									plugin.loading.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).removePlayer(p.getUniqueId());
								} else {
									plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).removePlayer(p);
								}
							}
							
							// The user is removed before the broadcast, so the loop below reaches
							// only the remaining users. The leader is told separately, one line
							// above it.
							Main.instance.getJWPlayer(playerteam).getTeammgr().removeUser(p.getUniqueId());
							Main.instance.getJWPlayer(p).setPlayerTeam(null);
							
							Main.instance.getJWPlayer(playerteam).getTeammgr().getLeader().sendMessage(plugin.prefixBlue + "§6" + p.getDisplayName() + " §7hat das Bauteam verlassen!");
							
							for (UUID uuid : Main.instance.getJWPlayer(playerteam).getTeammgr().getUsers()){
								if (Bukkit.getPlayer(uuid) != null) Bukkit.getPlayer(uuid).sendMessage(plugin.prefixBlue + "§6" + p.getDisplayName() + " §7hat das Bauteam verlassen!");
							}
							
							p.sendMessage(plugin.prefixGreen + "Du hast dein Bauteam verlassen!");
							
						} else if (Main.instance.getJWPlayer(p).getTeammgr() != null){
							
							TeamMgr mgr = Main.instance.getJWPlayer(p).getTeammgr();
							
							// Each online user is told, taken out of his course the same way a
							// leaving member is, and then unlinked from the team.
							for (UUID uuids : mgr.getUsers()){
								
								if (Bukkit.getPlayer(uuids) != null){
									Bukkit.getPlayer(uuids).sendMessage(plugin.prefixBlue + "Das Bautteam wurde aufgelöst!");
									
									if (Main.instance.getJWPlayer(uuids).getPlayerJumpAndRun() != null){
										if (plugin.loading.containsKey(Main.instance.getJWPlayer(uuids).getPlayerJumpAndRun())){
											plugin.loading.get(Main.instance.getJWPlayer(uuids).getPlayerJumpAndRun()).removePlayer(uuids);
										} else {
											plugin.jumpMgr.get(Main.instance.getJWPlayer(uuids).getPlayerJumpAndRun()).removePlayer(Bukkit.getPlayer(uuids));
										}
									}
									// Only online members get their team reset here; a member
									// who left Jumpworld lost his wrapper with it and comes back
									// without a team.
									Main.instance.getJWPlayer(uuids).setPlayerTeam(null);
									
								}
								
							}
							// Dropping the leader's TeamMgr ends the team. The leader himself is
							// not taken out of any course here.
							Main.instance.getJWPlayer(p.getUniqueId()).setTeammgr(null);
							
							p.sendMessage(plugin.prefixGreen + "Du hast dein Bauteam aufgelöst!");
							
						}
						
					} else if (args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("info")){
						
						// Member status is tested before leader status. A player with both a team
						// UUID and his own TeamMgr is therefore shown the team he joined.
						if (Main.instance.getJWPlayer(p).getPlayerTeam() != null || Main.instance.getJWPlayer(p).getTeammgr() != null){
							
							TeamMgr mgr;
							
							if (Main.instance.getJWPlayer(p).getPlayerTeam() != null){
								mgr = Main.instance.getJWPlayer(Main.instance.getJWPlayer(p).getPlayerTeam()).getTeammgr();
							} else if (Main.instance.getJWPlayer(p).getTeammgr() != null){
								mgr = Main.instance.getJWPlayer(p).getTeammgr();
							} else {
								p.sendMessage(plugin.prefixRed + "Du bist in keinen Bauteam");
								return true;
							}
							
							// An online leader is shown with a green crown, an offline one with a
							// red crown and the name from the offline-player record.
							if (Bukkit.getPlayer(mgr.getLeader().getUniqueId()) != null){
								
								p.sendMessage(plugin.prefixBlue + "§7Bauteam von §6" + mgr.getLeader().getName());
								p.sendMessage("§1│ §a♚ §6" + mgr.getLeader().getName());
							} else {
								p.sendMessage(plugin.prefixBlue + "§7Bauteam von §6" + (Bukkit.getOfflinePlayer(mgr.getLeader().getUniqueId())).getName());
								p.sendMessage("§1│ §c♚ §6" + (Bukkit.getOfflinePlayer(mgr.getLeader().getUniqueId())).getName());
							}
							
							// Users are marked the same way: a green dot and display name when
							// online, a red dot and stored name when offline.
							for (UUID uuid : mgr.getUsers()){
								if (Bukkit.getPlayer(uuid) != null){
									p.sendMessage("§1│ §a● §7" + Bukkit.getPlayer(uuid).getDisplayName());
								} else {
									p.sendMessage("§1│ §c● §7" + (Bukkit.getOfflinePlayer(uuid)).getName());
								}
							}
							
						} else {
							p.sendMessage(plugin.prefixRed + "Du bist in keinen Bauteam");
						}
							
					} else {
						sendHelp(p);
					}
					
				} else if (args.length == 2){
					
					// Only the leader can kick: the target's team UUID must equal the sender's
					// UUID, or the target is the leader himself and gets the self-kick hint.
					if (args[0].equalsIgnoreCase("kick")){
						
						// The target is matched by name through Bukkit.getPlayer, so only online
						// players can be found.
						String target = args [1];
						
						// Only a team leader gets past this check.
						if (Main.instance.getJWPlayer(p).getTeammgr() != null){
							
							if (Bukkit.getPlayer(target) != null){
								
								// A target the sender cannot see gets the same "not online" answer
								// as one who is absent.
								if (p.canSee(Bukkit.getPlayer(target))){
								
									Player pTarget = Bukkit.getPlayer(target);
									
									if (plugin.inJumpWorld.contains(pTarget)){
										
										// A missing wrapper for the target is reported as the
										// target having no team.
										if (Main.instance.getJWPlayer(pTarget.getUniqueId()) != null){
									
											if (p.getUniqueId().equals(Main.instance.getJWPlayer(pTarget.getUniqueId()).getPlayerTeam()) || pTarget.equals(p)){
												if (!pTarget.getUniqueId().equals(p.getUniqueId())){
													
													// At this point the target's team UUID equals the
													// sender's UUID, so playerteam names the sender's
													// own team.
													UUID playerteam = Main.instance.getJWPlayer(pTarget.getUniqueId()).getPlayerTeam();
													
													if (Main.instance.getJWPlayer(pTarget.getUniqueId()).getPlayerJumpAndRun() != null){
														if (plugin.loading.containsKey(Main.instance.getJWPlayer(pTarget.getUniqueId()).getPlayerJumpAndRun())){
															plugin.loading.get(Main.instance.getJWPlayer(pTarget.getUniqueId()).getPlayerJumpAndRun()).removePlayer(pTarget.getUniqueId());
														} else {
															plugin.jumpMgr.get(Main.instance.getJWPlayer(pTarget.getUniqueId()).getPlayerJumpAndRun()).removePlayer(pTarget);
														}
													}
													
													// The target's link is cleared and he is removed
													// before the broadcast. The user loop then reaches
													// only the remaining members, and the target learns
													// of it through his own message.
													Main.instance.getJWPlayer(pTarget).setPlayerTeam(null);
													
													Main.instance.getJWPlayer(playerteam).getTeammgr().removeUser(pTarget.getUniqueId());
													
													p.sendMessage(plugin.prefixBlue + "§6" + pTarget.getDisplayName() + " §7wurde aus dem Bauteam gekickt!");
													
													for (UUID uuid : Main.instance.getJWPlayer(playerteam).getTeammgr().getUsers()){
														if (Bukkit.getPlayer(uuid) != null) Bukkit.getPlayer(uuid).sendMessage(plugin.prefixBlue + "§6" + pTarget.getDisplayName() + " §7wurde aus dem Bauteam gekickt!");
													}
													
													pTarget.sendMessage(plugin.prefixGreen + "Du wurdest aus dem Bauteam gekickt!");
													
												} else {
													p.sendMessage(plugin.prefixRed + "Du kannst dich nicht selber kicken! Um dein Bauteam auflösen zu können, gebe §6/bauteam leave §7ein.");
												}
												
											} else {
												p.sendMessage(plugin.prefixRed + "Dieser Spieler ist nicht in deinen Bauteam.");
											}
											
										} else {
											p.sendMessage(plugin.prefixRed + "Dieser Spieler ist in keinen Bauteam.");
										}
										
									} else {
										p.sendMessage(plugin.prefixRed + "Dieser Spieler ist nicht in Jumpworld!");
									}
									
								} else {
									p.sendMessage(plugin.prefixRed + "Dieser Spieler ist nicht online.");
								}
								
							} else {
								p.sendMessage(plugin.prefixRed + "Dieser Spieler ist nicht online.");
							}
							
						} else {
							// When the leader check fails, a team UUID marks an ordinary member;
							// without one the sender has no team at all.
							if (Main.instance.getJWPlayer(p).getPlayerTeam() != null){
								p.sendMessage(plugin.prefixRed + "Du bist nicht der Leiter deines Bauteams.");
							} else {
								p.sendMessage(plugin.prefixRed + "Du hast kein Bauteam.");
							}
						}
						
					}
					
				}
				
			} else {
				p.sendMessage(plugin.prefixRed + "Du bist nicht im Jumpworld Modus!");
			}
			
		} else {
			sender.sendMessage(plugin.prefixRed + "Du bist kein Spieler!");
		}
		
		return true;
	}
	
	/**
	 * Prints the usage lines. They are shown when there are no arguments and when the single
	 * argument is not recognised.
	 */
	private void sendHelp(Player p){
		p.sendMessage(plugin.prefixBlue + "Hilfe zu den Bauteams:");
		p.sendMessage("§1│ §a● §6/bauteam §8- §7Zeigt diese Hilfe");
		p.sendMessage("§1│ §a● §6/bauteam leave §8- §7Hiermit kannst du dein Bauteam verlassen");
		p.sendMessage("§1│ §a● §6/bauteam [list|info] §8- §7Lasse dir alle Spieler deines Bauteams anzeigen");
		p.sendMessage("§1│ §a● §6/bauteam kick [Spieler] §8- §7Hiermit kann du einen Spieler aus deinen Bauteam kicken");
		
	}

}
