/*
 * Checks the creator menu opened from slot 2 in the lobby. Click 0 makes a jump'n'run from the
 * first base, 21 renames it through chat, 23 starts a walk-through, 40 publishes, 10 edits and 16
 * deletes. Results are read back through Database and through the player's world, state and game
 * mode. The base is made once for the class.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

/** J14 and J15: the creator menu in the lobby. */
public class CreatorMenuTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		makeBase();
	}

	/** Joins, enters Jumpworld and opens the creator menu (firework star in slot 2). */
	static List<String> menu(String name) {
		// Joins and enters Jumpworld only when the player is offline, so later calls just reopen
		// the menu; the wait lets the menu open before show lists it.
		if(Bukkit.getPlayer(name) == null) {
			run("join " + name, "op " + name, name + " /jw toggle");
		}
		return run(name + " slot 2", name + " right", "wait 2", name + " show");
	}

	static String newJnR(String name) {
		menu(name);
		run(name + " click 0", "wait 10");
		return Database.getPlayerJumpAndRun(Bukkit.getPlayer(name).getUniqueId());
	}

	@Test
	public void newJumpAndRunFromActiveBase() {
		List<String> out = menu("Alice");
		assertContains(out, "open inventory: \"Map auswählen§a\"");
		assertContains(out, "0: GRASS(2):0 x1 name=\"§6Wiese\"");
		out = run("Alice click 0", "wait 10");
		assertContains(said(out, "Alice"), "Map wird erstellt...");
		Player p = Bukkit.getPlayer("Alice");
		String id = Database.getPlayerJumpAndRun(p.getUniqueId());
		assertNotNull(id);
		assertEquals("Wiese", Database.getBase(id));
		// "0 0 0 0 0" is the start before any /setStart.
		assertEquals("0 0 0 0 0", Database.getSpecialLocs(id, "Start"));
		assertEquals("JW-Generated-Worlds/" + id, p.getWorld().getName());
		assertEquals(PlayerState.BUILD, Main.instance.getJWPlayer(p).getpState());
		assertEquals(GameMode.CREATIVE, p.getGameMode());
	}

	@Test
	public void renamePublishAfterWalkThroughOnly() {
		String id = newJnR("Bob");
		run("Bob give 147", "Bob slot 2", "Bob place 6 4 6", "Bob slot 8", "Bob right", "wait 5");
		menu("Bob");
		// The first name has 37 characters, over the 32 limit, so only Wiesenlauf (10 characters)
		// is stored.
		List<String> out = run("Bob click 21", "wait 2", "Bob chat Ein_viel_zu_langer_Name_fuer_das_JnR!", "Bob chat Wiesenlauf", "wait 2");
		assertContains(said(out, "Bob"), "Dieser Name ist zu lang. (Maximal 32 Zeichen!)");
		assertContains(said(out, "Bob"), "auf \"Wiesenlauf\" gesetzt!");
		assertEquals("Wiesenlauf", Database.getName(id));
		menu("Bob");
		out = run("Bob click 40", "wait 3");
		assertContains(said(out, "Bob"), "Du musst das Jump and Run erst durchlaufen");
		assertFalse(Database.isPublic(id));
		// walk through: the countdown, then the goal plate
		menu("Bob");
		// The 130-tick wait covers the countdown before the plate placed at 6 4 6 can finish the
		// run.
		run("Bob click 23", "wait 130", "Bob step 6 4 6", "wait 5", "Bob slot 8", "Bob right", "wait 5");
		assertTrue(Database.isWalkedThrough(id));
		out = menu("Bob");
		assertContains(out, "40: STAINED_GLASS_PANE(160):5 x1 name=\"§aJump and Run veröffentlichen\"");
		// Click 40 only opens the Sicher? confirmation. Clicking the player's own slot 0 and then
		// menu slot 8 leaves the jump'n'run private; only menu click 0 publishes it.
		out = run("Bob click 40", "wait 3", "Bob click inv 0", "wait 3", "Bob show", "Bob click 8", "wait 3");
		assertContains(out, "open inventory: \"Sicher?§a\"");
		assertFalse(Database.isPublic(id));
		menu("Bob");
		out = run("Bob click 40", "wait 3", "Bob click 0", "wait 3");
		assertContains(said(out, "Bob"), "erfolgreich veröffentlicht! ID: " + id);
		assertTrue(Database.isPublic(id));
	}

	@Test
	public void editResetsWalkThroughAndDeleteRemovesRow() {
		String id = newJnR("Carol");
		run("Carol slot 8", "Carol right", "wait 5");
		// The walk-through flag is set directly. Editing clears it, and deleting removes both the
		// Jumps row and the player's link to it.
		Database.setWalkedThrough(id, true);
		menu("Carol");
		run("Carol click 10", "wait 10");
		assertFalse(Database.isWalkedThrough(id));
		assertEquals(PlayerState.BUILD, Main.instance.getJWPlayer(Bukkit.getPlayer("Carol")).getpState());
		run("Carol slot 8", "Carol right", "wait 5");
		menu("Carol");
		List<String> out = run("Carol click 16", "wait 3");
		assertContains(said(out, "Carol"), "Du hast das Jump and Run erfolgreich gelöscht!");
		assertFalse(Database.isJumpRegistered(id));
		assertNull(Database.getPlayerJumpAndRun(Bukkit.getPlayer("Carol").getUniqueId()));
	}
}
