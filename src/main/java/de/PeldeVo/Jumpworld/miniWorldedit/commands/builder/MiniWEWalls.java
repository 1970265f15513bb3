/*
 * Handles the walls builder command: it checks two feature switches, parses a block id with an
 * optional sub id from the single argument, then schedules a task that calls MiniWESetter.walls
 * with the player's UUID and the parsed ids. The task turns the numeric result into a chat
 * message. Negative results are error codes. Any other value is reported as the number of blocks
 * queued, together with the pending size of the queue of the player's current jump and run.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands.builder;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWESetter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MiniWEWalls {

	/**
	 * Both the walls command switch and the global miniworldedit switch must be on; if either is
	 * off, the player gets a message and nothing is scheduled.
	 */
	public static void walls(Player p, String[] args) {

		if (Main.instance.wallCMDEnabled) {
			if (Main.instance.miniWEEnabled) {

				// Exactly one argument is accepted; none or several give the usage text.
				if (args.length == 1) {

					int id = 0;
					int subID = 0;

					if (args[0].contains(":")) {
						// String.split drops trailing empty parts, so "5:" yields one element and
						// gets the usage text, while "5:3:1" passes and its third part is ignored.
						if (args[0].split(":").length < 2) {
							p.sendMessage(Main.instance.prefixRed + "§cNutze: /walls [BlockID]:{SubID}");
							return;
						}

						String sID = args[0].split(":")[0];
						String sSubID = args[0].split(":")[1];

						try {
							id = Integer.parseInt(sID);
							subID = Integer.parseInt(sSubID);
						} catch (NumberFormatException ex) {
							p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID und SubID angeben!");
							return;
						}

					} else {
						// Without a colon the sub id stays 0, so "35" gives id 35 and sub id 0.
						try {
							id = Integer.parseInt(args[0]);
						} catch (NumberFormatException ex) {
							p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID angeben!");
							return;
						}
					}

					// id and subID are reassigned above and so are not effectively final; these
					// copies let the anonymous task capture them.
					int fId = id;
					int fSubId = subID;

					// Runs in a task on the main thread; the player gets the result message after
					// MiniWESetter.walls returns.
					new BukkitRunnable() {

						@Override
						public void run() {

							int changed = MiniWESetter.walls(p.getUniqueId(), fId, fSubId);

							// Codes -1 to -6 each map to a message, with -2 and -3 sharing one;
							// any other value, including zero, falls to the last branch and is
							// shown as a block count.
							if (changed == -2 || changed == -3) {
								p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
							} else if (changed == -4) {
								p.sendMessage(
										Main.instance.prefixRed + "§cDu darfst keine " + Material.getMaterial(fId) + " setzen!");
							} else if (changed == -1) {
								p.sendMessage(
										Main.instance.prefixRed + "§cDie beiden Positionen liegen nicht auf der gleichen Welt!");
							} else if (changed == -5) {
								p.sendMessage(Main.instance.prefixRed + "§cDu darfst nicht mehr als "
										+ Main.instance.maxRegionSize + " Blöcke gleichzeitig zur Warteschlange hinzufügen!");
							} else if (changed == -6) {
								p.sendMessage(Main.instance.prefixRed + "§cDeine Warteschlange ist voll! (Maximal: "
										+ Main.instance.maxBlockQueueSize + " Blöcke!)");
							} else {
								// The pending figure is looked up through jumpMgr by the player's
								// current jump and run, and is read only after MiniWESetter.walls
								// has returned.
								p.sendMessage(Main.instance.prefixGreen + "§6" + changed
										+ " Blöcke §7wurden in die §6Warteschlange §7hinzugefügt! (§6"
										+ Main.instance.jumpMgr
												.get(Main.instance
														.getJWPlayer(p)
														.getPlayerJumpAndRun())
												.getBlockQueueSize()
										+ " ausstehend§7)");
							}

						}
					}.runTask(Main.instance);
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cNutze: /walls [BlockID]:{SubID}");
				}
			} else {
				p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
			}
		} else {
			p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
		}
	}

}
