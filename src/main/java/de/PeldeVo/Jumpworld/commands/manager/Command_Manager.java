package de.PeldeVo.Jumpworld.commands.manager;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Passes every typed command on as a CommandTriggerJumpworld; when a listener cancels that, the
 * typed command is cancelled too, so the server does not answer it as unknown.
 */
public class Command_Manager implements Listener {

	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		// "//pos1 a b" gives the word "/pos1" and the arguments "a" and "b".
		String[] split = e.getMessage().substring(1).split(" ");
		// A command without arguments gives copyOfRange(split, 1, 1), an empty array and never
		// null.
		String[] args = Arrays.copyOfRange(split, 1, split.length);
		CommandTriggerJumpworld trigger = new CommandTriggerJumpworld(e.getPlayer(), split[0], args);
		// callEvent returns only after every listener has run, so the cancelled flag is final
		// here.
		Bukkit.getPluginManager().callEvent(trigger);
		if(trigger.isCancelled()) {
			e.setCancelled(true);
		}
	}

}
