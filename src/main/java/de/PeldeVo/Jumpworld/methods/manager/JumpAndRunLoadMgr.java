/*
 * Loads a jump-and-run map into its own world for one player or a team, then places those players
 * in it. Call the constructor or addPlayer first, then startLoad. startLoad loads the world on the
 * main thread and reads the block data. startCopy then either hands the data to one MapLoader,
 * which receives this object, or schedules finishLoad directly when the data is empty. finishLoad
 * teleports the players, builds the single JnRMgr stored in plugin.jumpMgr under ID and restores
 * portals. The loading flag gates finishLoad and both hotbar tasks, and unload clears every plugin
 * registration keyed by ID.
 */
package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.methods.JnRMode;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.TeamMgr;
import de.PeldeVo.Jumpworld.methods.apis.Hotbar;
import de.PeldeVo.Jumpworld.sql.Database;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class JumpAndRunLoadMgr {

	/**
	 * Chooses the player state, game mode and item set in finishLoad; it stays null for a manager
	 * made with the two-argument constructor.
	 */
	private JnRMode mode;
	private String ID;
	/**
	 * Players waiting on this load; the loading bar drops any who go offline.
	 */
	private ArrayList<UUID> players = new ArrayList<UUID>();
	private Main plugin;
	/**
	 * True from the world load until finishLoad handles its first online player; both hotbar tasks
	 * cancel themselves once it is false.
	 */
	private boolean loading = false;
	/**
	 * The single copy for this load, set in startCopy only when the block data is non-empty.
	 */
	private MapLoader loader;
	private BukkitTask hotbarTask;

	/**
	 * A team member who is not the leader may join only when the leader is already on this same
	 * ID; the match ignores case, so a leader on "abc" lets a member join "ABC".
	 */
	public JumpAndRunLoadMgr(String ID, JnRMode mode, Player p, Main plugin) {
		if(Main.instance.getJWPlayer(p).getPlayerTeam() != null) {
			UUID pTeam = Main.instance.getJWPlayer(p).getPlayerTeam();
			TeamMgr mgr = Main.instance.getJWPlayer(pTeam).getTeammgr();
			UUID leaderID = mgr.getLeader().getUniqueId();			
			if(!leaderID.equals(p.getUniqueId())&&(Main.instance.getJWPlayer(leaderID).getPlayerJumpAndRun()==null||!Main.instance.getJWPlayer(leaderID).getPlayerJumpAndRun().equalsIgnoreCase(ID))) {
				if(Bukkit.getPlayer(p.getUniqueId()) != null) {
					p.sendMessage("§cDu bist nicht der Leiter deines Teams!");
				}
				// Returning early leaves every field unset; callers see the refusal by getID()
				// being null and go no further.
				return;
			}
		}
		this.ID = ID;
		this.mode = mode;
		this.players.add(p.getUniqueId());
		this.plugin = plugin;
		Main.instance.getJWPlayer(p).setPlayerJumpAndRun(ID);
	}

	/**
	 * Sets only ID and plugin, leaving players empty and mode null, so unload on it just tears
	 * down the world and the registrations for that ID.
	 */
	public JumpAndRunLoadMgr(String ID, Main plugin) {
		this.ID = ID;
		this.plugin = plugin;
	}

	/**
	 * Teardown order: any running JnRMgr is unloaded, players are kicked, and the world is
	 * unloaded without saving and deleted. Only after that are the plugin registrations removed
	 * and the players sent back to the lobby.
	 */
	public void unload() {
		if(Main.instance.jumpMgr.containsKey(ID))
			Main.instance.jumpMgr.get(ID).unload();
		MapManager.kickPlayers(ID, null);
		Bukkit.unloadWorld(ID, false);
		MapManager.deleteWorld(ID);		

		// Each remove call takes one entry, so the loops repeat until no entry for ID is left.
		while(plugin.Loaded.contains(ID))
			plugin.Loaded.remove(ID);
		while(plugin.jumpMgr.containsKey(ID))
			plugin.jumpMgr.remove(ID);
		while(plugin.loading.containsKey(ID))
			plugin.loading.remove(ID);

		// Iterates over a copy because each pass removes the player from the live list.
		for(UUID uuid : new ArrayList<UUID>(players)) {			
			players.remove(uuid);
			Main.instance.getJWPlayer(uuid).setLeaveCoolDown(System.currentTimeMillis());
			MainCommand.teleportMainSpawn(Bukkit.getPlayer(uuid));
			Main.instance.getJWPlayer(uuid).setPlayerJumpAndRun(null);
			Main.instance.getJWPlayer(uuid).setpState(PlayerState.LOBBY);
			ItemMgr.getLobbyItems(Bukkit.getPlayer(uuid));
			Main.instance.getJWPlayer(uuid).setFreeze(null);
			Bukkit.getPlayer(uuid).setAllowFlight(false);
			Bukkit.getPlayer(uuid).getInventory().setArmorContents(null);
			// When the last player is removed, a two-argument manager for the same ID runs the
			// world teardown once more.
			if(this.players.size() <= 0) {
				new JumpAndRunLoadMgr(this.getID(), plugin).unload();
			}
			plugin.sbapi.removeBoard(Bukkit.getPlayer(uuid));
			for(PotionEffect eff : Bukkit.getPlayer(uuid).getActivePotionEffects()) {
				Bukkit.getPlayer(uuid).removePotionEffect(eff.getType());
			}
			// Effects are cleared again five ticks later, but only if the player is still online.
			new BukkitRunnable() {
				public void run() {
					if(Bukkit.getPlayer(uuid) != null) {
						for(PotionEffect eff : Bukkit.getPlayer(uuid).getActivePotionEffects()) {
							Bukkit.getPlayer(uuid).removePotionEffect(eff.getType());
						}
					}
				}
			}.runTaskLater(plugin, 5L);
		}
	}

	/**
	 * Uses the same team rule as the constructor, and does not check whether the player is already
	 * listed.
	 */
	public void addPlayer(UUID uuid) {
		if(Main.instance.getJWPlayer(uuid).getPlayerTeam() != null) {
			UUID pTeam = Main.instance.getJWPlayer(uuid).getPlayerTeam();
			TeamMgr mgr = Main.instance.getJWPlayer(pTeam).getTeammgr();
			UUID leaderID = mgr.getLeader().getUniqueId();			
			if(!leaderID.equals(uuid)&&(Main.instance.getJWPlayer(leaderID).getPlayerJumpAndRun()==null||!Main.instance.getJWPlayer(leaderID).getPlayerJumpAndRun().equalsIgnoreCase(ID))) {
				if(Bukkit.getPlayer(uuid) != null)
					Bukkit.getPlayer(uuid).sendMessage("§cDu bist nicht der Leiter deines Teams!");
				return;
			}
		}
		players.add(uuid);
		Main.instance.getJWPlayer(uuid).setPlayerJumpAndRun(ID);
		Main.instance.getJWPlayer(uuid).setpState(PlayerState.LOADJUMP);
	}

	/**
	 * Loops to drop every copy of the UUID. Emptying the list stops the copy and clears loading,
	 * so the bar tasks stop, and then unloads the map.
	 */
	public void removePlayer(UUID uuid) {
		while(players.contains(uuid))
			players.remove(uuid);
		Main.instance.getJWPlayer(uuid).setPlayerJumpAndRun(null);
		Main.instance.getJWPlayer(uuid).setpState(PlayerState.LOBBY);
		if(players.isEmpty()) {
			// loader and hotbarTask only exist when the map had block data to copy
			if(loader != null)
				loader.stopCopy();
			loading = false;
			unload();
			if(hotbarTask != null)
				hotbarTask.cancel();

		}
	}

	/**
	 * base names the source world for MapManager; the generated world is then looked up as
	 * "JW-Generated-Worlds/" plus ID.
	 */
	public void startLoad(String base) {
		new BukkitRunnable() {
			public void run() {
				// Runs on the main thread, since world loading and game rules need it; the
				// database read and the start of the copy follow on the next tick, also on the main
				// thread.
				plugin.Loaded.add(ID);
				MapManager.loadWorldBase(base, ID, plugin);
				// Fixes the clock at 6000 with the daylight cycle off, so the map stays at one
				// time of day.
				Bukkit.getWorld("JW-Generated-Worlds/" + ID).setTime(6000);
				Bukkit.getWorld("JW-Generated-Worlds/" + ID).setGameRuleValue("doDaylightCycle", "false");
				Bukkit.getWorld("JW-Generated-Worlds/" + ID).setGameRuleValue("doMobSpawning", "false");
				Bukkit.getWorld("JW-Generated-Worlds/" + ID).setGameRuleValue("doFireTick", "false"); 
				loading = true;
				new BukkitRunnable() {
					public void run() {
						String datas = Database.getData(ID);
						startCopy(datas, ID);
					}
				}.runTask(Main.instance);
			}
		}.runTask(Main.instance);
	}

	/**
	 * datas is the raw block data string; it is parsed only in build mode. This method runs once
	 * per online player in a single pass of the loop below.
	 */
	public void finishLoad(String datas, MapLoader loader) {
		// With nothing to copy a finish is scheduled per player, so only the first report finishes
		// the load; none does once every player has left.
		if(!loading)
			return;
		boolean mgrMade = false;
		for(UUID playerUuid : this.players) {
			if(Bukkit.getPlayer(playerUuid) != null) {
				Player p = Bukkit.getPlayer(playerUuid);
				if(this.mode == JnRMode.BUILD) {
					Main.instance.getJWPlayer(p).setpState(PlayerState.BUILD);
				} else if(this.mode == JnRMode.WALKTHROUGH) {
					Main.instance.getJWPlayer(p).setpState(PlayerState.WALKTHROUG);
				} else {
					Main.instance.getJWPlayer(p).setpState(PlayerState.INJUMP);
				}
				Main.instance.getJWPlayer(p).setPlayerJumpAndRun(ID);
				// Set inside an online player's pass, so if no listed player is online, loading
				// stays true.
				this.loading = false;
				// The start spot is stored as "x y z yaw pitch". For "10 0 -5 90 0", y=0 is
				// replaced by the world spawn's block Y, and x and z become 10.5 and -4.5 to
				// centre on the block.
				String loc = Database.getSpecialLocs(ID, "Start");
				double x = (Integer.parseInt(loc.split(" ")[0]));
				int y = (Integer.parseInt(loc.split(" ")[1]));
				double z = (Integer.parseInt(loc.split(" ")[2]));
				float yaw = (Float.parseFloat(loc.split(" ")[3]));
				float pitch = (Float.parseFloat(loc.split(" ")[4]));
				if(y == 0)
					y = Bukkit.getWorld("JW-Generated-Worlds/" + ID).getSpawnLocation().getBlockY();
				x += 0.5;
				z += 0.5;
				Location spawn = new Location(Bukkit.getWorld("JW-Generated-Worlds/" + ID), x, y, z, yaw, pitch);
				// The teleport happens together with the play state, so the move checker never
				// sees a player in play who still stands in the lobby world.
				Bukkit.getPlayer(playerUuid).teleport(spawn);
				Hotbar.send(Bukkit.getPlayer(playerUuid), "§a");
				Player player = Bukkit.getPlayer(playerUuid);
				// Game mode is set two ticks later, after the teleport.
				Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
					@Override
					public void run() {
						if(mode == JnRMode.BUILD) {
							player.setGameMode(GameMode.CREATIVE);					
						} else {
							player.setGameMode(GameMode.ADVENTURE);	
						}						
					}
				}, 2l);				
				// The old save list for ID is replaced by one parsed from datas. Brackets and
				// parentheses are stripped and the rest is split on ", ", so "[a, b]" gives a and
				// b.
				if(this.mode == JnRMode.BUILD) {
					while(plugin.toSave.containsKey(ID))
						plugin.toSave.remove(ID);
					ItemMgr.getBuildItems(Bukkit.getPlayer(playerUuid),true);
					ArrayList<String> list = new ArrayList<String>(Arrays.asList(datas.replaceAll("[\\[()\\]]", "").split(", ")));
					plugin.toSave.put(ID, list);
				} else {
					ItemMgr.getJumpItems(Bukkit.getPlayer(playerUuid),true, false);
				}
				// One manager holds all players of this load; it is made in the first player's pass.
				if(mgrMade)
					continue;
				mgrMade = true;
				// A leftover manager under ID has its countdown and timer stopped before it is
				// replaced.
				while(plugin.jumpMgr.containsKey(ID)) {
					plugin.jumpMgr.get(ID).stopStartCountDown();
					plugin.jumpMgr.get(ID).stopTimer();
					plugin.jumpMgr.remove(ID);
				}
				// Every online player gets the spawn as checkpoint and a fail count of 0.
				JnRMgr mgr = new JnRMgr(ID, plugin, mode, spawn, Database.getName(ID), Database.getCreatorName(ID));				
				for(UUID playerUuid2 : this.players) {
					if(Bukkit.getPlayer(playerUuid2) != null) {
						mgr.addPlayer(playerUuid2);
						mgr.setCheckPoint(spawn, playerUuid2);
						mgr.setFails(playerUuid2, 0);
					}
				}
				// Each key under Portal is parsed as an integer portal number, with integer Loc1
				// and Loc2 coordinates.
				YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/JnRs/" +this.getID()+ ".yml"));
				if(cfg.getConfigurationSection("Portal") != null) {
					ArrayList<Portals> portal = new ArrayList<Portals>();
					for(String portals : cfg.getConfigurationSection("Portal").getKeys(false)) {
						Location portal1 = new Location(Bukkit.getWorld("JW-Generated-Worlds/" + this.getID()), 
								cfg.getInt("Portal."+portals+".Loc1.X"), 
								cfg.getInt("Portal."+portals+".Loc1.Y"), 
								cfg.getInt("Portal."+portals+".Loc1.Z"));
						Location portal2 = new Location(Bukkit.getWorld("JW-Generated-Worlds/" + this.getID()), 
								cfg.getInt("Portal."+portals+".Loc2.X"), 
								cfg.getInt("Portal."+portals+".Loc2.Y"), 
								cfg.getInt("Portal."+portals+".Loc2.Z"));
						// In build mode every portal is kept with zero data, whatever blocks stand
						// at its ends, and the banners stay in place.
						if(mgr.getJnRMode() == JnRMode.BUILD) {
							portal.add(new Portals(portal1, portal2, Integer.parseInt(portals), 0, 0, false, false));
						}
						// Outside build mode a portal is kept only if both ends are banners. A
						// wall banner's location is moved one block down and flagged. The banner
						// data is read from the unmoved clone, and the banner block itself, at the
						// original spot, is set to air.
						if(((portal1.getBlock().getType() == Material.WALL_BANNER)||(portal1.getBlock().getType() == Material.STANDING_BANNER))&&
								((portal2.getBlock().getType() == Material.WALL_BANNER)||(portal2.getBlock().getType() == Material.STANDING_BANNER))) {
							if(mgr.getJnRMode() != JnRMode.BUILD) {
								Location portal1C = portal1.clone();
								Location portal2C = portal2.clone();

								boolean portal1Wall = false;
								boolean portal2Wall = false;
								if(portal1.getBlock().getType() == Material.WALL_BANNER) {
									portal1 = portal1.add(0, -1, 0);
									portal1Wall = true;
								}
								if(portal2.getBlock().getType() == Material.WALL_BANNER) {
									portal2 = portal2.add(0, -1, 0);
									portal2Wall = true;
								}
								portal.add(new Portals(portal1, portal2, Integer.parseInt(portals), portal1C.getBlock().getData(), portal2C.getBlock().getData(), portal1Wall, portal2Wall));
								if(portal1Wall) 
									portal1.clone().add(0, 1, 0).getBlock().setType(Material.AIR);
								else 
									portal1.clone().getBlock().setType(Material.AIR);
								if(portal2Wall) 
									portal2.clone().add(0, 1, 0).getBlock().setType(Material.AIR);	
								else 
									portal2.clone().getBlock().setType(Material.AIR);
							}							
						}						
					}
					// Only reached when the Portal section exists; otherwise the new manager keeps
					// whatever portals JnRMgr starts with.
					mgr.overridePortals(portal);
				}
				plugin.jumpMgr.put(ID, mgr);				
			}
		}
		// Removed after the loop, so this runs even when no player was online.
		while(plugin.loading.containsKey(ID))
			plugin.loading.remove(ID);
	}

	/**
	 * Every online player is set to LOADJUMP. With data, the first online player creates the copy
	 * and later players are skipped. Without data, each online player gets a finishLoad on the
	 * next tick and an asynchronous timer that shows the bar at 100% every tick until loading
	 * clears.
	 */
	private void startCopy(String datas, String id) {
		for(UUID playerUuid : this.players) {
			if(Bukkit.getPlayer(playerUuid) != null) {
				Player p = Bukkit.getPlayer(playerUuid);
				Main.instance.getJWPlayer(p).setpState(PlayerState.LOADJUMP);
				if(!datas.equalsIgnoreCase("")) {  
					// One copy serves every player of this load; its loading bar shows it to all.
					if(loader != null)
						continue;
					MapLoader load = new MapLoader(Bukkit.getWorld("JW-Generated-Worlds/" + id), plugin, datas, Bukkit.getPlayer(playerUuid),this.getID());
					loader = load;
					load.copy(this);
					startLoadingBar(load);
				} else {
					Bukkit.getScheduler().runTask(plugin, new Runnable() {
						@Override
						public void run() {
							finishLoad(datas, null);							
						}
					});
					new BukkitRunnable() {
						public void run() {
							if(loading) {
								String bar = plugin.colorByPercent(100, 100, 
										"⬛⬛⬛⬛⬛⬛⬛⬛ Jump'n'Run lädt... ⬛⬛⬛ 100% ⬛⬛⬛⬛⬛⬛⬛⬛", "§7","§a");
								Hotbar.send(Bukkit.getPlayer(playerUuid), bar);
							} else {
								this.cancel();
							}
						}
					}.runTaskTimerAsynchronously(plugin, 0, 1);
				}
			}
		}
	}

	/**
	 * Runs every tick on the main thread. The percentage is placed divided by all, times 100,
	 * shown with no decimals, so 450 of 600 shows 75.
	 */
	private void startLoadingBar(MapLoader load) {
		hotbarTask = new BukkitRunnable() {
			public void run() {
				double perc = ((double)load.getPlaced() / load.getAll() * 100);
				String percF = new DecimalFormat("#").format(perc);				
				if(loading) {
					ArrayList<UUID> pList = (ArrayList<UUID>) players.clone();
					for(UUID player : pList) {
						// An offline player is dropped; once none remain, the copy stops, the map
						// unloads and the task ends.
						if(Bukkit.getPlayer(player) == null) {
							players.remove(player);
							if(players.isEmpty()) {
								loader.stopCopy();
								unload();
								this.cancel();
								return;
							}
							continue;
						}
						// At 100% the bar still reads 99 until finishLoad clears loading.
						if(Integer.parseInt(percF) >= 100) {
							// Red colours mark a blocks-per-tick rate of zero or less; green marks
							// normal progress.
							if(Main.instance.getBlockPerTick(false) <= 0.0) {
								String bar = plugin.colorByPercent(99, 100, 
										"⬛⬛⬛⬛⬛⬛⬛⬛ Jump'n'Run lädt... ⬛⬛⬛ 99% ⬛⬛⬛⬛⬛⬛⬛⬛", "§c","§4");
								Hotbar.send(Bukkit.getPlayer(player), bar);
							} else {
								String bar = plugin.colorByPercent(99, 100, 
										"⬛⬛⬛⬛⬛⬛⬛⬛ Jump'n'Run lädt... ⬛⬛⬛ 99% ⬛⬛⬛⬛⬛⬛⬛⬛", "§7","§a");
								Hotbar.send(Bukkit.getPlayer(player), bar);
							}
						} else {
							if(Main.instance.getBlockPerTick(false) <= 0.0) {
								String bar = plugin.colorByPercent(load.getPlaced(), load.getAll(), 
										"⬛⬛⬛⬛⬛⬛⬛⬛ Jump'n'Run lädt... ⬛⬛⬛ "+percF+"% ⬛⬛⬛⬛⬛⬛⬛⬛", "§c","§4");
								Hotbar.send(Bukkit.getPlayer(player), bar);
							} else {
								String bar = plugin.colorByPercent(load.getPlaced(), load.getAll(), 
										"⬛⬛⬛⬛⬛⬛⬛⬛ Jump'n'Run lädt... ⬛⬛⬛ "+percF+"% ⬛⬛⬛⬛⬛⬛⬛⬛", "§7","§a");
								Hotbar.send(Bukkit.getPlayer(player), bar);
							}
						}
					}
				} else {
					this.cancel();
				}
			}
		}.runTaskTimer(plugin, 0, 1);
	}

	/**
	 * Returns how many players are currently listed for this load.
	 */
	public int debugPlayer() {
		return this.players.size();
	}

	public String getID() {
		return ID;
	}

}
