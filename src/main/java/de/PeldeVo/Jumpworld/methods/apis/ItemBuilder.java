/*
 * Builds a Bukkit ItemStack once, from either a Material or a numeric item id, then reapplies a
 * display name and colour-translated lore to it. Both constructors end by calling rebuild, so
 * stack is set afterwards. build returns that same instance each time, with its amount reset.
 */
package de.PeldeVo.Jumpworld.methods.apis;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder
{
	private Material mat;
	private int id;
	private short subID;
	private int amount;
	private String display;
	private String lore;
	private ItemStack stack = null;

	public ItemBuilder(Material mat, int subID, int amount, String display, String lore)
	{
		this.mat = mat;
		this.subID = (short) subID;
		this.amount = amount;
		this.display = display;
		this.lore = lore;
		this.rebuild();

	}

	public ItemBuilder(int id, int subID, int amount, String display, String lore)
	{
		this.id = id;
		this.subID = (short) subID;
		this.amount = amount;
		this.display = display;
		this.lore = lore;
		this.rebuild();
	}

	public ItemStack build()
	{
		this.stack.setAmount(this.amount);
		return this.stack;
	}

	private void rebuild()
	{
		ItemStack stack = this.stack;
		if (this.stack == null)
		{
			if (this.mat == null)
			{
				// The numeric-id path is taken only when mat is null, as after the int
				// constructor; subID also becomes the durability.
				this.stack = new ItemStack(this.id, this.amount, this.subID);
				this.stack.setDurability(this.subID);
				stack = this.stack;
			} else
			{
				this.stack = new ItemStack(this.mat, this.amount, this.subID);
				this.stack.setDurability(this.subID);
				stack = this.stack;
			}
		}
		ItemMeta meta = stack.getItemMeta();
		if (this.display != null)
			meta.setDisplayName(this.display);
		// Lore is always replaced: a null lore gives an empty list, and text such as "&aA\nB"
		// becomes two lines with the & colour codes translated.
		ArrayList<String> LoreList = new ArrayList<String>();
		if (this.lore != null)
		{
			String[] Lines = ChatColor.translateAlternateColorCodes('&', this.lore).split("\n");
			for (int i = 0; i < Lines.length; i++)
			{
				LoreList.add(Lines[i]);
			}
		}
		meta.setLore(LoreList);
		stack.setItemMeta(meta);
		this.stack = stack;
	}

	public void applyEnchant(Enchantment ench, int lvl)
	{
		if (this.stack == null)
			this.rebuild();
		if (lvl <= 0)
		{
			this.stack.removeEnchantment(ench);
			return;
		}
		// addUnsafeEnchantment accepts levels above the normal maximum. The following rebuild
		// rereads the meta, so the enchantment is kept while name and lore are set again; the
		// removal branch returns without a rebuild.
		this.stack.addUnsafeEnchantment(ench, lvl);
		this.rebuild();
	}

	// NUR BEIM ABFRAGEN DES AKTUELLEN OBJEKTS VERWENDEN
	public int getEnchLevel(ItemStack stack, Enchantment ench)
	{
		if (this.stack == null)
			return 0;
		if (stack.hasItemMeta() && stack.getItemMeta().hasEnchants())
		{
			if (stack.getItemMeta().hasEnchant(ench))
			{
				return stack.getEnchantmentLevel(ench);
			}
		}
		return 0;
	}
}
