// Stand-in for the host server: the scheduler; sync and async tasks alike run on the main thread, in tick order, then by task id.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
	private final StandInServer server;
	private final List<Task> tasks = new ArrayList<Task>();
	private int lastId;
	private long currentTick;

	StandInScheduler(StandInServer server) {
		this.server = server;
	}

	private final class Task implements BukkitTask {
		final int id;
		final Plugin owner;
		final Runnable runnable;
		final boolean sync;
		final long period;
		long next;
		boolean cancelled;

		Task(int id, Plugin owner, Runnable runnable, boolean sync, long next, long period) {
			this.id = id;
			this.owner = owner;
			this.runnable = runnable;
			this.sync = sync;
			this.next = next;
			this.period = period;
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public void cancel() {
			cancelled = true;
		}
	}

	/** A delay below one tick means the next tick; a period below one tick means every tick. */
	private synchronized Task schedule(Plugin plugin, Runnable r, long delay, long period, boolean sync) {
		if (plugin == null || !plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException for a disabled plug-in, but this stub
			// throws IllegalArgumentException.
			throw new IllegalArgumentException("Plugin attempted to register task while disabled");
		}
		Task t = new Task(++lastId, plugin, r, sync, currentTick + Math.max(1, delay), period);
		tasks.add(t);
		return t;
	}

	/** Runs every task due at this tick. */
	void tick(long tick) {
		currentTick = tick;
		List<Task> due = new ArrayList<Task>();
		synchronized (this) {
			for (Task t : tasks) {
				if (!t.cancelled && t.next <= tick) {
					due.add(t);
				}
			}
		}
		for (Task t : due) {
			if (t.cancelled) {
				continue;
			}
			try {
				t.runnable.run();
			} catch (Throwable e) {
				server.log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getDescription().getFullName() + " generated an exception", e);
			}
			if (t.period > 0) {
				t.next = tick + t.period;
			} else {
				t.cancelled = true;
			}
		}
		synchronized (this) {
			for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
				if (it.next().cancelled) {
					it.remove();
				}
			}
		}
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0, true);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0, true);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period), true);
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		// Async tasks run here on the ticking thread inside tick, one tick after scheduling,
		// whereas Bukkit hands them to worker threads.
		return schedule(plugin, task, 0, 0, false);
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period), false);
	}

	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(plugin, task, delay, period).getTaskId();
	}

	@Override
	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimerAsynchronously(plugin, task, delay, period).getTaskId();
	}

	@Override
	public synchronized void cancelTask(int taskId) {
		for (Task t : tasks) {
			if (t.id == taskId) {
				t.cancelled = true;
			}
		}
	}

	public synchronized void cancelTasks(Plugin plugin) {
		for (Task t : tasks) {
			if (t.owner == plugin) {
				t.cancelled = true;
			}
		}
	}

	synchronized int pendingCount() {
		int n = 0;
		for (Task t : tasks) {
			if (!t.cancelled) {
				n++;
			}
		}
		return n;
	}
}
