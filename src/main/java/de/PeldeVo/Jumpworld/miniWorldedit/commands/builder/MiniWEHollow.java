/*
 * Handles the hollow builder command for one player: the command switch and the miniWE switch are
 * checked, then a single argument of the form id or id:subID is parsed into two ints.
 * MiniWESetter.hollow is then called in a task scheduled on the main thread. Its int result either
 * picks an error message or is reported as the queued block count, together with the pending size
 * of the block queue of the player's jump and run.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands.builder;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWESetter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MiniWEHollow {

	public static void hollow(final Player p, String[] args) {
		// The command's own switch is checked before the global miniWE switch, so a disabled
		// command shows this message even when miniWE is also off.
		if (!Main.instance.hollowCMDEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
			return;
		}
		
		if (!Main.instance.miniWEEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
			return;
		}
		
		if (args.length == 1) {
			
			int id = 0;
			int subID = 0;
			
			if (args[0].contains(":")) {
				
				// split drops trailing empty parts, so "5:" yields one part and lands here, while
				// ":5" yields two parts and fails later in parseInt on the empty id. Parts after
				// the second, as in "5:1:2", are ignored.
				if (args[0].split(":").length < 2) {
					p.sendMessage(Main.instance.prefixRed + "§cNutze: /hollow [BlockID]:{SubID}");
					return;
				}
				
				String sID = args[0].split(":")[0];
				String sSubID = args[0].split(":")[1];
				
				try {
					id = Integer.parseInt(sID);
					subID = Integer.parseInt(sSubID);
				}catch(NumberFormatException ex) {
					p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID und SubID angeben!");
					return;
				}
			} else {
				try {
					// Without a colon the subID keeps its default of 0.
					id = Integer.parseInt(args[0]);
				}catch(NumberFormatException ex) {
					p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID angeben!");
					return;
				}
			}
			
			// Final copies are needed because the anonymous task captures these locals.
			final int fId = id;
			final int fSubId = subID;
			
			// The region work runs on the main thread. The negative results are status codes: -1
			// means different worlds, -2 or -3 a missing position, -4 a forbidden block, -5 a
			// region that is too large and -6 a full queue. Any result of 0 or more is the count
			// of queued blocks.
			new BukkitRunnable() {
				
				@Override
				public void run() {
					
					int changed = MiniWESetter.hollow(p.getUniqueId(), fId, fSubId);
					
					if (changed == -2 || changed == -3) {
						p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
						return;
					} else if (changed == -4) {
						p.sendMessage(Main.instance.prefixRed + "§cDu darfst keine " + Material.getMaterial(fId) + " setzen!");
						return;
					} else if (changed == -1) {
						p.sendMessage(Main.instance.prefixRed + "§cDie beiden Positionen liegen nicht auf der gleichen Welt!");
						return;
					} else if (changed == -5) {
						p.sendMessage(Main.instance.prefixRed + "§cDu darfst nicht mehr als " + Main.instance.maxRegionSize + " Blöcke gleichzeitig zur Warteschlange hinzufügen!");
						return;
					} else if (changed == -6) {
						p.sendMessage(Main.instance.prefixRed + "§cDeine Warteschlange ist voll! (Maximal: " + Main.instance.maxBlockQueueSize + " Blöcke!)");
						return;
					}
					
					// The pending figure is read from the queue of the player's jump and run when
					// the task runs, after the setter call.
					p.sendMessage(Main.instance.prefixGreen + "§6" + changed + " Blöcke §7wurden in die §6Warteschlange §7hinzugefügt! (§6" + Main.instance.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).getBlockQueueSize() + " ausstehend§7)");
				}
			}.runTask(Main.instance);
			
		} else {
			p.sendMessage(Main.instance.prefixRed + "§cNutze: /hollow [BlockID]:{SubID}");
		}
		
	}
}
