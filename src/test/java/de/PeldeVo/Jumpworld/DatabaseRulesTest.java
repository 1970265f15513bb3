/*
 * Builds five jump'n'runs straight through Database and User_Database, with backdated publish
 * times, play counts, ratings and one player's history. It then checks which ids getMaps returns
 * for each filter and in what order, and that getSize agrees. It also checks the id counter, the
 * portal file written by setJump and the range checks of FilterSettings. All tests read the same
 * rows, made once before any test.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.FilterSettings;
import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

/** The search rules of Database.getMaps/getSize, the id counter, the portal file and the filter ranges. */
public class DatabaseRulesTest extends ServerTestBase {

	private static Player alice, bob;

	/**
	 * r1 Feuerlauf (Alice, 12 hours old, 1 of 4 finished, rated 4.0), r2 Wasserweg (Alice, 10 days,
	 * 2 of 2, rated 2.0), r3 Turm (Bob, 30 days, never played, unrated), r4 Alicepfad (Bob, 5 days,
	 * 1 of 2, rated 3.67), r5 unpublished. Bob played r1 and r2 and finished r1.
	 */
	@BeforeClass
	public static void jumpAndRuns() throws Exception {
		run("join Alice", "join Bob", "op Alice", "wait 2", "Alice /jw createPreset world Base1");
		alice = Bukkit.getPlayer("Alice");
		bob = Bukkit.getPlayer("Bob");
		// Each row holds: id, name, creator, days since publishing, played, finished, and three
		// scores. r5 is never made public.
		Object[][] rows = {{"r1", "Feuerlauf", alice, 0.5, 4, 1, 4, 4, 4}, {"r2", "Wasserweg", alice, 10.0, 2, 2, 2, 2, 2},
				{"r3", "Turm", bob, 30.0, 0, 0, 0, 0, 0}, {"r4", "Alicepfad", bob, 5.0, 2, 1, 3, 4, 4}, {"r5", "Geheim", alice, 0.0, 0, 0, 0, 0, 0}};
		for(Object[] row : rows) {
			String id = (String) row[0];
			Database.addJump(id, "", (Player) row[2], "Base1");
			Database.setName(id, (String) row[1]);
			if(!id.equals("r5")) {
				Database.setPublic(id, true);
			}
			PreparedStatement ps = Database.getSQLConnection().prepareStatement("UPDATE Jumps SET PublishTime = ? WHERE ID = ?");
			// PublishTime is now minus days × 86,400,000 ms, so 0.5 sets it 43,200,000 ms (12
			// hours) back.
			ps.setLong(1, System.currentTimeMillis() - (long) ((Double) row[3] * 86400000L));
			ps.setString(2, id);
			ps.executeUpdate();
			ps.close();
			// On a fresh row, kind 0 brings the played count and kind 1 the finished count to the
			// given values, e.g. 4 and 1 for r1.
			Database.updateJnRStats(id, 0, (Integer) row[4]);
			Database.updateJnRStats(id, 1, (Integer) row[5]);
			if((Integer) row[6] > 0) {
				// Rows whose first score is 0 get no rating; r4's scores 3, 4 and 4 average to
				// 3.67.
				Database.addRating(id, (Integer) row[6], (Integer) row[7], (Integer) row[8], null);
			}
		}
		// Bob ends up having played r1 and r2 and finished r1.
		User_Database.addJumpToList(bob.getUniqueId(), "r1", false);
		run("wait 1");
		User_Database.addJumpToList(bob.getUniqueId(), "r2", false);
		User_Database.addJumpToList(bob.getUniqueId(), "r1", true);
		run("wait 1");
	}

	/** The ids getMaps gives the player for (main, stats, sort, days, min rating, name), checked against getSize. */
	private static List<String> ids(Player p, int main, int stats, int sort, int days, int rating, String name) {
		// Each call also asserts that getSize counts exactly as many rows as getMaps(0, …)
		// returned.
		FilterSettings filter = new FilterSettings(p, main, stats, sort, days, rating, name);
		List<String> ids = new ArrayList<String>();
		for(String[] row : Database.getMaps(0, filter, p)) {
			ids.add(row[0]);
		}
		assertEquals(ids.size(), Database.getSize(filter, p));
		return ids;
	}

	private static List<String> list(String... ids) {
		return Arrays.asList(ids);
	}

	@Test
	public void mainFilterAllOfTheDayOwn() {
		// The default order is newest first: r1 (0.5 days), r4 (5), r2 (10), r3 (30), without the
		// unpublished r5. Main filter 2 keeps Bob's own.
		assertEquals(list("r1", "r4", "r2", "r3"), ids(bob, 0, 0, 0, 0, 0, null));
		assertEquals(list(), ids(bob, 1, 0, 0, 0, 0, null));
		assertEquals(list("r4", "r3"), ids(bob, 2, 0, 0, 0, 0, null));
	}

	@Test
	public void playerFilterPlayedAndFinished() {
		// Stats filter 1 keeps what the player played, 2 what he did not, 3 what he finished and 4
		// what he did not. Alice played nothing.
		assertEquals(list("r1", "r2"), ids(bob, 0, 1, 0, 0, 0, null));
		assertEquals(list("r4", "r3"), ids(bob, 0, 2, 0, 0, 0, null));
		assertEquals(list("r1"), ids(bob, 0, 3, 0, 0, 0, null));
		assertEquals(list("r4", "r2", "r3"), ids(bob, 0, 4, 0, 0, 0, null));
		assertEquals(list(), ids(alice, 0, 1, 0, 0, 0, null));
		assertEquals(list("r1", "r4", "r2", "r3"), ids(alice, 0, 2, 0, 0, 0, null));
	}

	@Test
	public void sortByDateRatingAndDifficulty() {
		// Sort 1 is oldest first. Sorts 2 and 3 order by rating down and up and leave out the
		// unrated r3. Sorts 4 and 5 match finished/played ratios of 0.25 (r1), 0.5 (r4) and 1.0
		// (r2), rising and falling, with the never-played r3 last either way.
		assertEquals(list("r3", "r2", "r4", "r1"), ids(bob, 0, 0, 1, 0, 0, null));
		assertEquals(list("r1", "r4", "r2"), ids(bob, 0, 0, 2, 0, 0, null));
		assertEquals(list("r2", "r4", "r1"), ids(bob, 0, 0, 3, 0, 0, null));
		assertEquals(list("r1", "r4", "r2", "r3"), ids(bob, 0, 0, 4, 0, 0, null));
		assertEquals(list("r2", "r4", "r1", "r3"), ids(bob, 0, 0, 5, 0, 0, null));
	}

	@Test
	public void timeSpanAndMinimumRating() {
		// A time span keeps what was published within it: 1 day keeps r1, and 7 adds r4 (5 days).
		// Ratings count in tenths, so 36 admits 4.0 and 3.67, and 40 still admits 4.0.
		assertEquals(list("r1"), ids(bob, 0, 0, 0, 1, 0, null));
		assertEquals(list("r1", "r4"), ids(bob, 0, 0, 0, 7, 0, null));
		assertEquals(list("r1", "r4", "r2", "r3"), ids(bob, 0, 0, 0, 60, 0, null));
		assertEquals(list("r1", "r4"), ids(bob, 0, 0, 0, 0, 36, null));
		assertEquals(list("r1"), ids(bob, 0, 0, 0, 0, 40, null));
	}

	@Test
	public void nameFilterOnNameOrCreatorAndCreatorOnly() {
		// Name search ignores case and matches the name or the creator: alice finds Alice's r1 and
		// r2 plus Alicepfad (r4). The name: prefix matches the creator only.
		assertEquals(list("r1"), ids(bob, 0, 0, 0, 0, 0, "LAUF"));
		assertEquals(list("r1", "r4", "r2"), ids(bob, 0, 0, 0, 0, 0, "alice"));
		assertEquals(list("r1", "r2"), ids(bob, 0, 0, 0, 0, 0, "name:alice"));
		assertEquals(list("r4", "r3"), ids(bob, 0, 0, 0, 0, 0, "name:Bob"));
	}

	@Test
	public void idCounterCountsUp() {
		// The counter starts at the 1 seeded by SQLite.load, and each updateID adds one.
		assertEquals("1", Database.getAcID());
		Database.updateID();
		Database.updateID();
		assertEquals("3", Database.getAcID());
	}

	@Test
	public void setJumpWritesDataAndPortalFile() {
		World world = Bukkit.getWorld("world");
		ArrayList<Portals> portals = new ArrayList<Portals>();
		portals.add(new Portals(new Location(world, 1, 5, -2), new Location(world, 7, 6, 8), 3, 0, 0, false, false));
		portals.add(new Portals(new Location(world, 4, 4, 4), null, 11, 0, 0, false, false));
		// Portals are stored under Portal.<third constructor value> with Loc1 and Loc2
		// coordinates. A null second location writes no Loc2, and saving an empty list removes
		// Portal.
		Database.setJump("r5", "[1 4 1 2 0]", portals);
		assertEquals("[1 4 1 2 0]", Database.getData("r5"));
		File file = new File("plugins/JumpWorld/JnRs/r5.yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		assertEquals(-2, cfg.getInt("Portal.3.Loc1.Z"));
		assertEquals(7, cfg.getInt("Portal.3.Loc2.X"));
		assertEquals(6, cfg.getInt("Portal.3.Loc2.Y"));
		assertEquals(4, cfg.getInt("Portal.11.Loc1.Y"));
		assertNull(cfg.get("Portal.11.Loc2"));
		Database.setJump("r5", "[]", new ArrayList<Portals>());
		assertNull(YamlConfiguration.loadConfiguration(file).get("Portal"));
	}

	@Test
	public void filterSettingsRanges() {
		// The constructor turns values above 2, 4, 5, 60 and 50 into 0. The four setters do the
		// same, and -1 also becomes 0.
		FilterSettings filter = new FilterSettings(bob, 3, 5, 6, 61, 51, null);
		assertEquals(Arrays.asList(0, 0, 0, 0, 0), Arrays.asList(filter.getMainFilter(), filter.getPlayerStatsFilter(),
				filter.getJnrSpecFilter(), filter.getTimeSpanFilter(), filter.getMinRatingFilter()));
		filter = new FilterSettings(bob, 2, 4, 5, 60, 50, null);
		assertEquals(Arrays.asList(2, 4, 5, 60, 50), Arrays.asList(filter.getMainFilter(), filter.getPlayerStatsFilter(),
				filter.getJnrSpecFilter(), filter.getTimeSpanFilter(), filter.getMinRatingFilter()));
		filter.setMainFilter(-1);
		filter.setPlayerStatsFilter(5);
		filter.setJnrSpecFilter(6);
		filter.setTimeSpanFilter(61);
		assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(filter.getMainFilter(), filter.getPlayerStatsFilter(),
				filter.getJnrSpecFilter(), filter.getTimeSpanFilter()));
	}
}
