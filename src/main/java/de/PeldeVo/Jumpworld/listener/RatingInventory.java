package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The rating menu: 1 to 5 for creativity, jumps and appearance, then confirm. Rows 0 to 2 hold
 * the categories (choices in columns 3 to 7), slot 31 the confirm button. Registers itself on
 * construction.
 */
public class RatingInventory implements Listener {

	/**
	 * Static because the static openRatingInventory needs the prefixes; the constructor sets it,
	 * so it must run before any menu opens.
	 */
	private static Main plugin;

	/**
	 * The jump'n'run each player is rating, and his choices so far (0 = not chosen yet).
	 */
	private static HashMap<UUID, String> ratingID = new HashMap<UUID, String>();
	/**
	 * Entries are removed only on confirm; a menu closed otherwise keeps them until the next
	 * openRatingInventory overwrites them.
	 */
	private static HashMap<UUID, int[]> ratings = new HashMap<UUID, int[]>();

	public RatingInventory(Main plugin) {
		RatingInventory.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	public static void openRatingInventory(Player p, String ID) {
		// onClick recognises this menu by the exact title, trailing §a included.
		Inventory inv = Bukkit.createInventory(null, 9*4, "Jump and Run bewerten§a");
		ratingID.put(p.getUniqueId(), ID);
		ratings.put(p.getUniqueId(), new int[] {0, 0, 0});
		inv.setItem(1, new ItemBuilder(Material.NETHER_STAR, 0, 1, "§6Kreativität", null).build());
		inv.setItem(10, new ItemBuilder(Material.LEATHER_BOOTS, 0, 1, "§6Sprünge", null).build());
		inv.setItem(19, new ItemBuilder(Material.SAPLING, 0, 1, "§6Optik", null).build());
		inv.setItem(31, new ItemBuilder(Material.STAINED_CLAY, 5, 1, "§aBewertung abschicken", null).build());
		fillChoices(inv, ratings.get(p.getUniqueId()));
		p.openInventory(inv);
	}

	/**
	 * Yellow panes up to the chosen value, grey panes above it; the pane's amount is its value.
	 */
	private static void fillChoices(Inventory inv, int[] rating) {
		for(int row = 0; row < 3; row++) {
			for(int value = 1; value <= 5; value++) {
				int color = 7;
				if(value <= rating[row]) {
					color = 4;
				}
				// Slot is row*9 + 2 + value, e.g. creativity 1 is slot 3 and appearance 5 is slot
				// 25.
				inv.setItem(row*9 + 2 + value, new ItemBuilder(Material.STAINED_GLASS_PANE, color, value, "§6" + value + " §7von §65", null).build());
			}
		}
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if(e.getInventory() != null && e.getInventory().getName().equalsIgnoreCase("Jump and Run bewerten§a")) {
			// The whole view is cancelled, the player's own inventory too, so no item moves into
			// or out of the menu.
			e.setCancelled(true);
			// Clicks in the player's own inventory stop here after being cancelled.
			if(e.getClickedInventory() == null || !e.getClickedInventory().getName().equalsIgnoreCase("Jump and Run bewerten§a")) {
				return;
			}
			Player p = (Player) e.getWhoClicked();
			UUID uuid = p.getUniqueId();
			if(!ratingID.containsKey(uuid)) {
				// Without a rating record there is nothing to store to, so the menu is closed.
				p.closeInventory();
				return;
			}
			int slot = e.getSlot();
			// Column 3 to 7 of rows 0 to 2 picks 1 to 5 in that row's category.
			if(slot / 9 <= 2 && slot % 9 >= 3 && slot % 9 <= 7) {
				// The column minus 2 is the value: slot 14 is row 1 (jumps), column 5, value 3.
				ratings.get(uuid)[slot / 9] = slot % 9 - 2;
				fillChoices(e.getClickedInventory(), ratings.get(uuid));
			} else if(slot == 31) {
				final int[] rating = ratings.get(uuid);
				// 0 means not chosen; the menu stays open until all three are set.
				if(rating[0] == 0 || rating[1] == 0 || rating[2] == 0) {
					p.sendMessage(plugin.prefixRed + "§cBitte bewerte alle drei Kategorien!");
					return;
				}
				final String ID = ratingID.get(uuid);
				// The task below works on the local ID and rating, so the maps can be cleared at
				// once.
				ratingID.remove(uuid);
				ratings.remove(uuid);
				p.closeInventory();
				// The database work runs off the main thread; the thanks message does not wait for
				// it.
				new BukkitRunnable() {
					public void run() {
						// The earlier rating is read before it is replaced, so the averages take
						// it out again instead of counting the player twice.
						String oldRating = User_Database.getRatingsJnR(uuid, ID);
						User_Database.setRating(uuid, ID, rating[0], rating[1], rating[2]);
						Database.addRating(ID, rating[0], rating[1], rating[2], oldRating);
					}
				}.runTaskAsynchronously(plugin);
				p.sendMessage(plugin.prefixGreen + "Danke für deine Bewertung!");
			}
		}
	}

	@EventHandler
	public void onItem(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getItem() != null && e.getItem().getType() == Material.PRISMARINE_CRYSTALS) {
				if(e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName()) {
					if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Jump and Run bewerten")) {
						if(plugin.inJumpWorld.contains(e.getPlayer())) {
							// Only a normal run is rated; a walk-through is the creator's own test.
							if(Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.INJUMP && Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() != null) {
								e.setCancelled(true);
								openRatingInventory(e.getPlayer(), Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun());
							}
						}
					}
				}
			}
		}
	}

}
