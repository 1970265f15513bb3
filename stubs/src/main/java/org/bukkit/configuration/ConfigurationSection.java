// Stand-in for the Bukkit API: a section of a configuration, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Object get(String path);

	void set(String path, Object value);

	String getString(String path);

	int getInt(String path);

	int getInt(String path, int def);

	double getDouble(String path);

	boolean getBoolean(String path);

	ConfigurationSection getConfigurationSection(String path);

}
