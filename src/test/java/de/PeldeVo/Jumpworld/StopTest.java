/*
 * Stops the server while Alice is building and checks the cleanup. She gets her own inventory back
 * with stone in slot 0 and stands at the exit's x of 3. The generated world folder is gone and the
 * SQL connection is closed.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.Test;

import de.PeldeVo.Jumpworld.sql.Database;

/** J3: stopping toggles players out, deletes the generated worlds and closes the database. */
public class StopTest extends ServerTestBase {

	@Test
	public void stopCleansUp() throws Exception {
		// Alice gets stone before toggling, and that inventory is what comes back at stop. The
		// exit is set at 3 4 3.
		run("join Alice", "op Alice", "wait 2", "Alice /jw setLobby", "Alice tp 3 4 3", "Alice /jw setExit", "Alice give 1 5",
				"world base1", "Alice /jw createPreset base1 Wald", "Alice /jw presetsetting Wald Name Wald",
				"Alice /jw presetsetting Wald Desc D", "Alice /jw presetsetting Wald Item 2",
				"Alice /jw toggle", "Alice slot 2", "Alice right", "wait 2", "Alice click 0", "wait 20");
		// Reads the player through the server object; the same object is queried after stop.
		Player alice = server.getServer().getPlayer("Alice");
		assertEquals("JW-Generated-Worlds/1", alice.getWorld().getName());
		assertTrue(new File("JW-Generated-Worlds/1").isDirectory());
		assertContains(said(run("stop"), "Alice"), "Du bist nun nicht mehr im Jumpworld Modus.");
		assertEquals(Material.STONE, alice.getInventory().getItem(0).getType());
		assertEquals(3, alice.getLocation().getBlockX());
		assertFalse(new File("JW-Generated-Worlds/1").exists());
		assertTrue(Database.getSQLConnection().isClosed());
	}
}
