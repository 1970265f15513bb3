/*
 * Handles right-clicks on two marked dye items and inventory clicks for players in the jump world
 * whose state is WALKTHROUG or INJUMP. Both handlers find the player's JnRMgr through the jump and
 * run id stored on the player object. The checkpoint item resets the player, at most once per 300
 * ms per player. The leave item needs a chain of ten rapid clicks, kept in a per-player counter
 * and shown on the action bar. Inventory clicks by such players are cancelled.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.apis.Hotbar;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class JumpItemMgr implements Listener {
	
	private Main plugin;
	/**
	 * Registers itself in the constructor, so creating the object is enough to activate both
	 * handlers.
	 */
	public JumpItemMgr(Main plugin)
	{
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Time in milliseconds of the last accepted checkpoint use per player; it is only updated when
	 * a use passes the throttle.
	 */
	private HashMap<UUID, Long> timeout = new HashMap<UUID, Long>();
	/**
	 * Holds one more than the number of clicks in the current leave chain, because the first click
	 * stores 1 and then increments it.
	 */
	private HashMap<UUID, Integer> leaveClicks = new HashMap<UUID, Integer>();
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onClick(PlayerInteractEvent e)
	{
		if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)
		{
			return;
		}
		if (e.getItem() == null)
		{
			return;
		}
		Player p = e.getPlayer();
		if (plugin.inJumpWorld.contains(e.getPlayer()))
		{
			// Players without a state, or in any state other than WALKTHROUG or INJUMP, keep
			// normal item behaviour.
			if (Main.instance.getJWPlayer(e.getPlayer()).getpState() == null || (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.WALKTHROUG && Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.INJUMP))
			{
				return;
			}
			// Matches by type, data value and display name, so a renamed or differently coloured
			// dye is ignored.
			if (e.getItem().getType() == Material.INK_SACK && e.getItem().getDurability() == 1 && e.getItem().hasItemMeta())
			{
				if (e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cZurück zum Checkpoint"))
				{
					// A click under 300 ms after the last accepted one returns without refreshing
					// the timestamp, so spamming cannot push the next allowed use further out.
					if (timeout.containsKey(p.getUniqueId()))
					{
						if ((System.currentTimeMillis() - timeout.get(p.getUniqueId())) < 300)
						{
							return;
						}
						while (timeout.containsKey(p.getUniqueId()))
						{
							timeout.remove(p.getUniqueId());
						}
						timeout.put(p.getUniqueId(), System.currentTimeMillis());
					}
					else {
						while (timeout.containsKey(p.getUniqueId()))
						{
							timeout.remove(p.getUniqueId());
						}
						timeout.put(p.getUniqueId(), System.currentTimeMillis());
					}
					JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun());
					e.setCancelled(true);
					mgr.resetPlayer(p);
				}
			}
			else if (e.getItem().getType() == Material.INK_SACK && e.getItem().getDurability() == 8 && e.getItem().hasItemMeta())
			{
				if (e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cJump and Run verlassen"))
				{
					e.setCancelled(true);
					JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun());
					// Leave clicks before the run has started are cancelled but otherwise ignored;
					// a finished player leaves on a single click.
					if (!mgr.isStarted(p))
					{
						return;
					}
					if (mgr.hasFinished(p))
					{
						mgr.removePlayer(p);
						return;
					}
					// Count consecutive clicks; the counter is dropped if no further click follows within 5 ticks
					if (!leaveClicks.containsKey(e.getPlayer().getUniqueId()))
					{
						leaveClicks.put(p.getUniqueId(), 1);
					}
					// First click: 1 is stored, x becomes 2 and 2 is written back; each further
					// click adds 1.
					int x = leaveClicks.get(p.getUniqueId());
					x++;
					final int was = x;
					while (leaveClicks.containsKey(p.getUniqueId()))
					{
						leaveClicks.remove(p.getUniqueId());
					}
					leaveClicks.put(p.getUniqueId(), x);
					// The task remembers the value this click wrote; if no later click changed it
					// within 5 ticks, the chain is dropped and the next click starts again from 1.
					new BukkitRunnable(){
						
						public void run()
						{
							if (leaveClicks.containsKey(p.getUniqueId()))
							{
								if (leaveClicks.get(p.getUniqueId()) == was)
								{
									while (leaveClicks.containsKey(p.getUniqueId()))
									{
										leaveClicks.remove(p.getUniqueId());
									}
									return;
								}
							}
						}
						
					}.runTaskLater(plugin, 5);
					// After the decrement x equals the number of clicks in the chain, e.g. the
					// third click shows 3 of 10.
					x--;
					Hotbar.send(p, plugin.colorByPercent(x, 10, "⬛⬛⬛⬛⬛ Jump'n'Run verlassen... ⬛⬛⬛⬛⬛", "§7", "§c"));
					// The tenth click within the chain removes the player from the jump and run.
					if (x >= 10)
					{
						mgr.removePlayer(p);
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onClick(InventoryClickEvent e)
	{
		if (e.getInventory() == null || e.getCurrentItem() == null)
		{
			return;
		}
		Player p = (Player)e.getWhoClicked();
		if (plugin.inJumpWorld.contains(p))
		{
			if (Main.instance.getJWPlayer(p).getpState() == null || (Main.instance.getJWPlayer(p).getpState() != PlayerState.WALKTHROUG && Main.instance.getJWPlayer(p).getpState() != PlayerState.INJUMP))
			{
				return;
			}
			// Every inventory click is cancelled for these players, not just clicks on the
			// checkpoint item, so the items cannot be moved.
			e.setCancelled(true);
			if (e.getCurrentItem().getType() == Material.INK_SACK && e.getCurrentItem().getDurability() == 1 && e.getCurrentItem().hasItemMeta())
			{
				if (e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cZurück zum Checkpoint"))
				{
					JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun());
					e.setCancelled(true);
					// Inside the inventory the item calls resetPlayerComplete with the UUID
					// instead of resetPlayer, and has no 300 ms throttle.
					mgr.resetPlayerComplete(p.getUniqueId());
				}
			}
		}
	}
	
}
