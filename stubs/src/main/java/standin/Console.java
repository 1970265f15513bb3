// Stand-in for the host server: the console that boots the server and turns input lines into player actions (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;

public class Console {
	private final StandInServer server;
	private final List<String> output = new ArrayList<String>();
	private final PrintStream echo;
	private final PrintStream oldOut, oldErr;
	private final VersionApi versionApi;
	private boolean stopped;

	/** Boots the server in serverDir (which must be the working directory): world "world", plug-ins loaded and enabled. */
	public Console(File serverDir, PrintStream out) {
		this.echo = out;
		File dir = canonical(serverDir);
		dir.mkdirs();
		server = new StandInServer(dir, new StandInServer.Output() {
			@Override
			public void print(String line) {
				Console.this.print(line);
			}
		});
		Bukkit.setServer(server);
		oldOut = System.out;
		oldErr = System.err;
		try {
			System.setOut(new PrintStream(new LineSink(), true, "UTF-8"));
			System.setErr(new PrintStream(new LineSink(), true, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (!dir.equals(canonical(new File(System.getProperty("user.dir"))))) {
			server.log(Level.WARNING, "The server folder " + dir + " is not the working directory; the plug-in's relative paths will miss it", null);
		}
		VersionApi api = null;
		try {
			api = new VersionApi(server);
		} catch (IOException e) {
			server.log(Level.SEVERE, "Could not start the version API stand-in", e);
		}
		versionApi = api;
		server.log(Level.INFO, "Starting minecraft server version 1.8.8 (stand-in)", null);
		server.createWorld(new WorldCreator("world"));
		File plugins = new File(dir, "plugins");
		plugins.mkdirs();
		server.pluginManager().loadPlugins(plugins, Console.class.getClassLoader());
		server.pluginManager().enablePlugins();
		server.log(Level.INFO, "Done! For help, see README.md", null);
	}

	private static File canonical(File f) {
		try {
			return f.getCanonicalFile();
		} catch (IOException e) {
			return f.getAbsoluteFile();
		}
	}

	/** Splits what the plug-in writes to System.out/System.err into printed lines. */
	private final class LineSink extends OutputStream {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		@Override
		public synchronized void write(int b) {
			if (b == '\n') {
				String line = new String(buf.toByteArray(), StandardCharsets.UTF_8);
				buf.reset();
				print(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
			} else {
				buf.write(b);
			}
		}
	}

	private void print(String line) {
		synchronized (output) {
			output.add(line);
		}
		echo.println(line);
	}

	/** Every line printed since boot (or since clearOutput). */
	public List<String> output() {
		synchronized (output) {
			return new ArrayList<String>(output);
		}
	}

	public void clearOutput() {
		synchronized (output) {
			output.clear();
		}
	}

	public StandInServer getServer() {
		return server;
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Runs one console line at once; "wait N" runs N ticks. */
	public void run(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#") || stopped) {
			return;
		}
		try {
			String[] w = line.split(" +");
			if (w[0].equals("wait")) {
				int n = Integer.parseInt(w[1]);
				for (int i = 0; i < n; i++) {
					server.tick();
				}
			} else {
				dispatch(line, w);
			}
		} catch (Exception e) {
			server.log(Level.WARNING, "[stand-in] could not run \"" + line + "\": " + e, e instanceof IllegalArgumentException
					|| e instanceof ArrayIndexOutOfBoundsException ? null : e);
		}
	}

	/** Disables the plug-ins, saves the worlds and stops the version API. */
	public void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		server.shutdown();
		if (versionApi != null) {
			versionApi.stop();
		}
		System.setOut(oldOut);
		System.setErr(oldErr);
	}

	private void dispatch(String line, String[] w) {
		String cmd = w[0];
		if (cmd.equals("stop")) {
			stop();
		} else if (cmd.equals("join")) {
			server.join(w[1]);
		} else if (cmd.equals("quit")) {
			server.quit(player(w[1]));
		} else if (cmd.equals("op")) {
			server.setOp(w[1], true);
			server.log(Level.INFO, "Opped " + w[1], null);
		} else if (cmd.equals("perm")) {
			server.addPermission(w[1], w[2]);
			server.log(Level.INFO, "Gave " + w[1] + " the permission " + w[2], null);
		} else if (cmd.equals("console")) {
			String c = rest(line, 1);
			server.dispatchCommand(server.getConsoleSender(), c.startsWith("/") ? c.substring(1) : c);
		} else if (cmd.equals("block")) {
			printBlock(world(w[1]).getBlockAt(i(w[2]), i(w[3]), i(w[4])));
		} else if (cmd.equals("setblock")) {
			int[] id = idData(w[5]);
			world(w[1]).getBlockAt(i(w[2]), i(w[3]), i(w[4])).setTypeIdAndData(id[0], (byte) id[1], false);
			print("[stand-in] block set");
		} else if (cmd.equals("world")) {
			server.createWorld(new WorldCreator(w[1]));
			print("[stand-in] world " + w[1] + " loaded");
		} else if (cmd.equals("tps")) {
			double tps = Double.parseDouble(w[1]);
			// Every entry of the server's recent ticks-per-second averages is overwritten with
			// this one value, which a real server would measure itself.
			Arrays.fill(MinecraftServer.getServer().recentTps, tps);
		} else if (w.length >= 2 && server.getPlayerExact(cmd) != null) {
			playerAction(server.getPlayerExact(cmd), line, w);
		} else {
			throw new IllegalArgumentException("unknown line or player not online");
		}
	}

	private void playerAction(CraftPlayer p, String line, String[] w) {
		String act = w[1];
		if (act.startsWith("/")) {
			PlayerCommandPreprocessEvent ev = new PlayerCommandPreprocessEvent(p, rest(line, 1));
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled()) {
				server.dispatchCommand(p, ev.getMessage().substring(1));
			}
		} else if (act.equals("chat")) {
			String msg = rest(line, 2);
			// The chat event is fired synchronously on the console's own thread, whereas a real
			// server fires player chat asynchronously, off the main thread.
			AsyncPlayerChatEvent ev = new AsyncPlayerChatEvent(p, msg, new HashSet<Player>(server.getOnlinePlayers()));
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled()) {
				// The line is always built as "<name> message", so a format set on the event is
				// not used, unlike a real server, which formats the line with the event's format.
				String text = "<" + p.getDisplayName() + "> " + ev.getMessage();
				server.log(Level.INFO, text, null);
				for (Player r : ev.getRecipients()) {
					r.sendMessage(text);
				}
			}
		} else if (act.equals("slot")) {
			p.getInventory().setHeldItemSlot(i(w[2]));
		} else if (act.equals("give")) {
			int[] id = idData(w[2]);
			p.getInventory().addItem(new ItemStack(id[0], w.length > 3 ? i(w[3]) : 1, (short) id[1]));
		} else if (act.equals("right")) {
			Block b = w.length >= 5 ? p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])) : null;
			// The clicked face is always given as UP here, whereas a real server reports the face
			// the player actually clicked.
			PlayerInteractEvent ev = new PlayerInteractEvent(p, b == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), b,
					b == null ? null : BlockFace.UP);
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled() && b != null) {
				toggle(b);
				bucket(p, b);
			}
		} else if (act.equals("left")) {
			Block b = p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4]));
			server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, p.getItemInHand(), b, BlockFace.UP));
		} else if (act.equals("place")) {
			place(p, i(w[2]), i(w[3]), i(w[4]), p.getItemInHand(), null);
		} else if (act.equals("sign")) {
			String[] lines = rest(line, 5).split("\\|", -1);
			place(p, i(w[2]), i(w[3]), i(w[4]), new ItemStack(Material.SIGN), Arrays.copyOf(lines, 4));
		} else if (act.equals("break")) {
			Block b = p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4]));
			BlockBreakEvent ev = new BlockBreakEvent(b, p);
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled()) {
				// The block just becomes air, with no items dropped, whereas a real server drops
				// the block's items for a survival player.
				b.setTypeId(0);
			}
		} else if (act.equals("click")) {
			boolean own = w[2].equals("inv");
			int slot = i(w[own ? 3 : 2]);
			String mode = w.length > (own ? 4 : 3) ? w[own ? 4 : 3] : "";
			InventoryView view = p.getOpenInventory();
			int raw = !own ? slot : view instanceof CraftingView ? CraftingView.rawOf(slot)
					: view.getTopInventory().getSize() + (slot < 9 ? 27 + slot : slot - 9);
			// Only the event is fired and no item moves afterwards, whereas a real server carries
			// out the click when the event is not cancelled.
			server.getPluginManager().callEvent(new InventoryClickEvent(view, raw, mode.equals("right"), mode.equals("shift")));
		} else if (act.equals("close")) {
			p.closeInventory();
		} else if (act.equals("tp")) {
			Location to = p.getLocation();
			World world = p.getWorld();
			float yaw = to.getYaw(), pitch = to.getPitch();
			if (w.length == 6 || w.length == 8) {
				world = world(w[w.length - 1]);
			}
			if (w.length >= 7) {
				yaw = Float.parseFloat(w[5]);
				pitch = Float.parseFloat(w[6]);
			}
			move(p, new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), yaw, pitch));
		} else if (act.equals("step")) {
			Location to = p.getLocation();
			move(p, new Location(p.getWorld(), i(w[2]) + 0.5, i(w[3]), i(w[4]) + 0.5, to.getYaw(), to.getPitch()));
		} else if (act.equals("hit")) {
			CraftPlayer other = player(w[2]);
			// Damage is a fixed 1.0 and only health is lowered, with no weapon, armour or
			// knockback taken into account as on a real server.
			EntityDamageByEntityEvent ev = new EntityDamageByEntityEvent(p, other, 1.0);
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled() && other.getGameMode() != GameMode.CREATIVE) {
				other.setHealth(Math.max(0, other.getHealth() - ev.getDamage()));
			}
		} else if (act.equals("show")) {
			show(p);
		} else {
			throw new IllegalArgumentException("unknown player action " + act);
		}
	}

	/** Moves the player; arriving on a pressure plate fires a PHYSICAL interaction, as walking onto it would. */
	private void move(CraftPlayer p, Location to) {
		p.teleport(to);
		Block b = to.getBlock();
		int id = b.getTypeId();
		if (id == 70 || id == 72 || id == 147 || id == 148) {
			server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.PHYSICAL, null, b, null));
		}
	}

	/** Right-clicking opens and closes doors, trapdoors and fence gates and flips levers. */
	private static void toggle(Block b) {
		int id = b.getTypeId();
		if (id == 64 || (id >= 193 && id <= 197)) {
			Block bottom = (b.getData() & 8) != 0 ? b.getRelative(BlockFace.DOWN) : b;
			bottom.setData((byte) (bottom.getData() ^ 4));
		} else if (id == 96 || id == 107 || (id >= 183 && id <= 187)) {
			b.setData((byte) (b.getData() ^ 4));
		} else if (id == 69) {
			b.setData((byte) (b.getData() ^ 8));
		}
	}

	/**
	 * A bucket used on a block, each after its event unless cancelled: water or lava (326, 327) is put on the clicked face, leaving
	 * an empty bucket (325); an empty bucket takes the clicked liquid. Nothing flows.
	 */
	private void bucket(CraftPlayer p, Block b) {
		int item = p.getItemInHand() == null ? 0 : p.getItemInHand().getTypeId();
		if (item == 326 || item == 327) {
			PlayerBucketEmptyEvent ev = new PlayerBucketEmptyEvent(p, b, BlockFace.UP);
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled()) {
				b.getRelative(BlockFace.UP).setTypeIdAndData(item == 326 ? 8 : 10, (byte) 0, false);
				p.setItemInHand(new ItemStack(325));
			}
		} else if (item == 325 && b.getTypeId() >= 8 && b.getTypeId() <= 11) {
			PlayerBucketFillEvent ev = new PlayerBucketFillEvent(p, b, BlockFace.SELF);
			server.getPluginManager().callEvent(ev);
			if (!ev.isCancelled()) {
				p.setItemInHand(new ItemStack(b.getTypeId() <= 9 ? 326 : 327));
				b.setTypeId(0);
			}
		}
	}

	/**
	 * Places the item as a block (signs, banners, doors and beds as their blocks), fires BlockPlaceEvent and undoes the placement
	 * when it is cancelled; with sign lines, a SignChangeEvent follows.
	 */
	private void place(CraftPlayer p, int x, int y, int z, ItemStack item, String[] signLines) {
		if (item == null) {
			throw new IllegalArgumentException("nothing in hand");
		}
		int itemId = item.getTypeId();
		int id = itemId;
		int data = item.getDurability();
		int extra = 0;
		if (itemId == 323) {
			id = 63;
			data = 0;
		} else if (itemId == 425) {
			id = 176;
			data = 0;
		} else if (itemId == 324 || itemId == 330 || (itemId >= 427 && itemId <= 431)) {
			id = itemId == 324 ? 64 : itemId == 330 ? 71 : itemId - 234;
			data = 0;
			extra = 1;
		} else if (itemId == 355) {
			id = 26;
			data = 0;
			extra = 2;
		} else if (itemId >= 256) {
			throw new IllegalArgumentException("item " + itemId + " is not a block");
		}
		StandInWorld world = (StandInWorld) p.getWorld();
		Block block = world.getBlockAt(x, y, z);
		Block second = extra == 1 ? block.getRelative(BlockFace.UP) : extra == 2 ? block.getRelative(BlockFace.SOUTH) : null;
		StandInWorld.Data old = world.get(x, y, z);
		StandInWorld.Data oldSecond = second == null ? null : world.get(second.getX(), second.getY(), second.getZ());
		block.setTypeIdAndData(id, (byte) data, true);
		if (id == 176) {
			world.setBanner(x, y, z, DyeColor.getByDyeData((byte) item.getDurability()));
		}
		if (second != null) {
			second.setTypeIdAndData(id, (byte) 8, true);
		}
		BlockPlaceEvent ev = new BlockPlaceEvent(block, p);
		server.getPluginManager().callEvent(ev);
		if (ev.isCancelled()) {
			world.restore(x, y, z, old);
			if (second != null) {
				world.restore(second.getX(), second.getY(), second.getZ(), oldSecond);
			}
			return;
		}
		if (signLines == null && p.getGameMode() == GameMode.SURVIVAL) {
			item.setAmount(item.getAmount() - 1);
			if (item.getAmount() <= 0) {
				p.setItemInHand(null);
			}
		}
		if (signLines != null) {
			String[] lines = new String[4];
			for (int n = 0; n < 4; n++) {
				lines[n] = signLines[n] == null ? "" : signLines[n];
			}
			SignChangeEvent sc = new SignChangeEvent(block, p, lines);
			server.getPluginManager().callEvent(sc);
			if (!sc.isCancelled()) {
				world.setLines(x, y, z, sc.getLines());
			}
		}
	}

	private void printBlock(Block b) {
		StandInWorld.Data d = ((StandInWorld) b.getWorld()).get(b.getX(), b.getY(), b.getZ());
		Material m = Material.getMaterial(d.id);
		StringBuilder s = new StringBuilder("block " + b.getWorld().getName() + " " + b.getX() + " " + b.getY() + " " + b.getZ() + ": id=" + d.id
				+ (m == null ? "" : " (" + m + ")") + " data=" + d.data);
		if (d.lines != null) {
			s.append(" lines=[").append(String.join("|", d.lines)).append("]");
		}
		if (d.banner != null) {
			s.append(" banner=").append(d.banner);
		}
		print(s.toString());
	}

	static String item(ItemStack s) {
		Material m = s.getType();
		return (m == null ? String.valueOf(s.getTypeId()) : m.name() + "(" + s.getTypeId() + ")") + ":" + s.getDurability() + " x" + s.getAmount()
				+ (s.hasItemMeta() ? " " + s.getItemMeta() : "");
	}

	private static String items(Inventory inv, int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int n = from; n < to; n++) {
			ItemStack s = inv.getItem(n);
			if (s != null) {
				b.append("\n    ").append(n).append(": ").append(item(s));
			}
		}
		return b.length() == 0 ? " (empty)" : b.toString();
	}

	/** Prints all the player's state, one "show <player>" block. */
	private void show(CraftPlayer p) {
		Location l = p.getLocation();
		StringBuilder b = new StringBuilder();
		b.append("show ").append(p.getName()).append(":");
		b.append(String.format(Locale.ROOT, "\n  location: %s %.2f %.2f %.2f yaw %.1f pitch %.1f", l.getWorld().getName(), l.getX(), l.getY(), l.getZ(),
				l.getYaw(), l.getPitch()));
		b.append("\n  game mode: ").append(p.getGameMode()).append(", flight allowed: ").append(p.getAllowFlight()).append(", flying: ")
				.append(p.isFlying());
		b.append(String.format(Locale.ROOT, "\n  health: %.1f/%.1f, food: %d, level: %d, exp: %.2f, op: %s", p.getHealth(), p.getMaxHealth(), p.getFoodLevel(),
				p.getLevel(), p.getExp(), p.isOp()));
		StringBuilder eff = new StringBuilder();
		for (PotionEffect e : p.getActivePotionEffects()) {
			eff.append(eff.length() == 0 ? "" : ", ").append(e.getType().getName()).append(" ").append(e.getAmplifier()).append(" (")
					.append(e.getDuration()).append("t)");
		}
		b.append("\n  effects: ").append(eff.length() == 0 ? "none" : eff);
		b.append("\n  held slot: ").append(p.getInventory().getHeldItemSlot());
		b.append("\n  inventory:").append(items(p.getInventory(), 0, 36));
		b.append("\n  armour (36 boots .. 39 helmet):").append(items(p.getInventory(), 36, 40));
		if (p.hasOpenInventory()) {
			Inventory top = p.getOpenInventory().getTopInventory();
			b.append("\n  open inventory: \"").append(top.getTitle()).append("\" (").append(top.getSize()).append(" slots):")
					.append(items(top, 0, top.getSize()));
		} else {
			b.append("\n  open inventory: none");
		}
		Scoreboard board = p.getScoreboard();
		List<String> side = board instanceof StandInScoreboard ? ((StandInScoreboard) board).renderSidebar() : new ArrayList<String>();
		if (side.isEmpty()) {
			b.append("\n  sidebar: none");
		} else {
			b.append("\n  sidebar: \"").append(side.get(0)).append("\"");
			for (String s : side.subList(1, side.size())) {
				b.append("\n    ").append(s);
			}
		}
		b.append("\n  action bar: ").append(p.getLastActionBar() == null ? "none" : "\"" + p.getLastActionBar() + "\"");
		b.append("\n  title: ").append(p.getLastTitle() == null ? "none" : "\"" + p.getLastTitle() + "\"").append(", subtitle: ")
				.append(p.getLastSubtitle() == null ? "none" : "\"" + p.getLastSubtitle() + "\"");
		for (String s : b.toString().split("\n")) {
			print(s);
		}
	}

	private CraftPlayer player(String name) {
		CraftPlayer p = server.getPlayerExact(name);
		if (p == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return p;
	}

	private World world(String name) {
		World w = server.getWorld(name);
		if (w == null) {
			throw new IllegalArgumentException("world " + name + " is not loaded");
		}
		return w;
	}

	private static int i(String s) {
		return Integer.parseInt(s);
	}

	private static int[] idData(String s) {
		String[] p = s.split(":");
		return new int[] { Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0 };
	}

	/** The line after its first n words. */
	private static String rest(String line, int n) {
		String s = line.trim();
		for (int k = 0; k < n; k++) {
			int sp = s.indexOf(' ');
			s = sp < 0 ? "" : s.substring(sp + 1).replaceFirst("^ +", "");
		}
		return s;
	}

	/** Real-time mode: 20 ticks a second; lines from standard input or the file given, run between ticks. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		final InputStream in = args.length > 0 ? new FileInputStream(args[0]) : System.in;
		final Console console = new Console(new File(System.getProperty("user.dir")), out);
		final String eof = new String("EOF");
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					String line;
					while ((line = r.readLine()) != null) {
						lines.put(line);
					}
				} catch (Exception e) {
					console.print("[stand-in] input: " + e);
				} finally {
					lines.add(eof);
				}
			}
		}, "standin-input");
		reader.setDaemon(true);
		reader.start();
		long waitUntil = 0;
		long next = System.nanoTime();
		while (!console.stopped) {
			while (console.server.getTick() >= waitUntil && !console.stopped) {
				String line = lines.poll();
				if (line == null) {
					break;
				}
				if (line == eof) {
					console.stop();
					break;
				}
				String[] w = line.trim().split(" +");
				if (w[0].equals("wait") && w.length > 1) {
					try {
						waitUntil = console.server.getTick() + Long.parseLong(w[1]);
					} catch (NumberFormatException e) {
						console.print("[stand-in] bad wait: " + line);
					}
				} else {
					console.run(line);
				}
			}
			if (console.stopped) {
				break;
			}
			console.server.tick();
			next += TimeUnit.MILLISECONDS.toNanos(50);
			long sleep = next - System.nanoTime();
			if (sleep > 0) {
				Thread.sleep(sleep / 1000000, (int) (sleep % 1000000));
			} else {
				next = System.nanoTime();
			}
		}
		out.flush();
		System.exit(0);
	}
}
