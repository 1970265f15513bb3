// Stand-in for the Bukkit API: an event about an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
	private final InventoryView view;

	public InventoryEvent(InventoryView view) {
		this.view = view;
	}

	public InventoryView getView() {
		return view;
	}

	/** The top inventory of the view. */
	public Inventory getInventory() {
		return view.getTopInventory();
	}
}
