/*
 * Builds block edits over the cuboid between a player's two selected corners: filling it,
 * replacing one block type with another, filling only its side walls, or filling only its outer
 * shell. Each operation first checks the selection and the size limits and returns a negative code
 * if one fails. It then walks the cuboid and collects QueuedBlock entries, which are handed to the
 * player's jump-and-run block queue in one call rather than placed directly. For each queued cell
 * a text line is appended to Main.instance.toSave under the jump-and-run id. When createChronik is
 * on, the prior block states go into a LastAction that is pushed onto the player's capped history.
 * On success the return value is the number of queued blocks.
 */
package de.PeldeVo.Jumpworld.miniWorldedit.methods;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.miniWorldedit.LastAction;
import de.PeldeVo.Jumpworld.miniWorldedit.QueuedBlock;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;

public class MiniWESetter {
	
	/**
	 * Copies the plugin's blocked ids into a fresh list, so adding 147 changes only this copy and
	 * not Main's list. The list is rebuilt on every call.
	 */
	private static ArrayList<Integer> getBlockedMats(){
		
		ArrayList<Integer> blockedBlock = new ArrayList<Integer>();
		blockedBlock.addAll(Main.instance.getBlockedMats());
		
		blockedBlock.add(147);
		
		return blockedBlock;
	}

	/**
	 * Fills every cell of the selection with blockid:subID. Return codes: -2 or -3 for a missing
	 * corner, -4 for a blocked id, -1 for corners in different worlds, -5 for a region over
	 * maxRegionSize, and -6 for a queue that would overflow. Otherwise it returns the queued
	 * count; for example, a 3x2x4 selection queues 24 blocks.
	 */
	public static int set(UUID uuid, int blockid, int subID){
		
		Location min = MiniWEUtils.getMinPos(uuid);
		Location max = MiniWEUtils.getMaxPos(uuid);
		
		if(min == null) return -2;
		if(max == null) return -3;
		if(getBlockedMats().contains(blockid)) return -4;
		
		if(!min.getWorld().getName().equalsIgnoreCase(max.getWorld().getName())) return -1;
		
		// Passing id -2 makes countBlocks return the volume without reading any blocks. For
		// example, corners (0,0,0) and (9,4,9) give 10*5*10 = 500.
		if(MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxRegionSize) return -5;
		
		// A volume product that overflowed into a negative int is rejected here with the same code
		// as an oversized region.
		if(MiniWEUtils.countBlocks(uuid, -2, 0) < 0) return -5;
		
		// The check adds the whole region volume to the blocks already waiting in this
		// jump-and-run's queue and compares the sum with maxBlockQueueSize.
		if(Main.instance.jumpMgr.get(Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun()).getBlockQueueSize() + MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxBlockQueueSize) return -6;
		
		String id = Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun();
		LastAction action = new LastAction();
		
		ArrayList<QueuedBlock> blocks = new ArrayList<QueuedBlock>();
		
		// Id 0 walks the layers from the top y down, while every other id walks from the bottom
		// up. Only the y order differs; the x and z order is the same in both branches.
		if(blockid != 0){
			for(int y = min.getBlockY(); y <= max.getBlockY(); y++){
				
				for(int x = min.getBlockX(); x <= max.getBlockX(); x++){
					
					for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++){
						
						Location loc = new Location(min.getWorld(), x, y, z);
						
						boolean made = false;
						
						// An IllegalStateException leaves made false, so the whole try body runs
						// again for the same cell, including the history entry.
						while(!made){
							
							try{
								
								if(Main.instance.createChronik){
									// The block is read before anything is queued, so the history
									// entry holds the state that this edit will replace.
									action.addBlock(loc.clone(), loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
								}
								
								blocks.add(new QueuedBlock(blockid, subID, loc));
								
								made = true;
								
							}catch(IllegalStateException e){
								
							}
							
						}
						
							StringBuilder builder = new StringBuilder();
							// Each save line has the form "x y z id sub " with a trailing space,
							// for example "5 64 -3 1 0 ".
							builder.append(x).append(" ").append(y).append(" ").append(z).append(" ").append(blockid).append(" ").append(subID).append(" ");

							ArrayList<String> datas = new ArrayList<String>();
							if(Main.instance.toSave.containsKey(id))datas = Main.instance.toSave.get(id);
							datas.add(builder.toString());
							
							// The existing list for id is fetched and extended, then the key is
							// removed and put back. This leaves one entry for id that holds all of
							// its lines in order.
							while(Main.instance.toSave.containsKey(id)){
								Main.instance.toSave.remove(id);
							}
							
							Main.instance.toSave.put(id, datas);
						
					}
					
				}
				
			}
		}else{
			
			for(int y = max.getBlockY(); y >= min.getBlockY(); y--){
				
				for(int x = min.getBlockX(); x <= max.getBlockX(); x++){
					
					for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++){
						
						Location loc = new Location(min.getWorld(), x, y, z);
						
						boolean made = false;
						
						while(!made){
							
							try{
								
								if(Main.instance.createChronik){
									action.addBlock(loc.clone(), loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
								}
								
								blocks.add(new QueuedBlock(blockid, subID, loc));
								
								made = true;
								
							}catch(IllegalStateException e){
								
							}
							
						}
						
							StringBuilder builder = new StringBuilder();
							builder.append(x).append(" ").append(y).append(" ").append(z).append(" ").append(blockid).append(" ").append(subID).append(" ");

							ArrayList<String> datas = new ArrayList<String>();
							if(Main.instance.toSave.containsKey(id))datas = Main.instance.toSave.get(id);
							datas.add(builder.toString());
							
							while(Main.instance.toSave.containsKey(id)){
								Main.instance.toSave.remove(id);
							}
							
							Main.instance.toSave.put(id, datas);
						
					}
					
				}
				
			}
			
		}
		
		// The queue is looked up by the jump-and-run id string and receives the complete list at
		// once, after the loops finish.
		Main.instance.jumpMgr.get(id).addBlockListToQueue(blocks);
		
		if(Main.instance.createChronik){
			ArrayList<LastAction> chronik = Main.instance.getJWPlayer(uuid).getChronik();
			chronik.add(action);
			// The history keeps at most maxChronikSize entries. For example, with a maximum of 10
			// and 10 stored entries, the new action makes 11, and index 0, the oldest, is dropped.
			if(chronik.size() > Main.instance.maxChronikSize) chronik.remove(0);
			Main.instance.getJWPlayer(uuid).setChronik(chronik);
		}
	
		return blocks.size();
	}
	
	/**
	 * Puts toBlockid:toSubID on each cell whose block matches fromBlockid, where a fromSubID of -1
	 * accepts any data value. For example, (1, -1, 4, 0) turns every id-1 block into id 4 data 0.
	 * With toBlockid -1, it instead puts fromBlockid:fromSubID on every non-air cell. Only matched
	 * cells are queued and counted.
	 */
	public static int replace(UUID uuid, int fromBlockid, int fromSubID, int toBlockid, int toSubID){
		
		Location min = MiniWEUtils.getMinPos(uuid);
		Location max = MiniWEUtils.getMaxPos(uuid);
		
		if(min == null) return -2;
		if(max == null) return -3;
		// The placed id is checked: the target, or in the one-argument form (-1) the source.
		if(getBlockedMats().contains(toBlockid) || (toBlockid == -1 && getBlockedMats().contains(fromBlockid))) return -4;
		
		if(!min.getWorld().getName().equalsIgnoreCase(max.getWorld().getName())) return -1;
		
		if(MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxRegionSize) return -5;
		
		if(MiniWEUtils.countBlocks(uuid, -2, 0) < 0) return -5;
		
		// The limit uses the full volume even though only matching cells are queued, so a sparse
		// replace can still be refused with -6.
		if(Main.instance.jumpMgr.get(Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun()).getBlockQueueSize() + MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxBlockQueueSize) return -6;
		
		String id = Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun();
		LastAction action = new LastAction();
		
		ArrayList<QueuedBlock> blocks = new ArrayList<QueuedBlock>();
		
		for(int y = min.getBlockY(); y <= max.getBlockY(); y++){
			
			for(int x = min.getBlockX(); x <= max.getBlockX(); x++){
				
				for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++){
					
					Location loc = new Location(min.getWorld(), x, y, z);
					
					if(toBlockid != -1){
						boolean made = false;
						
						while(!made){
							
							// A cell that does not match sets made to true and leaves the loop
							// without queuing or recording anything.
							if(loc.getBlock().getTypeId() == fromBlockid){
								if(fromSubID == -1 || loc.getBlock().getData() == fromSubID){
									
									try{
										
										if(Main.instance.createChronik){
											action.addBlock(loc.clone(), loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
										}
										
										blocks.add(new QueuedBlock(toBlockid, toSubID, loc));
										
										made = true;
										
									}catch(IllegalStateException e){
										
									}
									
									
								}else{
									made = true;
								}
							}else{
								made = true;
							}
							
						}
						
						// The save line is written only for the cells that matched.
						if(loc.getBlock().getTypeId() == fromBlockid && (fromSubID == -1 || loc.getBlock().getData() == fromSubID)){
						StringBuilder builder = new StringBuilder();
						builder.append(x).append(" ").append(y).append(" ").append(z).append(" ").append(toBlockid).append(" ").append(toSubID).append(" ");

						ArrayList<String> datas = new ArrayList<String>();
						if(Main.instance.toSave.containsKey(id))datas = Main.instance.toSave.get(id);
						datas.add(builder.toString());
						
						while(Main.instance.toSave.containsKey(id)){
							Main.instance.toSave.remove(id);
						}
						
						Main.instance.toSave.put(id, datas);
						}
						
					}else{
						
						// In the -1 mode, air cells are skipped and are neither queued nor saved.
						if(loc.getBlock().getType() != Material.AIR){
							// This entry is added whether or not createChronik is set. The action
							// only reaches the history when createChronik is on.
							action.addBlock(loc, loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
							
							boolean made = false;
							
							while(!made){
									
								try{
									
									if(Main.instance.createChronik){
										action.addBlock(loc.clone(), loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
									}
									
									blocks.add(new QueuedBlock(fromBlockid, fromSubID, loc));
								
									made = true;
									
								}catch(IllegalStateException e){
									
								}
								
							}
							
							StringBuilder builder = new StringBuilder();
							builder.append(x).append(" ").append(y).append(" ").append(z).append(" ").append(fromBlockid).append(" ").append(fromSubID).append(" ");

							ArrayList<String> datas = new ArrayList<String>();
							if(Main.instance.toSave.containsKey(id))datas = Main.instance.toSave.get(id);
							datas.add(builder.toString());
							
							while(Main.instance.toSave.containsKey(id)){
								Main.instance.toSave.remove(id);
							}
							
							Main.instance.toSave.put(id, datas);
						
						}
					}
					
				}
				
			}
			
		}
		
		Main.instance.jumpMgr.get(id).addBlockListToQueue(blocks);

		if(Main.instance.createChronik){
			ArrayList<LastAction> chronik = Main.instance.getJWPlayer(uuid).getChronik();
			chronik.add(action);
			if(chronik.size() > Main.instance.maxChronikSize) chronik.remove(0);
			Main.instance.getJWPlayer(uuid).setChronik(chronik);
		}
		
		return blocks.size();
		
	}
	
	/**
	 * Fills only cells that lie on the four vertical sides, where x or z sits at a bound, on every
	 * layer. For example, a 5x3x5 selection has 25 - 9 = 16 border cells per layer, so 48 are
	 * queued.
	 */
	public static int walls(UUID uuid, int blockid, int subID){
		
		Location min = MiniWEUtils.getMinPos(uuid);
		Location max = MiniWEUtils.getMaxPos(uuid);
		
		if(min == null) return -2;
		if(max == null) return -3;
		if(getBlockedMats().contains(blockid)) return -4;
		
		if(!min.getWorld().getName().equalsIgnoreCase(max.getWorld().getName())) return -1;
	
		if(MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxRegionSize) return -5;
		
		if(MiniWEUtils.countBlocks(uuid, -2, 0) < 0) return -5;
		
		// The limit is checked against the full cuboid volume, not against the smaller wall count
		// that is actually queued.
		if(Main.instance.jumpMgr.get(Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun()).getBlockQueueSize() + MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxBlockQueueSize) return -6;
		
		String id = Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun();
		LastAction action = new LastAction();
		
		ArrayList<QueuedBlock> blocks = new ArrayList<QueuedBlock>();
		
		for(int y = min.getBlockY(); y <= max.getBlockY(); y++){
			
			for(int x = min.getBlockX(); x <= max.getBlockX(); x++){
				
				for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++){
					
					if(x == min.getBlockX() || x == max.getBlockX() || z == min.getBlockZ() || z == max.getBlockZ()){
						Location loc = new Location(min.getWorld(), x, y, z);
						
						boolean made = false;
						
						while(!made){

							try{
								
								if(Main.instance.createChronik){
									action.addBlock(loc.clone(), loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
								}
								
								blocks.add(new QueuedBlock(blockid, subID, loc));
								
								made = true;
								
							}catch(IllegalStateException e){
								
							}
							
						}
							
	
							StringBuilder builder = new StringBuilder();
							builder.append(x).append(" ").append(y).append(" ").append(z).append(" ").append(blockid).append(" ").append(subID).append(" ");
	
							ArrayList<String> datas = new ArrayList<String>();
							if(Main.instance.toSave.containsKey(id))datas = Main.instance.toSave.get(id);
							datas.add(builder.toString());
							
							while(Main.instance.toSave.containsKey(id)){
								Main.instance.toSave.remove(id);
							}
							
							Main.instance.toSave.put(id, datas);
					
					}
					
				}
				
			}
			
		}
		
		Main.instance.jumpMgr.get(id).addBlockListToQueue(blocks);

		if(Main.instance.createChronik){
			ArrayList<LastAction> chronik = Main.instance.getJWPlayer(uuid).getChronik();
			chronik.add(action);
			if(chronik.size() > Main.instance.maxChronikSize) chronik.remove(0);
			Main.instance.getJWPlayer(uuid).setChronik(chronik);
		}
		
		return blocks.size();
		
	}
	
	/**
	 * Fills cells on any of the six faces, leaving the interior untouched. For example, a 5x5x5
	 * selection queues 125 - 27 = 98 blocks.
	 */
	public static int hollow(UUID uuid, int blockid, int subID){
		
		Location min = MiniWEUtils.getMinPos(uuid);
		Location max = MiniWEUtils.getMaxPos(uuid);
		
		if(min == null) return -2;
		if(max == null) return -3;
		if(getBlockedMats().contains(blockid)) return -4;
		
		if(!min.getWorld().getName().equalsIgnoreCase(max.getWorld().getName())) return -1;
		
		if(MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxRegionSize) return -5;
		
		if(MiniWEUtils.countBlocks(uuid, -2, 0) < 0) return -5;
		
		if(Main.instance.jumpMgr.get(Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun()).getBlockQueueSize() + MiniWEUtils.countBlocks(uuid, -2, 0) > Main.instance.maxBlockQueueSize) return -6;
		
		String id = Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun();
		LastAction action = new LastAction();
		
		ArrayList<QueuedBlock> blocks = new ArrayList<QueuedBlock>();
		
		for(int y = min.getBlockY(); y <= max.getBlockY(); y++){
			
			for(int x = min.getBlockX(); x <= max.getBlockX(); x++){
				
				for(int z = min.getBlockZ(); z <= max.getBlockZ(); z++){
					
					if(y == min.getBlockY() || y == max.getBlockY() || x == min.getBlockX() || x == max.getBlockX() || z == min.getBlockZ() || z == max.getBlockZ()){
						Location loc = new Location(min.getWorld(), x, y, z);
						
						// The cell is added to the action before the loop regardless of
						// createChronik. The history only keeps the action when createChronik is
						// on.
						action.addBlock(loc, loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
						
						boolean made = false;
						
						while(!made){

							try{
								
								if(Main.instance.createChronik){
									action.addBlock(loc.clone(), loc.getBlock(), Main.instance.getJWPlayer(uuid).getPlayerJumpAndRun());
								}
								
								blocks.add(new QueuedBlock(blockid, subID, loc));
								
								made = true;
								
							}catch(IllegalStateException e){
								
							}
							
						}
						
							StringBuilder builder = new StringBuilder();
							builder.append(x).append(" ").append(y).append(" ").append(z).append(" ").append(blockid).append(" ").append(subID).append(" ");
	
							ArrayList<String> datas = new ArrayList<String>();
							if(Main.instance.toSave.containsKey(id))datas = Main.instance.toSave.get(id);
							datas.add(builder.toString());
							
							while(Main.instance.toSave.containsKey(id)){
								Main.instance.toSave.remove(id);
							}
							
							Main.instance.toSave.put(id, datas);
					
					}
					
				}
				
			}
			
		}
		
		Main.instance.jumpMgr.get(id).addBlockListToQueue(blocks);

		if(Main.instance.createChronik){
			ArrayList<LastAction> chronik = Main.instance.getJWPlayer(uuid).getChronik();
			chronik.add(action);
			if(chronik.size() > Main.instance.maxChronikSize) chronik.remove(0);
			Main.instance.getJWPlayer(uuid).setChronik(chronik);
		}
		
		return blocks.size();
		
	}
	
}
