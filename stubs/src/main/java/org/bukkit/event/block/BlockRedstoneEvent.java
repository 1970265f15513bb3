// Stand-in for the Bukkit API: a redstone current changes (never fired by the stand-in).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.HandlerList;

public class BlockRedstoneEvent extends BlockEvent {
	private static final HandlerList handlers = new HandlerList();
	private int newCurrent;

	public BlockRedstoneEvent(Block block, int newCurrent) {
		super(block);
		this.newCurrent = newCurrent;
	}

	public void setNewCurrent(int newCurrent) {
		this.newCurrent = newCurrent;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
