// Stand-in for the Bukkit API: one entry's score in an objective.
package org.bukkit.scoreboard;

public interface Score {
	int getScore();

	void setScore(int score);

}
