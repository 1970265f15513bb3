// Stand-in for the Bukkit API: a stack of items with numeric type id, durability (data), amount and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class ItemStack implements Cloneable {
	private int typeId;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this(type.getId(), amount, damage);
	}

	public ItemStack(int type) {
		this(type, 1);
	}

	public ItemStack(int type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(int type, int amount, short damage) {
		this.typeId = type;
		this.amount = amount;
		this.durability = damage;
	}

	/** Null for ids the stand-in's Material does not name. */
	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int type) {
		this.typeId = type;
		if (meta != null) {
			meta = metaFor(type, meta);
		}
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/** A copy of the meta, of the kind that fits the type (book, leather armour or plain). */
	public ItemMeta getItemMeta() {
		// For type id 0 this returns a plain meta, unlike Bukkit, which gives null for air.
		return meta == null ? metaFor(typeId, null) : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && !meta.isEmpty();
	}

	/** Stores a copy; null clears the meta. */
	public boolean setItemMeta(ItemMeta itemMeta) {
		if (itemMeta == null) {
			meta = null;
			return true;
		}
		if (typeId == 0) {
			return false;
		}
		meta = metaFor(typeId, itemMeta);
		return true;
	}

	private static ItemMeta metaFor(int typeId, ItemMeta from) {
		ItemMeta m;
		if (typeId == 386 || typeId == 387) {
			m = new BookMeta();
		} else if (typeId >= 298 && typeId <= 301) {
			m = new LeatherArmorMeta();
		} else {
			m = new ItemMeta();
		}
		if (from != null) {
			m.copyFrom(from);
		}
		return m;
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		ItemMeta m = getItemMeta();
		m.addEnchant(ench, level, true);
		setItemMeta(m);
	}

	public int removeEnchantment(Enchantment ench) {
		int level = getEnchantmentLevel(ench);
		if (meta != null) {
			meta.removeEnchant(ench);
		}
		return level;
	}

	public int getEnchantmentLevel(Enchantment ench) {
		return meta == null ? 0 : meta.getEnchantLevel(ench);
	}

	/** Same type, durability and meta; the amount may differ. */
	public boolean isSimilar(ItemStack o) {
		if (o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}
		ItemMeta a = hasItemMeta() ? meta : null;
		ItemMeta b = o.hasItemMeta() ? o.meta : null;
		return typeId == o.typeId && durability == o.durability && (a == null ? b == null : a.equals(b));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
	}

	@Override
	public int hashCode() {
		// Leaves the meta out, unlike Bukkit's, so stacks that differ only in meta share a hash.
		return (typeId * 31 + durability) * 31 + amount;
	}

	@Override
	public ItemStack clone() {
		ItemStack s = new ItemStack(typeId, amount, durability);
		s.meta = meta == null ? null : meta.clone();
		return s;
	}

	@Override
	public String toString() {
		Material m = getType();
		return "ItemStack{" + (m == null ? String.valueOf(typeId) : m.name()) + ":" + durability + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
	}
}
