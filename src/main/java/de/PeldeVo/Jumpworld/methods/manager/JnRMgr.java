package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.methods.JnRMode;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.TeamMgr;
import de.PeldeVo.Jumpworld.methods.apis.Hotbar;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.methods.apis.TitleAPI;
import de.PeldeVo.Jumpworld.miniWorldedit.QueuedBlock;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class JnRMgr {

	private Main plugin;
	private String ID;
	private ArrayList<UUID> players = new ArrayList<>();
	private HashMap<UUID, Integer> timeSecs = new HashMap<>();
	private HashMap<UUID, Integer> startCountDown = new HashMap<>();
	private HashMap<UUID, Integer> fails = new HashMap<>();
	private HashMap<UUID, Location> checkPoint = new HashMap<>();

	private BukkitTask starter;
	private BukkitTask timer;
	private BukkitTask portalParticle;
	private BukkitTask blockQueue;
	
	private ArrayList<UUID> stopCountdownP = new ArrayList<>();
	private ArrayList<UUID> started = new ArrayList<>();
	private JnRMode mode;
	private Location start = new Location(Bukkit.getWorlds().get(0), 0, 0, 0);
	private String author = "-";
	private String name = "-";

	private ArrayList<Portals> portals = new ArrayList<Portals>();
	
	private ArrayList<QueuedBlock> qBlocks = new ArrayList<QueuedBlock>();
	
	private int allQBlocks = 0;

	public JnRMgr(String ID, Main plugin, JnRMode mode, Location start, String name, String author) {
		this.ID = ID;
		this.plugin = plugin;

		this.mode = mode;

		this.start = start;
		
		// Countdown, timer and portal tasks run only in play modes; the block queue runs only in
		// BUILD mode, so unload stops whichever ones exist.
		if(mode != JnRMode.BUILD) {
			
			startStartCountDown();
			startTimer();
			startPortalEffects();
		}

		if(mode == JnRMode.BUILD) {
			startBlockQueue();
		}
		
		this.author = author;
		this.name = name;
		// Names over 16 characters are cut to 13 and given "...", which keeps them at 16; for
		// example a 20 character name becomes 13 characters plus the dots.
		if (this.name.length() > 16) {
			this.name = this.name.substring(0, 13);
			this.name = this.name + "...";
		}

	}

	@SuppressWarnings("unchecked")
	public ArrayList<UUID> players() {
		// Returns a shallow copy so callers can walk it while players join or leave.
		return (ArrayList<UUID>) players.clone();
	}

	/**
	 * Reset a player in the jump
	 * 
	 * @param p
	 *            The player to reset
	 */
	public void resetPlayerComplete(Player p) {
		resetPlayerComplete(p.getUniqueId());
	}

	/**
	 * Reset a player in the jump
	 * 
	 * @param uuid
	 *            The uuid of the player to reset
	 */
	public void resetPlayerComplete(UUID uuid) {

		players.remove(uuid);

		// Each stored value is removed, then the player is added back at the end so they stay in
		// the list.
		while (startCountDown.containsKey(uuid))
			startCountDown.remove(uuid);

		while (timeSecs.containsKey(uuid))
			timeSecs.remove(uuid);

		while (checkPoint.containsKey(uuid))
			checkPoint.remove(uuid);

		while (fails.containsKey(uuid))
			fails.remove(uuid);

		while (stopCountdownP.contains(uuid))
			stopCountdownP.remove(uuid);

		while (started.contains(uuid))
			started.remove(uuid);

		Main.instance.getJWPlayer(uuid).setFreeze(null);
		Bukkit.getPlayer(uuid).setAllowFlight(false);
		Bukkit.getPlayer(uuid).getInventory().clear();
		Bukkit.getPlayer(uuid).getInventory().setArmorContents(null);
		for (PotionEffect effect : Bukkit.getPlayer(uuid).getActivePotionEffects())
			Bukkit.getPlayer(uuid).removePotionEffect(effect.getType());

		if(mode != JnRMode.BUILD) {

			// The reset runs 2 ticks later, on the main thread; by then the player may have left,
			// so the countdown and the rest only start if they are online.
			Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

				@Override
				public void run() {

					if (Bukkit.getPlayer(uuid) != null) {
						setStartCountDown(uuid, 4);
						TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 20 * 100, 0, "§7§l⬛ ⬛ ⬛", "");
						ItemMgr.getJumpItems(Bukkit.getPlayer(uuid), true, false);
						setCheckPoint(getSpawn(), Bukkit.getPlayer(uuid));
						Bukkit.getPlayer(uuid).teleport(getCheckPoint(uuid));
						Main.instance.getJWPlayer(uuid).setFreeze(Bukkit.getPlayer(uuid).getLocation().clone());
						setFails(uuid, 0);
						// Every full reset adds one to the jump's stats.
						Database.updateJnRStats(getID(), 0, 1);

					}

				}
			}, 2);

		}

		players.add(uuid);
	}

	/**
	 * Add the given player as a player to the jump
	 * 
	 * @param uuid
	 *            The uuid of the player to add
	 */
	public void addPlayer(UUID uuid) {			

		// A team member who is not the leader may join only if the leader is already in this jump,
		// matched by ID without case.
		if (Main.instance.getJWPlayer(uuid).getPlayerTeam() != null) {
			final UUID pTeam = Main.instance.getJWPlayer(uuid).getPlayerTeam();
			TeamMgr mgr = Main.instance.getJWPlayer(pTeam).getTeammgr();
			final UUID leaderID = mgr.getLeader().getUniqueId();

			if (!leaderID.equals(uuid)) {

				if (Main.instance.getJWPlayer(leaderID).getPlayerJumpAndRun() == null
						|| !Main.instance.getJWPlayer(leaderID).getPlayerJumpAndRun().equalsIgnoreCase(ID)) {
					if (Bukkit.getPlayer(uuid) != null)
						Bukkit.getPlayer(uuid).sendMessage("§cDu bist nicht der Leiter deines Teams!");
					return;
				}

			}

		}

		if(mode != JnRMode.BUILD) {

			Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

				@Override
				public void run() {
					if (Bukkit.getPlayer(uuid) != null) {
						setStartCountDown(uuid, 4);
						TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 20 * 100, 0, "§7§l⬛ ⬛ ⬛", "");
						ItemMgr.getJumpItems(Bukkit.getPlayer(uuid), true, false);
						setCheckPoint(getSpawn(), Bukkit.getPlayer(uuid));
						Bukkit.getPlayer(uuid).teleport(getCheckPoint(uuid));
						Main.instance.getJWPlayer(uuid).setFreeze(Bukkit.getPlayer(uuid).getLocation().clone());
						setFails(uuid, 0);
						Main.instance.getJWPlayer(uuid).setPlayerJumpAndRun(getID());

						if (getJnRMode() == JnRMode.WALKTHROUGH)
							Main.instance.getJWPlayer(uuid).setpState(PlayerState.WALKTHROUG);
						else
							Main.instance.getJWPlayer(uuid).setpState(PlayerState.INJUMP);

						new BukkitRunnable() {

							@Override
							public void run() {

								Main.instance.getJWPlayer(uuid).setLastPortalLoc(null);

								// Runs asynchronously because it reads and writes the user
								// database; the jump's stats rise only on a player's first play of
								// this ID.
								if (!User_Database.isJnRPlayed(uuid, getID(), false)) {
									User_Database.addJumpToList(uuid, getID(), false);
									Database.updateJnRStats(getID(), 0, 1);

								}

							}
						}.runTaskAsynchronously(plugin);

					}
				}
			}, 2);

		}

		// The player is listed at once, even though teleport and freeze follow 2 ticks later.
		players.add(uuid);
	}

	/**
	 * Add the given player as a player to the jump
	 * 
	 * @param player
	 *            The player to add
	 */
	public void addPlayer(Player player) {
		addPlayer(player.getUniqueId());
	}

	/**
	 * Return if a given player is in this jump and run
	 * 
	 * @param uuid
	 *            The uuid of the given player
	 * @return If the given player is in the jump and run
	 */
	public boolean isInJump(UUID uuid) {
		return players.contains(uuid);
	}

	/**
	 * Return if a given player is in this jump and run
	 * 
	 * @param player
	 *            The given player
	 * @return If the given player is in the jump and run
	 */
	public boolean isInJump(Player player) {
		return isInJump(player.getUniqueId());
	}

	/**
	 * Remove a given player
	 * 
	 * @param uuid
	 *            The uuid of the player
	 */
	public void removePlayer(UUID uuid) {
		
		// Jump data is saved before the maps are cleared, because getTime and getFails read from
		// them and return 0 once the entries are gone.
		if(mode != JnRMode.BUILD) {
		
			User_Database.setJumpData(uuid, ID, System.currentTimeMillis(), getTime(uuid), getFails(uuid));
		
		}

		players.remove(uuid);

		Main.instance.getJWPlayer(uuid).setLeaveCoolDown(System.currentTimeMillis());

		MainCommand.teleportMainSpawn(Bukkit.getPlayer(uuid));

		Main.instance.getJWPlayer(uuid).setPlayerJumpAndRun(null);

		while (startCountDown.containsKey(uuid))
			startCountDown.remove(uuid);

		while (timeSecs.containsKey(uuid))
			timeSecs.remove(uuid);

		Main.instance.getJWPlayer(uuid).setLastPortalLoc(null);
		Main.instance.getJWPlayer(uuid).setpState(PlayerState.LOBBY);
		ItemMgr.getLobbyItems(Bukkit.getPlayer(uuid));

		while (checkPoint.containsKey(uuid))
			checkPoint.remove(uuid);

		while (fails.containsKey(uuid))
			fails.remove(uuid);

		while (stopCountdownP.contains(uuid))
			stopCountdownP.remove(uuid);

		while (started.contains(uuid))
			started.remove(uuid);

		Main.instance.getJWPlayer(uuid).setFreeze(null);
		Bukkit.getPlayer(uuid).setAllowFlight(false);
		Bukkit.getPlayer(uuid).setGameMode(GameMode.SURVIVAL);
		Bukkit.getPlayer(uuid).getInventory().setArmorContents(null);

		/*
		 * Unload Jump
		 */
		if (players.size() <= 0)
			new JumpAndRunLoadMgr(getID(), plugin).unload();

		plugin.sbapi.removeBoard(Bukkit.getPlayer(uuid));

		for (PotionEffect eff : Bukkit.getPlayer(uuid).getActivePotionEffects()) {

			Bukkit.getPlayer(uuid).removePotionEffect(eff.getType());

		}

		Main.instance.getJWPlayer(uuid).setLocation1(null);
		Main.instance.getJWPlayer(uuid).setLocation2(null);
		Main.instance.getJWPlayer(uuid).setChronik(null);

		// Effects are removed a second time 5 ticks later, in case the teleport or lobby items add
		// new ones.
		new BukkitRunnable() {

			@Override
			public void run() {
				if (Bukkit.getPlayer(uuid) != null)
					for (PotionEffect eff : Bukkit.getPlayer(uuid).getActivePotionEffects()) {
						Bukkit.getPlayer(uuid).removePotionEffect(eff.getType());
					}
			}
		}.runTaskLater(plugin, 5);

	}

	/**
	 * Remove a given player
	 * 
	 * @param player
	 *            The given player
	 */
	public void removePlayer(Player player) {
		removePlayer(player.getUniqueId());
	}

	/** Return the unique ID of the jump */
	public String getID() {
		return ID;
	}

	/**
	 * Sets the last checkpoint of the given player
	 * 
	 * @param loc
	 *            The location of the checkpoint
	 * @param uuid
	 *            The uuid of the given player
	 */
	public void setCheckPoint(Location loc, UUID uuid) {
		while (checkPoint.containsKey(uuid))
			checkPoint.remove(uuid);

		checkPoint.put(uuid, loc);
	}

	/**
	 * Sets the last checkpoint of the given player
	 * 
	 * @param loc
	 *            The location of the checkpoint
	 * @param player
	 *            The given player
	 */
	public void setCheckPoint(Location loc, Player player) {
		setCheckPoint(loc, player.getUniqueId());
	}

	/**
	 * Return the location of the last given player checkpoint
	 * 
	 * @param uuid
	 *            The uuid of the given player
	 */
	public Location getCheckPoint(UUID uuid) {
		return checkPoint.get(uuid);
	}

	/**
	 * Sets the number of fails of a given player
	 * 
	 * @param uuid
	 *            The UUID of the player
	 * @param nFails
	 *            The number of fails
	 */
	public void setFails(UUID uuid, int nFails) {
		while (fails.containsKey(uuid))
			fails.remove(uuid);

		fails.put(uuid, nFails);
	}

	/**
	 * Return the number of fails of a given player
	 * 
	 * @param uuid
	 *            The UUID of the player
	 */
	public Integer getFails(UUID uuid) {
		// A player with no entry counts as 0 fails, never null.
		if (!fails.containsKey(uuid))
			return 0;
		return fails.get(uuid);
	}

	/**
	 * Sets the number of countdownseconds before the player can start the timer
	 * 
	 * @param uuid
	 *            UUID of the player
	 * @param seconds
	 *            The number of seconds to start (3 3 2 1 0 - so 4 is 4.0 seconds)
	 */
	public void setStartCountDown(UUID uuid, int seconds) {
		while (startCountDown.containsKey(uuid))
			startCountDown.remove(uuid);

		startCountDown.put(uuid, seconds);
	}

	/**
	 * Return the actual number of countdownseconds
	 * 
	 * @param uuid
	 *            The UUID of the player
	 * @return Actual number of countdown seconds
	 */
	public Integer getStartCountDown(UUID uuid) {
		// Unlike getFails and getTime this returns null when there is no entry, so unboxing it
		// into an int throws.
		return startCountDown.get(uuid);
	}

	/**
	 * Sets the number of playtime seconds of a given player
	 * 
	 * @param uuid
	 *            The UUID of the player
	 * @param seconds
	 *            The number of seconds
	 */
	public void setTime(UUID uuid, int seconds) {
		while (timeSecs.containsKey(uuid))
			timeSecs.remove(uuid);

		timeSecs.put(uuid, seconds);
	}

	/**
	 * Return the number of playtime seconds of a given player
	 * 
	 * @param uuid
	 *            The UUID of the player
	 */
	public Integer getTime(UUID uuid) {
		if (!timeSecs.containsKey(uuid))
			return 0;
		return timeSecs.get(uuid);
	}

	/*
	 * Start countdown part
	 */
	
	public void startStartCountDown() {
		starter = new BukkitRunnable() {

			@Override
			public void run() {

				// The keys are copied first because the loop removes entries from startCountDown,
				// which would break a direct walk over the key set.
				ArrayList<UUID> players = new ArrayList<>();

				for (UUID uuid : startCountDown.keySet())
					players.add(uuid);

				for (UUID uuid : players) {

					int timer = getStartCountDown(uuid);

					// Each player's countdown steps down once per second from 4 to 0; at 0 the
					// entry is removed, the time starts at 0, the freeze is lifted and the player
					// counts as started.
					if (timer <= 0) {
						startCountDown.remove(uuid);
						timeSecs.put(uuid, 0);
						Main.instance.getJWPlayer(uuid).setFreeze(null);
						TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 20, 20, "§a§l⬛ ⬛ ⬛", "");
						Bukkit.getPlayer(uuid).playSound(Bukkit.getPlayer(uuid).getLocation(), Sound.LEVEL_UP, 1, 1);

						while (started.contains(uuid))
							started.remove(uuid);

						started.add(uuid);
					} else {

						// At 4 the scoreboard is rebuilt on the next tick.
						if (timer == 4) {
							TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 40, 20, "§7§l⬛ ⬛ ⬛", "");

							new BukkitRunnable() {

								@Override
								public void run() {
									
									plugin.sbapi.removeBoard(Bukkit.getPlayer(uuid));
									plugin.sbapi.setDisplayName(Bukkit.getPlayer(uuid), "JumpworldJump",
											"§b0:00 §8- §c0", plugin);
									plugin.sbapi.addLine(Bukkit.getPlayer(uuid), "JumpworldJump", "L1", " ", "§6 ", "",
											6, plugin);
									plugin.sbapi.addLine(Bukkit.getPlayer(uuid), "JumpworldJump", "L2", "§f§lBlockfield ",
											"§5", "§6§lJumpworld", 5, plugin);
									plugin.sbapi.addLine(Bukkit.getPlayer(uuid), "JumpworldJump", "L3", "", "§4", "", 4,
											plugin);

									plugin.sbapi.addLine(Bukkit.getPlayer(uuid), "JumpworldJump", "L4", "§b● ", "§6",
											name, 3, plugin);
									plugin.sbapi.addLine(Bukkit.getPlayer(uuid), "JumpworldJump", "L5", "§b● §fVon: ",
											"§2§6", author, 2, plugin);
									plugin.sbapi.addLine(Bukkit.getPlayer(uuid), "JumpworldJump", "L6", "§b● §fID: ",
											"§1§6", getID(), 1, plugin);

								}
							}.runTask(plugin);
						} else if (timer == 3) {
							TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 40, 20, "§c§l⬛§7§l ⬛ ⬛", "");
							Bukkit.getPlayer(uuid).playSound(Bukkit.getPlayer(uuid).getLocation(), Sound.ORB_PICKUP,
									1, 1);
						} else if (timer == 2) {
							TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 40, 20, "§c§l⬛ ⬛§7§l ⬛", "");
							Bukkit.getPlayer(uuid).playSound(Bukkit.getPlayer(uuid).getLocation(), Sound.ORB_PICKUP,
									1, 1);
						} else if (timer == 1) {
							TitleAPI.sendTitle(Bukkit.getPlayer(uuid), 0, 40, 20, "§c§l⬛ ⬛ ⬛", "");
							Bukkit.getPlayer(uuid).playSound(Bukkit.getPlayer(uuid).getLocation(), Sound.ORB_PICKUP,
									1, 1);
						}

						timer--;

						setStartCountDown(uuid, timer);
					}

				}

			}
		}.runTaskTimer(plugin, 0, 20);
	}

	/**
	 * Stop the startcountdowntimer
	 */
	public void stopStartCountDown() {
		if (starter != null)
			starter.cancel();
	}

	/*
	 * Timer part
	 */
	
	public void startTimer() {

		timer = new BukkitRunnable() {

			@Override
			public void run() {

				// Copy of the keys so setTime can replace entries during the walk.
				ArrayList<UUID> timers = new ArrayList<>();

				for (UUID uuid : timeSecs.keySet())
					timers.add(uuid);

				for (UUID uuid : timers) {

					// Time does not count while the start countdown is still running for this
					// player.
					if (startCountDown.containsKey(uuid))
						continue;

					int timer = getTime(uuid);

					// A finished player keeps the entry but the seconds stop rising, so the hotbar
					// still shows the final time.
					if (!stopCountdownP.contains(uuid))
						timer++;

					setTime(uuid, timer);

					// From 300 seconds the rating item is put into slot 4 again on every tick.
					if(getTime(uuid) >= 300){
						if(Bukkit.getPlayer(uuid) != null){
							ItemStack openRatingInv = new ItemBuilder(Material.PRISMARINE_CRYSTALS, 0, 1, "§6Jump and Run bewerten", null).build();
							Bukkit.getPlayer(uuid).getInventory().setItem(4, openRatingInv);
						}
					}

					sendHotbar(Bukkit.getPlayer(uuid));
				}

			}
		}.runTaskTimer(plugin, 0, 20);
	}

	/**
	 * Stop the timer
	 */
	public void stopTimer() {
		if (timer != null)
			timer.cancel();
	}

	/**
	 * Return the jump and run mode
	 */
	public JnRMode getJnRMode() {
		return mode;
	}

	/**
	 * Unload the jump and run, stop all Scheduler
	 */
	public void unload() {
		stopTimer();
		stopStartCountDown();
		stopPortalEffects();
		stopBlockQueue();
	}

	/**
	 * Stop the timer of the player
	 * 
	 * @param uuid
	 *            UUID of the player
	 */
	public void setFinished(UUID uuid) {
		while (stopCountdownP.contains(uuid))
			stopCountdownP.remove(uuid);

		stopCountdownP.add(uuid);
	}

	/**
	 * Stop the timer of the player
	 * 
	 * @param p
	 *            Player
	 */
	public void setFinished(Player p) {
		setFinished(p.getUniqueId());
	}

	/**
	 * Return if the player has finished the Jump and Run
	 * 
	 * @param uuid
	 *            UUID of the player
	 * @return Has the player finished
	 */
	public boolean hasFinished(UUID uuid) {
		return stopCountdownP.contains(uuid);
	}

	/**
	 * Return if the player has finished the Jump and Run
	 * 
	 * @param p
	 *            Player
	 * @return Has the player finished
	 */
	public boolean hasFinished(Player p) {
		return hasFinished(p.getUniqueId());
	}

	/**
	 * Return the formatted time of the player from seconds
	 * 
	 * @param uuid
	 *            UUID of the player
	 * @return String of the formatted time
	 */
	public String getFormattedTime(UUID uuid) {

		int timer = getTime(uuid);

		int mins = 0;
		int secs = 0;

		// Repeated subtraction splits the seconds; for example 125 becomes 02:05, and minutes over
		// 99 are shown in full.
		while (timer >= 60) {
			timer -= 60;
			mins++;
		}
		secs = timer;

		StringBuilder minBuilder = new StringBuilder();
		StringBuilder secBuilder = new StringBuilder();

		if (mins < 10)
			minBuilder.append("0").append(mins);
		else
			minBuilder.append(mins);

		if (secs < 10)
			secBuilder.append("0").append(secs);
		else
			secBuilder.append(secs);

		StringBuilder time = new StringBuilder();

		time.append("§b").append(minBuilder).append(":").append(secBuilder);

		return time.toString();
	}

	/**
	 * Return the formatted time of the player from seconds
	 * 
	 * @param p
	 *            Player
	 * @return String of the formatted time
	 */
	public String getFormattedTime(Player p) {
		return getFormattedTime(p.getUniqueId());
	}

	/**
	 * Return if the start countdown of the player has finished
	 * 
	 * @param uuid
	 *            UUID of the player
	 * 
	 * @return If the player has started
	 */
	public boolean isStarted(UUID uuid) {
		return started.contains(uuid);

	}

	/**
	 * Return if the start countdown of the player has finished
	 * 
	 * @param p
	 *            Player
	 * 
	 * @return If the player has started
	 */
	public boolean isStarted(Player p) {
		return isStarted(p.getUniqueId());

	}

	/**
	 * Return the start location of the jump
	 * 
	 * @return Start location of the jump
	 */
	public Location getSpawn() {
		return start;
	}

	/**
	 * Send the action bar to a given player
	 * 
	 * @param player
	 *            The given player
	 */
	public void sendHotbar(Player player) {

		int timer = getTime(player.getUniqueId());

		int mins = 0;
		int secs = 0;

		while (timer >= 60) {
			timer -= 60;
			mins++;
		}
		secs = timer;

		StringBuilder minBuilder = new StringBuilder();
		StringBuilder secBuilder = new StringBuilder();

		if (mins < 10)
			minBuilder.append("0").append(mins);
		else
			minBuilder.append(mins);

		if (secs < 10)
			secBuilder.append("0").append(secs);
		else
			secBuilder.append(secs);

		StringBuilder time = new StringBuilder();

		time.append("§b").append(minBuilder).append(":").append(secBuilder);

		plugin.sbapi.setDisplayName(player, "JumpworldJump", "§b" + time + " §8- §c" + getFails(player.getUniqueId()),
				plugin);

		plugin.sbapi.updateLine(player, "JumpworldJump", "L1", " ", "§6 ", " ", 6, plugin);
		plugin.sbapi.updateLine(player, "JumpworldJump", "L2", "§f§lBlockfield ", "§5", "§6§lJumpworld", 5, plugin);
		plugin.sbapi.updateLine(player, "JumpworldJump", "L3", "", "§4", "", 4, plugin);

		plugin.sbapi.updateLine(player, "JumpworldJump", "L4", "§b● ", "§6", name, 3, plugin);
		plugin.sbapi.updateLine(player, "JumpworldJump", "L5", "§b● §fVon: ", "§2§6", author, 2, plugin);
		plugin.sbapi.updateLine(player, "JumpworldJump", "L6", "§b● §fID: ", "§1§6", getID(), 1, plugin);

	}

	/**
	 * Reset a player: teleport to checkpoint, add a fail and a checkpoint noise
	 * 
	 * @param player
	 *            The player to reset
	 */
	public void resetPlayer(Player player) {

		// Only players whose countdown has ended are sent back to their checkpoint.
		if (isStarted(player.getUniqueId())) {
			for (PotionEffect effect : player.getActivePotionEffects())
				player.removePotionEffect(effect.getType());
			Location checkPoint = getCheckPoint(player.getUniqueId());
			player.teleport(checkPoint);

			int fails = getFails(player.getUniqueId());
			fails++;
			// After finishing a player is still sent back, but the fail count no longer rises.
			if (hasFinished(player) == false)
				setFails(player.getUniqueId(), fails);

			player.playSound(player.getLocation(), Sound.CHICKEN_HURT, 1, 1);
			sendHotbar(player);
		}

	}

	/**
	 * Return the name of the jump
	 */
	public String getName() {
		return name;
	}

	/**
	 * Return the author of the jump
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * Set the player in test mode and teleport, or teleport back to the normal jump
	 * and run
	 * 
	 * @param p
	 *            The player who teleport
	 * @param active
	 *            If false, teleport back
	 */
	public void setTestMode(Player p, boolean active) {

		if (active) {
			Main.instance.getJWPlayer(p).setpState(PlayerState.TESTMODE);
			p.setGameMode(GameMode.ADVENTURE);
			p.setAllowFlight(false);
			ItemMgr.getJumpItems(p, true, true);
		} else {
			Main.instance.getJWPlayer(p).setpState(PlayerState.BUILD);
			p.setGameMode(GameMode.CREATIVE);
			p.setAllowFlight(true);
			ItemMgr.getBuildItems(p, true);
		}

	}

	public void overridePortals(ArrayList<Portals> portals) {
		this.portals = portals;
	}

	public ArrayList<Portals> getPortals() {
		return portals;
	}

	private void startPortalEffects() {

		portalParticle = new BukkitRunnable() {

			@Override
			public void run() {
				
				for(Portals portals : portals) {
					
					
					float r = 0.0f;
					float y = 0.0f;
					float b = 0.0f;
					int sightRad = 30;

					
					// Each colour number from 0 to 15 picks the red, y and blue values passed to
					// the dust effect; numbers outside that range draw nothing.
					if(portals.getColor() == 15) {
						r = 0.0f;
						y = 1.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}
					
					if(portals.getColor() == 14) {
						r = 1.0f;
						y = 0.4f;
						b = 0.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}
					
					if(portals.getColor() == 13) {
						r = 1.0f;
						y = 0.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}
					
					if(portals.getColor() == 12) {
						r = -1.0f;
						y = 1.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}
					
					if(portals.getColor() == 11) {
						r = 0.0f;
						y = 1.0f;
						b = 0.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 10) {
						r = -1.0f;
						y = 1.0f;
						b = 0.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 9) {
						r = -0.1f;
						y = 0.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 8) {
						r = 0.0f;
						y = 1.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 7) {
						r = -0.5f;
						y = 1.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 6) {
						r = -1.0f;
						y = 1.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 5) {
						r = -0.5f;
						y = 0.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 4) {
						r = -1.0f;
						y = 0.0f;
						b = 1.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 3) {
						r = 1.0f;
						y = 1.0f;
						b = 0.5f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 2) {
						r = -1.0f;
						y = 1.0f;
						b = 0.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 1) {
						r = 0.0f;
						y = 0.0f;
						b = 0.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}

					if(portals.getColor() == 0) {
						r = -1.0f;
						y = 0.0f;
						b = 0.0f;
						
						spawnCloud(r, y, b, portals.getPortal1(), sightRad);
						spawnCloud(r, y, b, portals.getPortal2(), sightRad);
					}



					
				}
				
			}

			
		}.runTaskTimerAsynchronously(plugin, 0, 7);
		
		
	}
	
	private void stopPortalEffects() {
		
		if(portalParticle != null)
		portalParticle.cancel();
		
	}
	
	private void spawnCloud(float r, float y, float b, Location baseLoc, int sightRad) {
		
		// Dust is drawn at the block centre, 0.5 in from the corner, at the foot and at 2 blocks
		// up, the column is filled at 0.3 steps, and four side columns go 0.3 from the centre.
		baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.5, 0.0, 0.5), Effect.COLOURED_DUST, 0, 0, r, y, b,
				1, 0, sightRad);

		baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.5, 2.0, 0.5), Effect.COLOURED_DUST, 0, 0, r, y, b,
				1, 0, sightRad);
		
		// Float steps of 0.3 give seven points below 2.0: 0, 0.3, 0.6, 0.9, 1.2, 1.5, 1.8.
		for (float i = 0.0f; i < 2.0f; i = (float) (i+0.3)) {

			baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.5, i, 0.5), Effect.COLOURED_DUST, 0, 0, r, y,
					b, 1, 0, sightRad);

		}

		for (float i = 0.3f; i < 1.7; i = (float) (i+0.3)) {

			baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.8, i, 0.5), Effect.COLOURED_DUST, 0, 0, r, y,
					b, 1, 0, sightRad);

		}

		for (float i = 0.3f; i < 1.7; i = (float) (i+0.3)) {

			baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.2, i, 0.5), Effect.COLOURED_DUST, 0, 0, r, y,
					b, 1, 0, sightRad);

		}

		for (float i = 0.3f; i < 1.7; i = (float) (i+0.3)) {

			baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.5, i, 0.8), Effect.COLOURED_DUST, 0, 0, r, y,
					b, 1, 0, sightRad);

		}

		for (float i = 0.3f; i < 1.7; i = (float) (i+0.3)) {

			baseLoc.getWorld().spigot().playEffect(baseLoc.clone().add(0.5, i, 0.2), Effect.COLOURED_DUST, 0, 0, r, y,
					b, 1, 0, sightRad);

		}
		
	}
	
	  public void addBlockListToQueue(ArrayList<QueuedBlock> block) {
		  
		  // The total grows with each added list, so progress is measured across all lists since
		  // the queue last ran empty.
		  allQBlocks += block.size();
		  
		  qBlocks.addAll(block);
		  
	  }
	  
	  public int getBlockQueueSize() {
		  
		  return qBlocks.size();
		  
	  }

	  private void startBlockQueue() {

		  // Runs every 3 ticks on the main thread, because it changes world blocks; only the
		  // progress message is built off that thread.
		  blockQueue = new BukkitRunnable() {

			  @SuppressWarnings("deprecation")
			  @Override
			  public void run() {

				  double max = Main.instance.getBlockPerTick(true);

				  if (max > 0) {
					  int placed = 0;

					  // The loop runs while placed < max, so one pass places at most max blocks;
					  // for example max 5 allows five blocks when none of them sit over air.
					  while (placed < max && !qBlocks.isEmpty()) {

						  QueuedBlock block = qBlocks.get(0);

						  try {
							  
							  // Type ids 8 to 11 are placed without sub id data, every other id
							  // takes its data byte with physics off.
							  if(block.getTypeId() >= 8 && block.getTypeId() <= 11)
							  block.getLocation().getBlock().setTypeId(block.getTypeId());
							  else
							  block.getLocation().getBlock().setTypeIdAndData(block.getTypeId(),
							  (byte) block.getSubId(), false);

						  } catch (NullPointerException e) {
							  // Block couldn't placed
						  }

						  // Place a barrier for air blocks
						  if (block.getLocation().clone().add(0, -1, 0).getBlock().getType() == Material.AIR) {

							  // A block over air adds the product of both Main limits to the
							  // count, so usually only one or two such blocks fit in a pass before
							  // the loop ends.
							  placed += Main.instance.maxMiniWeBlocksPerTick * Main.instance.maxMiniWeBlocksAirPerTick;

							  // The barrier sits under the new block for 4 ticks and is then set
							  // back to air, whatever stood there is not restored beyond air.
							  block.getLocation().clone().add(0, -1, 0).getBlock().setType(Material.BARRIER);

							  new BukkitRunnable() {
								  @Override
								  public void run() {
									  block.getLocation().clone().add(0, -1, 0).getBlock().setType(Material.AIR);
								  }
							  }.runTaskLater(Main.instance, 4);

						  }

						  qBlocks.remove(0);

						  placed++;

					  }

				  }

				  if (qBlocks.isEmpty()) {
					  // The total is reset only once the queue is empty, so lists added while it
					  // is still filling share one progress bar.
					  allQBlocks = 0;
					  for (UUID players : players()) {

						  if (Bukkit.getPlayer(players) != null) {
							  Hotbar.send(Bukkit.getPlayer(players), "");
						  }

					  }

				  }

				  if (!qBlocks.isEmpty()) {
					  new BukkitRunnable() {

						  @Override
						  public void run() {

							  // Runs only while blocks remain, so allQBlocks is above zero here
							  // and the division cannot be by zero; for example 250 of 1000 placed
							  // gives 25 %.
							  int placedBlocks = allQBlocks - qBlocks.size();

							  double percent = ((double) placedBlocks / allQBlocks) * 100;

							  percent = Math.round(percent);

							  // Rounding could show 100 % while blocks are still queued, so the
							  // value is held at 99 until the queue is empty.
							  if (percent >= 100d)
								  percent = 99d;

							  String msg = "";

							  // A limit of zero or less means no blocks are placed this pass, and
							  // the bar is drawn in the red colours instead of the grey and green
							  // ones.
							  if (Main.instance.getBlockPerTick(true) <= 0) {
								  msg = Main.instance.colorByPercent(placedBlocks, allQBlocks,
										  ("⬛⬛⬛⬛⬛⬛⬛⬛ " + placedBlocks + "/" + allQBlocks + " ⬛⬛⬛ " + (int) percent
												  + "% ⬛⬛⬛⬛⬛⬛⬛⬛"), "§c", "§4");
							  } else {
								  msg = Main.instance.colorByPercent(placedBlocks, allQBlocks,
										  ("⬛⬛⬛⬛⬛⬛⬛⬛ " + placedBlocks + "/" + allQBlocks + " ⬛⬛⬛ " + (int) percent
												  + "% ⬛⬛⬛⬛⬛⬛⬛⬛"), "§7", "§a");
							  }

							  for (UUID players : players()) {

								  if (Bukkit.getPlayer(players) != null) {
									  Hotbar.send(Bukkit.getPlayer(players), msg);
								  }

							  }

						  }
					  }.runTaskAsynchronously(Main.instance);
				  }

			  }
		  }.runTaskTimer(Main.instance, 0, 3);

	  }
	  
	  private void stopBlockQueue() {
		  
		  if(blockQueue != null)
			  blockQueue.cancel();
		  
	  }
	

}
