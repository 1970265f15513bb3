// Stand-in for the host server: a scoreboard with objectives, scores and teams.
package standin;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class StandInScoreboard implements Scoreboard {
	private final Map<String, Obj> objectives = new LinkedHashMap<String, Obj>();
	private final Map<DisplaySlot, Obj> slots = new LinkedHashMap<DisplaySlot, Obj>();
	private final Map<String, TeamImpl> teams = new LinkedHashMap<String, TeamImpl>();

	/** Makes scoreboards; the main one is shared by every player who has no other. */
	static class Manager implements ScoreboardManager {
		private final StandInScoreboard main = new StandInScoreboard();

		@Override
		public Scoreboard getMainScoreboard() {
			return main;
		}

		@Override
		public Scoreboard getNewScoreboard() {
			return new StandInScoreboard();
		}
	}

	private final class Obj implements Objective {
		final String name, criteria;
		String displayName;
		final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
		boolean registered = true;

		Obj(String name, String criteria) {
			this.name = name;
			this.criteria = criteria;
			this.displayName = name;
		}

		private void check() {
			if (!registered) {
				throw new IllegalStateException("Unregistered scoreboard component");
			}
		}

		@Override
		public String getName() {
			check();
			return name;
		}

		@Override
		public String getDisplayName() {
			check();
			return displayName;
		}

		@Override
		public void setDisplayName(String displayName) {
			check();
			this.displayName = displayName;
		}

		@Override
		public void setDisplaySlot(DisplaySlot slot) {
			check();
			slots.values().remove(this);
			if (slot != null) {
				slots.put(slot, this);
			}
		}

		@Override
		public Score getScore(final String entry) {
			check();
			return new Score() {
				@Override
				public int getScore() {
					// Reading a score still works after the objective is unregistered, where
					// Bukkit throws IllegalStateException.
					Integer s = scores.get(entry);
					return s == null ? 0 : s;
				}

				@Override
				public void setScore(int score) {
					check();
					scores.put(entry, score);
				}

			};
		}

		@Override
		public void unregister() {
			check();
			registered = false;
			objectives.remove(name);
			slots.values().remove(this);
		}
	}

	private final class TeamImpl implements Team {
		final String name;
		String prefix = "", suffix = "";
		final Set<String> entries = new LinkedHashSet<String>();
		boolean registered = true;

		TeamImpl(String name) {
			this.name = name;
		}

		private void check() {
			if (!registered) {
				throw new IllegalStateException("Unregistered scoreboard component");
			}
		}

		public String getName() {
			check();
			return name;
		}

		@Override
		public String getPrefix() {
			check();
			return prefix;
		}

		/** Limited to 16 characters, as on a 1.8 server. */
		@Override
		public void setPrefix(String prefix) {
			check();
			// A null prefix gives NullPointerException here, where Bukkit rejects it with
			// IllegalArgumentException.
			if (prefix.length() > 16) {
				throw new IllegalArgumentException("Prefix '" + prefix + "' is longer than the limit of 16 characters");
			}
			this.prefix = prefix;
		}

		@Override
		public String getSuffix() {
			check();
			return suffix;
		}

		/** Limited to 16 characters, as on a 1.8 server. */
		@Override
		public void setSuffix(String suffix) {
			check();
			if (suffix.length() > 16) {
				throw new IllegalArgumentException("Suffix '" + suffix + "' is longer than the limit of 16 characters");
			}
			this.suffix = suffix;
		}

		/** An entry is in one team at most; adding moves it. */
		@Override
		public void addEntry(String entry) {
			check();
			for (TeamImpl t : teams.values()) {
				t.entries.remove(entry);
			}
			entries.add(entry);
		}

		@Override
		public Set<String> getEntries() {
			check();
			return new LinkedHashSet<String>(entries);
		}

		@Override
		public void unregister() {
			check();
			registered = false;
			teams.remove(name);
		}
	}

	@Override
	public Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name)) {
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		}
		// Only the length is checked, while Bukkit also rejects a null name or criteria with
		// IllegalArgumentException.
		if (name.length() > 16) {
			throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
		}
		Obj o = new Obj(name, criteria);
		objectives.put(name, o);
		return o;
	}

	@Override
	public Objective getObjective(String name) {
		return objectives.get(name);
	}

	@Override
	public Objective getObjective(DisplaySlot slot) {
		return slots.get(slot);
	}

	@Override
	public Team registerNewTeam(String name) {
		if (teams.containsKey(name)) {
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		}
		TeamImpl t = new TeamImpl(name);
		teams.put(name, t);
		return t;
	}

	@Override
	public Team getTeam(String name) {
		return teams.get(name);
	}

	public Team getEntryTeam(String entry) {
		for (TeamImpl t : teams.values()) {
			if (t.entries.contains(entry)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public Set<String> getEntries() {
		Set<String> all = new LinkedHashSet<String>();
		for (Obj o : objectives.values()) {
			all.addAll(o.scores.keySet());
		}
		return all;
	}

	@Override
	public void resetScores(String entry) {
		for (Obj o : objectives.values()) {
			o.scores.remove(entry);
		}
	}

	/** The sidebar as shown: title, then "score: prefix+entry+suffix" lines, highest score first. */
	public java.util.List<String> renderSidebar() {
		// There is no limit of 15 lines here, though the client draws at most 15 sidebar scores.
		java.util.List<String> out = new java.util.ArrayList<String>();
		Obj o = slots.get(DisplaySlot.SIDEBAR);
		if (o == null) {
			return out;
		}
		out.add(o.displayName);
		java.util.List<Map.Entry<String, Integer>> lines = new java.util.ArrayList<Map.Entry<String, Integer>>(o.scores.entrySet());
		java.util.Collections.sort(lines, new java.util.Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				int c = b.getValue().compareTo(a.getValue());
				return c != 0 ? c : a.getKey().compareTo(b.getKey());
			}
		});
		for (Map.Entry<String, Integer> e : lines) {
			Team t = getEntryTeam(e.getKey());
			out.add(e.getValue() + ": " + (t == null ? "" : t.getPrefix()) + e.getKey() + (t == null ? "" : t.getSuffix()));
		}
		return out;
	}
}
