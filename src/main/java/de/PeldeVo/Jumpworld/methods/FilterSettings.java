/*
 * Holds one player's filter choices as small integer codes plus an optional name filter, keeping
 * every code inside a fixed range. Both the full constructor and each setter replace an
 * out-of-range code with 0 rather than clamping it to the nearest bound. The one-argument
 * constructor starts every code at 0 with a null name.
 */
package de.PeldeVo.Jumpworld.methods;

import org.bukkit.entity.Player;

public class FilterSettings
{
	private Player player;
	/**
	 * Valid ranges are main 0 to 2, player stats 0 to 4, jump-and-run spec 0 to 5, time span 0 to
	 * 60 and minimum rating 0 to 50, with 0 as the fallback for each.
	 */
	private int mainFilter, playerStatsFilter, jnrSpecFilter, timeSpanFilter, minRatingFilter;
	private String nameFilter;

	public FilterSettings(Player p, int mainFilter, int playerStatsFilter, int jnrSpecFilter, int timeSpanFilter, int minRatingFilter, String name)
	{
		this.player = p;
		// These are the same checks as in the setters, so a mainFilter of 3 or -1 is stored as 0,
		// not as 2.
		if (mainFilter < 0 || mainFilter > 2)
			mainFilter = 0;
		this.mainFilter = mainFilter;
		if (playerStatsFilter < 0 || playerStatsFilter > 4)
			playerStatsFilter = 0;
		this.playerStatsFilter = playerStatsFilter;
		if (jnrSpecFilter < 0 || jnrSpecFilter > 5)
			jnrSpecFilter = 0;
		this.jnrSpecFilter = jnrSpecFilter;
		if (timeSpanFilter < 0 || timeSpanFilter > 60)
			timeSpanFilter = 0;
		this.timeSpanFilter = timeSpanFilter;
		if (minRatingFilter < 0 || minRatingFilter > 50)
			minRatingFilter = 0;
		this.minRatingFilter = minRatingFilter;
		// The name is stored unchecked; null is allowed and is what the one-argument constructor
		// stores.
		this.nameFilter = name;
	}

	public FilterSettings(Player p)
	{
		this.player = p;
		this.mainFilter = 0;
		this.playerStatsFilter = 0;
		this.jnrSpecFilter = 0;
		this.timeSpanFilter = 0;
		this.minRatingFilter = 0;
		this.nameFilter = null;
	}

	public int getMainFilter()
	{
		return mainFilter;
	}

	public void setMainFilter(int mainFilter)
	{
		// valid range 0 ... 2, anything else falls back to 0
		if (mainFilter > 2 || mainFilter < 0)
			mainFilter = 0;
		this.mainFilter = mainFilter;
	}

	public int getPlayerStatsFilter()
	{
		return playerStatsFilter;
	}

	public void setPlayerStatsFilter(int playerStatsFilter)
	{
		// valid range 0 ... 4, anything else falls back to 0
		if (playerStatsFilter > 4 || playerStatsFilter < 0)
			playerStatsFilter = 0;
		this.playerStatsFilter = playerStatsFilter;
	}

	public int getJnrSpecFilter()
	{
		return jnrSpecFilter;
	}

	public void setJnrSpecFilter(int jnrSpecFilter)
	{
		// valid range 0 ... 5, anything else falls back to 0
		if (jnrSpecFilter > 5 || jnrSpecFilter < 0)
			jnrSpecFilter = 0;
		this.jnrSpecFilter = jnrSpecFilter;
	}

	public int getTimeSpanFilter()
	{
		// Both constructors and the setter already reject negative values, so this read-time reset
		// to 0 only repeats that rule.
		if (timeSpanFilter < 0)
			timeSpanFilter = 0;
		return timeSpanFilter;
	}

	public void setTimeSpanFilter(int timeSpanFilter)
	{
		// valid range 0 ... 60, anything else falls back to 0
		if (timeSpanFilter < 0 || timeSpanFilter > 60)
			timeSpanFilter = 0;
		this.timeSpanFilter = timeSpanFilter;
	}

	public int getMinRatingFilter()
	{
		return minRatingFilter;
	}

	public void setMinRatingFilter(int minRatingFilter)
	{
		// valid range 0 ... 50, anything else falls back to 0
		if (minRatingFilter < 0 || minRatingFilter > 50)
			minRatingFilter = 0;
		this.minRatingFilter = minRatingFilter;
	}

	public String getNameFilter()
	{
		return nameFilter;
	}

	public void setNameFilter(String nameFilter)
	{
		this.nameFilter = nameFilter;
	}

	public Player getPlayer()
	{
		return player;
	}

}
