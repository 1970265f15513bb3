// Stand-in for the Bukkit API: a vehicle (never spawned by the stand-in).
package org.bukkit.entity;

public interface Vehicle extends Entity {
}
