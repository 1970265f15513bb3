/*
 * Handles the leave command for a player in Jumpworld, choosing the exit path from the player's
 * current state. A player still loading a jump and run is only removed from that id's entry in the
 * plugin's loading map. A player who is jumping, building or walking through is removed from the
 * id's JnRMgr, then reset to the lobby state and sent to the main spawn with the lobby items.
 * Other states, non-players and players outside Jumpworld only get a message.
 */
package de.PeldeVo.Jumpworld.commands.variable;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.manager.ItemMgr;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Leave_CMD implements CommandExecutor{

    private Main plugin;

    public Leave_CMD(Main plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if (sender instanceof Player) {
            Player p = (Player)sender;
            if (plugin.inJumpWorld.contains(p)){
                // Loading path: the jump and run id is looked up in plugin.loading, and the player
                // is removed from that load manager by UUID rather than by Player object.
                if (Main.instance.getJWPlayer(p).getpState() == PlayerState.LOADJUMP){
                    if (Main.instance.getJWPlayer(p).getPlayerJumpAndRun() != null) {
                        String id = Main.instance.getJWPlayer(p).getPlayerJumpAndRun();
                        if (plugin.loading.containsKey(id)) {
                            JumpAndRunLoadMgr mgr = plugin.loading.get(id);
                            mgr.removePlayer(p.getUniqueId());
                        } else
                            p.sendMessage(plugin.prefixRed + "Error...");
                    } else
                        p.sendMessage(plugin.prefixRed + "Du lädst im moment kein Jump and Run! (Nutze /hub oder /l, um in die Lobby zu kommen)");
                } else {
                    // Active path covers exactly three states; any other state, such as LOBBY or
                    // TESTMODE, falls through to the "not loading" message.
                    if (Main.instance.getJWPlayer(p).getpState() == PlayerState.INJUMP || Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD || Main.instance.getJWPlayer(p).getpState() == PlayerState.WALKTHROUG) {
                        String ID = Main.instance.getJWPlayer(p).getPlayerJumpAndRun();
                        JnRMgr mgr = plugin.jumpMgr.get(ID);
                        mgr.removePlayer(p);

                        // The state is set back to LOBBY and both stored locations and the freeze
                        // value are cleared before the teleport, so later handlers that check the
                        // state already see a lobby player.
                        Main.instance.getJWPlayer(p).setpState(PlayerState.LOBBY);
                        Main.instance.getJWPlayer(p).setLocation1(null);
                        Main.instance.getJWPlayer(p).setLocation2(null);
                        Main.instance.getJWPlayer(p).setFreeze(null);

                        MainCommand.teleportMainSpawn(p);

                        ItemMgr.getLobbyItems(p);
                    } else
                        p.sendMessage(plugin.prefixRed + "Du lädst im moment kein Jump and Run! (Nutze /hub oder /l, um in die Lobby zu kommen)");
                }
            } else {
                p.sendMessage("§cDu bist nicht in Jumpworld!");
            }
        } else
            sender.sendMessage("§cDu bist kein Spieler!");
        // Returns true on every path, so Bukkit never prints the command's usage text; errors
        // reach the player only as chat messages.
        return true;
    }
}
