/*
 * Checks the preset commands end to end through console lines. createPreset copies a world into a
 * base map folder and marks it active, and presetsetting writes keys under BaseSettings in that
 * folder's WorldSettings.yml. A paused main generator keeps a jump'n'run in the loading map until
 * its player quits. Each check reads the YAML file afresh from disk, so it sees what the plug-in
 * wrote.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.sql.Database;

/** J12 createPreset, J13 presetsetting; a paused main generator holds a load, and quitting leaves it (J11, J33). */
public class PresetTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		// Bob is never made operator, so his commands below are refused. Lobby and exit are set
		// before any preset or jump'n'run is made.
		run("join Alice", "op Alice", "join Bob", "wait 2", "world base1", "setblock base1 0 3 0 1",
				"Alice /jw setLobby", "Alice /jw setExit");
	}

	private static YamlConfiguration settings(String base) {
		// Reads the file anew on each call. A missing file gives an empty configuration, whose
		// getBoolean answers false.
		return YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/Welten/" + base + "/WorldSettings.yml"));
	}

	@Test
	public void createPresetSavesActiveBase() {
		assertContains(said(run("Alice /jw createPreset base1 Wald"), "Alice"), "Die Basismap \"Wald\" wurde gespeichert!");
		assertTrue(new File("plugins/JumpWorld/Welten/Wald/standin-world.txt").isFile());
		assertTrue(settings("Wald").getBoolean("BaseSettings.active"));
		assertContains(said(run("Alice /jw createPreset nowhere X"), "Alice"), "Diese Welt konnte nicht gefunden werden!");
		assertContains(said(run("Alice /jw createPreset base1"), "Alice"), "Nutze: /Jumpworld createPreset [Welt] [PresetName]");
		assertContains(said(run("Bob /jw createPreset base1 Feld"), "Bob"), "nicht die benötigten Rechte");
		// The refused command must not create the folder at all.
		assertFalse(new File("plugins/JumpWorld/Welten/Feld").exists());
	}

	@Test
	public void presetSettingsAreStored() {
		run("Alice /jw createPreset base1 Berg");
		assertContains(said(run("Alice /jw presetsetting Berg Name Großer Berg"), "Alice"), "Berg Setting: Name => Großer Berg");
		// startLoc takes no value and stores Alice's block position, which the tp just set to 3 7
		// -2.
		run("Alice /jw presetsetting Berg Desc schön", "Alice /jw presetsetting Berg Item 2:1", "Alice /jw presetsetting Berg Aktiv false",
				"Alice tp 3 7 -2", "Alice /jw presetsetting Berg startLoc");
		YamlConfiguration cfg = settings("Berg");
		// Special letters are stored escaped: ß and ö come back as the markers shown, not as
		// themselves.
		assertEquals("Gro%s%er Berg", cfg.getString("BaseSettings.name"));
		assertEquals("sch%oe%n", cfg.getString("BaseSettings.desc"));
		assertEquals("2:1", cfg.getString("BaseSettings.item"));
		assertFalse(cfg.getBoolean("BaseSettings.active"));
		assertEquals(3, cfg.getInt("BaseSettings.X"));
		assertEquals(7, cfg.getInt("BaseSettings.Y"));
		assertEquals(-2, cfg.getInt("BaseSettings.Z"));
		// The Aktiv value is read without regard to case, so TRUE turns it back on.
		run("Alice /jw presetsetting Berg Aktiv TRUE");
		assertTrue(settings("Berg").getBoolean("BaseSettings.active"));

		assertContains(said(run("Alice /jw presetsetting Berg Farbe rot"), "Alice"), "Setting nicht gefunden!");
		// A setting name with no value gets the same answer as an unknown name.
		assertContains(said(run("Alice /jw presetsetting Berg Farbe"), "Alice"), "Setting nicht gefunden!");
		assertContains(said(run("Alice /jw presetsetting Nix Name x"), "Alice"), "Base nicht gefunden!");
		assertContains(said(run("Alice /jw presetsetting Berg"), "Alice"), "Nutze: /jw presetsetting [Base] [Einstellung] [Wert]");
		assertContains(said(run("Bob /jw presetsetting Berg Name x"), "Bob"), "nicht die benötigten Rechte");
	}

	@Test
	public void pausedLoadWaitsAndQuitEndsIt() {
		// toggle puts Alice into jumpworld mode, so the creator menu is in her hotbar.
		run("Alice /jw createPreset base1 See", "Alice /jw toggle");
		// Registers jump'n'run q directly in the database, owned by Alice on base See, with two
		// jump blocks and a start location.
		Database.addJump("q", "[, 1 5 1 1 0 , 2 5 1 1 0 ]", Bukkit.getPlayer("Alice"), "See");
		Database.setLoc("q", "0 5 0 0 0", "Start");
		// With the main generator paused, clicking slot 10 of the creator menu starts loading q.
		// Its blocks are still not placed after 40 ticks.
		run("Alice /jw pause Main", "Alice slot 2", "Alice right", "wait 2", "Alice click 10", "wait 40");
		assertTrue(Main.instance.loading.containsKey("q"));
		assertContains(said(run("Alice /jumpLoadInfo"), "Alice"), "Ladene Jump'n'Runs: [1]");
		// Air at a jump position shows that the generator has placed nothing yet.
		assertContains(run("block JW-Generated-Worlds/q 1 5 1"), "id=0 ");
		run("quit Alice", "wait 5");
		assertTrue(Main.instance.loading.isEmpty());
		assertTrue(Main.instance.Loaded.isEmpty());
		assertFalse(new File("JW-Generated-Worlds/q").exists());
		assertTrue(Main.instance.inJumpWorld.isEmpty());
		// Later tests expect Alice online as operator and the generator running, so both are
		// restored.
		run("join Alice", "op Alice");
		Main.instance.pauseMainGenerator = false;
	}
}
