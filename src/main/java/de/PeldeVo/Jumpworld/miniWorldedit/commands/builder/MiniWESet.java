/*
 * Handles /set for one player: after the command and miniWE switches pass, a single id or id:subID
 * argument is parsed and MiniWESetter.set is run in a task scheduled on the main thread. The
 * setter's result is turned into an error message or into a success message with the queued count.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands.builder;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWESetter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class MiniWESet {

	public static void set(final Player p, String[] args) {
		// The command switch is checked first, so a disabled /set shows this message even when
		// miniWE is off as well.
		if (!Main.instance.setCMDEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
			return;
		}
		
		if (!Main.instance.miniWEEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
			return;
		}
		
		if (args.length == 1) {
			
			int id = 0;
			// Example: "/set 35" gives id 35 and subID 0, and "/set 35:14" gives id 35 and subID
			// 14.
			int subID = 0;
			
			if (args[0].contains(":")) {
				
				// Because split drops trailing empty parts, "35:" gives one part and shows the
				// usage. ":14" passes here but fails parseInt on the empty id.
				if (args[0].split(":").length < 2) {
					p.sendMessage(Main.instance.prefixRed + "§cNutze: /set [BlockID]:{SubID}");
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
			
			// Final copies are required for the anonymous task to capture these values.
			final int fId = id;
			final int fsubID = subID;
			
			// The setter runs in a task on the main thread. Its negative return values are status
			// codes that map to the messages below, and only a non-negative value is a block count.
			new BukkitRunnable() {
				
				@Override
				public void run() {
					int changed = MiniWESetter.set(p.getUniqueId(), fId, fsubID);
					
					if (changed == -2 || changed == -3) {
						p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
						return;
					} else if (changed == -4) {
						// The numeric id is turned into a Material only so the message can name
						// it.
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
					
					// The pending count is read from the player's jump-and-run queue after the
					// setter call has returned.
					p.sendMessage(Main.instance.prefixGreen + "§6" + changed + " Blöcke §7wurden in die §6Warteschlange §7hinzugefügt! (§6" + Main.instance.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).getBlockQueueSize() + " ausstehend§7)");
				}
			}.runTask(Main.instance);
			
		} else {
			// Any argument count other than exactly one, including none, shows the usage.
			p.sendMessage(Main.instance.prefixRed + "§cNutze: /set [BlockID]:{SubID}");
		}
	}
}
