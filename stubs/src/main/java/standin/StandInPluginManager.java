// Stand-in for the host server: loads plug-ins from plugin.yml (jars in plugins/ and the class path) and runs the event bus.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class StandInPluginManager implements PluginManager {
	private final StandInServer server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<Registration> handlers = new ArrayList<Registration>();

	private static final class Registration {
		final Plugin plugin;
		final Listener listener;
		final Method method;
		final Class<?> type;

		Registration(Plugin plugin, Listener listener, Method method, Class<?> type) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.type = type;
		}
	}

	StandInPluginManager(StandInServer server) {
		this.server = server;
	}

	/** Loads every jar in the folder, then every plugin.yml on the class path whose plug-in is not loaded yet. */
	void loadPlugins(File folder, ClassLoader classPath) {
		File[] jars = folder.listFiles();
		if (jars != null) {
			Arrays.sort(jars);
			// Jars load in file-name order, and depend, softdepend and loadbefore are ignored,
			// whereas Bukkit orders plug-ins by those dependencies.
			for (File jar : jars) {
				if (!jar.getName().endsWith(".jar")) {
					continue;
				}
				try {
					JarFile jf = new JarFile(jar);
					Map<?, ?> yml;
					try {
						JarEntry e = jf.getJarEntry("plugin.yml");
						if (e == null) {
							server.log(Level.SEVERE, "Could not load '" + jar.getPath() + "': jar does not contain plugin.yml", null);
							continue;
						}
						yml = readYaml(jf.getInputStream(e));
					} finally {
						jf.close();
					}
					ClassLoader cl = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
					load(yml, cl);
				} catch (Throwable t) {
					server.log(Level.SEVERE, "Could not load '" + jar.getPath() + "'", t);
				}
			}
		}
		try {
			// Bukkit does not read plugin.yml from the class path; a plug-in found this way loads
			// through the given class loader rather than a loader of its own.
			Enumeration<URL> ymls = classPath.getResources("plugin.yml");
			while (ymls.hasMoreElements()) {
				URL url = ymls.nextElement();
				try {
					load(readYaml(url.openStream()), classPath);
				} catch (Throwable t) {
					server.log(Level.SEVERE, "Could not load " + url, t);
				}
			}
		} catch (java.io.IOException e) {
			server.log(Level.SEVERE, "Could not look for plugin.yml on the class path", e);
		}
	}

	private static Map<?, ?> readYaml(InputStream in) throws java.io.IOException {
		try {
			Object o = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
			if (!(o instanceof Map)) {
				throw new IllegalArgumentException("plugin.yml is not a map");
			}
			return (Map<?, ?>) o;
		} finally {
			in.close();
		}
	}

	private void load(Map<?, ?> yml, ClassLoader cl) throws Exception {
		PluginDescriptionFile desc = new PluginDescriptionFile(yml);
		if (plugins.containsKey(desc.getName())) {
			return;
		}
		server.log(Level.INFO, "[" + desc.getName() + "] Loading " + desc.getFullName(), null);
		Class<?> main = Class.forName(desc.getMain(), true, cl);
		JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
		plugin.init(server, desc, loggerFor(desc.getName()));
		plugins.put(desc.getName(), plugin);
		server.registerCommands(plugin, yml);
	}

	private Logger loggerFor(final String name) {
		Logger logger = Logger.getLogger("standin.plugin." + name);
		logger.setUseParentHandlers(false);
		for (Handler h : logger.getHandlers()) {
			logger.removeHandler(h);
		}
		logger.addHandler(new Handler() {
			private final SimpleFormatter fmt = new SimpleFormatter();

			@Override
			public void publish(LogRecord r) {
				server.log(r.getLevel(), "[" + name + "] " + fmt.formatMessage(r), r.getThrown());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		return logger;
	}

	void enablePlugins() {
		for (JavaPlugin p : new ArrayList<JavaPlugin>(plugins.values())) {
			if (!p.isEnabled()) {
				server.log(Level.INFO, "[" + p.getName() + "] Enabling " + p.getDescription().getFullName(), null);
				try {
					p.setEnabled(true);
				} catch (Throwable t) {
					server.log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getFullName(), t);
					disablePlugin(p);
				}
			}
		}
	}

	void disablePlugins() {
		List<JavaPlugin> list = new ArrayList<JavaPlugin>(plugins.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			disablePlugin(list.get(i));
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			// Bukkit throws IllegalPluginAccessException for a disabled plug-in, but this stub
			// throws IllegalStateException.
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		List<Method> methods = new ArrayList<Method>();
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// A method that has the annotation but the wrong signature is skipped silently
				// here, while Bukkit logs it as an error.
				if (m.getAnnotation(EventHandler.class) != null && m.getParameterTypes().length == 1
						&& Event.class.isAssignableFrom(m.getParameterTypes()[0]) && !m.isBridge() && !m.isSynthetic()) {
					methods.add(m);
				}
			}
		}
		// a stable order, so runs repeat
		methods.sort(new Comparator<Method>() {
			@Override
			public int compare(Method a, Method b) {
				int c = a.getName().compareTo(b.getName());
				return c != 0 ? c : a.getParameterTypes()[0].getName().compareTo(b.getParameterTypes()[0].getName());
			}
		});
		for (Method m : methods) {
			m.setAccessible(true);
			handlers.add(new Registration(plugin, listener, m, m.getParameterTypes()[0]));
		}
	}

	/** Calls every handler whose parameter type fits, in registration order. */
	@Override
	public void callEvent(Event event) {
		// Priority and ignoreCancelled are ignored, so handlers run in registration order; Bukkit
		// runs them from LOWEST to MONITOR and skips cancelled events for handlers that set
		// ignoreCancelled.
		for (Registration r : new ArrayList<Registration>(handlers)) {
			if (!r.type.isInstance(event) || !r.plugin.isEnabled()) {
				continue;
			}
			try {
				r.method.invoke(r.listener, event);
			} catch (InvocationTargetException e) {
				server.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getDescription().getFullName(), e.getCause());
			} catch (IllegalAccessException e) {
				server.log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + r.plugin.getDescription().getFullName(), e);
			}
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		// Falls back to a case-insensitive name match, which Bukkit's exact lookup does not do.
		Plugin p = plugins.get(name);
		if (p == null) {
			for (JavaPlugin jp : plugins.values()) {
				if (jp.getName().equalsIgnoreCase(name)) {
					return jp;
				}
			}
		}
		return p;
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!(plugin instanceof JavaPlugin) || !plugin.isEnabled()) {
			return;
		}
		server.log(Level.INFO, "[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName(), null);
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable t) {
			server.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
		}
		server.scheduler().cancelTasks(plugin);
		for (int i = handlers.size() - 1; i >= 0; i--) {
			if (handlers.get(i).plugin == plugin) {
				handlers.remove(i);
			}
		}
	}
}
