/*
 * Holds a linked pair of portal locations with a color, a rotation code for each end and a flag
 * saying whether that end sits on a wall. Locations and rotation codes can be changed through
 * setters, while color and wall flags are fixed at construction. The resolve methods turn a
 * rotation code into a yaw angle, using one table for floor ends and another for wall ends.
 */
package de.PeldeVo.Jumpworld.methods.manager;

import org.bukkit.Location;

public class Portals {
	
	private Location portal2;
	private Location portal1;
	private int color;
	
	private int rotPortal1;
	private int rotPortal2;
	/**
	 * Chooses which table resolveRotPortal1 reads.
	 */
	private boolean wall1;
	private boolean wall2;
	
	public Portals(Location p1, Location p2, int color, int portal1Rot, int portal2Rot, boolean wall1, boolean wall2) {
		this.portal1 = p1;
		this.portal2 = p2;
		this.color = color;
		
		this.rotPortal1 = portal1Rot;
		this.rotPortal2 = portal2Rot;
		this.wall1 = wall1;
		this.wall2 = wall2;
	}
	
	public int getColor() {
		return color;
	}
	
	public Location getPortal1() {
		return portal1;
	}
	
	public Location getPortal2() {
		return portal2;
	}
	
	public void setPortal1(Location loc) {
		this.portal1 = loc;
	}
	
	public void setPortal2(Location loc) {
		this.portal2 = loc;
	}

	public int getRotPortal1() {
		return rotPortal1;
	}

	public void setRotPortal1(int rotPortal1) {
		this.rotPortal1 = rotPortal1;
	}

	public int getRotPortal2() {
		return rotPortal2;
	}

	public void setRotPortal2(int rotPortal2) {
		this.rotPortal2 = rotPortal2;
	}
	
	/**
	 * For a floor end, codes step by 2 per 45 degrees, e.g. 4 gives 90 and 10 gives -135. A wall
	 * end only knows codes 2 to 5, e.g. 5 gives -90. Any other code falls through to 0.
	 */
	public float resolveRotPortal1() {
		if(!wall1) {
			if((getRotPortal1() == 0) || (getRotPortal1() == 3)) { 
				return 0f; 
			} else if(getRotPortal1() == 2) { 
				return 45f; 
			} else if(getRotPortal1() == 4) { 
				return 90f; 
			} else if(getRotPortal1() == 6) { 
				return 130f; 
			} else if((getRotPortal1() == 8) || (getRotPortal1() == 2)) { 
				return -180f; 
			} else if(getRotPortal1() == 10) { 
				return -135f; 
			} else if(getRotPortal1() == 12) { 
				return -90f; 
			} else if(getRotPortal1() == 14) { 
				return -45f; 
			} else if(getRotPortal1() == 5) {
				return 265f;
			}
		} else {
			if(getRotPortal1() == 5) { 
				return -90;
			} else if(getRotPortal1() == 4) { 
				return 90; 
			} else if(getRotPortal1() == 2) { 
				return 185; 
			} else if(getRotPortal1() == 3) { 
				return 0; 
			}
		}
		return 0;
	}
	
	/**
	 * Uses the same two tables as resolveRotPortal1, applied to the second end's code and wall2;
	 * for example code 12 on a floor gives -90, and an unknown code gives 0.
	 */
	public float resolveRotPortal2() {
		if(!wall2) {
			if((getRotPortal2() == 0) || (getRotPortal2() == 3)) { 
				return 0f; 
			} else if(getRotPortal2() == 2) { 
				return 45f; 
			} else if(getRotPortal2() == 4) { 
				return 90f; 
			} else if(getRotPortal2() == 6) { 
				return 130f; 
			} else if((getRotPortal2() == 8) || (getRotPortal2() == 2)) { 
				return -180f; 
			} else if(getRotPortal2() == 10) { 
				return -135f; 
			} else if(getRotPortal2() == 12) { 
				return -90f; 
			} else if(getRotPortal2() == 14) { 
				return -45f; 
			} else if(getRotPortal2() == 5) {
				return 265f;
			}
		} else {
			if(getRotPortal2() == 5) { 
				return -90;
			} else if(getRotPortal2() == 4) { 
				return 90; 
			} else if(getRotPortal2() == 2) { 
				return 185; 
			} else if(getRotPortal2() == 3) { 
				return 0; 
			}
		}
		return 0;
	}

}
