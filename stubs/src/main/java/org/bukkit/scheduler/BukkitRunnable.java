// Stand-in for the Bukkit API: a runnable that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit's class, there is no runTaskLaterAsynchronously.
 */
public abstract class BukkitRunnable implements Runnable {
	private BukkitTask task;

	public synchronized void cancel() {
		if (task == null) {
			throw new IllegalStateException("Not scheduled yet");
		}
		task.cancel();
	}

	public synchronized int getTaskId() {
		if (task == null) {
			throw new IllegalStateException("Not scheduled yet");
		}
		return task.getTaskId();
	}

	private synchronized BukkitTask set(BukkitTask t) {
		if (task != null) {
			throw new IllegalStateException("Already scheduled as " + task.getTaskId());
		}
		task = t;
		return t;
	}

	public BukkitTask runTask(Plugin plugin) {
		return set(Bukkit.getScheduler().runTask(plugin, this));
	}

	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		return set(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
	}

	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return set(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin) {
		return set(Bukkit.getScheduler().runTaskAsynchronously(plugin, this));
	}

	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return set(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period));
	}
}
