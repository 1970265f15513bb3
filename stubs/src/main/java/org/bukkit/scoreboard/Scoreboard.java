// Stand-in for the Bukkit API: objectives, scores and teams (implemented by standin.StandInScoreboard).
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
	Objective registerNewObjective(String name, String criteria);

	Objective getObjective(String name);

	Objective getObjective(DisplaySlot slot);

	Team registerNewTeam(String name);

	Team getTeam(String name);

	Set<String> getEntries();

	void resetScores(String entry);

}
