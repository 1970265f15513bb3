/*
 * Periodically saves each loaded jump and run that is in build mode, from a repeating asynchronous
 * task that starts as soon as the object is constructed. For each such ID it first messages the
 * online players whose current jump and run matches that ID (ignoring case). It then passes the
 * block data to SaveJumpAndRun.save and messages the same players again.
 */
package de.PeldeVo.Jumpworld.methods;

import de.PeldeVo.Jumpworld.JWPlayer;
import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoSaver
{
	private Main plugin;

	public AutoSaver(Main plugin)
	{
		this.plugin = plugin;

		startSchedule();
	}

	public void startSchedule()
	{
		// A delay of 0 runs the first pass immediately; the period is in server ticks at 20 per
		// second, so an autoSaverTimerSecs of 300 gives 6000 ticks.
		new BukkitRunnable()
		{
			@Override
			public void run()
			{
				for (String id : plugin.Loaded)
				{
					if (plugin.jumpMgr.containsKey(id))
					{
						JnRMgr mgr = plugin.jumpMgr.get(id);

						if (mgr.getJnRMode() == JnRMode.BUILD)
						{
							for (JWPlayer players : Main.instance.getJWPlayersCopy().values())
							{
								if (players.getPlayerJumpAndRun() != null && players.getPlayerJumpAndRun().equalsIgnoreCase(id) && Bukkit.getPlayer(players.getUuid()) != null)
									Bukkit.getPlayer(players.getUuid()).sendMessage(plugin.prefixYellow + "§7Speichere Jump and Run...");
							}
							// save only schedules its own asynchronous write, so the second
							// message follows the scheduling, not the finished database write.
							SaveJumpAndRun.save(id, plugin, plugin.jumpMgr.get(id).getPortals());
							for (JWPlayer players : Main.instance.getJWPlayersCopy().values())
							{
								if (players.getPlayerJumpAndRun() != null && players.getPlayerJumpAndRun().equalsIgnoreCase(id) && Bukkit.getPlayer(players.getUuid()) != null)
									Bukkit.getPlayer(players.getUuid()).sendMessage(plugin.prefixGreen + "§7Dein Jump and Run wurde gespeichert!");
							}
						}
					}

				}
			}
		}.runTaskTimerAsynchronously(plugin, 0, Main.instance.autoSaverTimerSecs * 20);
	}
}
