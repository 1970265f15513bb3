// Stand-in for the host server: a world kept in memory (flat: bedrock y0, dirt y1-2, grass y3) and saved as a text file of its changed blocks.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class StandInWorld implements World {
	public static final String FILE = "standin-world.txt";

	/** One block's stored state. */
	static final class Data {
		final int id;
		final byte data;
		final String[] lines;
		final DyeColor banner;

		Data(int id, byte data, String[] lines, DyeColor banner) {
			this.id = id;
			this.data = data;
			this.lines = lines;
			this.banner = banner;
		}
	}

	private final StandInServer server;
	private final String name;
	private final File folder;
	private final Map<List<Integer>, Data> changed = new LinkedHashMap<List<Integer>, Data>();
	private int spawnX = 0, spawnY = 4, spawnZ = 0;
	private long time;
	private final Map<String, String> gameRules = new HashMap<String, String>();

	StandInWorld(StandInServer server, String name, File folder) {
		this.server = server;
		this.name = name;
		this.folder = folder;
	}

	static boolean isSign(int id) {
		return id == 63 || id == 68;
	}

	static boolean isBanner(int id) {
		return id == 176 || id == 177;
	}

	private static List<Integer> key(int x, int y, int z) {
		List<Integer> k = new ArrayList<Integer>(3);
		k.add(x);
		k.add(y);
		k.add(z);
		return k;
	}

	Data get(int x, int y, int z) {
		Data d = changed.get(key(x, y, z));
		if (d != null) {
			return d;
		}
		int id = y == 0 ? 7 : y == 1 || y == 2 ? 3 : y == 3 ? 2 : 0;
		return new Data(id, (byte) 0, null, null);
	}

	/** Sets type and data; sign lines and banner colour stay only while the type stays. */
	void set(int x, int y, int z, int id, byte data) {
		Data old = get(x, y, z);
		boolean same = old.id == id;
		String[] lines = isSign(id) ? (same && old.lines != null ? old.lines : new String[] { "", "", "", "" }) : null;
		DyeColor banner = isBanner(id) ? (same && old.banner != null ? old.banner : DyeColor.BLACK) : null;
		changed.put(key(x, y, z), new Data(id, data, lines, banner));
	}

	/** Puts back a state read with get (used to undo a cancelled placement). */
	void restore(int x, int y, int z, Data d) {
		changed.put(key(x, y, z), d);
	}

	void setLines(int x, int y, int z, String[] lines) {
		Data d = get(x, y, z);
		if (isSign(d.id)) {
			changed.put(key(x, y, z), new Data(d.id, d.data, lines.clone(), null));
		}
	}

	void setBanner(int x, int y, int z, DyeColor color) {
		Data d = get(x, y, z);
		if (isBanner(d.id)) {
			changed.put(key(x, y, z), new Data(d.id, d.data, null, color));
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public File getFolder() {
		return folder;
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(this, x, y, z);
	}

	@Override
	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	@Override
	public Location getSpawnLocation() {
		return new Location(this, spawnX, spawnY, spawnZ);
	}

	public boolean setSpawnLocation(int x, int y, int z) {
		spawnX = x;
		spawnY = y;
		spawnZ = z;
		return true;
	}

	@Override
	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean setGameRuleValue(String rule, String value) {
		gameRules.put(rule, value);
		return true;
	}

	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<Player>();
		for (Player p : server.getOnlinePlayers()) {
			if (p.getWorld() == this) {
				list.add(p);
			}
		}
		return list;
	}

	private static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
	}

	private static String unesc(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * The file: a "spawn x y z" line, then one line per changed block, tab separated: x y z id data, then the four sign lines
	 * or the banner colour.
	 */
	@Override
	public void save() {
		folder.mkdirs();
		try {
			PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(folder, FILE)), StandardCharsets.UTF_8));
			try {
				w.print("spawn\t" + spawnX + "\t" + spawnY + "\t" + spawnZ + "\n");
				for (Map.Entry<List<Integer>, Data> e : changed.entrySet()) {
					List<Integer> k = e.getKey();
					Data d = e.getValue();
					StringBuilder b = new StringBuilder();
					b.append(k.get(0)).append('\t').append(k.get(1)).append('\t').append(k.get(2)).append('\t').append(d.id).append('\t').append(d.data);
					if (d.lines != null) {
						for (String l : d.lines) {
							b.append('\t').append(esc(l));
						}
					}
					if (d.banner != null) {
						b.append('\t').append(d.banner.name());
					}
					w.print(b.append('\n'));
				}
			} finally {
				w.close();
			}
		} catch (IOException e) {
			server.log(java.util.logging.Level.SEVERE, "Could not save world " + name, e);
		}
	}

	/** Reads the world file if the folder has one. */
	void load() throws IOException {
		File f = new File(folder, FILE);
		if (!f.isFile()) {
			return;
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				String[] p = line.split("\t", -1);
				if (p[0].equals("spawn")) {
					setSpawnLocation(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
					continue;
				}
				int x = Integer.parseInt(p[0]), y = Integer.parseInt(p[1]), z = Integer.parseInt(p[2]), id = Integer.parseInt(p[3]);
				set(x, y, z, id, Byte.parseByte(p[4]));
				if (isSign(id) && p.length >= 9) {
					setLines(x, y, z, new String[] { unesc(p[5]), unesc(p[6]), unesc(p[7]), unesc(p[8]) });
				} else if (isBanner(id) && p.length >= 6) {
					setBanner(x, y, z, DyeColor.valueOf(p[5]));
				}
			}
		} finally {
			r.close();
		}
	}

	@Override
	public Spigot spigot() {
		return new Spigot();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInWorld && ((StandInWorld) o).name.equalsIgnoreCase(name);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return "StandInWorld{name=" + name + "}";
	}
}
