/*
 * Tracks a team as a leader player plus a list of member UUIDs; the list passed in is kept and
 * returned by reference, so the caller and every user of getUsers share it.
 */
package de.PeldeVo.Jumpworld.methods;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TeamMgr
{
	private Player leader;
	private ArrayList<UUID> users;

	public TeamMgr(Player leader, ArrayList<UUID> users)
	{
		this.leader = leader;
		this.users = users;
	}

	public Player getLeader()
	{
		return leader;
	}

	public ArrayList<UUID> getUsers()
	{
		return this.users;
	}

	public void removeUser(UUID uuid)
	{
		this.users.remove(uuid);
	}

	public void addUser(UUID uuid)
	{
		this.users.add(uuid);
	}

	public boolean isInTeam(UUID uuid)
	{
		return this.users.contains(uuid);
	}
}
