/*
 * Intercepts the plugin's own command event and routes the miniworldedit commands to their
 * handlers. A command that matches the fixed list in allCmds, in any case and with or without a
 * leading slash, is cancelled first, so the event is cancelled even when the command is then
 * refused. Recognised commands run only while the player's state is BUILD. Each one then needs its
 * own permission or the Jumpworld.MiniWE.* wildcard before its handler receives the player and the
 * arguments.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.commands.main;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.manager.CommandTriggerJumpworld;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.MiniWECount;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.MiniWEExpand;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.MiniWEHelp;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.MiniWESetPos;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.MiniWESize;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.builder.MiniWEHollow;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.builder.MiniWEReplace;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.builder.MiniWESet;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.builder.MiniWEUndo;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.builder.MiniWEWalls;

import java.util.ArrayList;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class MiniWECmds implements Listener {

	/**
	 * Every command is listed twice, bare and with a leading slash, so both spellings are
	 * recognised. The list is rebuilt on each call and compared with the command in lower case.
	 */
	public ArrayList<String> allCmds() {

		ArrayList<String> cmds = new ArrayList<String>();

		cmds.add("miniwehelp");
		cmds.add("pos1");
		cmds.add("pos2");
		cmds.add("size");
		cmds.add("count");
		cmds.add("set");
		cmds.add("walls");
		cmds.add("hollow");
		cmds.add("raum");
		cmds.add("wand");
		cmds.add("replace");
		cmds.add("undo");
		cmds.add("expand");
		
		cmds.add("/miniwehelp");
		cmds.add("/pos1");
		cmds.add("/pos2");
		cmds.add("/size");
		cmds.add("/count");
		cmds.add("/set");
		cmds.add("/walls");
		cmds.add("/hollow");
		cmds.add("/raum");
		cmds.add("/wand");
		cmds.add("/replace");
		cmds.add("/undo");
		cmds.add("/expand");

		return cmds;

	}

	/**
	 * Called for every CommandTriggerJumpworld event; both the list lookup and the branches below
	 * compare the command name without regard to case.
	 */
	@EventHandler
	public void onCmd(CommandTriggerJumpworld e) {

		Player p = e.getPlayer();

		// Example: "/Walls" lowercases to "/walls", which is in the list, so the event is
		// cancelled before any state or permission check.
		if (allCmds().contains(e.getCMD().toLowerCase())) {
			e.setCancelled(true);
		}

		// An unrecognised command also passes this guard but matches none of the branches, so
		// nothing is done with it and it is not cancelled; only listed commands outside BUILD
		// state reach the message at the end.
		if (Main.instance.getJWPlayer(p).getpState() == PlayerState.BUILD || !allCmds().contains(e.getCMD().toLowerCase())) {
			// The help command is gated by the positions permission, the same one used for pos1
			// and pos2.
			if (e.getCMD().equalsIgnoreCase("miniwehelp") || e.getCMD().equalsIgnoreCase("/miniwehelp")) {
				if (p.hasPermission("Jumpworld.MiniWE.positions") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWEHelp.dispatchCMD(e.getPlayer(), e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("pos1") || e.getCMD().equalsIgnoreCase("/pos1")) {
				if (p.hasPermission("Jumpworld.MiniWE.positions") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWESetPos.setPos1(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("pos2") || e.getCMD().equalsIgnoreCase("/pos2")) {
				if (p.hasPermission("Jumpworld.MiniWE.positions") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWESetPos.setPos2(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("expand") || e.getCMD().equalsIgnoreCase("/expand")) {
				if (p.hasPermission("Jumpworld.MiniWE.expand") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWEExpand.expand(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("wand") || e.getCMD().equalsIgnoreCase("/wand")) {
				// The wand command is handled inline and checks its own switches here: the command
				// switch and the wand feature switch together, then the global miniworldedit
				// switch, and only then the permission.
				if (Main.instance.wandCMDEnabled && Main.instance.wandEnabled) {
					if (Main.instance.miniWEEnabled) {
						if (p.hasPermission("Jumpworld.MiniWE.wand") || p.hasPermission("Jumpworld.MiniWE.*")) {
							// Gives one item built from the configured wandId with sub id 0; the
							// two null arguments are passed to ItemBuilder unchanged.
							p.getInventory()
									.addItem(new ItemBuilder(Main.instance.wandId, 0, 1, null, null).build());
						} else {
							p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
						}
					} else {
						p.sendMessage(Main.instance.prefixRed + "§cDas Miniworldedit wurde deaktviert!");
					}
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDieser Befehl wurde deaktiviert!");
				}
			} else if (e.getCMD().equalsIgnoreCase("size") || e.getCMD().equalsIgnoreCase("/size")) {
				if (p.hasPermission("Jumpworld.MiniWE.size") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWESize.size(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("count") || e.getCMD().equalsIgnoreCase("/count")) {
				if (p.hasPermission("Jumpworld.MiniWE.count") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWECount.count(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("undo") || e.getCMD().equalsIgnoreCase("/undo")) {
				// Permission nodes in these branches mix case, such as Undo, Set and Replace next
				// to positions and hollow, and are passed to hasPermission exactly as written.
				if (p.hasPermission("Jumpworld.MiniWE.Undo") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWEUndo.undo(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("set") || e.getCMD().equalsIgnoreCase("/set")) {
				if (p.hasPermission("Jumpworld.MiniWE.Set") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWESet.set(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("replace") || e.getCMD().equalsIgnoreCase("/replace")) {
				if (p.hasPermission("Jumpworld.MiniWE.Replace") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWEReplace.replace(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("walls") || e.getCMD().equalsIgnoreCase("/walls")) {
				if (p.hasPermission("Jumpworld.MiniWE.Walls") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWEWalls.walls(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			} else if (e.getCMD().equalsIgnoreCase("hollow")
					|| e.getCMD().equalsIgnoreCase("raum") || e.getCMD().equalsIgnoreCase("/hollow")
					|| e.getCMD().equalsIgnoreCase("/raum")) {
				if (p.hasPermission("Jumpworld.MiniWE.hollow") || p.hasPermission("Jumpworld.MiniWE.*")) {
					MiniWEHollow.hollow(p, e.getArgs());
				} else {
					p.sendMessage(Main.instance.prefixRed + "§cDafür hast du nicht die benötigten Rechte");
				}
			}
		} else {
			// Reached only for a listed command while the player's state is anything other than
			// BUILD.
			p.sendMessage(Main.instance.prefixRed + "Du musst im Baumodus sein, um diesen Befehl nutzen zu können!");
		}

	}

}
