/*
 * A Bukkit plug-in's entry class. Two ticks after enabling, one task checks for Spigot, loads the
 * config, registers commands and listeners, opens SQLite, adds rating and statistics columns, and
 * starts metrics and an update check. In bungee mode that task also moves every online player into
 * jump mode. The class also holds mutable state that other classes read through instance: throttle
 * settings, feature toggles, loaded jump ids, per-jump managers and a UUID-keyed map of JWPlayer
 * wrappers. Helpers derive a per-tick block budget from server TPS, colour text by progress, send
 * BungeeCord connect messages and create YAML files under plugins/JumpWorld.
 */
package de.PeldeVo.Jumpworld;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.commands.manager.Command_Manager;
import de.PeldeVo.Jumpworld.commands.variable.B_Command;
import de.PeldeVo.Jumpworld.commands.variable.Bauteam_Command;
import de.PeldeVo.Jumpworld.commands.variable.BuildItem_CMD;
import de.PeldeVo.Jumpworld.commands.variable.DeleteJnr_CMD;
import de.PeldeVo.Jumpworld.commands.variable.Enter_CMD;
import de.PeldeVo.Jumpworld.commands.variable.JumpLoadInfo_CMD;
import de.PeldeVo.Jumpworld.commands.variable.Leave_CMD;
import de.PeldeVo.Jumpworld.commands.variable.SetBlock_Command;
import de.PeldeVo.Jumpworld.commands.variable.SetItemID_CMD;
import de.PeldeVo.Jumpworld.commands.variable.SetStart_CMD;
import de.PeldeVo.Jumpworld.listener.BuildCheck;
import de.PeldeVo.Jumpworld.listener.BuildModeItemMgr;
import de.PeldeVo.Jumpworld.listener.Build_Invites;
import de.PeldeVo.Jumpworld.listener.CreateJumpMgr;
import de.PeldeVo.Jumpworld.listener.JumpItemMgr;
import de.PeldeVo.Jumpworld.listener.Jump_Events;
import de.PeldeVo.Jumpworld.listener.LeaveItemMgr;
import de.PeldeVo.Jumpworld.listener.Player_Events;
import de.PeldeVo.Jumpworld.listener.RatingInventory;
import de.PeldeVo.Jumpworld.listener.RegisterUser;
import de.PeldeVo.Jumpworld.listener.SearchJnRMgr;
import de.PeldeVo.Jumpworld.methods.AutoSaver;
import de.PeldeVo.Jumpworld.methods.apis.ScoreboardAPI;
import de.PeldeVo.Jumpworld.methods.manager.ConfigMgr;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;
import de.PeldeVo.Jumpworld.methods.manager.MapManager;
import de.PeldeVo.Jumpworld.methods.manager.SignMgr;
import de.PeldeVo.Jumpworld.metrics.Metrics;
import de.PeldeVo.Jumpworld.miniWorldedit.commands.main.MiniWECmds;
import de.PeldeVo.Jumpworld.miniWorldedit.listener.WandListener;
import de.PeldeVo.Jumpworld.sql.Database;
import de.PeldeVo.Jumpworld.sql.User_Database;
import de.PeldeVo.Jumpworld.sql.other.SQLite;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

/**
 * The static instance is assigned only in onEnable, so it stays null until the plug-in is enabled.
 */
public class Main extends JavaPlugin implements Listener{
	
	public boolean bungeeMode = false;
	public String lobbyServerName = "lobby";
	
	/**
	 * Base budget for the main generator in getBlockPerTick. It is scaled by the TPS fraction and
	 * mainGenMultiplicator, or returned unscaled when auto throttling is off.
	 */
	public int maxBlocksPerTick = 1000;
	public int maxBlocksPerTickAir = 5;
	public int maxJnRNameLength = 32;
	public boolean pauseMiniWE = false;
	public boolean pauseMainGenerator = false;
	/**
	 * -1 means no fixed value. Any other value is returned as-is by getBlockPerTick unless TPS is
	 * below its floor or the generator is paused; the same holds for mainGenThrottle.
	 */
	public int miniWEThrottle = -1;
	public int mainGenThrottle = -1;
	public int minTPSWE = 18;
	public int minTPSMain = 17;
	public double miniWEMultiplicator = 1;
	public double mainGenMultiplicator = 1;
	public boolean allowAutoThrottelMainGen = true;
	public boolean allowAutoThrottelMiniWe = true;
	
	public boolean updateNoti = true;
	public boolean updateNotiJoin = true;
	/**
	 * Entries are added by addPlayer and removed by removePlayer. onDisable uses membership here
	 * to decide who leaves jump mode.
	 */
	HashMap<UUID,JWPlayer> jumpworldPlayers = new HashMap<UUID,JWPlayer>();
	
	public void onEnable() {
		
		instance = this;
		getServer().getPluginManager().registerEvents(this, this);
		
		// Everything below runs as a main-thread task two ticks after enable, so commands,
		// listeners and the database are not set up until then.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				
				// Without Spigot the plug-in disables itself and returns before any config,
				// command or database is touched.
				if(!isSpigot()){
					System.err.println("-------------------------------------------------------------------------------------");
					System.err.println(" ");
					System.err.println(" ");
					System.err.println(" ");
					System.err.println("Du brauchst Spigot, um das Jumpworld Plugin verwenden zu koennen! getbukkit.org/download/spigot");
					System.err.println(" ");
					System.err.println(" ");
					System.err.println(" ");
					System.err.println("-------------------------------------------------------------------------------------");
					Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin(instance.getName()));
					return;
				}
				
				
				System.out.println("      ___          __");
				System.out.println("     | \\ \\        / /");
				System.out.println("     | |\\ \\  /\\  / / ");
				System.out.println(" _   | | \\ \\/  \\/ / ");
				System.out.println("| |__| |  \\  /\\  /   ");
				System.out.println(" \\____/    \\/  \\/    ");
				System.out.println("----------[Jumpworld]----------");
				System.out.println("Lade Dateien...");
				
				// The config loads before commands and listeners are created.
				ConfigMgr.reloadConfig();
				
				System.out.println("Ok! Regestriere Commands/Listener...");
				
				regCommands();
				regListener();
				
				System.out.println("Ok! Starte SQLite Datenbank...");
				
				// Must come before addColumn, which uses the database connection.
				startSQLite();
				
				System.out.println("Ok! Update SQL Datenbank...");
				
				// Each call tries to add one column and ignores failure, so running these on every
				// start does not break a database that already has them.
				addColumn("RatingsAll","DOUBLE","Jumps");
				addColumn("RatingsCreativity","DOUBLE","Jumps");
				addColumn("RatingsCreativityCount","INT","Jumps");
				addColumn("RatingsJumps","DOUBLE","Jumps");
				addColumn("RatingsJumpsCount","INT","Jumps");
				addColumn("RatingsAppearance","DOUBLE","Jumps");
				addColumn("RatingsAppearanceCount","INT","Jumps");
				
				addColumn("AvergeTime","INT","Jumps");
				addColumn("AvergeFails","DOUBLE","Jumps");
				addColumn("AvergeTimeCount","INT","Jumps");
				addColumn("AvergeFailsCount","INT","Jumps");
				
				addColumn("PlayDatas","LONGTEXT","Users");
				
				if(bungeeMode){
					
					System.out.println("Ok! Teleportiere " + Bukkit.getOnlinePlayers().size() + " Spieler in Jumpworld");
					
					// Players already in inJumpWorld are not toggled again, but every online
					// player is registered in the user database.
					for(Player players : Bukkit.getOnlinePlayers()){
						if(!inJumpWorld.contains(players)){
							MainCommand.toggleJumpWorldMode(players,true);
						}
						User_Database.registerUser(players);
					}
					
				}
				
				System.out.println("Ok! Starte Metrics...");
				
				startMetrics();
				
				System.out.println("Ok! Prüfe auf Updates...");
				
				// Returns at once; the check itself runs asynchronously.
				getNewVersion();
				
				System.out.println("Ok!");
				System.out.println("Alle System erfolgreich geladen!");
				System.out.println("----------[Jumpworld]----------");
				
				
				System.out.println(" ");
				System.out.println(" ");
				System.out.println(" ");
				System.out.println("-------------------------------------------------------------------------------------");
				System.out.println(" ");
				System.out.println(" ");
				System.out.println(" ");
				System.out.println("Achtung dieses Plugin ist noch in einer Prealpha Phase!");
				if(!bungeeMode){
					System.out.println("Es wird nicht empfohlen dies auf Multiworld Servern einzusetzen, sondern auf Bungeecord.");
				}
				System.out.println(" ");
				System.out.println(" ");
				System.out.println(" ");
				System.out.println("-------------------------------------------------------------------------------------");
				
			}
		}.runTaskLater(this, 2L);
		
	}
	
	/**
	 * Players leave jump mode first, then the loaded worlds are deleted, and the database is
	 * closed last. The jump'n'run managers are dropped before: taking a player out of one schedules
	 * a task, which a disabled plug-in may not.
	 */
	public void onDisable(){
		jumpMgr.clear();
		loading.clear();
		// Only players with a wrapper in jumpworldPlayers are toggled out of jump mode.
		for(Player players : Bukkit.getOnlinePlayers()){
			if(isInJWPlayers(players.getUniqueId())){
				MainCommand.toggleJumpWorldMode(players,false);
			}
		}
		for(String JumpID : Loaded){
			MapManager.deleteWorld(JumpID);
		}
		stopSQLite();
	}
	
	/**
	 * Builds the ALTER statement by concatenation, with table and column in backticks and the type
	 * unquoted. Within this class it is only called with fixed literals. When prepareStatement
	 * throws, User_Database.close receives null.
	 */
	private void addColumn(String name, String type, String table){
		PreparedStatement ps = null;
		
		try {
			ps = Database.getSQLConnection().prepareStatement("ALTER TABLE `" + table + "` ADD `" + name + "` " + type);
			ps.executeUpdate();
		} catch (SQLException e) {
			// ignored, e.g. when the column already exists
		} finally {
			User_Database.close(ps);
		}
		
	}

	/**
	 * Set by startSQLite and set back to null only after the connection closes without error.
	 */
	public SQLite sql = null;
	
	private void startSQLite(){
		sql = new SQLite(this);
		sql.load();
		// Called with its result discarded.
		SQLite.getSQLConnection();
	}
	
	private void stopSQLite(){
		// Closes only when startup ran and a connection is returned. On SQLException the stack
		// trace is printed and sql stays set.
		if(sql != null && SQLite.getSQLConnection() != null){
			try {
				SQLite.getSQLConnection().close();
				sql = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void regCommands() {
		// Each name must be declared in the plug-in's plugin.yml; otherwise Bukkit's getCommand
		// returns null and setExecutor throws.
		getCommand("JumpWorld").setExecutor(new MainCommand(this));
		getCommand("setStart").setExecutor(new SetStart_CMD(this));
		getCommand("setItem").setExecutor(new SetItemID_CMD(this));
		getCommand("leave").setExecutor(new Leave_CMD(this));
		getCommand("builditems").setExecutor(new BuildItem_CMD(this));
		getCommand("deleteJnr").setExecutor(new DeleteJnr_CMD(this));
		getCommand("jumpLoadInfo").setExecutor(new JumpLoadInfo_CMD(this));
		getCommand("e").setExecutor(new Enter_CMD(this));
		getCommand("b").setExecutor(new B_Command(this));
		getCommand("setBlock").setExecutor(new SetBlock_Command(this));
		getCommand("bauteam").setExecutor(new Bauteam_Command(this));
		
		registerVarCommands();
	}

	private void registerVarCommands() {
		// These two are registered as event listeners, not as command executors.
		getServer().getPluginManager().registerEvents(new Command_Manager(), this);
		getServer().getPluginManager().registerEvents(new MiniWECmds(), this);
	}

	private void regListener() {
		// Instances are not kept here; each constructor receives the plug-in.
		new BuildCheck(this);
		new Player_Events(this);
		new CreateJumpMgr(this);
		new BuildModeItemMgr(this);
		new Jump_Events(this);
		new JumpItemMgr(this);
		new SearchJnRMgr(this);
		new LeaveItemMgr(this);
		new RegisterUser(this);
		new User_Database(this);
		new RatingInventory(this);
		new Build_Invites(this);
		new AutoSaver(this);
		// signMgr is registered before signUpdater starts refreshing its signs.
		getServer().getPluginManager().registerEvents(signMgr, this);
		getServer().getPluginManager().registerEvents(new WandListener(), this);
		signUpdater();
	}
	
	public static Main instance;
	
	
	/**
	 * Resolves the path relative to the server's working directory, so "config" becomes
	 * plugins/JumpWorld/config.yml. A missing file is created by saving an empty configuration to
	 * it. Returns null only when that save throws.
	 */
	public File getPluginFile(String Pfad){
		
		File file = new File("plugins/JumpWorld/" + Pfad + ".yml");
		
		if(file == null || !file.exists()){
			try {
				YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return file;
	}
	
	public YamlConfiguration getYaml(String Pfad){
		// getPluginFile runs twice here, so the existence check and any creation are repeated.
		// Null is returned when the file could not be created.
		if(getPluginFile(Pfad) != null){
			return YamlConfiguration.loadConfiguration(getPluginFile(Pfad));
		}
		return null;
	}
	
	HashMap<UUID,Integer> holded = new HashMap<UUID,Integer>();
	
	/**
	 * Prefixes colorColor and inserts defaultColor before the character at the progress point. For
	 * a=3, max=10, msg "abcdefghij": percent 30.0, toColor 3.0, giving
	 * colorColor+"abc"+defaultColor+"defghij". Full progress, or a point past the end, colours the
	 * whole message.
	 */
	public String colorByPercent(int a, int max, String msg, String defaultColor, String colorColor){
		if(a == max){
			return colorColor + msg;
		}
		int ln = msg.length();
		String[] split = msg.split("");
		// The cast to double avoids integer division, which would give 0 for every a below max.
		double percent = (double) a / max * 100;
		double toColor = ln / 100.0 * percent;
		if(toColor >= split.length){
			return colorColor + msg;
		}
		// The cast truncates, so a point of 2.5 puts the colour switch before the third character.
		split[(int) toColor] = defaultColor + split[(int) toColor];
		boolean first = true;
		StringBuilder builder = new StringBuilder();
		for(String str : split){
			if(first){
				builder.append(colorColor);
				first = false;
			}
			builder.append(str);
		}
		return builder.toString();
	}
	
	/**
	 * Writes the BungeeCord "Connect" sub-channel followed by the target server name, then sends
	 * it through p on the "BungeeCord" channel.
	 */
	public void sendPlayer(String server, Player p){
		    
		ByteArrayDataOutput out = ByteStreams.newDataOutput();
	    out.writeUTF("Connect");
	    out.writeUTF(server);
	    p.sendPluginMessage(this, "BungeeCord", out.toByteArray());
	    
	}
	
	private boolean isSpigot(){
		
		String Version = Bukkit.getVersion();
		// For a version string like "git-Spigot-abc", the second segment is "Spigot", which
		// lower-cased contains "spigot". A string without "-" has one segment and yields false.
		String[] splitVersion1 = Version.split("-");
		
		if(splitVersion1.length >= 2 && (splitVersion1[1].toLowerCase().contains("spigot") || splitVersion1[1].toLowerCase().contains("paperspigot"))){
			return true;
		}else{
			return false;
		}
		
		
	}
	
	public void startMetrics(){
		// The Metrics instance is not kept.
		new Metrics(this);
	}
	
	public ArrayList<Integer> getBlockedMats(){
		// A new list is built on each call, so a caller that changes it does not affect other
		// callers.
		ArrayList<Integer> list = new ArrayList<Integer>();
		
		list.add(166);
		list.add(137);
		
		return list;
	}

	private void signUpdater() {
		// Sign locations are reloaded once. The timer then refreshes them every 20 ticks from the
		// first tick for as long as the plug-in runs.
		signMgr.reloadJoinSigns();
		new BukkitRunnable() {
		
			@Override
			public void run() {
				signMgr.refreshJoinSigns();
			}
		}.runTaskTimer(this, 0L, 20L);
	}
	
	/**
	 * Returns the stored wrapper when the player is known. Otherwise it returns a fresh wrapper
	 * that is neither init()-ed nor put in the map, so changes to it are not kept. A null player
	 * also gets a fresh wrapper.
	 */
	public JWPlayer getJWPlayer(Player p){
		if(p == null){
			return new JWPlayer(p);
		}else if(jumpworldPlayers.containsKey(p.getUniqueId())){
			return jumpworldPlayers.get(p.getUniqueId());
		}else{
			return new JWPlayer(p);
		}
	}

	/**
	 * The UUID is resolved through the online player list. An offline UUID yields new
	 * JWPlayer(null).
	 */
	public JWPlayer getJWPlayer(UUID uuid) {
		if(Bukkit.getPlayer(uuid) == null){
			return new JWPlayer(Bukkit.getPlayer(uuid));
		}else if(jumpworldPlayers.containsKey(Bukkit.getPlayer(uuid).getUniqueId())){
			return jumpworldPlayers.get(Bukkit.getPlayer(uuid).getUniqueId());
		}else{
			return new JWPlayer(Bukkit.getPlayer(uuid));
		}
	}

	public int getJWPlayerSize() {
		return jumpworldPlayers.size();
	}

	public void removePlayer(UUID uniqueId) {
		// A HashMap holds at most one entry per key, so this loop removes at most once.
		while(jumpworldPlayers.containsKey(uniqueId)){
			jumpworldPlayers.remove(uniqueId);
		}
	}

	public boolean isInJWPlayers(UUID uniqueId) {
		return jumpworldPlayers.containsKey(uniqueId);
	}

	/**
	 * Only online players are added. The wrapper is init()-ed before it is stored, and any
	 * existing entry for the UUID is replaced.
	 */
	public void addPlayer(UUID uniqueId) {
		if(Bukkit.getPlayer(uniqueId) != null){
			JWPlayer player = new JWPlayer(Bukkit.getPlayer(uniqueId));
			player.init();
			jumpworldPlayers.put(uniqueId, player);
		}
	}
	
	@SuppressWarnings("unchecked")
	public HashMap<UUID,JWPlayer> getJWPlayersCopy(){
		// The clone is shallow: callers get their own map, but the JWPlayer objects are the same
		// ones stored here.
		return (HashMap<UUID, JWPlayer>) jumpworldPlayers.clone();
	}

	public double getTPS() {
		// Rounds the first recentTps entry to two decimals, e.g. 19.987 becomes 19.99.
		return Math.round(MinecraftServer.getServer().recentTps[0] * 100.0 ) / 100.0 ; 
	}
	
	/**
	 * Checks run in this order: TPS floor, pause, fixed throttle, auto throttling off, then
	 * scaling. A TPS below the floor returns 0 even when a fixed throttle is set. For the main
	 * generator at 18.0 TPS, perc is 0.9, so 0.9*1000*1 = 900. For mini WorldEdit at 19.0 TPS,
	 * perc is 0.95, so 0.95*100*1 = 95.
	 */
	public double getBlockPerTick(boolean worldedit){
		
		double tps = getTPS();
		
		if(!worldedit){
			
			
			if(tps < 15.0){
				return 0;
			}
			
			if(pauseMainGenerator){
				return 0;
			}else if(mainGenThrottle != -1){
				return mainGenThrottle;
			}
			
			if(!allowAutoThrottelMainGen){
				return maxBlocksPerTick;
			}
			
			// TPS is rounded to a two-decimal fraction of 20 before scaling.
			double perc = Math.round((tps / 20.0) * 100.0) / 100.0;
			
			
			return  perc * maxBlocksPerTick * mainGenMultiplicator;
			
		}else{
			
			
			if(tps < 10.0){
				return 0;
			}
			
			if(pauseMiniWE){
				return 0;
			}else if(miniWEThrottle != -1){
				return miniWEThrottle;
			}
			
			if(!allowAutoThrottelMiniWe){
				return maxMiniWeBlocksPerTick;
			}
			
			double perc = Math.round((tps / 20.0) * 100.0) / 100.0;
			
			
			return  perc * maxMiniWeBlocksPerTick * miniWEMultiplicator;
			
		}
		
	}
	
	
	/**
	 * Runs off the main thread. It posts the resource id to the SpigotMC general API and reads one
	 * reply line. The plugin.yml version is compared by containment, so an empty spigotVersion
	 * counts as contained and produces no notice.
	 */
	public void getNewVersion(){
		new BukkitRunnable() {
			@Override
			public void run() {
			    String resource = "52483";    
				String spigotVersion="";
				HttpURLConnection con = null;
				try {

			        String urlString = "http://www.spigotmc.org/api/general.php";
			        String data = "key=YOUR_API_KEY&resource=" + resource;
			        con = (HttpURLConnection) new URL(urlString).openConnection();
			        con.setDoOutput(true);
			        con.setRequestMethod("POST");
			        OutputStream out = con.getOutputStream();
			        out.write(data.getBytes("UTF-8"));
			        out.close();
			        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			        // A null reply throws below and ends up in the catch, which logs the failure
			        // and skips both notices.
			        String version = reader.readLine();
			        reader.close();

			        // Replies longer than 20 characters are not used, which leaves spigotVersion
			        // empty.
			        if (version.length() <= 20) {
			        	spigotVersion = version;
			        }

				} catch (Exception ex) {
					getLogger().info("Failed to get Version String...");
					return;
				} finally {
					if(con != null) {
						con.disconnect();
					}
				}
				
				
				// updateNoti gates only the player messages; the console notice below is not
				// gated.
				if(updateNoti){
					if(!getDescription().getVersion().contains(spigotVersion)){
						
						for(Player players : Bukkit.getOnlinePlayers()){
							// Any one of the three permissions is enough to see the notice.
							if(players.hasPermission("Jumpworld.*") || players.hasPermission("Jumpworld.seeUpdate") || players.hasPermission("Jumpworld.Admin")){
								players.sendMessage("§8§m§l=============================================");
								players.sendMessage("");
								players.sendMessage("§7Eine neue Version des §6§lJumpworld-Plugins §r§7von ExampleDev");
								players.sendMessage("§7steht nun zum §6§lDownload §r§7bereit!");
								players.sendMessage("");
								players.sendMessage("");
								players.sendMessage("§7Download:");
								players.sendMessage("§6https://www.spigotmc.org/resources/52483");
								players.sendMessage("");
								players.sendMessage("§aNeue Version: §6§l" + spigotVersion);
								players.sendMessage("");
								players.sendMessage("§8§m§l=============================================");
							}
						}
						
					}
				}
				
				
				
				if(!getDescription().getVersion().contains(spigotVersion)){
					// The console notice is scheduled back onto the server thread 20 ticks later.
					Bukkit.getScheduler().runTaskLater(instance, new Runnable() {
						@Override
						public void run() {
							getLogger().info("Eine neue Version des Example-Jumpworld Plugins ist verfuegbar!");
						}
					}, 20);
				}
			
			}
			
			
		}.runTaskAsynchronously(this);
		
	}
	

	
	
	
	
	public HashMap<String, ArrayList<String>> toSave = new HashMap<String, ArrayList<String>>(); 
	
	public boolean saveInvs = true;
	public boolean saveScoreboard = true;
	
	/**
	 * Jump ids whose worlds onDisable deletes through MapManager.
	 */
	public ArrayList<String> Loaded = new ArrayList<String>();
	
	/**
	 * onDisable clears this map and loading before it takes players out of jump mode.
	 */
	public HashMap<String, JnRMgr> jumpMgr = new HashMap<String, JnRMgr>();
	public HashMap<String, JumpAndRunLoadMgr> loading = new HashMap<String, JumpAndRunLoadMgr>();
	
	public String prefixGreen = "§2│ §aJumpWorld§2»§7 ";
	public String prefixYellow = "§6│ §eJumpWorld§6»§7 ";
	public String prefixRed = "§4│ §cJumpWorld§4»§7 ";
	public String prefixBlue = "§1│ §9JumpWorld§1»§7 ";
	
	public ScoreboardAPI sbapi = new ScoreboardAPI();
	
	public int maxBlockQueueSize = 1000000;
	public int maxRegionSize = 250000;	
	public int maxChronikSize = 15;
	
	/**
	 * Base budget for mini WorldEdit in getBlockPerTick, scaled like maxBlocksPerTick.
	 */
	public int maxMiniWeBlocksPerTick = 100;
	public double maxMiniWeBlocksAirPerTick = 0.1;
	
	public ArrayList<Location> joinSigns = new ArrayList<Location>();
	
	/**
	 * Created with the plug-in object, so it exists before regListener registers it and starts
	 * signUpdater.
	 */
	public SignMgr signMgr = new SignMgr();
	
	Scoreboard oldBoard;
	
	public int autoSaverTimerSecs = 300;
	
	public boolean miniWEEnabled = true;
	public boolean setCMDEnabled = true;
	public boolean wallCMDEnabled = true;
	public boolean hollowCMDEnabled = true;
	public boolean replaceCMDEnabled = true;
	public boolean undoCMDEnabled = true;
	public boolean sizeCMDEnabled = true;
	public boolean setPosCMDEnabled = true;
	public boolean miniWEHelpCMDEnabled = true;
	public boolean expandCMDEnabled = true;
	public boolean countCMDEnabled = true;
	public boolean wandCMDEnabled = true;
	
	public boolean createChronik = true;
	
	public boolean wandEnabled = true;
	public int wandId = 286;

	/**
	 * Holds Player objects, not UUIDs. The bungee branch of onEnable checks membership here so
	 * players already in jump mode are not toggled again.
	 */
	public ArrayList<Player> inJumpWorld = new ArrayList<Player>();


	
}
