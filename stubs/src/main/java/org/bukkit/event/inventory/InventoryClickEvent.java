// Stand-in for the Bukkit API: a player clicks a slot of an open inventory view (raw slots count the top inventory first).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final int rawSlot;
	private final boolean rightClick;
	private final boolean shiftClick;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot, boolean rightClick, boolean shiftClick) {
		super(view);
		this.rawSlot = rawSlot;
		this.rightClick = rightClick;
		this.shiftClick = shiftClick;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public boolean isRightClick() {
		return rightClick;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}

	/** The inventory the clicked slot belongs to, or null for a click outside the window. */
	public Inventory getClickedInventory() {
		return getView().getInventory(rawSlot);
	}

	/** The slot number within the clicked inventory. */
	public int getSlot() {
		return getView().convertSlot(rawSlot);
	}

	public ItemStack getCurrentItem() {
		Inventory inv = getClickedInventory();
		return inv == null ? null : inv.getItem(getSlot());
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
