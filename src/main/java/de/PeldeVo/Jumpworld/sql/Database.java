package de.PeldeVo.Jumpworld.sql;

import static de.PeldeVo.Jumpworld.sql.User_Database.close;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.FilterSettings;
import de.PeldeVo.Jumpworld.methods.manager.Portals;
import de.PeldeVo.Jumpworld.sql.other.Errors;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Holds the one connection (opened by SQLite.load) and the queries on the Jumps table.
 */
public abstract class Database {
	
	/**
	 * Table and column names are pasted into the SQL text, since they cannot be bound as
	 * parameters.
	 */
	static String table = "Jumps";
	protected static Main plugin;
	/**
	 * Shared by all static methods; null until load has set it.
	 */
	protected static Connection connection;
	
	public Database(Main instance) {
		Database.plugin = instance;
	}
	
	public abstract void load();
	
	public static Connection getSQLConnection() {
		return connection;
	}
	
	/**
	 * Runs the query with the values as parameters: the first column of the first row, or null
	 * when there is none.
	 */
	private static String query(String sql, Object... values){
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getSQLConnection().prepareStatement(sql);
			for(int i = 0; i < values.length; i++){
				// JDBC parameters count from 1.
				ps.setObject(i + 1, values[i]);
			}
			rs = ps.executeQuery();
			if(rs.next()){
				String data = rs.getString(1);
				close(ps, rs);
				return data;
			}
		} catch (SQLException ex) {
			// A failed query logs and returns null, the same as no row.
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		close(ps, rs);
		return null;
	}
	
	/**
	 * Runs the statement with the values as parameters.
	 */
	protected static void update(String sql, Object... values){
		PreparedStatement ps = null;
		try {
			ps = getSQLConnection().prepareStatement(sql);
			for(int i = 0; i < values.length; i++){
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		} catch (SQLException ex) {
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		close(ps);
	}
	
	/**
	 * Reads one column of the jump'n'run's row; null when there is no row.
	 */
	private static String getString(String ID, String column){
		// column goes into the SQL text; every caller in this class passes a fixed column name.
		return query("SELECT " + column + " FROM " + table + " WHERE ID = ?", ID);
	}
	
	private static void setValue(String ID, String column, Object value){
		update("UPDATE " + table + " SET " + column + " = ? WHERE ID = ?", value, ID);
	}
	
	private static String orEmpty(String data){
		return data == null ? "" : data;
	}
	
	public static boolean isJumpRegistered(String ID){
		return getString(ID, "ID") != null;
	}
	
	public static boolean isPublic(String ID){
		// Public is stored as 0 or 1; a missing row reads as not public.
		return "1".equals(getString(ID, "Public"));
	}
	
	/**
	 * Publishing also records the publish time in ms, which the search shows and sorts by.
	 */
	public static void setPublic(String ID, boolean isPublic){
		setValue(ID, "Public", isPublic ? 1 : 0);
		if(isPublic){
			// Unpublishing keeps the old PublishTime.
			setValue(ID, "PublishTime", System.currentTimeMillis());
		}
	}
	
	public static boolean isWalkedThrough(String ID){
		return "1".equals(getString(ID, "WalkedThrough"));
	}
	
	public static void setWalkedThrough(String ID, boolean walkedThrough){
		setValue(ID, "WalkedThrough", walkedThrough ? 1 : 0);
	}
	
	public static String getName(String ID){
		return orEmpty(getString(ID, "Name"));
	}
	
	public static void setName(String ID, String name){
		setValue(ID, "Name", name);
	}
	
	/**
	 * The creator's current name from the Users table; "" when unknown.
	 */
	public static String getCreatorName(String ID){
		// The inner join gives no row when the creator has no user row, so the result is "".
		return orEmpty(query("SELECT u.Name FROM " + table + " j JOIN " + User_Database.table + " u ON u.UUID = j.Creator WHERE j.ID = ?", ID));
	}
	
	public static String getBase(String ID){
		return orEmpty(getString(ID, "Base"));
	}
	
	public static String getData(String ID){
		return orEmpty(getString(ID, "Data"));
	}
	
	/**
	 * The display item as "typeId[:data]"; unset it is the default 160:15.
	 */
	public static String getItemID(String ID){
		String item = getString(ID, "Item");
		if(item == null || item.equals("")){
			return "160:15";
		}
		return item;
	}
	
	public static void setItemID(String ID, String item){
		setValue(ID, "Item", item);
	}
	
	/**
	 * Start is "x y z yaw pitch", Goal is "x y z".
	 */
	public static String getSpecialLocs(String ID, String type){
		if(type.equalsIgnoreCase("Start")){
			return orEmpty(getString(ID, "Start"));
		}
		return orEmpty(getString(ID, "Goal"));
	}
	
	public static void setLoc(String ID, String loc, String type){
		if(type.equalsIgnoreCase("Start")){
			setValue(ID, "Start", loc);
		}else{
			setValue(ID, "Goal", loc);
		}
	}
	
	/**
	 * Stores the block list and writes the portals to plugins/JumpWorld/JnRs/<ID>.yml as
	 * Portal.<colour>.Loc1|Loc2.X|Y|Z; an end that is not set is left out.
	 */
	public static void setJump(String ID, String data, ArrayList<Portals> portal){
		setValue(ID, "Data", data);
		File file = new File("plugins/JumpWorld/JnRs/" + ID + ".yml");
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		// Old portals are cleared first, so one no longer in the list does not stay in the file.
		cfg.set("Portal", null);
		if(portal != null){
			for(Portals p : portal){
				if(p.getPortal1() != null){
					cfg.set("Portal." + p.getColor() + ".Loc1.X", p.getPortal1().getBlockX());
					cfg.set("Portal." + p.getColor() + ".Loc1.Y", p.getPortal1().getBlockY());
					cfg.set("Portal." + p.getColor() + ".Loc1.Z", p.getPortal1().getBlockZ());
				}
				if(p.getPortal2() != null){
					cfg.set("Portal." + p.getColor() + ".Loc2.X", p.getPortal2().getBlockX());
					cfg.set("Portal." + p.getColor() + ".Loc2.Y", p.getPortal2().getBlockY());
					cfg.set("Portal." + p.getColor() + ".Loc2.Z", p.getPortal2().getBlockZ());
				}
			}
		}
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A new jump'n'run starts unpublished, named after its ID, with the base's start, no goal block
	 * yet ("0 0 0") and the default item.
	 */
	public static void addJump(String ID, String data, Player creator, String base){
		YamlConfiguration cfg = Main.instance.getYaml("Welten/" + base + "/WorldSettings");
		// The base's BaseSettings.X/Y/Z with yaw and pitch 0; missing keys read as 0, e.g. "0 0 0
		// 0 0".
		String start = cfg.getInt("BaseSettings.X") + " " + cfg.getInt("BaseSettings.Y") + " " + cfg.getInt("BaseSettings.Z") + " 0 0";
		update("INSERT INTO " + table + " (ID,Name,Creator,Base,Data,Start,Goal,Item,Public,WalkedThrough,Played,Finished) VALUES (?,?,?,?,?,?,?,?,0,0,0,0)",
				ID, ID, creator.getUniqueId().toString(), base, data, start, "0 0 0", "160:15");
	}
	
	public static void deleteJump(String ID){
		update("DELETE FROM " + table + " WHERE ID = ?", ID);
		new File("plugins/JumpWorld/JnRs/" + ID + ".yml").delete();
	}
	
	/**
	 * The player's own jump'n'run that is not published yet (published ones can no longer be
	 * edited, so the player may build a new one); null when there is none.
	 */
	public static String getPlayerJumpAndRun(UUID uuid){
		// If several unpublished rows exist, the first one the database returns is taken.
		return query("SELECT ID FROM " + table + " WHERE Creator = ? AND Public = 0", uuid.toString());
	}
	
	/**
	 * The next free jump'n'run number, kept in the table IDs.
	 */
	public static String getAcID(){
		// Reading and incrementing are separate; updateID must follow to move past the number just
		// used.
		return query("SELECT AcID FROM IDs");
	}
	
	public static void updateID(){
		update("UPDATE IDs SET AcID = AcID + 1");
	}
	
	/**
	 * Type 0 adds the amount to Played, type 1 to Finished.
	 */
	public static void updateJnRStats(String ID, int type, int amount){
		String column = type == 0 ? "Played" : "Finished";
		// COALESCE turns a NULL counter into 0, since NULL + 1 would stay NULL.
		update("UPDATE " + table + " SET " + column + " = COALESCE(" + column + ", 0) + ? WHERE ID = ?", amount, ID);
	}
	
	/**
	 * Folds the value into the running average: type 0 the time in seconds (AvergeTime), type 1
	 * the fails (AvergeFails), each with its count.
	 */
	public static void setAvergeStats(String ID, int type, int value){
		// Passing "" as old always adds a sample, so each call raises the count.
		foldAverage(ID, type == 0 ? "AvergeTime" : "AvergeFails", value, "");
	}
	
	/**
	 * Folds one player's rating into the three category averages and their counts; an old rating
	 * ("c j a ") is replaced without counting the player twice. RatingsAll is the mean of the
	 * three averages.
	 */
	public static void addRating(String ID, int creativity, int jumps, int appearance, String oldRating){
		String[] old = {"", "", ""};
		if(oldRating != null && !oldRating.trim().equals("")){
			// e.g. "4 3 5 " gives {"4", "3", "5"}.
			old = oldRating.trim().split(" ");
		}
		double c = foldAverage(ID, "RatingsCreativity", creativity, old[0]);
		double j = foldAverage(ID, "RatingsJumps", jumps, old[1]);
		double a = foldAverage(ID, "RatingsAppearance", appearance, old[2]);
		setValue(ID, "RatingsAll", (c + j + a) / 3.0);
	}
	
	/**
	 * Reads column and column+"Count", folds the value in (replacing old when it is not empty),
	 * writes both back and returns the new average.
	 */
	private static double foldAverage(String ID, String column, int value, String old){
		double avg = 0;
		int count = 0;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getSQLConnection().prepareStatement("SELECT " + column + ", " + column + "Count FROM " + table + " WHERE ID = ?");
			ps.setString(1, ID);
			rs = ps.executeQuery();
			if(rs.next()){
				// No row, or NULL columns, leave avg and count at 0, so the first value becomes
				// the average.
				avg = rs.getDouble(1);
				count = rs.getInt(2);
			}
		} catch (SQLException ex) {
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		close(ps, rs);
		// An old value with count 0 is treated as new, so the divisor is never 0.
		if(!old.equals("") && count > 0){
			// Replace: average 4.0 over 3 with old 2 and new 5 gives (12 - 2 + 5) / 3 = 5.0, count
			// unchanged.
			avg = (avg * count - Double.parseDouble(old) + value) / count;
		}else{
			// Add: average 4.0 over 3 plus 5 gives (12 + 5) / 4 = 4.25 and count 4.
			avg = (avg * count + value) / (count + 1);
			count++;
		}
		setValue(ID, column, avg);
		setValue(ID, column + "Count", count);
		return avg;
	}
	
	/**
	 * Builds the FROM/WHERE part for the search filter and adds its parameters to params.
	 */
	private static String filterSQL(FilterSettings filter, Player p, ArrayList<Object> params){
		// LEFT JOIN keeps jump'n'runs whose creator has no user row; a name filter on u.Name never
		// matches those.
		StringBuilder sql = new StringBuilder(" FROM " + table + " j LEFT JOIN " + User_Database.table + " u ON u.UUID = j.Creator WHERE j.Public = 1");
		// No jump'n'run of the day is elected yet.
		if(filter.getMainFilter() == 1){
			// AND 0 is false for every row.
			sql.append(" AND 0");
		}
		if(filter.getMainFilter() == 2){
			sql.append(" AND j.Creator = ?");
			params.add(p.getUniqueId().toString());
		}
		int stats = filter.getPlayerStatsFilter();
		if(stats > 0){
			String list = User_Database.getPlayedJnRsRaw(p.getUniqueId(), stats >= 3);
			StringBuilder in = new StringBuilder();
			for(String id : orEmpty(list).split(",")){
				if(!id.equals("")){
					in.append(in.length() == 0 ? "?" : ",?");
					params.add(id);
				}
			}
			// Filters 1 and 3 keep the listed IDs, 2 and 4 exclude them.
			boolean wanted = stats == 1 || stats == 3;
			// An empty IN () is not valid SQL, so an empty list matches nothing when wanted and
			// adds no condition otherwise.
			if(in.length() == 0){
				if(wanted){
					sql.append(" AND 0");
				}
			}else{
				sql.append(wanted ? " AND j.ID IN (" : " AND j.ID NOT IN (").append(in).append(")");
			}
		}
		if(filter.getJnrSpecFilter() == 2 || filter.getJnrSpecFilter() == 3){
			sql.append(" AND j.RatingsAll > 0");
		}
		if(filter.getTimeSpanFilter() > 0){
			sql.append(" AND j.PublishTime >= ?");
			// Days to ms: 7 days is now minus 604800000; the long literal keeps spans over 24 days
			// from overflowing int.
			params.add(System.currentTimeMillis() - filter.getTimeSpanFilter() * 86400000L);
		}
		if(filter.getMinRatingFilter() > 0){
			sql.append(" AND j.RatingsAll >= ?");
			// The filter is in tenths: 35 means at least 3.5.
			params.add(filter.getMinRatingFilter() / 10.0);
		}
		String name = filter.getNameFilter();
		if(name != null){
			if(name.toLowerCase().startsWith("name:")){
				sql.append(" AND u.Name LIKE ?");
				// The prefix is matched ignoring case; "name:abc" searches "%abc%".
				params.add("%" + name.substring(5) + "%");
			}else{
				sql.append(" AND (j.Name LIKE ? OR u.Name LIKE ?)");
				params.add("%" + name + "%");
				params.add("%" + name + "%");
			}
		}
		return sql.toString();
	}
	
	/**
	 * Up to 49 rows of published jump'n'runs, starting offset rows of 8 entries in, in the column
	 * order SearchJnRMgr.openJumpsInv reads; "" where nothing is known.
	 */
	public static ArrayList<String[]> getMaps(int offset, FilterSettings filter, Player p){
		ArrayList<String[]> maps = new ArrayList<String[]>();
		ArrayList<Object> params = new ArrayList<Object>();
		String where = filterSQL(filter, p, params);
		// NULL when never played, so there is no division by zero.
		String ratio = "(CASE WHEN j.Played > 0 THEN j.Finished * 1.0 / j.Played END)";
		String order;
		switch(filter.getJnrSpecFilter()){
		case 1: order = "j.PublishTime ASC"; break;
		case 2: order = "j.RatingsAll DESC, j.PublishTime DESC"; break;
		case 3: order = "j.RatingsAll ASC, j.PublishTime DESC"; break;
		// IS NULL sorts false first, so never-played jump'n'runs come last in both directions.
		case 4: order = ratio + " IS NULL, " + ratio + " ASC, j.PublishTime DESC"; break;
		case 5: order = ratio + " IS NULL, " + ratio + " DESC, j.PublishTime DESC"; break;
		default: order = "j.PublishTime DESC";
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getSQLConnection().prepareStatement("SELECT j.ID, j.Name, u.Name AS CreatorName, j.Item, j.Played, j.Finished, j.PublishTime, j.RatingsAll, j.RatingsCreativity, j.RatingsCreativityCount, j.RatingsJumps, j.RatingsJumpsCount, j.RatingsAppearance, j.RatingsAppearanceCount, j.AvergeTime, j.AvergeFails" + where + " ORDER BY " + order + " LIMIT 49 OFFSET ?");
			// Filter parameters bind first, then the offset, matching the order of the ? marks.
			int i = 1;
			for(Object param : params){
				ps.setObject(i++, param);
			}
			// offset counts rows of 8: offset 2 starts at the 17th match.
			ps.setInt(i, offset * 8);
			rs = ps.executeQuery();
			while(rs.next()){
				String[] row = new String[21];
				row[0] = orEmpty(rs.getString("ID"));
				row[1] = orEmpty(rs.getString("Name"));
				row[2] = orEmpty(rs.getString("CreatorName"));
				String item = rs.getString("Item");
				row[3] = item == null || item.equals("") ? "160:15" : item;
				int played = rs.getInt("Played");
				int finished = rs.getInt("Finished");
				row[4] = "" + played;
				row[5] = "" + finished;
				// Whole percent, e.g. 3 of 8 finished gives 38.
				row[6] = played > 0 ? "" + Math.round(finished * 100.0 / played) : "0";
				row[7] = orEmpty(rs.getString("PublishTime"));
				String[] columns = {"RatingsAll", "RatingsCreativity", "RatingsCreativityCount", "RatingsJumps", "RatingsJumpsCount", "RatingsAppearance", "RatingsAppearanceCount", "AvergeTime", "AvergeFails"};
				for(int c = 0; c < columns.length; c++){
					// 8 + c puts RatingsAll at 8 up to AvergeFails at 16.
					row[8 + c] = orEmpty(rs.getString(columns[c]));
				}
				maps.add(row);
			}
		} catch (SQLException ex) {
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		close(ps, rs);
		// The player's own data, read after the result set is closed.
		for(String[] row : maps){
			String[] data = User_Database.getPlayDatas(p.getUniqueId(), row[0]).split(" ");
			// Only a three-part entry fills 17 to 19; anything else leaves them empty.
			row[17] = data.length == 3 ? data[0] : "";
			row[18] = data.length == 3 ? data[1] : "";
			row[19] = data.length == 3 ? data[2] : "";
			row[20] = "" + User_Database.isJnRPlayed(p.getUniqueId(), row[0], true);
		}
		return maps;
	}
	
	/**
	 * How many published jump'n'runs the filter matches in all.
	 */
	public static int getSize(FilterSettings filter, Player p){
		ArrayList<Object> params = new ArrayList<Object>();
		String where = filterSQL(filter, p, params);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Same WHERE and parameters as getMaps, so the count matches the pages.
			ps = getSQLConnection().prepareStatement("SELECT COUNT(*)" + where);
			int i = 1;
			for(Object param : params){
				ps.setObject(i++, param);
			}
			rs = ps.executeQuery();
			if(rs.next()){
				int size = rs.getInt(1);
				close(ps, rs);
				return size;
			}
		} catch (SQLException ex) {
			plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionExecute(), ex);
		}
		close(ps, rs);
		return 0;
	}
	
}
