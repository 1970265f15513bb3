/*
 * Runs the player-only Jumpworld command: the first argument picks a subcommand, and each
 * subcommand checks its own permission first. The subcommands store lobby and exit spawns in the
 * "spawns" YAML, move a player into or out of Jumpworld mode, save and edit preset world settings,
 * and read or change generator pause, throttle and multiplier values kept on the plugin instance.
 * The static toggleJumpWorldMode does the mode switch, and the static teleport helpers read back
 * the spawns that setLobby and setExit wrote. Entering mode stores inventory, level and scoreboard
 * on the player's wrapper from Main, and leaving restores them from that same wrapper before the
 * wrapper is removed. The static plugin reference is set only by the constructor, so an instance
 * must exist before any static helper runs.
 */
package de.PeldeVo.Jumpworld.commands;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.listener.CreateJumpMgr;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.manager.ConfigMgr;
import de.PeldeVo.Jumpworld.methods.manager.ItemMgr;
import de.PeldeVo.Jumpworld.methods.manager.MapManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

public class MainCommand implements CommandExecutor {

	/**
	 * Writes the plugin into the static field that the static helpers below also read;
	 * constructing a second instance replaces it for all of them.
	 */
	public MainCommand(Main plugin) {
		MainCommand.plugin = plugin;
	}

	/**
	 * Static so that toggleJumpWorldMode and the teleport helpers can be called without an
	 * instance; it is null until the constructor has run once.
	 */
	private static Main plugin;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every path ends in return true, so Bukkit never prints the command's usage text; all
		// usage hints are sent as messages instead.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if(args.length > 0) {
				if(args[0].equalsIgnoreCase("help")) {
					if(p.hasPermission("Jumpworld.Help")) {
						// A missing page or any page other than 1, 2 or 3 falls back to page 1, so
						// "/jw help 5" and "/jw help" both show the first page.
						if(args.length >= 2) {
							if(args[1].equalsIgnoreCase("1")) {
								sendHelp(p, 1);
							} else if(args[1].equalsIgnoreCase("2")) {
								sendHelp(p, 2);
							} else if(args[1].equalsIgnoreCase("3")) {
								sendHelp(p, 3);
							} else {
								sendHelp(p, 1);
							}
						} else {
							sendHelp(p, 1);
						}
					} else {
						p.sendMessage(Main.instance.prefixRed + "§cDazu hast du keine Rechte!");
						return true;

					}
				} else if(args[0].equalsIgnoreCase("setLobby")) {
					if(!p.hasPermission("Jumpworld.setLobby")) {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
						return true;
					}
					// The position is saved as whole block coordinates while yaw and pitch stay
					// floats; teleportMainSpawn later reads all five with getInt, so a yaw of 93.7
					// comes back as 93 and the player lands on the block's corner coordinate.
					int x = p.getLocation().getBlockX();
					int y = p.getLocation().getBlockY();
					int z = p.getLocation().getBlockZ();
					float yaw = p.getLocation().getYaw();
					float pitch = p.getLocation().getPitch();
					String world = p.getLocation().getWorld().getName();
					// Read with getYaml("spawns") and written back with getPluginFile("spawns");
					// both calls must use the same name so the save replaces the file that was
					// read.
					YamlConfiguration cfg = plugin.getYaml("spawns");
					cfg.set("Spawns.MainSpawn.X", x);
					cfg.set("Spawns.MainSpawn.Y", y);
					cfg.set("Spawns.MainSpawn.Z", z);
					cfg.set("Spawns.MainSpawn.Yaw", yaw);
					cfg.set("Spawns.MainSpawn.Pitch", pitch);
					cfg.set("Spawns.MainSpawn.World", world);
					// On a failed save the player is told to check the console and the success
					// message is skipped, so a reported success means the file was written.
					try {
						cfg.save(plugin.getPluginFile("spawns"));
					} catch (IOException e) {
						e.printStackTrace();
						p.sendMessage(plugin.prefixRed + "Ein Fehler ist aufgetreten, schaue in der Konsole nach!");
						return true;
					}
					p.sendMessage(plugin.prefixGreen + "Hauptspawn erfolgreich gesetzt");

				} else if(args[0].equalsIgnoreCase("setExit")) {
					if(!p.hasPermission("Jumpworld.setExit")) {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
						return true;
					}
					// Same layout as setLobby but under the Spawns.Exit keys, which
					// teleportExitSpawn reads when a player leaves Jumpworld mode.
					int x = p.getLocation().getBlockX();
					int y = p.getLocation().getBlockY();
					int z = p.getLocation().getBlockZ();
					float yaw = p.getLocation().getYaw();
					float pitch = p.getLocation().getPitch();
					String world = p.getLocation().getWorld().getName();
					YamlConfiguration cfg = plugin.getYaml("spawns");
					cfg.set("Spawns.Exit.X", x);
					cfg.set("Spawns.Exit.Y", y);
					cfg.set("Spawns.Exit.Z", z);
					cfg.set("Spawns.Exit.Yaw", yaw);
					cfg.set("Spawns.Exit.Pitch", pitch);
					cfg.set("Spawns.Exit.World", world);
					try {
						cfg.save(plugin.getPluginFile("spawns"));
					} catch (IOException e) {
						e.printStackTrace();
						p.sendMessage(plugin.prefixRed + "Ein Fehler ist aufgetreten, schaue in der Konsole nach!");
						return true;
					}
					p.sendMessage(plugin.prefixGreen + "Ausgang erfolgreich gesetzt");
				}  else if(args[0].equalsIgnoreCase("toggle")) {
					if(p.hasPermission("Jumpworld.toggle")) {
						// In bungee mode a player needs Jumpworld.BungeeToggle as well as
						// Jumpworld.toggle; in both modes the direction depends only on whether
						// the player is already in inJumpWorld.
						if(Main.instance.bungeeMode) {
							if(p.hasPermission("Jumpworld.BungeeToggle")) {
								if(plugin.inJumpWorld.contains(p)) {
									toggleJumpWorldMode(p, false);
								} else {
									toggleJumpWorldMode(p, true);
								}
							} else {
								p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
							}
						} else {
							if(plugin.inJumpWorld.contains(p)) {
								toggleJumpWorldMode(p, false);
							} else {
								toggleJumpWorldMode(p, true);
							}
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("createPreset")) {
					if(!p.hasPermission("Jumpworld.createPreset")) {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
						return true;
					}
					// Needs exactly a loaded world name and a preset name. The world is checked
					// with Bukkit.getWorld, so a world that exists on disk but is not loaded is
					// reported as not found.
					if(args.length ==3) {
						if(Bukkit.getWorld(args[1]) != null) {
							MapManager.saveWorld(args[1], args[2]);
							// After MapManager copies the world, the preset's WorldSettings is
							// marked active. The preset name goes into the path as typed, so "/jw
							// createPreset lobby Easy" writes Welten/Easy/WorldSettings.
							YamlConfiguration cfg = Main.instance.getYaml("Welten/" + args[2] + "/WorldSettings");
							cfg.set("BaseSettings.active", true);
							try {
								cfg.save(Main.instance.getPluginFile("Welten/" + args[2] + "/WorldSettings"));
							} catch (IOException e) {
								p.sendMessage("§cEin Fehler beim Speichern der Datei ist aufgetreten!");
								return true;
							}
							sender.sendMessage(Main.instance.prefixGreen + "§aDie Basismap §6\"" + args[2] + "\" §7wurde gespeichert!");
						} else {
							sender.sendMessage(Main.instance.prefixRed + "§cDiese Welt konnte nicht gefunden werden!");
						}
					} else {
						p.sendMessage("§cNutze: /Jumpworld createPreset [Welt] [PresetName]");
					}
				} else if(args[0].equalsIgnoreCase("presetsetting")) {
					if(p.hasPermission("Jumpworld.presetSetting")) {
						// With exactly three arguments only startLoc is accepted, because it takes
						// its value from the player's position. The text settings and Aktiv need a
						// fourth argument and are handled in the branch after this one.
						if(args.length == 3) {
							// The existence check uses a literal path under plugins/JumpWorld,
							// relative to the server's working directory, while the read and the
							// save go through getYaml and getPluginFile.
							if(!new File("plugins/JumpWorld/Welten/" + args[1] + "/WorldSettings.yml" ).exists()) {
								p.sendMessage(Main.instance.prefixRed +  "§cBase nicht gefunden!");
								return true;
							}
							YamlConfiguration cfg = Main.instance.getYaml("Welten/" + args[1] + "/WorldSettings");
							String setting = args[2];
							if(setting.equalsIgnoreCase("startLoc")) {
								// Only the block X, Y and Z are stored for the start location; no
								// world, yaw or pitch is written.
								cfg.set("BaseSettings.X", p.getLocation().getBlockX());
								cfg.set("BaseSettings.Y", p.getLocation().getBlockY());
								cfg.set("BaseSettings.Z", p.getLocation().getBlockZ());
								try {
									cfg.save(Main.instance.getPluginFile("Welten/" + args[1] + "/WorldSettings"));
								} catch (IOException e) {
									p.sendMessage("§cEin Fehler beim Speichern der Datei ist aufgetreten!");
									return true;
								}
								p.sendMessage(Main.instance.prefixGreen + "Setting geändert! (Bitte überarbeiten!) " + args[1] + " Setting: " + args[2] + " => X: " + p.getLocation().getBlockX() + " Y: " + p.getLocation().getBlockY() + " Z: " + p.getLocation().getBlockZ());
								return true;
							} else {
								p.sendMessage(Main.instance.prefixRed + "§cSetting nicht gefunden! Verfügbar: Name, Desc, Item, Aktiv, startLoc");
							}
						} else if (args.length >= 4) {
							if(!new File("plugins/JumpWorld/Welten/" + args[1] + "/WorldSettings.yml" ).exists()) {
								p.sendMessage(Main.instance.prefixRed +  "§cBase nicht gefunden!");
								return true;
							}
							YamlConfiguration cfg = Main.instance.getYaml("Welten/" + args[1] + "/WorldSettings");
							StringBuilder valueBuilder = new StringBuilder();
							String value = "";
							String setting = args[2];
							if(setting.equalsIgnoreCase("Name") || setting.equalsIgnoreCase("Desc") || setting.equalsIgnoreCase("Item") || setting.equalsIgnoreCase("Aktiv")) {
								// The value is every argument from index 3 on, each with a space
								// in front; replaceFirst then removes the leading space. For
								// example "Big" "Jump" gives " Big Jump" and then "Big Jump".
								for(int i = 3; i < args.length; i++) {
									valueBuilder.append(" " + args[i]);
								}
								value = valueBuilder.toString().replaceFirst(" ", "");
								if(setting.equalsIgnoreCase("Aktiv")) {
									// Only "true", in any case, turns the preset on; any other
									// word such as "yes" or "1" stores false.
									if(value.equalsIgnoreCase("true")) {
										cfg.set("BaseSettings.active", true);
									} else {
										cfg.set("BaseSettings.active", false);
									}
								}
								else {
									// The key is the lowercased setting name, so "Desc" is stored
									// under BaseSettings.desc. Only the lowercase umlauts and ß
									// are replaced with placeholders, so "Größe" is stored as
									// "Gr%oe%%s%e" while "Ä" stays as it is.
									cfg.set("BaseSettings." + setting.toLowerCase(), value.replaceAll("ä", "%ae%").replaceAll("ö", "%oe%").replaceAll("ü", "%ue%").replaceAll("ß", "%s%"));
								}
								try {
									cfg.save(Main.instance.getPluginFile("Welten/" + args[1] + "/WorldSettings"));
								} catch (IOException e) {
									p.sendMessage("§cEin Fehler beim Speichern der Datei ist aufgetreten!");
									return true;
								}
								// The reply shows the value as typed, not the placeholder form
								// written to the file.
								p.sendMessage(Main.instance.prefixGreen + "Setting geändert! (Bitte überarbeiten!) " + args[1] + " Setting: " + args[2] + " => " + value);
								return true;
							} else {
								p.sendMessage(Main.instance.prefixRed + "§cSetting nicht gefunden! Verfügbar: Name, Desc, Item, Aktiv, startLoc");
							}
						} else {
							p.sendMessage(Main.instance.prefixRed + "Nutze: /jw presetsetting [Base] [Einstellung] [Wert]");
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
						return true;
					}
				} else if(args[0].equalsIgnoreCase("reloadConfig")) {
					if(p.hasPermission("Jumpworld.reloadConfig")) {
						p.sendMessage(Main.instance.prefixYellow + "Lade Config neu...");
						ConfigMgr.reloadConfig();
						p.sendMessage(Main.instance.prefixGreen + "§aConfig neu geladen!");
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("analyseGenerators")) {
					if(p.hasPermission("Jumpworld.analyseGenerators")) {
						// Prints a tree-shaped status report; getBlockPerTick(true) gives the
						// MiniWorldedit rate and getBlockPerTick(false) the main generator rate.
						p.sendMessage(Main.instance.prefixBlue + "§6Analyse der Generatoren §7(TPS: " + Main.instance.getTPS() + "§7)" );
						p.sendMessage("§1├");

						p.sendMessage("§1├§7§6Miniworldedit:");
						p.sendMessage("§1├");
						p.sendMessage("§1├§7Minimale TPS für MiniWorldedit: §6" + Main.instance.minTPSWE);
						p.sendMessage("§1├§7Blöcke/t bei Worldedit: §6" + Main.instance.getBlockPerTick(true));
						if(Main.instance.pauseMiniWE) {
							p.sendMessage("§1├§7MiniWorldedit pausiert: §aJa");
						} else {
							p.sendMessage("§1├§7MiniWorldedit pausiert: §cNein");
						}
						// Any throttle of -1 or below means no throttle; the reset option of the
						// throttle subcommand stores -1.
						if(Main.instance.miniWEThrottle <= -1) {
							p.sendMessage("§1├§7MiniWorldedit Drossel: §cKeine");
						} else {
							p.sendMessage("§1├§7MiniWorldedit Drossel: §6" + Main.instance.miniWEThrottle);
						}
						p.sendMessage("§1├§7MiniWorldedit Multiplikator: §6" + Main.instance.miniWEMultiplicator);

						if(Main.instance.allowAutoThrottelMiniWe) {
							p.sendMessage("§1├§7Auto Drosslung MiniWorldedit: §aJa");
						} else {
							p.sendMessage("§1├§7Auto Drosslung MiniWorldedit: §cNein");
						}
						p.sendMessage("§1├");

						p.sendMessage("§1├§7§6Hauptgenerator");
						p.sendMessage("§1├");
						p.sendMessage("§1├§7Minimale TPS für Hauptgenerator: §6"
								+ Main.instance.minTPSMain);
						p.sendMessage("§1├§7Blöcke/t beim Hauptgenerator: §6"
								+ Main.instance.getBlockPerTick(false));
						if(Main.instance.pauseMainGenerator) {
							p.sendMessage("§1├§7Hauptgenerator pausiert: §aJa");
						} else {
							p.sendMessage("§1├§7Hauptgenerator pausiert: §cNein");
						}
						// Uses the same -1-or-below rule as the MiniWorldedit throttle, read from
						// mainGenThrottle.
						if(Main.instance.mainGenThrottle <= -1) {
							p.sendMessage("§1├§7Hauptgenerator Drossel: §cKeine");
						} else {
							p.sendMessage("§1├§7Hauptgenerator Drossel: §6" + Main.instance.mainGenThrottle);
						}

						p.sendMessage("§1├§7Hauptgenerator Multiplikator: §6" + Main.instance.mainGenMultiplicator);

						if(Main.instance.allowAutoThrottelMainGen) {
							p.sendMessage("§1└§7Auto Drosslung Hauptgenerator: §aJa");
						} else {
							p.sendMessage("§1└§7Auto Drosslung Hauptgenerator: §cNein");
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("pause")) {
					// Each call flips the chosen pause flag, so issuing the same command twice
					// restores the first state.
					if(p.hasPermission("Jumpworld.pause")) {
						if(args.length == 2) {
							if(args[1].equalsIgnoreCase("Main")) {
								if(Main.instance.pauseMainGenerator) {
									Main.instance.pauseMainGenerator = false;
									p.sendMessage(Main.instance.prefixGreen + "Der §6Hauptgenerator §7ist nun §cnicht §7mehr pausiert!");
								} else {
									Main.instance.pauseMainGenerator = true;
									p.sendMessage(Main.instance.prefixGreen + "Das §6Hauptgenerator §7ist nun pausiert!");
								}
							} else if(args[1].equalsIgnoreCase("MiniWE")) {
								if(Main.instance.pauseMiniWE) {
									Main.instance.pauseMiniWE = false;
									p.sendMessage(Main.instance.prefixGreen + "Das §6Miniworldedit §7ist nun §cnicht §7mehr pausiert!");
								} else {
									Main.instance.pauseMiniWE = true;
									p.sendMessage(Main.instance.prefixGreen + "Das §6Miniworldedit §7ist nun pausiert!");
								}
							} else {
								p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld pause [MiniWE|Main]");
							}
						} else {
							p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld pause [MiniWE|Main]");
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("autothrottel") || args[0].equalsIgnoreCase("autodrossel")) {
					// Flips the auto-throttle flag for the chosen generator, which
					// analyseGenerators reports back as Ja or Nein.
					if(p.hasPermission("Jumpworld.autothrottel")) {
						if(args.length == 2) {
							if(args[1].equalsIgnoreCase("Main")) {
								if(Main.instance.allowAutoThrottelMainGen) {
									Main.instance.allowAutoThrottelMainGen = false;
									p.sendMessage(Main.instance.prefixGreen + "Der §6Hauptgenerator §7wird nun §cnicht §7mehr automatisch gedrosselt!");
								} else {
									Main.instance.allowAutoThrottelMainGen = true;
									p.sendMessage(Main.instance.prefixGreen + "Der §6Hauptgenerator §7wird nun automatisch gedrosselt!");
								}
							} else if(args[1].equalsIgnoreCase("MiniWE")) {
								if(Main.instance.allowAutoThrottelMiniWe) {
									Main.instance.allowAutoThrottelMiniWe = false;
									p.sendMessage(Main.instance.prefixGreen + "Der §6Worldeditgenerator §7wird nun §cnicht §7mehr automatisch gedrosselt!");
								} else {
									Main.instance.allowAutoThrottelMiniWe = true;
									p.sendMessage(Main.instance.prefixGreen + "Der §6Worldeditgenerator §7wird nun automatisch gedrosselt!");
								}
							} else {
								p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld autothrottel [MiniWE|Main]");
							}
						} else {
							p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld autothrottel [MiniWE|Main]");
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("throttle") || args[0].equalsIgnoreCase("drossel")) {
					if(p.hasPermission("Jumpworld.throttle")) {
						if(args.length == 3) {
							if(args[1].equalsIgnoreCase("Main")) {
								// "reset" restores the unthrottled value -1 and returns without
								// sending a message.
								if(args[2].equalsIgnoreCase("reset")) {
									Main.instance.mainGenThrottle = -1;
									return true;
								}
								int blocks = 0;
								try {
									// Integer.parseInt rejects decimals and text, and the catch
									// turns that into a message. Negative numbers are refused,
									// while 0 passes and is stored as given.
									blocks = Integer.parseInt(args[2]);
									if(blocks < 0) {
										p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben, die größer als 0 ist!");
										return true;
									}
								} catch(Exception e) {
									p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben!");
									return true;
								}
								Main.instance.mainGenThrottle = blocks;
								p.sendMessage(Main.instance.prefixGreen + "Alle Hauptgenerator Prozesse wurden auf §6" + blocks + "Blöcke/t §7gedrosselt!");
							} else if(args[1].equalsIgnoreCase("MiniWE")) {
								if(args[2].equalsIgnoreCase("reset")) {
									Main.instance.miniWEThrottle = -1;
									return true;
								}
								int blocks = 0;
								try {
									// Same parsing and limits as the main throttle, written to
									// miniWEThrottle.
									blocks = Integer.parseInt(args[2]);
									if(blocks < 0) {
										p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben, die größer oder 0 ist!");
										return true;
									}
								} catch(Exception e) {
									p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben!");
									return true;
								}
								Main.instance.miniWEThrottle = blocks;
								p.sendMessage(Main.instance.prefixGreen + "Alle Worldedit Prozesse wurden auf §6" + blocks + "Blöcke/t §7gedrosselt!");
							} else {
								p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld throttle [MiniWE|Main] [Zahl|Reset]");
							}
						} else {
							p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld throttle [MiniWE|Main] [Zahl|Reset]");
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("Multiplicator") || args[0].equalsIgnoreCase("Multiplikator")) {
					if(p.hasPermission("Jumpworld.Multiplicator")) {
						if(args.length == 3) {
							if(args[1].equalsIgnoreCase("Main")) {
								// Unlike throttle reset, multiplier reset confirms with a message;
								// the neutral value is 1.
								if(args[2].equalsIgnoreCase("reset")) {
									Main.instance.mainGenMultiplicator = 1;
									p.sendMessage(Main.instance.prefixGreen + "Der §aMultiplikator §7für alle §6Hauptgenerator §7Prozesse wurde auf §61 §czurückgesetzt!");
									return true;
								}
								double blocks = 0;
								try {
									// Parsed as a double, so fractions such as 0.5 are accepted;
									// negative values are refused.
									blocks = Double.parseDouble(args[2]);
									if(blocks < 0) {
										p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben, die größer oder 0 ist!");
										return true;
									}
								} catch(Exception e) {
									p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben!");
									return true;
								}
								Main.instance.mainGenMultiplicator = blocks;
								p.sendMessage(Main.instance.prefixGreen + "Der Multiplikator für alle Hauptprozesse wurde auf §6" + blocks + " §7gesetzt!");
							} else if(args[1].equalsIgnoreCase("MiniWE")) {
								if(args[2].equalsIgnoreCase("reset")) {
									Main.instance.miniWEMultiplicator = 1;
									p.sendMessage(Main.instance.prefixGreen + "Der §aMultiplikator §7für alle §6Miniworldedit §7Prozesse wurde auf §61 §czurückgesetzt!");
									return true;
								}
								double blocks = 0;
								try {
									// Same parsing and limits as the main multiplier, written to
									// miniWEMultiplicator.
									blocks = Double.parseDouble(args[2]);
									if(blocks < 0) {
										p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben, die größer oder 0 ist!");
										return true;
									}
								} catch(Exception e) {
									p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl eingeben!");
									return true;
								}
								Main.instance.miniWEMultiplicator = blocks;
								p.sendMessage(Main.instance.prefixGreen + "Der Multiplikator für alle Miniworldedit wurde auf §6" + blocks + " §7gesetzt!");
							} else {
								p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld multiplicator [MiniWE|Main] [Zahl|Reset]");
							}
						} else {
							p.sendMessage(Main.instance.prefixRed + "§cNutze: /jumpworld multiplicator [MiniWE|Main] [Zahl|Reset]");
						}
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else if(args[0].equalsIgnoreCase("version")) {
					if(p.hasPermission("Jumpworld.version")) {
						// The version comes from the plugin's description file.
						p.sendMessage(Main.instance.prefixBlue + "Version: §6" + Main.instance.getDescription().getVersion());
					} else {
						p.sendMessage(plugin.prefixRed + "§cDazu hast du nicht die benötigten Rechte!");
					}
				} else {
					// An unknown subcommand shows help page 1, but only to players with the help
					// permission; anyone else gets no reply at all.
					if(p.hasPermission("Jumpworld.Help")) {
						sendHelp(p, 1);
					}
				}
			} else {
				// A bare command with no arguments is treated like an unknown subcommand.
				if(p.hasPermission("Jumpworld.Help")) {
					sendHelp(p, 1);
				}
			}
		} else {
			// Console and command-block senders are always refused, because every subcommand needs
			// the player's location or inventory.
			sender.sendMessage("§cDu musst ein Spieler sein, um diesen Befehl nutzen zu können!");
		}

		return true;
	}

	/**
	 * With inJW true the player enters mode: listed, given a wrapper in LOBBY state, their items
	 * snapshotted, teleported to the main spawn, reset and given lobby items. With false the
	 * player leaves: taken out of any load or course, teleported to the exit, their saved items
	 * restored and the wrapper removed. The steps are ordered so each snapshot is taken before the
	 * state it saves is overwritten.
	 */
	public static void toggleJumpWorldMode(Player p, boolean inJW) {
		if(inJW) {
			// Add to List
			plugin.inJumpWorld.add(p);
			// The wrapper must be created here, because each getJWPlayer call below looks it up by
			// UUID.
			Main.instance.addPlayer(p.getUniqueId());
			Main.instance.getJWPlayer(p.getUniqueId()).setpState(PlayerState.LOBBY);

			// Save Inv
			if(Main.instance.saveInvs) {
				// The snapshot is taken before the teleport and the reset below, so the stored
				// inventory, armor, level and XP are what the player had outside Jumpworld.
				Main.instance.getJWPlayer(p.getUniqueId()).setPlayerInv(p.getInventory().getContents());
				Main.instance.getJWPlayer(p.getUniqueId()).setPlayerArmor(p.getInventory().getArmorContents());
				Main.instance.getJWPlayer(p.getUniqueId()).setPlayerLvl(p.getLevel());
				Main.instance.getJWPlayer(p.getUniqueId()).setPlayerXP(p.getExp());
			}

			// Save Scoreboard
			if(Main.instance.saveScoreboard) {
				// Saved before the lobby setup so that leaving can hand the player back this same
				// scoreboard object.
				Main.instance.getJWPlayer(p.getUniqueId()).setPlayerScoreboard(p.getScoreboard());
			}

			// TP Location
			MainCommand.teleportMainSpawn(p);

			// Clear armor and reset player state
			p.getInventory().setArmorContents(null);
			p.setAllowFlight(false);
			p.setFlying(false);
			// Health, food, XP and level are set to fresh-player values, and survival mode is
			// forced so the lobby starts the same for everyone.
			p.setHealth(20);
			p.setMaxHealth(20);
			p.setFoodLevel(20);
			p.setExp(0);
			p.setLevel(0);
			// Setting zero damage ticks ends any leftover spawn or hit invulnerability.
			p.setNoDamageTicks(0);
			p.setGameMode(GameMode.SURVIVAL);
			p.updateInventory();
			
			// Remove Effects
			for(PotionEffect effect : p.getActivePotionEffects()) {
				p.removePotionEffect(effect.getType());
			}
			
			// Clears the last portal location so nothing from an earlier session carries over.
			Main.instance.getJWPlayer(p.getUniqueId()).setLastPortalLoc(null);

			// Give Items
			ItemMgr.getLobbyItems(p);

			// Send Message
			p.sendMessage(plugin.prefixBlue + "Du bist nun im §6Jumpworld §7Modus.");

		} else {
			// Remove from List
			while(plugin.inJumpWorld.contains(p)) {
				plugin.inJumpWorld.remove(p);
			}
			// Drops any pending name entry this player had in CreateJumpMgr, keyed by UUID.
			while(CreateJumpMgr.setName.containsKey(p.getUniqueId())) {
				CreateJumpMgr.setName.remove(p.getUniqueId());
			}
			// The course ID and state are read before the state is set to UNKNOWN below, because
			// the LOADJUMP check needs the old state.
			String ID = Main.instance.getJWPlayer(p).getPlayerJumpAndRun();
			PlayerState state = Main.instance.getJWPlayer(p).getpState();
			// The same managers /leave uses: a loading player leaves the load, a player in a course
			// leaves the course; the last one out unloads the world.
			if(ID != null) {
				// Each map is checked with containsKey before get, so an ID with no running load
				// or course is skipped instead of failing.
				if(state == PlayerState.LOADJUMP && plugin.loading.containsKey(ID)) {
					plugin.loading.get(ID).removePlayer(p.getUniqueId());
				} else if(plugin.jumpMgr.containsKey(ID) && plugin.jumpMgr.get(ID).isInJump(p)) {
					plugin.jumpMgr.get(ID).removePlayer(p);
				}
			}
			// UNKNOWN marks the player as out of every Jumpworld state while the wrapper still
			// exists for the restore steps that follow.
			Main.instance.getJWPlayer(p.getUniqueId()).setpState(PlayerState.UNKNOWN);

			// TP Location
			MainCommand.teleportExitSpawn(p);

			// Clear Inv
			p.getInventory().clear();
			p.setAllowFlight(false);
			// Edit history and both selected locations are cleared so a later session starts
			// without old selections.
			Main.instance.getJWPlayer(p.getUniqueId()).setChronik(null);
			Main.instance.getJWPlayer(p.getUniqueId()).setLocation1(null);
			Main.instance.getJWPlayer(p.getUniqueId()).setLocation2(null);

			// Give Inv
			if(Main.instance.saveInvs) {
				// Contents and armor are restored only when a snapshot exists; level and XP are
				// always set from the wrapper when saveInvs is on.
				if(Main.instance.getJWPlayer(p).getPlayerInv() != null) {
					p.getInventory().setContents(Main.instance.getJWPlayer(p).getPlayerInv());
				}
				if(Main.instance.getJWPlayer(p).getPlayerArmor() != null) {
					p.getInventory().setArmorContents(Main.instance.getJWPlayer(p).getPlayerArmor());
				}
				p.setLevel(Main.instance.getJWPlayer(p).getPlayerLvl());
				p.setExp(Main.instance.getJWPlayer(p).getPlayerXP());
			}

			// Give Scoreboard
			if(Main.instance.saveScoreboard) {
				// The saved scoreboard is put back only if one was stored; otherwise the player
				// keeps the scoreboard they have now.
				if(Main.instance.getJWPlayer(p).getPlayerScoreboard() != null) {
					p.setScoreboard(Main.instance.getJWPlayer(p).getPlayerScoreboard());
				}
			}

			p.updateInventory();
			// A leader's team goes with his wrapper: his members no longer point at it.
			if(Main.instance.getJWPlayer(p).getTeammgr() != null) {
				// Each member is looked up by UUID and their team reference is cleared, so no
				// wrapper keeps pointing at the leaving leader's team.
				for(UUID uuid : Main.instance.getJWPlayer(p).getTeammgr().getUsers()) {
					Main.instance.getJWPlayer(uuid).setPlayerTeam(null);
				}
			}
			// Removing the wrapper comes last, because every restore step above reads from it.
			Main.instance.removePlayer(p.getUniqueId());

			// Send Message
			p.sendMessage(plugin.prefixBlue + "Du bist nun nicht mehr im §6Jumpworld §7Modus.");
		}
	}

	/**
	 * Reads the coordinates written by setLobby. Yaw and pitch are read with getInt, so fractions
	 * are dropped.
	 */
	public static void teleportMainSpawn(Player p) {
		YamlConfiguration cfg = plugin.getYaml("spawns");

		int x = cfg.getInt("Spawns.MainSpawn.X");
		int y = cfg.getInt("Spawns.MainSpawn.Y");
		int z = cfg.getInt("Spawns.MainSpawn.Z");
		int yaw = cfg.getInt("Spawns.MainSpawn.Yaw");
		int pitch = cfg.getInt("Spawns.MainSpawn.Pitch");
		String world = cfg.getString("Spawns.MainSpawn.World");

		// A missing world name means setLobby was never run; the player is told and stays where
		// they are.
		if(world == null) {
			p.sendMessage(plugin.prefixRed + "§cDer Hauptspawn wurde nicht gesetzt!");
			return;
		}
		Location loc = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
		p.teleport(loc);
	}

	/**
	 * Reads the coordinates written by setExit, with the same integer truncation as
	 * teleportMainSpawn.
	 */
	public static void teleportExitSpawn(Player p) {
		YamlConfiguration cfg = plugin.getYaml("spawns");

		int x = cfg.getInt("Spawns.Exit.X");
		int y = cfg.getInt("Spawns.Exit.Y");
		int z = cfg.getInt("Spawns.Exit.Z");
		int yaw = cfg.getInt("Spawns.Exit.Yaw");
		int pitch = cfg.getInt("Spawns.Exit.Pitch");
		String world = cfg.getString("Spawns.Exit.World");

		// A missing world name means setExit was never run, so the player is told and no teleport
		// happens.
		if(world == null) {
			p.sendMessage(plugin.prefixRed + "§cDer Ausgang wurde nicht gesetzt!");
			return;
		}
		Location loc = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
		p.teleport(loc);
	}

	/**
	 * Prints a header, the lines for the given page and a footer. onCommand only passes 1, 2 or 3;
	 * any other value would print just the header and footer.
	 */
	public void sendHelp(Player p, int page) {
		// The page count is fixed at three and shown as "page/3" on each page, so adding a page
		// means changing this value and adding a matching block below.
		int maxPage = 3;

		p.sendMessage("§f-§6-§f-§6-§f-§6-§f-§6-§f-§6-§f[§9§lJumpworld§r§f]§6-§f-§6-§f-§6-§f-§6-§f-§6-§f-");
		p.sendMessage("§c");
		if(page == 1) {
			p.sendMessage("     §7[§c" + page + "/" + maxPage + "§7]");
			p.sendMessage("§c");
			p.sendMessage(" §7● §6/jw setLobby");
			p.sendMessage(" §7● §f/jw setExit");
			p.sendMessage(" §7● §6/jw toggle");
			p.sendMessage(" §7● §f/jw createPreset [Welt] [PresetName]");
			p.sendMessage(" §7● §6/jw presetsetting [Preset] [Setting] [Value]");

		}if(page == 2) {
			p.sendMessage("     §7[§c" + page + "/" + maxPage + "§7]");
			p.sendMessage("§c");
			p.sendMessage(" §7● §f/jw reloadConfig");
			p.sendMessage(" §7● §6/jw analyseGenerators");
			p.sendMessage(" §7● §f/jw pause [MiniWE|Main]");
			p.sendMessage(" §7● §6/jw autothrottel [MiniWE|Main]");
			p.sendMessage(" §7● §f/jw throttle [MiniWE|Main] [Zahl|Reset]");

		}if(page == 3) {
			p.sendMessage("     §7[§c" + page + "/" + maxPage + "§7]");
			p.sendMessage("§c");
			p.sendMessage(" §7● §6/jw multiplicator [MiniWE|Main] [Zahl|Reset]");
			p.sendMessage(" §7● §f/jw version");
			p.sendMessage(" §7● §6/jw help {Page}");
		}
		p.sendMessage("§c");
		p.sendMessage("§f-§6-§f-§6-§f-§6-§f-§6-§f-§6-§f[§9§lJumpworld§r§f]§6-§f-§6-§f-§6-§f-§6-§f-§6-§f-");
	}
}
