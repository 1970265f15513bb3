// Stand-in for the Bukkit API: an entity (player) hits another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Has one damage amount and no DamageCause, unlike Bukkit's event, which carries both a cause and
 * per-modifier amounts.
 */
public class EntityDamageByEntityEvent extends EntityEvent implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final Entity damager;
	private double damage;
	private boolean cancelled;

	public EntityDamageByEntityEvent(Entity damager, Entity entity, double damage) {
		super(entity);
		this.damager = damager;
		this.damage = damage;
	}

	public Entity getDamager() {
		return damager;
	}

	public double getDamage() {
		return damage;
	}

	public void setDamage(double damage) {
		this.damage = damage;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
}
