// Stand-in for the Bukkit API: particle effects (the stand-in shows none).
package org.bukkit;

public enum Effect {
	COLOURED_DUST
}
