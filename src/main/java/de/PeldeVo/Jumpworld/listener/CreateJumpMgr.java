/*
 * Gives players in the jump world a chest-menu workflow for creating, editing, walking through,
 * renaming, deleting and publishing their own jump-and-run. A named item opens either an edit
 * menu, if the database already links a jump-and-run to the player, or a map picker built from
 * every world folder whose WorldSettings has BaseSettings.active set. The click handler tells the
 * menus apart by their titles and hands building or walking through to a JumpAndRunLoadMgr stored
 * in plugin.loading. Database and file work runs in Bukkit tasks, and inventories are opened from
 * synchronous tasks. The static setName map carries a pending rename from a menu click to the next
 * chat message of that player.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.JnRMode;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.TeamMgr;
import de.PeldeVo.Jumpworld.methods.apis.IDGenerator;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;
import de.PeldeVo.Jumpworld.sql.Database;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class CreateJumpMgr implements Listener {
	
	private Main plugin;
	
	/**
	 * Registers itself as a listener, so creating the object is enough to activate every handler
	 * below.
	 */
	public CreateJumpMgr(Main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * The menu opens only on a right click with a firework charge whose display name equals
	 * "§6Jump and Run bauen" (ignoring case), and only while the player is in plugin.inJumpWorld
	 * with state LOBBY.
	 */
	@EventHandler
	public void itemMgr(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getItem() != null && e.getItem().getType() == Material.FIREWORK_CHARGE) {
				if(e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName()) {
					if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Jump and Run bauen")) {
						if(plugin.inJumpWorld.contains(e.getPlayer())) {
							if(Main.instance.getJWPlayer(e.getPlayer()).getpState() != null && Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.LOBBY) {
								openCreatorInv(e.getPlayer());
							}
						}
					}
				}
			}
		}
	}
	
	private void openCreatorInv(Player p) {
		// Counts the active worlds only to size the map picker; a folder without WorldSettings.yml
		// or with active false is skipped.
		int maps = 0;
		File[] bases = new File("plugins/JumpWorld/Welten/").listFiles();
		if(bases != null && bases.length > 0) {
			for(File worlds : bases) {
				File world = new File("plugins/JumpWorld/Welten/" + worlds.getName() + "/WorldSettings.yml");
				if(world.exists()) {
					YamlConfiguration cfg = Main.instance.getYaml("Welten/" + worlds.getName() + "/WorldSettings");
					if(cfg.getBoolean("BaseSettings.active")) {
						maps++;
					}
				}
			}
		}
		// One row per nine maps plus one, clamped to 1..6: 0 maps gives 1 row, 9 maps give 2 rows,
		// 60 maps give 7, which becomes 6.
		int lines = (maps / 9) + 1;
		if(lines <= 0) {lines = 1;}
		if(lines > 6) {lines = 6;}
		// The trailing "§a" in each title is part of the name the click handler matches against.
		Inventory inv = Bukkit.createInventory(null, 9*5, "Jump and Run erstellen§a");
		Inventory selectInv = Bukkit.createInventory(null, 9*lines, "Map auswählen§a");
		new BukkitRunnable() {
			
			@Override
			public void run() {
				// Runs off the main thread; a player with a stored jump-and-run gets the edit
				// menu, anyone else gets the map picker.
				if(Database.getPlayerJumpAndRun(p.getUniqueId()) != null) {
					ItemStack build = new ItemBuilder(Material.STONE_PICKAXE, 0, 1, "§6Jump and Run bearbeiten", null).build();
					ItemStack changeName = new ItemBuilder(Material.SIGN, 0, 1, "§6Namen ändern", null).build();
					ItemStack walkThrough = new ItemBuilder(Material.FIREWORK, 0, 1, "§6Jump and Run durchlaufen", null).build();
					ItemStack delete = new ItemBuilder(Material.BONE, 0, 1, "§cJump and Run löschen", null).build();
					ItemStack mpublic = new ItemBuilder(Material.STAINED_GLASS_PANE, 14, 1, "§cJump and Run veröffentlichen", "§7Du musst das Jump and Run erst durchlaufen, \n§7bevor du es veröffentlichen kannst.").build();
					String id = Database.getPlayerJumpAndRun(p.getUniqueId());
					String item = Database.getItemID(id);
					// A stored item "35:4" gives id 35 and sub-id 4; a stored item "5" gives id 5
					// and keeps the sub-id default of 15.
					int itemID = 160;
					int subID = 15;
					if(item.contains(":")) {
						itemID = Integer.parseInt(item.split(":")[0]);
						if(item.split(":").length == 2) {
							subID = Integer.parseInt(item.split(":")[1]);
						} 
					} else {
						itemID = Integer.parseInt(item.split(":")[0]);
					}
					if(id == null) {id = "-";}
					ItemStack showItem = new ItemBuilder(itemID, subID, 1, "§6" + Database.getName(id), "§7ID: §6" + id + "\n\n§6Item ändern?\n\n§7Gebe im Editor §6/setItem §7ein und das Item, \n§7welches du in der Hand hältst, wird \n§7zum Anzeigeitem").build();
					// The publish pane turns from the red variant (data 14, with the hint lore) to
					// the green variant (data 5) once the jump-and-run has been walked through.
					if(Database.isWalkedThrough(id)) {
						mpublic = new ItemBuilder(Material.STAINED_GLASS_PANE, 5, 1, "§aJump and Run veröffentlichen", null).build();
					}
					
					// These slots are the ones the click handler reacts to: 10 edit, 16 delete, 21
					// rename, 23 walk through.
					inv.setItem(10, build);
					inv.setItem(13, showItem);
					inv.setItem(16, delete);
					
					inv.setItem(21, changeName);
					inv.setItem(23, walkThrough);
					// Fills the whole bottom row, slots 36 to 44, so any click from slot 36 on
					// counts as publish.
					for(int s = 9*4; s < 9*5; s++) {
						inv.setItem(s, mpublic);
					}
					
					// Bukkit inventories are opened from the main thread, so the finished menu is
					// handed to a synchronous task.
					new BukkitRunnable() {
						
						@Override
						public void run() {
							p.openInventory(inv);							
						}
					}.runTask(plugin);
				} else {
					File[] bases = new File("plugins/JumpWorld/Welten/").listFiles();
					int slot = 0;
					if(bases != null && bases.length > 0) {
						for(File worlds : bases) {
							File world = new File("plugins/JumpWorld/Welten/" + worlds.getName() + "/WorldSettings.yml");
							if(world.exists()) {
								YamlConfiguration cfg = Main.instance.getYaml("Welten/" + worlds.getName() + "/WorldSettings");
								if(cfg.getBoolean("BaseSettings.active")) {
									// An item string such as "35:4" sets both id and sub-id; a
									// plain number sets only the id. Unparsable input, or a string
									// with more than one colon, keeps the defaults 1 and 0.
									String itemID = cfg.getString("BaseSettings.item");
									int id = 1;
									int subId = 0;
									if(itemID.contains(":")) {
										
										if(itemID.split(":").length == 2) {
											try {
												id = Integer.parseInt(itemID.split(":")[0]);
												subId = Integer.parseInt(itemID.split(":")[1]);
											} catch(NumberFormatException ex) {}
										} 
									} else {
										try {
											id = Integer.parseInt(itemID);
										} catch(NumberFormatException ex) {}
									}
									// Name and description are colour-translated from '&' codes,
									// and "/n", %ae%, %ue%, %oe% and %s% are replaced by a line
									// break and the German letters.
									ItemStack map = new ItemBuilder(id, subId, 1, "§6" + ChatColor.translateAlternateColorCodes('&', cfg.getString("BaseSettings.name").replaceAll("/n", "\n").replaceAll("%ae%", "ä").replaceAll("%ue%", "ü").replaceAll("%oe%", "ö").replaceAll("%s%", "ß")), ChatColor.translateAlternateColorCodes('&', cfg.getString("BaseSettings.desc")).replaceAll("/n", "\n").replaceAll("%ae%", "ä").replaceAll("%ue%", "ü").replaceAll("%oe%", "ö").replaceAll("%s%", "ß")).build();	
									selectInv.setItem(slot, map);
									slot++;
									// Placement stops once 53 maps have been added.
									if(slot >= 53) {
										break;
									}
								}
							}
						}
					}
					
					new BukkitRunnable() {
						
						@Override
						public void run() {
							p.openInventory(selectInv);
							
						}
					}.runTask(plugin);
				}
				
			}
		}.runTaskAsynchronously(plugin);
		// Called right away, before the asynchronous task has filled or opened any inventory.
		p.updateInventory();
	}
	
	@EventHandler
	public void invMgr(InventoryClickEvent e) {
		// Clicks outside any inventory window have no clicked inventory and are ignored.
		if(e.getClickedInventory() == null) {return;}
		if(e.getInventory().getName().equalsIgnoreCase("Map auswählen§a")) {
			Player p = (Player) e.getWhoClicked();
			if(e.getClickedInventory().getName().equalsIgnoreCase("Map auswählen§a")) {
				if(e.getCurrentItem() != null) {
					// Only clicks on an item are cancelled and acted on, so empty slots in the
					// picker do nothing.
					e.setCancelled(true);
					p.closeInventory();
					new BukkitRunnable() {
						
						@Override
						public void run() {
							// Rebuilds the slot mapping with the same directory walk and active
							// filter used to fill the picker, so slot n maps to the n-th active
							// world; this holds only while the listing order and active flags are
							// unchanged since the menu opened.
							File[] bases = new File("plugins/JumpWorld/Welten/").listFiles();
							String selected = "";
							int slot = 0;
							if(bases != null && bases.length > 0) {
								for(File worlds : bases) {
									File world = new File("plugins/JumpWorld/Welten/" + worlds.getName() + "/WorldSettings.yml");
									if(world.exists()) {
										YamlConfiguration cfg = Main.instance.getYaml("Welten/" + worlds.getName() + "/WorldSettings");
										if(cfg.getBoolean("BaseSettings.active")) {
											if(e.getSlot() == slot) {
												selected = worlds.getName();
												break;
											}
											slot++;
										}
									}
								}
							}
							// Stays empty when the clicked slot lies past the last active world,
							// and then nothing is created.
							if(selected != null && !selected.equalsIgnoreCase("")) {
								int newID = 0;
								try {
									// The next free numeric ID comes from the database as text; if
									// it cannot be parsed, the player is told and creation stops.
									newID = Integer.parseInt(Database.getAcID());
								} catch (Exception ee) { 
									p.sendMessage("§cEin Fehler beim konvertieren der ID ist aufgetreten..."); 
									ee.printStackTrace();
									return;
								}
								// A team member who is not the leader is refused by the manager; then
								// nothing is made.
								JumpAndRunLoadMgr mgr = new JumpAndRunLoadMgr(new IDGenerator().toID(newID), JnRMode.BUILD, p, plugin);
								if(mgr.getID() == null)
									return;
								p.sendMessage(Main.instance.prefixYellow + "Map wird erstellt...");
								try {
									String jID = mgr.getID();
									// The record is stored with an empty name, the clicking player
									// and the chosen world folder as its base.
									Database.addJump(jID, "", p, selected);
									Database.updateID();
									YamlConfiguration cfg = Main.instance.getYaml("Welten/" + selected + "/WorldSettings");
									int startX = cfg.getInt("BaseSettings.X");
									int startY = cfg.getInt("BaseSettings.Y");
									int startZ = cfg.getInt("BaseSettings.Z");
									String fSelected = selected;
									// Every new jump-and-run gets the world's BaseSettings X/Y/Z
									// as its start location, stored as "x y z yaw pitch".
									Database.setLoc(jID, "" + startX + " " + startY + " " + startZ + " 0 0", "Start");
									// This runnable is asynchronous, so loading the world is
									// passed back to the main thread.
									new BukkitRunnable() {
										
										@Override
										public void run() {
											mgr.startLoad(fSelected);							
										}
									}.runTask(Main.instance);
									// Registered under its ID so the rest of the plugin can find
									// the running load.
									plugin.loading.put(jID, mgr);
									// Every UUID of the player's team is added to the load
									// manager, so teammates take part in the build.
									if(Main.instance.getJWPlayer(p).getTeammgr() != null) {
										TeamMgr tmgr = Main.instance.getJWPlayer(p).getTeammgr();
										for(UUID users : tmgr.getUsers()) {
											mgr.addPlayer(users);
										}
									}
								} catch (Exception e1) {											
									e1.printStackTrace();
									p.sendMessage(Main.instance.prefixRed + "§cEin Fehler ist aufgetreten...");
								}
							}
							
						}
					}.runTaskAsynchronously(Main.instance);
				}
				
			}
		}
		// Every click is cancelled while this menu is open, including in the player's own
		// inventory, so no item can be moved.
		if(e.getInventory().getName().equalsIgnoreCase("Jump and Run erstellen§a")) {
			e.setCancelled(true);
			Player p = (Player) e.getWhoClicked();
			if(e.getClickedInventory().getName().equalsIgnoreCase("Jump and Run erstellen§a")) {
				
				// Runs on the main thread in the next tick; each slot check below re-reads the
				// player's jump-and-run ID from the database.
				new BukkitRunnable() {
					
					@Override
					public void run() {
						if(e.getCurrentItem() != null && e.getSlot() == 10) {
							p.closeInventory();
							String id = Database.getPlayerJumpAndRun(e.getWhoClicked().getUniqueId());
							if(Database.isJumpRegistered(id)) {
								JumpAndRunLoadMgr mgr = new JumpAndRunLoadMgr(id, JnRMode.BUILD, p, plugin);
								if(mgr.getID() == null)
									return;
								// Editing clears the walked-through flag, so after any change the
								// player must walk through again before publishing.
								Database.setWalkedThrough(id, false);
								new BukkitRunnable() {
									
									@Override
									public void run() {
										mgr.startLoad(Database.getBase(id));	
										plugin.loading.put(id, mgr);
										if(Main.instance.getJWPlayer(p).getTeammgr() != null) {
											TeamMgr tmgr = Main.instance.getJWPlayer(p).getTeammgr();
											for(UUID users : tmgr.getUsers()) {
												mgr.addPlayer(users);
											}
										}
									}
								}.runTask(Main.instance);
							}	else {
								p.sendMessage(Main.instance.prefixRed + "§cEin Fehler ist aufgetreten...");
							}
						}
						if(e.getCurrentItem() != null && e.getSlot() == 23) {
							p.closeInventory();
							String id = Database.getPlayerJumpAndRun(e.getWhoClicked().getUniqueId());
							if(id == null || id.equalsIgnoreCase("null")) {
								p.sendMessage("§cDu hast kein Jump and Run!");
							} else {
								// Walking through uses the same loader in WALKTHROUGH mode,
								// started directly from this synchronous task.
								JumpAndRunLoadMgr mgr = new JumpAndRunLoadMgr(id, JnRMode.WALKTHROUGH, p, plugin);
								if(mgr.getID() == null)
									return;
								mgr.startLoad(Database.getBase(id));	
								plugin.loading.put(id, mgr);
							}
						}
						if(e.getCurrentItem() != null && e.getSlot() == 16) {
							p.closeInventory();
							String id = Database.getPlayerJumpAndRun(e.getWhoClicked().getUniqueId());
							if(id == null || id.equalsIgnoreCase("null")) {
								p.sendMessage("§cDu hast kein Jump and Run!");
							} else {
								Database.deleteJump(id);
								p.sendMessage(plugin.prefixGreen + "Du hast das Jump and Run erfolgreich gelöscht!");
							}
						}
						if(e.getCurrentItem() != null && e.getSlot() == 21) {
							p.closeInventory();
							String id = Database.getPlayerJumpAndRun(e.getWhoClicked().getUniqueId());
							// Arms rename mode; the chat handler takes the player's next message
							// as the new name.
							setName.put(p.getUniqueId(), id);
							p.sendMessage(plugin.prefixYellow + "Gebe nun den Namen für das Jump and Run in den Chat ein!");
						}
						if(e.getCurrentItem() != null && e.getSlot() >= 9*4) {
							p.closeInventory();
							final String id = Database.getPlayerJumpAndRun(e.getWhoClicked().getUniqueId());
							
							// The walked-through check runs a tick later and opens the
							// confirmation menu only if it passes; otherwise the player hears a
							// bass drum.
							new BukkitRunnable() {
								
								@Override
								public void run() {
									if(Database.isWalkedThrough(id)) {
										openSureInv(p, id);
									} else {
										p.sendMessage(plugin.prefixRed + "§cDu musst das Jump and Run erst durchlaufen, bevor du es veröffentlichen kannst!");
										p.playSound(p.getLocation(), Sound.NOTE_BASS_DRUM, 1, 1);
									}
								}
							}.runTask(plugin);
		
						}
					}
				}.runTask(Main.instance);
			}
		}
		if(e.getInventory().getName().equalsIgnoreCase("Sicher?§a")) {
			e.setCancelled(true);
			if(!e.getClickedInventory().getName().equalsIgnoreCase("Sicher?§a")) {return;}
			// Slot 0 confirms and slot 8 cancels; both close the menu, and any other slot keeps it
			// open.
			if(e.getSlot() == 0 || e.getSlot() == 8) {e.getWhoClicked().closeInventory();}
			new BukkitRunnable() {
				
				@Override
				public void run() {
					// Only slot 0 publishes, using the ID looked up again from the clicking
					// player's UUID.
					if(e.getSlot() == 0) {
						String id = Database.getPlayerJumpAndRun(e.getWhoClicked().getUniqueId());
						Database.setPublic(id, true);
						e.getWhoClicked().sendMessage(plugin.prefixGreen + "Das Jump and Run wurde erfolgreich veröffentlicht! ID: §6" + id);
					}
				}
			}.runTaskAsynchronously(plugin);
			
		}
	}
	
	/**
	 * Builds the 9-slot confirmation menu with confirm at slot 0 and cancel at slot 8 and opens it
	 * at once; the display item for slot 4 is filled by an asynchronous task that reads the
	 * player's jump-and-run ID again and does not use the ID parameter, so it can appear after the
	 * menu is already open.
	 */
	private void openSureInv(final Player p, String ID) {
		final Inventory inv = Bukkit.createInventory(null, 9, "Sicher?§a");
		new BukkitRunnable() {
			
			@Override
			public void run() {
				String id = Database.getPlayerJumpAndRun(p.getUniqueId());
				String item = Database.getItemID(id);
				int itemID = 160;
				int subID = 15;
				if(item.contains(":")) {
					itemID = Integer.parseInt(item.split(":")[0]);
					if(item.split(":").length == 2) {
						subID = Integer.parseInt(item.split(":")[1]);
					} 
				} else {
					itemID = Integer.parseInt(item.split(":")[0]);
				}
				if(id == null) {id = "-";}
				ItemStack showItem = new ItemBuilder(itemID, subID, 1, "§6" + Database.getName(id), "§7ID: §6" + id).build();
				inv.setItem(4, showItem);
			}
		}.runTaskAsynchronously(plugin);
		ItemStack confirm = new ItemBuilder(Material.STAINED_CLAY, 5, 1, "§aJump'n'Run veröffentlichen", "§7Es gibt kein zurück...").build();
		ItemStack cancel = new ItemBuilder(Material.STAINED_CLAY, 14, 1, "§cJump'n'Run nicht veröffentlichen", "§7Es gibt ein zurück...").build();
		inv.setItem(0, confirm);
		inv.setItem(8, cancel);
		p.openInventory(inv);
	}
	/**
	 * Maps a player's UUID to the jump-and-run ID waiting for a new name. It is synchronized
	 * because chat events arrive off the main thread while menu clicks arrive on it.
	 */
	public static Map<UUID, String> setName = Collections.synchronizedMap(new HashMap<UUID, String>());
	@EventHandler
	public void chat(AsyncPlayerChatEvent e) {
		// Cancelling keeps the typed name out of public chat.
		if(setName.containsKey(e.getPlayer().getUniqueId())) {
			e.setCancelled(true);
			// The name may be up to maxJnRNameLength long. A name that is too long
			// keeps the player in naming mode so they can try again.
			if(e.getMessage().length() <= Main.instance.maxJnRNameLength) {
				Database.setName(setName.get(e.getPlayer().getUniqueId()), e.getMessage());
				// Removes the entry until none is left, which ends rename mode.
				while(setName.containsKey(e.getPlayer().getUniqueId())) {setName.remove(e.getPlayer().getUniqueId());}
				e.getPlayer().sendMessage(this.plugin.prefixGreen + "Der Name des Jump and Runs wurde erfolgeich auf §6\"" + e.getMessage() + "\" §7gesetzt!");
			} else {
				e.getPlayer().sendMessage(this.plugin.prefixRed + "§cDieser Name ist zu lang. (Maximal " + Main.instance.maxJnRNameLength + " Zeichen!)");
				
			}
		}
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		// Leaving the server drops any pending rename, so the next login does not capture a chat
		// message.
		while(setName.containsKey(e.getPlayer().getUniqueId())) {setName.remove(e.getPlayer().getUniqueId());}
	}
}
