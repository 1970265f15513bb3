// Stand-in for the Bukkit API: a player is leaving.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();
	/**
	 * Final here, while Bukkit lets listeners change it through setQuitMessage.
	 */
	private final String quitMessage;

	public PlayerQuitEvent(Player player, String quitMessage) {
		super(player);
		this.quitMessage = quitMessage;
	}

	public String getQuitMessage() {
		return quitMessage;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
