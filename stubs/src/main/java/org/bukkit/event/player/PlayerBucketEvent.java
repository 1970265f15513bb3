// Stand-in for the Bukkit API: what filling and emptying a bucket have in common.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public abstract class PlayerBucketEvent extends PlayerEvent implements Cancellable {
	private final Block blockClicked;
	private final BlockFace blockFace;
	private boolean cancelled;

	/**
	 * Unlike Bukkit, keeps no bucket material or item stack, so there is no getBucket or
	 * getItemStack.
	 */
	public PlayerBucketEvent(Player player, Block blockClicked, BlockFace blockFace) {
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
}
