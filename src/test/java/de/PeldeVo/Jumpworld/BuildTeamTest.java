/*
 * Checks build teams formed by sword hits in the lobby. The leader's JWPlayer holds a team manager
 * listing member UUIDs, and each member's JWPlayer points back to the leader's UUID. /bauteam
 * commands show, kick from, leave or end the team. The helpers enter players into Jumpworld, fetch
 * their JWPlayer, and form a team from an invite hit and a hit back; the base is made once for the
 * class.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.sql.Database;

/** J23 build teams, and a team building together (J14, J21). */
public class BuildTeamTest extends ServerTestBase {

	@BeforeClass
	public static void base() {
		makeBase();
	}

	/** Players enter the lobby holding the sword. */
	static void lobby(String... names) {
		for(String n : names) {
			run("join " + n, "op " + n, n + " /jw toggle", n + " slot 0");
		}
	}

	static JWPlayer jw(String name) {
		return Main.instance.getJWPlayer(Bukkit.getPlayer(name));
	}

	/** The leader invites each member, who hits back to accept. */
	static void team(String leader, String... members) {
		for(String m : members) {
			run(leader + " hit " + m, m + " hit " + leader);
		}
	}

	/**
	 * Carol's right-click makes the next invite to her fail. Three hits on Bob invite, withdraw
	 * and invite again, and his hit back then accepts.
	 */
	@Test
	public void swordInvitesAcceptsAndWithdraws() {
		lobby("Alice", "Bob", "Carol");
		List<String> out = run("Carol right", "Alice hit Carol", "Carol right", "Alice hit Bob", "Alice hit Bob", "Alice hit Bob", "Bob hit Alice");
		assertContains(said(out, "Alice"), "Dieser Spieler nimmt keine Baueinladungen an!");
		assertContains(said(out, "Bob"), "Alice hat seine Baueinladung zurückgezogen");
		assertContains(said(out, "Alice"), "Bob hat die Baueinladung angenommen!");
		assertEquals(Bukkit.getPlayer("Alice").getUniqueId(), jw("Bob").getPlayerTeam());
		assertEquals(Arrays.asList(Bukkit.getPlayer("Bob").getUniqueId()), jw("Alice").getTeammgr().getUsers());
		// Bob is a member, not the leader, so his hit on Carol forms no team. Carol stays without
		// a team, and Bob has no manager of his own.
		out = run("Bob hit Carol", "Carol hit Bob", "Bob /bauteam info", "Carol /bauteam list");
		assertContains(said(out, "Bob"), "Du bist nicht der Leiter deines Bauteams!");
		assertContains(said(out, "Carol"), "Bob hat bereits ein Bauteam");
		// Entries 1 to 3 of Bob's messages list the leader marked with ♚ and the member marked
		// with ●.
		assertEquals(Arrays.asList("│ JumpWorld» Bauteam von Alice", "│ ♚ Alice", "│ ● Bob"), said(out, "Bob").subList(1, 4));
		assertContains(said(out, "Carol"), "Du bist in keinen Bauteam");
		assertNull(jw("Carol").getPlayerTeam());
		assertNull(jw("Bob").getTeammgr());
	}

	@Test
	public void teamBuildsTogetherMemberOnlyLeaves() {
		lobby("Dave", "Erin");
		team("Dave", "Erin");
		// A member choosing a base is only refused: no row, no load.
		List<String> out = run("Erin slot 2", "Erin right", "wait 2", "Erin click 0", "wait 10", "Erin slot 0");
		assertContains(said(out, "Erin"), "Du bist nicht der Leiter deines Teams!");
		assertNull(Database.getPlayerJumpAndRun(Bukkit.getPlayer("Erin").getUniqueId()));
		assertTrue(Main.instance.loading.isEmpty());
		// Once the leader picks base 0, the member is moved into the same world in build mode.
		run("Dave slot 2", "Dave right", "wait 2", "Dave click 0", "wait 10");
		String id = jw("Dave").getPlayerJumpAndRun();
		assertEquals("JW-Generated-Worlds/" + id, Bukkit.getPlayer("Erin").getWorld().getName());
		assertEquals(PlayerState.BUILD, jw("Erin").getpState());
		// The member leaving puts her back in "world" and removes her from the jump'n'run's
		// players, while the world stays loaded for the leader.
		run("Erin give 1", "Erin slot 2", "Erin place 3 4 3", "Erin slot 8", "Erin right", "wait 5");
		assertEquals("world", Bukkit.getPlayer("Erin").getWorld().getName());
		assertTrue(Main.instance.Loaded.contains(id));
		assertFalse(Main.instance.jumpMgr.get(id).players().contains(Bukkit.getPlayer("Erin").getUniqueId()));
		assertEquals(PlayerState.BUILD, jw("Dave").getpState());
		run("Dave slot 8", "Dave right", "wait 5");
		// The member's block is saved only when the leader leaves, as the toString of ["", "3 4 3
		// 1 0 "].
		assertEquals("[, 3 4 3 1 0 ]", Database.getData(id));
		out = run("Erin /bauteam leave");
		assertContains(said(out, "Erin"), "Du hast dein Bauteam verlassen!");
		assertContains(said(out, "Dave"), "Erin hat das Bauteam verlassen!");
		assertTrue(jw("Dave").getTeammgr().getUsers().isEmpty());
	}

	/**
	 * Only the leader may kick, and only players who are online. The kicked member and the rest
	 * are told, and the leader leaving ends the team for everyone.
	 */
	@Test
	public void leaderKicksAndDisbands() {
		lobby("Fay", "Gus", "Hal");
		team("Fay", "Gus", "Hal");
		List<String> out = run("Gus /bauteam kick Hal", "Fay /bauteam kick Nobody", "Fay /bauteam kick Gus");
		assertContains(said(out, "Gus"), "Du bist nicht der Leiter deines Bauteams.");
		assertContains(said(out, "Fay"), "Dieser Spieler ist nicht online.");
		assertContains(said(out, "Gus"), "Du wurdest aus dem Bauteam gekickt!");
		assertContains(said(out, "Hal"), "Gus wurde aus dem Bauteam gekickt!");
		assertNull(jw("Gus").getPlayerTeam());
		out = run("Fay /bauteam leave");
		assertContains(said(out, "Hal"), "Das Bautteam wurde aufgelöst!");
		assertContains(said(out, "Fay"), "Du hast dein Bauteam aufgelöst!");
		assertNull(jw("Hal").getPlayerTeam());
		assertNull(jw("Fay").getTeammgr());
	}

	/**
	 * The leader leaving Jumpworld with /jw toggle ends the team, so the member belongs to none.
	 */
	@Test
	public void leaderLeavingJumpworldEndsTheTeam() {
		lobby("Ida", "Jon");
		team("Ida", "Jon");
		run("Ida /jw toggle");
		assertContains(said(run("Jon /bauteam list"), "Jon"), "Du bist in keinen Bauteam");
		assertNull(jw("Jon").getPlayerTeam());
	}
}
