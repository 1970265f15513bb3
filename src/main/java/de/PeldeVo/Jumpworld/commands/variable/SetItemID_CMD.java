/*
 * Sets the display item of the jump and run the sender is currently editing, using the item in
 * their hand. It applies only to a player in Jumpworld who is in build state and has a jump and
 * run id. The item is stored in the database as "typeId:durability" for that id. Each failed check
 * sends a message; a non-player sender gets no reply.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetItemID_CMD implements CommandExecutor{

    private Main plugin;

    public SetItemID_CMD(Main plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if (sender instanceof Player){
            Player p = (Player)sender;
            if (plugin.inJumpWorld.contains(p)){
                if (Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD){
                    if (Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null){
                        if (p.getInventory().getItemInHand() != null) {
                            // Type id 0 is the empty-hand (air) item, which cannot serve as a
                            // display item.
                            if(p.getInventory().getItemInHand().getTypeId() != 0) {
                                // Holding an item with type id 35 and durability 4, for example,
                                // stores "35:4". The durability keeps the variant, not just the
                                // base type.
                                Database.setItemID(Main.instance.getJWPlayer(p).getPlayerJumpAndRun(), p.getInventory().getItemInHand().getTypeId() + ":" + p.getInventory().getItemInHand().getDurability());
                                p.sendMessage(plugin.prefixGreen + "Item gesetzt!");
                            } else {
                                p.sendMessage(plugin.prefixRed + "§cDieses Item kann nicht verwendet werden!");
                            }
                        } else {
                            p.sendMessage(plugin.prefixRed + "§cDu musst ein Item in der Hand haben!");
                        }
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
        return true;
    }
}
