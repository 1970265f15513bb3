// Stand-in for the Bukkit API: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private Logger logger;
	private boolean enabled;

	/** Called once by the stand-in's plug-in loader right after construction. */
	public final void init(Server server, PluginDescriptionFile description, Logger logger) {
		this.server = server;
		this.description = description;
		this.logger = logger;
	}

	/** Called by the stand-in's plug-in manager; runs onEnable or onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public final Server getServer() {
		return server;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	/** The command of this name (or alias) from this plug-in's plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		// Bukkit looks the name up lower-cased; here it is passed as given.
		PluginCommand cmd = server.getPluginCommand(name);
		if (cmd == null || cmd.getPlugin() != this) {
			cmd = server.getPluginCommand(getName().toLowerCase() + ":" + name);
		}
		return cmd != null && cmd.getPlugin() == this ? cmd : null;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String toString() {
		return description == null ? getClass().getName() : description.getFullName();
	}
}
