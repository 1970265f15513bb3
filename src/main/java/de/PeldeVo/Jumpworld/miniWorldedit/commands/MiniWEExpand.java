/*
 * Enlarges the player's selection on one side. It reads both corners through MiniWEUtils, picks
 * the corner lying furthest in the chosen direction, and stores a shifted copy of it on the player
 * object from Main.instance. With one argument the direction comes from MiniWEUtils.lookDirection
 * and the argument is a distance or "vert"; with two, the second argument names the direction.
 * "vert" is stored as distance -1 and stretches the selection from Y 0 to Y 256 instead. Both
 * corners must be set before anything changes.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWEUtils;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class MiniWEExpand {

    public static void expand(Player p, String[] args) {
        // Checks
        if (!Main.instance.expandCMDEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
            return;
        }
        if (!Main.instance.miniWEEnabled) {
            p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
            return;
        }

        String direction = "Error";
        // -1 is the marker for vertical mode; numeric input goes through Math.abs, so a typed -1
        // becomes 1 and never reaches that mode.
        int dis = 0;

        if (args.length == 1) {
            direction = MiniWEUtils.lookDirection(p);
            if (!args[0].equalsIgnoreCase("vert")) {
                try {
                    dis = Math.abs(Integer.parseInt(args[0]));
                } catch (NumberFormatException ex) {
                    p.sendMessage("§cDu musst eine Zahl angeben!");
                    return;
                }
            } else {
                dis = -1;
            }
        } else if (args.length == 2) {
            // With two arguments "vert" is not recognised and fails parsing; the direction is
            // matched case-insensitively below, so "south" and "SOUTH" both work.
            direction = args[1];
            try {
                dis = Math.abs(Integer.parseInt(args[0]));
            } catch (NumberFormatException ex) {
                p.sendMessage("§cDu musst eine Zahl angeben!");
                return;
            }
        } else {
            p.sendMessage(Main.instance.prefixRed + "§c/expand [Blöcke] {Richtung}");
            return;
        }
        // Both corners are checked before any branch, so the comparisons below never read a
        // missing corner.
        if (MiniWEUtils.getLoc1(p.getUniqueId()) == null || MiniWEUtils.getLoc2(p.getUniqueId()) == null) {
            p.sendMessage("§cDu hast nicht beide Positionen gesetzt!");
            return;
        }

        Location loc1 = MiniWEUtils.getLoc1(p.getUniqueId());
        Location loc2 = MiniWEUtils.getLoc2(p.getUniqueId());

        if (dis != -1) {
            // Each branch moves the corner whose coordinate is larger for +Z, +X, +Y or smaller
            // for -Z, -X, -Y; on a tie loc1 moves. Example: loc1 z=10, loc2 z=4, South 3 stores
            // loc1 at z=13, giving a span of 4..13.
            if (direction.equalsIgnoreCase("South")) {
                // +Z
                if (loc1.getBlockZ() >= loc2.getBlockZ()) {
                    // loc2 ist kleiner
                    Main.instance.getJWPlayer(p).setLocation1(loc1.clone().add(0,0,dis));
                } else {
                    // Shifting a clone keeps the fetched Location unchanged; add on loc2 directly
                    // would move that object as well.
                    Main.instance.getJWPlayer(p).setLocation2(loc2.clone().add(0,0,dis));
                }
            } else if (direction.equalsIgnoreCase("West")) {
                // -X
                if (loc1.getBlockX() <= loc2.getBlockX()) {
                    // loc1 ist kleiner
                    Main.instance.getJWPlayer(p).setLocation1(loc1.clone().add(-dis,0,0));
                } else {
                    Main.instance.getJWPlayer(p).setLocation2(loc2.clone().add(-dis,0,0));
                }
            } else if (direction.equalsIgnoreCase("East")) {
                // +X
                if (loc1.getBlockX() >= loc2.getBlockX()) {
                    // loc2 ist kleiner
                    Main.instance.getJWPlayer(p).setLocation1(loc1.clone().add(dis,0,0));
                } else {
                    Main.instance.getJWPlayer(p).setLocation2(loc2.clone().add(dis,0,0));
                }
            } else if (direction.equalsIgnoreCase("North")) {
                // -Z
                if (loc1.getBlockZ() <= loc2.getBlockZ()) {
                    // loc1 ist kleiner
                    Main.instance.getJWPlayer(p).setLocation1(loc1.clone().add(0,0,-dis));
                } else {
                    Main.instance.getJWPlayer(p).setLocation2(loc2.clone().add(0,0,-dis));
                }
            } else if (direction.equalsIgnoreCase("Up")) {
                // +Y
                if (loc1.getBlockY() >= loc2.getBlockY()) {
                    // loc2 ist kleiner
                    Main.instance.getJWPlayer(p).setLocation1(loc1.clone().add(0,dis,0));
                    // Only Up clamps: a result above 256 or below 0 is replaced by the unshifted
                    // loc1 with Y set to the limit, keeping its X and Z. Example: Y 250 plus 20
                    // gives 270, stored as 256.
                    if (Main.instance.getJWPlayer(p).getLocation1().getBlockY() > 256) {
                        loc1.setY(256.0D);
                        Main.instance.getJWPlayer(p).setLocation1(loc1);
                    }

                    if (Main.instance.getJWPlayer(p).getLocation1().getBlockY() < 0) {
                        loc1.setY(0.0D);
                        Main.instance.getJWPlayer(p).setLocation1(loc1);
                    }
                } else {
                    // Same clamping for loc2 when it is the higher corner.
                    Main.instance.getJWPlayer(p).setLocation2(loc2.clone().add(0,dis,0));
                    if (Main.instance.getJWPlayer(p).getLocation2().getBlockY() > 256) {
                        loc2.setY(256.0D);
                        Main.instance.getJWPlayer(p).setLocation2(loc2);
                    }

                    if (Main.instance.getJWPlayer(p).getLocation2().getBlockY() < 0) {
                        loc2.setY(0.0D);
                        Main.instance.getJWPlayer(p).setLocation2(loc2);
                    }
                }
            } else if (direction.equalsIgnoreCase("Down")) {
                // -Y
                if (loc1.getBlockY() <= loc2.getBlockY()) {
                    // loc1 ist kleiner
                    Main.instance.getJWPlayer(p).setLocation1(loc1.clone().add(0,-dis,0));
                } else {
                    // Down has no lower limit, so a large distance can push Y below 0.
                    Main.instance.getJWPlayer(p).setLocation2(loc2.clone().add(0,-dis,0));
                }
            } else {
                // An unknown direction changes nothing.
                p.sendMessage("§cBlickrichtung nicht gefunden!");
                return;
            }
        } else {
            // Vertical mode ignores which corner is higher: loc2 always gets Y 256 and loc1 Y 0,
            // set on the fetched objects rather than on copies.
            loc2.setY(256.0D);
            loc1.setY(0.0D);
            Main.instance.getJWPlayer(p).setLocation2(loc2);
            Main.instance.getJWPlayer(p).setLocation1(loc1);
        }
        // The reported distance is the absolute value; 0 is accepted and still reported as an
        // expansion.
        if (dis != -1) {
            p.sendMessage(Main.instance.prefixBlue + "Region um §6" + dis + " Blöcke §7erweitert!");
        } else {
            p.sendMessage(Main.instance.prefixBlue + "Region §6Vertikal §7erweitert!");
        }
    }
}
