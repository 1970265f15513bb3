/*
 * Writes a loaded jump and run's pending block entries and its portals to the database on an
 * asynchronous task. The pending list is cloned on the calling thread, so later additions to
 * toSave don't reach the task. IDs that are not loaded or have no toSave entry are skipped
 * silently.
 */
package de.PeldeVo.Jumpworld.methods;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.Database;

import java.util.ArrayList;

import org.bukkit.Bukkit;

public class SaveJumpAndRun
{
	public static void save(final String ID, final Main plugin, final ArrayList<Portals> portal)
	{
		if (plugin.Loaded.contains(ID))
		{
			if (!plugin.toSave.containsKey(ID))
				return;
			final ArrayList<String> blockF = (ArrayList<String>) plugin.toSave.get(ID).clone();

			Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					ArrayList<String> blocks = (ArrayList<String>) blockF.clone();
					ArrayList<String> blocksR = new ArrayList<String>();
					ArrayList<String> containedLocs = new ArrayList<String>();
					// Entries are copied into blocksR newest first, so the first x y z seen in the
					// pass below is the latest change.
					for (int i = blocks.size() - 1; i > 0; i--)
					{
						blocksR.add(blocks.get(i));
					}

					// The duplicate pass runs only below 1000 entries; larger lists are written
					// unfiltered.
					if (blocksR.size() < 1000)
					{
						for (String str : blocksR)
						{
							// newest entry per location wins, older duplicates are dropped
							String[] data = str.split(" ");
							// Each entry must begin with three space-separated integers; otherwise
							// NumberFormatException ends the task before setJump is called.
							int x = Integer.parseInt(data[0]);
							int y = Integer.parseInt(data[1]);
							int z = Integer.parseInt(data[2]);
							String location = x + " " + y + " " + z;
							if (!containedLocs.contains(location))
							{
								containedLocs.add(location);
							} else {
								blocks.remove(str);
							}
						}
					}
					Database.setJump(ID, blocks.toString(), portal);
				}
			});
		}
	}
}
