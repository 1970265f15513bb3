// Stand-in for the Minecraft server internals: a chat text component.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
	String getText();
}
