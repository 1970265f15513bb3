// Stand-in for the Bukkit API: a command with its name and aliases.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;
	private List<String> aliases;
	private String description;
	private String usage;

	protected Command(String name, String description, String usage, List<String> aliases) {
		this.name = name;
		this.description = description == null ? "" : description;
		this.usage = usage == null ? "" : usage;
		this.aliases = aliases == null ? new ArrayList<String>() : new ArrayList<String>(aliases);
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public String getDescription() {
		return description;
	}

	public String getUsage() {
		return usage;
	}
}
