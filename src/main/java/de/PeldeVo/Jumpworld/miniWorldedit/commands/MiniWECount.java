/*
 * Handles the block-count command for the player's two stored positions. After two enable-flag
 * checks it turns the optional single argument into an id/sub-id pair and passes it with the
 * player's UUID to MiniWEUtils.countBlocks. It then turns the result into a chat message: -2 and
 * -3 are read as a missing position, -1 as positions in different worlds, and any other value is
 * printed as the count.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWEUtils;

import org.bukkit.entity.Player;

public class MiniWECount {

    /**
     * Zero arguments use the fixed pair (-2, 0), one argument is parsed into a pair, and two or
     * more arguments only print the usage text.
     */
    public static void count(Player p, String[] args) {
        // Checks
        if (!Main.instance.countCMDEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
            return;
        }
        if (!Main.instance.miniWEEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
            return;
        }

        if (args.length == 0) {

            // No argument was given, so the fixed pair (-2, 0) is sent, the same pair MiniWESize
            // passes for its block total.
            int count = MiniWEUtils.countBlocks(p.getUniqueId(), -2, 0);

            if (count == -2 || count == -3) {
                p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
                return;
            }

            if (count == -1) {
                p.sendMessage(Main.instance.prefixRed + "§cDie beiden Positionen liegen nicht auf der gleichen Welt!");
                return;
            }

            p.sendMessage(Main.instance.prefixBlue + "Gezählte Blöcke: §6" + count);
            return;
        }

        // Blöcke mit ID zählen
        if (args.length == 1) {
            int id = 0;
            int subID = 0;

            // With a colon, the text before it is the id and the text after it the sub id. split
            // drops trailing empty parts, so "5:" yields one part and gets the usage text, while
            // "1:2:3" keeps only 1 and 2.
            if (args[0].contains(":")) {

                if (args[0].split(":").length < 2) {
                    p.sendMessage(Main.instance.prefixRed + "§cNutze: /count {BlockID}:{SubID}|{-a}");
                    p.sendMessage(Main.instance.prefixRed + "§f-a: Zählt alle Blöcke die nicht Luft sind.");
                    return;
                }

                String sID = args[0].split(":")[0];
                String sSubID = args[0].split(":")[1];

                // "-a" before the colon sets id -1 and leaves subID at 0, so "-a:7" is treated
                // like "-a" and its sub id is never parsed.
                if (!sID.equalsIgnoreCase("-a")) {
                    try {
                        id = Integer.parseInt(sID);
                        subID = Integer.parseInt(sSubID);
                        // parseInt accepts a leading minus, so "-5:0" parses and has to be
                        // rejected here; ":3" fails in parseInt instead because the id part is
                        // empty.
                        if (id < 0 || subID < 0) {
                            p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID und SubID angeben!");
                            return;
                        }
                    } catch (NumberFormatException ex) {
                        p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID und SubID angeben!");
                        return;
                    }
                } else {
                    id = -1; // Wert für nicht Luft
                }
            } else {
                // Without a colon, a number sets only the id and marks the sub id as -1, while a
                // bare -a is handled as in the colon form.
                if (!args[0].equalsIgnoreCase("-a")) {
                    try {
                        id = Integer.parseInt(args[0]);
                        subID = -1; // Wert für IDs
                        if (id < 0) {
                            p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID und SubID angeben!");
                            return;
                        }
                    } catch (NumberFormatException ex) {
                        p.sendMessage(Main.instance.prefixRed + "§cDu musst eine Zahl als ID angeben!");
                        return;
                    }
                } else {
                    id = -1; // Wert für nicht luft
                }
            }

            // Every accepted argument reaches this call, with id -1 for -a, or otherwise a
            // non-negative id paired with either a parsed sub id or -1.
            int count = MiniWEUtils.countBlocks(p.getUniqueId(), id, subID);

            if (count == -2 || count == -3) {
                p.sendMessage(Main.instance.prefixRed + "§cDu hast nicht beide Positionen gesetzt!");
                return;
            }

            if (count == -1) {
                p.sendMessage(Main.instance.prefixRed + "§cDie beiden Positionen liegen nicht auf der gleichen Welt!");
                return;
            }

            p.sendMessage(Main.instance.prefixBlue + "Gezählte Blöcke: §6" + count);
            return;

        } else {
            p.sendMessage(Main.instance.prefixRed + "§cNutze: /count {BlockID}:{SubID}|{-a}");
            p.sendMessage(Main.instance.prefixRed + "§f-a: Zählt alle Blöcke die nicht Luft sind.");
            return;
        }


    }

}
