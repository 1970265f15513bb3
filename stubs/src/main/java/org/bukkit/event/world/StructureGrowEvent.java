// Stand-in for the Bukkit API: a tree or mushroom grows (never fired by the stand-in).
package org.bukkit.event.world;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class StructureGrowEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Location location;
	private final boolean bonemeal;
	private final List<BlockState> blocks;
	private boolean cancelled;

	/**
	 * Unlike Bukkit, keeps no tree species or player, so getSpecies and getPlayer are absent.
	 */
	public StructureGrowEvent(Location location, boolean bonemeal, List<BlockState> blocks) {
		this.location = location;
		this.bonemeal = bonemeal;
		this.blocks = blocks;
	}

	public List<BlockState> getBlocks() {
		return blocks;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean isFromBonemeal() {
		return bonemeal;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
