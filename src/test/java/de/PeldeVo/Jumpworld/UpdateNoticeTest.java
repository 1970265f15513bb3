/*
 * Restarts the server with a properties file that sets the version the update check sees, then
 * checks who is told. Operators and players with Jumpworld.seeUpdate get messages, others get
 * none, and the console logs the notice. Without the file no notice appears.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import standin.Console;

/** J2: the update notice, with the version stand-in answering a newer or the same version at enable. */
public class UpdateNoticeTest extends ServerTestBase {

	/** Boots anew with players online at enable: Alice (op), Bob (Jumpworld.seeUpdate), Carl. */
	private static List<String> bootWith(String version) throws IOException {
		// Stops the running server first, so the new one can boot in the same directory.
		server.stop();
		File props = new File("standin.properties");
		props.delete();
		// null writes no file, which gives the same-version case.
		if(version != null) {
			Files.write(props.toPath(), ("resource-version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
		}
		server = new Console(new File("."), System.out);
		// Players join right after boot and 30 ticks pass, so the notice reaches players online at
		// enable.
		return run("join Alice", "op Alice", "join Bob", "perm Bob Jumpworld.seeUpdate", "join Carl", "wait 30");
	}

	@Test
	public void newerVersionIsNoticed() throws IOException {
		List<String> out = bootWith("2.0");
		assertContains(said(out, "Alice"), "Neue Version: 2.0");
		assertContains(said(out, "Bob"), "Eine neue Version des Jumpworld-Plugins von ExampleDev");
		for(String line : said(out, "Carl")) {
			// Carl has neither operator status nor the permission.
			assertFalse(line, line.contains("Version"));
		}
		assertContains(out, "Eine neue Version des Example-Jumpworld Plugins ist verfuegbar!");
		assertContains(out, "Alle System erfolgreich geladen!");
	}

	@Test
	public void sameVersionIsQuiet() throws IOException {
		List<String> out = bootWith(null);
		assertContains(out, "Alle System erfolgreich geladen!");
		for(String line : out) {
			assertFalse(line, line.contains("Neue Version") || line.contains("neue Version"));
		}
	}
}
