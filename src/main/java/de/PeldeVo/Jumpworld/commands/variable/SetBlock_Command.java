/*
 * Places the block held in the sender's hand directly below their feet while they edit a jump and
 * run in build mode. Each placed block is also added as a text entry to the plugin's toSave list
 * for that jump and run id. A gold pressure plate is handled as the goal: a new one is placed only
 * if the stored goal position no longer holds a gold plate, and the database goal location is then
 * moved to the new block. Held item types on the plugin's blocked list are refused.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetBlock_Command implements CommandExecutor{

    private Main plugin;

    public SetBlock_Command(Main plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if (sender instanceof Player) {
            Player p = (Player)sender;
            if (plugin.inJumpWorld.contains(p)){
                if (Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD){
                    if (Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null){
                        if (p.getItemInHand().getType().isBlock()) {
                            String id = Main.instance.getJWPlayer(p).getPlayerJumpAndRun();
                            // The target is the block one below the player's position; a player
                            // standing at y 64 gets the block at y 63. The location is cloned so
                            // the player's own location object is not changed.
                            Location loc = p.getLocation().clone().add(0, -1, 0);
                            // The blocked list is checked by numeric type id, so every data
                            // variant of a blocked type is refused.
                            if(Main.instance.getBlockedMats().contains(p.getItemInHand().getTypeId())){
                                p.sendMessage(Main.instance.prefixRed + "§cDiesen Block darfst du nicht setzten!");
                                return true;
                            }
                            // Only one goal is kept per jump and run, and its position is read
                            // from the database as a space separated "x y z" string.
                            if(p.getItemInHand().getType() == Material.GOLD_PLATE){
                                String location = Database.getSpecialLocs(id, "Goal");
                                int x = Integer.parseInt(location.split(" ")[0]);
                                int y = Integer.parseInt(location.split(" ")[1]);
                                int z = Integer.parseInt(location.split(" ")[2]);
                                World world = Bukkit.getWorld("JW-Generated-Worlds/" + id);
                                // If the stored goal is "10 64 -3" and a gold plate still stands
                                // there, nothing is placed and the player is told "10 64 -3". If
                                // the plate has been removed, x, y and z are overwritten with the
                                // new block's coordinates, and those are written back as the goal.
                                if(world.getBlockAt(x, y, z).getType() != Material.GOLD_PLATE) {
                                    x = loc.getBlockX();
                                    y = loc.getBlockY();
                                    z = loc.getBlockZ();

                                    loc.getBlock().setType(p.getItemInHand().getType());
                                    loc.getBlock().setData((byte) p.getItemInHand().getDurability());
                                    // Each entry has the form "x y z typeId data", for example "12
                                    // 63 5 <typeId> <data>". Type id and data are read back from
                                    // the block after it is set, so the entry records what the
                                    // world actually holds.
                                    plugin.toSave.get(id).add(loc.getBlockX()
                                            + " " + loc.getBlockY()
                                            + " " + loc.getBlockZ()
                                            + " " + loc.getBlock().getTypeId()
                                            + " " + loc.getBlock().getData());

                                    Database.setLoc(id, x + " " + y + " " + z, "Goal");
                                    p.sendMessage(plugin.prefixGreen + "Ziel gesetzt!");
                                } else {
                                    p.sendMessage(plugin.prefixRed + "§cDas Ziel befindet sich bei " + x + " " + y + " " + z);
                                }
                                return true;
                            }

                            // Ordinary blocks reach this point only after the blocked-list and
                            // goal checks. The held item's durability is applied as the block's
                            // data value, which keeps coloured or variant blocks intact.
                            loc.getBlock().setType(p.getItemInHand().getType());
                            loc.getBlock().setData((byte)p.getItemInHand().getDurability());
                            plugin.toSave.get(id).add(loc.getBlockX()
                                    + " " + loc.getBlockY()
                                    + " " + loc.getBlockZ()
                                    + " " + loc.getBlock().getTypeId()
                                    + " " + loc.getBlock().getData());
                        } else {
                            p.sendMessage(plugin.prefixRed + "Du hast keinen Platzierbaren Block in deiner Hand!");
                        }
                    } else {
                        p.sendMessage(plugin.prefixRed + "Du musst im Editor sein, um diesen Befehl nutzen zu können!");
                    }
                } else {
                    p.sendMessage(plugin.prefixRed + "Du musst im Editor sein, um diesen Befehl nutzen zu können!");
                }
            }  else {
                p.sendMessage(plugin.prefixRed + "Du musst im Editor sein, um diesen Befehl nutzen zu können!");
            }
        } else {
            sender.sendMessage(plugin.prefixRed + "§cDu musst ein Spieler sein, um diesen Cmd nutzten zu können!");
        }
        return true;
    }
}
