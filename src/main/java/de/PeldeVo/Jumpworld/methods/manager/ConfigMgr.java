/*
 * Loads the plugin's "config" YAML into fields of Main.instance and fills in any key the file
 * lacks. For each path, a missing value is written into the YAML with a default and the matching
 * field is left as it was; a present value overwrites the field. The first five keys use literal
 * defaults, and the rest use the field's current value, so a fresh file mirrors Main's initial
 * settings. After all keys are handled the YAML is saved, so the next load finds every path
 * present.
 */
package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;

import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigMgr
{
	/**
	 * Needs Main.instance set and able to supply both the "config" YAML and its file. Keys are
	 * handled independently, and their order only affects the order in which new paths are added
	 * to the file. The path strings are the file format: renaming one leaves old stored values
	 * unread and writes the default under the new path.
	 */
	public static void reloadConfig()
	{
		YamlConfiguration cfg = Main.instance.getYaml("config");
		// When the key is missing, the file gets false, but bungeeMode itself is not touched here;
		// a later reload reads the stored value back.
		if (cfg.get("config.BungeeMode.Enabled") == null)
		{
			cfg.set("config.BungeeMode.Enabled", false);

		} else
		{
			Main.instance.bungeeMode = cfg.getBoolean("config.BungeeMode.Enabled");
		}
		if (cfg.get("config.BungeeMode.LobbyServer") == null)
		{
			// The default "Lobby" goes only to the file, just as with the flag above;
			// lobbyServerName is left unchanged.
			cfg.set("config.BungeeMode.LobbyServer", "Lobby");
		} else
		{
			Main.instance.lobbyServerName = cfg.getString("config.BungeeMode.LobbyServer");
		}

		if (cfg.get("config.MaxBlocksPerTick") == null)
		{
			// The literal default 1000 goes only to the file, and maxBlocksPerTick keeps its own
			// initial value until the key is read on a later call. MaxBlocksPerTickAir below works
			// the same way with 5.
			cfg.set("config.MaxBlocksPerTick", 1000);
		} else
		{
			Main.instance.maxBlocksPerTick = cfg.getInt("config.MaxBlocksPerTick");
		}
		if (cfg.get("config.MaxBlocksPerTickAir") == null)
		{
			cfg.set("config.MaxBlocksPerTickAir", 5);
		} else
		{
			Main.instance.maxBlocksPerTickAir = cfg.getInt("config.MaxBlocksPerTickAir");
		}

		if (cfg.get("config.MaxJnRNameLength") == null)
		{
			cfg.set("config.MaxJnRNameLength", 32);
		} else
		{
			Main.instance.maxJnRNameLength = cfg.getInt("config.MaxJnRNameLength");
			// Any negative length lifts the limit, so -1 becomes 2147483647, while zero stays 0.
			// This mapping runs only when the key exists; a missing key writes 32 and leaves the
			// field alone.
			if (Main.instance.maxJnRNameLength < 0)
			{
				Main.instance.maxJnRNameLength = Integer.MAX_VALUE;
			}
		}
		// MiniWE Stuff
		if (cfg.get("config.MiniWorldedit.maxBlockQueueSize") == null)
		{
			// From here on, the default written to the file is the field's current value, so
			// whatever Main assigned before this call becomes the stored setting.
			cfg.set("config.MiniWorldedit.maxBlockQueueSize", Main.instance.maxBlockQueueSize);
		} else
		{
			Main.instance.maxBlockQueueSize = cfg.getInt("config.MiniWorldedit.maxBlockQueueSize");
		}
		if (cfg.get("config.MiniWorldedit.maxRegionSize") == null)
		{
			cfg.set("config.MiniWorldedit.maxRegionSize", Main.instance.maxRegionSize);
		} else
		{
			Main.instance.maxRegionSize = cfg.getInt("config.MiniWorldedit.maxRegionSize");
		}
		if (cfg.get("config.MiniWorldedit.maxChronikSize") == null)
		{
			cfg.set("config.MiniWorldedit.maxChronikSize", Main.instance.maxChronikSize);
		} else
		{
			Main.instance.maxChronikSize = cfg.getInt("config.MiniWorldedit.maxChronikSize");
		}
		// This key is separate from config.MaxBlocksPerTick above; it feeds maxMiniWeBlocksPerTick
		// instead.
		if (cfg.get("config.MiniWorldedit.maxBlocksPerTick") == null)
		{
			cfg.set("config.MiniWorldedit.maxBlocksPerTick", Main.instance.maxMiniWeBlocksPerTick);
		} else
		{
			Main.instance.maxMiniWeBlocksPerTick = cfg.getInt("config.MiniWorldedit.maxBlocksPerTick");
		}
		if (cfg.get("config.MiniWorldedit.maxBlocksAirPerTick") == null)
		{
			cfg.set("config.MiniWorldedit.maxBlocksAirPerTick", Main.instance.maxMiniWeBlocksAirPerTick);
		} else
		{
			// Unlike its maxBlocksPerTick sibling, this rate is read as a double, so a stored 0.5
			// keeps its fraction.
			Main.instance.maxMiniWeBlocksAirPerTick = cfg.getDouble("config.MiniWorldedit.maxBlocksAirPerTick");
		}
		if (cfg.get("config.MiniWorldedit.miniWEEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.miniWEEnabled", Main.instance.miniWEEnabled);
		} else
		{
			Main.instance.miniWEEnabled = cfg.getBoolean("config.MiniWorldedit.miniWEEnabled");
		}
		if (cfg.get("config.MiniWorldedit.setCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.setCMDEnabled", Main.instance.setCMDEnabled);
		} else
		{
			Main.instance.setCMDEnabled = cfg.getBoolean("config.MiniWorldedit.setCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.wallCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.wallCMDEnabled", Main.instance.wallCMDEnabled);
		} else
		{
			Main.instance.wallCMDEnabled = cfg.getBoolean("config.MiniWorldedit.wallCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.hollowCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.hollowCMDEnabled", Main.instance.hollowCMDEnabled);
		} else
		{
			Main.instance.hollowCMDEnabled = cfg.getBoolean("config.MiniWorldedit.hollowCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.replaceCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.replaceCMDEnabled", Main.instance.replaceCMDEnabled);
		} else
		{
			Main.instance.replaceCMDEnabled = cfg.getBoolean("config.MiniWorldedit.replaceCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.undoCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.undoCMDEnabled", Main.instance.undoCMDEnabled);
		} else
		{
			Main.instance.undoCMDEnabled = cfg.getBoolean("config.MiniWorldedit.undoCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.sizeCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.sizeCMDEnabled", Main.instance.sizeCMDEnabled);
		} else
		{
			Main.instance.sizeCMDEnabled = cfg.getBoolean("config.MiniWorldedit.sizeCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.setPosCMDEnabled") == null)
		{
			cfg.set("config.MiniWorldedit.setPosCMDEnabled", Main.instance.setPosCMDEnabled);
		} else
		{
			Main.instance.setPosCMDEnabled = cfg.getBoolean("config.MiniWorldedit.setPosCMDEnabled");
		}
		if (cfg.get("config.MiniWorldedit.miniWEHelpCMDEnabled") == null)
			cfg.set("config.MiniWorldedit.miniWEHelpCMDEnabled", Main.instance.miniWEHelpCMDEnabled);
		else
			Main.instance.miniWEHelpCMDEnabled = cfg.getBoolean("config.MiniWorldedit.miniWEHelpCMDEnabled");

		if (cfg.get("config.MiniWorldedit.expandCMDEnabled") == null)
			cfg.set("config.MiniWorldedit.expandCMDEnabled", Main.instance.expandCMDEnabled);
		else
			Main.instance.expandCMDEnabled = cfg.getBoolean("config.MiniWorldedit.expandCMDEnabled");

		if (cfg.get("config.MiniWorldedit.countCMDEnabled") == null)
			cfg.set("config.MiniWorldedit.countCMDEnabled", Main.instance.countCMDEnabled);
		else
			Main.instance.countCMDEnabled = cfg.getBoolean("config.MiniWorldedit.countCMDEnabled");

		if (cfg.get("config.MiniWorldedit.wandCMDEnabled") == null)
			cfg.set("config.MiniWorldedit.wandCMDEnabled", Main.instance.wandCMDEnabled);
		else
			Main.instance.wandCMDEnabled = cfg.getBoolean("config.MiniWorldedit.wandCMDEnabled");

		if (cfg.get("config.MiniWorldedit.createChronik") == null)
			cfg.set("config.MiniWorldedit.createChronik", Main.instance.createChronik);
		else
			Main.instance.createChronik = cfg.getBoolean("config.MiniWorldedit.createChronik");

		if (cfg.get("config.MiniWorldedit.wandEnabled") == null)
			cfg.set("config.MiniWorldedit.wandEnabled", Main.instance.wandEnabled);
		else
			Main.instance.wandEnabled = cfg.getBoolean("config.MiniWorldedit.wandEnabled");

		if (cfg.get("config.MiniWorldedit.wandId") == null)
			cfg.set("config.MiniWorldedit.wandId", Main.instance.wandId);
		else
			Main.instance.wandId = cfg.getInt("config.MiniWorldedit.wandId");

		// others

		if (cfg.get("config.autoSaverTimerSecs") == null)
			cfg.set("config.autoSaverTimerSecs", Main.instance.autoSaverTimerSecs);
		else
			Main.instance.autoSaverTimerSecs = cfg.getInt("config.autoSaverTimerSecs");

		// Paths under config.Throttel keep that exact spelling, because existing files store their
		// values there and any other spelling would not find them.
		if (cfg.get("config.Throttel.minTPSMain") == null)
			cfg.set("config.Throttel.minTPSMain", Main.instance.minTPSMain);
		else
			Main.instance.minTPSMain = cfg.getInt("config.Throttel.minTPSMain");

		if (cfg.get("config.Throttel.minTPSWE") == null)
			cfg.set("config.Throttel.minTPSWE", Main.instance.minTPSWE);
		else
			Main.instance.minTPSWE = cfg.getInt("config.Throttel.minTPSWE");

		if (cfg.get("config.Throttel.miniWEThrottle") == null)
			cfg.set("config.Throttel.miniWEThrottle", Main.instance.miniWEThrottle);
		else
			Main.instance.miniWEThrottle = cfg.getInt("config.Throttel.miniWEThrottle");

		if (cfg.get("config.Throttel.mainGenThrottle") == null)
			cfg.set("config.Throttel.mainGenThrottle", Main.instance.mainGenThrottle);
		else
			Main.instance.mainGenThrottle = cfg.getInt("config.Throttel.mainGenThrottle");

		// The multipliers are doubles, like maxBlocksAirPerTick. Every other numeric key here is an int.
		if (cfg.get("config.Throttel.miniWEMultiplicator") == null)
			cfg.set("config.Throttel.miniWEMultiplicator", Main.instance.miniWEMultiplicator);
		else
			Main.instance.miniWEMultiplicator = cfg.getDouble("config.Throttel.miniWEMultiplicator");

		if (cfg.get("config.Throttel.mainGenMultiplicator") == null)
			cfg.set("config.Throttel.mainGenMultiplicator", Main.instance.mainGenMultiplicator);
		else
			Main.instance.mainGenMultiplicator = cfg.getDouble("config.Throttel.mainGenMultiplicator");

		// The two auto-throttle switches come last. Like every flag here, they are only copied
		// into Main.instance; nothing in this method acts on them.
		if (cfg.get("config.Throttel.allowAutoThrottelMainGen") == null)
			cfg.set("config.Throttel.allowAutoThrottelMainGen", Main.instance.allowAutoThrottelMainGen);
		else
			Main.instance.allowAutoThrottelMainGen = cfg.getBoolean("config.Throttel.allowAutoThrottelMainGen");

		if (cfg.get("config.Throttel.allowAutoThrottelMiniWe") == null)
			cfg.set("config.Throttel.allowAutoThrottelMiniWe", Main.instance.allowAutoThrottelMiniWe);
		else
			Main.instance.allowAutoThrottelMiniWe = cfg.getBoolean("config.Throttel.allowAutoThrottelMiniWe");

		// Saving last writes every default added above in one go. An IOException is caught and
		// ignored, so the fields still hold what was read, but defaults added in memory may not
		// reach disk and nothing is reported.
		try
		{
			cfg.save(Main.instance.getPluginFile("config"));
		} catch (IOException e)
		{
		}

	}

}
