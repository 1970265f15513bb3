/*
 * Drives the jump and run rules for players in the jump world. A task repeated every tick holds
 * frozen players in place, resets players who fall below Y -30, moves players through paired
 * portals and applies effects from the stained clay block they stand on. A pressure plate handler
 * marks a run finished on a gold plate and stores a checkpoint on an iron plate. Per-player state
 * such as the freeze location, player state and last portal end lives on the object returned by
 * Main.instance.getJWPlayer, and the JnRMgr is looked up in plugin.jumpMgr by the player's jump
 * and run id.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Jump_Events implements Listener {

	private Main plugin;

	/**
	 * Registration and the tick task both start here, so one instance serves every player.
	 */
	public Jump_Events(Main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		startMoveChecker();
	}

	@SuppressWarnings("deprecation")
	private void startMoveChecker() {
		// Runs every tick on the main thread, as its teleports and block reads touch the server.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

			@Override
			public void run() {
				// Iterating a copy lets resets and removals change inJumpWorld during the pass
				// without disturbing the loop.
				for (final Player players : (ArrayList<Player>) plugin.inJumpWorld.clone()) {
					// Keep frozen players at the centre of their freeze block
					if (Main.instance.getJWPlayer(players).getFreeze() != null) {
						Location preLoc = Main.instance.getJWPlayer(players).getFreeze();
						if (preLoc == null) {
							continue;
						}
						// Snaps to the block centre, e.g. a freeze point at X 10.3 becomes 10.5;
						// the player is only teleported once 0.75 or more away from it, so small
						// movement is tolerated.
						Location loc = new Location(preLoc.getWorld(), preLoc.getBlockX() + .5, preLoc.getBlockY(),
								preLoc.getBlockZ() + .5, preLoc.getYaw(), preLoc.getPitch());
						if (loc.distance(players.getLocation()) >= .75) {
							players.teleport(loc.clone());
						}
					}
					// Re-checked because an earlier step may have removed the player from the list
					// during this pass.
					if (plugin.inJumpWorld.contains(players)) {
						if (Main.instance.getJWPlayer(players).getpState() == null
								|| (Main.instance.getJWPlayer(players).getpState() != PlayerState.WALKTHROUG
										&& Main.instance.getJWPlayer(players).getpState() != PlayerState.INJUMP
										&& Main.instance.getJWPlayer(players).getpState() != PlayerState.TESTMODE)) {
							continue;
						}
						final JnRMgr mgr = plugin.jumpMgr
								.get(Main.instance.getJWPlayer(players).getPlayerJumpAndRun());
						// Falling below Y -30 resets the player, but the rest of the checks still
						// run in the same tick.
						if (players.getLocation().getBlockY() < -30) {
							mgr.resetPlayer(players);
						}
						// TESTMODE players get fall resets and clay effects but no portal
						// teleports.
						if (Main.instance.getJWPlayer(players).getpState() == PlayerState.WALKTHROUG
								|| Main.instance.getJWPlayer(players).getpState() == PlayerState.INJUMP) {
							boolean inPortal = false;
							for (final Portals portal : mgr.getPortals()) {
								// The 1.1 radius is a little wider than the 1.0 teleport radius,
								// so a player who just arrived stays marked as inside a portal
								// until clearly outside.
								if ((portal.getPortal1() != null && portal.getPortal1().distance(players.getLocation()) <= 1.1)
										|| (portal.getPortal2() != null && portal.getPortal2().distance(players.getLocation()) <= 1.1)) {
									inPortal = true;
								}
								if (portal.getPortal1() != null && portal.getPortal2() != null) {
									if (portal.getPortal1().distance(players.getLocation()) <= 1) {
										// Entering an end stores the opposite end as the last
										// portal; standing at that end while it is still stored
										// (same reference) skips the teleport, so a player does
										// not bounce straight back.
										if (Main.instance.getJWPlayer(players).getLastPortalLoc() == null
												|| Main.instance.getJWPlayer(players).getLastPortalLoc() != portal
														.getPortal1()) {
											Main.instance.getJWPlayer(players).setLastPortalLoc(portal.getPortal2());
										} else {
											continue;
										}
										// The teleport is deferred to a later tick, aiming at the
										// block centre of the other end with the yaw it resolves
										// and the player's current pitch.
										new BukkitRunnable() {
											public void run() {
												Location portal2 = portal.getPortal2().clone().add(.5, 0, .5);
												players.teleport(new Location(portal2.getWorld(), portal2.getX(),
														portal2.getY(), portal2.getZ(), portal.resolveRotPortal2(),
														players.getLocation().getPitch()));
												players.playSound(players.getLocation(), Sound.ENDERMAN_TELEPORT, 10f,
														1f);
											}
										}.runTask(plugin);
									} else if (portal.getPortal2().distance(players.getLocation()) <= 1) {
										if (Main.instance.getJWPlayer(players).getLastPortalLoc() == null
												|| Main.instance.getJWPlayer(players).getLastPortalLoc() != portal
														.getPortal2()) {
											Main.instance.getJWPlayer(players).setLastPortalLoc(portal.getPortal1());
										} else {
											continue;
										}
										new BukkitRunnable() {
											public void run() {
												Location portal1 = portal.getPortal1().clone().add(.5, 0, .5);
												players.teleport(new Location(portal1.getWorld(), portal1.getX(),
														portal1.getY(), portal1.getZ(), portal.resolveRotPortal1(),
														players.getLocation().getPitch()));
												players.playSound(players.getLocation(), Sound.ENDERMAN_TELEPORT, 10f,
														1f);
											}
										}.runTask(plugin);
									}
								}
							}
							// Leaving every portal radius clears the stored end, so the next entry
							// teleports again.
							if (!inPortal) {
								Main.instance.getJWPlayer(players).setLastPortalLoc(null);
							}
						}
						// In the air or standing on anything other than stained clay, blindness
						// and confusion from clay blocks are removed and no clay effect applies.
						if (!players.isOnGround() || players.getLocation().clone().add(0, -1, 0)
								.getBlock().getType() != Material.STAINED_CLAY) {
							new BukkitRunnable() {
								public void run() {
									players.removePotionEffect(PotionEffectType.BLINDNESS);
									players.removePotionEffect(PotionEffectType.CONFUSION);
								}
							}.runTask(plugin);
							continue;
						}
						// The clay colour below the player selects the effect
						@SuppressWarnings("deprecation")
						byte data = players.getLocation().clone().add(0, -.75, 0)
								.getBlock().getData();
						// Data value 14 resets the player like a fall.
						if (data == 14) {
							mgr.resetPlayer(players);
						}
						// Short effects such as this 10-tick jump boost are renewed every tick the
						// player stands on the block and run out soon after leaving it.
						if (data == 1) {
							new BukkitRunnable() {
								public void run() {
									players.addPotionEffect(
											new PotionEffect(PotionEffectType.JUMP, 10, 4, true, true));
								}
							}.runTask(plugin);
						}
						// Speed is removed first so the 60-tick effect replaces any existing one.
						if (data == 5) {
							new BukkitRunnable() {
								public void run() {
									players.removePotionEffect(PotionEffectType.SPEED);
									players.addPotionEffect(
											new PotionEffect(PotionEffectType.SPEED, 60, 4, true, true));
								}
							}.runTask(plugin);
						}
						// Blindness and confusion last until stepping off the matching block,
						// since every other clay data value or leaving the clay removes them.
						if (data == 15) {
							new BukkitRunnable() {
								public void run() {
									players.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200000, 20,
											true, true));
								}
							}.runTask(plugin);
						} else {
							new BukkitRunnable() {
								public void run() {
									players.removePotionEffect(PotionEffectType.BLINDNESS);
								}
							}.runTask(plugin);
						}
						if (data == 10) {
							new BukkitRunnable() {
								public void run() {
									players.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200000, 20,
											true, true));
								}
							}.runTask(plugin);
						} else {
							new BukkitRunnable() {
								public void run() {
									players.removePotionEffect(PotionEffectType.CONFUSION);
								}
							}.runTask(plugin);
						}
						// Data value 9 adds slowness with amplifier 120 for 20 ticks, renewed
						// every tick.
						if (data == 9) {
							new BukkitRunnable() {
								public void run() {
									players.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20, 120, true, true));
								}
							}.runTask(plugin);
						}
						if (data == 11) {
							Location to = players.getLocation();
							// Looks 4 to 19 blocks up for the first spot with two air blocks above
							// a non-air block; e.g. at feet Y 65 with a solid block at 70 and air
							// at 71 and 72, i is 6 and the player lands at Y 71.
							for (int i = 4; i < 20; i++) {
								if (to.clone().add(0, i, 0).getBlock().getType() == Material.AIR && to.clone()
										.add(0, i + 1, 0).getBlock().getType() == Material.AIR
										&& to.clone().add(0, i - 1, 0).getBlock().getType() != Material.AIR) {
									final int y = i;
									new BukkitRunnable() {
										public void run() {
											players.teleport(to.add(0, y, 0));
										}
									}.runTask(plugin);
									break;
								}
							}
						}
						// Data value 3 searches downward instead, for the first two-block air gap
						// above a non-air block.
						if (data == 3) {
							Location to = players.getLocation();
							// With clay at 64, air at 63 and 62 and a solid block at 61, i 0 and 1
							// fail on the clay and i 2 matches.
							for (int i = 0; i < 20; i++) {
								if (to.clone().subtract(0, i, 0).getBlock().getType() == Material.AIR
										&& to.clone().add(0, -i - 1, 0).getBlock().getType() == Material.AIR
										&& to.clone().subtract(0, i + 2, 0).getBlock().getType() != Material.AIR) {
									// y is i - 1, so the teleport moves down y + 2 = i + 1 blocks;
									// in the example feet go from 65 to 62, standing on block 61.
									final int y = i - 1;
									new BukkitRunnable() {
										public void run() {
											players.teleport(to.subtract(0, y + 2, 0));
										}
									}.runTask(plugin);
									break;
								}
							}
						}
					}
				}
			}
		}, 0L, 1L);
	}

	@EventHandler
	public void interAct(PlayerInteractEvent e) {
		// PHYSICAL actions are the ones fired when a player steps on a pressure plate.
		if (e.getAction() == Action.PHYSICAL) {
			Player p = e.getPlayer();
			if (plugin.inJumpWorld.contains(e.getPlayer())) {
				if (Main.instance.getJWPlayer(p).getpState() == null
						|| (Main.instance.getJWPlayer(p).getpState() != PlayerState.WALKTHROUG
								&& Main.instance.getJWPlayer(p).getpState() != PlayerState.INJUMP)) {
					return;
				}
				if (e.getClickedBlock().getType() == Material.GOLD_PLATE) {
					JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun());
					// A plate only counts between start and finish, so stepping on it again after
					// finishing does nothing.
					if (mgr.hasFinished(p)) {
						return;
					}
					if (!mgr.isStarted(p)) {
						return;
					}
					mgr.setFinished(p);
					p.sendMessage(plugin.prefixGreen + "Glückwunsch! Du hast das Jump'n'Run geschafft!");
					p.sendMessage("§2│ §7Zeit: §b" + mgr.getFormattedTime(p));
					p.sendMessage("§2│ §7Fails: §c" + mgr.getFails(p.getUniqueId()));
					p.playSound(p.getLocation(), Sound.LEVEL_UP, 10f, 1f);
					// The database work runs off the main thread, and stats, averages and the
					// played list are only updated on the first completion of this jump and run.
					new BukkitRunnable() {
						public void run() {
							if (!User_Database.isJnRPlayed(p.getUniqueId(), mgr.getID(), true)) {
								Database.setAvergeStats(mgr.getID(), 0, mgr.getTime(p.getUniqueId()));
								Database.setAvergeStats(mgr.getID(), 1, mgr.getFails(p.getUniqueId()));
								User_Database.addJumpToList(p.getUniqueId(), mgr.getID(), true);
								Database.updateJnRStats(mgr.getID(), 1, 1);
							}
						}
					}.runTaskAsynchronously(plugin);
					// The checkpoint moves to the centre of the goal plate with the player's
					// current facing.
					Location loc = e.getClickedBlock().getLocation();
					Location saveLoc = new Location(loc.getWorld(), loc.getBlockX() + .5, loc.getBlockY(),
							loc.getBlockZ() + .5, p.getLocation().getYaw(), p.getLocation().getPitch());
					mgr.setCheckPoint(saveLoc, p);
					p.setAllowFlight(true);
					ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
					LeatherArmorMeta helmetMeta = (LeatherArmorMeta) helmet.getItemMeta();
					helmetMeta.setColor(Color.WHITE);
					helmet.setItemMeta(helmetMeta);
					ItemStack chest = new ItemStack(Material.LEATHER_CHESTPLATE);
					LeatherArmorMeta chestMeta = (LeatherArmorMeta) chest.getItemMeta();
					chestMeta.setColor(Color.WHITE);
					chest.setItemMeta(chestMeta);
					ItemStack legs = new ItemStack(Material.LEATHER_LEGGINGS);
					LeatherArmorMeta legsMeta = (LeatherArmorMeta) legs.getItemMeta();
					legsMeta.setColor(Color.WHITE);
					legs.setItemMeta(legsMeta);
					ItemStack shoes = new ItemStack(Material.LEATHER_BOOTS);
					LeatherArmorMeta shoesMeta = (LeatherArmorMeta) shoes.getItemMeta();
					shoesMeta.setColor(Color.WHITE);
					shoes.setItemMeta(shoesMeta);
					p.getInventory().setHelmet(helmet);
					p.getInventory().setChestplate(chest);
					p.getInventory().setLeggings(legs);
					p.getInventory().setBoots(shoes);
					// Finishing a WALKTHROUG marks the jump and run as walked through; any other
					// state gets a rating prompt and item instead.
					if (Main.instance.getJWPlayer(p).getpState() == PlayerState.WALKTHROUG) {
						Database.setWalkedThrough(mgr.getID(), true);
						p.sendMessage(plugin.prefixGreen + "Du kannst dein Jump'n'Run jetzt veröffentlichen!");
					} else {
						// One second later the rating inventory opens, but only if the player is
						// still online, still has a jump and run, and does not already have it
						// open.
						new BukkitRunnable() {
							public void run() {
								if (Bukkit.getPlayer(p.getUniqueId()) != null) {
									if (Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null) {
										if (p.getOpenInventory() == null || !p.getOpenInventory().getTopInventory()
												.getTitle().equalsIgnoreCase("Jump and Run bewerten§a")) {
											RatingInventory.openRatingInventory(p, mgr.getID());
										}
									}
								}
							}
						}.runTaskLater(plugin, 20);
						// The rating item goes into hotbar slot 4.
						final ItemStack openRatingInv = new ItemBuilder(Material.PRISMARINE_CRYSTALS, 0, 1,
								"§6Jump and Run bewerten", null).build();
						p.getInventory().setItem(4, openRatingInv);
					}
				} else if (e.getClickedBlock().getType() == Material.IRON_PLATE) {
					JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun());
					if (mgr.hasFinished(p)) {
						return;
					}
					if (!mgr.isStarted(p)) {
						return;
					}
					// The stored checkpoint is the plate centre, about 0.71 from the plate's block
					// corner, so stepping on the same iron plate again saves silently and only a
					// new plate plays the sound and message.
					if (mgr.getCheckPoint(p.getUniqueId()).distance(e.getClickedBlock().getLocation()) >= 1) {
						p.playSound(p.getLocation(), Sound.ORB_PICKUP, 1f, 1f);
						p.sendMessage(plugin.prefixGreen + "Checkpoint erreicht!");
					}
					Location loc = e.getClickedBlock().getLocation();
					Location saveLoc = new Location(loc.getWorld(), loc.getBlockX() + .5, loc.getBlockY(),
							loc.getBlockZ() + .5, p.getLocation().getYaw(), p.getLocation().getPitch());
					mgr.setCheckPoint(saveLoc, p);
				}
			}
		}
	}

}
