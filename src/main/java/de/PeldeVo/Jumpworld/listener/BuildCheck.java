/*
 * Guards the plugin's generated jump-and-run worlds and logs each block change a building player
 * makes there into plugin.toSave, keyed by the jump-and-run ID. A world counts when its name, with
 * the "JW-Generated-Worlds/" prefix removed, is in plugin.Loaded. In such worlds, spreading,
 * fading, flowing, leaf decay, redstone, pistons, explosions, most physics, entity spawns and
 * natural tree growth are stopped. The handlers for placing, breaking, signs, buckets,
 * interactions and bonemeal append space-separated records of position, type id and data, several
 * of them after a 2-tick delay so the world already shows the result. Right-clicking a banner
 * opens a menu; clicks in that menu pair same-coloured banners into portals through portalBanner
 * and the JnRMgr of the player's course.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Banner;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.hanging.HangingPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleCreateEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.Inventory;

/**
 * Listens to world, block and inventory events and both restricts and records what happens in the
 * loaded course worlds.
 */
public class BuildCheck implements Listener {

	private Main plugin;

	/**
	 * The listener registers itself as soon as it is constructed, so one instance is enough; a
	 * second instance would handle every event twice.
	 */
	public BuildCheck(Main plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onSpread(BlockSpreadEvent e) {
		// World names have the form "JW-Generated-Worlds/<ID>", and stripping the prefix gives the
		// ID that plugin.Loaded holds, e.g. "JW-Generated-Worlds/17" matches "17". The same test
		// guards most handlers below.
		if (!plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		e.setCancelled(true);
	}

	@EventHandler
	public void onBuild(BlockPlaceEvent e) {
		// Only players in BUILD state who have a course assigned are handled; any other placement
		// passes through this method untouched.
		if (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.BUILD)
			return;
		if (!plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		String ID = "0";
		if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null)
			return;
		ID = Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun();
		if (e.getBlock().getType() == Material.GOLD_PLATE) {
			String location = Database.getSpecialLocs(ID, "Goal");
			int x = Integer.parseInt(location.split(" ")[0]);
			int y = Integer.parseInt(location.split(" ")[1]);
			int z = Integer.parseInt(location.split(" ")[2]);
			// Only one goal plate may exist. If the stored goal position still holds a gold plate,
			// placing is cancelled and the player is told where it is. Otherwise the new position
			// becomes the goal, and the block is still recorded further down like any other block.
			// A plate placed at the stored position itself is that position's new goal.
			// The stored goal must be "x y z"; any other format makes parseInt or split fail.
			if (Bukkit.getWorld("JW-Generated-Worlds/" + ID).getBlockAt(x, y, z)
					.getType() == Material.GOLD_PLATE && (e.getBlock().getX() != x || e.getBlock().getY() != y || e.getBlock().getZ() != z)) {
				e.getPlayer()
						.sendMessage(
								plugin.prefixRed
										+ "§cDas Ziel befindet sich bei " + x
										+ " " + y + " " + z);
				e.setCancelled(true);
				return;
			}
			x = e.getBlock().getLocation().getBlockX();
			y = e.getBlock().getLocation().getBlockY();
			z = e.getBlock().getLocation().getBlockZ();
			// The new goal is written to the database at once, before the blocked-material check
			// below runs.
			Database.setLoc(ID, x + " " + y + " " + z, "Goal");
			e.getPlayer().sendMessage(
					plugin.prefixGreen + "Ziel gesetzt!");
		}
		// Blocked type ids are refused with a message, and nothing is recorded for them.
		if (Main.instance.getBlockedMats().contains(e.getBlock().getTypeId())) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(
					Main.instance.prefixRed + "§cDiesen Block darfst du nicht setzten!");
			return;
		}
		// A gravity block (or type id 122) placed over air gets a barrier beneath it, which keeps
		// it from falling at placement; the barrier is cleared 4 ticks later.
		if (e.getBlock().getType() == Material.SAND
				|| e.getBlock().getType() == Material.ANVIL
				|| e.getBlock().getType() == Material.GRAVEL
				|| e.getBlock().getTypeId() == 122) {
			if (e.getBlock().getLocation().clone().add(0, -1, 0).getBlock()
					.getType() == Material.AIR) {
				e.getBlock().getLocation().clone().add(0, -1, 0).getBlock()
						.setType(Material.BARRIER);
				// The runnable reuses the event's block, so after 4 ticks it sets whatever is
				// below that position to air, even if the player changed that block in the
				// meantime.
				Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
					public void run() {
						e.getBlock().getLocation().clone().add(0, -1, 0)
								.getBlock().setType(Material.AIR);
					}
				}, 4L);
			}
		}
		// Record format is x y z typeId data, followed by a space. For example, a block at
		// (10,64,5) with type id 1 and data 0 gives "10 64 5 1 0 ".
		int x = e.getBlock().getLocation().getBlockX();
		int y = e.getBlock().getLocation().getBlockY();
		int z = e.getBlock().getLocation().getBlockZ();
		int id = e.getBlock().getTypeId();
		int sub = e.getBlock().getData();
		// No record is written here for these ids, so a sign's only record is the one onSigns
		// writes with its text.
		if (id == 63 || id == 68) {
			// Schilder werden in onSigns gespeichert
		} else if (id == 26) {
			// ------------------------------ Betten (Kopf- und Fußteil)
			StringBuilder builder = new StringBuilder();
			builder.append(x).append(" ").append(y).append(" ").append(z)
					.append(" ").append(id).append(" ").append(sub).append(" ");
			ArrayList<String> datas = new ArrayList<>();
			if (plugin.toSave.containsKey(ID))
				datas = plugin.toSave.get(ID);
			datas.add(builder.toString());
			builder = new StringBuilder();
			// A bed fills two blocks but fires one place event, so a second record is derived from
			// the placed half's data. Direction 0, 1, 2 or 3 moves to z+1, x-1, z-1 or x+1, and
			// the stored data is the direction plus 8. Example: data 0 at (10,64,5) adds "10 64 5
			// 26 0 " and "10 64 6 26 8 ". For any other data the second record is an empty string.
			if (sub == 0) {
				z++;
				builder.append(x).append(" ").append(y).append(" ").append(z)
						.append(" ").append(id).append(" ").append(8)
						.append(" ");
			} else if (sub == 1) {
				x--;
				builder.append(x).append(" ").append(y).append(" ").append(z)
						.append(" ").append(id).append(" ").append(9)
						.append(" ");
			} else if (sub == 2) {
				z--;
				builder.append(x).append(" ").append(y).append(" ").append(z)
						.append(" ").append(id).append(" ").append(10)
						.append(" ");
			} else if (sub == 3) {
				x++;
				builder.append(x).append(" ").append(y).append(" ").append(z)
						.append(" ").append(id).append(" ").append(11)
						.append(" ");
			}
			datas.add(builder.toString());
			// The list fetched above is the one held in the map and has already been extended in
			// place. The key is then removed and the same list is put back under ID. Every
			// recording step below follows this pattern.
			while (plugin.toSave.containsKey(ID)) {
				plugin.toSave.remove(ID);
			}
			plugin.toSave.put(ID, datas);
			return;
			// ------------------------------- Banner?
		} else if (id == 176 || id == 177) {
			Banner banner = null;
			try{
				// If the placed block's state is not a Banner, the cast fails and the method
				// returns without a record.
				banner = (Banner) e.getBlockPlaced().getState();
			} catch(java.lang.ClassCastException ee){
				return;
			}
			ArrayList<String> datas = new ArrayList<>();
			if (plugin.toSave.containsKey(ID))
				datas = plugin.toSave.get(ID);
			StringBuilder builder = new StringBuilder();
			// Banner records carry a sixth field, the parseBannerColor number of the base colour.
			// For example, a red banner gives "3 70 8 176 4 1 ".
			builder.append(x).append(" ").append(y).append(" ").append(z)
					.append(" ").append(id).append(" ").append(sub).append(" ")
					.append(parseBannerColor(banner.getBaseColor())).append(" ");
			datas.add(builder.toString());
			while (plugin.toSave.containsKey(ID)) {
				plugin.toSave.remove(ID);
			}
			plugin.toSave.put(ID, datas);
			return;
			// ---------------------------------- Sonstige Blöcke
		} else {
			// Every other placed type gets the plain five-field record, including a goal plate
			// that passed the check above.
			StringBuilder builder = new StringBuilder();
			builder.append(x).append(" ").append(y).append(" ").append(z)
					.append(" ").append(id).append(" ").append(sub).append(" ");
			ArrayList<String> datas = new ArrayList<>();
			if (plugin.toSave.containsKey(ID))
				datas = plugin.toSave.get(ID);
			datas.add(builder.toString());
			while (plugin.toSave.containsKey(ID)) {
				plugin.toSave.remove(ID);
			}
			plugin.toSave.put(ID, datas);
		}
	}

	/*
	 * Abgebaute Blöcke werden als Luft vorgemerkt
	 */
	@EventHandler
	public void onBuild(BlockBreakEvent e) {
		// The broken block is stored with id 0 and data 0 at its position, e.g. "10 64 5 0 0 ".
		// Only the broken block itself is recorded.
		if (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.BUILD)
			return;
		if (!plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null)
			return;
		String ID = Main.instance.getJWPlayer(e.getPlayer())
				.getPlayerJumpAndRun();
		int x = e.getBlock().getLocation().getBlockX();
		int y = e.getBlock().getLocation().getBlockY();
		int z = e.getBlock().getLocation().getBlockZ();
		int id = 0;
		int sub = 0;
		StringBuilder builder = new StringBuilder();
		builder.append(x).append(" ").append(y).append(" ").append(z)
				.append(" ").append(id).append(" ").append(sub).append(" ");
		ArrayList<String> datas = new ArrayList<>();
		if (plugin.toSave.containsKey(ID))
			datas = plugin.toSave.get(ID);
		datas.add(builder.toString());
		while (plugin.toSave.containsKey(ID)) {
			plugin.toSave.remove(ID);
		}
		plugin.toSave.put(Main.instance.getJWPlayer(e.getPlayer())
				.getPlayerJumpAndRun(), datas);
	}

	@EventHandler
	public void onSigns(SignChangeEvent e) {
		// Unlike the place and break handlers, this one has no loaded-world check; the BUILD state
		// and an assigned course are its only conditions.
		if (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.BUILD)
			return;

		String ID = "0";
		if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null)
			return;
		ID = Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun();
		String l1, l2, l3, l4;
		// Each line is escaped so that the record can still be split on spaces and quotes. Double
		// quotes, spaces, parentheses and square brackets become %…% tokens; for example Hi (x)
		// becomes Hi%E%%KLA%x%KLZ%.
		l1 = e.getLine(0).replaceAll("\"", "%´´%").replaceAll(" ", "%E%")
				.replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%")
				.replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");

		l2 = e.getLine(1).replaceAll("\"", "%´´%").replaceAll(" ", "%E%")
				.replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%")
				.replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");

		l3 = e.getLine(2).replaceAll("\"", "%´´%").replaceAll(" ", "%E%")
				.replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%")
				.replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");

		l4 = e.getLine(3).replaceAll("\"", "%´´%").replaceAll(" ", "%E%")
				.replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%")
				.replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");

		int x = e.getBlock().getLocation().getBlockX(), y = e.getBlock()
				.getLocation().getBlockY(), z = e.getBlock().getLocation()
				.getBlockZ();
		int id = e.getBlock().getTypeId(), sub = e.getBlock().getData();
		// The four escaped lines follow the data field, each in double quotes and with no trailing
		// space, e.g. 1 70 2 63 4 "Hi" "" "" "".
		String lines = " \"" + l1 + "\" \"" + l2 + "\" \"" + l3 + "\" \"" + l4
				+ "\"";
		StringBuilder builder = new StringBuilder();
		builder.append(x).append(" ").append(y).append(" ").append(z)
				.append(" ").append(id).append(" ").append(sub).append(lines);
		ArrayList<String> datas = new ArrayList<>();
		if (plugin.toSave.containsKey(ID))
			datas = plugin.toSave.get(ID);
		datas.add(builder.toString());
		while (plugin.toSave.containsKey(ID)) {
			plugin.toSave.remove(ID);
		}
		plugin.toSave.put(ID, datas);
	}

	@EventHandler
	public void onUse(PlayerInteractEvent e) {
		if (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.BUILD)
			return;

		if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null)
			return;
		String ID = Main.instance.getJWPlayer(e.getPlayer())
				.getPlayerJumpAndRun();
		// Physical actions, such as stepping on plates, are cancelled for builders, so those
		// actions trigger nothing while building.
		if (e.getAction() == Action.PHYSICAL) {
			e.setCancelled(true);
		}
		if (e.getClickedBlock() != null) {
			if (e.getClickedBlock().getType() == Material.ENDER_CHEST) {
				if (e.getAction() == Action.RIGHT_CLICK_BLOCK)
					e.setCancelled(true);
			}
		}
		// Toggleable blocks (canChange) are let through, and their new state is read 2 ticks
		// later, after the toggle has been applied. isLocked blocks are cancelled instead.
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			if ((canChange(e.getClickedBlock().getType()))) {
				final int x = e.getClickedBlock().getLocation().getBlockX(), y = e
						.getClickedBlock().getLocation().getBlockY(), z = e
						.getClickedBlock().getLocation().getBlockZ();
				Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
					public void run() {
						StringBuilder builder = new StringBuilder();
						
						int tID = e.getClickedBlock().getTypeId();
						int nY = y;
						// Obere Türhälfte: den unteren Block speichern
						if((tID == 64 || tID == 71 || tID == 193 || tID == 194 || tID == 195 || tID == 196 ||tID == 197) && (e.getClickedBlock().getData() & 8) != 0){
							// Bit 8 of a door's data marks its upper half. A click on the top half
							// at y 65 records the lower block at y 64.
							nY--;
						}
								
						Location loc = e.getClickedBlock().getLocation();
						// Type and data are read after the delay at the possibly lowered position,
						// so the record holds the toggled state. x and z were taken at click time.
						int id =  new Location(loc.getWorld(), loc.getBlockX(), nY, loc.getBlockZ()).getBlock().getTypeId();
						int subId = new Location(loc.getWorld(), loc.getBlockX(), nY, loc.getBlockZ()).getBlock().getData();
						builder.append(x).append(" ").append(nY).append(" ").append(z)
								.append(" ").append(id).append(" ").append(subId);
						ArrayList<String> datas = new ArrayList<>();
						if (plugin.toSave.containsKey(ID))
							datas = plugin.toSave.get(ID);
						datas.add(builder.toString());
						while (plugin.toSave.containsKey(ID)) {
							plugin.toSave.remove(ID);
						}
						plugin.toSave.put(ID, datas);

					}
				}, 2L);
			} else if (isLocked((e.getClickedBlock().getType()))) {
				e.setCancelled(true);
			}
		}
	}

	/* ---- Portal-System-Init ---- */

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		// This is a second PlayerInteractEvent handler; onUse also runs for the same event, so a
		// right-click on a banner passes through both.
		if(Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.BUILD){
			String ID = "0";
			if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null)
				return;
			ID = Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun();
			// Portal
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK
					&& e.getClickedBlock() != null) {
				if (!(e.getClickedBlock().getType() == Material.STANDING_BANNER || e
						.getClickedBlock().getType() == Material.WALL_BANNER)) {

				} else {
					// The course's portals are searched for one whose first or second end is
					// exactly this banner. A match opens the menu marked active. Otherwise a new
					// Portals object is built only to open the menu marked inactive, and it is not
					// stored.
					JnRMgr mgr = plugin.jumpMgr.get(ID);
					for (Portals portal : mgr.getPortals()) {
						if ((portal.getPortal1() != null && portal.getPortal1().equals(e.getClickedBlock().getLocation())) || (portal.getPortal2() != null && portal.getPortal2().equals(e.getClickedBlock().getLocation()))) {
							openPortalInv(true, e.getPlayer(), portal, e.getClickedBlock().getLocation());
							return;
						}
					}
					openPortalInv(false, e.getPlayer(), new Portals(null, null, e.getClickedBlock().getData(), 0, 0, false, false), e.getClickedBlock().getLocation());
					return;
				}
			}
			// Save fire
			if(e.getAction() == Action.LEFT_CLICK_BLOCK){
				// A left-click on fire hits the block behind it, so the fire sits on the neighbour
				// across the clicked face; its removal is stored as id 0, data 0.
				Location loc = e.getClickedBlock().getRelative(e.getBlockFace()).getLocation();
				if(loc.getBlock().getType() == Material.FIRE){
					StringBuilder builder = new StringBuilder();
					builder.append(loc.getBlockX()).append(" ").append(loc.getBlockY()).append(" ").append(loc.getBlockZ()).append(" ").append(0).append(" ").append(0);
					ArrayList<String> datas = new ArrayList<>();
					if (plugin.toSave.containsKey(ID))
						datas = plugin.toSave.get(ID);
					datas.add(builder.toString());
					while (plugin.toSave.containsKey(ID)) {
						plugin.toSave.remove(ID);
					}
					plugin.toSave.put(ID, datas);
					return;
				}
			}
		}
	}

	/**
	 * Holds the banner location each player last opened the portal menu for; onClick reads the
	 * banner from here. An entry is replaced on the next open and is not removed elsewhere in this
	 * class.
	 */
	HashMap<UUID, Location> portalBanner = new HashMap<UUID, Location>();

	private void openPortalInv(boolean isPortal, Player p, Portals portal,
			Location block) {
		// onClick compares against this title. The holder is null, which also lets openInv allow
		// the menu for builders.
		Inventory inv = Bukkit.createInventory(null, 36,
				"Portal Einstellungen§a");
		inv.setItem(
				13,
				new ItemBuilder(
						Material.BANNER,
						0,
						1,
						"§6Portal aktivieren",
						"\n§a§lWenn aktiv:\n§7Banner wird im Jump-Modus zu\n§7einem Portal (sofern ein anderer\n§7gleichfarbiger aktivierter\n§7Banner existiert), durch das\n§7man an einen anderen Ort\n§7gelangt.")
						.build());
		// Slot 22 shows the state: a dye with damage 10 labelled active, or damage 8 labelled
		// deactivated.
		if (isPortal) {
			inv.setItem(22, new ItemBuilder(Material.INK_SACK, 10, 1,
					"§a§lAktiv", null).build());
		} else {
			inv.setItem(22, new ItemBuilder(Material.INK_SACK, 8, 1,
					"§c§lDeaktiviert", null).build());
		}
		// Any earlier entry for the player is removed before the banner location is stored.
		while(portalBanner.containsKey(p.getUniqueId())){
			portalBanner.remove(p.getUniqueId());
		}
		portalBanner.put(p.getUniqueId(), block);
		p.openInventory(inv);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (e.getInventory() != null) {
			if (e.getWhoClicked() instanceof Player) {
				Player p = (Player) e.getWhoClicked();
				if (portalBanner.containsKey(p.getUniqueId())) {
					// Every click in the menu is cancelled, so its items cannot be taken. Only
					// clicks inside the top menu itself go on, and the slot is not checked, so a
					// click on any slot of it toggles.
					if(e.getInventory().getTitle().equalsIgnoreCase("Portal Einstellungen§a")){
						e.setCancelled(true);
						if(e.getClickedInventory() != null && e.getClickedInventory().getTitle().equalsIgnoreCase("Portal Einstellungen§a")){
							Location loc = portalBanner.get(p.getUniqueId());
							// Mal schaun ob der block da auch noch ein Banner ist :3
							if(loc.getBlock().getType() == Material.WALL_BANNER || loc.getBlock().getType() == Material.STANDING_BANNER){
								Banner banner = (Banner)loc.getBlock().getState();
								Portals portal = null;
								JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun());
								ArrayList<Portals> portals = mgr.getPortals();
								// Portals are matched by the banner's colour number, and the first
								// match is used.
								for(Portals pt : portals){
									if(pt.getColor() == parseBannerColor(banner.getBaseColor())){
										portal = pt;
										break;
									}
								}
								// When no portal of this colour exists yet, a new one with this
								// banner as its first end is added, and the menu reopens marked
								// active.
								if(portal ==  null){
									// Diese Farbe gibt es noch nicht, also gehen wir davon aus, dass es nur einen gibt :P
									portal = new Portals(loc, null, parseBannerColor(banner.getBaseColor()), 0, 0, false, false);
									portals.add(portal);
									plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
									openPortalInv(true, p, portal, loc);
									p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
									return;
								} else {
									// When the first end is empty, the banner becomes it, unless
									// the banner already is the second end. In that case the
									// second end is cleared, so a click on an active banner
									// deactivates it.
									if(portal.getPortal1() == null){
										if(portal.getPortal2() == null || !loc.equals(portal.getPortal2())){
											// Each change removes the portal, sets the end, adds
											// the portal back and passes the whole list to
											// overridePortals. It then reopens the menu so that
											// slot 22 shows the new state.
											portals.remove(portal);
											portal.setPortal1(loc);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(true, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										} else {
											portals.remove(portal);
											portal.setPortal2(null);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(false, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										}
									} else if(portal.getPortal2() == null){
										if(portal.getPortal1() == null || !loc.equals(portal.getPortal1())){
											portals.remove(portal);
											portal.setPortal2(loc);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(true, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										} else {
											portals.remove(portal);
											portal.setPortal1(null);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(false, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										}
									} else {
										// Beide Portale sind vorhanden, mal schaun was wir machen.
										Location portal1 = portal.getPortal1();
										Location portal2 = portal.getPortal2();
										if(portal1.equals(loc)){
											portals.remove(portal);
											portal.setPortal1(null);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(false, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										} else if(portal2.equals(loc)){
											portals.remove(portal);
											portal.setPortal2(null);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(false, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										} else if(portal1.getBlock().getType() != Material.STANDING_BANNER && portal1.getBlock().getType() != Material.WALL_BANNER){
											portals.remove(portal);
											portal.setPortal1(loc);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(true, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										} else if(portal2.getBlock().getType() != Material.STANDING_BANNER && portal2.getBlock().getType() != Material.WALL_BANNER){
											portals.remove(portal);
											portal.setPortal2(loc);
											portals.add(portal);
											plugin.jumpMgr.get(Main.instance.getJWPlayer(p).getPlayerJumpAndRun()).overridePortals(portals);
											openPortalInv(true, p, portal, loc);
											p.playSound(p.getLocation(), Sound.CLICK, 10, 1);
											return;
										}
										// Reached when both ends still stand as banners and this
										// banner is neither of them, so nothing changes.
										p.sendMessage(plugin.prefixRed + "§cDu hast schon beide Portale gesetzt!");
										p.playSound(p.getLocation(), Sound.ITEM_BREAK, 10, 0.1F);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/* ---- Portal-System-Ende ---- */

	public static int parseBannerColor(DyeColor color) {
		// Maps the colour to a number from 15 down to 1: WHITE 15, ORANGE 14, and so on to RED 1.
		// Any colour not listed, such as BLACK, gives 0. A null colour throws at the first equals
		// call. This number is the colour key for portals and for banner records.
		if (color.equals(DyeColor.WHITE)) {
			return 15;
		} else if (color.equals(DyeColor.ORANGE)) {
			return 14;
		} else if (color.equals(DyeColor.MAGENTA)) {
			return 13;
		} else if (color.equals(DyeColor.LIGHT_BLUE)) {
			return 12;
		} else if (color.equals(DyeColor.YELLOW)) {
			return 11;
		} else if (color.equals(DyeColor.LIME)) {
			return 10;
		} else if (color.equals(DyeColor.PINK)) {
			return 9;
		} else if (color.equals(DyeColor.GRAY)) {
			return 8;
		} else if (color.equals(DyeColor.SILVER)) {
			return 7;
		} else if (color.equals(DyeColor.CYAN)) {
			return 6;
		} else if (color.equals(DyeColor.PURPLE)) {
			return 5;
		} else if (color.equals(DyeColor.BLUE)) {
			return 4;
		} else if (color.equals(DyeColor.BROWN)) {
			return 3;
		} else if (color.equals(DyeColor.GREEN)) {
			return 2;
		} else if (color.equals(DyeColor.RED)) {
			return 1;
		} else {
			return 0;
		}
	}

	@EventHandler
	public void redstone(BlockRedstoneEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getLocation().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		// Every redstone change is forced to 0, so nothing gets powered in these worlds.
		e.setNewCurrent(0);
	}

	@EventHandler
	public void piston(BlockPistonExtendEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getLocation().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		e.setCancelled(true);
	}

	@EventHandler
	public void onFade(BlockFadeEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getLocation().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		// Blocks fading on their own, such as ice or snow melting, are kept as they are.
		e.setCancelled(true);
	}

	@EventHandler
	public void explode(EntityExplodeEvent e) {
		if (!plugin.Loaded.contains(e.getEntity().getLocation().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		// Cancelling the explosion leaves all blocks of the course in place.
		e.setCancelled(true);
	}

	@EventHandler
	public void onLeavesDecay(LeavesDecayEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getLocation().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		e.setCancelled(true);
	}

	@EventHandler
	public void bucket(PlayerBucketEmptyEvent e) {
		if (!plugin.Loaded.contains(e.getBlockClicked().getLocation().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		if (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.BUILD) {
			return;
		}
		if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null) {
			return;
		}
		final String ID = Main.instance.getJWPlayer(e.getPlayer())
				.getPlayerJumpAndRun();
		// After 2 ticks the fluid is in place, so the block beside the clicked face is recorded
		// with its actual type and data.
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

			@Override
			public void run() {
				Location loc = e.getBlockClicked().getRelative(e.getBlockFace()).getLocation();
				StringBuilder builder = new StringBuilder();
				builder.append(loc.getBlockX()).append(" ").append(loc.getBlockY()).append(" ").append(loc.getBlockZ()).append(" ").append(loc.getBlock().getTypeId()).append(" ").append(loc.getBlock().getData());
				ArrayList<String> datas = new ArrayList<>();
				if (plugin.toSave.containsKey(ID))
					datas = plugin.toSave.get(ID);
				datas.add(builder.toString());
				while (plugin.toSave.containsKey(ID)) {
					plugin.toSave.remove(ID);
				}
				plugin.toSave.put(ID, datas);
			}
		}, 2L);
	}

	@EventHandler
	public void onEnSpawn(EntitySpawnEvent e) {
		if (!plugin.Loaded.contains(e.getEntity().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		// Every spawn reaching this handler in a loaded world is cancelled.
		e.setCancelled(true);
	}

	@EventHandler
	public void onEnSpawn(VehicleCreateEvent e) {
		if (!plugin.Loaded.contains(e.getVehicle().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		// This event is not cancelled; the new vehicle is removed instead.
		e.getVehicle().remove();
	}

	@EventHandler
	public void onEnSpawn(HangingPlaceEvent e) {
		if (!plugin.Loaded.contains(e.getEntity().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		e.setCancelled(true);
	}

	@EventHandler
	public void onEnSpawn(ProjectileLaunchEvent e) {
		if (!plugin.Loaded.contains(e.getEntity().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		e.setCancelled(true);
	}

	@EventHandler
	public void onFlow(BlockFromToEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		if (!plugin.Loaded.contains(e.getBlock().getLocation().getWorld()
				.getName().replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		// The second world check repeats the first on the same block, so the flow is cancelled
		// whenever the first check passes.
		e.setCancelled(true);
	}

	@EventHandler
	public void onPhysics(BlockPhysicsEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		if (!plugin.Loaded.contains(e.getBlock().getLocation().getWorld()
				.getName().replaceAll("JW-Generated-Worlds/", ""))) {
			return;
		}
		// Beds and the listed door types still get physics updates; physics for every other block
		// is cancelled.
		if (e.getBlock().getType() != Material.BED_BLOCK
				&& e.getBlock().getType() != Material.IRON_DOOR_BLOCK
				&& e.getBlock().getType() != Material.WOODEN_DOOR
				&& e.getBlock().getType() != Material.ACACIA_DOOR
				&& e.getBlock().getType() != Material.BIRCH_DOOR
				&& e.getBlock().getType() != Material.DARK_OAK_DOOR
				&& e.getBlock().getType() != Material.JUNGLE_DOOR
				&& e.getBlock().getType() != Material.SPRUCE_DOOR) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlant(final StructureGrowEvent e) {
		if (!plugin.Loaded.contains(e.getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		// Trees and mushrooms that grow on their own are cancelled; growth from bonemeal goes
		// through and is recorded.
		if (!e.isFromBonemeal()) {
			e.setCancelled(true);
			return;
		}
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
			public void run() {
				// The ID comes from the world name, not from a player, so the records go under the
				// world's course whoever used the bonemeal.
				String ID = e.getWorld().getName()
						.replaceAll("JW-Generated-Worlds/", "");
				ArrayList<String> datas = new ArrayList<>();
				if (plugin.toSave.containsKey(ID)) {
					datas = plugin.toSave.get(ID);
				}
				for (BlockState block : e.getBlocks()) {
					StringBuilder builder = new StringBuilder();
					// The type comes from the grown state in the event, while the data is read
					// from the world block 2 ticks later.
					builder.append(block.getLocation().getBlockX()).append(" ")
							.append(block.getLocation().getBlockY()).append(" ")
							.append(block.getLocation().getBlockZ())
							.append(" ").append(block.getTypeId()).append(" ")
							.append(block.getBlock().getData());
					datas.add(builder.toString());
				}
				while (plugin.toSave.containsKey(ID)) {
					plugin.toSave.remove(ID);
				}
				plugin.toSave.put(ID, datas);
			}
		}, 2L);
	}

	@EventHandler
	public void onPlant(BlockGrowEvent e) {
		if (!plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		if (plugin.Loaded.contains(e.getBlock().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", ""))) {
			Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
				public void run() {
					// The world is checked again because it may have been unloaded during the 2
					// ticks. The growth itself is never cancelled here.
					if (plugin.Loaded.contains(e.getBlock().getWorld()
							.getName().replaceAll("JW-Generated-Worlds/", ""))) {
						String ID = e.getBlock().getWorld().getName()
								.replaceAll("JW-Generated-Worlds/", "");
						ArrayList<String> datas = new ArrayList<>();
						if (plugin.toSave.containsKey(ID)) {
							datas = plugin.toSave.get(ID);
						}
						StringBuilder builder = new StringBuilder();
						builder.append(e.getBlock().getLocation().getBlockX())
								.append(" ")
								.append(e.getBlock().getLocation().getBlockY())
								.append(" ")
								.append(e.getBlock().getLocation().getBlockZ())
								.append(" ")
								.append(e.getBlock().getLocation().getBlock()
										.getTypeId())
								.append(" ")
								.append(e.getBlock().getLocation().getBlock()
										.getData());
						datas.add(builder.toString());
						while (plugin.toSave.containsKey(ID)) {
							plugin.toSave.remove(ID);
						}
						plugin.toSave.put(ID, datas);
						return;
					}
				}
			}, 2L);
		}
	}

	@EventHandler
	public void bucket(PlayerBucketFillEvent e) {
		// Unlike bucket emptying, the player's state is checked here before the world.
		if (Main.instance.getJWPlayer(e.getPlayer()).getpState() != PlayerState.BUILD) {
			return;
		}
		if (!plugin.Loaded.contains(e.getBlockClicked().getWorld().getName()
				.replaceAll("JW-Generated-Worlds/", "")))
			return;
		if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun() == null) {
			return;
		}
		final String ID = Main.instance.getJWPlayer(e.getPlayer())
				.getPlayerJumpAndRun();
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

			@Override
			public void run() {
				// Records whatever sits beside the clicked face 2 ticks after the fill.
				Location loc = e.getBlockClicked().getRelative(e.getBlockFace()).getLocation();
				StringBuilder builder = new StringBuilder();
				builder.append(loc.getBlockX()).append(" ").append(loc.getBlockY()).append(" ").append(loc.getBlockZ()).append(" ").append(loc.getBlock().getTypeId()).append(" ").append(loc.getBlock().getData());
				ArrayList<String> datas = new ArrayList<>();
				if (plugin.toSave.containsKey(ID))
					datas = plugin.toSave.get(ID);
				datas.add(builder.toString());
				while (plugin.toSave.containsKey(ID)) {
					plugin.toSave.remove(ID);
				}
				plugin.toSave.put(ID, datas);
			}
		}, 2L);
	}

	/**
	 * Blocks whose toggled state is recorded after a right-click in onUse(PlayerInteractEvent).
	 */
	private boolean canChange(Material mat) {
		if (mat.equals(Material.ACACIA_DOOR))
			return true;
		else if (mat.equals(Material.BIRCH_DOOR))
			return true;
		else if (mat.equals(Material.DARK_OAK_DOOR))
			return true;
		else if (mat.equals(Material.JUNGLE_DOOR))
			return true;
		else if (mat.equals(Material.SPRUCE_DOOR))
			return true;
		else if (mat.equals(Material.WOODEN_DOOR))
			return true;
		else if (mat.equals(Material.ACACIA_FENCE_GATE))
			return true;
		else if (mat.equals(Material.BIRCH_FENCE_GATE))
			return true;
		else if (mat.equals(Material.DARK_OAK_FENCE_GATE))
			return true;
		else if (mat.equals(Material.JUNGLE_FENCE_GATE))
			return true;
		else if (mat.equals(Material.SPRUCE_FENCE_GATE))
			return true;
		else if (mat.equals(Material.REDSTONE_COMPARATOR_OFF))
			return true;
		else if (mat.equals(Material.REDSTONE_COMPARATOR_ON))
			return true;
		else if (mat.equals(Material.DIODE_BLOCK_OFF))
			return true;
		else if (mat.equals(Material.DIODE_BLOCK_ON))
			return true;
		else if (mat.equals(Material.DAYLIGHT_DETECTOR))
			return true;
		else if (mat.equals(Material.DAYLIGHT_DETECTOR_INVERTED))
			return true;
		else if (mat.equals(Material.LEVER))
			return true;
		else if (mat.equals(Material.TRAP_DOOR))
			return true;
		else {
			return false;
		}

	}

	private boolean isLocked(Material mat) {
		// onUse cancels right-clicks on these types for builders. It checks canChange first, so a
		// type in both lists would be recorded, not cancelled.
		if (mat.equals(Material.STONE_BUTTON))
			return true;
		else if (mat.equals(Material.WOOD_BUTTON))
			return true;
		else if (mat.equals(Material.WOOD_PLATE))
			return true;
		else if (mat.equals(Material.STONE_PLATE))
			return true;
		else if (mat.equals(Material.IRON_PLATE))
			return true;
		else if (mat.equals(Material.GOLD_PLATE))
			return true;
		else if (mat.equals(Material.ANVIL))
			return true;
		else if (mat.equals(Material.NOTE_BLOCK))
			return true;
		else {
			return false;
		}
	}

	@EventHandler
	public void openInv(InventoryOpenEvent e) {
		// For builders, every inventory with a holder, such as chests and other containers, is
		// refused. Inventories without a holder, like the portal menu, still open.
		if (Main.instance.getJWPlayer(e.getPlayer().getUniqueId())
				.getpState() != PlayerState.BUILD) {
			return;
		}
		if (e.getInventory().getHolder() != null)
			e.setCancelled(true);
	}

}
