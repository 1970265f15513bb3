// Stand-in for the Minecraft server internals: the TPS figures Spigot keeps (set by the console's "tps" line).
package net.minecraft.server.v1_8_R3;

public class MinecraftServer {
	private static final MinecraftServer SERVER = new MinecraftServer();

	/** Last 1, 5 and 15 minutes. */
	public final double[] recentTps = { 20.0, 20.0, 20.0 };

	public static MinecraftServer getServer() {
		return SERVER;
	}
}
