// Stand-in for the SpigotMC version API: an HTTP proxy on 127.0.0.1 that answers every request with one version line.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.bukkit.plugin.Plugin;

public class VersionApi implements Runnable {
	private final StandInServer server;
	private final ServerSocket socket;

	/** Starts the handler and points the JVM's HTTP proxy settings at it. */
	VersionApi(StandInServer server) throws IOException {
		this.server = server;
		this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// These properties route every plain-HTTP URL connection the JVM opens to this socket, not
		// only version checks; https URLs read https.proxyHost and are not caught.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		Thread t = new Thread(this, "standin-version-api");
		t.setDaemon(true);
		t.start();
	}

	/** The version named by resource-version in standin.properties, else the loaded plug-in's own version. */
	String version() {
		File f = new File(server.getDir(), "standin.properties");
		if (f.isFile()) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				server.log(java.util.logging.Level.WARNING, "Could not read " + f, e);
			}
			if (p.getProperty("resource-version") != null) {
				return p.getProperty("resource-version").trim();
			}
		}
		Plugin plugin = server.getPluginManager().getPlugin("JumpWorld");
		Plugin[] all = server.pluginManager().getPlugins();
		if (plugin == null && all.length > 0) {
			plugin = all[0];
		}
		return plugin == null ? "" : plugin.getDescription().getVersion();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket s = socket.accept()) {
				InputStream in = s.getInputStream();
				int length = 0;
				String line;
				while (!(line = readLine(in)).isEmpty()) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				for (int i = 0; i < length && in.read() >= 0; i++) {
					// the posted form is not needed
				}
				// The request line and body are never looked at, so any resource or path gets the
				// same version back.
				byte[] body = (version() + "\n").getBytes(StandardCharsets.UTF_8);
				OutputStream out = s.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
						.getBytes(StandardCharsets.UTF_8));
				out.write(body);
				out.flush();
			} catch (IOException e) {
				if (!socket.isClosed()) {
					server.log(java.util.logging.Level.WARNING, "[version api stand-in] " + e, null);
				}
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
