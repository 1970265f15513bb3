/*
 * Rebuilds a saved block list in a world, a few blocks per scheduler run, and reports back to a
 * JumpAndRunLoadMgr through finishLoad when done. The constructor parses the data string into one
 * space-separated record per block. copy starts a repeating sync task that resumes at lastI,
 * places blocks until a per-run cost budget is used up, and stops itself once the list is
 * exhausted. Signs, doors, two-block plants, banners and gravity blocks get special placement.
 * getAll and getPlaced expose progress while the task runs.
 */
package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

public class MapLoader {
	
	private Main plugin;
	private MapLoader instance;
	private ArrayList<String> blocks;
	private ArrayList<Portals> portals = new ArrayList<Portals>();
	private World world;
	private Player player;
	private int allBlocks = 0;
	private int placed = 0;
	private String datas;
	
	public MapLoader(World w, Main plugin, String data, Player player, String id) {
		instance = this;
		this.world = w;
		this.plugin = plugin;
		this.player = player;
		// Drops the first comma and the first space, strips every square bracket and parenthesis,
		// then splits on ", ", so each list entry is one record such as "x y z id subId" with
		// optional extra fields.
		this.blocks = new ArrayList<String>(Arrays.asList(data.replaceFirst(",", "").replaceFirst(" ", "").replaceAll("[\\[()\\]]", "").split(", ")));
		this.datas=data;
	}
	
	/**
	 * Scheduler id of the repeating task, used by stopCopy and by the task to cancel itself.
	 */
	int runnable = 0;
	int oldX = 0;
	int oldZ = 0;
	int maxOffsetX = 0;
	int maxOffsetZ = 0;
	Location Ecke1 = new Location(Bukkit.getWorlds().get(0), 0, 0, 0);
	Location Ecke2 = new Location(Bukkit.getWorlds().get(0), 0, 0, 0);
	@SuppressWarnings("deprecation")
	int acX = 0;
	int acY = 0;
	int acZ = 0;
	int offsetX = 0;
	int offsetZ = 0;
	int offsetY = 0;
	boolean readyX = false;
	boolean readyY = false;
	boolean readyZ = false;
	boolean wasCancel = false;
	/**
	 * Index of the next record to place, so each scheduler run continues where the previous one
	 * broke off; copy never resets it, so calling copy again after stopCopy resumes from here.
	 */
	int lastI = 0;
	
	/**
	 * The two early branches cover an empty list and a list holding only an empty string;
	 * finishLoad is still called, but on the next tick through runTask rather than synchronously.
	 */
	public void copy(final JumpAndRunLoadMgr mgr) {		
		allBlocks = blocks.size();
		if(blocks.size() == 0) {
			Bukkit.getScheduler().runTask(plugin, new Runnable() {
				
				@Override
				public void run() {
					mgr.finishLoad(datas, instance);
					Bukkit.getScheduler().cancelTask(runnable);
				}
			});
			return;
		} else if(blocks.size() == 1 && blocks.get(0).equalsIgnoreCase("")) {
			Bukkit.getScheduler().runTask(plugin, new Runnable() {
				
				@Override
				public void run() {
					mgr.finishLoad(datas, instance);
					Bukkit.getScheduler().cancelTask(runnable);
				}
			});
			return;
		}
		// Runs immediately and then every 3 ticks until the whole list has been walked.
		runnable = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			public void run() {
				// Cost spent in this run; one per record, plus a surcharge when the block below is
				// air, compared against getBlockPerTick(false).
				double spent = 0;
				boolean wasCancelled = false;
				for(int i = lastI; i < blocks.size(); i++) {
					// A budget of zero makes the run return without progress, but the task stays
					// scheduled and tries again 3 ticks later.
					if(Main.instance.getBlockPerTick(false) == 0) { return; }
					// Counted before validation, so records skipped for missing or empty fields
					// still use budget but never raise placed.
					spent++;
					String[] data = blocks.get(i).split(" ");
					if(data.length >= 5) {
						if(data[0].equalsIgnoreCase("")) {
							continue;
						} else if(data[1].equalsIgnoreCase("")) {
							continue;
						} else if(data[2].equalsIgnoreCase("")) {
							continue;
						} else if(data[3].equalsIgnoreCase("")) {
							continue;
						} if(data[4].equalsIgnoreCase("")) {
							continue;
						}
					} else { continue; }
					int x = Integer.parseInt(data[0]);
					int y = Integer.parseInt(data[1]);
					int z = Integer.parseInt(data[2]);
					int id = Integer.parseInt(data[3]);
					int subId = Integer.parseInt(data[4]);
					Location loc = new Location(world, x, y, z);
					// Blocks over air cost extra, adding maxBlocksPerTick divided by
					// maxBlocksPerTickAir, so fewer of them are placed per run.
					if(loc.clone().add(0,-1,0).getBlock().getType() == Material.AIR) { spent = (spent + (Main.instance.maxBlocksPerTick/Main.instance.maxBlocksPerTickAir)); }
					if(id == 63 || id == 68) {
						placeSign(loc, data, id, subId);
					} else if(id == 64 || id == 71 || id == 193 || id == 194 || id == 195 || id == 196 || id == 197) {
						placeDoor(loc, id, subId);
					} else if(id == 175) {
						loc.getBlock().setTypeIdAndData(id, (byte) subId, true);
						// The block above is set to the same id with data 10 to form the second
						// half.
						loc.clone().add(0,1,0).getBlock().setTypeIdAndData(id, (byte) 10, true);
					} else if(id == 177 || id == 176) {
						loc.getBlock().setTypeIdAndData(id, (byte) subId, true);
						int color = 0;
						// The optional sixth field holds the banner color; a missing or
						// non-numeric value falls back to 0, which parseBannerColorID maps to
						// black.
						if(data.length >= 6) {
							try {
								color = Integer.parseInt(data[5]);
							} catch(NumberFormatException e) {
								color = 0;
							}
						}
						try {
							Banner b = (Banner) loc.getBlock().getState();
							b.setBaseColor(parseBannerColorID(color));
							b.update();
						} catch(ClassCastException cce) {}
					} else if(id == 12 || id == 13 || id == 145 || id == 122) {
						if(loc.clone().add(0,-1,0).getBlock().getType() == Material.AIR) {
							// A temporary barrier keeps the gravity block from falling, removed a few ticks later
							loc.clone().add(0,-1,0).getBlock().setType(Material.BARRIER);
							loc.clone().getBlock().setTypeIdAndData(id, (byte) subId, true);
							Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
								
								@Override
								public void run() {
									// Clears whatever block is then directly below the location;
									// this branch runs only when that spot was air before the
									// barrier went in.
									loc.getBlock().getLocation().clone().add(0,-1,0).getBlock().setType(Material.AIR);
								}
							}, 4);
						} else {
							loc.clone().getBlock().setTypeIdAndData(id, (byte) subId, true);
						}
					} else {
						loc.getBlock().setTypeIdAndData(id, (byte) subId, true);
					}
					placed++;
					// Once the budget is reached, the next index is stored and the run ends;
					// otherwise the loop ran to the end and the load is finished.
					if(spent >= Main.instance.getBlockPerTick(false)) {
						spent = 0;
						wasCancelled = true;
						lastI = i + 1;
						break;
					}
				}
				if(wasCancelled == false) {
					mgr.finishLoad(datas, instance);
					Bukkit.getScheduler().cancelTask(runnable);
				}
			}
		}, 0, 3);
	}
	
	/**
	 * Only cancels the task; placed and lastI keep their values and finishLoad is not called.
	 */
	public void stopCopy() {
		Bukkit.getScheduler().cancelTask(runnable);
	}
	
	@SuppressWarnings("deprecation")
	private void placeDoor(Location loc, int id, int data) {
		Block bottom = loc.getBlock();
		Block top = bottom.getRelative(BlockFace.UP, 1);
		top.setTypeIdAndData(id, (byte) 8, true);
		bottom.setTypeIdAndData(id, (byte) data, true);
	}
	
	@SuppressWarnings("deprecation")
	private void placeSign(Location newLoc, String[] signLines, int id, int data) {
		newLoc.getBlock().setTypeIdAndData(id, (byte) data, true);
		Sign paste = (Sign) newLoc.getBlock().getState();
		paste.setLine(0, signLines[5].replaceAll("\"", "").replaceAll("%´´%", "\"").replaceAll("%E%", " ").replaceAll("%KLZ%", ")").replaceAll("%KLA%", "(").replaceAll("%EKLA%", "[").replaceAll("%EKLZ%", "]"));
		paste.setLine(1, signLines[6].replaceAll("\"", "").replaceAll("%´´%", "\"").replaceAll("%E%", " ").replaceAll("%KLZ%", ")").replaceAll("%KLA%", "(").replaceAll("%EKLA%", "[").replaceAll("%EKLZ%", "]"));
		paste.setLine(2, signLines[7].replaceAll("\"", "").replaceAll("%´´%", "\"").replaceAll("%E%", " ").replaceAll("%KLZ%", ")").replaceAll("%KLA%", "(").replaceAll("%EKLA%", "[").replaceAll("%EKLZ%", "]"));
		paste.setLine(3, signLines[8].replaceAll("\"", "").replaceAll("%´´%", "\"").replaceAll("%E%", " ").replaceAll("%KLZ%", ")").replaceAll("%KLA%", "(").replaceAll("%EKLA%", "[").replaceAll("%EKLZ%", "]"));
		paste.update();
	}
	
	public int getAll() {
		return allBlocks;
	}
	
	public int getPlaced() {
		// Clamped so progress never reports more than getAll.
		if(placed > allBlocks) { return allBlocks; }
		return placed;
	}
	
	public ArrayList<Portals> getPortals() {
		// Returns a shallow copy, so callers can change the list without affecting this loader,
		// though the Portals objects are shared.
		return (ArrayList<Portals>) portals.clone();
	}
	
	/**
	 * Maps ids in reverse order, 15 to white down to 1 to red; 0 and any value outside 1 to 15
	 * give black, e.g. 14 gives orange.
	 */
	private DyeColor parseBannerColorID(int id) {
		if(id == 15) { return DyeColor.WHITE; }
		if(id == 14) { return DyeColor.ORANGE; }
		if(id == 13) { return DyeColor.MAGENTA; }
		if(id == 12) { return DyeColor.LIGHT_BLUE; }
		if(id == 11) { return DyeColor.YELLOW; }
		if(id == 10) { return DyeColor.LIME; }
		if(id == 9) { return DyeColor.PINK; }
		if(id == 8) { return DyeColor.GRAY; }
		if(id == 7) { return DyeColor.SILVER; }
		if(id == 6) { return DyeColor.CYAN; }
		if(id == 5) { return DyeColor.PURPLE; }
		if(id == 4) { return DyeColor.BLUE; }
		if(id == 3) { return DyeColor.BROWN; }
		if(id == 2) { return DyeColor.GREEN; }
		if(id == 1) { return DyeColor.RED; }
		return DyeColor.BLACK;
	}
	
}
