/*
 * Checks how ratings are stored. Each player's Ratings string holds one entry per jump'n'run id,
 * and each jump'n'run keeps a running average per category plus an overall average. Reads of the
 * player string come after a tick's wait following setRating.
 */
package de.PeldeVo.Jumpworld;

import static de.PeldeVo.Jumpworld.PlayJobsTest.column;
import static org.junit.Assert.assertEquals;

import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

/** The rules under J29: the player's Ratings string and the jump'n'run's rating averages. */
public class RatingTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		// Reuses the base and players that PlayJobsTest sets up.
		PlayJobsTest.makePlayBase();
	}

	/**
	 * Reads the column as text through PlayJobsTest.column and parses it. A non-numeric value
	 * throws NumberFormatException.
	 */
	static double value(String id, String column) throws SQLException {
		return Double.parseDouble(column(id, column));
	}

	@Test
	public void ratingsReplaceOnlyTheirOwnEntry() {
		run("join Ria", "wait 2");
		UUID ria = Bukkit.getPlayer("Ria").getUniqueId();
		assertEquals("", User_Database.getRatingsJnR(ria, "1"));
		User_Database.setRating(ria, "1a", 1, 2, 3);
		run("wait 1");
		// Ids match as whole entries, so "1a" is not taken for "1".
		assertEquals("", User_Database.getRatingsJnR(ria, "1"));
		User_Database.setRating(ria, "1", 4, 4, 4);
		run("wait 1");
		User_Database.setRating(ria, "1", 5, 3, 2);
		run("wait 1");
		// The second rating of "1" replaced the first instead of being appended. Entries are "id a
		// b c," pieces in insertion order.
		assertEquals("1a 1 2 3,1 5 3 2,", User_Database.getRatingsJnRRaw(ria));
		assertEquals("5 3 2 ", User_Database.getRatingsJnR(ria, "1"));
		assertEquals("1 2 3 ", User_Database.getRatingsJnR(ria, "1a"));
	}

	@Test
	public void averagesFoldInNewRatingsAndReplaceOldOnes() throws SQLException {
		PlayJobsTest.addJump("v1", "Admin", true);
		// The last argument is the player's earlier rating for this id. Empty and null both mean
		// none, so the count rises.
		Database.addRating("v1", 4, 2, 3, "");
		Database.addRating("v1", 2, 4, 5, null);
		assertEquals(3.0, value("v1", "RatingsCreativity"), 1e-9);
		assertEquals(3.0, value("v1", "RatingsJumps"), 1e-9);
		assertEquals(4.0, value("v1", "RatingsAppearance"), 1e-9);
		// RatingsAll is the mean of the three category averages: (3 + 3 + 4) / 3 = 10/3.
		assertEquals(10.0 / 3, value("v1", "RatingsAll"), 1e-9);
		// The first player rates again: his old rating is taken out, the count stays.
		Database.addRating("v1", 5, 5, 5, "4 2 3 ");
		// The old 4 2 3 is swapped for 5 5 5 over a count of 2. Creativity becomes (3·2 − 4 + 5) /
		// 2 = 3.5, jumps (3·2 − 2 + 5) / 2 = 4.5, and appearance (4·2 − 3 + 5) / 2 = 5.
		assertEquals(3.5, value("v1", "RatingsCreativity"), 1e-9);
		assertEquals(4.5, value("v1", "RatingsJumps"), 1e-9);
		assertEquals(5.0, value("v1", "RatingsAppearance"), 1e-9);
		assertEquals("2", column("v1", "RatingsCreativityCount"));
		assertEquals("2", column("v1", "RatingsAppearanceCount"));
		// (3.5 + 4.5 + 5) / 3 = 13/3.
		assertEquals(13.0 / 3, value("v1", "RatingsAll"), 1e-9);
	}
}
