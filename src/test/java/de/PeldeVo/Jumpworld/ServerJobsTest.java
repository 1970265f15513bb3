/*
 * Checks startup defaults, config reload, help and refusals, the Users table and the admin
 * commands. The database is read directly over the plug-in's SQL connection. Alice is operator and
 * Bob is not; Carl joins in one test, making three users. The reload test edits config.yml as text
 * and then restores two fields on Main.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.sql.Database;

/** J1 start, J4 reloadConfig with ConfigMgr's rules, J8 help/version/refusals, J11 Users table, J32 admin commands. */
public class ServerJobsTest extends ServerTestBase {

	@BeforeClass
	public static void players() {
		run("join Alice", "op Alice", "join Bob", "wait 2");
	}

	private static List<String> columns(String table) throws Exception {
		List<String> list = new ArrayList<String>();
		try(ResultSet rs = Database.getSQLConnection().prepareStatement("PRAGMA table_info(" + table + ")").executeQuery()) {
			while(rs.next()) {
				list.add(rs.getString("name"));
			}
		}
		return list;
	}

	/**
	 * Returns the stored name for the player's UUID, or null when no row exists.
	 */
	private static String userName(String player) throws Exception {
		PreparedStatement ps = Database.getSQLConnection().prepareStatement("SELECT Name FROM Users WHERE UUID = ?");
		ps.setString(1, Bukkit.getPlayer(player).getUniqueId().toString());
		try(ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void startWritesDefaultsTablesAndColumns() throws Exception {
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/config.yml"));
		assertEquals(1000, cfg.getInt("config.MaxBlocksPerTick"));
		assertEquals(false, cfg.getBoolean("config.BungeeMode.Enabled"));
		assertEquals("Lobby", cfg.getString("config.BungeeMode.LobbyServer"));
		assertEquals(17, cfg.getInt("config.Throttel.minTPSMain"));
		assertEquals(-1, cfg.getInt("config.Throttel.mainGenThrottle"));
		assertEquals(0.1, cfg.getDouble("config.MiniWorldedit.maxBlocksAirPerTick"), 1e-9);
		assertTrue(columns("Jumps").containsAll(java.util.Arrays.asList("ID", "Public", "RatingsAll", "RatingsAppearanceCount", "AvergeTime", "AvergeFailsCount")));
		assertTrue(columns("Users").contains("PlayDatas"));
		assertEquals("1", Database.getAcID());
		// the commands answer
		assertContains(said(run("Alice /jw version"), "Alice"), "Version: 1.0");
	}

	@Test
	public void reloadConfigTakesEditedValues() throws Exception {
		File file = new File("plugins/JumpWorld/config.yml");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Edits the raw text so that each replacement must match a default line exactly. Dropping
		// the autoSaverTimerSecs line checks that a missing key is written back. If the text
		// differs, a replacement does nothing and the checks below fail.
		Files.write(file.toPath(), text.replace("MaxBlocksPerTick: 1000", "MaxBlocksPerTick: 400").replace("mainGenMultiplicator: 1.0", "mainGenMultiplicator: 0.5")
				.replace("maxBlocksAirPerTick: 0.1", "maxBlocksAirPerTick: 0.5").replace("MaxJnRNameLength: 32", "MaxJnRNameLength: -1")
				.replace("LobbyServer: Lobby", "LobbyServer: Hub").replace("  autoSaverTimerSecs: 300\n", "").getBytes(StandardCharsets.UTF_8));
		List<String> out = said(run("Alice /jw reloadConfig", "Alice /jw analyseGenerators"), "Alice");
		assertContains(out, "Config neu geladen!");
		// 400 blocks per tick times a multiplicator of 0.5 gives the 200.0 shown.
		assertContains(out, "Blöcke/t beim Hauptgenerator: 200.0");
		assertEquals("Hub", Main.instance.lobbyServerName);
		// a double read back as a double, a negative name length means no limit
		assertEquals(0.5, Main.instance.maxMiniWeBlocksAirPerTick, 1e-9);
		assertEquals(Integer.MAX_VALUE, Main.instance.maxJnRNameLength);
		// a missing key is written back with the value in use
		assertEquals(300, YamlConfiguration.loadConfiguration(file).getInt("config.autoSaverTimerSecs"));
		// Bob may not
		assertContains(said(run("Bob /jw reloadConfig"), "Bob"), "nicht die benötigten Rechte");
		// Puts back the two values that set generator speed, so later tests run at full rate.
		Main.instance.mainGenMultiplicator = 1;
		Main.instance.maxBlocksPerTick = 1000;
	}

	@Test
	public void helpVersionAndRefusals() {
		List<String> out = said(run("Alice /jw help 2"), "Alice");
		// help 2 is page 2 of 3. A page beyond 3, such as 9, falls back to page 1.
		assertContains(out, "[2/3]");
		assertContains(out, "/jw throttle [MiniWE|Main] [Zahl|Reset]");
		assertContains(said(run("Alice /jw help 3"), "Alice"), "/jw multiplicator");
		assertContains(said(run("Alice /jw help 9"), "Alice"), "[1/3]");
		// An unknown sub-command is answered with the command list.
		assertContains(said(run("Alice /jw nonsense"), "Alice"), "/jw setLobby");
		assertContains(said(run("Bob /jw help"), "Bob"), "Dazu hast du keine Rechte!");
		assertContains(said(run("Bob /jw version"), "Bob"), "nicht die benötigten Rechte");
		// From the console the jw command refuses to run, since it needs a player.
		assertContains(run("console jw help"), "§cDu musst ein Spieler sein, um diesen Befehl nutzen zu können!");
	}

	@Test
	public void joinStoresUserAndKeepsNameUpToDate() throws Exception {
		run("join Carl", "wait 2");
		assertEquals("Carl", userName("Carl"));
		// Writes a stale name, so the next join must overwrite it.
		PreparedStatement ps = Database.getSQLConnection().prepareStatement("UPDATE Users SET Name = 'Old' WHERE UUID = ?");
		ps.setString(1, Bukkit.getPlayer("Carl").getUniqueId().toString());
		ps.executeUpdate();
		run("quit Carl", "join Carl", "wait 2");
		assertEquals("Carl", userName("Carl"));
		ResultSet rs = Database.getSQLConnection().prepareStatement("SELECT COUNT(*) FROM Users").executeQuery();
		// Alice, Bob and Carl: rejoining updates the row instead of adding one.
		assertEquals(3, rs.getInt(1));
	}

	@Test
	public void deleteJnrAndJumpLoadInfo() throws Exception {
		// Inserts a bare row with only ID and Name, which deleteJnr must still remove.
		Database.getSQLConnection().prepareStatement("INSERT INTO Jumps (ID, Name) VALUES ('zz', 'Test')").executeUpdate();
		assertContains(run("console deleteJnr"), "Nutze: /deleteJnR [ID]");
		assertContains(said(run("Bob /deleteJnr zz"), "Bob"), "nicht die benötigten Berechtiungen");
		assertContains(run("console deleteJnr zz"), "Jump'n'Run §6zz §7erfolgreich gelöscht!");
		assertFalse(Database.isJumpRegistered("zz"));
		assertContains(said(run("Alice /deleteJnr zz"), "Alice"), "Jump'n'Run nicht gefunden!");

		// Adds a fake id only for the listing and removes it before asserting, so a failing
		// assertion cannot leave it behind.
		Main.instance.Loaded.add("ab");
		List<String> out = said(run("Alice /jumpLoadInfo"), "Alice");
		Main.instance.Loaded.remove("ab");
		assertContains(out, "Ladene Jump'n'Runs: [0]");
		assertContains(out, "Geladene Jump'n'Runs: [1]");
		// Loaded ids are printed after the counts, so the last line is "ab".
		assertEquals("ab", out.get(out.size() - 1));
		assertContains(said(run("Bob /jumpLoadInfo"), "Bob"), "Das darfst du nicht!");
	}
}
