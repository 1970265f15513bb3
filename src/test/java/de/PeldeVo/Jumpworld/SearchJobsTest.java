/*
 * Drives the search mask and the result pages through Bob's inventory clicks, and checks the
 * filter clamps and the paging of Database.getMaps. The class setup creates 61 public jump'n'runs
 * with set publish times. Sorted newest first, they run Lauf 60 down to Lauf 01, then Bobs Turm.
 * s60 gets play stats, a rating and Bob's play data so its lore can be checked. Tests share Bob's
 * open inventory and his filter, and each ends by going back to the mask or closing the inventory.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.FilterSettings;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

/** J30 search mask, J31 result pages, the mask's clamps and the paging of getMaps and of the pages. */
public class SearchJobsTest extends ServerTestBase {

	/** Lauf 01 (oldest) .. Lauf 60 (newest) by Alice, then Bobs Turm by Bob, oldest of all. */
	@BeforeClass
	public static void jumpAndRuns() throws Exception {
		// Creates base map Base1 from the default world, with the name, description and item the
		// menus show.
		run("join Alice", "op Alice", "join Bob", "op Bob", "wait 2", "Alice /jw setLobby", "Alice /jw setExit",
				"Alice /jw createPreset world Base1", "Alice /jw presetsetting Base1 Name Basis",
				"Alice /jw presetsetting Base1 Desc Leer", "Alice /jw presetsetting Base1 Item 2");
		long now = System.currentTimeMillis();
		for(int i = 1; i <= 61; i++) {
			String id = "s" + i;
			Database.addJump(id, "[]", Bukkit.getPlayer(i == 61 ? "Bob" : "Alice"), "Base1");
			Database.setName(id, i == 61 ? "Bobs Turm" : String.format("Lauf %02d", i));
			Database.setPublic(id, true);
			PreparedStatement ps = Database.getSQLConnection().prepareStatement("UPDATE Jumps SET PublishTime = ? WHERE ID = ?");
			// Alice's runs are published a tenth of a second apart within the last minute, s1
			// oldest. s61 is an hour old, so it is the oldest of all.
			ps.setLong(1, i == 61 ? now - 3600000L : now - 60000L + i * 100);
			ps.setString(2, id);
			ps.executeUpdate();
			ps.close();
		}
		// These give the lore checked later: 4 plays of which 1 succeeded (25%), and an average of
		// 125 shown as 02:05.
		Database.updateJnRStats("s60", 0, 4);
		Database.updateJnRStats("s60", 1, 1);
		Database.setAvergeStats("s60", 0, 125);
		Database.addRating("s60", 4, 3, 5, null);
		// Bob's play data on s60: five minutes ago, time 70 shown as 01:10, and 3 fails.
		User_Database.setJumpData(Bukkit.getPlayer("Bob").getUniqueId(), "s60", System.currentTimeMillis() - 5 * 60000L, 70, 3);
		// Selects Bob's hotbar slot 1 so later right-clicks use that item.
		run("wait 1", "Alice /jw toggle", "Bob /jw toggle", "Bob slot 1");
	}

	private static Inventory open(String player) {
		return Bukkit.getPlayer(player).getOpenInventory().getTopInventory();
	}

	/**
	 * Display name of the item in that slot of Bob's open inventory, with colour codes removed, or
	 * null for an empty slot.
	 */
	private static String name(int slot) {
		ItemStack item = open("Bob").getItem(slot);
		return item == null ? null : item.getItemMeta().getDisplayName().replaceAll("§.", "");
	}

	/** The lore of that slot of Bob's open inventory, as "show" prints it. */
	private static String lore(int slot) {
		// Only lines after the open-inventory header count. Earlier lines can carry the same slot
		// numbers.
		boolean top = false;
		for(String line : run("Bob show")) {
			top |= line.startsWith("  open inventory:");
			if(top && line.startsWith("    " + slot + ": ") && line.contains(" lore=[")) {
				// 7 is the length of " lore=["; lore lines come joined by |, as the assertions
				// below expect.
				return line.substring(line.indexOf(" lore=[") + 7).replaceAll("§.", "");
			}
		}
		return null;
	}

	@Test
	public void searchMaskFilters() {
		run("Bob right", "Bob click 2");
		assertEquals("Jump'n'Run suchen§a", open("Bob").getTitle());
		assertEquals("Aktiviert", name(11));
		run("Bob click 31", "wait 2");
		assertEquals("Bobs Turm", name(0));
		assertNull(name(1));
		run("Bob click 0 right", "Bob click 0", "Bob click 6", "Bob click 31", "wait 2");
		assertTrue(lore(26).startsWith("0 Ergebniss(e)"));
		List<String> out = said(run("Bob click 0 right", "Bob click 4", "Bob click 8"), "Bob");
		assertContains(out, "Gebe nun einen Namen ein");
		// The name filter is taken from Bob's next chat line; "name:bob" leaves only Bobs Turm.
		out = said(run("Bob chat name:bob", "wait 1"), "Bob");
		assertContains(out, "Namensfilter auf \"name:bob\" gesetzt!");
		assertEquals("Nach Namen filtern: name:bob", name(8));
		run("Bob click 31", "wait 2");
		assertEquals("Bobs Turm", name(0));
		assertTrue(lore(26).startsWith("1 Ergebniss(e)"));
		// A plain text filter of "07" finds Lauf 07.
		run("Bob click 0 right", "Bob click 8", "Bob chat 07", "wait 1");
		run("Bob click 31", "wait 2");
		assertEquals("Lauf 07", name(0));
		out = said(run("Bob click 0 right", "Bob click 8 right"), "Bob");
		assertContains(out, "Filter zurückgesetzt");
		run("Bob click 28", "Bob click 31", "wait 2");
		assertEquals("Lauf 60", name(0));
		assertNull(name(1));
		// Returns to the mask, clicks 27 and closes the inventory, so the next test starts from
		// the hotbar.
		run("Bob click 0 right", "Bob click 27", "Bob close");
	}

	@Test
	public void resultPagesScrollShowAndLoad() {
		run("Bob right", "Bob click 31", "wait 2");
		assertEquals("Jump and Runs§a", open("Bob").getTitle());
		// Results fill rows of eight, newest first, and column 8 holds the controls. Slots 0 to 7
		// show Lauf 60 to 53, slot 9 continues with Lauf 52, and slot 52 is entry 47 of 48, Lauf
		// 13. Slot 53 scrolls down.
		assertEquals("Lauf 60", name(0));
		assertEquals("Lauf 53", name(7));
		assertEquals("Lauf 52", name(9));
		assertEquals("Lauf 13", name(52));
		assertEquals("Runter", name(53));
		assertTrue(lore(26).startsWith("61 Ergebniss(e)"));
		String lore = lore(0);
		assertTrue(lore, lore.contains("von: Alice|● ID: s60"));
		assertTrue(lore, lore.contains("4 mal Gespielt, davon|● 1 mal erfolgreich (25%)|● ø-Zeit: 02:05"));
		assertTrue(lore, lore.contains("4.00 ●●●●●●●●●●●●●●● Gesamt (1)"));
		assertTrue(lore, lore.contains("✦ Vor 5 Minuten zuletzt gespielt|✦ 01:10 - 3 Fails"));
		// One click on 53 moves down one row of eight, so Lauf 52 comes first and slot 8 shows
		// Hoch.
		run("Bob click 53", "wait 2");
		assertEquals("Lauf 52", name(0));
		assertEquals("Hoch", name(8));
		// Shift on Runter jumps to the last row. 61 entries put it at index 56, Lauf 04, so the
		// page lists Lauf 04 to 01 and Bobs Turm.
		run("Bob click 53 shift", "wait 2");
		assertEquals("Lauf 04", name(0));
		assertEquals("Bobs Turm", name(4));
		assertNull(name(5));
		// On the last page slot 53 holds an item with an empty name instead of Runter.
		assertEquals("", name(53));
		// Shift on Hoch moves up six rows, 48 entries: from index 56 to 8 (Lauf 52), then from 8,
		// held at 0 (Lauf 60).
		run("Bob click 8 shift", "wait 2");
		assertEquals("Lauf 52", name(0));
		run("Bob click 8 shift", "wait 2");
		assertEquals("Lauf 60", name(0));
		run("Bob click 53", "wait 2");
		assertEquals("Lauf 52", name(0));
		run("Bob click 0 right");
		assertEquals("Jump'n'Run suchen§a", open("Bob").getTitle());
		// Clicking result 0 loads s60 and sends Bob there; the 300 ticks give the loader time.
		run("Bob click 31", "wait 2", "Bob click 0", "wait 300");
		Player bob = Bukkit.getPlayer("Bob");
		assertEquals("JW-Generated-Worlds/s60", bob.getWorld().getName());
		// With s60 already loaded, 5 ticks are enough for Alice to arrive.
		run("Alice slot 1", "Alice right", "Alice click 31", "wait 2", "Alice click 0", "wait 5");
		assertEquals("JW-Generated-Worlds/s60", Bukkit.getPlayer("Alice").getWorld().getName());
		run("Alice /leave", "Bob /leave", "wait 20");
	}

	@Test
	public void maskClampsTimeSpanAndRating() {
		run("Bob right");
		// The filter object belongs to Bob's player object. Setting it directly puts values next
		// to the limits before the clicks.
		FilterSettings filter = Main.instance.getJWPlayer(Bukkit.getPlayer("Bob")).getSearchFilter();
		// Slot 25 raises the time span by 1, or 10 with shift, up to 60. Slot 43 lowers it, down
		// to 0. Slot 34 shows it, with a stack size equal to the value: 55 + 10 is held at 60, and
		// 5 − 10 at 0.
		run("Bob click 25");
		assertEquals(1, filter.getTimeSpanFilter());
		assertEquals("Zeitspanne: Ein Tag", name(34));
		filter.setTimeSpanFilter(55);
		run("Bob click 25 shift");
		assertEquals(60, filter.getTimeSpanFilter());
		run("Bob click 25");
		assertEquals(60, filter.getTimeSpanFilter());
		assertEquals(60, open("Bob").getItem(34).getAmount());
		run("Bob click 43");
		assertEquals(59, filter.getTimeSpanFilter());
		filter.setTimeSpanFilter(5);
		run("Bob click 43 shift");
		assertEquals(0, filter.getTimeSpanFilter());
		assertEquals("Zeitspanne: Keine Begrenzung", name(34));
		// The rating filter works in tenths from 0 to 50, with slot 26 raising and 44 lowering: 45
		// + 10 is held at 50. 49 shows as 4.9 with a stack size of 4.
		run("Bob click 26 shift");
		assertEquals(10, filter.getMinRatingFilter());
		filter.setMinRatingFilter(45);
		run("Bob click 26 shift");
		assertEquals(50, filter.getMinRatingFilter());
		run("Bob click 26");
		assertEquals(50, filter.getMinRatingFilter());
		run("Bob click 44");
		assertEquals(49, filter.getMinRatingFilter());
		assertEquals("Minimale Bewertung: 4.9", name(35));
		assertEquals(4, open("Bob").getItem(35).getAmount());
		filter.setMinRatingFilter(1);
		run("Bob click 44");
		assertEquals(0, filter.getMinRatingFilter());
		run("Bob close");
	}

	@Test
	public void getMapsPagesByRowsOfEight() {
		// A fresh filter counts all 61. Page 0 returns 49 entries, one more than six rows of
		// eight. Page 2 starts at row 2, index 16, which is s44, and holds the remaining 61 − 16 =
		// 45 entries down to s61.
		FilterSettings filter = new FilterSettings(Bukkit.getPlayer("Bob"));
		assertEquals(61, Database.getSize(filter, Bukkit.getPlayer("Bob")));
		assertEquals(49, Database.getMaps(0, filter, Bukkit.getPlayer("Bob")).size());
		List<String[]> page = Database.getMaps(2, filter, Bukkit.getPlayer("Bob"));
		assertEquals(45, page.size());
		assertEquals("s44", page.get(0)[0]);
		assertEquals("s61", page.get(44)[0]);
	}
}
