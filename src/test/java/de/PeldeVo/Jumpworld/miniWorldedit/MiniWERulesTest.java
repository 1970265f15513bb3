/*
 * Checks the finer Mini-WorldEdit rules on the test server. Each test feeds console lines through
 * run and selects a box by teleporting Alice and sending /pos1 and /pos2. It then checks her chat,
 * the world's blocks and the save list of her jump'n'run. All tests share the one build world,
 * which is set up once for the class, so each test works in its own area, and any plug-in limit a
 * test changes is set back within that test.
 */
package de.PeldeVo.Jumpworld.miniWorldedit;

import static de.PeldeVo.Jumpworld.miniWorldedit.MiniWETest.alice;
import static de.PeldeVo.Jumpworld.miniWorldedit.MiniWETest.block;
import static de.PeldeVo.Jumpworld.miniWorldedit.MiniWETest.toSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.ServerTestBase;
import de.PeldeVo.Jumpworld.miniWorldedit.methods.MiniWEUtils;

/** The rules under Mini-WorldEdit: look direction, counts, the setter's error codes and shapes, undo. */
public class MiniWERulesTest extends ServerTestBase {

	@BeforeClass
	public static void intoBuildMode() {
		// Reuses MiniWETest's setup, which leaves Alice building in JW-Generated-Worlds/1, the
		// world the setblock and block lines here address.
		MiniWETest.intoBuildMode();
	}

	/** Selects the box between the two block positions "x y z" by standing there. */
	private static void select(String pos1, String pos2) {
		// The trailing "0 0" is yaw and pitch, so after a selection Alice stands at the second
		// corner facing south with a level view.
		run("Alice tp " + pos1 + " 0 0", "Alice /pos1", "Alice tp " + pos2 + " 0 0", "Alice /pos2");
	}

	@Test
	public void lookDirectionBySectors() {
		// Each case is "yaw pitch" and the expected answer. Yaw 22 is still South but 23 is Error,
		// so only a narrow band round each axis counts, and the diagonals 135 and 225 give Error.
		// Yaw 340 wraps round to South and -90 gives East, and a pitch of 50 or -50 gives Down or
		// Up.
		String[][] cases = { {"0 0", "South"}, {"22 0", "South"}, {"23 0", "Error"}, {"90 0", "West"}, {"135 0", "Error"},
				{"180 0", "North"}, {"225 0", "Error"}, {"-90 0", "East"}, {"340 0", "South"}, {"0 50", "Down"}, {"90 -50", "Up"} };
		for(String[] c : cases) {
			run("Alice tp 0 4 0 " + c[0]);
			assertEquals(c[0], c[1], MiniWEUtils.lookDirection(Bukkit.getPlayer("Alice")));
		}
	}

	@Test
	public void countByIdSubIdAndAir() {
		run("setblock JW-Generated-Worlds/1 40 4 40 35:4", "setblock JW-Generated-Worlds/1 41 4 40 35:1");
		// The box is 3×2×1 = 6 blocks. With -a one of them is left out, the block at 42 4 40 that
		// is not set here. The id 35 counts both wool blocks, while 35:4 counts only the one with
		// data 4.
		select("40 3 40", "42 4 40");
		List<String> out = alice("Alice /count", "Alice /count -a", "Alice /count 35", "Alice /count 35:4", "Alice /count -1");
		assertEquals(out.toString(), 5, out.size());
		assertTrue(out.get(0).endsWith("Gezählte Blöcke: 6"));
		assertTrue(out.get(1).endsWith("Gezählte Blöcke: 5"));
		assertTrue(out.get(2).endsWith("Gezählte Blöcke: 2"));
		assertTrue(out.get(3).endsWith("Gezählte Blöcke: 1"));
		assertTrue(out.get(4).endsWith("Du musst eine Zahl als ID und SubID angeben!"));
	}

	@Test
	public void setterErrorCodes() {
		run("wait 60");
		// Clearing position 1 forces the missing-position error, although earlier tests left a
		// full selection.
		Main.instance.getJWPlayer(Bukkit.getPlayer("Alice")).setLocation1(null);
		assertContains(alice("Alice /set 1"), "Du hast nicht beide Positionen gesetzt!");
		select("30 3 30", "31 5 30");
		// Each setter is refused by the name of the block it would place; with /replace 2 166 it
		// is the second id that is refused.
		List<String> out = alice("Alice /set 147", "Alice /replace 137", "Alice /replace 2 166");
		assertContains(out, "keine GOLD_PLATE setzen!");
		assertContains(out, "keine COMMAND setzen!");
		assertContains(out, "keine BARRIER setzen!");
		run("wait 10");
		assertTrue(block(30, 3, 30).contains("id=2 (GRASS)"));
		Main.instance.maxRegionSize = 5;
		assertContains(alice("Alice /walls 1"), "Du darfst nicht mehr als 5 Blöcke gleichzeitig");
		Main.instance.maxRegionSize = 250000;
		// /set 4 queues the box's 6 blocks, which is under the limit of 10. /hollow 4 on top of
		// them would pass that limit and is refused.
		Main.instance.maxBlockQueueSize = 10;
		out = alice("Alice /set 4", "Alice /hollow 4");
		// Reset before the asserts below, so a failing assert does not leave the queue limit low
		// for later tests.
		Main.instance.maxBlockQueueSize = 1000000;
		assertTrue(out.get(0).startsWith("│ JumpWorld» 6 Blöcke"));
		assertTrue(out.get(1).endsWith("Deine Warteschlange ist voll! (Maximal: 10 Blöcke!)"));
	}

	@Test
	public void shapesQueueAndSaveOnlyTheirBlocks() {
		// Walls of the 3×2×4 box: its 24 blocks minus the 1×2×2 inside, which touches no side,
		// gives 20.
		select("50 5 50", "52 6 53");
		assertContains(alice("Alice /walls 1"), "20 Blöcke");
		// The room covers all six faces: 27 blocks minus the single inner block at 51 9 51 gives
		// 26, and that inner block stays air.
		select("50 8 50", "52 10 52");
		assertContains(alice("Alice /raum 4"), "26 Blöcke");
		run("wait 40");
		assertTrue(block(51, 9, 51).contains("id=0 (AIR)"));
		assertTrue(block(51, 10, 51).contains("id=4 (COBBLESTONE)"));
		int saved = toSave().size();
		// Of the column from 51 5 50 to 51 7 50, only y 5 and y 6 are stone from the walls above,
		// so exactly those 2 are replaced and the save list grows by 2.
		select("51 5 50", "51 7 50");
		assertContains(alice("Alice /replace 1 5:1"), "2 Blöcke");
		assertEquals(saved + 2, toSave().size());
		assertTrue(toSave().contains("51 6 50 5 1 "));
		// The one-argument form places its block with data 0 when none is given.
		alice("Alice /replace 35", "wait 10");
		assertTrue(toSave().contains("51 6 50 35 0 "));
		assertTrue(block(51, 6, 50).contains("id=35 (WOOL) data=0"));
	}

	@Test
	public void queuePlacesAtMostItsLimitAPass() {
		run("wait 60");
		select("70 4 70", "79 4 70");
		alice("Alice /jw throttle MiniWE 5", "Alice /set 1");
		// The 10-block row starts the queue at 10. The loop polls after each one-tick wait, up to
		// 5 times, until the size changes, and the first changed value must be 5, which is what
		// one pass with a limit of 5 leaves.
		int left = 10;
		for(int i = 0; i < 5 && left == 10; i++) {
			left = Main.instance.jumpMgr.get("1").getBlockQueueSize();
			run("wait 1");
		}
		run("Alice /jw throttle MiniWE reset", "wait 10");
		assertEquals(5, left);
	}

	@Test
	public void undoRestoresSignsAndSavesTheRestoredBlocks() {
		run("Alice sign 60 4 60 a|b|c|d");
		select("60 4 60", "61 4 60");
		alice("Alice /set 1", "wait 10");
		assertTrue(block(60, 4, 60).contains("id=1 (STONE)"));
		alice("Alice /undo", "wait 10");
		String sign = block(60, 4, 60);
		assertTrue(sign, sign.contains("id=63") && sign.contains("a") && sign.contains("d"));
		assertTrue(block(61, 4, 60).contains("id=0 (AIR)"));
		List<String> saved = toSave();
		// Keeps the latest matching line in the list, so the check sees the air entry with data 0
		// and not the stone entry from /set 1.
		String last = null;
		for(String line : saved) {
			if(line.startsWith("61 4 60 ")) {
				last = line;
			}
		}
		assertEquals("61 4 60 0 0 ", last);
	}
}
