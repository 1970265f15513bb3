package de.PeldeVo.Jumpworld.miniWorldedit;

import org.bukkit.Location;

/**
 * Diese Klasse verwendet man hauptsächlich für die Platzierung von Blöcken.
 */
public class QueuedBlock {

	/**
	 * Both IDs start at 0 and are set only by the constructor; the class has no setters.
	 */
	private int typeId = 0;
	private int subId = 0;
	private Location location;
	
	/**
	 * Neuer QeuedBlock, mit dem man Blöcke setzen kann.
	 * @param type Die Typ ID
	 * @param sub Die SubID
	 * @param loc Standort
	 */
	public QueuedBlock(int type, int sub, Location loc) {
		this.typeId = type;
		this.subId = sub;
		this.location = loc;
	}
	
	/**
	 * Liefert die Typ ID des Blocks zurück.
	 * @return Die Typ ID des Blocks
	 */
	public int getTypeId() {
		return this.typeId;
	}
	
	/**
	 * Liefert die SubID des Blocks zurück.
	 * @return Die SubID des Blocks
	 */
	public int getSubId() {
		return this.subId;
	}
	
	/**
	 * Liefert die Location des Blocks zurück.
	 * @return Die Location des Blocks
	 */
	public Location getLocation() {
		return this.location;
	}
}
