/*
 * Logs a failed SQL connection close at SEVERE, with the shared close message and the exception.
 */
package de.PeldeVo.Jumpworld.sql.other;

import de.PeldeVo.Jumpworld.Main;

import java.sql.SQLException;
import java.util.logging.Level;

public class Error {
	
	public static void close(Main plugin, SQLException ex){
		plugin.getLogger().log(Level.SEVERE, Errors.sqlConnectionClose(), ex);
	}
	
}
