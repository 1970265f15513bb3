/*
 * Sets selection corner 1 or 2 to the player's current location; the count, size and expand
 * commands read these corners later. Both methods share the setPosCMDEnabled flag, so one switch
 * turns off both, and neither reads args.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands;

import de.PeldeVo.Jumpworld.Main;

import org.bukkit.entity.Player;

public class MiniWESetPos {

    public static void setPos1(Player p, String[] args) {
        // Checks
        if (!Main.instance.setPosCMDEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
            return;
        }
        if (!Main.instance.miniWEEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
            return;
        }

        // The full Location is stored, including fractional coordinates, world, yaw and pitch; the
        // size command reads only its block coordinates.
        Main.instance.getJWPlayer(p).setLocation1(p.getLocation());

        p.sendMessage(Main.instance.prefixBlue + "§6Position 1 §7gesetzt!");
    }

    public static void setPos2(Player p, String[] args) {
        // Checks
        if (!Main.instance.setPosCMDEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
            return;
        }
        if (!Main.instance.miniWEEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
            return;
        }

        // Overwrites any earlier corner 2 without comparing it to corner 1, so either corner may
        // hold the larger coordinates.
        Main.instance.getJWPlayer(p).setLocation2(p.getLocation());

        p.sendMessage(Main.instance.prefixBlue + "§6Position 2 §7gesetzt!");
    }

}
