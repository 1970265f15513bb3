/*
 * Tests entering and leaving Jumpworld mode and the state kept across it. Lobby and exit spawns
 * are written to spawns.yml. A player's inventory, armour, level, experience and scoreboard are
 * taken and given back. Join and leave signs are stored in Signs.yml, and the tests also cover the
 * lobby watch item and leaving on quit. The class setup puts the lobby at 10 5 10 with yaw 90 and
 * the exit at -5 6 -5. The per-test setup takes every player out of Jumpworld, so no test starts
 * inside from an earlier one.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J6 spawns, J7 toggle, J9 join and leave signs with the sign registry, J10 lobby watch, J11 quit. */
public class LobbyTest extends ServerTestBase {

	@BeforeClass
	public static void players() {
		// The second player gets only the sign-use permission, which the tests use to check
		// refusals of the other commands.
		run("join Alice", "op Alice", "join Bob", "perm Bob Jumpworld.signs.use", "wait 2",
				"Alice tp 10 5 10 90 0", "Alice /jw setLobby", "Alice tp -5 6 -5", "Alice /jw setExit", "Alice tp 0 4 0");
	}

	@Before
	public void outOfJumpworld() {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(Main.instance.inJumpWorld.contains(p)) {
				de.PeldeVo.Jumpworld.commands.MainCommand.toggleJumpWorldMode(p, false);
			}
		}
	}

	private static boolean in(String player) {
		return Main.instance.inJumpWorld.contains(Bukkit.getPlayer(player));
	}

	@Test
	public void setLobbyAndExitWriteSpawns() {
		// a player without the right is refused and the spawns stay
		List<String> out = said(run("Bob tp 30 4 30", "Bob /jw setLobby", "Bob /jw setExit"), "Bob");
		// Both commands are refused, and the file still holds the spawns from the class setup.
		assertEquals(2, out.stream().filter(l -> l.endsWith("Dazu hast du nicht die benötigten Rechte!")).count());
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/spawns.yml"));
		assertEquals(10, cfg.getInt("Spawns.MainSpawn.X"));
		assertEquals(90.0, cfg.getDouble("Spawns.MainSpawn.Yaw"), 0);
		assertEquals("world", cfg.getString("Spawns.MainSpawn.World"));
		assertEquals(-5, cfg.getInt("Spawns.Exit.Z"));
		assertEquals(6, cfg.getInt("Spawns.Exit.Y"));
	}

	@Test
	public void toggleKeepsAndGivesBackState() {
		Player alice = Bukkit.getPlayer("Alice");
		run("Alice give 1 5");
		// Armour slot 3 holds a stone block so its removal and its return can be checked.
		alice.getInventory().setArmorContents(new ItemStack[] {null, null, null, new ItemStack(Material.STONE)});
		alice.setLevel(7);
		alice.setExp(0.5f);
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		alice.setScoreboard(board);
		List<String> out = said(run("Alice /jw toggle"), "Alice");
		assertContains(out, "Du bist nun im Jumpworld Modus.");
		assertEquals(10, alice.getLocation().getBlockX());
		assertEquals(0, alice.getLevel());
		assertNull(alice.getInventory().getArmorContents()[3]);
		assertEquals(Material.WATCH, alice.getInventory().getItem(8).getType());
		// A fresh board is set while inside, to show that leaving restores the very board held
		// before entering.
		alice.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		out = said(run("Alice /jw toggle"), "Alice");
		assertContains(out, "nicht mehr im Jumpworld Modus.");
		assertFalse(in("Alice"));
		assertEquals(-5, alice.getLocation().getBlockX());
		assertEquals(Material.STONE, alice.getInventory().getItem(0).getType());
		assertEquals(5, alice.getInventory().getItem(0).getAmount());
		assertEquals(Material.STONE, alice.getInventory().getArmorContents()[3].getType());
		assertEquals(7, alice.getLevel());
		assertEquals(0.5f, alice.getExp(), 0);
		assertTrue(alice.getScoreboard() == board);
		// Cleared so these items do not carry into later tests.
		alice.getInventory().clear();
		alice.getInventory().setArmorContents(null);
		// refused without permission
		assertContains(said(run("Bob /jw toggle"), "Bob"), "Dazu hast du nicht die benötigten Rechte!");
	}

	@Test
	public void missingSpawnIsSaid() {
		File spawns = new File("plugins/JumpWorld/spawns.yml");
		File kept = new File("plugins/JumpWorld/spawns.kept");
		// The spawn file is moved aside so neither spawn can be read. The finally block deletes
		// any file written meanwhile before moving the original back, even when an assertion
		// fails.
		spawns.renameTo(kept);
		try {
			assertContains(said(run("Alice /jw toggle"), "Alice"), "Der Hauptspawn wurde nicht gesetzt!");
			assertContains(said(run("Alice /jw toggle"), "Alice"), "Der Ausgang wurde nicht gesetzt!");
		} finally {
			spawns.delete();
			kept.renameTo(spawns);
		}
	}

	@Test
	public void joinSignsAreStoredRefreshedUsedAndRemoved() {
		assertContains(said(run("Alice sign 2 4 2 [Jumpworld]|join||"), "Alice"), "Join-Schild erstellt!");
		// The header matches regardless of case. The sign placed by the player without the create
		// right stays plain text and is not stored, so only ids 1 and 2 exist and the counter
		// stands at 2.
		run("Alice sign 3 4 2 [jumpworld]|JOIN||", "Bob sign 4 4 2 [Jumpworld]|join||");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/Signs.yml"));
		assertEquals(2, cfg.getInt("Signs.join.1.X"));
		assertEquals(3, cfg.getInt("Signs.join.2.X"));
		assertEquals(2, cfg.getInt("Signs.join.id"));
		assertEquals(2, Main.instance.joinSigns.size());
		assertContains(run("block world 4 4 2"), "lines=[[Jumpworld]|join||]");

		run("Bob right 2 4 2");
		assertTrue(in("Bob"));
		// After a refresh the sign shows how many players are in the lobby.
		assertContains(run("wait 20", "block world 2 4 2"), "lines=[- Jumpworld -|[§aJoin§0]|1 Spieler|§2Lobby]");
		assertContains(said(run("Bob right 2 4 2"), "Bob"), "Du bist bereits in Jumpworld!");

		// breaking: refused without permission, removed with it; the id is not reused
		assertContains(said(run("Bob break 2 4 2"), "Bob"), "Dazu hast du nicht die benötigten Rechte!");
		assertContains(run("block world 2 4 2"), "SIGN_POST");
		assertContains(said(run("Alice break 2 4 2"), "Alice"), "Join-Schild entfernt!");
		// New ids keep counting from the stored counter, so this sign gets 3 while key 1 stays
		// empty.
		run("Alice sign 5 4 2 [Jumpworld]|join||");
		cfg = YamlConfiguration.loadConfiguration(new File("plugins/JumpWorld/Signs.yml"));
		assertNull(cfg.get("Signs.join.1"));
		assertEquals(5, cfg.getInt("Signs.join.3.X"));
		assertEquals(2, Main.instance.joinSigns.size());
	}

	@Test
	public void leaveSignAndLobbyWatchLeave() {
		assertContains(said(run("Alice sign 2 4 3 [Jumpworld]|leave||"), "Alice"), "Leave Schild erstellt");
		assertContains(said(run("Bob right 2 4 3"), "Bob"), "Du bist nicht in Jumpworld");
		// The first player enters, and the second player's leave sign stays plain text.
		run("Alice /jw toggle", "Bob sign 2 4 4 [Jumpworld]|leave||");
		assertContains(run("block world 2 4 4"), "lines=[[Jumpworld]|leave||]");
		run("Alice right 2 4 3");
		assertFalse(in("Alice"));
		// Slot 8 holds the lobby watch; right-clicking it also leaves, landing at the exit's x of
		// -5.
		run("Alice /jw toggle", "Alice slot 8", "Alice right");
		assertFalse(in("Alice"));
		assertEquals(-5, Bukkit.getPlayer("Alice").getLocation().getBlockX());
	}

	@Test
	public void quitLeavesJumpworld() {
		run("Alice /jw toggle", "quit Alice");
		assertEquals(0, Main.instance.getJWPlayerSize());
		assertTrue(Main.instance.inJumpWorld.isEmpty());
		// Joined and made op again because the class setup ran only once.
		run("join Alice", "op Alice");
	}
}
