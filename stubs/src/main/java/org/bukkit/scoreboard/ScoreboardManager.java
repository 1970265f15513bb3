// Stand-in for the Bukkit API: makes scoreboards (implemented by standin.StandInScoreboardManager).
package org.bukkit.scoreboard;

public interface ScoreboardManager {
	Scoreboard getMainScoreboard();

	Scoreboard getNewScoreboard();
}
