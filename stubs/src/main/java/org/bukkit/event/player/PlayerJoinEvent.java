// Stand-in for the Bukkit API: a player joined.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	/**
	 * Final here, while Bukkit lets listeners change it through setJoinMessage.
	 */
	private final String joinMessage;

	public PlayerJoinEvent(Player player, String joinMessage) {
		super(player);
		this.joinMessage = joinMessage;
	}

	public String getJoinMessage() {
		return joinMessage;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
