// Stand-in for the Bukkit API: a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;
	private final String permission;
	private final String permissionMessage;

	public PluginCommand(String name, Plugin owner, String description, String usage, List<String> aliases, String permission, String permissionMessage) {
		super(name, description, usage, aliases);
		this.owner = owner;
		this.permission = permission;
		this.permissionMessage = permissionMessage;
	}

	/** Runs the executor; a false result sends the usage from plugin.yml, as a real server does. */
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// A disabled owner returns false here, where Bukkit throws a CommandException.
		if (!owner.isEnabled()) {
			return false;
		}
		if (permission != null && !sender.hasPermission(permission)) {
			if (permissionMessage != null && !permissionMessage.isEmpty()) {
				sender.sendMessage(permissionMessage.replace("<permission>", permission));
			}
			return true;
		}
		boolean ok = executor != null && executor.onCommand(sender, this, label, args);
		if (!ok && !getUsage().isEmpty()) {
			for (String line : getUsage().replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return ok;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public Plugin getPlugin() {
		return owner;
	}
}
