package de.PeldeVo.Jumpworld.methods.apis;

import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Sends a text to the action bar above the player's hotbar.
 */
public class Hotbar
{
	public static void send(Player p, String msg)
	{
		// Chat type 2 is the action bar.
		PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(msg), (byte) 2);
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}
}
