// Stand-in for the Bukkit API: the sounds the plug-in plays (the stand-in plays none).
package org.bukkit;

public enum Sound {
	CHICKEN_HURT, CLICK, ENDERMAN_TELEPORT, ITEM_BREAK, LEVEL_UP, NOTE_BASS_DRUM, ORB_PICKUP
}
