// Stand-in for the Bukkit API: a vehicle is created (never fired by the stand-in).
package org.bukkit.event.vehicle;

import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class VehicleCreateEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private final Vehicle vehicle;

	public VehicleCreateEvent(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
