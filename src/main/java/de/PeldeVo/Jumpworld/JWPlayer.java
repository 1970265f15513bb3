/*
 * Holds the per-player state for one Bukkit Player. The constructor stores only the Player, so
 * init must run before the UUID, the in-world flag or the LOBBY state are set. The rest of the
 * class is plain get/set storage: team and challenge data, an inventory, armor, level, XP and
 * scoreboard, two selection locations, and a history list of LastAction entries. Getters return
 * the stored references themselves, so when a caller changes a returned list or array, this
 * player's state changes too.
 */
package de.PeldeVo.Jumpworld;

import de.PeldeVo.Jumpworld.methods.FilterSettings;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.TeamMgr;
import de.PeldeVo.Jumpworld.miniWorldedit.LastAction;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public class JWPlayer {
	private Player player;
	private UUID uuid;
	private boolean inJW;
	private PlayerState pState;
	private Location freeze;
	private Location lastPortalLoc;
	private FilterSettings searchFilter;
	/**
	 * Both challenge lists start empty and are never null unless a setter is passed null. The
	 * setters replace the list reference and do not copy it.
	 */
	private ArrayList<UUID> challanged = new ArrayList<UUID>();
	private ArrayList<UUID> challangedBy = new ArrayList<UUID>();
	private TeamMgr teammgr;
	private UUID playerTeam;
	private boolean dontAcceptInvites;
	/**
	 * The fields from playerInv through playerScoreboard are only filled through their setters, so
	 * they stay null or zero until a caller sets them.
	 */
	private ItemStack[] playerInv;
	private ItemStack[] playerArmor;
	private int playerLvl;
	private float playerXP;
	private Scoreboard playerScoreboard;
	private Location Location1;
	private Location Location2;
	/**
	 * Starts empty, and setChronik turns null into a new empty list, so getChronik never returns
	 * null.
	 */
	private ArrayList<LastAction> chronik = new ArrayList<LastAction>();
	private long leaveCoolDown;
	private String playerJumpAndRun;
	
	/**
	 * Only the Player is kept here, so getUuid returns null and getpState returns UNKNOWN until
	 * init is called.
	 */
	public JWPlayer(Player p) {
		this.player = p;
	}
	
	/**
	 * Reads the UUID from the stored Player. Calling init again resets inJW to true and the state
	 * back to LOBBY, overwriting any later state.
	 */
	public void init() {
		this.uuid = player.getUniqueId();
		this.inJW = true;
		this.pState = PlayerState.LOBBY;
	}
	
	public boolean isInJW() {
		return inJW;
	}
	
	public void setInJW(boolean inJW) {
		this.inJW = inJW;
	}
	
	public PlayerState getpState() {
		// Covers both the time before init and an explicit setpState(null), so callers always get
		// a non-null state.
		if(pState == null) {
			return PlayerState.UNKNOWN;
		}
		return pState;
	}
	
	public void setpState(PlayerState pState) {
		this.pState = pState;
	}
	
	public Location getFreeze() {
		return freeze;
	}
	
	public void setFreeze(Location freeze) {
		this.freeze = freeze;
	}
	
	public Location getLastPortalLoc() {
		return lastPortalLoc;
	}
	
	public void setLastPortalLoc(Location lastPortalLoc) {
		this.lastPortalLoc = lastPortalLoc;
	}
	
	public FilterSettings getSearchFilter() {
		return searchFilter;
	}
	
	public void setSearchFilter(FilterSettings searchFilters) {
		this.searchFilter = searchFilters;
	}
	
	public ArrayList<UUID> getChallanged() {
		return challanged;
	}
	
	public void setChallanged(ArrayList<UUID> challanged) {
		this.challanged = challanged;
	}
	
	public ArrayList<UUID> getChallangedBy() {
		return challangedBy;
	}
	
	public void setChallangedBy(ArrayList<UUID> challangedBy) {
		this.challangedBy = challangedBy;
	}
	
	public TeamMgr getTeammgr() {
		return teammgr;
	}
	
	public void setTeammgr(TeamMgr teammgr) {
		this.teammgr = teammgr;
	}
	
	public UUID getPlayerTeam() {
		return playerTeam;
	}
	
	public void setPlayerTeam(UUID playerTeam) {
		this.playerTeam = playerTeam;
	}
	
	public boolean isDontAcceptInvites() {
		return dontAcceptInvites;
	}
	
	public void setDontAcceptInvites(boolean dontAcceptInvites) {
		this.dontAcceptInvites = dontAcceptInvites;
	}
	
	public ItemStack[] getPlayerInv() {
		return playerInv;
	}
	
	public void setPlayerInv(ItemStack[] playerInv) {
		this.playerInv = playerInv;
	}
	
	public ItemStack[] getPlayerArmor() {
		return playerArmor;
	}
	
	public void setPlayerArmor(ItemStack[] playerArmor) {
		this.playerArmor = playerArmor;
	}
	
	public int getPlayerLvl() {
		return playerLvl;
	}
	
	public void setPlayerLvl(int playerLvl) {
		this.playerLvl = playerLvl;
	}
	
	public float getPlayerXP() {
		return playerXP;
	}
	
	public void setPlayerXP(float playerXP) {
		this.playerXP = playerXP;
	}
	
	public Scoreboard getPlayerScoreboard() {
		return playerScoreboard;
	}
	
	public void setPlayerScoreboard(Scoreboard playerScoreboard) {
		this.playerScoreboard = playerScoreboard;
	}
	
	public Location getLocation1() {
		return Location1;
	}
	
	public void setLocation1(Location location1) {
		Location1 = location1;
	}
	
	public Location getLocation2() {
		return Location2;
	}
	
	public void setLocation2(Location location2) {
		Location2 = location2;
	}
	
	public ArrayList<LastAction> getChronik() {
		return chronik;
	}
	
	public void setChronik(ArrayList<LastAction> chronik) {
		// A null argument is replaced with a new empty list instead of being stored, which keeps
		// the chronik field non-null.
		if(chronik == null) {
			this.chronik = new ArrayList<LastAction>();
			return;
		}
		this.chronik = chronik;
	}
	
	public long getLeaveCoolDown() {
		return leaveCoolDown;
	}
	
	public void setLeaveCoolDown(long leaveCoolDown) {
		this.leaveCoolDown = leaveCoolDown;
	}
	
	public String getPlayerJumpAndRun() {
		return playerJumpAndRun;
	}
	
	public void setPlayerJumpAndRun(String playerJumpAndRun) {
		this.playerJumpAndRun = playerJumpAndRun;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	/**
	 * Stays null until init has copied the UUID from the Player.
	 */
	public UUID getUuid() {
		return uuid;
	}

}
