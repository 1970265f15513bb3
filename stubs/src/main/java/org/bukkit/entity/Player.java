// Stand-in for the Bukkit API: an online player (implemented by org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer).
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

/**
 * Declares only a subset of Bukkit's Player methods, so getters such as isFlying or getHealth are
 * reached only through CraftPlayer.
 */
public interface Player extends HumanEntity, OfflinePlayer {
	String getDisplayName();

	ItemStack getItemInHand();

	void setAllowFlight(boolean flight);

	void setFlying(boolean value);

	void setHealth(double health);

	void setMaxHealth(double health);

	void setFoodLevel(int value);

	float getExp();

	void setExp(float exp);

	int getLevel();

	void setLevel(int level);

	void setNoDamageTicks(int ticks);

	void updateInventory();

	Collection<PotionEffect> getActivePotionEffects();

	boolean addPotionEffect(PotionEffect effect);

	void removePotionEffect(PotionEffectType type);

	Scoreboard getScoreboard();

	void setScoreboard(Scoreboard scoreboard);

	void playSound(Location location, Sound sound, float volume, float pitch);

	boolean canSee(Player player);

	void sendPluginMessage(Plugin source, String channel, byte[] message);
}
