// Stand-in for the Bukkit API: a team of a scoreboard with prefix and suffix for its entries.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Team {
	String getPrefix();

	void setPrefix(String prefix);

	String getSuffix();

	void setSuffix(String suffix);

	void addEntry(String entry);

	Set<String> getEntries();

	void unregister();
}
