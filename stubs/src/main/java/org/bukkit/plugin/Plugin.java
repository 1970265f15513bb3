// Stand-in for the Bukkit API: a loaded plug-in.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	Server getServer();

	Logger getLogger();

	boolean isEnabled();

	void onEnable();

	void onDisable();
}
