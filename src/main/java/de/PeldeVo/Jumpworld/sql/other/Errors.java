/*
 * Supplies fixed German log texts for three failures: running an SQL statement, closing a
 * connection and opening the SQLite database.
 */
package de.PeldeVo.Jumpworld.sql.other;

/**
 * The texts logged when the database fails.
 */
public class Errors {
	
	public static String sqlConnectionExecute(){
		return "Fehler beim Ausfuehren eines SQL-Befehls:";
	}
	
	public static String sqlConnectionClose(){
		return "Fehler beim Schliessen einer SQL-Verbindung:";
	}
	
	public static String noSQLConnection(){
		return "Die SQLite Datenbank konnte nicht geoeffnet werden:";
	}
	
}
