// Stand-in for the Bukkit API: the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();

	/** Takes the plugin.yml as read by SnakeYAML. */
	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(Map<?, ?> yml) {
		// A missing key becomes the text "null" here, while Bukkit rejects a plugin.yml that lacks
		// name, version or main.
		this.name = String.valueOf(yml.get("name"));
		this.version = String.valueOf(yml.get("version"));
		this.main = String.valueOf(yml.get("main"));
		Object cmds = yml.get("commands");
		if (cmds instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) cmds).entrySet()) {
				Map<String, Object> props = new LinkedHashMap<String, Object>();
				if (e.getValue() instanceof Map) {
					props.putAll((Map<String, Object>) e.getValue());
				}
				commands.put(String.valueOf(e.getKey()), props);
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}
}
