/*
 * Tests banner portals. Banners placed in build mode pair up by colour into a portal that is saved
 * in the jump's YAML file. In the played copy, stepping on one end moves the player to the other
 * end, turned by that end's banner rotation. walkThrough saves, leaves build mode and walks the
 * jump through; where returns the location text after the given commands.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.Database;

/** J19: banner portals, set in build mode, saved with the jump'n'run, used in play. */
public class PortalTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		makeBase();
	}

	/** Save and leave, then walk the jump'n'run through until the countdown is over. */
	static void walkThrough(String name) {
		// Slot 8 saves and leaves; slot 2 and menu slot 23 start the walk-through, and 130 ticks
		// cover loading and the countdown.
		run(name + " slot 8", name + " right", "wait 5", name + " slot 2", name + " right", "wait 2", name + " click 23", "wait 130");
	}

	static String where(String name, String... lines) {
		List<String> out = run(lines);
		out = run(name + " show");
		for(String line : out) {
			if(line.startsWith("  location: ")) {
				// 12 is the length of the "  location: " prefix.
				return line.substring(12);
			}
		}
		return null;
	}

	@Test
	public void bannersOfOneColourBecomeAPortalPair() {
		String id = build("Alice");
		// Two banners of one colour and one of another are placed.
		run("Alice give 425:11", "Alice give 425:1", "Alice slot 2", "Alice place 10 4 5", "Alice place 10 4 9", "Alice slot 3", "Alice place 14 4 5");
		List<String> out = run("Alice right 10 4 5", "Alice show");
		// Slot 22 of the banner menu shows the portal state, deactivated until the clicks below
		// end with it active.
		assertContains(out, "22: INK_SACK(351):8 x1 name=\"§c§lDeaktiviert\"");
		out = run("Alice click 13", "Alice right 10 4 9", "Alice click 13", "Alice click 13", "Alice show");
		assertContains(out, "22: INK_SACK(351):8 x1 name=\"§c§lDeaktiviert\"");
		out = run("Alice click 13", "Alice right 14 4 5", "Alice click 13", "Alice right 10 4 5", "Alice show");
		assertContains(out, "22: INK_SACK(351):10 x1 name=\"§a§lAktiv\"");
		walkThrough("Alice");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/JnRs/" + id + ".yml"));
		// Colour 11 has both ends, at z 5 and z 9, while the lone colour 1 banner has only Loc1.
		assertEquals(9, cfg.getInt("Portal.11.Loc2.Z"));
		assertEquals(5, cfg.getInt("Portal.11.Loc1.Z"));
		assertEquals(14, cfg.getInt("Portal.1.Loc1.X"));
		assertEquals(null, cfg.get("Portal.1.Loc2"));
		// Each end moves the player to the centre of the other end, with yaw 0.
		assertEquals("JW-Generated-Worlds/" + id + " 10.50 4.00 9.50 yaw 0.0 pitch 0.0", where("Alice", "Alice tp 10.5 4 5.5", "wait 3"));
		assertEquals("JW-Generated-Worlds/" + id + " 10.50 4.00 5.50 yaw 0.0 pitch 0.0", where("Alice", "Alice tp 3 4 3", "wait 2", "Alice tp 10.5 4 9.5", "wait 3"));
		// the single red banner stays a banner, the pair is gone
		out = run("block JW-Generated-Worlds/" + id + " 14 4 5", "block JW-Generated-Worlds/" + id + " 10 4 5");
		assertContains(out, "14 4 5: id=176");
		assertContains(out, "10 4 5: id=0");
	}

	@Test
	public void wallAndStandingBannersTurnThePlayer() {
		String id = build("Bob");
		run("Bob slot 8", "Bob right", "wait 5");
		ArrayList<Portals> portals = new ArrayList<Portals>();
		portals.add(new Portals(new Location(Bukkit.getWorld("world"), 10, 4, 5), new Location(Bukkit.getWorld("world"), 10, 5, 9), 11, 0, 0, false, false));
		// A standing banner with data 4 and a wall banner with data 5 form the pair, written
		// directly so their rotations are known.
		Database.setJump(id, "[, 10 4 5 176 4 11 , 10 5 9 177 5 11 , 10 4 9 1 0 ]", portals);
		run("Bob slot 2", "Bob right", "wait 2", "Bob click 23", "wait 130");
		// Arriving at the wall end gives yaw -90 from its data 5; arriving at the standing end
		// gives yaw 90 from its data 4.
		assertEquals("JW-Generated-Worlds/" + id + " 10.50 4.00 9.50 yaw -90.0 pitch 0.0", where("Bob", "Bob tp 10.5 4 5.5", "wait 3"));
		assertEquals("JW-Generated-Worlds/" + id + " 10.50 4.00 5.50 yaw 90.0 pitch 0.0", where("Bob", "Bob tp 3 4 3", "wait 2", "Bob tp 10.5 4 9.5", "wait 3"));
		assertContains(run("block JW-Generated-Worlds/" + id + " 10 5 9"), "10 5 9: id=0");
	}

	@Test
	public void bothEndsTurnAlike() {
		// Standing banners turn by data × 22.5 degrees, wrapped into -180 to 180: data 10 gives
		// 225, shown as -135, and 12 gives 270, shown as -90.
		int[][] floor = {{0, 0}, {2, 45}, {4, 90}, {8, -180}, {10, -135}, {12, -90}, {14, -45}};
		for(int[] r : floor) {
			Portals p = new Portals(null, null, 0, r[0], r[0], false, false);
			assertEquals(r[1], p.resolveRotPortal1(), 0);
			assertEquals(r[1], p.resolveRotPortal2(), 0);
		}
		// Wall banners use their own table: 3 gives 0, 4 gives 90 and 5 gives -90.
		int[][] wall = {{3, 0}, {4, 90}, {5, -90}};
		for(int[] r : wall) {
			Portals p = new Portals(null, null, 0, r[0], r[0], true, true);
			assertEquals(r[1], p.resolveRotPortal1(), 0);
			assertEquals(r[1], p.resolveRotPortal2(), 0);
		}
		// the wall flag belongs to its own end
		assertEquals(-90, new Portals(null, null, 0, 12, 5, false, true).resolveRotPortal2(), 0);
		assertEquals(-90, new Portals(null, null, 0, 12, 5, false, true).resolveRotPortal1(), 0);
	}
}
