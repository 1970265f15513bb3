// Stand-in for the bStats metrics client the plug-in starts: it only logs that it started and sends nothing.
package de.PeldeVo.Jumpworld.metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) {
		plugin.getLogger().info("[bStats stand-in] Metrics started (nothing is sent)");
	}
}
