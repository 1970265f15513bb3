/*
 * Plays published jump'n'runs end to end on a server driven by text commands. A base map with a
 * preset is made once, and jumps are written straight through the Database statics. Players enter
 * with /e, fall, step on plates and click items. Results are read from the show output, from
 * JnRMgr for the running copy, from Main's loading map while it generates, and from the Jumps
 * table through a direct query. The helpers here are shared with PlayRulesTest.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

/** J24-J29: entering, checkpoints, goal, clay effects, leaving and rating a published jump'n'run. */
public class PlayJobsTest extends ServerTestBase {

	/** Start 2 4 2; iron plate 2 4 6, goal 2 4 20; clay 1 5 15 10 9 11 14 at x 4-11, clay 3 in the air at 12 8 2, a ceiling at 9 12 2. */
	static final String DATA = "[, 2 4 6 148 0 , 2 4 20 147 0 , 4 4 2 159 1 , 5 4 2 159 5 , 6 4 2 159 15 , 7 4 2 159 10 , "
			+ "8 4 2 159 9 , 9 4 2 159 11 , 11 4 2 159 14 , 12 8 2 159 3 , 9 12 2 1 0 ]";

	@BeforeClass
	public static void base() {
		makePlayBase();
	}

	static void makePlayBase() {
		// The gold block at 30 3 30 is what the enter test looks for in a generated world; the
		// preset's start location is taken at 2 4 2.
		run("world base1", "setblock base1 30 3 30 41", "join Admin", "op Admin", "Admin /jw setLobby", "Admin /jw setExit", "Admin tp 2 4 2 0 0 base1",
				"Admin /jw createPreset base1 Huegel", "Admin /jw presetsetting Huegel startLoc", "Admin tp 0 4 0 0 0 world");
	}

	/** A jump'n'run of the creator on base Huegel (test setup through the Database statics). */
	static void addJump(String id, String creator, boolean published) {
		Database.addJump(id, "", Bukkit.getPlayer(creator), "Huegel");
		Database.setJump(id, DATA, null);
		// The goal is stored separately at 2 4 20, the spot of DATA's second entry.
		Database.setLoc(id, "2 4 20", "Goal");
		Database.setPublic(id, published);
	}

	/** Players join, enter Jumpworld and enter the jump'n'run; waits until the countdown is over. */
	static void enter(String id, String... players) {
		for(String p : players) {
			if(Bukkit.getPlayer(p) == null) {
				// Only a player not yet online is joined, given the toggle permission and put into
				// Jumpworld, so the same player can enter several jumps.
				run("join " + p, "perm " + p + " Jumpworld.toggle", p + " /jw toggle");
			}
			run(p + " /e " + id);
		}
		// 130 ticks cover the load and the start countdown for all players entered in the loop.
		run("wait 130");
	}

	static JnRMgr mgr(String id) {
		return Main.instance.jumpMgr.get(id);
	}

	static int fails(String id, String player) {
		return mgr(id).getFails(Bukkit.getPlayer(player).getUniqueId());
	}

	/**
	 * Returns the rest of the first line that begins with start, or null when none does.
	 */
	static String line(List<String> out, String start) {
		for(String l : out) {
			if(l.startsWith(start)) {
				return l.substring(start.length());
			}
		}
		return null;
	}

	static String column(String id, String column) throws SQLException {
		// The column name goes into the statement text because a placeholder can bind only values;
		// the result is null when no row has the id.
		PreparedStatement ps = Database.getSQLConnection().prepareStatement("SELECT " + column + " FROM Jumps WHERE ID = ?");
		ps.setString(1, id);
		ResultSet rs = ps.executeQuery();
		String value = rs.next() ? rs.getString(1) : null;
		ps.close();
		return value;
	}

	@Test
	public void enterAnswersLoadsUnderABarAndStarts() throws SQLException {
		addJump("e1", "Admin", true);
		addJump("e2", "Admin", false);
		run("join Bob", "perm Bob Jumpworld.toggle", "join Cleo", "perm Cleo Jumpworld.toggle", "Bob /jw toggle", "Cleo /jw toggle");
		// e2 exists but is not public, so both refusals are checked in one run.
		List<String> out = run("Bob /e zz", "Bob /e e2", "wait 2");
		assertContains(said(out, "Bob"), "Jump'n'Run nicht gefunden!");
		assertContains(said(out, "Bob"), "noch nicht veröffentlich");
		// Two blocks a run: the load takes several runs, one block over air costs more than a run allows.
		run("Admin /jw throttle Main 2", "Bob /e e1", "wait 8");
		// Colour codes are stripped so only the loading text is compared.
		assertTrue(line(run("Bob show"), "  action bar: ").replaceAll("§.", "").contains("Jump'n'Run lädt..."));
		assertNotNull(Main.instance.loading.get("e1"));
		// The second player joins the same load, and resetting the throttle lets it finish.
		run("Cleo /e e1", "wait 40", "Admin /jw throttle Main reset");
		assertNull(Main.instance.loading.get("e1"));
		assertContains(run("block JW-Generated-Worlds/e1 12 8 2"), "id=159 (STAINED_CLAY) data=3");
		// The world is the jump'n'run's own base map (its gold block), not another one.
		assertContains(run("block JW-Generated-Worlds/e1 30 3 30"), "id=41");
		out = run("Bob show", "Cleo show");
		assertContains(out, "location: JW-Generated-Worlds/e1 2.50 4.00 2.50");
		assertEquals(2, mgr("e1").players().size());
		assertNotNull(mgr("e1").getStartCountDown(Bukkit.getPlayer("Bob").getUniqueId()));
		assertContains(run("wait 20", "Bob show"), "§b● §fID: §1§6e1");
		// The green title marks the end of the countdown, after which the timer has counted at
		// least one second.
		out = run("wait 120", "Bob show");
		assertEquals("\"§a§l⬛ ⬛ ⬛\", subtitle: \"\"", line(out, "  title: "));
		assertTrue(mgr("e1").getTime(Bukkit.getPlayer("Bob").getUniqueId()) >= 1);
		// Each player counts once as having played it, though both loaded it together.
		assertEquals("2", column("e1", "Played"));
		// A third player joins the running one.
		enter("e1", "Dora");
		assertTrue(mgr("e1").isStarted(Bukkit.getPlayer("Dora")));
		assertEquals(3, mgr("e1").players().size());
	}

	@Test
	public void checkpointsAndResetsCountFails() throws InterruptedException {
		addJump("c1", "Admin", true);
		enter("c1", "Finn");
		// DATA's entry at 2 4 6 is the checkpoint plate; a fall below the map puts the player back
		// there and counts a fail.
		List<String> out = run("Finn step 2 4 6", "wait 2");
		assertContains(said(out, "Finn"), "Checkpoint erreicht!");
		out = run("Finn tp 2 -40 6", "wait 2", "Finn show");
		assertContains(out, "location: JW-Generated-Worlds/c1 2.50 4.00 6.50");
		assertEquals(1, fails("c1", "Finn"));
		// The item in slot 0 also sends the player back to the checkpoint and counts a fail.
		run("Finn slot 0", "Finn right", "wait 2");
		assertEquals(2, fails("c1", "Finn"));
		// x 11 holds the clay with data 14, which sends the player back just as a fall does.
		out = run("Finn tp 11 5 2", "wait 2", "Finn show");
		assertContains(out, "location: JW-Generated-Worlds/c1 2.50 4.00 6.50");
		assertEquals(3, fails("c1", "Finn"));
		// Clicking the red dye in the inventory starts over: start, countdown, no fails.
		out = run("Finn click inv 0", "wait 3", "Finn show");
		assertContains(out, "location: JW-Generated-Worlds/c1 2.50 4.00 2.50");
		assertEquals(0, fails("c1", "Finn"));
		assertFalse(mgr("c1").getStartCountDown(Bukkit.getPlayer("Finn").getUniqueId()) == null);
		// The dye during this countdown counts no fail, as in the first one (after the dye's 300 ms click pause).
		Thread.sleep(300);
		run("Finn slot 0", "Finn right", "wait 2");
		assertEquals(0, fails("c1", "Finn"));
		// Quitting right after the dye starts no countdown for the one who is gone.
		enter("c1", "Gus");
		UUID gus = Bukkit.getPlayer("Gus").getUniqueId();
		// A quit right after the restart must leave no countdown behind and no exception in the
		// output.
		out = run("Gus click inv 0", "quit Gus", "wait 25");
		assertNull(mgr("c1").getStartCountDown(gus));
		assertFalse(out.toString(), out.toString().contains("generated an exception"));
	}

	@Test
	public void playersEnteringTogetherShareOneCopy() {
		addJump("t1", "Admin", true);
		ArrayList<Portals> portals = new ArrayList<Portals>();
		portals.add(new Portals(new Location(Bukkit.getWorld("world"), 10, 4, 5), new Location(Bukkit.getWorld("world"), 10, 4, 9), 11, 0, 0, false, false));
		// Two banners whose last value matches the portal's third argument are appended to DATA's
		// list.
		Database.setJump("t1", DATA.replace("]", ", 10 4 5 176 0 11 , 10 4 9 176 0 11 ]"), portals);
		for(String p : new String[] {"Pia", "Quin", "Ron", "Sue", "Tom"}) {
			run("join " + p, "perm " + p + " Jumpworld.toggle", p + " /jw toggle");
		}
		// Both banners of the pair become the portal; no second copy puts them back.
		run("Pia /e t1", "Quin /e t1", "wait 10");
		assertEquals(1, mgr("t1").getPortals().size());
		assertContains(run("block JW-Generated-Worlds/t1 10 4 5"), "id=0");
		run("Pia /leave", "Quin /leave", "wait 5");
		// Both leave while it loads: its copy stops and ends no later load.
		run("Admin /jw throttle Main 2", "Ron /e t1", "Sue /e t1", "wait 5", "Ron /leave", "Sue /leave", "Tom /e t1", "wait 3");
		// Until the manager exists, the load must stay in the loading map on every tick; the loop
		// gives up after 80 ticks.
		for(int i = 0; i < 80 && !Main.instance.jumpMgr.containsKey("t1"); i++) {
			assertNotNull(Main.instance.loading.get("t1"));
			run("wait 1");
		}
		run("Admin /jw throttle Main reset");
		assertTrue(mgr("t1").isInJump(Bukkit.getPlayer("Tom")));
	}

	@Test
	public void goalTellsStoresAndOpensTheRating() throws SQLException {
		addJump("g1", "Admin", true);
		enter("g1", "Gina");
		// This fall is why the goal message reports one fail.
		run("Gina tp 2 -40 2", "wait 40");
		List<String> out = run("Gina step 2 4 20", "wait 2");
		assertContains(said(out, "Gina"), "Glückwunsch! Du hast das Jump'n'Run geschafft!");
		assertContains(said(out, "Gina"), "Zeit: 00:0");
		assertContains(said(out, "Gina"), "Fails: 1");
		// 20 ticks later the finisher may fly, wears a white leather helmet and boots, and sees
		// the rating inventory.
		out = run("wait 20", "Gina show");
		assertContains(out, "flight allowed: true");
		assertContains(out, "39: LEATHER_HELMET(298):0 x1 color=#FFFFFF");
		assertContains(out, "36: LEATHER_BOOTS(301):0 x1 color=#FFFFFF");
		assertContains(out, "open inventory: \"Jump and Run bewerten§a\"");
		assertTrue(User_Database.isJnRPlayed(Bukkit.getPlayer("Gina").getUniqueId(), "g1", true));
		assertEquals("1", column("g1", "Finished"));
		// One finish with one fail gives a mean fail count of 1.0 over one time entry.
		assertEquals(1.0, Double.parseDouble(column("g1", "AvergeFails")), 0);
		assertEquals("1", column("g1", "AvergeTimeCount"));
	}

	@Test
	public void walkThroughMakesItPublishable() {
		run("join Walt", "op Walt");
		addJump("w1", "Walt", false);
		// The creator starts the walk-through with the item in slot 2 and menu slot 23, which puts
		// the jump in the loading map.
		run("Walt /jw toggle", "Walt slot 2", "Walt right", "wait 2", "Walt click 23", "wait 1");
		assertTrue(Main.instance.loading.containsKey("w1"));
		run("wait 128");
		List<String> out = run("Walt step 2 4 20", "wait 2");
		assertContains(said(out, "Walt"), "Du kannst dein Jump'n'Run jetzt veröffentlichen!");
		assertTrue(Database.isWalkedThrough("w1"));
	}

	@Test
	public void colouredClayHasItsEffects() {
		addJump("k1", "Admin", true);
		enter("k1", "Kai");
		// Each pair is the spot above one clay block of DATA and an effect the show output must
		// list.
		String[][] cases = {{"4 5 2", "JUMP 4"}, {"5 5 2", "SPEED 4"}, {"6 5 2", "BLINDNESS 20"}, {"7 5 2", "CONFUSION 20"},
				{"8 5 2", "SLOW 120"}};
		for(String[] c : cases) {
			assertTrue(c[1], line(run("Kai tp " + c[0], "wait 2", "Kai show"), "  effects: ").contains(c[1]));
		}
		// The clay at x 9 lifts the player to y 13, above the ceiling at y 12. The clay floating
		// at 12 8 2 drops a player standing on it down to y 4.
		assertContains(run("Kai tp 9 5 2", "wait 2", "Kai show"), "location: JW-Generated-Worlds/k1 9.00 13.00 2.00");
		assertContains(run("Kai tp 12 9 2", "wait 2", "Kai show"), "location: JW-Generated-Worlds/k1 12.00 4.00 2.00");
	}

	@Test
	public void leavingStoresPlayDataAndTheLastOneUnloads() {
		addJump("l1", "Admin", true);
		run("join Lea", "perm Lea Jumpworld.toggle", "Lea /jw toggle", "join Max", "perm Max Jumpworld.toggle", "Max /jw toggle");
		// Leaving while loading.
		run("Admin /jw throttle Main 2", "Lea /e l1", "wait 5", "Lea /leave", "Admin /jw throttle Main reset", "wait 20");
		assertFalse(Main.instance.loading.containsKey("l1"));
		assertNull(Bukkit.getWorld("JW-Generated-Worlds/l1"));
		enter("l1", "Lea", "Max");
		List<String> out = run("Lea tp 2 -40 2", "wait 40", "Lea /leave", "wait 2", "Lea show");
		assertContains(out, "location: world");
		assertContains(out, "8: WATCH(347):0 x1 name=\"§6Zurück zur Lobby\"");
		// The stored play data is three numbers, each followed by a space. The second is at least
		// 1 after the fall; the third is 1 here and 0 for the last player.
		assertTrue(User_Database.getPlayDatas(Bukkit.getPlayer("Lea").getUniqueId(), "l1").matches("\\d+ [1-9]\\d* 1 "));
		// Another player is still inside, so the world stays loaded.
		assertNotNull(Bukkit.getWorld("JW-Generated-Worlds/l1"));
		// Back into the running one: the dye during the new countdown counts no fail.
		run("Lea /e l1", "wait 10", "Lea slot 0", "Lea right", "wait 2");
		assertEquals(0, fails("l1", "Lea"));
		run("Lea /leave", "Max slot 8");
		for(int i = 0; i < 10; i++) {
			run("Max right");
		}
		run("wait 2");
		// Once the last player has left, the world is unloaded, its folder deleted and its manager
		// removed.
		assertNull(Bukkit.getWorld("JW-Generated-Worlds/l1"));
		assertFalse(new File("JW-Generated-Worlds/l1").exists());
		assertFalse(Main.instance.jumpMgr.containsKey("l1"));
		assertTrue(User_Database.getPlayDatas(Bukkit.getPlayer("Max").getUniqueId(), "l1").matches("\\d+ [1-9]\\d* 0 "));
	}

	@Test
	public void ratingIsStoredAndReplaced() throws SQLException {
		addJump("r1", "Admin", true);
		enter("r1", "Rita");
		run("Rita step 2 4 20", "wait 25");
		// Clicking 31 after setting only slot 5 is refused with a request to rate all three
		// categories.
		List<String> out = run("Rita click 5", "Rita click 31");
		assertContains(said(out, "Rita"), "Bitte bewerte alle drei Kategorien!");
		run("Rita click 13", "Rita click 22", "Rita click 31", "wait 2");
		assertEquals("3 2 2 ", User_Database.getRatingsJnR(Bukkit.getPlayer("Rita").getUniqueId(), "r1"));
		// Again through the prismarine crystals: the earlier rating is replaced.
		run("Rita slot 4", "Rita right", "Rita click 7", "Rita click 16", "Rita click 25", "Rita click 31", "wait 2");
		// The raw list holds one entry per jump, the id and then the three values, ended by a
		// comma. The new rating replaced the old one, and the averages reflect only it.
		assertEquals("r1 5 5 5,", User_Database.getRatingsJnRRaw(Bukkit.getPlayer("Rita").getUniqueId()));
		assertEquals(5.0, Double.parseDouble(column("r1", "RatingsCreativity")), 0);
		assertEquals("1", column("r1", "RatingsCreativityCount"));
		assertEquals(5.0, Double.parseDouble(column("r1", "RatingsAll")), 0);
	}
}
