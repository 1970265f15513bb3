/*
 * Lets a player in build mode set the start of his own jump'n'run to where he stands. Three nested
 * checks (in Jumpworld, BUILD state, owning a jump'n'run) each send an error message on failure,
 * and only when all pass is the position written to the Start column.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sets the start of the player's course to his block position and view, stored as
 * "x y z yaw pitch".
 */
public class SetStart_CMD implements CommandExecutor{

    private Main plugin;

    public SetStart_CMD(Main plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if (sender instanceof Player){
            Player p = (Player)sender;
            if (plugin.inJumpWorld.contains(p)){
                if (Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD){
                    if (Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null){
                        Location loc = p.getLocation();
                        // Block coordinates are floored while yaw and pitch keep their fractions,
                        // e.g. standing at x 10.7, y 64, z -3.2 with yaw 90.5 and pitch 0 stores
                        // "10 64 -4 90.5 0.0".
                        Database.setLoc(Main.instance.getJWPlayer(p).getPlayerJumpAndRun(), loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + " " + loc.getYaw() + " " + loc.getPitch(), "Start");
                        p.sendMessage(plugin.prefixGreen + "Start gesetzt!");
                    } else {
                        p.sendMessage(plugin.prefixRed + "§cDiesen Befehl kannst du nur im Editor nutzen!");
                    }
                } else {
                    p.sendMessage(plugin.prefixRed + "§cDiesen Befehl kannst du nur im Editor nutzen!");
                }
            } else {
                p.sendMessage(plugin.prefixRed + "§cDu bist nicht in Jumpworld");
            }
        }
        // Returning true for every sender keeps Bukkit from printing the usage text; a non-player
        // sender gets no reply at all.
        return true;
    }
}
