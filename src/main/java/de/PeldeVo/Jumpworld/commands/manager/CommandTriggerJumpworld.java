package de.PeldeVo.Jumpworld.commands.manager;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by Command_Manager for every command a player types. getCMD is the word after the first
 * slash ("pos1" for /pos1, "/pos1" for //pos1), getArgs the words after it. Cancelling it
 * cancels the typed command.
 */
public class CommandTriggerJumpworld extends Event implements Cancellable {

	/**
	 * Bukkit looks up an event's listeners through the static getHandlerList, so it and
	 * getHandlers must return this one shared list.
	 */
	private static final HandlerList handlers = new HandlerList();

	private Player player;
	private String cmd;
	private String[] args;
	private boolean cancelled = false;

	public CommandTriggerJumpworld(Player player, String cmd, String[] args) {
		this.player = player;
		this.cmd = cmd;
		this.args = args;
	}

	public Player getPlayer() {
		return player;
	}

	public String getCMD() {
		return cmd;
	}

	public String[] getArgs() {
		// The array is returned as stored, so a listener that changes it changes what later
		// listeners see.
		return args;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

}
