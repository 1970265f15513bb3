// Stand-in for the Minecraft server internals: a chat packet (type 0/1 chat, 2 action bar).
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutChat implements Packet<Object> {
	private final IChatBaseComponent component;
	private final byte type;

	public PacketPlayOutChat(IChatBaseComponent component, byte type) {
		this.component = component;
		this.type = type;
	}

	/** Read by the stand-in player. */
	public IChatBaseComponent getComponent() {
		return component;
	}

	/** Read by the stand-in player. */
	public byte getType() {
		return type;
	}
}
