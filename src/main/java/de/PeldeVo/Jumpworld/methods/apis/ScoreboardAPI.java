package de.PeldeVo.Jumpworld.methods.apis;

import de.PeldeVo.Jumpworld.Main;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Keeps one sidebar scoreboard per player. Each line is a team named after the line that holds
 * the prefix, the entry and the suffix; the entry's score orders the lines (highest on top).
 */
public class ScoreboardAPI
{
	private HashMap<UUID, Scoreboard> boards = new HashMap<UUID, Scoreboard>();

	/**
	 * Drops the player's own board and gives him the server's main scoreboard back.
	 */
	public void removeBoard(Player p)
	{
		while (boards.containsKey(p.getUniqueId()))
			boards.remove(p.getUniqueId());
		// Switching back hides the removed sidebar from the player.
		p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
	}

	public void setDisplayName(Player p, String objective, String text, Main plugin)
	{
		getObjective(getBoard(p), objective).setDisplayName(text);
	}

	/**
	 * Creates the line anew; a line of the same name is replaced.
	 */
	public void addLine(Player p, String objective, String line, String prefix, String entry, String suffix, int score, Main plugin)
	{
		Scoreboard board = getBoard(p);
		Objective obj = getObjective(board, objective);
		if (board.getTeam(line) != null)
		{
			// The old entries' scores are reset first, or they would stay in the sidebar as lines
			// without their team.
			for (String old : board.getTeam(line).getEntries())
				board.resetScores(old);
			board.getTeam(line).unregister();
		}
		Team team = board.registerNewTeam(line);
		// The score belongs to the entry, so each line needs its own entry; two lines with one
		// entry share a row.
		team.addEntry(entry);
		team.setPrefix(prefix);
		team.setSuffix(suffix);
		obj.getScore(entry).setScore(score);
	}

	/**
	 * Changes the texts and the score of a line; a missing line is added.
	 */
	public void updateLine(Player p, String objective, String line, String prefix, String entry, String suffix, int score, Main plugin)
	{
		Scoreboard board = getBoard(p);
		Objective obj = getObjective(board, objective);
		Team team = board.getTeam(line);
		// A changed entry cannot be renamed in place, so the line is rebuilt through addLine.
		if (team == null || !team.getEntries().contains(entry))
		{
			addLine(p, objective, line, prefix, entry, suffix, score, plugin);
			return;
		}
		team.setPrefix(prefix);
		team.setSuffix(suffix);
		obj.getScore(entry).setScore(score);
	}

	/**
	 * Returns the player's own board; a new one is made when he has none or was given another
	 * board meanwhile.
	 */
	private Scoreboard getBoard(Player p)
	{
		Scoreboard board = boards.get(p.getUniqueId());
		// A new board starts empty, so every line has to be added again after this.
		if (board == null || p.getScoreboard() != board)
		{
			board = Bukkit.getScoreboardManager().getNewScoreboard();
			boards.put(p.getUniqueId(), board);
			p.setScoreboard(board);
		}
		return board;
	}

	/**
	 * Returns the objective shown in the sidebar, registering it on first use.
	 */
	private Objective getObjective(Scoreboard board, String objective)
	{
		Objective obj = board.getObjective(objective);
		if (obj == null)
		{
			// With the dummy criterion, scores change only when set here.
			obj = board.registerNewObjective(objective, "dummy");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		}
		return obj;
	}
}
