package de.PeldeVo.Jumpworld.methods;

/**
 * DIESES ENUM DEFINIERT DIE POSS. SPIELZUSTAENDE
 */
public enum PlayerState
{
	/**
	 * WALKTHROUG is spelled as it stands; any code matching on it must use that name.
	 */
	LOBBY, LOADJUMP, INJUMP, BUILD, WALKTHROUG, EDIT, TESTMODE, UNKNOWN;
}
