/*
 * Keeps each player's jump-and-run records in one table row keyed by the player's UUID string,
 * with a Name column and four text columns that hold comma-terminated lists. Registration and name
 * changes run as asynchronous scheduler tasks. Rating, played-list and play-data writes run as
 * main-thread tasks that read the current column text, edit it in memory and write the whole
 * string back. Readers return "" when no row exists or an SQLException is caught. The static
 * plugin field is set only by the constructor and is used for scheduling and error reporting, so
 * an instance must exist before any static method schedules work.
 */
package de.PeldeVo.Jumpworld.sql;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.sql.other.Error;
import de.PeldeVo.Jumpworld.sql.other.Errors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class User_Database {
	
	/**
	 * Concatenated into every statement, while all player values are bound as parameters.
	 */
	static String table = "Users";
	/**
	 * Shared by all static methods; it stays null until the constructor runs.
	 */
	private static Main plugin;
	public User_Database(Main instance) {
		User_Database.plugin = instance;
	}
	
	/**
	 * Closes the statement first, then the result set, and passes any SQLException to Error.close
	 * with the plugin.
	 */
	public static void close(PreparedStatement ps,ResultSet rs){
		try {
			if (ps != null)
				ps.close();
			if (rs != null)
				rs.close();
		} catch (SQLException ex) {
			Error.close(plugin, ex);
		}
	}
	
	public static void close(PreparedStatement ps){
		try {
			if (ps != null)
				ps.close();
		} catch (SQLException ex) {
			Error.close(plugin, ex);
		}
	}
	/**
	 * An existing row only gets its name refreshed, which schedules a second task. A new row gets
	 * the four list columns as "", so later appends in this class start from an empty list.
	 */
	public static void registerUser(final Player p){
		new BukkitRunnable() {
			
			public void run() {
				Connection conn = null;
				PreparedStatement ps = null;
				// The existence check and the insert are separate statements.
				if(isPlayerRegistered(p.getUniqueId())){
					updateUserName(p.getUniqueId(), p.getName());
					return;
				}
				
				conn = Database.getSQLConnection();
				try{
					ps = conn.prepareStatement("INSERT INTO " + table + " (UUID,Name,PlayedJumpAndRuns,FinishedJumpAndRuns,Ratings,PlayDatas) VALUES (?,?,?,?,?,?)");
					ps.setString(1, p.getUniqueId().toString());
					ps.setString(2, p.getName());
					ps.setString(3, "");
					ps.setString(4, "");
					ps.setString(5, "");
					ps.setString(6, "");
					ps.executeUpdate();
					close(ps);
				}catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.runTaskAsynchronously(plugin);
	}
	
	/**
	 * Returns whether at least one row has this UUID; on SQLException it logs at SEVERE and
	 * returns false.
	 */
	public static boolean isPlayerRegistered(UUID uuid) {

		PreparedStatement ps = null;

		try {
			ps = Database.getSQLConnection().prepareStatement("SELECT UUID FROM " + table
					+ " WHERE UUID = ?");
			ps.setString(1, uuid.toString());

			ResultSet rs = ps.executeQuery();
			boolean data = rs.next();
			close(ps, rs);
			return data;

		} catch (SQLException ex) {
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		return false;
	}
	
	/**
	 * Same as the UUID check but matches the Name column, using the database's own string
	 * comparison.
	 */
	public static boolean isPlayerRegistered(String name) {

		PreparedStatement ps = null;

		try {
			ps = Database.getSQLConnection().prepareStatement("SELECT Name FROM " + table
					+ " WHERE Name = ?");
			ps.setString(1, name);

			ResultSet rs = ps.executeQuery();
			boolean data = rs.next();
			close(ps, rs);
			return data;

		} catch (SQLException ex) {
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		return false;
	}
	
	/**
	 * With no row and the player online, it calls registerUser. That schedules another task, which
	 * inserts the player's current name rather than the username passed here.
	 */
	public static void updateUserName(final UUID uuid, final String username){
		new BukkitRunnable(){

			public void run() {
				Connection conn = null;
				PreparedStatement ps = null;
				if(isPlayerRegistered(uuid)){
				
					try {
						conn = Database.getSQLConnection();
						ps = conn.prepareStatement("UPDATE " + table + " SET Name = ? WHERE UUID = ?");
						// JDBC parameters may be bound in any order; index 1 is Name and index 2
						// is the WHERE UUID.
						ps.setString(2, uuid.toString());
						ps.setString(1, username);
						ps.executeUpdate();
						close(ps);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
				}else {
					if(Bukkit.getPlayer(uuid) != null){
						registerUser(Bukkit.getPlayer(uuid));
					}
				}
				
			}
			
		}.runTaskAsynchronously(plugin);
	}
	
	// Ratings are stored as comma-separated entries of the form "ID creativity jumps appearance"
	public static String getRatingsJnR(final UUID uuid,final String ID){
		// Returns the three scores of the first matching entry, each followed by a space. Example:
		// Ratings "j1 4 5 3,j2 2 2 2," with ID "j1" gives "4 5 3 ".
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = Database.getSQLConnection();
			ps = conn.prepareStatement("SELECT Ratings FROM " + table + " WHERE UUID = ?");
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				String data = rs.getString("Ratings");
				close(ps, rs);
				boolean contains = false;
				// An entry matches by its ID field; the later loop returns the first such entry with
				// four fields.
				for(String str : data.split(",")){
					// The trailing space in the prefix keeps ID "j1" from matching an entry "j10
					// ...".
					if(str.startsWith(ID + " ")){
						contains = true;
					}
				}
				if(contains){
					for(String str : data.split(",")){
						if(str.startsWith(ID + " ") && str.split(" ").length == 4){
							StringBuilder builder = new StringBuilder();
							builder.append(str.split(" ")[1]+" ");
							builder.append(str.split(" ")[2]+" ");
							builder.append(str.split(" ")[3]+" ");
							return builder.toString();
						}
					}
					// An entry with the ID but not exactly four space-separated fields yields "".
					return "";
				}else {
					return "";
				}
			}else {
				close(ps, rs);
				return "";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns the Ratings text as stored. JDBC getString gives null for an SQL NULL column, so
	 * callers check for null as well as "".
	 */
	public static String getRatingsJnRRaw(final UUID uuid){
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = Database.getSQLConnection();
			ps = conn.prepareStatement("SELECT Ratings FROM " + table + " WHERE UUID = ?");
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				String data = rs.getString("Ratings");
				close(ps, rs);
				return data;
			}else {
				close(ps, rs);
				return "";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * The new value is built from the text read inside this task and then written with the UPDATE
	 * prepared above.
	 */
	public static void setRating(final UUID uuid, final String ID, final int creativity, final int jumps, final int appearance){
		new BukkitRunnable() {
			
			public void run() {
				Connection conn = null;
				PreparedStatement ps = null;
				try {
					conn = Database.getSQLConnection();
					ps = conn.prepareStatement("UPDATE " + table + " SET Ratings = ? WHERE UUID = ?");
					ps.setString(2, uuid.toString());
					// The read and the later UPDATE are not atomic, so this runs on the main thread:
					// two updates for the same player then follow each other and none is lost.
					String data = getRatingsJnRRaw(uuid);
					StringBuilder finalData = new StringBuilder();
					boolean contains = false;
					// A null or empty column means no entry can match, so the else branch starts a
					// new list.
					if(data != null && !data.equalsIgnoreCase("")){
						for(String str : data.split(",")){
							if(str.startsWith(ID + " ")){
								contains = true;
							}
						}
					}
					if(contains){
						String[] dataS = data.split(",");
						for(int i = 0;i<dataS.length;i++){
							// Only the first four-field entry with the ID is replaced, and its ID
							// field is kept. Example: "j1 4 5 3,j2 2 2 2," with j2 and 1,1,1
							// splits into two entries, since split drops the trailing empty piece,
							// and rebuilds as "j1 4 5 3,j2 1 1 1,".
							if(dataS[i].startsWith(ID + " ") && dataS[i].split(" ").length == 4){
								StringBuilder builder = new StringBuilder();
								builder.append(dataS[i].split(" ")[0]);
								builder.append(" "+creativity);
								builder.append(" "+jumps);
								builder.append(" "+appearance);
								dataS[i] = builder.toString();
								break;
							}
						}
						// Adds a comma after every entry, which restores the trailing comma the
						// format keeps.
						for(int i = 0;i<dataS.length;i++){
							finalData.append(dataS[i]+",");
						}
					}else{
						// Appends straight after the existing text, which is correct because every
						// list written here ends in a comma. Example: "j1 4 5 3," plus j2 1 1 1
						// gives "j1 4 5 3,j2 1 1 1,".
						if(data != null && !data.equalsIgnoreCase("")){
							finalData.append(data);
							finalData.append(ID+" ");
							finalData.append(creativity+" ");
							finalData.append(jumps+" ");
							finalData.append(appearance+",");
						}else{
							finalData.append(ID+" ");
							finalData.append(creativity+" ");
							finalData.append(jumps+" ");
							finalData.append(appearance+",");
						}
					}
					ps.setString(1, finalData.toString());
					ps.executeUpdate();
					close(ps);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
		}.runTask(plugin);
	}
	
	/**
	 * Appends the ID to FinishedJumpAndRuns when finished is true, otherwise to PlayedJumpAndRuns.
	 * An ID already in that column leaves it unchanged. Example: "j1," plus j2 gives "j1,j2,".
	 */
	public static void addJumpToList(final UUID uuid,final String ID,final boolean finished){
		new BukkitRunnable(){

			public void run() {
				Connection conn = null;
				PreparedStatement ps = null;
				try {
					conn = Database.getSQLConnection();
					if(!isJnRPlayed(uuid, ID, finished)){
						if(!finished){
							StringBuilder data = new StringBuilder();
							// Reading with the same flag ensures the appended text comes from the
							// column being updated.
							data.append(getPlayedJnRsRaw(uuid, finished));
							data.append(ID+",");
							
							ps = conn.prepareStatement("UPDATE " + table + " SET PlayedJumpAndRuns = ? WHERE UUID = ?");
							ps.setString(1, data.toString());
						}else{
							StringBuilder data = new StringBuilder();
							data.append(getPlayedJnRsRaw(uuid, finished));
							data.append(ID+",");
							ps = conn.prepareStatement("UPDATE " + table + " SET FinishedJumpAndRuns = ? WHERE UUID = ?");
							ps.setString(1, data.toString());
						}
						ps.setString(2, uuid.toString());
						ps.executeUpdate();
						close(ps);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
			}
		}.runTask(plugin);
	}
	
	/**
	 * The flag picks both the selected column and the column read from the result set, so the two
	 * must stay paired.
	 */
	public static String getPlayedJnRsRaw(final UUID uuid,final boolean finished){
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = Database.getSQLConnection();
			if(finished){
				ps = conn.prepareStatement("SELECT FinishedJumpAndRuns FROM " + table + " WHERE UUID = ?");
			}else{
				ps = conn.prepareStatement("SELECT PlayedJumpAndRuns FROM " + table + " WHERE UUID = ?");
			}
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				if(finished){
					String data = rs.getString("FinishedJumpAndRuns");
					close(ps, rs);
					return data;
				}else{
					String data = rs.getString("PlayedJumpAndRuns");
					close(ps, rs);
					return data;
				}
			}else {
				close(ps, rs);
				return "";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Matches whole entries without regard to case, unlike the prefix match used for ratings and
	 * play data. An empty column splits to a single "" and so matches only an empty ID.
	 */
	public static boolean isJnRPlayed(final UUID uuid,final String ID,final boolean finished){
		for(String str : getPlayedJnRsRaw(uuid, finished).split(",")){
			if(str.equalsIgnoreCase(ID))
				return true;
		}
		return false;
	}
	
	/**
	 * Uses the same read-edit-write steps as setRating on PlayDatas, whose entries have the form
	 * "ID lastPlayed time fails".
	 */
	public static void setJumpData(final UUID uuid, final String ID, final long lastPlayed, final int time, final int fails){
		new BukkitRunnable(){

			public void run() {
				Connection conn = null;
				PreparedStatement ps = null;
				try {
					conn = Database.getSQLConnection();
					ps = conn.prepareStatement("UPDATE " + table + " SET PlayDatas = ? WHERE UUID = ?");
					ps.setString(2, uuid.toString());
					String data = getPlayDatasRaw(uuid);
					StringBuilder finalData = new StringBuilder();
					boolean contains = false;
					if(data != null && !data.equalsIgnoreCase("")){
						for(String str : data.split(",")){
							if(str.startsWith(ID + " ")){
								contains = true;
							}
						}
					}
					if(contains){
						String[] dataS = data.split(",");
						for(int i = 0;i<dataS.length;i++){
							// An entry replaced here keeps its ID and gets the three new values,
							// so its position in the list stays the same.
							if(dataS[i].startsWith(ID + " ") && dataS[i].split(" ").length == 4){
								StringBuilder builder = new StringBuilder();
								builder.append(dataS[i].split(" ")[0]);
								builder.append(" "+lastPlayed);
								builder.append(" "+time);
								builder.append(" "+fails);
								dataS[i] = builder.toString();
								break;
							}
						}
						for(int i = 0;i<dataS.length;i++){
							finalData.append(dataS[i]+",");
						}
					}else{
						// Uses equals where setRating uses equalsIgnoreCase, which gives the same
						// result when compared with "".
						if(data != null && !data.equals("")){
							finalData.append(data);
							finalData.append(ID+" ");
							finalData.append(lastPlayed+" ");
							finalData.append(time+" ");
							finalData.append(fails+",");
						}else{
							finalData.append(ID+" ");
							finalData.append(lastPlayed+" ");
							finalData.append(time+" ");
							finalData.append(fails+",");
						}
					}
					ps.setString(1, finalData.toString());
					ps.executeUpdate();
					close(ps);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}.runTask(plugin);
	}
	
	/**
	 * Returns the PlayDatas text as stored, which can be null, as the null checks in setJumpData
	 * allow.
	 */
	public static String getPlayDatasRaw(final UUID uuid){
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = Database.getSQLConnection();
			ps = conn.prepareStatement("SELECT PlayDatas FROM " + table + " WHERE UUID = ?");
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				String data = rs.getString("PlayDatas");
				close(ps, rs);
				return data;
			}else {
				close(ps, rs);
				return "";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Works like getRatingsJnR on PlayDatas but guards against null first. Example: "j1 5000 45
	 * 3," with ID "j1" returns "5000 45 3 ", which is lastPlayed, time and fails.
	 */
	public static String getPlayDatas(final UUID uuid,final String ID){
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = Database.getSQLConnection();
			ps = conn.prepareStatement("SELECT PlayDatas FROM " + table + " WHERE UUID = ?");
			ps.setString(1, uuid.toString());
			ResultSet rs = ps.executeQuery();
			if(rs.next()){
				String data = rs.getString("PlayDatas");
				close(ps, rs);
				boolean contains = false;
				if(data != null && !data.equalsIgnoreCase("")){
					for(String str : data.split(",")){
						if(str.startsWith(ID + " ")){
							contains = true;
						}
					}
				}
				if(contains){
					for(String str : data.split(",")){
						if(str.startsWith(ID + " ") && str.split(" ").length == 4){
							StringBuilder builder = new StringBuilder();
							builder.append(str.split(" ")[1]+" ");
							builder.append(str.split(" ")[2]+" ");
							builder.append(str.split(" ")[3]+" ");
							return builder.toString();
						}
					}
					return "";
				}else {
					return "";
				}
			}else {
				close(ps, rs);
				return "";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
