/*
 * Parses the /replace arguments into block ids and subIDs and queues the change through
 * MiniWESetter.replace in a task run on the main thread. With one argument the parsed pair goes
 * into the first two slots, followed by -1 and 0. With two arguments the first token gives the
 * source pair and the second gives the target pair. In both branches the setter's result selects
 * an error message or is reported as the queued block count, together with the pending queue size.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands.builder;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWESetter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MiniWEReplace {

	/**
	 * Handles /replace with one argument, the block every non-air block becomes, or two, "from to".
	 * When a subID is left out on the source side it becomes -1, which is passed on as a wildcard
	 * value; on a placed block it becomes 0.
	 */
	@SuppressWarnings("deprecation")
	public static void replace(final Player p, String[] args) {
		
		// The command switch is checked before the global miniWE switch, so a disabled command
		// shows its own message even when miniWE is off too.
		if (!Main.instance.replaceCMDEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
			return;
		}
		
		if (!Main.instance.miniWEEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
			return;
		}
		
		// In this branch a missing subID stays 0, unlike the source side of the two-argument
		// branch, where it becomes -1.
		if (args.length == 1) {
			
			int id = 0;
			int subID = 0;
			
			if (args[0].contains(":")) {
				
				// "5:" splits into one part and shows the usage. ":5" splits into two parts and
				// then fails parseInt on the empty id. Anything after a second colon is ignored.
				if (args[0].split(":").length < 2) {
					p.sendMessage(Main.instance.prefixRed + "§cNutze: /replace [BlockID]:{SubID} {BlockID}:{SubID}");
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
					id = Integer.parseInt(args[0]);
				}catch(NumberFormatException ex) {
					p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID angeben!");
					return;
				}
			}
			
			// The task is an anonymous class, so the values it uses must be held in final locals.
			final int fId = id;
			final int fSubId = subID;
			
			new BukkitRunnable() {
				
				@Override
				public void run() {
					
					// The parsed block takes the first two slots, the ones that carry the source
					// block in the two-argument call, and -1 and 0 fill the last two.
					int changed = MiniWESetter.replace(p.getUniqueId(), fId, fSubId, -1, 0);
					
					if (changed == -2 || changed == -3) {
						p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
						return;
					} else if (changed == -4) {
						// The message names fId, since it is the only block the user gave in this
						// form.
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
					
					p.sendMessage(Main.instance.prefixGreen + "§6" + changed + " Blöcke §7wurden in die §6Warteschlange §7hinzugefügt! (§6" + Main.instance.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).getBlockQueueSize() + " ausstehend§7)");
				}
			}.runTask(Main.instance);
			
		} else if (args.length == 2) {
			
			int id = 0;
			// Starts at -1, so a source without a colon keeps that value; the no-colon path also
			// sets it explicitly.
			int subID = -1;
			
			int toID = 0;
			int toSubID = 0;
			
			// Example: "/replace 1 3:2" gives id 1, subID -1, toID 3 and toSubID 2, while
			// "/replace 1:0 3" gives subID 0 and toSubID 0.
			if (args[0].contains(":")) {
				
				if (args[0].split(":").length < 2) {
					p.sendMessage(Main.instance.prefixRed + "§cNutze: /replace [BlockID]:{SubID} {BlockID}:{SubID}");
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
					id = Integer.parseInt(args[0]);
					subID = -1;
				}catch(NumberFormatException ex) {
					p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID angeben!");
					return;
				}
			}
			
			// The target is parsed the same way as the source, but a missing target subID becomes
			// 0, not -1.
			if (args[1].contains(":")) {
				
				if (args[1].split(":").length < 2) {
					p.sendMessage(Main.instance.prefixRed + "§cNutze: /replace [BlockID]:{SubID} {BlockID}:{SubID}");
					return;
				}
				
				String sID = args[1].split(":")[0];
				String sSubID = args[1].split(":")[1];
				
				try {
					toID = Integer.parseInt(sID);
					toSubID = Integer.parseInt(sSubID);
				}catch(NumberFormatException ex) {
					p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID und SubID angeben!");
					return;
				}
			} else {
				try {
					toID = Integer.parseInt(args[1]);
					toSubID = 0;
				}catch(NumberFormatException ex) {
					p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID angeben!");
					return;
				}
			}
			
			final int fId = id;
			final int fSubID = subID;
			
			final int fToId = toID;
			final int fToSubID = toSubID;
			
			new BukkitRunnable() {
				
				@Override
				public void run() {
					
					int changed = MiniWESetter.replace(p.getUniqueId(), fId, fSubID, fToId, fToSubID);
					
					if (changed == -2 || changed == -3) {
						p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
						return;
					} else if (changed == -4) {
						// Unlike the one-argument form, this message names the target id fToId
						// rather than the source id.
						p.sendMessage(Main.instance.prefixRed + "§cDu darfst keine " + Material.getMaterial(fToId) + " setzen!");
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
					
					// The pending figure is the size of the queue of the player's jump and run,
					// read after the setter has returned.
					p.sendMessage(Main.instance.prefixGreen + "§6" + changed + " Blöcke §7wurden in die §6Warteschlange §7hinzugefügt! (§6" + Main.instance.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).getBlockQueueSize() + " ausstehend§7)");
				}
			}.runTask(Main.instance);
			
		} else {
			p.sendMessage(Main.instance.prefixRed + "§cNutze: /replace [BlockID]:{SubID} {BlockID}:{SubID}");
		}
	}
}
