// Stand-in for CraftBukkit's player: the host server's Player, with the state the console shows.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

import standin.CraftingView;
import standin.StandInInventory;
import standin.StandInPlayerInventory;
import standin.StandInServer;

/**
 * Keeps a player's state in plain fields, and tick() counts potion effects down. Chat packets sent
 * through the handle's connection reach the console via sendMessage, or fill the last action bar,
 * title and subtitle fields.
 */
public class CraftPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID uuid;
	private final EntityPlayer handle;
	private Location location;
	private StandInPlayerInventory inventory = new StandInPlayerInventory(this);
	private final StandInInventory crafting = new StandInInventory(this, 5, "container.crafting");
	private InventoryView openView;
	private String displayName;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight, flying;
	private double health = 20, maxHealth = 20;
	private int food = 20, level, noDamageTicks;
	private float exp;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private Scoreboard scoreboard;
	private String lastActionBar, lastTitle, lastSubtitle;

	public CraftPlayer(StandInServer server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.displayName = name;
		// offline-mode UUID, as a server without authentication gives
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location.clone();
		this.scoreboard = server.getScoreboardManager().getMainScoreboard();
		this.handle = new EntityPlayer(new PlayerConnection(new PlayerConnection.Receiver() {
			@Override
			public void receive(Packet<?> packet) {
				receivePacket(packet);
			}
		}));
	}

	/** Takes over what a real server keeps in its player data when the player joins again. */
	public void copyStateFrom(CraftPlayer old) {
		location = old.location.clone();
		inventory.setContents(old.inventory.getContents());
		inventory.setArmorContents(old.inventory.getArmorContents());
		inventory.setHeldItemSlot(old.inventory.getHeldItemSlot());
		gameMode = old.gameMode;
		allowFlight = old.allowFlight;
		flying = old.flying;
		health = old.health;
		maxHealth = old.maxHealth;
		food = old.food;
		level = old.level;
		exp = old.exp;
		effects.putAll(old.effects);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	private void receivePacket(Packet<?> packet) {
		if (packet instanceof PacketPlayOutChat) {
			PacketPlayOutChat chat = (PacketPlayOutChat) packet;
			String text = chat.getComponent() == null ? "" : chat.getComponent().getText();
			if (chat.getType() == 2) {
				lastActionBar = text;
			} else {
				sendMessage(text);
			}
		} else if (packet instanceof PacketPlayOutTitle) {
			PacketPlayOutTitle title = (PacketPlayOutTitle) packet;
			switch (title.getAction()) {
			case TITLE:
				lastTitle = title.getText() == null ? "" : title.getText().getText();
				break;
			case SUBTITLE:
				lastSubtitle = title.getText() == null ? "" : title.getText().getText();
				break;
			case CLEAR:
			case RESET:
				lastTitle = null;
				lastSubtitle = null;
				break;
			default:
				break;
			}
		}
	}

	public String getLastActionBar() {
		return lastActionBar;
	}

	public String getLastTitle() {
		return lastTitle;
	}

	public String getLastSubtitle() {
		return lastSubtitle;
	}

	/** One server tick: potion effects run down. */
	public void tick() {
		for (PotionEffect e : new ArrayList<PotionEffect>(effects.values())) {
			if (e.getDuration() <= 1) {
				effects.remove(e.getType());
			} else {
				effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier(), e.isAmbient(), e.hasParticles()));
			}
		}
	}

	// CommandSender

	@Override
	public void sendMessage(String message) {
		if (message == null) {
			return;
		}
		for (String line : message.split("\n", -1)) {
			server.print("[" + name + "] " + line);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String node) {
		return server.hasPermission(name, node);
	}

	public boolean isOp() {
		return server.isOp(name);
	}

	// Entity

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	/**
	 * Always returns true and fires no PlayerTeleportEvent, unlike CraftBukkit, whose teleport
	 * fires that event and returns false when it is cancelled.
	 */
	@Override
	public boolean teleport(Location to) {
		location = to.clone();
		return true;
	}

	/** Standing on a non-air block. */
	@Override
	public boolean isOnGround() {
		return location.getWorld().getBlockAt(location.getBlockX(), (int) Math.floor(location.getY() - 0.01), location.getBlockZ()).getTypeId() != 0;
	}

	@Override
	public void remove() {
	}

	// HumanEntity

	@Override
	public StandInPlayerInventory getInventory() {
		return inventory;
	}

	/** The open inventory, or the crafting view when none is open. */
	@Override
	public InventoryView getOpenInventory() {
		return openView != null ? openView : new CraftingView(crafting, inventory, this);
	}

	public boolean hasOpenInventory() {
		return openView != null;
	}

	@Override
	public InventoryView openInventory(Inventory inv) {
		if (openView != null) {
			closeInventory();
		}
		InventoryView view = new InventoryView(inv, inventory, this);
		InventoryOpenEvent event = new InventoryOpenEvent(view);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return null;
		}
		openView = view;
		return view;
	}

	@Override
	public void closeInventory() {
		if (openView == null) {
			return;
		}
		InventoryView view = openView;
		server.getPluginManager().callEvent(new InventoryCloseEvent(view));
		if (openView == view) {
			openView = null;
		}
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	/** Creative allows flight; survival and adventure take it away. */
	@Override
	public void setGameMode(GameMode mode) {
		// Fires no PlayerGameModeChangeEvent and leaves flying off in spectator, unlike
		// CraftBukkit, which fires that cancellable event and makes a spectator fly.
		gameMode = mode;
		if (mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR) {
			allowFlight = true;
		} else {
			allowFlight = false;
			flying = false;
		}
	}

	// Player

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	@Override
	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight) {
			flying = false;
		}
	}

	public boolean isFlying() {
		return flying;
	}

	@Override
	public void setFlying(boolean value) {
		if (value && !allowFlight) {
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		}
		flying = value;
	}

	public double getHealth() {
		return health;
	}

	@Override
	public void setHealth(double h) {
		// Zero is stored as it is, while CraftBukkit also kills the player when health is set to
		// 0.
		if (h < 0 || h > maxHealth) {
			throw new IllegalArgumentException("Health must be between 0 and " + maxHealth);
		}
		health = h;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	@Override
	public void setMaxHealth(double h) {
		// Takes any value, unlike CraftBukkit, which rejects a maximum of zero or less.
		maxHealth = h;
		if (health > h) {
			health = h;
		}
	}

	public int getFoodLevel() {
		return food;
	}

	@Override
	public void setFoodLevel(int value) {
		food = value;
	}

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void setNoDamageTicks(int ticks) {
		// The value is stored but nothing here reads it, so unlike the server it gives no immunity
		// to damage.
		noDamageTicks = ticks;
	}

	/**
	 * Does nothing, while CraftBukkit resends the inventory contents to the client.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}

	/** Refused (false) while an effect of that type is active. */
	@Override
	public boolean addPotionEffect(PotionEffect effect) {
		if (effects.containsKey(effect.getType())) {
			return false;
		}
		effects.put(effect.getType(), effect);
		return true;
	}

	@Override
	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	@Override
	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		if (scoreboard == null) {
			throw new IllegalArgumentException("Scoreboard cannot be null");
		}
		this.scoreboard = scoreboard;
	}

	/**
	 * Does nothing, unlike CraftBukkit, which sends the sound to the client.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	@Override
	/** The stand-in hides no one. */
	public boolean canSee(Player player) {
		return true;
	}

	@Override
	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		server.sendPluginMessage(this, source, channel, message);
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + name + "}";
	}
}
