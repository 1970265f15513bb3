// Stand-in for the host server: a chest-like inventory with a title.
package standin;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {
	protected final ItemStack[] items;
	private final String title;
	private final InventoryHolder holder;

	public StandInInventory(InventoryHolder holder, int size, String title) {
		this.items = new ItemStack[size];
		this.holder = holder;
		this.title = title;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	/** Stores a copy, as a real server does; air or null empties the slot. */
	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getTypeId() == 0 ? null : item.clone();
	}

	/**
	 * In this stub, every id from 256 to 317 stacks to 1 and every other id to 64. A real server
	 * uses each material's own limit: sticks (280) stack to 64 and signs (323) to 16, for example.
	 */
	static int maxStack(ItemStack s) {
		int id = s.getTypeId();
		return id >= 256 && id <= 317 ? 1 : 64;
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int n = 0; n < add.length; n++) {
			ItemStack s = add[n].clone();
			int rest = s.getAmount();
			int max = maxStack(s);
			for (int i = 0; i < getSize() && rest > 0; i++) {
				ItemStack cur = items[i];
				if (cur != null && cur.isSimilar(s) && cur.getAmount() < max) {
					int put = Math.min(rest, max - cur.getAmount());
					cur.setAmount(cur.getAmount() + put);
					rest -= put;
				}
			}
			for (int i = 0; i < getSize() && rest > 0; i++) {
				if (items[i] == null) {
					ItemStack put = s.clone();
					put.setAmount(Math.min(rest, max));
					items[i] = put;
					rest -= put.getAmount();
				}
			}
			if (rest > 0) {
				ItemStack l = s.clone();
				l.setAmount(rest);
				left.put(n, l);
			}
		}
		return left;
	}

	@Override
	public ItemStack[] getContents() {
		return items.clone();
	}

	@Override
	public void setContents(ItemStack[] contents) {
		if (contents.length > getSize()) {
			throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
		}
		for (int i = 0; i < getSize(); i++) {
			setItem(i, i < contents.length ? contents[i] : null);
		}
	}

	@Override
	public void clear() {
		for (int i = 0; i < getSize(); i++) {
			items[i] = null;
		}
	}

	@Override
	public void clear(int index) {
		items[index] = null;
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}

}
