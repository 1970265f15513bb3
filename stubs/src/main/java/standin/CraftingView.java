// Stand-in for the host server: the view a player has with no inventory open: crafting grid (raw 0-4), armour (5-8), main rows (9-35), hotbar (36-44).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftingView extends InventoryView {
	public CraftingView(Inventory crafting, Inventory playerInv, HumanEntity player) {
		super(crafting, playerInv, player);
	}

	@Override
	public int countSlots() {
		return 45;
	}

	@Override
	public Inventory getInventory(int rawSlot) {
		if (rawSlot < 0 || rawSlot >= 45) {
			return null;
		}
		return rawSlot < 5 ? getTopInventory() : getBottomInventory();
	}

	@Override
	public int convertSlot(int rawSlot) {
		if (rawSlot < 5) {
			return rawSlot;
		}
		if (rawSlot < 9) {
			return 39 - (rawSlot - 5);
		}
		return rawSlot < 36 ? rawSlot : rawSlot - 36;
	}

	/** The raw slot of a player inventory slot (0-8 hotbar, 9-35 main, 36-39 boots to helmet). */
	public static int rawOf(int playerSlot) {
		if (playerSlot >= 36) {
			return 5 + (39 - playerSlot);
		}
		return playerSlot < 9 ? playerSlot + 36 : playerSlot;
	}
}
