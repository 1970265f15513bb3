/*
 * Restarts the server with BungeeMode enabled in config.yml and checks three things. Players who
 * join go straight into Jumpworld. The slot 8 item sends them to the lobby server Hub1, while they
 * stay in inJumpWorld until they quit. /jw toggle needs Jumpworld.BungeeToggle, not
 * Jumpworld.toggle.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Console;

/** J5: BungeeCord mode set in config.yml before boot. */
public class BungeeModeTest extends ServerTestBase {

	private static List<String> boot;

	@BeforeClass
	public static void bungeeBoot() throws IOException {
		// The running server is stopped and the plugins folder wiped, so the new Console boots
		// with only this config.yml; boot keeps its output, including the join message.
		server.stop();
		delete(new File("plugins").toPath());
		new File("plugins/JumpWorld").mkdirs();
		Files.write(new File("plugins/JumpWorld/config.yml").toPath(),
				"config:\n  BungeeMode:\n    Enabled: true\n    LobbyServer: Hub1\n".getBytes(StandardCharsets.UTF_8));
		server = new Console(new File("."), System.out);
		boot = run("join Alice", "wait 5");
	}

	private static boolean in(String player) {
		return Main.instance.inJumpWorld.contains(Bukkit.getPlayer(player));
	}

	@Test
	public void playersEnterAndTheWatchSendsToTheLobby() {
		assertContains(boot, "Ok! Teleportiere 1 Spieler in Jumpworld");
		assertTrue(in("Alice"));
		run("join Bob", "wait 2");
		assertTrue(in("Bob"));
		List<String> out = run("Bob slot 8", "Bob right");
		assertContains(out, "[BungeeCord] Sending Bob to server Hub1");
		assertTrue(in("Bob"));
		// leaving this server leaves Jumpworld; /jw toggle needs Jumpworld.BungeeToggle
		run("quit Bob");
		assertContains(said(run("perm Alice Jumpworld.toggle", "Alice /jw toggle"), "Alice"), "nicht die benötigten Rechte");
		run("perm Alice Jumpworld.BungeeToggle", "Alice /jw toggle");
		assertFalse(in("Alice"));
		assertTrue(Main.instance.inJumpWorld.isEmpty());
	}
}
