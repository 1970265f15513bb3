/*
 * Reports the player's selection: both corners as block coordinates, the extent along each axis
 * from MiniWEUtils.getSizes, and the total block count. The count from MiniWEUtils.countBlocks
 * doubles as the validity check. The corner lookups below run only after it has ruled out a
 * missing corner or corners in different worlds.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWEUtils;

import org.bukkit.entity.Player;

public class MiniWESize {

    public static void size(Player p, String[] args) {
        // Checks
        if (!Main.instance.sizeCMDEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
            return;
        }
        if (!Main.instance.miniWEEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
            return;
        }

        // Same (-2, 0) pair as the no-argument count command, so /size and a bare /count report
        // the same total.
        int count = MiniWEUtils.countBlocks(p.getUniqueId(), -2, 0);

        if (count == -2 || count == -3) {
            p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
            return;
        }

        if (count == -1) {
            p.sendMessage(Main.instance.prefixRed + "§cDie beiden Positionen liegen nicht auf der gleichen Welt!");
            return;
        }

        // Corners are printed as stored, not sorted, so position 1 may hold the larger
        // coordinates.
        p.sendMessage(Main.instance.prefixBlue + "Position 1: §6" + Main.instance.getJWPlayer(p).getLocation1().getBlockX() + ", " + Main.instance.getJWPlayer(p).getLocation1().getBlockY() + ", " + Main.instance.getJWPlayer(p).getLocation1().getBlockZ());
        p.sendMessage(Main.instance.prefixBlue + "Position 2: §6" + Main.instance.getJWPlayer(p).getLocation2().getBlockX() + ", " + Main.instance.getJWPlayer(p).getLocation2().getBlockY() + ", " + Main.instance.getJWPlayer(p).getLocation2().getBlockZ());
        // getSizes is called once per axis with the letters x, y and z, and the three results are
        // joined with x, as in 5x3x4.
        p.sendMessage(Main.instance.prefixBlue + "Größe: §6" + MiniWEUtils.getSizes(p.getUniqueId(), "x") + "x" + MiniWEUtils.getSizes(p.getUniqueId(), "y") + "x" + MiniWEUtils.getSizes(p.getUniqueId(), "z"));
        p.sendMessage(Main.instance.prefixBlue + "Größe in Blöcken: §6" + count);

    }

}
