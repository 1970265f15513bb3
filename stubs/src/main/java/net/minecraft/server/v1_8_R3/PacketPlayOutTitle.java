// Stand-in for the Minecraft server internals: a title, subtitle or title-times packet.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle implements Packet<Object> {
	public enum EnumTitleAction {
		TITLE, SUBTITLE, TIMES, CLEAR, RESET
	}

	private final EnumTitleAction action;
	private final IChatBaseComponent text;
	private final int fadeIn, stay, fadeOut;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
		this(action, text, -1, -1, -1);
	}

	public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
		this(EnumTitleAction.TIMES, null, fadeIn, stay, fadeOut);
	}

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
		this.action = action;
		this.text = text;
		this.fadeIn = fadeIn;
		this.stay = stay;
		this.fadeOut = fadeOut;
	}

	/** Read by the stand-in player. */
	public EnumTitleAction getAction() {
		return action;
	}

	/** Read by the stand-in player. */
	public IChatBaseComponent getText() {
		return text;
	}

	/** Read by the stand-in player: fade-in, stay and fade-out ticks. */
	public int[] getTimes() {
		return new int[] { fadeIn, stay, fadeOut };
	}
}
