// Stand-in for the Bukkit API: a player fills a bucket.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerBucketFillEvent extends PlayerBucketEvent {
	private static final HandlerList handlers = new HandlerList();

	public PlayerBucketFillEvent(Player player, Block blockClicked, BlockFace blockFace) {
		super(player, blockClicked, blockFace);
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
