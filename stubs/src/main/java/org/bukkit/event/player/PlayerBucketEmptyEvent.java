// Stand-in for the Bukkit API: a player empties a bucket (never fired by the stand-in's console).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PlayerBucketEmptyEvent extends PlayerEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Block blockClicked;
	private final BlockFace blockFace;
	private boolean cancelled;

	public PlayerBucketEmptyEvent(Player player, Block blockClicked, BlockFace blockFace) {
		super(player);
		this.blockClicked = blockClicked;
		this.blockFace = blockFace;
	}

	public Block getBlockClicked() {
		return blockClicked;
	}

	public BlockFace getBlockFace() {
		return blockFace;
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
