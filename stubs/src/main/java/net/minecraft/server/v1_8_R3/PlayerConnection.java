// Stand-in for the Minecraft server internals: a player's connection; packets go to the stand-in player.
package net.minecraft.server.v1_8_R3;

public class PlayerConnection {
	/** Receives the packets the plug-in sends. */
	public interface Receiver {
		void receive(Packet<?> packet);
	}

	private final Receiver receiver;

	public PlayerConnection(Receiver receiver) {
		this.receiver = receiver;
	}

	public void sendPacket(Packet<?> packet) {
		receiver.receive(packet);
	}
}
