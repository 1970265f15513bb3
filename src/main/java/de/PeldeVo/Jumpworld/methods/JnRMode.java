package de.PeldeVo.Jumpworld.methods;

/**
 * DIESES ENUM DEFINIERT DIE MOEGLICHEN SPIELMODI, IN DENEN EIN JUMPANDRUN
 * SEIN KANN
 */
public enum JnRMode
{

	/**
	 * These are the modes a loaded jump and run can have; AutoSaver only saves BUILD.
	 */
	NORMAL,

	WALKTHROUGH,

	/**
	 * DAS JUMPANDRUN IST IM EDITMODUS GELADEN
	 */
	BUILD;
}
