/*
 * Bukkit listener that turns signs written as "[Jumpworld]" plus "join" or "leave" into clickable
 * join and leave signs. Join signs are saved under numbered keys in the "Signs" YAML, by block
 * coordinates and world name. reloadJoinSigns mirrors them into Main.instance.joinSigns, and
 * refreshJoinSigns rewrites them with the player count of Main.instance.inJumpWorld. Leave signs
 * are not stored and are recognised only by their four lines of text. Right-clicks on either kind
 * call MainCommand.toggleJumpWorldMode, and breaking a stored join sign removes its entry from
 * both the file and the set.
 */
package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Diese Klasse dient zum Verwalten der Schilder.
 * Sobald jemand ein Join-Schild setzt wird es mit den benötigten Daten eingetragen.
 */
public class SignMgr implements Listener {

	/**
	 * Text written onto join signs. Only joinLine3 holds the %Players% token, which replaceAll
	 * swaps for the current count, e.g. 4 players give "4 Spieler". The % sign has no regex
	 * meaning, so the token matches literally.
	 */
	String joinLine1 = "- Jumpworld -";
	String joinLine2 = "[" + ChatColor.GREEN + "Join" + ChatColor.BLACK + "]";
	String joinLine3 = "%Players% Spieler";
	String joinLine4 =  ChatColor.DARK_GREEN + "Lobby";
	
	/**
	 * Leave signs are recognised later by comparing all four lines with these values, so changing
	 * any of them stops signs created earlier from working.
	 */
	String leaveLine1 = ChatColor.GREEN + "-*-*-*-";
	String leaveLine2 = "Klicke zum";
	String leaveLine3 = "verlassen";
	String leaveLine4 = ChatColor.GREEN + "-*-*-*-";

	/**
	 * Versucht ein Schild zu registrieren.
	 * @param e Das Event
	 */
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// SignChangeEvent lines are what the player typed, and both checks ignore case, so
		// "[JUMPWORLD]" and "Join" also match. Without the permission the sign keeps its typed
		// text and nothing is stored.
		if (e.getLine(0).equalsIgnoreCase("[Jumpworld]") && e.getLine(1).equalsIgnoreCase("join")) {
			Player p = e.getPlayer();
			if (p.hasPermission("Jumpworld.signs.Create.Join")) {
				Location signLoc = e.getBlock().getLocation();

				YamlConfiguration cfg = Main.instance.getYaml("Signs");

				// All four lines go through the same replacement although only the third holds the
				// token; the count is the one at the moment the sign is placed.
				e.setLine(0, this.joinLine1.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				e.setLine(1, this.joinLine2.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				e.setLine(2, this.joinLine3.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				e.setLine(3, this.joinLine4.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));	

				// Picks the numeric key for the new sign, using the counter Signs.join.id, which
				// lives in the same section as the sign entries. With no counter and no section
				// the key is 1; with no counter and entries 1 and 2 it is 2+1 = 3; with the
				// counter stored as 3 it is 4. Each branch saves the counter right away.
				int next = 1;

				if (cfg.get("Signs.join.id") == null) {
					if (cfg.getConfigurationSection("Signs.join") == null) {
						cfg.set("Signs.join.id", 1);
						next = 1;
						try {
							cfg.save(Main.instance.getPluginFile("Signs"));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} else {
						next = cfg.getConfigurationSection("Signs.join").getKeys(false).size();
						next++;
						cfg.set("Signs.join.id", next);
						try {
							cfg.save(Main.instance.getPluginFile("Signs"));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} else {
					next = cfg.getInt("Signs.join.id", next);
					next++;
					cfg.set("Signs.join.id", next);
					try {
						cfg.save(Main.instance.getPluginFile("Signs"));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				// The sign is stored by block coordinates and world name, e.g. Signs.join.3.X; its
				// location is rebuilt from these values on reload and on break.
				cfg.set("Signs.join." + next + ".X", signLoc.getBlockX());
				cfg.set("Signs.join." + next + ".Y", signLoc.getBlockY());
				cfg.set("Signs.join." + next + ".Z", signLoc.getBlockZ());
				cfg.set("Signs.join." + next + ".World", signLoc.getWorld().getName());

				try {
					cfg.save(Main.instance.getPluginFile("Signs"));
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// Reload must come first so the new location is in joinSigns before refresh
				// rewrites every stored sign with the current count.
				reloadJoinSigns();
				refreshJoinSigns();
				p.sendMessage(Main.instance.prefixGreen + "Join-Schild erstellt!");
			}
		} else if (e.getLine(0).equalsIgnoreCase("[Jumpworld]") && e.getLine(1).equalsIgnoreCase("leave")) {
			Player p = e.getPlayer();
			// Leave signs need no storage because onInteract recognises them by text alone. Unlike
			// join signs, creating one also accepts the admin and wildcard permissions.
			if (p.hasPermission("Jumpworld.signs.Create.Leave") || p.hasPermission("Jumpworld.Admin") || p.hasPermission("Jumpworld.*")) {
				e.setLine(0, this.leaveLine1);
				e.setLine(1, this.leaveLine2);
				e.setLine(2, this.leaveLine3);
				e.setLine(3, this.leaveLine4);
				p.sendMessage(Main.instance.prefixGreen + "Leave Schild erstellt");
			}
		}
	}
	
	/**
	 * Behandelt Rechtsklicks auf Join- und Leave-Schilder.
	 * @param e Das Event
	 */
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// Only sign blocks go on; the cast to Sign below relies on this type check.
			if ((e.getClickedBlock().getType() == Material.SIGN_POST) || (e.getClickedBlock().getType() == Material.WALL_SIGN)) {
				Sign s = (Sign)e.getClickedBlock().getState();

				String Line1 = s.getLine(0);
				String Line2 = s.getLine(1);
				String Line3 = s.getLine(2);
				String Line4 = s.getLine(3);

				// Join signs are found by exact block location in Main.instance.joinSigns. A sign
				// with matching text that was never registered, or whose world was not loaded at
				// reload, does nothing here.
				if (Main.instance.joinSigns.contains(e.getClickedBlock().getLocation())) {
					// Cancelling stops the click's normal action. It happens before the permission
					// check, so it applies even when the player is refused.
					e.setCancelled(true);
					if ((e.getPlayer().hasPermission("Jumpworld.signs.use")) || (e.getPlayer().hasPermission("Jumpworld.User")) || e.getPlayer().hasPermission("Jumpworld.*")) {
						if (!Main.instance.inJumpWorld.contains(e.getPlayer())) {
							MainCommand.toggleJumpWorldMode(e.getPlayer(), true);
						} else {
							e.getPlayer().sendMessage(Main.instance.prefixRed + ChatColor.RED + "Du bist bereits in Jumpworld!");
						}
					} else {
						e.getPlayer().sendMessage(Main.instance.prefixRed + ChatColor.RED + "Dazu hast du nicht die ben\u00f6tigten Rechte!");
					}
				}

				// Leave signs are matched line by line against the leave text, ignoring case. This
				// check runs independently of the join check above.
				if ((Line1.equalsIgnoreCase(this.leaveLine1)) && (Line2.equalsIgnoreCase(this.leaveLine2)) && (Line3.equalsIgnoreCase(this.leaveLine3)) && (Line4.equalsIgnoreCase(this.leaveLine4))) {
					e.setCancelled(true);

					if ((e.getPlayer().hasPermission("Jumpworld.signs.use")) || (e.getPlayer().hasPermission("Jumpworld.User")) || e.getPlayer().hasPermission("Jumpworld.*")) {
						if (Main.instance.inJumpWorld.contains(e.getPlayer())) {
							MainCommand.toggleJumpWorldMode(e.getPlayer(), false);
						} else {
							e.getPlayer().sendMessage(Main.instance.prefixRed + "Du bist nicht in Jumpworld");
						}
					} else {
						e.getPlayer().sendMessage(Main.instance.prefixRed + ChatColor.RED + "Dazu hast du nicht die ben\u00f6tigten Rechte");
					}
				}
			}
		}
	}

	/**
	 * Wird ein Join-Schild aus der Welt gelöscht so wird es hier entfernt.
	 * @param e Das Event
	 */
	@EventHandler
	public void onRemoveJoinSign(BlockBreakEvent e) {
		Player p = e.getPlayer();
		// Only breaking a sign block can remove a registered join sign; the stored entries are
		// compared with the broken block's location until one matches.
		if ((e.getBlock().getType() == Material.WALL_SIGN) || (e.getBlock().getType() == Material.SIGN_POST)) {
			YamlConfiguration cfg = Main.instance.getYaml("Signs");
			if (cfg.getConfigurationSection("Signs.join") == null) {
				return;
			}

			// The counter key "id" is iterated too; it has no World value, so the null check below
			// skips it.
			for (String Schilder : cfg.getConfigurationSection("Signs.join").getKeys(false)) {
				Location signLoc = null;

				int X = cfg.getInt("Signs.join." + Schilder + ".X");
				int Y = cfg.getInt("Signs.join." + Schilder + ".Y");
				int Z = cfg.getInt("Signs.join." + Schilder + ".Z");
				String worldName = cfg.getString("Signs.join." + Schilder + ".World");

				if ((worldName != null) && (Bukkit.getWorld(worldName) != null)) {
					signLoc = new Location(Bukkit.getWorld(worldName), X, Y, Z);

					if (signLoc.equals(e.getBlock().getLocation())) {
						// Before deleting, the counter is written if it is absent, as the number
						// of keys plus one, so keys handed out later continue after the existing
						// ones.
						if (p.hasPermission("Jumpworld.remJoinSign")) {
							if (cfg.get("Signs.join.id") == null) {
								if (cfg.getConfigurationSection("Signs.join") == null) {
									cfg.set("Signs.join.id", 1);
									try {
										cfg.save(Main.instance.getPluginFile("Signs"));
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								} else {
									int next = cfg.getConfigurationSection("Signs.join").getKeys(false).size();
									next++;
									cfg.set("Signs.join.id", next);
									try {
										cfg.save(Main.instance.getPluginFile("Signs"));
									} catch (IOException e1) {
										e1.printStackTrace();
									}
								}
							}

							// Setting the key to null removes the whole entry. The in-memory set
							// is updated directly instead of reloading, and the remaining join
							// signs are not refreshed here.
							cfg.set("Signs.join." + Schilder, null);
							try {
								cfg.save(Main.instance.getPluginFile("Signs"));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							Main.instance.joinSigns.remove(signLoc);
							p.sendMessage(Main.instance.prefixGreen + "Join-Schild entfernt!");
							return;
						}

						// Reached only when the location matches but the player lacks the
						// permission. Cancelling the break keeps the sign and its stored entry in
						// step.
						e.setCancelled(true);
						p.sendMessage(Main.instance.prefixRed + "\u00a7cDazu hast du nicht die ben\u00f6tigten Rechte!");
						return;
					}
				}
			}
		}
	}

	/**
	 * Es werden alle JoinSigns geladen.
	 */
	public void reloadJoinSigns() {
		// Clears first so entries deleted from the file vanish from the set. Entries whose world
		// is not loaded or that have no World value, including the counter key, are skipped.
		Main.instance.joinSigns.clear();

		YamlConfiguration cfg = Main.instance.getYaml("Signs");
		if (cfg.getConfigurationSection("Signs.join") == null) {
			return;
		}

		for (String Schilder : cfg.getConfigurationSection("Signs.join").getKeys(false)) {
			Location signLoc = null;

			int X = cfg.getInt("Signs.join." + Schilder + ".X");
			int Y = cfg.getInt("Signs.join." + Schilder + ".Y");
			int Z = cfg.getInt("Signs.join." + Schilder + ".Z");
			String worldName = cfg.getString("Signs.join." + Schilder + ".World");

			if ((worldName != null) && (Bukkit.getWorld(worldName) != null)) {
				signLoc = new Location(Bukkit.getWorld(worldName), X, Y, Z);
				Main.instance.joinSigns.add(signLoc);
			}
		}
	}

	/**
	 * Es werden alle JoinSigns aktualsiert.
	 */
	public void refreshJoinSigns() {
		// Stored locations whose block is no longer a sign are skipped. The four lines are
		// recomputed with the current count of inJumpWorld and written back with update().
		for (Location loc : Main.instance.joinSigns) {
			if ((loc.getBlock().getType() == Material.SIGN_POST) || (loc.getBlock().getType() == Material.WALL_SIGN)) {
				Sign s = (Sign)loc.getBlock().getState();
				s.setLine(0, this.joinLine1.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				s.setLine(1, this.joinLine2.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				s.setLine(2, this.joinLine3.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				s.setLine(3, this.joinLine4.replaceAll("%Players%", String.valueOf(Main.instance.inJumpWorld.size())));
				s.update();
			}
		}
	}
}
