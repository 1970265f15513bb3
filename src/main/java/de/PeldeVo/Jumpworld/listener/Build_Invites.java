/*
 * Turns player-on-player hits and sword right-clicks by jump-world players in the lobby state into
 * a build-team invitation system. A hit from a player holding a wooden or diamond sword is
 * cancelled and then, depending on invite lists stored on both players' JW player objects, accepts
 * a pending invite from the hit player, withdraws the hitter's own invite, or sends a new one.
 * Accepting makes the hitter a member of the hit player's team manager and clears all four invite
 * lists. Right-clicking with either sword toggles whether that player refuses invites.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.TeamMgr;
import de.PeldeVo.Jumpworld.methods.manager.ItemMgr;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class Build_Invites implements Listener {

	private Main plugin;

	public Build_Invites(Main plugin) {
		this.plugin = plugin;

		// The constructor registers itself, so constructing one instance is enough to enable both
		// handlers; a second instance would handle every event twice.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onInvite(EntityDamageByEntityEvent e) {
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			Player invited = (Player) e.getEntity();
			Player inviter = (Player) e.getDamager();

			UUID invitedID = invited.getUniqueId();
			UUID inviterID = inviter.getUniqueId();

			if (plugin.inJumpWorld.contains(inviter) && plugin.inJumpWorld.contains(invited)
					&& Main.instance.getJWPlayer(inviter).getpState() == PlayerState.LOBBY
					&& Main.instance.getJWPlayer(invited).getpState() == PlayerState.LOBBY) {
				// Damage between two lobby players in the jump world is cancelled whatever they
				// hold, so the sword checks below only decide whether an invite action follows.
				e.setCancelled(true);
				e.setDamage(0.0);

				if (inviter.getItemInHand().getType() == Material.DIAMOND_SWORD
						|| inviter.getItemInHand().getType() == Material.WOOD_SWORD) {

					// By operator precedence this reads: no player team, or a team manager whose
					// leader is the hitter; anyone else gets the not-leader message.
					if (Main.instance.getJWPlayer(inviterID).getPlayerTeam() == null || Main.instance.getJWPlayer(inviterID)
							.getTeammgr() != null
							&& Main.instance.getJWPlayer(inviterID).getTeammgr().getLeader().getUniqueId()
									.equals(inviterID)) {

						// The "already has a team" rejection applies only when the target has not
						// invited the hitter, so a pending invite from a teamed target can still
						// be accepted.
						if (Main.instance.getJWPlayer(inviterID).getChallangedBy() == null
								|| !Main.instance.getJWPlayer(inviterID).getChallangedBy().contains(invitedID)) {

							if (Main.instance.getJWPlayer(invitedID).getTeammgr() != null
									|| Main.instance.getJWPlayer(invitedID).getPlayerTeam() != null) {
								inviter.sendMessage(plugin.prefixRed + "§6" + invited.getDisplayName()
										+ " §7hat bereits ein Bauteam");

								return;
							}

						}

						// Branch order matters: accepting the target's pending invite wins, then
						// withdrawing one's own invite to the target, and only otherwise a new
						// invite is sent. Example: A hits B, so B's received list holds A; when B
						// later hits A, this branch adds B to A's team.
						if (Main.instance.getJWPlayer(inviterID).getChallangedBy() != null
								&& Main.instance.getJWPlayer(inviterID).getChallangedBy().contains(invitedID)) {
							if (Main.instance.getJWPlayer(invitedID).getTeammgr() == null) {
								// The hit player becomes leader of a fresh team manager when they
								// do not have one yet.
								Main.instance.getJWPlayer(invitedID).setTeammgr(new TeamMgr(invited, new ArrayList<UUID>()));
								Main.instance.getJWPlayer(invitedID).getTeammgr().addUser(inviterID);
							} else {
								Main.instance.getJWPlayer(invitedID).getTeammgr().addUser(inviterID);
							}

							// Resetting both players' sent and received lists drops every other
							// invite they had pending, not just this pair's.
							Main.instance.getJWPlayer(inviterID).setChallanged(new ArrayList<>());
							Main.instance.getJWPlayer(inviterID).setChallangedBy(new ArrayList<>());

							Main.instance.getJWPlayer(invitedID).setChallanged(new ArrayList<>());
							Main.instance.getJWPlayer(invitedID).setChallangedBy(new ArrayList<>());

							// The new member's team is recorded as the leader's UUID.
							Main.instance.getJWPlayer(inviterID).setPlayerTeam(invitedID);

							invited.sendMessage(plugin.prefixGreen + "§6" + inviter.getDisplayName()
									+ " §7hat die Baueinladung §aangenommen!");
							inviter.sendMessage(plugin.prefixGreen + "Du hast die Baueinladung von §6"
									+ invited.getDisplayName() + " §aangenommen!");
						} else if (Main.instance.getJWPlayer(inviterID).getChallanged() != null
								&& Main.instance.getJWPlayer(inviterID).getChallanged().contains(invitedID)) {
							if (Main.instance.getJWPlayer(inviterID).getChallanged() != null) {
								// Removing the entry on both sides keeps the sender's sent list
								// and the receiver's received list matching.
								Main.instance.getJWPlayer(inviterID).getChallanged().remove(invitedID);
							}

							if (Main.instance.getJWPlayer(invitedID).getChallangedBy() != null) {
								Main.instance.getJWPlayer(invitedID).getChallangedBy().remove(inviterID);
							}

							inviter.sendMessage(plugin.prefixBlue + "Du hast die Baueinladung gegenüber §6"
									+ invited.getDisplayName() + " §czurückgezogen");
							invited.sendMessage(plugin.prefixBlue + "§6" + inviter.getDisplayName()
									+ " §7hat seine Baueinladung §czurückgezogen");
						} else {

							// The refuse flag blocks only new invites; accepting and withdrawing
							// above still work for a refusing player.
							if (Main.instance.getJWPlayer(invitedID).isDontAcceptInvites()) {
								inviter.sendMessage(plugin.prefixRed + "Dieser Spieler nimmt keine Baueinladungen an!");
								return;
							}

							// The lists can be null until a player's first invite, so they are
							// created here before adding.
							if (Main.instance.getJWPlayer(inviterID).getChallanged() == null) {
								Main.instance.getJWPlayer(inviterID).setChallanged(new ArrayList<UUID>());
							}

							if (Main.instance.getJWPlayer(invitedID).getChallangedBy() == null) {
								Main.instance.getJWPlayer(invitedID).setChallangedBy(new ArrayList<UUID>());
							}

							// Both sides are updated together so the later accept and withdraw
							// checks find the pair from either direction.
							Main.instance.getJWPlayer(inviterID).getChallanged().add(invitedID);
							Main.instance.getJWPlayer(invitedID).getChallangedBy().add(inviterID);

							inviter.sendMessage(plugin.prefixBlue + "Du hast §6" + invited.getDisplayName()
									+ " §7eine Baueinladung gesendet.");
							invited.sendMessage(plugin.prefixBlue + "Du hast von §6" + inviter.getDisplayName()
									+ " §7eine Baueinladung erhalten.");
						}
					} else {
						inviter.sendMessage(plugin.prefixRed + "Du bist nicht der Leiter deines Bauteams!");			
					}
				}
			}
		}
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		// Only right-clicks on a block or into the air by a jump-world player in the lobby state
		// with a wooden or diamond sword in hand flip the refuse-invites flag.
		if (plugin.inJumpWorld.contains(e.getPlayer())) {
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK || e.getAction() == Action.RIGHT_CLICK_AIR) {
				
				Player p = e.getPlayer();	
				
				if(Main.instance.getJWPlayer(p.getUniqueId()).getpState() == PlayerState.LOBBY) {
					
					if(e.getItem() != null) {
						if(e.getItem().getType() == Material.WOOD_SWORD || e.getItem().getType() == Material.DIAMOND_SWORD) {
							if(Main.instance.getJWPlayer(p.getUniqueId()).isDontAcceptInvites()) {
								Main.instance.getJWPlayer(p.getUniqueId()).setDontAcceptInvites(false);
								// The sword item is updated after each change so it is refreshed
								// for the new flag value.
								ItemMgr.updateSword(p);
							} else {
								Main.instance.getJWPlayer(p.getUniqueId()).setDontAcceptInvites(true);
								ItemMgr.updateSword(p);
							}
						}	
					}
					
				}
			}
		}
	}
}
