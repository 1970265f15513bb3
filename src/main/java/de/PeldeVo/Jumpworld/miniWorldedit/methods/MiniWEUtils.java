/*
 * Derives geometry from a player's two stored corner locations: the low and high corners of the
 * cuboid between them, its volume or a count of matching blocks inside it, its length along one
 * axis, and a compass word for where a player is facing. The min and max corners take their world
 * from position 1 and are null if either corner is unset. For that reason, the counting and sizing
 * methods return -2 before they touch any coordinates.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.methods;

import de.PeldeVo.Jumpworld.Main;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class MiniWEUtils {

	public static Location getMinPos(UUID uuid){
		Location pos1 = Main.instance.getJWPlayer(uuid).getLocation1();
		Location pos2 = Main.instance.getJWPlayer(uuid).getLocation2();
		
		if(pos1 == null || pos2 == null) return null;
		
		// Each axis is taken separately, so the result can combine coordinates from both corners.
		// For example, (5,70,1) and (2,64,9) give (2,64,1).
		int minX = Math.min(pos1.getBlockX(), pos2.getBlockX());
		int minY = Math.min(pos1.getBlockY(), pos2.getBlockY());
		int minZ = Math.min(pos1.getBlockZ(), pos2.getBlockZ());
		
		return new Location(pos1.getWorld(), minX, minY, minZ);
	}
	
	public static Location getMaxPos(UUID uuid){
		Location pos1 = Main.instance.getJWPlayer(uuid).getLocation1();
		Location pos2 = Main.instance.getJWPlayer(uuid).getLocation2();
		
		if(pos1 == null || pos2 == null) return null;
		
		int maxX = Math.max(pos1.getBlockX(), pos2.getBlockX());
		int maxY = Math.max(pos1.getBlockY(), pos2.getBlockY());
		int maxZ = Math.max(pos1.getBlockZ(), pos2.getBlockZ());
		
		return new Location(pos1.getWorld(), maxX, maxY, maxZ);
	}
	
	/**
	 * An id of -2 returns the volume without reading any blocks. An id of -1 counts non-air
	 * blocks. Any other id counts blocks of that type id, and a subID of -1 accepts any data
	 * value. The same -2/-3/-1 codes as getSizes are returned when the selection is missing or
	 * spans two worlds.
	 */
	public static int countBlocks(UUID uuid, int id, int subID){
		
		Location min = getMinPos(uuid);
		Location max = getMaxPos(uuid);
		
		if(min == null) return -2;
		if(max == null) return -3;
		
		if(!min.getWorld().getName().equalsIgnoreCase(max.getWorld().getName())) return -1;
		
		if(id == -2){
			// The +1 makes both corners inclusive, so x running from 3 to 7 gives 5.
			int x = Math.abs(min.getBlockX() - max.getBlockX()) +1;
			int y = Math.abs(min.getBlockY() - max.getBlockY()) +1;
			int z = Math.abs(min.getBlockZ() - max.getBlockZ()) +1;
			
			if(x <= 0) x = 1;
			if(y <= 0) y = 1;
			if(z <= 0) z = 1;
			
			return x*y*z;
		}
		
		int counted = 0;
		
		for(int x = min.getBlockX(); x <= max.getBlockX(); x++){
			
			for(int y = min.getBlockY(); y <= max.getBlockY(); y++){
				
				for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++){
					
					Location loc = new Location(min.getWorld(), x, y, z);
					
					if(id == -1){
						if(loc.getBlock().getType() != Material.AIR){
							counted++;
						}
					}else{
						
						if(loc.getBlock().getTypeId() == id){
							if(subID != -1){
								if(loc.getBlock().getData() == subID){
									counted++;
								}
							}else{
								counted++;
							}
						}
						
					}
				}
			}
		}
		
		return counted;
	}
	
	/**
	 * The axis name is compared case-insensitively against x, y and z, and any other string
	 * returns 0. For example, corners at y 60 and y 64 give a y size of 5.
	 */
	public static int getSizes(UUID uuid, String axis){
	
		Location min = getMinPos(uuid);
		Location max = getMaxPos(uuid);
		
		if(min == null) return -2;
		if(max == null) return -3;
		
		if(!min.getWorld().getName().equalsIgnoreCase(max.getWorld().getName())) return -1;
		
		int x = Math.abs(min.getBlockX() - max.getBlockX()) +1;
		int y = Math.abs(min.getBlockY() - max.getBlockY()) +1;
		int z = Math.abs(min.getBlockZ() - max.getBlockZ()) +1;
		
		if(x <= 0) x = 1;
		if(y <= 0) y = 1;
		if(z <= 0) z = 1;
		
		if(axis.equalsIgnoreCase("x")) return x;
		if(axis.equalsIgnoreCase("y")) return y;
		if(axis.equalsIgnoreCase("z")) return z;
		
		return 0;
	}
	
	public static Location getLoc1(UUID uuid){
		return Main.instance.getJWPlayer(uuid).getLocation1();
	}
	public static Location getLoc2(UUID uuid){
		return Main.instance.getJWPlayer(uuid).getLocation2();
	}
	
	public static String lookDirection(Player player) {
	    // Math.round turns the float yaw into an int, and adding 360 before the modulo moves
	    // negative yaws into range. For example, -90 becomes 270.
	    int degrees = (Math.round(player.getLocation().getYaw()) + 360) % 360;
	    // Pitch is tested first, so looking 50 degrees or more down or up wins over any yaw.
	    if(player.getLocation().getPitch() >= 50){
	        return "Down";
	    }else if(player.getLocation().getPitch() <= -50){
	        return "Up";
	    }else if(degrees <= 112){
	        if(degrees <= 22){
	            return "South";
	        }else if(68<= degrees){
	            return "West";
	        }else{
	        	return "Error";
	        }
	    }else if(248<= degrees){
	        if(degrees <= 292){
	            return "East";
	        }else if(338 <= degrees){
	            return "South";
	        }else{
	        	return "Error";
	        }
	    }else if(degrees <= 157){
	        return "Error";
	    }else if(203<= degrees){
	        return "Error";
	    }else{
	        return "North";
	    }
	}
	
}
