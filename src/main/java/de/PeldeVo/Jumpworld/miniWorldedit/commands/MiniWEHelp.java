/*
 * Lists the mini WorldEdit commands to a player in chat after the same two enable checks the other
 * commands use; args is not read.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands;

import de.PeldeVo.Jumpworld.Main;

import org.bukkit.entity.Player;

public class MiniWEHelp {

    public static void dispatchCMD(Player p, String[] args) {
        // Checks
        if (!Main.instance.miniWEHelpCMDEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
            return;
        }
        if (!Main.instance.miniWEEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
            return;
        }

        // The list is fixed text and is not filtered by the per-command enable flags, so disabled
        // commands still appear.
        p.sendMessage("§6Befehle:");
        p.sendMessage("§8- §f/pos1");
        p.sendMessage("§8- §f/pos2");
        p.sendMessage("§8- §f/size");
        p.sendMessage("§8- §f/count");
        p.sendMessage("§8- §f/set");
        p.sendMessage("§8- §f/walls");
        p.sendMessage("§8- §f/hollow");
        p.sendMessage("§8- §f/wand");
        p.sendMessage("§8- §f/undo");
        p.sendMessage("§8- §f/expand");
    }

}
