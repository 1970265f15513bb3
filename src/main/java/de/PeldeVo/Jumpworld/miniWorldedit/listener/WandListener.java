/*
 * Lets a player with the Jumpworld.speedBuild permission mark the two corners of a selection by
 * clicking blocks with the configured wand item. A left click stores position 1 and a right click
 * stores position 2 on that player's record. If the wand or the mini editor is switched off, the
 * player is told so and nothing is stored. Players not in BUILD state are ignored.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class WandListener implements Listener{
		
	@EventHandler
	public void onClick(PlayerInteractEvent e){
		
		if(e.getItem() != null){

			if(e.getPlayer().hasPermission("Jumpworld.speedBuild")){
				
				// The held item is compared by numeric type id, so wandId must hold the item's
				// numeric id.
				if(e.getItem().getTypeId() == Main.instance.wandId){
					
					if(!Main.instance.wandEnabled){
						e.getPlayer().sendMessage(Main.instance.prefixRed + "§cDie Worldedit Axt wurde deaktiviert!");
						return;
					}
					
					if(!Main.instance.miniWEEnabled){
						e.getPlayer().sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
						return;
					}
					
					// This check comes after the two enabled checks, so a disabled feature is
					// still reported to players outside BUILD state. Their click is left
					// uncancelled and behaves like a normal use of the item.
					if(Main.instance.getJWPlayer(e.getPlayer().getUniqueId()).getpState() != PlayerState.BUILD) return;
				
					if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
						Main.instance.getJWPlayer(e.getPlayer().getUniqueId()).setLocation2(e.getClickedBlock().getLocation());
						e.getPlayer().sendMessage(Main.instance.prefixBlue + "§6Position 2 §7gesetzt!");
						// Cancelling the event keeps the clicked block from being broken or used
						// while it is being selected.
						e.setCancelled(true);
					}else if(e.getAction() == Action.LEFT_CLICK_BLOCK){
						Main.instance.getJWPlayer(e.getPlayer().getUniqueId()).setLocation1(e.getClickedBlock().getLocation());
						e.getPlayer().sendMessage(Main.instance.prefixBlue + "§6Position 1 §7gesetzt!");
						e.setCancelled(true);
					}
					
				}
				
			}
			
		}
		
	}

}
