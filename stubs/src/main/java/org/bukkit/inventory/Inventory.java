// Stand-in for the Bukkit API: an inventory with a title (implemented by standin.StandInInventory).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	int getSize();

	String getName();

	String getTitle();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	void clear();

	void clear(int index);

	InventoryHolder getHolder();

}
