// Stand-in for the host server: a player's 36 slots (0-8 hotbar), armour (getItem 36-39: boots to helmet) and held slot.
package standin;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int held;

	public StandInPlayerInventory(Player owner) {
		super(owner, 36, "container.inventory");
	}

	@Override
	public ItemStack getItem(int index) {
		return index >= 36 ? armor[index - 36] : super.getItem(index);
	}

	@Override
	public void setItem(int index, ItemStack item) {
		if (index >= 36) {
			armor[index - 36] = item == null || item.getTypeId() == 0 ? null : item.clone();
		} else {
			super.setItem(index, item);
		}
	}

	@Override
	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		if (items != null && items.length > 4) {
			throw new IllegalArgumentException("Invalid armor size; expected 4 or less");
		}
		for (int i = 0; i < 4; i++) {
			setItem(36 + i, items != null && i < items.length ? items[i] : null);
		}
	}

	@Override
	public void setBoots(ItemStack item) {
		setItem(36, item);
	}

	@Override
	public void setLeggings(ItemStack item) {
		setItem(37, item);
	}

	@Override
	public void setChestplate(ItemStack item) {
		setItem(38, item);
	}

	@Override
	public void setHelmet(ItemStack item) {
		setItem(39, item);
	}

	@Override
	public ItemStack getItemInHand() {
		return getItem(held);
	}

	public void setItemInHand(ItemStack item) {
		setItem(held, item);
	}

	public int getHeldItemSlot() {
		return held;
	}

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) {
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		}
		held = slot;
	}
}
