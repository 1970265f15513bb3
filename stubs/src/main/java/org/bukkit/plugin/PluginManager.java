// Stand-in for the Bukkit API: plug-ins and the event bus (implemented by standin.StandInPluginManager).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	void registerEvents(Listener listener, Plugin plugin);

	void callEvent(Event event);

	Plugin getPlugin(String name);

	void disablePlugin(Plugin plugin);
}
