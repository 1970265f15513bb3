// Stand-in for the Bukkit API: the task scheduler (implemented by standin.StandInScheduler; all tasks run on the main thread).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	BukkitTask runTask(Plugin plugin, Runnable task);

	BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);

	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

	void cancelTask(int taskId);

}
