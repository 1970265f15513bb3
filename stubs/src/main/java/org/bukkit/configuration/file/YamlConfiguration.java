// Stand-in for the Bukkit API: a YAML file configuration, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration implements ConfigurationSection {
	private final Map<String, Object> root;
	private final String prefix;

	public YamlConfiguration() {
		this(new LinkedHashMap<String, Object>(), "");
	}

	private YamlConfiguration(Map<String, Object> root, String prefix) {
		this.root = root;
		this.prefix = prefix;
	}

	/** A missing file gives an empty configuration; an unreadable one is reported and gives an empty one. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration cfg = new YamlConfiguration();
		try {
			cfg.load(file);
		} catch (FileNotFoundException e) {
			// nothing to load
		} catch (Exception e) {
			System.err.println("Cannot load " + file);
			e.printStackTrace();
		}
		return cfg;
	}

	public void load(File file) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
			root.clear();
			// In this stub a document whose top level is not a mapping leaves the configuration
			// empty, whereas Bukkit throws InvalidConfigurationException.
			if (data instanceof Map) {
				copyInto((Map<?, ?>) data, root);
			}
		} finally {
			in.close();
		}
	}

	public void save(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Writer out = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			out.write(saveToString());
		} finally {
			out.close();
		}
	}

	public String saveToString() {
		if (root.isEmpty()) {
			return "";
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setIndent(2);
		options.setAllowUnicode(true);
		return new Yaml(new Representer(options), options).dump(root);
	}

	@SuppressWarnings("unchecked")
	private static void copyInto(Map<?, ?> from, Map<String, Object> to) {
		for (Map.Entry<?, ?> e : from.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Map) {
				Map<String, Object> sub = new LinkedHashMap<String, Object>();
				copyInto((Map<?, ?>) v, sub);
				v = sub;
			}
			to.put(String.valueOf(e.getKey()), v);
		}
	}

	private String full(String path) {
		return prefix.isEmpty() ? path : prefix + "." + path;
	}

	@SuppressWarnings("unchecked")
	private Object raw(String path) {
		Object cur = root;
		for (String part : full(path).split("\\.")) {
			if (!(cur instanceof Map)) {
				return null;
			}
			cur = ((Map<String, Object>) cur).get(part);
		}
		return cur;
	}

	@Override
	public Object get(String path) {
		return get(path, null);
	}

	/**
	 * At the top level this stub looks up an empty path as a key named "", whereas Bukkit returns
	 * the section itself for an empty path.
	 */
	public Object get(String path, Object def) {
		Object v = raw(path);
		if (v instanceof Map) {
			return new YamlConfiguration(root, full(path));
		}
		return v == null ? def : v;
	}

	/** A null value removes the key. */
	@Override
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] parts = full(path).split("\\.");
		Map<String, Object> cur = root;
		for (int i = 0; i < parts.length - 1; i++) {
			Object next = cur.get(parts[i]);
			if (!(next instanceof Map)) {
				if (value == null) {
					return;
				}
				next = new LinkedHashMap<String, Object>();
				cur.put(parts[i], next);
			}
			cur = (Map<String, Object>) next;
		}
		if (value == null) {
			cur.remove(parts[parts.length - 1]);
		} else if (value instanceof YamlConfiguration) {
			YamlConfiguration sec = (YamlConfiguration) value;
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			Object src = sec.raw("");
			copyInto(src instanceof Map ? (Map<?, ?>) src : sec.root, copy);
			cur.put(parts[parts.length - 1], copy);
		} else {
			cur.put(parts[parts.length - 1], value);
		}
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object v = get(path);
		return v == null || v instanceof ConfigurationSection ? def : v.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object v = raw(path);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	@Override
	public double getDouble(String path) {
		Object v = raw(path);
		return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
	}

	@Override
	public boolean getBoolean(String path) {
		Object v = raw(path);
		return v instanceof Boolean ? (Boolean) v : false;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		return raw(path) instanceof Map ? new YamlConfiguration(root, full(path)) : null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		Object here = prefix.isEmpty() ? root : raw("");
		if (here instanceof Map) {
			collect((Map<String, Object>) here, "", deep, keys);
		}
		return keys;
	}

	@SuppressWarnings("unchecked")
	private static void collect(Map<String, Object> map, String base, boolean deep, Set<String> keys) {
		for (Map.Entry<String, Object> e : map.entrySet()) {
			String key = base + e.getKey();
			keys.add(key);
			if (deep && e.getValue() instanceof Map) {
				collect((Map<String, Object>) e.getValue(), key + ".", true, keys);
			}
		}
	}
}
