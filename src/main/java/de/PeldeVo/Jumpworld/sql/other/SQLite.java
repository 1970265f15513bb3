package de.PeldeVo.Jumpworld.sql.other;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.sql.Database;

import java.io.File;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Opens plugins/JumpWorld/JumpWorld.db and makes the missing tables. The rating and average
 * columns of Jumps are added by Main.addColumn on every start.
 */
public class SQLite extends Database {
	
	public SQLite(Main instance) {
		super(instance);
	}
	
	public void load() {
		// The relative path resolves against the server's working directory, not the plugin jar.
		File folder = new File("plugins/JumpWorld/");
		folder.mkdirs();
		try {
			// Loading the driver class registers it with DriverManager before the URL is opened.
			Class.forName("org.sqlite.JDBC");
			connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "JumpWorld.db").getPath());
		} catch (ClassNotFoundException | SQLException ex) {
			// On failure the connection stays unset and no table is created, so later queries have
			// nothing to run on.
			plugin.getLogger().log(Level.SEVERE, Errors.noSQLConnection(), ex);
			return;
		}
		update("CREATE TABLE IF NOT EXISTS Users (UUID VARCHAR(36) NOT NULL PRIMARY KEY, Name VARCHAR(16), PlayedJumpAndRuns LONGTEXT, FinishedJumpAndRuns LONGTEXT, Ratings LONGTEXT, PlayDatas LONGTEXT)");
		update("CREATE TABLE IF NOT EXISTS Jumps (ID VARCHAR(16) NOT NULL PRIMARY KEY, Name VARCHAR(64), Creator VARCHAR(36), Base VARCHAR(64), Data LONGTEXT, Start VARCHAR(64), Goal VARCHAR(64), Item VARCHAR(16), Public INT DEFAULT 0, PublishTime BIGINT, WalkedThrough INT DEFAULT 0, Played INT DEFAULT 0, Finished INT DEFAULT 0)");
		// One row holding the next free jump'n'run number (see getAcID/updateID).
		update("CREATE TABLE IF NOT EXISTS IDs (AcID INT)");
		// Seeds the counter with 1 only while the table is empty, so a restart keeps the current
		// value.
		update("INSERT INTO IDs (AcID) SELECT 1 WHERE NOT EXISTS (SELECT AcID FROM IDs)");
	}
	
}
