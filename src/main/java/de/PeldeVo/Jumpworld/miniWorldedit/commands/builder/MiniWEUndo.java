/*
 * Undoes the player's most recent recorded action: the last entry of the player's chronik list is
 * reset, reported and then removed, so each call steps one entry further back.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands.builder;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.LastAction;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class MiniWEUndo {

	public static void undo(Player p, String[] args) {
		if (!Main.instance.undoCMDEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
			return;
		}
		
		if (!Main.instance.miniWEEnabled) {
			p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
			return;
		}
		
		// Only a bare /undo is accepted.
		if (args.length == 0) {
			ArrayList<LastAction> chronik = Main.instance.getJWPlayer(p).getChronik();
			
			if (chronik.isEmpty()) {
				p.sendMessage(Main.instance.prefixRed + "§cNichts zum Rückgängig machen gefunden!");
				return;
			}
			
			LastAction ac = chronik.get(chronik.size()-1);
			// This runs directly in the command call, without the scheduled task that the other
			// builder commands use.
			ac.reset();
			
			// The pending figure is the current queue size plus the entry's amount.
			p.sendMessage(Main.instance.prefixGreen + "§6" + ac.getAmount() + " Blöcke §7wurden in die §6Warteschlange §7hinzugefügt! (§6" + (Main.instance.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).getBlockQueueSize() + ac.getAmount()) + " ausstehend§7)");
			
			// The entry is removed only after reset and the message, so an exception in reset
			// leaves it in the list.
			chronik.remove(chronik.size()-1);
			
		} else {
			p.sendMessage(Main.instance.prefixRed + "§cNutze: /undo");
		}
	}
}
