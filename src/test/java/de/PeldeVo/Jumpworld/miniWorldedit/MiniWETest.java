/*
 * Checks Mini-WorldEdit selection, setting and undo through console lines on the test server. The
 * results are judged by Alice's chat, the blocks of the generated world and the save list of her
 * jump'n'run. intoBuildMode runs once for the class and leaves Alice building in
 * JW-Generated-Worlds/1, with Bob online but not building. The package-level helpers block, alice
 * and toSave are also used by MiniWERulesTest, which reuses this setup.
 */
package de.PeldeVo.Jumpworld.miniWorldedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.ServerTestBase;

/** J34-J36: Mini-WorldEdit in build mode, driven by console lines. */
public class MiniWETest extends ServerTestBase {

	/** Base map "Flach" from world webase, lobby set, Alice in build mode of jump'n'run 1; Bob only online. */
	@BeforeClass
	public static void intoBuildMode() {
		// The preset and its settings come first. Then Alice, back in world, sets the lobby and
		// uses toggle, slot 2, a right click and click 0, which the assert below shows lands her
		// in world 1.
		run("world webase", "join Alice", "op Alice", "join Bob", "wait 40", "Alice tp 0 4 0 0 0 webase",
				"Alice /jw createPreset webase Flach", "Alice /jw presetsetting Flach Name Flach",
				"Alice /jw presetsetting Flach Desc Flach", "Alice /jw presetsetting Flach Item 2",
				"Alice tp 0 4 0 0 0 world", "Alice /jw setLobby", "Alice /jw toggle", "Alice slot 2", "Alice right",
				"wait 5", "Alice click 0", "wait 100");
		assertEquals("JW-Generated-Worlds/1", Bukkit.getPlayer("Alice").getWorld().getName());
	}

	/** The block line for a block of the jump'n'run world. */
	static String block(int x, int y, int z) {
		// Gives the whole printed output as one string, so callers test substrings such as "id=35
		// (WOOL) data=4".
		return run("block JW-Generated-Worlds/1 " + x + " " + y + " " + z).toString();
	}

	/** Alice's lines after the commands (and a few ticks for the setters' tasks). */
	static List<String> alice(String... lines) {
		List<String> all = new ArrayList<String>();
		for(String line : lines) {
			all.addAll(run(line));
		}
		all.addAll(run("wait 2"));
		return said(all, "Alice");
	}

	/**
	 * Entries read "x y z id data " with a trailing space, the form the asserts here and in
	 * MiniWERulesTest match.
	 */
	static List<String> toSave() {
		return Main.instance.toSave.get(Main.instance.getJWPlayer(Bukkit.getPlayer("Alice")).getPlayerJumpAndRun());
	}

	@Test
	public void selectionJ34() {
		assertContains(said(run("Bob /pos1"), "Bob"), "Du musst im Baumodus sein");
		// Command names are matched regardless of case, and the refusal is the single line Bob
		// gets.
		assertEquals("[│ JumpWorld» Du musst im Baumodus sein, um diesen Befehl nutzen zu können!]", said(run("Bob /POS1"), "Bob").toString());
		// A left click at 0 3 0 and a right click at 2 4 3 select 3×2×4 = 24 blocks, and the
		// asserted 12 is the 3×4 layer at y 3. "5:", which has an empty data value, gets the usage
		// line.
		List<String> out = alice("Alice /miniwehelp", "Alice /wand", "Alice slot 2", "Alice left 0 3 0", "Alice right 2 4 3",
				"Alice /size", "Alice /count -a", "Alice /count 2:0", "Alice /count 5:");
		assertContains(out, "- /expand");
		assertContains(out, "Position 1 gesetzt!");
		assertContains(out, "Position 2 gesetzt!");
		assertContains(out, "Größe: 3x2x4");
		assertContains(out, "Größe in Blöcken: 24");
		assertTrue(out.toString(), out.contains("│ JumpWorld» Gezählte Blöcke: 12"));
		assertContains(out, "Nutze: /count {BlockID}:{SubID}|{-a}");
		// The box from 1 5 1 to 3 7 4 first grows 2 up to y 9, then 1 west (yaw 90) to x 0. Yaw 45
		// is a diagonal and is refused, so /size reports 0, 5, 1 and 3, 9, 4.
		out = alice("Alice tp 1 5 1 0 0", "Alice //pos1", "Alice tp 3 7 4 0 0", "Alice /pos2", "Alice /expand 2 up",
				"Alice tp 3 7 4 90 0", "Alice /expand 1", "Alice tp 3 7 4 45 0", "Alice /expand 1", "Alice /size", "Alice /expand");
		assertContains(out, "Region um 1 Blöcke erweitert!");
		assertTrue(out.get(out.indexOf("Blickrichtung nicht gefunden!") + 1).endsWith("Position 1: 0, 5, 1"));
		assertContains(out, "Position 1: 0, 5, 1");
		assertContains(out, "Position 2: 3, 9, 4");
		assertContains(out, "/expand [Blöcke] {Richtung}");
	}

	@Test
	public void setJ35() {
		List<String> out = alice("Alice tp 10 10 10 0 0", "Alice /pos1", "Alice tp 19 10 19 0 0", "Alice /pos2",
				"Alice /set 35:4", "Alice /set 137", "Alice /walls");
		assertContains(out, "100 Blöcke wurden in die Warteschlange hinzugefügt! (100 ausstehend)");
		assertContains(out, "Du darfst keine COMMAND setzen!");
		assertContains(out, "Nutze: /walls [BlockID]:{SubID}");
		// The 10×1×10 = 100 queued blocks are placed gradually: a few ticks in, the progress line
		// shows 10 of 100 and 19 10 19 is still air.
		assertContains(run("wait 5", "Alice show"), " 10/100 ⬛⬛⬛ 10% ");
		assertTrue(block(19, 10, 19).contains("id=0"));
		run("wait 100");
		assertTrue(block(10, 10, 10).contains("id=35 (WOOL) data=4"));
		assertTrue(block(19, 10, 19).contains("id=35 (WOOL) data=4"));
		assertTrue(toSave().contains("19 10 19 35 4 "));
	}

	@Test
	public void undoJ36() {
		// The box from 20 3 20 to 21 4 21 holds 8 blocks. Two /set calls leave two undo steps, so
		// the first /undo brings back stone and the second brings back the original air over
		// grass.
		alice("Alice tp 20 3 20 0 0", "Alice /pos1", "Alice tp 21 4 21 0 0", "Alice /pos2", "Alice /set 1", "wait 10", "Alice /set 5:2", "wait 10");
		assertTrue(block(21, 4, 21).contains("id=5"));
		assertContains(alice("Alice /undo", "wait 10"), "8 Blöcke wurden in die Warteschlange hinzugefügt!");
		assertTrue(block(21, 4, 21).contains("id=1 (STONE)"));
		alice("Alice /undo", "wait 10");
		assertTrue(block(21, 4, 21).contains("id=0 (AIR)"));
		assertTrue(block(21, 3, 21).contains("id=2 (GRASS)"));
	}
}
