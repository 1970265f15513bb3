/*
 * Checks saving of jump'n'runs. Leaving build mode stores one entry per position, holding the last
 * block placed there. The loader rebuilds special blocks from the stored string, and the
 * auto-saver saves only players in build mode and tells only them. Block lists are compared as the
 * exact string Database.getData returns, so entry order matters.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

/** J21 save and leave, J22 AutoSaver, and the save list rules of SaveJumpAndRun and MapLoader. */
public class SaveRulesTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		// Admin creates base map Wiese from base1; build picks it through the creator menu.
		makeBase();
	}

	/**
	 * Opens the creator menu from hotbar slot 2 and clicks slot 10, which loads the player's
	 * existing jump'n'run for editing.
	 */
	static void edit(String name) {
		run(name + " slot 2", name + " right", "wait 2", name + " click 10", "wait 10");
	}

	@Test
	public void saveAndLeaveKeepsNewestBlockPerPosition() {
		String id = build("Alice");
		// At 5 4 5 a block is placed, broken, then wool (35) placed. At 7 4 7 three blocks are
		// placed, stone last. A right-click with slot 8 saves and leaves.
		List<String> out = run("Alice give 1", "Alice give 35", "Alice slot 2", "Alice place 5 4 5", "Alice break 5 4 5", "Alice slot 3",
				"Alice place 5 4 5", "Alice slot 2", "Alice place 7 4 7", "Alice slot 3", "Alice place 7 4 7", "Alice slot 2", "Alice place 7 4 7",
				"Alice place 6 4 6", "Alice slot 8", "Alice right", "wait 5", "Alice show");
		// Only the newest block per position stays, in order of first placement: 5 4 5 keeps 35, 7
		// 4 7 keeps stone (1), then comes 6 4 6.
		assertEquals("[, 5 4 5 35 0 , 7 4 7 1 0 , 6 4 6 1 0 ]", Database.getData(id));
		Player p = Bukkit.getPlayer("Alice");
		assertEquals("world", p.getWorld().getName());
		assertEquals(PlayerState.LOBBY, Main.instance.getJWPlayer(p).getpState());
		assertContains(out, "2: FIREWORK_CHARGE(402):0 x1 name=\"§6Jump and Run bauen\"");
		// Leaving unloads the generated world and deletes its folder.
		assertNull(Bukkit.getWorld("JW-Generated-Worlds/" + id));
		assertFalse(new File("JW-Generated-Worlds/" + id).exists());
		assertFalse(Main.instance.Loaded.contains(id));
		// loaded again for editing, the blocks stand and a second save changes nothing
		edit("Alice");
		// A second save with no changes must leave the stored string identical.
		out = run("block JW-Generated-Worlds/" + id + " 5 4 5", "block JW-Generated-Worlds/" + id + " 7 4 7", "Alice slot 8", "Alice right", "wait 5");
		assertContains(out, "5 4 5: id=35");
		assertContains(out, "7 4 7: id=1 ");
		assertEquals("[, 5 4 5 35 0 , 7 4 7 1 0 , 6 4 6 1 0 ]", Database.getData(id));
	}

	@Test
	public void loaderRestoresSignsDoorsBannersPlantsAndGravityBlocks() {
		String id = build("Bob");
		run("Bob slot 8", "Bob right", "wait 5");
		// Stores a hand-written block list: a sign with escaped text lines, a lower door half, a
		// banner with an extra colour field, a double plant, sand at 3 10 3, gravel at 4 4 4 and a
		// short trailing entry.
		Database.setJump(id, "[, 6 4 5 63 0 \"Start%E%%KLA%1%KLZ%\" \"%´´%hi%´´%%E%%EKLA%x%EKLZ%\" \"\" \"\", 11 4 5 64 4 , 10 4 5 176 3 14 , "
				+ "12 4 5 175 2 , 3 10 3 12 0 , 4 4 4 13 0 , 1 2 ]", null);
		run("Bob slot 2", "Bob right", "wait 2", "Bob click 10");
		boolean barrier = false;
		// Polls every tick for 20 ticks because the barrier under the sand at 3 9 3 stands only
		// while loading. Afterwards 3 9 3 is air.
		for(int t = 0; t < 20; t++) {
			run("wait 1");
			World w = Bukkit.getWorld("JW-Generated-Worlds/" + id);
			// Block id 166 is the barrier. The world is null until it is created.
			barrier |= w != null && w.getBlockAt(3, 9, 3).getTypeId() == 166;
		}
		assertTrue(barrier);
		String w = "block JW-Generated-Worlds/" + id;
		List<String> out = run(w + " 6 4 5", w + " 11 4 5", w + " 11 5 5", w + " 10 4 5", w + " 12 4 5", w + " 12 5 5", w + " 3 10 3", w + " 3 9 3",
				w + " 4 4 4", w + " 4 3 4");
		// The escaped sign text must come back as these four lines.
		assertContains(out, "6 4 5: id=63 (SIGN_POST) data=0 lines=[Start (1)|\"hi\" [x]||]");
		assertContains(out, "11 4 5: id=64 (WOODEN_DOOR) data=4");
		// The upper door half appears with data 8 above the stored lower half. The double plant
		// likewise gets data 10 above its data 2.
		assertContains(out, "11 5 5: id=64 (WOODEN_DOOR) data=8");
		assertContains(out, "10 4 5: id=176 (STANDING_BANNER) data=3 banner=ORANGE");
		assertContains(out, "12 4 5: id=175 data=2");
		assertContains(out, "12 5 5: id=175 data=10");
		assertContains(out, "3 10 3: id=12");
		assertContains(out, "3 9 3: id=0");
		assertContains(out, "4 4 4: id=13");
		assertContains(out, "4 3 4: id=2");
		assertEquals(PlayerState.BUILD, Main.instance.getJWPlayer(Bukkit.getPlayer("Bob")).getpState());
	}

	@Test
	public void autoSaverSavesBuildModeAndTellsBuilders() {
		String id = build("Carol");
		run("join Dave", "op Dave", "Dave /jw toggle", "Carol give 1", "Carol slot 2", "Carol place 2 4 2");
		// Waits the full auto-save period in ticks (seconds × 20) so that one auto-save run falls
		// inside the window.
		List<String> out = run("wait " + Main.instance.autoSaverTimerSecs * 20);
		// Strips everything up to the » prefix so only the message text is compared.
		assertEquals(Arrays.asList("Speichere Jump and Run...", "Dein Jump and Run wurde gespeichert!"), said(out, "Carol").subList(0, 2).stream()
				.map(s -> s.replaceAll(".*» *", "")).collect(java.util.stream.Collectors.toList()));
		// Dave is in jumpworld mode but not building, so he receives no save messages.
		assertTrue(said(out, "Dave").isEmpty());
		assertEquals("[, 2 4 2 1 0 ]", Database.getData(id));
	}
}
