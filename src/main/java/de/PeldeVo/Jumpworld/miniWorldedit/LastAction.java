/*
 * Records blocks before they change and later puts them back. addBlock stores each block's type id
 * and data by location, keeps sign and banner block states, and widens a bounding box; the world
 * and the ID kept are those of the last call. reset scans that box on the main thread and restores
 * sign and banner blocks directly in their own tasks. It collects the other blocks as QueuedBlock
 * entries for the queue of Main.instance.jumpMgr.get(ID) and appends one text record per restored
 * block to Main.instance.toSave under the same ID.
 */
package de.PeldeVo.Jumpworld.miniWorldedit;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.listener.BuildCheck;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Diese Klasse soll dafür dienen Blöcke die zerstört/platziert werden rückgängig zu machen.
 */
public class LastAction {

	/**
	 * Keyed by block location. A second addBlock for the same location overwrites the earlier
	 * values, so only the last recorded type and data are restored.
	 */
	private HashMap<Location, Integer> matBefore = new HashMap<>();
	private HashMap<Location, Byte> subIDBefore = new HashMap<>();	
	private HashMap<Location, BlockState> state = new HashMap<>();
	private String ID;
	
	/**
	 * Bounding box of all added blocks. It starts inverted so the first block sets both ends; if
	 * no block was added, the loops in reset do not run.
	 */
	private int minX = Integer.MAX_VALUE;
	private int minY = Integer.MAX_VALUE;
	private int minZ = Integer.MAX_VALUE;
	private int maxX = Integer.MIN_VALUE;
	private int maxY=Integer.MIN_VALUE;
	private int maxZ = Integer.MIN_VALUE;
	
	private World w;
	
	/**
	 * Es wird ein neuer Block hinzugefügt.
	 * @param loc Der Standort (wird nicht verwendet)
	 * @param b Der Block selbst
	 * @param ID Die ID, unter der gespeichert wird
	 */
	public void addBlock(Location loc, Block b, String ID) {
		// The loc parameter is not used; every coordinate comes from the block itself. E.g. blocks
		// at x 5 and x 9 give minX 5 and maxX 9.
		if (b.getLocation().getBlockX() < this.minX) {
			this.minX = b.getLocation().getBlockX();
		}
		if (b.getLocation().getBlockX() > this.maxX) {
			this.maxX = b.getLocation().getBlockX();
		}
		if (b.getLocation().getBlockY() < this.minY) {
			this.minY = b.getLocation().getBlockY();
		}
		if (b.getLocation().getBlockY() > this.maxY) {
			this.maxY = b.getLocation().getBlockY();
		}
		if (b.getLocation().getBlockZ() < this.minZ) {
			this.minZ = b.getLocation().getBlockZ();
		}
		if (b.getLocation().getBlockZ() > this.maxZ) {
			this.maxZ = b.getLocation().getBlockZ();
		}
		
		this.w = b.getLocation().getWorld();
		
		this.matBefore.put(b.getLocation(), b.getTypeId());
		this.subIDBefore.put(b.getLocation(), b.getData());	
		
		// Only signs and banners keep a BlockState, because reset reads their text or base color
		// from it; other blocks are restored from id and data alone.
		if ((b.getType() == Material.SIGN_POST) || (b.getType() == Material.WALL_SIGN)) {
			this.state.put(b.getLocation(), b.getState());
		}
		if ((b.getType() == Material.WALL_BANNER) || (b.getType() == Material.STANDING_BANNER)) {
			this.state.put(b.getLocation(), b.getState());
		}
		this.ID = ID;
	}
	
	/**
	 * Liefert die Anzahl der gespeicherten Blöcke.
	 */
	public int getAmount() {
		// Counts distinct locations, not calls to addBlock.
		return this.matBefore.size();
	}
	
	/**
	 * Es wird alles auf den Anfangszustand zurückgesetzt.
	 */
	public void reset() {
		// The bounding box is scanned in a task on the main thread; signs and banners are restored
		// in separate tasks because they need their block state, the rest is handed to the block
		// queue.
		new BukkitRunnable() {
			@Override
			public void run() {
				ArrayList<QueuedBlock> blocks = new ArrayList<>();
				// Walks every coordinate in the box from the top layer down, so the cost grows
				// with the box volume even when few blocks were recorded. A Location built from
				// whole coordinates equals the stored block locations, which is what makes the
				// containsKey lookup work.
				for (int y = LastAction.this.maxY; y >= LastAction.this.minY; y--) {
					for (int x = LastAction.this.minX; x <= LastAction.this.maxX; x++) {
						for (int z = LastAction.this.minZ; z <= LastAction.this.maxZ; z++) {
							final Location loc = new Location(LastAction.this.w, x, y, z);
							if (LastAction.this.matBefore.containsKey(loc)) {
								// This branch casts both the restored block and the saved state to
								// Sign, so it relies on addBlock having kept a state for that
								// location. The continue skips the branches below.
								if ((LastAction.this.matBefore.get(loc) == 68) || (LastAction.this.matBefore.get(loc) == 63)) {
									new BukkitRunnable() {
										@Override
										public void run() { // Schild
											loc.getBlock().setTypeId(LastAction.this.matBefore.get(loc));
											loc.getBlock().setData(LastAction.this.subIDBefore.get(loc));
											Sign s = (Sign)loc.getBlock().getState();
											
											Sign originalSign = (Sign) LastAction.this.state.get(loc);
											s.setLine(0, originalSign.getLine(0));
											s.setLine(1, originalSign.getLine(1));
											s.setLine(2, originalSign.getLine(2));
											s.setLine(3, originalSign.getLine(3));
											s.update();
											
											// Quotes, spaces and brackets in each line are swapped
											// for %-tokens so each line can be wrapped in quotes
											// and the record still split on spaces, e.g. "[Join]"
											// becomes "%EKLA%Join%EKLZ%".
											String l1 = originalSign.getLine(0).replaceAll("\"", "%´´%").replaceAll(" ", "%E%").replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%").replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");
											String l2 = originalSign.getLine(1).replaceAll("\"", "%´´%").replaceAll(" ", "%E%").replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%").replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");
											String l3 = originalSign.getLine(2).replaceAll("\"", "%´´%").replaceAll(" ", "%E%").replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%").replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");
											String l4 = originalSign.getLine(3).replaceAll("\"", "%´´%").replaceAll(" ", "%E%").replaceAll("[)]", "%KLZ%").replaceAll("[(]", "%KLA%").replaceAll("\\[", "%EKLA%").replaceAll("\\]", "%EKLZ%");
											String lines = " \"" + l1 + "\" \"" + l2 + "\" \"" + l3 + "\" \"" + l4 + "\"";
											
											StringBuilder builder = new StringBuilder();
											builder.append(loc.getBlockX());
											builder.append(" ");
											builder.append(loc.getBlockY());
											builder.append(" ");
											builder.append(loc.getBlockZ());
											builder.append(" ");
											// Type and data are read back from the world after the
											// restore; the four quoted lines follow them in the
											// record.
											builder.append(loc.getBlock().getTypeId());
											builder.append(" ");
											builder.append(loc.getBlock().getData());
											builder.append(lines);
											ArrayList<String> datas = new ArrayList<>();
											if (Main.instance.toSave.containsKey(LastAction.this.ID)) {
												datas = Main.instance.toSave.get(LastAction.this.ID);
											}
											datas.add(builder.toString());
											// The existing list for the ID is taken, extended and
											// put back under the key. These tasks run on later
											// ticks, so their records come after those of this
											// scan's plain blocks.
											while (Main.instance.toSave.containsKey(LastAction.this.ID)) {
												Main.instance.toSave.remove(LastAction.this.ID);
											}
											Main.instance.toSave.put(LastAction.this.ID, datas);
										}
									}
									.runTask(Main.instance);
									continue; 
								}
										
								// Only the base color is copied from the saved banner state. The
								// record ends with the parsed color and a trailing space.
								if ((LastAction.this.matBefore.get(loc) == 177) || (LastAction.this.matBefore.get(loc) == 176)) {
									new BukkitRunnable() {
										@Override
										public void run() { // Banner
											loc.getBlock().setTypeId(LastAction.this.matBefore.get(loc));
											loc.getBlock().setData(LastAction.this.subIDBefore.get(loc));
											Banner b = (Banner)loc.getBlock().getState();
											Banner originalBanner = (Banner) LastAction.this.state.get(loc);
											b.setBaseColor(originalBanner.getBaseColor());
											b.update();
											StringBuilder builder = new StringBuilder();
											builder.append(loc.getBlockX());
											builder.append(" ");
											builder.append(loc.getBlockY());
											builder.append(" ");
											builder.append(loc.getBlockZ());
											builder.append(" ");
											builder.append(loc.getBlock().getTypeId());
											builder.append(" ");
											builder.append(loc.getBlock().getData());
											builder.append(" ");
											builder.append(BuildCheck.parseBannerColor(b.getBaseColor()));
											builder.append(" ");
											ArrayList<String> datas = new ArrayList<>();
											if (Main.instance.toSave.containsKey(LastAction.this.ID)) {
												datas = Main.instance.toSave.get(LastAction.this.ID);
											}
											datas.add(builder.toString());
											while (Main.instance.toSave.containsKey(LastAction.this.ID)) {
												Main.instance.toSave.remove(LastAction.this.ID);
											}
											Main.instance.toSave.put(LastAction.this.ID, datas);
										}
									}
									.runTask(Main.instance);
								}
								else {
									// Plain blocks are not set here but collected as QueuedBlock
									// entries; building the entry is repeated until no
									// IllegalStateException is thrown. A block at 10 64 -3 with
									// type 1 and data 0 gives the record "10 64 -3 1 0 ".
									boolean made = false;
									ArrayList<String> datas = new ArrayList<>();
									while (!made) {
										try {
											blocks.add(new QueuedBlock(LastAction.this.matBefore.get(loc), LastAction.this.subIDBefore.get(loc), loc));
											StringBuilder builder = new StringBuilder();
											builder.append(loc.getBlockX());
											builder.append(" ");
											builder.append(loc.getBlockY());
											builder.append(" ");
											builder.append(loc.getBlockZ());
											builder.append(" ");
											// The saved type and data are the restored ones.
											builder.append(LastAction.this.matBefore.get(loc));
											builder.append(" ");
											builder.append(LastAction.this.subIDBefore.get(loc));
											builder.append(" ");
											datas.add(builder.toString());
											made = true;
										}
										catch(IllegalStateException e) {}
									}
									if (Main.instance.toSave.containsKey(LastAction.this.ID)) {
										// Bereits gespeicherte Einträge behalten und die neuen anhängen
										ArrayList<String> saved = Main.instance.toSave.get(LastAction.this.ID);
										saved.addAll(datas);
										datas = saved;
									}
									while (Main.instance.toSave.containsKey(LastAction.this.ID)) {
										Main.instance.toSave.remove(LastAction.this.ID);
									}
									Main.instance.toSave.put(LastAction.this.ID, datas);
								}
							}
						}
					}
				}
				// Hands all plain blocks for this ID to its queue at once after the scan. The sign
				// and banner tasks scheduled above have not run yet at this point.
				Main.instance.jumpMgr.get(LastAction.this.ID).addBlockListToQueue(blocks);
			}
		}.runTask(Main.instance);
	}
}
