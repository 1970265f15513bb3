package de.PeldeVo.Jumpworld.methods.apis;

import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle.EnumTitleAction;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Sends a title and subtitle with their fade and stay times, all in ticks.
 */
public class TitleAPI
{
	/**
	 * Times are in ticks, 20 per second: 10, 40, 10 shows the title two seconds between
	 * half-second fades.
	 */
	public static void sendTitle(Player p, int fadeIn, int stay, int fadeOut, String title, String subtitle)
	{
		PlayerConnection connection = ((CraftPlayer) p).getHandle().playerConnection;
		// The times go first, so they apply to the title and subtitle that follow.
		connection.sendPacket(new PacketPlayOutTitle(fadeIn, stay, fadeOut));
		connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.TITLE, new ChatComponentText(title)));
		connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.SUBTITLE, new ChatComponentText(subtitle)));
	}
}
