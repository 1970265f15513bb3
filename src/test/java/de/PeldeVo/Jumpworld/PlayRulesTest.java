/*
 * Checks the rules behind playing a jump'n'run. It covers the start countdown and its freeze, and
 * when the timer runs and fails count. It also covers how User_Database's played lists and
 * play-data strings match and replace entries by whole id, and how setAvergeStats keeps a running
 * mean per column. The base map and the helpers come from PlayJobsTest, so both classes share the
 * Huegel preset and its DATA layout.
 */
package de.PeldeVo.Jumpworld;

import static de.PeldeVo.Jumpworld.PlayJobsTest.column;
import static de.PeldeVo.Jumpworld.PlayJobsTest.fails;
import static de.PeldeVo.Jumpworld.PlayJobsTest.line;
import static de.PeldeVo.Jumpworld.PlayJobsTest.mgr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

/** The rules under J24-J28: countdown, timer and fail counting, the played lists, PlayDatas and the average stats. */
public class PlayRulesTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		PlayJobsTest.makePlayBase();
	}

	static UUID uuid(String player) {
		return Bukkit.getPlayer(player).getUniqueId();
	}

	@Test
	public void countdownTitlesFreezeThenTheTimerRuns() {
		PlayJobsTest.addJump("t1", "Admin", true);
		run("join Tom", "perm Tom Jumpworld.toggle", "Tom /jw toggle", "Tom /e t1", "wait 12");
		List<String> titles = new ArrayList<String>();
		// Polls each tick until the player is started, adding a title only when it differs from
		// the last one, so each countdown stage is listed once.
		for(int i = 0; i < 110 && !mgr("t1").isStarted(Bukkit.getPlayer("Tom")); i++) {
			List<String> out = run("wait 1", "Tom show");
			String title = line(out, "  title: ");
			if(titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
				titles.add(title);
			}
			if(i == 30) {
				// Frozen: a step away is taken back, and no time counts yet.
				assertTrue(line(run("Tom tp 2 4 9", "wait 1", "Tom show"), "  location: ").startsWith("JW-Generated-Worlds/t1 2.50 4.00 2.50"));
				assertEquals(0, (int) mgr("t1").getTime(uuid("Tom")));
			}
		}
		// The countdown runs grey, then one, two and three red squares, then green.
		assertEquals(Arrays.asList("\"§7§l⬛ ⬛ ⬛\", subtitle: \"\"", "\"§c§l⬛§7§l ⬛ ⬛\", subtitle: \"\"", "\"§c§l⬛ ⬛§7§l ⬛\", subtitle: \"\"",
				"\"§c§l⬛ ⬛ ⬛\", subtitle: \"\"", "\"§a§l⬛ ⬛ ⬛\", subtitle: \"\""), titles);
		run("wait 60");
		int time = mgr("t1").getTime(uuid("Tom"));
		// 60 ticks are 3 seconds at 20 TPS; the range 2 to 4 allows for where the timer's second
		// boundary falls.
		assertTrue("" + time, time >= 2 && time <= 4);
		// Once started, the same step is kept.
		assertTrue(line(run("Tom tp 2 4 9", "wait 1", "Tom show"), "  location: ").startsWith("JW-Generated-Worlds/t1 2.00 4.00 9.00"));
	}

	@Test
	public void failsCountOnlyBetweenStartAndGoal() {
		PlayJobsTest.addJump("f1", "Admin", true);
		// 40 ticks leave the player still inside the countdown.
		run("join Fay", "perm Fay Jumpworld.toggle", "Fay /jw toggle", "Fay /e f1", "wait 40");
		// Before the start: no fail, and a plate is no checkpoint.
		List<String> out = run("Fay slot 0", "Fay right", "Fay step 2 4 6", "wait 2");
		assertFalse(said(out, "Fay").toString().contains("Checkpoint"));
		assertEquals(0, fails("f1", "Fay"));
		// After 100 more ticks the countdown is over, so the plate now sets the checkpoint.
		run("wait 100", "Fay step 2 4 6", "wait 2");
		out = run("Fay step 2 4 6", "wait 2");
		assertFalse("same checkpoint again is not told", said(out, "Fay").toString().contains("Checkpoint"));
		run("Fay tp 2 -40 2", "wait 2");
		assertEquals(1, fails("f1", "Fay"));
		// The time told at the goal is the timer's, as minutes and seconds.
		mgr("f1").setTime(uuid("Fay"), 125);
		// 125 seconds read as 2 minutes and 5 seconds, 02:05.
		out = run("Fay step 2 4 20", "wait 2");
		assertContains(said(out, "Fay"), "Zeit: 02:05");
		// After the goal: the time stands, a fall takes back to the goal without a fail, the goal counts once.
		out = run("wait 40", "Fay tp 2 -40 2", "wait 2", "Fay show");
		assertContains(out, "location: JW-Generated-Worlds/f1 2.50 4.00 20.50");
		assertEquals(125, (int) mgr("f1").getTime(uuid("Fay")));
		assertEquals(1, fails("f1", "Fay"));
		out = run("Fay step 2 4 20", "wait 2");
		assertFalse(said(out, "Fay").toString().contains("Glückwunsch"));
	}

	@Test
	public void playedListsMatchWholeIds() {
		run("join Pia", "wait 2");
		UUID pia = uuid("Pia");
		User_Database.addJumpToList(pia, "1a", false);
		run("wait 1");
		// Matching is on the whole id and ignores case: 1 is not found in a list holding 1a, but
		// 1A is; the finished list (true) is kept apart.
		assertFalse(User_Database.isJnRPlayed(pia, "1", false));
		assertTrue(User_Database.isJnRPlayed(pia, "1A", false));
		assertFalse(User_Database.isJnRPlayed(pia, "1a", true));
		User_Database.addJumpToList(pia, "1", false);
		run("wait 1");
		User_Database.addJumpToList(pia, "1", false);
		run("wait 1");
		// Adding 1 twice stores it once.
		assertEquals("1a,1,", User_Database.getPlayedJnRsRaw(pia, false));
		assertEquals("", User_Database.getPlayedJnRsRaw(pia, true));
	}

	@Test
	public void playDatasReplaceOnlyTheirOwnEntry() {
		run("join Pit", "wait 2");
		UUID pit = uuid("Pit");
		// Each entry is an id and three numbers; setting an id replaces only that id's entry and
		// leaves 1a alone.
		User_Database.setJumpData(pit, "1a", 100, 20, 3);
		run("wait 1");
		assertEquals("", User_Database.getPlayDatas(pit, "1"));
		User_Database.setJumpData(pit, "1", 200, 30, 4);
		run("wait 1");
		User_Database.setJumpData(pit, "1", 300, 40, 5);
		run("wait 1");
		assertEquals("1a 100 20 3,1 300 40 5,", User_Database.getPlayDatasRaw(pit));
		// A lookup returns the three numbers, each followed by a space, or an empty string for an
		// id with no entry.
		assertEquals("300 40 5 ", User_Database.getPlayDatas(pit, "1"));
		assertEquals("100 20 3 ", User_Database.getPlayDatas(pit, "1a"));
	}

	@Test
	public void averageStatsAreRunningMeansPerColumn() throws SQLException {
		PlayJobsTest.addJump("a1", "Admin", false);
		// Column 0 feeds AvergeTime and column 1 AvergeFails: (10 + 21) / 2 = 15.5 over 2 entries,
		// and (1 + 2 + 6) / 3 = 3.0 over 3 entries.
		Database.setAvergeStats("a1", 0, 10);
		Database.setAvergeStats("a1", 0, 21);
		Database.setAvergeStats("a1", 1, 1);
		Database.setAvergeStats("a1", 1, 2);
		Database.setAvergeStats("a1", 1, 6);
		assertEquals(15.5, Double.parseDouble(column("a1", "AvergeTime")), 0);
		assertEquals("2", column("a1", "AvergeTimeCount"));
		assertEquals(3.0, Double.parseDouble(column("a1", "AvergeFails")), 0);
		assertEquals("3", column("a1", "AvergeFailsCount"));
	}
}
