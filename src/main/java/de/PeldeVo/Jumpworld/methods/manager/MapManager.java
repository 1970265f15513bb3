package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Copies worlds between the server folder and the base maps. World names are folder paths
 * relative to the server folder, e.g. "JW-Generated-Worlds/1a" for the jump'n'run with ID 1a.
 */
public class MapManager {

	/**
	 * Saves the loaded world and copies its folder to the base map Welten/[preset]. A new base gets
	 * the name, description and item the map menu shows (changed with /jw presetsetting).
	 */
	public static void saveWorld(String world, String preset) {
		// Saved first, so the copy holds the chunks changed since the last save.
		Bukkit.getWorld(world).save();
		copy(new File(world), new File("plugins/JumpWorld/Welten/" + preset));
		YamlConfiguration cfg = Main.instance.getYaml("Welten/" + preset + "/WorldSettings");
		// Settings are written only for a new base; an existing base keeps its name, description
		// and item.
		if(cfg.getString("BaseSettings.name") == null) {
			cfg.set("BaseSettings.name", preset);
			cfg.set("BaseSettings.desc", "");
			cfg.set("BaseSettings.item", "2");
			try {
				cfg.save(Main.instance.getPluginFile("Welten/" + preset + "/WorldSettings"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the base map to JW-Generated-Worlds/[ID] and loads it under that name.
	 */
	public static void loadWorldBase(String base, String ID, Main plugin) {
		File target = new File("JW-Generated-Worlds/" + ID);
		// A folder left over from an earlier run (e.g. after a crash) would mix with the base.
		deleteFolder(target);
		copy(new File("plugins/JumpWorld/Welten/" + base), target);
		// The world name is the folder path, so Bukkit loads the copy just made.
		Bukkit.createWorld(new WorldCreator("JW-Generated-Worlds/" + ID));
	}

	/**
	 * Unloads the world of the jump'n'run without saving, if it is loaded, and deletes its folder.
	 */
	public static void deleteWorld(String ID) {
		World world = Bukkit.getWorld("JW-Generated-Worlds/" + ID);
		if(world != null) {
			// Unloaded first, and without saving, so nothing is written back into the folder being
			// deleted.
			Bukkit.unloadWorld(world, false);
		}
		deleteFolder(new File("JW-Generated-Worlds/" + ID));
	}

	/**
	 * Sends every player still in the world of the jump'n'run to the given location, or to the
	 * main spawn when it is null.
	 */
	public static void kickPlayers(String ID, Location to) {
		for(Player players : Bukkit.getOnlinePlayers()) {
			// Compared by the full name, folder prefix included.
			if(players.getWorld().getName().equals("JW-Generated-Worlds/" + ID)) {
				if(to == null) {
					MainCommand.teleportMainSpawn(players);
				} else {
					players.teleport(to);
				}
			}
		}
	}

	/**
	 * Copies a folder with everything in it. The world's uid.dat and session.lock stay behind, so
	 * the copy loads as a world of its own.
	 */
	private static void copy(File from, File to) {
		if(from.isDirectory()) {
			to.mkdirs();
			String[] files = from.list();
			// list() is null on an I/O error; the target folder then stays empty.
			if(files == null) {
				return;
			}
			for(String file : files) {
				if(file.equals("uid.dat") || file.equals("session.lock")) {
					continue;
				}
				copy(new File(from, file), new File(to, file));
			}
		} else {
			try {
				// REPLACE_EXISTING lets a new save overwrite a base saved before.
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void deleteFolder(File file) {
		File[] files = file.listFiles();
		if(files != null) {
			for(File f : files) {
				deleteFolder(f);
			}
		}
		// Children go first, since File.delete only removes empty folders; a missing path just
		// returns false.
		file.delete();
	}

}
