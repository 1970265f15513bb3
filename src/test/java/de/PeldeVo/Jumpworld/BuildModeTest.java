/*
 * Plays scripted player commands on the server and checks build mode. It covers which block
 * changes are recorded in Main.instance.toSave under the jump'n'run id, which placements and world
 * events are refused, and how the build menu, editor commands, test mode and the ways out behave.
 * Each test starts from build with its own player name. It then reads the world
 * JW-Generated-Worlds/<id> and the save list for the id it gets back. The base is made once for
 * the class, before any test.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

/** J16 build mode recording, J17 build menu, J18 build commands, J20 test mode, J7/J21 the way out. */
public class BuildModeTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		makeBase();
	}

	/**
	 * Fires the event through the plugin manager so the plugin's listeners see it, then reads its
	 * cancel flag; an event that is not Cancellable fails the cast.
	 */
	static boolean cancelled(Event e) {
		Bukkit.getPluginManager().callEvent(e);
		return ((Cancellable) e).isCancelled();
	}

	/**
	 * The six gives fill slots 2 to 7 in order, which the later slot commands rely on. Placements
	 * record "x y z id data " with a trailing space, and a break records id 0. Right-clicks record
	 * the toggled data without the space, so 64 0 becomes 64 4. The 166 item is refused, which
	 * leaves 13 4 5 empty.
	 */
	@Test
	public void placedBrokenToggledBlocksGoToSaveList() {
		String id = build("Alice");
		List<String> out = run("Alice give 1", "Alice give 425:11", "Alice give 355", "Alice give 324", "Alice give 69", "Alice give 166",
				"Alice slot 2", "Alice place 5 4 5", "Alice place 5 5 5", "Alice break 5 5 5",
				"Alice sign 6 4 5 Start (1)|\"hi\" [x]||",
				"Alice slot 3", "Alice place 10 4 5", "Alice slot 4", "Alice place 9 4 5",
				"Alice slot 5", "Alice place 11 4 5", "Alice right 11 4 5", "Alice slot 6", "Alice place 12 4 5", "Alice right 12 4 5",
				// the upper half of a right-hinged door (data 9) records the lower half
				"wait 3", "setblock JW-Generated-Worlds/" + id + " 11 5 5 64:9", "Alice right 11 5 5",
				"Alice slot 7", "Alice place 13 4 5", "wait 3", "block JW-Generated-Worlds/" + id + " 13 4 5");
		assertContains(said(out, "Alice"), "Diesen Block darfst du nicht setzten!");
		assertContains(out, "13 4 5: id=0");
		// The whole list must match: the leading empty entry, the order and every trailing space.
		// The sign text splits at | into four quoted lines, the empty ones as "", and the item
		// from 425:11 adds its data 11 at the end.
		assertEquals(Arrays.asList("", "5 4 5 1 0 ", "5 5 5 1 0 ", "5 5 5 0 0 ",
				"6 4 5 63 0 \"Start%E%%KLA%1%KLZ%\" \"%´´%hi%´´%%E%%EKLA%x%EKLZ%\" \"\" \"\"",
				"10 4 5 176 0 11 ", "9 4 5 26 0 ", "9 4 6 26 8 ", "11 4 5 64 0 ", "12 4 5 69 0 ", "11 4 5 64 4", "12 4 5 69 8", "11 4 5 64 0"),
				Main.instance.toSave.get(id));
	}

	/**
	 * Each bed records its own block, then a block one step away with the data plus 8. Data 1 at
	 * 20 4 20 adds 19 4 20 with 9, data 2 at 20 4 22 adds 20 4 21 with 10, and data 3 at 20 4 24
	 * adds 21 4 24 with 11.
	 */
	@Test
	public void bedHalvesAndBannerColours() {
		String id = build("Bob");
		Player p = Bukkit.getPlayer("Bob");
		World w = p.getWorld();
		int[][] beds = {{1, 20, 20, 19, 20, 9}, {2, 20, 22, 20, 21, 10}, {3, 20, 24, 21, 24, 11}};
		for(int[] bed : beds) {
			Block b = w.getBlockAt(bed[1], 4, bed[2]);
			b.setTypeIdAndData(26, (byte) bed[0], true);
			Bukkit.getPluginManager().callEvent(new BlockPlaceEvent(b, p));
		}
		run("Bob give 425:15", "Bob give 425:0", "Bob slot 2", "Bob place 3 4 3", "Bob slot 3", "Bob place 4 4 3");
		assertEquals(Arrays.asList("", "20 4 20 26 1 ", "19 4 20 26 9 ", "20 4 22 26 2 ", "20 4 21 26 10 ", "20 4 24 26 3 ", "21 4 24 26 11 ",
				"3 4 3 176 0 15 ", "4 4 3 176 0 0 "), Main.instance.toSave.get(id));
	}

	/**
	 * Only one goal plate is kept. The second plate and the /setBlock at 3 4 3 (the block below
	 * the feet after the tp) are both refused with a message naming 7 4 7, hence the count of two.
	 * Breaking the old plate frees the goal for the next /setBlock, whose entry has no trailing
	 * space.
	 */
	@Test
	public void oneGoalPlateOnly() {
		String id = build("Carol");
		List<String> out = run("Carol give 147", "Carol slot 2", "Carol place 7 4 7", "Carol place 8 4 8", "Carol tp 3.5 5 3.5", "Carol /setBlock",
				"block JW-Generated-Worlds/" + id + " 8 4 8");
		assertContains(said(out, "Carol"), "Ziel gesetzt!");
		assertEquals(2, said(out, "Carol").stream().filter(s -> s.contains("Das Ziel befindet sich bei 7 4 7")).count());
		assertContains(out, "8 4 8: id=0");
		assertEquals("7 4 7", Database.getSpecialLocs(id, "Goal"));
		out = run("Carol break 7 4 7", "Carol /setBlock", "block JW-Generated-Worlds/" + id + " 3 4 3");
		assertContains(said(out, "Carol"), "Ziel gesetzt!");
		assertContains(out, "3 4 3: id=147");
		assertEquals("3 4 3", Database.getSpecialLocs(id, "Goal"));
		assertTrue(Main.instance.toSave.get(id).contains("3 4 3 147 0"));
	}

	/**
	 * In the generated world these five events are cancelled. A physics event on the block set to
	 * id 26 at 2 4 2 is not, and neither are the same events in the lobby world "world".
	 */
	@Test
	public void worldEventsCancelledAndBucketsPlantsRecorded() {
		String id = build("Dave");
		Player p = Bukkit.getPlayer("Dave");
		World w = p.getWorld();
		Block stone = w.getBlockAt(2, 3, 2);
		assertTrue(cancelled(new BlockSpreadEvent(stone)));
		assertTrue(cancelled(new BlockPhysicsEvent(stone)));
		assertTrue(cancelled(new BlockFromToEvent(stone)));
		assertTrue(cancelled(new EntityExplodeEvent(p)));
		assertTrue(cancelled(new EntitySpawnEvent(p)));
		w.getBlockAt(2, 4, 2).setTypeIdAndData(26, (byte) 0, true);
		assertFalse(cancelled(new BlockPhysicsEvent(w.getBlockAt(2, 4, 2))));
		Block lobby = Bukkit.getWorld("world").getBlockAt(2, 3, 2);
		assertFalse(cancelled(new BlockSpreadEvent(lobby)));
		assertFalse(cancelled(new BlockPhysicsEvent(lobby)));
		// a bucket emptied on 5 3 5, bonemeal growth and the bucket filled again are recorded two ticks later, natural growth is cancelled
		run("Dave give 326", "Dave slot 2", "Dave right 5 3 5");
		w.getBlockAt(6, 4, 6).setTypeIdAndData(17, (byte) 0, true);
		// Growth without the bonemeal flag is cancelled, and growth with it is allowed.
		assertTrue(cancelled(new StructureGrowEvent(w.getBlockAt(6, 4, 6).getLocation(), false, Arrays.asList(w.getBlockAt(6, 4, 6).getState()))));
		assertFalse(cancelled(new StructureGrowEvent(w.getBlockAt(6, 4, 6).getLocation(), true, Arrays.asList(w.getBlockAt(6, 4, 6).getState()))));
		run("wait 3", "Dave right 5 4 5", "wait 3");
		assertEquals(Arrays.asList("", "5 4 5 8 0", "6 4 6 17 0", "5 4 5 0 0"), Main.instance.toSave.get(id));
	}

	/**
	 * After the three menu clicks and /b, slots 2 and 3 hold the plate and the axe, and no
	 * inventory line mentions GLASS. /b outside build mode is refused.
	 */
	@Test
	public void buildMenuHandsOutPlainBlocks() {
		build("Erin");
		List<String> out = run("Erin slot 0", "Erin right", "Erin show");
		assertContains(out, "open inventory: \"Bauitems§a\"");
		out = run("Erin click 28", "Erin click 11", "Erin click 0", "Erin close", "Erin /b", "Erin close", "Erin show");
		assertTrue(out.contains("    2: GOLD_PLATE(147):0 x1"));
		assertTrue(out.contains("    3: GOLD_AXE(286):0 x1"));
		assertFalse(String.join("", out).contains("GLASS"));
		out = run("join Fred", "op Fred", "Fred /jw toggle", "Fred /b");
		assertContains(said(out, "Fred"), "Du musst dich im Baumodus befinden");
	}

	/**
	 * /setBlock puts the held block below the feet, so 4.5 6 4.5 gives 4 5 4, while /setStart
	 * stores the feet block plus yaw and pitch. The held 166 is refused. Outside the editor, each
	 * of the three commands answers once with the editor message.
	 */
	@Test
	public void buildCommands() {
		String id = build("Gina");
		List<String> out = run("Gina give 35:14", "Gina slot 2", "Gina /setItem", "Gina tp 4.5 6 4.5 90 10", "Gina /setBlock", "Gina /setStart",
				"block JW-Generated-Worlds/" + id + " 4 5 4", "Gina give 166", "Gina slot 3", "Gina /setBlock", "Gina /builditems", "Gina show");
		assertEquals("35:14", Database.getItemID(id));
		assertContains(out, "4 5 4: id=35 (WOOL) data=14");
		assertTrue(Main.instance.toSave.get(id).contains("4 5 4 35 14"));
		assertEquals("4 6 4 90.0 10.0", Database.getSpecialLocs(id, "Start"));
		assertContains(said(out, "Gina"), "Diesen Block darfst du nicht setzten!");
		assertContains(out, "0: NETHER_STAR(399)");
		out = run("join Hank", "op Hank", "Hank /jw toggle", "Hank /setStart", "Hank /setBlock", "Hank /builditems");
		assertEquals(3, said(out, "Hank").stream().filter(s -> s.contains("im Editor")).count());
	}

	/**
	 * Slot 1 enters test mode in adventure. The pickaxe in slot 0 leads back to build mode in
	 * creative, where placements are recorded again.
	 */
	@Test
	public void testModeAndBack() {
		String id = build("Ivy");
		Player p = Bukkit.getPlayer("Ivy");
		run("Ivy slot 1", "Ivy right", "wait 2");
		assertEquals(PlayerState.TESTMODE, Main.instance.getJWPlayer(p).getpState());
		assertEquals(GameMode.ADVENTURE, p.getGameMode());
		List<String> out = run("Ivy show");
		assertContains(out, "0: STONE_PICKAXE(274):0 x1 name=\"§6Zum Baumodus wechseln\"");
		run("Ivy slot 0", "Ivy right", "wait 6");
		assertEquals(PlayerState.BUILD, Main.instance.getJWPlayer(p).getpState());
		assertEquals(GameMode.CREATIVE, p.getGameMode());
		run("Ivy give 1", "Ivy slot 2", "Ivy place 8 4 8");
		assertTrue(Main.instance.toSave.get(id).contains("8 4 8 1 0 "));
	}

	/**
	 * After /leave, slot 2 and click 10 edit the jump'n'run again, which loads its world. /jw
	 * toggle then leaves Jumpworld in survival and drops the id from Loaded.
	 */
	@Test
	public void leaveAndToggleOutEndInSurvivalWithTheWorldUnloaded() {
		String id = build("Kim");
		Player p = Bukkit.getPlayer("Kim");
		run("Kim /leave", "wait 2");
		assertEquals(GameMode.SURVIVAL, p.getGameMode());
		run("Kim slot 2", "Kim right", "wait 2", "Kim click 10", "wait 10");
		assertTrue(Main.instance.Loaded.contains(id));
		run("Kim /jw toggle", "wait 2");
		assertEquals(GameMode.SURVIVAL, p.getGameMode());
		assertFalse(Main.instance.Loaded.contains(id));
	}
}
