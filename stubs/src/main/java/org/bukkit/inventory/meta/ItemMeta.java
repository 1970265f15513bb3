// Stand-in for the Bukkit API: an item's display name, lore, enchantments, flags and unbreakable tag.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable;

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<String>(lore);
	}

	public boolean hasEnchants() {
		return !enchants.isEmpty();
	}

	public boolean hasEnchant(Enchantment ench) {
		return enchants.containsKey(ench);
	}

	public int getEnchantLevel(Enchantment ench) {
		Integer l = enchants.get(ench);
		return l == null ? 0 : l;
	}

	/**
	 * Stores any level and ignores ignoreLevelRestriction. When that flag is false, Bukkit rejects
	 * a level outside the enchantment's range and returns false.
	 */
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		Integer old = enchants.put(ench, level);
		return old == null || old != level;
	}

	public boolean removeEnchant(Enchantment ench) {
		return enchants.remove(ench) != null;
	}

	public void addItemFlags(ItemFlag... itemFlags) {
		flags.addAll(Arrays.asList(itemFlags));
	}

	public Spigot spigot() {
		return new Spigot();
	}

	/** Spigot's extras: the unbreakable tag. */
	public class Spigot {
		public void setUnbreakable(boolean value) {
			unbreakable = value;
		}

	}

	/** Used by the stand-in to convert between meta kinds. */
	public void copyFrom(ItemMeta o) {
		displayName = o.displayName;
		lore = o.lore == null ? null : new ArrayList<String>(o.lore);
		enchants = new LinkedHashMap<Enchantment, Integer>(o.enchants);
		flags = o.flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(o.flags);
		unbreakable = o.unbreakable;
	}

	public boolean isEmpty() {
		return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable;
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta m = (ItemMeta) super.clone();
			m.copyFrom(this);
			return m;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		ItemMeta o = (ItemMeta) obj;
		return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore) && enchants.equals(o.enchants) && flags.equals(o.flags)
				&& unbreakable == o.unbreakable;
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, enchants, flags, unbreakable);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (displayName != null) {
			b.append("name=\"").append(displayName).append("\"");
		}
		if (lore != null) {
			b.append(b.length() > 0 ? " " : "").append("lore=[").append(String.join("|", lore)).append("]");
		}
		if (!enchants.isEmpty()) {
			b.append(b.length() > 0 ? " " : "").append("ench=").append(enchants);
		}
		if (!flags.isEmpty()) {
			b.append(b.length() > 0 ? " " : "").append("flags=").append(flags);
		}
		if (unbreakable) {
			b.append(b.length() > 0 ? " " : "").append("unbreakable");
		}
		return b.toString();
	}
}
