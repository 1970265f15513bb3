// Stand-in for the Bukkit API: what a player sees: the top inventory above their own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
	private final Inventory top;
	private final Inventory bottom;
	private final HumanEntity player;

	public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
		this.top = top;
		this.bottom = bottom;
		this.player = player;
	}

	public Inventory getTopInventory() {
		return top;
	}

	public Inventory getBottomInventory() {
		return bottom;
	}

	public HumanEntity getPlayer() {
		return player;
	}

	public String getTitle() {
		return top.getTitle();
	}

	/** Raw slots count the top inventory first, then the player's main rows, then the hotbar. */
	public int countSlots() {
		return top.getSize() + 36;
	}

	public Inventory getInventory(int rawSlot) {
		if (rawSlot < 0 || rawSlot >= countSlots()) {
			return null;
		}
		return rawSlot < top.getSize() ? top : bottom;
	}

	public int convertSlot(int rawSlot) {
		if (rawSlot < top.getSize()) {
			return rawSlot;
		}
		int i = rawSlot - top.getSize();
		return i < 27 ? i + 9 : i - 27;
	}
}
