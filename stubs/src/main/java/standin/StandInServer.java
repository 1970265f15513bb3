// Stand-in for the host server: players, worlds, commands, permissions, plug-in messages and the tick loop behind the Bukkit API.
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandInServer implements Server {
	/** Where printed lines go. */
	public interface Output {
		void print(String line);
	}

	private final File dir;
	private final Output output;
	private final StandInPluginManager pluginManager = new StandInPluginManager(this);
	private final StandInScheduler scheduler = new StandInScheduler(this);
	private final StandInScoreboard.Manager scoreboards = new StandInScoreboard.Manager();
	private final Map<String, StandInWorld> worlds = new LinkedHashMap<String, StandInWorld>();
	private final Map<UUID, CraftPlayer> players = new LinkedHashMap<UUID, CraftPlayer>();
	private final Map<UUID, CraftPlayer> offline = new HashMap<UUID, CraftPlayer>();
	private final Set<String> ops = new HashSet<String>();
	private final Map<String, Set<String>> perms = new HashMap<String, Set<String>>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private final Map<Plugin, Set<String>> outgoing = new HashMap<Plugin, Set<String>>();
	private long tick;

	private final Messenger messenger = new Messenger() {
		@Override
		public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
			if (!outgoing.containsKey(plugin)) {
				outgoing.put(plugin, new HashSet<String>());
			}
			outgoing.get(plugin).add(channel);
		}

	};

	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			for (String line : message.split("\n", -1)) {
				print(line);
			}
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

	};

	public StandInServer(File dir, Output output) {
		this.dir = dir;
		this.output = output;
	}

	public void print(String line) {
		output.print(line);
	}

	/** Log lines: "[INFO] text", "[WARN] text" or "[SEVERE] text", then the stack trace. */
	public void log(Level level, String msg, Throwable t) {
		String tag = level == Level.SEVERE ? "SEVERE" : level == Level.WARNING ? "WARN" : "INFO";
		print("[" + tag + "] " + msg);
		if (t != null) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			for (String line : sw.toString().split("\r?\n")) {
				print(line);
			}
		}
	}

	public File getDir() {
		return dir;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public long getTick() {
		return tick;
	}

	/** One tick: due tasks run, then potion effects run down. */
	public void tick() {
		tick++;
		scheduler.tick(tick);
		for (CraftPlayer p : new ArrayList<CraftPlayer>(players.values())) {
			p.tick();
		}
	}

	@Override
	public String getVersion() {
		// This is always the same 1.8.8 string.
		return "git-Spigot-1.8.8-R0.1-SNAPSHOT (MC: 1.8.8)";
	}

	// players

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(new ArrayList<CraftPlayer>(players.values()));
	}

	@Override
	public Player getPlayer(UUID id) {
		return id == null ? null : players.get(id);
	}

	/** Exact name first (any case), else the shortest name starting with it. */
	@Override
	public Player getPlayer(String name) {
		CraftPlayer found = null;
		for (CraftPlayer p : players.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
			if (p.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.getName().length() < found.getName().length())) {
				found = p;
			}
		}
		return found;
	}

	public CraftPlayer getPlayerExact(String name) {
		for (CraftPlayer p : players.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(final UUID id) {
		if (players.containsKey(id)) {
			return players.get(id);
		}
		if (offline.containsKey(id)) {
			return offline.get(id);
		}
		// Any other id gives an object holding only the id and a null name, with no player data or
		// name lookup behind it.
		return new OfflinePlayer() {
			@Override
			public String getName() {
				return null;
			}

			@Override
			public UUID getUniqueId() {
				return id;
			}
		};
	}

	/** A player joins at the spawn of the first world (or where they left). */
	public CraftPlayer join(String name) {
		if (getPlayerExact(name) != null) {
			throw new IllegalStateException(name + " is already online");
		}
		World w = worlds.values().iterator().next();
		org.bukkit.Location spawn = w.getSpawnLocation().add(0.5, 0, 0.5);
		CraftPlayer p = new CraftPlayer(this, name, spawn);
		CraftPlayer old = offline.remove(p.getUniqueId());
		if (old != null && worlds.containsValue(old.getWorld())) {
			p.copyStateFrom(old);
		}
		players.put(p.getUniqueId(), p);
		org.bukkit.event.player.PlayerJoinEvent ev = new org.bukkit.event.player.PlayerJoinEvent(p, "\u00a7e" + name + " joined the game");
		// Only PlayerJoinEvent is fired here, not the login events a real server calls before it.
		pluginManager.callEvent(ev);
		if (ev.getJoinMessage() != null) {
			for (CraftPlayer other : players.values()) {
				other.sendMessage(ev.getJoinMessage());
			}
		}
		// The address in this log line is always 127.0.0.1.
		log(Level.INFO, name + "[/127.0.0.1] logged in at " + fmt(p.getLocation()), null);
		return p;
	}

	public void quit(CraftPlayer p) {
		org.bukkit.event.player.PlayerQuitEvent ev = new org.bukkit.event.player.PlayerQuitEvent(p, "\u00a7e" + p.getName() + " left the game");
		pluginManager.callEvent(ev);
		p.closeInventory();
		players.remove(p.getUniqueId());
		offline.put(p.getUniqueId(), p);
		if (ev.getQuitMessage() != null) {
			for (CraftPlayer other : players.values()) {
				other.sendMessage(ev.getQuitMessage());
			}
		}
		log(Level.INFO, p.getName() + " lost connection: Disconnected", null);
	}

	static String fmt(org.bukkit.Location l) {
		return String.format(java.util.Locale.ROOT, "([%s]%.2f, %.2f, %.2f)", l.getWorld().getName(), l.getX(), l.getY(), l.getZ());
	}

	// permissions

	public boolean isOp(String name) {
		// Operators are kept by lower-case name, not by UUID as on a real server.
		return ops.contains(name.toLowerCase());
	}

	public void setOp(String name, boolean value) {
		if (value) {
			ops.add(name.toLowerCase());
		} else {
			ops.remove(name.toLowerCase());
		}
	}

	public void addPermission(String name, String node) {
		String key = name.toLowerCase();
		if (!perms.containsKey(key)) {
			perms.put(key, new HashSet<String>());
		}
		perms.get(key).add(node.toLowerCase());
	}

	/** Operators have every permission; others have those granted, or a plugin.yml default (true, op, not op). */
	public boolean hasPermission(String name, String node) {
		boolean op = isOp(name);
		// An operator gets every node here, even one whose default is false; on Bukkit such a node
		// stays denied to operators unless it is granted.
		if (op) {
			return true;
		}
		Set<String> own = perms.get(name.toLowerCase());
		if (own != null && own.contains(node.toLowerCase())) {
			return true;
		}
		String def = permissionDefaults.get(node.toLowerCase());
		return "true".equals(def) || "not op".equals(def) || "notop".equals(def) || "!op".equals(def);
	}

	// worlds

	@Override
	public World getWorld(String name) {
		return name == null ? null : worlds.get(name.toLowerCase());
	}

	@Override
	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	/** Loads the world from its folder below the server folder, or makes a new flat one there. */
	@Override
	public World createWorld(WorldCreator creator) {
		World w = getWorld(creator.name());
		if (w != null) {
			return w;
		}
		StandInWorld world = new StandInWorld(this, creator.name(), new File(dir, creator.name()));
		boolean exists = new File(world.getFolder(), StandInWorld.FILE).isFile();
		log(Level.INFO, "Preparing level \"" + creator.name() + "\"", null);
		try {
			// No WorldInitEvent or WorldLoadEvent is fired, unlike on Bukkit.
			world.load();
		} catch (IOException | RuntimeException e) {
			log(Level.SEVERE, "Could not read world " + creator.name(), e);
		}
		if (!exists) {
			world.save();
		}
		worlds.put(creator.name().toLowerCase(), world);
		return world;
	}

	/** Refused for the main world and for a world with players in it. */
	@Override
	public boolean unloadWorld(World world, boolean save) {
		if (world == null || !worlds.containsValue(world) || worlds.values().iterator().next() == world || !((StandInWorld) world).getPlayers().isEmpty()) {
			return false;
		}
		if (save) {
			world.save();
		}
		// No WorldUnloadEvent is fired before the world is removed, so a plug-in cannot cancel the
		// unload as it can on Bukkit.
		worlds.remove(world.getName().toLowerCase());
		return true;
	}

	@Override
	public boolean unloadWorld(String name, boolean save) {
		return unloadWorld(getWorld(name), save);
	}

	void saveWorlds() {
		for (StandInWorld w : worlds.values()) {
			w.save();
		}
	}

	// inventories

	/** As on a 1.8 server: a multiple of 9 up to 54 slots, a title of 32 characters at most. */
	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size % 9 != 0 || size <= 0 || size > 54) {
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54");
		}
		if (title != null && title.length() > 32) {
			throw new IllegalArgumentException("Title must be less than 32 characters");
		}
		return new StandInInventory(owner, size, title == null ? "container.chest" : title);
	}

	// plug-ins and commands

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	StandInPluginManager pluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	StandInScheduler scheduler() {
		return scheduler;
	}

	@Override
	public ScoreboardManager getScoreboardManager() {
		return scoreboards;
	}

	@Override
	public Messenger getMessenger() {
		return messenger;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Registers the commands (with aliases) and permission defaults of a plugin.yml. */
	@SuppressWarnings("unchecked")
	void registerCommands(JavaPlugin plugin, Map<?, ?> yml) {
		for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
			Map<String, Object> p = e.getValue();
			List<String> aliases = new ArrayList<String>();
			Object a = p.get("aliases");
			if (a instanceof List) {
				for (Object o : (List<Object>) a) {
					aliases.add(String.valueOf(o));
				}
			} else if (a != null) {
				aliases.add(String.valueOf(a));
			}
			PluginCommand cmd = new PluginCommand(e.getKey(), plugin, str(p.get("description")), str(p.get("usage")), aliases, str(p.get("permission")),
					str(p.get("permission-message")));
			String name = e.getKey().toLowerCase();
			String fallback = plugin.getName().toLowerCase() + ":";
			if (!commands.containsKey(name)) {
				commands.put(name, cmd);
			}
			commands.put(fallback + name, cmd);
			for (String alias : aliases) {
				if (!commands.containsKey(alias.toLowerCase())) {
					commands.put(alias.toLowerCase(), cmd);
				}
				commands.put(fallback + alias.toLowerCase(), cmd);
			}
		}
		Object permissions = yml.get("permissions");
		if (permissions instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) permissions).entrySet()) {
				if (e.getValue() instanceof Map && ((Map<?, ?>) e.getValue()).get("default") != null) {
					// Only the default of each permission is read here, and its children and
					// description are not.
					permissionDefaults.put(String.valueOf(e.getKey()).toLowerCase(), String.valueOf(((Map<?, ?>) e.getValue()).get("default")).toLowerCase());
				}
			}
		}
	}

	private static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	/** Runs a command line (without its slash); unknown commands are answered as on a real server. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] parts = line.trim().split(" ", -1);
		String label = parts[0];
		PluginCommand cmd = commands.get(label.toLowerCase());
		if (cmd == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		String[] args = line.trim().isEmpty() ? new String[0] : java.util.Arrays.copyOfRange(parts, 1, parts.length);
		if (sender instanceof Player) {
			log(Level.INFO, sender.getName() + " issued server command: /" + line, null);
		}
		try {
			return cmd.execute(sender, label, args);
		} catch (Throwable t) {
			log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
					+ cmd.getPlugin().getDescription().getFullName(), t);
			sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
			return false;
		}
	}

	// plug-in messages (BungeeCord stand-in)

	/** Refused on an unregistered channel; a BungeeCord "Connect" is printed as the player being sent to that server. */
	public void sendPluginMessage(CraftPlayer player, Plugin source, String channel, byte[] message) {
		if (!outgoing.containsKey(source) || !outgoing.get(source).contains(channel)) {
			// Bukkit throws ChannelNotRegisteredException here, but this stub throws
			// IllegalArgumentException.
			throw new IllegalArgumentException("Attempted to send a plugin message through the unregistered channel '" + channel + "'");
		}
		// Messages on other channels are dropped, and nothing is sent on to a client or proxy.
		if (!channel.equals("BungeeCord")) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
			String sub = in.readUTF();
			if (sub.equals("Connect")) {
				print("[BungeeCord] Sending " + player.getName() + " to server " + in.readUTF());
			} else {
				print("[BungeeCord] " + player.getName() + ": " + sub);
			}
		} catch (IOException e) {
			log(Level.WARNING, "[BungeeCord] unreadable message from " + source.getName(), e);
		}
	}

	/** Disables the plug-ins and saves the worlds. */
	public void shutdown() {
		log(Level.INFO, "Stopping server", null);
		pluginManager.disablePlugins();
		for (CraftPlayer p : new ArrayList<CraftPlayer>(players.values())) {
			// Players leave through quit with its normal quit message, rather than being kicked
			// with a server-closed message as on a real server.
			quit(p);
		}
		saveWorlds();
		if (Bukkit.getServer() == this) {
			Bukkit.setServer(null);
		}
	}
}
