package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;

import standin.Console;

/**
 * Boots the stand-in server in the working directory (a fresh JVM per test class) with the plug-in
 * from the class path, and drives it with console lines.
 */
public abstract class ServerTestBase {

	protected static Console server;

	@BeforeClass
	public static void boot() throws IOException {
		// Deletes what earlier classes left, so config, database and worlds start empty.
		for(String dir : new String[] {"plugins", "world", "JW-Generated-Worlds"}) {
			delete(new File(dir).toPath());
		}
		// Removing the properties file keeps a version written by UpdateNoticeTest from carrying
		// over.
		new File("standin.properties").delete();
		server = new Console(new File("."), System.out);
		run("wait 5");
	}

	protected static void delete(Path path) throws IOException {
		if(Files.exists(path)) {
			try(Stream<Path> walk = Files.walk(path)) {
				// Reverse order deletes children before their directory.
				walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** The operator Admin sets lobby and exit in "world" and makes the base map "Wiese" from the world base1. */
	protected static void makeBase() {
		run("world base1", "join Admin", "op Admin", "Admin /jw setLobby", "Admin /jw setExit", "Admin /jw createPreset base1 Wiese");
	}

	/** A new operator makes a new jump'n'run through the creator menu and stands in it in build mode. */
	protected static String build(String name) {
		run("join " + name, "op " + name, name + " /jw toggle", name + " slot 2", name + " right", "wait 2", name + " click 0", "wait 10");
		return Main.instance.getJWPlayer(Bukkit.getPlayer(name)).getPlayerJumpAndRun();
	}

	/** Runs the lines and returns what was printed meanwhile. */
	protected static List<String> run(String... lines) {
		// Output is cleared first, so only these lines' output is returned. The copy stays
		// unchanged by later runs.
		server.clearOutput();
		for(String line : lines) {
			server.run(line);
		}
		return new ArrayList<String>(server.output());
	}

	/** What the player was sent in that output, colour codes removed. */
	protected static List<String> said(List<String> output, String player) {
		List<String> list = new ArrayList<String>();
		for(String line : output) {
			if(line.startsWith("[" + player + "] ")) {
				// Adding 3 skips "[", "]" and the space; for example, "[Bob] hi" gives "hi".
				list.add(line.substring(player.length() + 3).replaceAll("§.", ""));
			}
		}
		return list;
	}

	protected static void assertContains(List<String> lines, String part) {
		for(String line : lines) {
			if(line.contains(part)) {
				return;
			}
		}
		assertTrue("no line contains \"" + part + "\" in " + lines, false);
	}
}
