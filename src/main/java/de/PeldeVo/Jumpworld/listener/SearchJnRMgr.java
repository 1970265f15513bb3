/*
 * Drives the lobby's two-step Jump'n'Run browser. A right-click with the named firework opens a
 * 45-slot filter menu built from the player's FilterSettings, and a click on one of four start
 * panes runs a database query and fills a 54-slot results page. Clicks in the menu change the
 * FilterSettings object in place and redraw the menu. Clicks on the results page scroll, go back
 * to the menu, or hand the player to a running JnRMgr or a JumpAndRunLoadMgr. Per-player state
 * lives in three UUID-keyed collections, and both inventories are recognised only by their title
 * strings.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.FilterSettings;
import de.PeldeVo.Jumpworld.methods.JnRMode;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;
import de.PeldeVo.Jumpworld.sql.Database;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class SearchJnRMgr implements Listener
{
	
	private Main plugin;
	
	/**
	 * Registering here means that constructing the object is all it takes for its handlers to
	 * start receiving events.
	 */
	public SearchJnRMgr(Main plugin)
	{
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * Players whose next chat message becomes the name filter. The list is synchronized because
	 * onChat reads and edits it from the asynchronous chat event, while the click and quit
	 * handlers edit it on the server thread.
	 */
	List<UUID> filterName = Collections.synchronizedList(new ArrayList<UUID>());
	
	@EventHandler
	public void onInteract(PlayerInteractEvent e)
	{
		// The nested checks require all of the following: an item in hand, membership in the jump
		// world, the LOBBY state, a right-click in the air or on a block, and a firework whose
		// display name matches. Any other interaction passes through untouched.
		if(e.getItem() != null)
		{
			if(plugin.inJumpWorld.contains(e.getPlayer()))
			{
				if(Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.LOBBY)
				{
					if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
					{
						if(e.getItem().getType() == Material.FIREWORK)
						{
							if(e.getItem().hasItemMeta())
							{
								if(e.getItem().getItemMeta().hasDisplayName())
								{
									if(e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Jump'n'Runs suchen"))
									{
										// The event is cancelled so the firework is not used and
										// stays in the hand.
										e.setCancelled(true);
										// An existing filter is reused, so settings made earlier
										// are still there when the menu is reopened. A new
										// FilterSettings is created and stored on the player only
										// the first time.
										if(Main.instance.getJWPlayer(e.getPlayer()).getSearchFilter() != null)
										{
											openSearchMask(e.getPlayer(), Main.instance.getJWPlayer(e.getPlayer()).getSearchFilter());
										}
										else
										{
										FilterSettings settings = new FilterSettings(e.getPlayer());
										Main.instance.getJWPlayer(e.getPlayer()).setSearchFilter(settings);
										openSearchMask(e.getPlayer(), Main.instance.getJWPlayer(e.getPlayer()).getSearchFilter());
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * For each player, the slot-to-ID map of the results page currently shown. openJumpsInv
	 * rebuilds it and the click handler reads it to turn a clicked slot into a Jump'n'Run ID.
	 */
	private HashMap<UUID, HashMap<Integer, String>> jumpNRuns = new HashMap<UUID, HashMap<Integer, String>>();
	/**
	 * For each player, the scroll offset of the results page. It is passed straight to
	 * Database.getMaps, and onClose removes it.
	 */
	private HashMap<UUID, Integer> offset = new HashMap<UUID, Integer>();
	
	public void openSearchMask(Player p, FilterSettings filter)
	{
		// The title, including its trailing colour code, is the only way onClickSearchInv
		// recognises this menu, so the two strings must match.
		Inventory inv = Bukkit.createInventory(null, 45, "Jump'n'Run suchen§a");
		
		ItemStack empty = new ItemBuilder(Material.STAINED_GLASS_PANE, 15, 1, "§a", null).build();
		ItemStack filterAllJnRs = new ItemBuilder(Material.SAPLING, 0, 1, "§6Alle §7Jump'n'Runs", "\n§7Hier findest du alle\n§7Jump'nRuns.").build();
		ItemStack filterJnROfTheDay = new ItemBuilder(Material.GOLD_HELMET, 0, 1, "§6Tagessieger §c(Coming Soon...)", "\n§7Jeden Tag wird ein Jump'n'Run\n§7zum \"Parcour of the Day\"\n§7gekürt. Hier findest du die\n§7bisherigen Gewinner.\n\n§cComing soon...").build();
		ItemStack filterYourJnRs = new ItemBuilder(Material.WORKBENCH, 0, 1, "§6Deine Jump'n'Runs", "\n§7Hier findest du deine\n§7Jump'n'Runs").build();
		ItemStack activated = new ItemBuilder(Material.INK_SACK, 10, 1, "§a§lAktiviert", null).build();
		ItemStack deactivated = new ItemBuilder(Material.INK_SACK, 13, 1, "§c§lDeaktiviert", null).build();
		ItemStack disabled = new ItemBuilder(Material.INK_SACK, 8, 1, "§c§lDeaktiviert", null).build();
		ItemStack newestFirst = new ItemBuilder(Material.INK_SACK, 10, 1, "§a§lNeuste zuerst", null).build();
		ItemStack oldestFirst = new ItemBuilder(Material.INK_SACK, 12, 1, "§b§lÄlteste zuerst", null).build();
		ItemStack playerFilterAllJnRs = new ItemBuilder(Material.STORAGE_MINECART, 0, 1, "§6Alle §7Jump'n'Runs", "\n§7Keine Einschränkung").build();
		ItemStack playerFilterPlayedJnRs = new ItemBuilder(Material.POWERED_MINECART, 0, 1, "§6Gespielte §7Jump'n'Runs", "\n§a§lWenn aktiviert:\n§7Nur bereits von dir\n§7§lgespielte§r§7 Jump'n'Runs\n§7werden angezeigt\n\n§c§lWenn deaktviert:\n§7Nur noch §lnicht §r§7von dir\n§7§lgespielte§r§7 Jump'n'Runs\n§7werden angezeigt.").build();
		ItemStack playerFilterWonJnRs = new ItemBuilder(Material.HOPPER_MINECART, 0, 1, "§6Geschaffte §7Jump'n'Runs", "\n§a§lWenn aktiviert:\n§7Nur bereits von dir\n§7§lgeschaffte§r§7 Jump'n'Runs\n§7werden angezeigt\n\n§c§lWenn deaktviert:\n§7Nur noch §lnicht §r§7von dir\n§7§lgeschaffte§r§7 Jump'n'Runs\n§7werden angezeigt.").build();
		
		// A null name filter is shown as an empty suffix. The empty string is then also the test
		// for whether the sign gets the glint.
		String nameTag = "";
		if(filter.getNameFilter() != null)
		{
			nameTag = filter.getNameFilter();
		}
		ItemStack nameFilter = new ItemBuilder(Material.SIGN, 0, 1, "§7Nach §6Namen §7filtern: §6§l" + nameTag, "\n§7Nur Jump'n'Runs mit bestimmten\n§7Title oder von bestimmtem\n§7Spieler anzeigen.\n\n§cMit einen Rechtsklick setzt du den Namen zurück!\n\n§7Präfix \"name:\" benutzen um nur\n§7nach Spielern zu filtern.\n§7Beispiel \"name:Spieler42\"").build();
		// A hidden enchantment gives the sign a glint only while a name filter is set.
		// HIDE_ENCHANTS keeps the enchantment line out of the tooltip.
		if(!nameTag.equalsIgnoreCase(""))
		{
			nameFilter.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);
			ItemMeta meta = nameFilter.getItemMeta();
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			nameFilter.setItemMeta(meta);
		}
		
		ItemStack sortDate = new ItemBuilder(Material.WATCH, 0, 1, "§7Nach §6Datum §7sortieren", "\n§a§lGrün:\n§7Neuste Jump'n'Runs zuerst.\n\n§b§lBlau:\n§7Älteste Jump'n'Runs zuerst").build();
		ItemStack sortRating = new ItemBuilder(Material.PRISMARINE_SHARD, 0, 1, "§7Nach §6Bewertung §7sortieren", "\n§7Jump'n'Runs mit der §a§lbesten\n§7oder §c§lschlechtesten\n§7Bewertung zuerst.\n\n§7(Nicht bewertete Jump and Runs\n§7werden nicht angezeigt)").build();
		ItemStack sortDifficulty = new ItemBuilder(Material.CLAY_BRICK, 0, 1, "§7Nach §6Schwierigkeit §7sortieren", "\n§7Jump'n'Runs mit der §a§lhöchsten\n§7oder §c§lniedrigsten\n§7Schwierigkeitsstufe zuerst.\n\n§7(Die Schwierigkeit hängt von\n§7der prozentualen Erfolgsquote\n§7ab.)").build();
		
		ItemStack startSearch = new ItemBuilder(Material.STAINED_GLASS_PANE, 5, 1, "§a§lSuche starten", null).build();
		
		String timeSpanS = "§6Keine Begrenzung";
		int timeSpanAmount = 1;
		// Values above 1 show the day count and set the watch's stack size. Exactly 1 shows the
		// singular text with a stack of 1. Zero or less keeps the no-limit label and a stack of 1.
		if(filter.getTimeSpanFilter() > 1)
		{
			timeSpanS = filter.getTimeSpanFilter() + " Tage";
			timeSpanAmount = filter.getTimeSpanFilter();
		}
		if(filter.getTimeSpanFilter() == 1)
		{
			timeSpanS = "Ein Tag";
		}
		ItemStack addDayTimespan = new ItemBuilder(Material.STONE_BUTTON, 0, 1, "§7Zeitspanne: §6" + timeSpanS + " §8| §6▲ §7Länger §6▲", "\n§8Shift-Klick: +10").build();
		ItemStack remDayTimespan = new ItemBuilder(Material.WOOD_BUTTON, 0, 1, "§7Zeitspanne: §6" + timeSpanS + " §8| §6▼ §7Kürzer §6▼", "\n§8Shift-Klick: -10").build();
		// The minimum rating is kept in tenths and divided by 10.0 only for display. For example,
		// a stored 35 is shown as 3.5.
		ItemStack addMinRating = new ItemBuilder(Material.STONE_BUTTON, 0, 1, "§7Minimale Bewertung: §6" + filter.getMinRatingFilter()/10.0 + " §8| §6▲ §7Höher §6▲", "\n§8Shift-Klick: +1.0").build();
		ItemStack remMinRating = new ItemBuilder(Material.WOOD_BUTTON, 0, 1, "§7Minimale Bewertung: §6" + filter.getMinRatingFilter()/10.0 + " §8| §6▼ §7Niedriger §6▼", "\n§8Shift-Klick: -1.0").build();
		
		ItemStack timeSpan = new ItemBuilder(Material.WATCH, 0, timeSpanAmount, "§7Zeitspanne: §6" + timeSpanS, null).build();
		// The watch glints for any time span above 0, including 1.
		if(filter.getTimeSpanFilter() > 0)
		{
			timeSpan.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);
			ItemMeta meta = timeSpan.getItemMeta();
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			timeSpan.setItemMeta(meta);
		}
		ItemStack minRating = new ItemBuilder(Material.PRISMARINE_SHARD, 0, 1, "§7Minimale Bewertung: §6" + filter.getMinRatingFilter()/10.0, null).build();
		if(filter.getMinRatingFilter() > 0)
		{
			minRating.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);
			ItemMeta meta = minRating.getItemMeta();
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			minRating.setItemMeta(meta);
			// The stack size shows the whole part of the rating. For example, 35 gives 35/10 = 3
			// items, while values below 10 keep a stack of 1 because an amount of 0 is never set.
			if(filter.getMinRatingFilter() >= 10)
			{
				minRating.setAmount(filter.getMinRatingFilter()/10);
			}
		}
			
		//filterAllJnRs
		inv.setItem(0, filterAllJnRs);
		// Each filter button has its state pane directly below it, nine slots further on. Main
		// filter values 0, 1 and 2 light up slot 9, 10 or 11, and the other two get the grey pane.
		if(filter.getMainFilter() == 0)
		{
			inv.setItem(9, activated);
		}
		else
		{
			inv.setItem(9, disabled);
		}
		//filterJnROfTheDay
		inv.setItem(1, filterJnROfTheDay);
		if(filter.getMainFilter() == 1)
		{
			inv.setItem(10, activated);
		}
		else
		{
			inv.setItem(10, disabled);
		}
		//filterYourJnRs
		inv.setItem(2, filterYourJnRs);
		if(filter.getMainFilter() == 2)
		{
			inv.setItem(11, activated);
		}
		else
		{
			inv.setItem(11, disabled);
		}
		//playerFilterAllJnRs
		inv.setItem(4, playerFilterAllJnRs);
		if(filter.getPlayerStatsFilter() == 0)
		{
			inv.setItem(13, activated);
		}
		else
		{
			inv.setItem(13, disabled);
		}
		//playerFilterPlayedJnRs
		inv.setItem(5, playerFilterPlayedJnRs);
		// The played and finished buttons each have three looks. The green pane stands for "only
		// played/finished", the pink pane for the inverted meaning (2 or 4), and the grey pane for
		// when another stats value is selected.
		if(filter.getPlayerStatsFilter() == 1)
		{
			inv.setItem(14, activated);
		}
		else if(filter.getPlayerStatsFilter() == 2)
		{
			inv.setItem(14, deactivated);
		}
		else
		{
			inv.setItem(14, disabled);
		}
		//playerFilterWonJnRs
		inv.setItem(6, playerFilterWonJnRs);
		if(filter.getPlayerStatsFilter() == 3)
		{
			inv.setItem(15, activated);
		}
		else if(filter.getPlayerStatsFilter() == 4)
		{
			inv.setItem(15, deactivated);
		}
		else
		{
			inv.setItem(15, disabled);
		}
		//nameFilter
		inv.setItem(8, nameFilter);
		
		//sortDate
		inv.setItem(27, sortDate);
		// The date sort treats 0 as newest first and 1 as oldest first. Rating and difficulty use
		// 2/3 and 4/5 in the same way, so exactly one sort row is lit at a time.
		if(filter.getJnrSpecFilter() == 0)
		{
			inv.setItem(36, newestFirst);
		}
		else if(filter.getJnrSpecFilter() == 1)
		{
			inv.setItem(36, oldestFirst);
		}
		else
		{
			inv.setItem(36, disabled);
		}
		//sortRating
		inv.setItem(28, sortRating);
		if(filter.getJnrSpecFilter() == 2)
		{
			inv.setItem(37, activated);
		}
		else if(filter.getJnrSpecFilter() == 3)
		{
			inv.setItem(37, deactivated);
		}
		else
		{
			inv.setItem(37, disabled);
		}
		//sortDiffic
		inv.setItem(29, sortDifficulty);
		if(filter.getJnrSpecFilter() == 4)
		{
			inv.setItem(38, activated);
		}
		else if(filter.getJnrSpecFilter() == 5)
		{
			inv.setItem(38, deactivated);
		}
		else
		{
			inv.setItem(38, disabled);
		}
		//startSearch
		inv.setItem(31, startSearch);
		// Slots 31, 32, 40 and 41 all hold the start pane, and the click handler treats all four
		// alike.
		inv.setItem(32, startSearch);
		inv.setItem(40, startSearch);
		inv.setItem(41, startSearch);
		//Daytime Limit
		inv.setItem(25, addDayTimespan);
		// The time-span column uses slot 25 for longer, 34 for the current value and 43 for
		// shorter. The rating column next to it uses 26, 35 and 44 in the same way, and the click
		// handler expects these slots.
		inv.setItem(43, remDayTimespan);
		inv.setItem(34, timeSpan);
		//MinRating
		inv.setItem(26, addMinRating);
		inv.setItem(44, remMinRating);
		inv.setItem(35, minRating);
		//empty
		inv.setItem(3, empty);
		// The filler panes cover every slot not used above, so the 45 slots are all filled.
		inv.setItem(7, empty);
		inv.setItem(12, empty);
		inv.setItem(16, empty);
		inv.setItem(17, empty);
		for(int i = 18; i <= 24; i++)
		{
			inv.setItem(i, empty);
		}
		inv.setItem(30, empty);
		inv.setItem(33, empty);
		inv.setItem(39, empty);
		inv.setItem(42, empty);
		
		// Opening a new inventory replaces whatever the player had open, which fires onClose for
		// the old one.
		p.openInventory(inv);
	}
	
	/**
	 * Builds one results page for the given offset. tinv is reused when it already is the 54-slot
	 * results inventory, so scrolling redraws in place without closing it. A null tinv or any
	 * other inventory causes a new one to be created and opened later. Entries are filled into
	 * columns 0 to 7 of each row, and column 8 is kept for the side bar and buttons.
	 */
	public void openJumpsInv(Player p, int offset, Inventory tinv, FilterSettings filter)
	{
		boolean reopen = false;
		//Check if inv is null, size is equal and name is correct
		if(tinv == null)
		{
			tinv = Bukkit.createInventory(null, 54, "Jump and Runs§a");
			reopen = true;
		}
		else if(tinv.getSize() != 54 || !tinv.getTitle().equalsIgnoreCase("Jump and Runs§a"))
		{
			tinv = Bukkit.createInventory(null, 54, "Jump and Runs§a");
			reopen = true;
		}
		
		final boolean freopen = reopen;
		final Inventory inv = tinv;
		
		// Clearing is needed when tinv is reused, because a shorter page would otherwise leave
		// entries from the previous page in place.
		inv.clear();
		
		//Forget the slots of the previous page
		
		while(jumpNRuns.containsKey(p.getUniqueId()))
		{
			// The old slot map is dropped before the refill so no click can reach an ID from the
			// previous page. For a map, the loop ends after one pass.
			jumpNRuns.remove(p.getUniqueId());
		}
		
			ItemStack sideBar = new ItemBuilder(Material.STAINED_GLASS_PANE, 15, 1, "§a", null).build();
			ItemStack scrollDown = new ItemBuilder (Material.STAINED_GLASS_PANE, 0, 1, "§6Runter", "\n\n§8Shift-Klick: 6x Runter").build();
			ItemStack scrollUp = new ItemBuilder (Material.STAINED_GLASS_PANE, 0, 1, "§6Hoch", "\n\n§8Shift-Klick: 6x Hoch").build();
			//Create side bar
			inv.setItem(8, sideBar);
			// Column 8 (slots 8, 17, 26, 35, 44, 53) is the side bar. Slot 8 may later become the
			// up button, slot 26 the result sign and slot 53 the down button.
			inv.setItem(17, sideBar);
			inv.setItem(26, sideBar);
			inv.setItem(35, sideBar);
			inv.setItem(44, sideBar);
			inv.setItem(53, sideBar);
		// The page is filled in a task on the main thread, as it changes the inventory and the
		// slot map that the click handler reads. Opening the inventory is scheduled with runTask.
		new BukkitRunnable()
		{public void run()
		{
			
		//add Jump and Runs from the database
		Long before = System.currentTimeMillis();
		// Each String[] holds one row of at least 21 text fields, as read below. Empty strings
		// mark a missing value.
		ArrayList<String[]> jumps = Database.getMaps(offset, filter, p);
		Long after = System.currentTimeMillis();
		Long dis = after-before;
		new BukkitRunnable()
		{public void run()
			{
				// The result count is a second query, run in its own task, so its sign may
				// appear after the entries. The time shown measures only the getMaps call,
				// converted from ms to s; for example, 250 ms is shown as 0.25.
				ItemStack searchData = new ItemBuilder(Material.SIGN, 0, 1, "§6Anfragedaten:", "§6" + Database.getSize(Main.instance.getJWPlayer(p).getSearchFilter(), p) + " §7Ergebniss(e)\n§7in §6" + dis/1000.0 + "§7 Sekunden").build();
				inv.setItem(26, searchData);
			}
		}.runTask(plugin);
		// The next free slot on the page. It starts at 0 and skips the side-bar column as it goes.
		int slot = 0;
			new BukkitRunnable()
			{
				public void run()
				{
					// The opening is queued before the entries are written, but it runs in a later
					// task, so the player sees the inventory only after this fill has finished.
					if(freopen)
					{
						p.openInventory(inv);
					}
				}
			}.runTask(plugin);
		Iterator<String[]> i = jumps.iterator();
		while(i.hasNext())
		{
			String[] jump = i.next();
			
			// Fields are read by fixed position. Their order must match the row layout returned by
			// Database.getMaps.
			String id = jump[0];
			String name = jump[1];
			String creator = jump[2];
			String item = jump[3];
			String played = jump[4];
			String finished = jump[5];
			String perc = jump[6];
			String timeStamp = jump[7];
			String all = jump[8];
			String creativeR = jump[9];
			String creativeRCount = jump[10];
			String jumpsR = jump[11];
			String jumpsRCount = jump[12];
			String appearanceR = jump[13];
			String appearanceRCount = jump[14];
			String averageTime = jump[15];
			String averageFail = jump[16];
			String lastPlayed = jump[17];
			String lastTime = jump[18];
			String lastFails = jump[19];
			String hasFinished = jump[20];
			
			// The counters stay 0 when a field is empty, so an entry without data shows zeros
			// rather than failing.
			int votes = 0;
			
			DecimalFormat dformat = new DecimalFormat("0.00");
			DecimalFormat d2format = new DecimalFormat("0.0");
			
			double ratingAll = 0;
			double ratingCreative = 0;
			double ratingJumps = 0;
			double ratingAppearance = 0;
			
			double vAverageFails = 0;
			
			long lLastPlayed = 0;
			int iLastFails = 0;
			
			int mins = 0;
			int secs = 0;
			
			int lastMins = 0;
			int lastSecs = 0;
			try
			{
				// The vote count is the largest of the three per-category counts. For example,
				// counts 4, 7 and 5 give 7 votes. It is set only when all three counts are
				// present.
				if(!creativeRCount.equalsIgnoreCase("") && !jumpsRCount.equalsIgnoreCase("") && !appearanceRCount.equalsIgnoreCase(""))
				{
				votes = (int) Math.max(Double.parseDouble(creativeRCount), Math.max(Double.parseDouble(jumpsRCount), Double.parseDouble(appearanceRCount)));
				}
				if(!all.equalsIgnoreCase(""))
				{
				ratingAll = Double.parseDouble(all);
				}
				if(!creativeR.equalsIgnoreCase(""))
				{
				ratingCreative = Double.parseDouble(creativeR);
				}
				if(!jumpsR.equalsIgnoreCase(""))
				{
				ratingJumps = Double.parseDouble(jumpsR);
				}
				if(!appearanceR.equalsIgnoreCase(""))
				{
				ratingAppearance = Double.parseDouble(appearanceR);
				}
				if(!averageTime.equalsIgnoreCase(""))
				{
				secs = (int) Double.parseDouble(averageTime);
				}
				if(!averageFail.equalsIgnoreCase(""))
				{
				vAverageFails = Double.parseDouble(averageFail);
				}
				if(!lastPlayed.equalsIgnoreCase(""))
				{
				lLastPlayed = Long.parseLong(lastPlayed);
				}
				if(!lastTime.equalsIgnoreCase(""))
				{
				lastSecs = Integer.parseInt(lastTime);
				}
				if(!lastFails.equalsIgnoreCase(""))
				{
				iLastFails = Integer.parseInt(lastFails);
				}
			}
			catch(NumberFormatException e)
			{
				// When a parse fails, the fields parsed before it keep their values and the rest
				// stay 0. The entry is still shown.
				e.printStackTrace();
			}
			
			// Splits whole seconds into minutes and seconds. For example, 135 becomes 2 minutes
			// and 15 seconds. The average time is cut to whole seconds first.
			while(secs >= 60)
			{
				mins = mins + 1;
				secs = secs - 60;
			}
			
			while(lastSecs >= 60)
			{
				lastMins = lastMins + 1;
				lastSecs = lastSecs - 60;
			}
			
			// Both parts are padded to two digits, so 2 minutes and 5 seconds become "02:05".
			// Values of 10 and above are used unchanged.
			String sMins = "00";
			String sSecs = "00";
			if(mins < 10)
			{
				sMins = "0" + mins;
			}
			else
			{
				sMins = "" + mins;
			}
			if(secs < 10)
			{
				sSecs = "0" + secs;
			}
			else
			{
				sSecs = "" + secs;
			}
			
			String sLastMins = "00";
			String sLastSecs = "00";
			if(lastMins < 10)
			{
				sLastMins = "0" + lastMins;
			}
			else
			{
				sLastMins = "" + lastMins;
			}
			if(lastSecs < 10)
			{
				sLastSecs = "0" + lastSecs;
			}
			else
			{
				sLastSecs = "" + lastSecs;
			}
			
			// The publish timestamp is parsed outside the try block, so an empty or non-numeric
			// value here throws rather than falling back to 0.
			Date date = new Date(Long.parseLong(timeStamp));
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy '§7um§6' HH:mm '§7Uhr'");
			
			
			//LastPlayedTime
			
			StringBuilder lastPlayedData = new StringBuilder();
			// A value of 0 means the player has no recorded run for this Jump'n'Run. Any positive
			// timestamp adds two lines with the last run's details.
			if(lLastPlayed > 0)
			{
			String symbolColor = "§c";
			// The two symbols are green when the player has finished this Jump'n'Run and red
			// otherwise.
			if(hasFinished.equalsIgnoreCase("true"))
			{
				symbolColor = "§a";
			}
			//whenPlayed
			String lastPlayedString = "";
			// Elapsed time in whole seconds. Under 60 counts as just now, under 3600 is shown in
			// minutes, under 84000 in hours, and anything older as a date. For example, 7300 s
			// gives 7300/3600 = 2 hours.
			long playeddis = System.currentTimeMillis()/1000 - lLastPlayed/1000;
			//DateTime
			if(playeddis < 60)
			{
				//Seconds
				lastPlayedString = "Gerade eben zuletzt gespielt";
			}
			else if(playeddis >= 60 && playeddis < 3600)
			{
				//Minutes
				int x = (int) (playeddis / 60);
				if(x == 1)
				{
					lastPlayedString = "Vor einer Minute zuletzt gespielt";
				}
				else
				{
					lastPlayedString = "Vor " + x + " Minuten zuletzt gespielt";
				}
			}
			else if(playeddis >= 3600 && playeddis < 84000)
			{
				//Hours
				int x = (int) (playeddis / 60 / 60);
				if(x == 1)
				{
					lastPlayedString = "Vor einer Stunde zuletzt gespielt";
				}
				else
				{
					lastPlayedString = "Vor " + x + " Stunden zuletzt gespielt";
				}
			}
			else
			{
				//Date
				SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy '§7um' HH:mm ' Uhr'");				
				// The plural wording is used for counts other than 1, so 2 to 59 minutes or 2 and
				// more hours read as plurals.
				lastPlayedString = "Am " + dFormat.format(lLastPlayed) + " zuletzt gespielt";
			}
			

			lastPlayedData.append("\n§a").append(symbolColor).append("✦ §7").append(lastPlayedString).append("\n").append(symbolColor).append("✦ §7").append(sLastMins).append(":").append(sLastSecs).append(" §8- §7").append(iLastFails).append(" Fails").append("\n§a");
			}
			else
			{
				// Without a last run, three blank colour-coded lines are added in place of those
				// details.
				lastPlayedData.append("\n§a\n§a\n§a");
			}
			
			
			// Each rating is formatted with two decimals, and any comma is turned into a dot so
			// the string can be parsed back. It is then scaled by 100 before being passed to
			// colorByPercent with 500. For example, 3.75 becomes 375 of 500.
			String Lore = "\n§7● von: §6" + creator + "\n§7● ID: §6" + id + "\n§7● Veröffentlicht am §6" + format.format(date)
					+ "\n\n§7● §6" + played + " §7mal Gespielt, davon"
					+ "\n§7● §6" + finished + " §7mal erfolgreich §8(" + perc + "%§8)"
					+ "\n§7● ø-Zeit: §6" + sMins + ":" +sSecs
					+ "\n§7● ø-Fails: §6" + d2format.format(vAverageFails).replaceAll(",", ".")
					+ "\n"
					+ "\n§b§l" + dformat.format(ratingAll).replaceAll(",", ".") + " §r" + plugin.colorByPercent((int)(Double.parseDouble(dformat.format(ratingAll).replaceAll(",", "."))*100), 500, "●●●●●●●●●●●●●●●", "§7§l", "§3§l") + "§r §6§lGesamt §r§8(" + votes + ")"
					+ "\n§b " + dformat.format(ratingCreative).replaceAll(",", ".") + " §r" + plugin.colorByPercent((int)(Double.parseDouble(dformat.format(ratingCreative).replaceAll(",", "."))*100), 500, "●●●●●●●●●●●●●●●", "§7§l", "§3§l") + "§r §6Kreativität"
					+ "\n§b " + dformat.format(ratingJumps).replaceAll(",", ".") + " §r" + plugin.colorByPercent((int)(Double.parseDouble(dformat.format(ratingJumps).replaceAll(",", "."))*100), 500, "●●●●●●●●●●●●●●●", "§7§l", "§3§l") + "§r §6Sprünge"
					+ "\n§b " + dformat.format(ratingAppearance).replaceAll(",", ".") + " §r" + plugin.colorByPercent((int)(Double.parseDouble(dformat.format(ratingAppearance).replaceAll(",", "."))*100), 500, "●●●●●●●●●●●●●●●", "§7§l", "§3§l") + "§r §6Optik"
					+ "\n§a" + lastPlayedData.toString();
					
			
			//build Item
			int itemID = 160;
			// The item text is "id" or "id:sub". "35:4" gives item 35 with sub 4, while "2" gives
			// item 2 with the default sub 15. A text with more than one colon keeps sub 15.
			int subID = 15;
			if(item.contains(":"))
			{
				itemID = Integer.parseInt(item.split(":")[0]);
				if(item.split(":").length == 2)
				{
					subID = Integer.parseInt(item.split(":")[1]);
				}
			}
			else
			{
				itemID = Integer.parseInt(item.split(":")[0]);
			}
			
			ItemStack showItem = new ItemBuilder(itemID, subID, 1, "§6" + name, Lore).build();
			// The slot map is fetched or created, the new slot is added, and the map is stored
			// back. The map holds exactly the slots that show an entry, so a click on any other
			// slot falls through to the scroll checks.
			HashMap<Integer, String> jnrs = new HashMap<Integer, String>();
			if(jumpNRuns.containsKey(p.getUniqueId()))
			{
				jnrs = jumpNRuns.get(p.getUniqueId());
			}
			jnrs.put(slot, id);
			while(jumpNRuns.containsKey(p.getUniqueId()))
			{
				jumpNRuns.remove(p.getUniqueId());
			}
			jumpNRuns.put(p.getUniqueId(), jnrs);
			inv.setItem(slot, showItem);
			slot++;
			// Each check skips one side-bar slot. For example, after slot 7 the counter goes to 8
			// and is moved on to 9, so entries never land in column 8.
			if(slot == 8)
			{
				slot++;
			}
			if(slot == 17)
			{
				slot++;
			}
			if(slot == 26)
			{
				slot++;
			}
			if(slot == 35)
			{
				slot++;
			}
			if(slot == 44)
			{
				slot++;
			}
			if(slot == 53)
			{
				slot++;
			}
			// The down button appears once at least 49 rows came back, one more than the 48 entry
			// slots. It is only set while looping over a non-empty list.
			if(jumps.size() >= 49)
			{
			inv.setItem(53, scrollDown);
			}
			// After the last entry slot, 52, the counter goes to 53, is moved on to 54, and the
			// loop stops. A page therefore shows at most 48 entries.
			if(slot > 53)
			{
				break;
			}
		}
		}}.runTask(plugin);
		// This runs right away on the calling thread, before the fill, so slot 8 changes to
		// the up button whenever the page is not the first.
		if(offset > 0)
		{
			//Add up(-)
			inv.setItem(8, scrollUp);
		}
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e)
	{
		// Only closing the results page drops the slot map. The offset entry below is removed on
		// every inventory close, so a page opened fresh starts from the offset passed in.
		if(e.getInventory() != null)
		{
			if(e.getInventory().getName().equalsIgnoreCase("Jump and Runs§a"))
			{
				while(jumpNRuns.containsKey(e.getPlayer().getUniqueId()))
				{
					jumpNRuns.remove(e.getPlayer().getUniqueId());
				}
			}
		}
		while(offset.containsKey(e.getPlayer().getUniqueId()))
		{
			offset.remove(e.getPlayer().getUniqueId());
		}
	}
	
	@EventHandler
	public void onClickSearchInv(InventoryClickEvent e)
	{
		// Both menus are handled here and told apart by title. Each click inside either one is
		// cancelled so no item can be taken or moved.
		if(!(e.getWhoClicked() instanceof Player))
		{
			return;
		}
			
			Player p = (Player) e.getWhoClicked();
			if(e.getInventory() != null)
			{
				if(e.getInventory().getName().equalsIgnoreCase("Jump and Runs§a"))
				{
					e.setCancelled(true);
					
					if(e.getClickedInventory() != null)
					{
						if(e.getClickedInventory().getName().equalsIgnoreCase("Jump and Runs§a"))
						{
							// A right-click anywhere in the results page goes back to the filter
							// menu.
							if(e.isRightClick())
							{
								//Resend searchMask
								if(Main.instance.getJWPlayer(p).getSearchFilter() != null)
								{
									openSearchMask(p, Main.instance.getJWPlayer(p).getSearchFilter());
								}
								else
								{
									openSearchMask(p, null);
								}
								return;
							}
							// Clicks are acted on only when a slot map exists. A slot that is in
							// the map opens that Jump'n'Run, and any other slot is checked for the
							// scroll buttons.
							if(jumpNRuns.containsKey(p.getUniqueId()))
							{
								HashMap<Integer, String> jumps = jumpNRuns.get(p.getUniqueId());
								if(jumps.containsKey(e.getSlot()))
								{
									// The page is closed before the join, and onClose then drops
									// the slot map.
									p.closeInventory();
									//Open JnR
									String id = jumps.get(e.getSlot());
									// There are three cases. A running JnRMgr takes the player
									// directly, a load already in progress gets the player queued,
									// and otherwise a new NORMAL loader is created, stored under
									// the ID and started with the data from Database.getBase.
									if(plugin.jumpMgr.containsKey(id))
									{
										JnRMgr mgr = plugin.jumpMgr.get(id);
										mgr.addPlayer(p);
										while(plugin.jumpMgr.containsKey(id))
										{
											plugin.jumpMgr.remove(id);
										}
										plugin.jumpMgr.put(id, mgr);
									}
									else if(plugin.loading.containsKey(id))
									{
										// The loader only receives the player's UUID, while the
										// running JnRMgr above receives the Player object.
										JumpAndRunLoadMgr loader = plugin.loading.get(id);
										loader.addPlayer(p.getUniqueId());
										while(plugin.loading.containsKey(id))
										{
											plugin.loading.remove(id);
										}
										plugin.loading.put(id, loader);
									}
									else
									{
										while(plugin.loading.containsKey(id))
										{
											plugin.loading.remove(id);
										}
										// The loader is stored in plugin.loading before startLoad
										// runs, so a second click during the load takes the branch
										// above instead of starting another load.
										JumpAndRunLoadMgr loader = new JumpAndRunLoadMgr(id, JnRMode.NORMAL, p, plugin);
										plugin.loading.put(id, loader);
										loader.startLoad(Database.getBase(id));
									}
								}
								else
								{
									// The scroll buttons are white panes with durability 0, while
									// the side bar uses 15. This keeps a click on the black bar
									// from scrolling. A normal click moves one row and a
									// shift-click moves six, up no further than the top.
									if(e.getSlot() == 8 && e.getCurrentItem().getDurability() == 0)
									{
										// A missing offset counts as 0.
										int off = 0;
										if(offset.containsKey(p.getUniqueId()))
										{
											off = offset.get(p.getUniqueId());
										}
										
										if(e.isShiftClick())
										{
											off = Math.max(off -6, 0);
										}
										else
										{
											off = off-1;
										}
										while(offset.containsKey(p.getUniqueId()))
										{
											offset.remove(p.getUniqueId());
										}
										offset.put(p.getUniqueId(), off);
										
										// Passing the clicked inventory makes openJumpsInv redraw
										// it in place instead of opening a new one.
										openJumpsInv(p, offset.get(p.getUniqueId()), e.getInventory(), Main.instance.getJWPlayer(p).getSearchFilter());
									}
									// The down button has no upper limit. Shift adds 6 and a
									// normal click adds 1, for example 0 becomes 6 or 1.
									if(e.getSlot() == 53 && e.getCurrentItem().getDurability() == 0)
									{
										int off = 0;
										if(offset.containsKey(p.getUniqueId()))
										{
											off = offset.get(p.getUniqueId());
										}
										
										if(e.isShiftClick())
										{
											off = off +6;
										}
										else
										{
											off = off+1;
										}
										while(offset.containsKey(p.getUniqueId()))
										{
											offset.remove(p.getUniqueId());
										}
										offset.put(p.getUniqueId(), off);
										
										openJumpsInv(p, offset.get(p.getUniqueId()), e.getInventory(), Main.instance.getJWPlayer(p).getSearchFilter());
									}
								}
							}
						}
					}
				}
			}
			if(e.getInventory() != null)
			{
				// Clicks in the filter menu need the player's stored FilterSettings. They change
				// that object directly and redraw the menu from it.
				if(e.getInventory().getName().equalsIgnoreCase("Jump'n'Run suchen§a"))
				{
					e.setCancelled(true);
					
					if(e.getClickedInventory() != null)
					{
						if(e.getClickedInventory().getName().equalsIgnoreCase("Jump'n'Run suchen§a"))
						{
							//All Filter
							if(Main.instance.getJWPlayer(p).getSearchFilter() != null)
							{
								FilterSettings filter = Main.instance.getJWPlayer(p).getSearchFilter();
							// A button and the state pane below it act alike. The three main
							// filters and the "all" stats filter return right after redrawing.
							if(e.getSlot() == 0 || e.getSlot() == 9)
							{
								filter.setMainFilter(0);
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 1 || e.getSlot() == 10)
							{
								filter.setMainFilter(1);
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 2 || e.getSlot() == 11)
							{
								filter.setMainFilter(2);
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 4 || e.getSlot() == 13)
							{
								filter.setPlayerStatsFilter(0);
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 5 || e.getSlot() == 14)
							{
								// The played and finished buttons each toggle between their two
								// states. Coming from any other value, they start at the "only"
								// state (1 or 3).
								if(filter.getPlayerStatsFilter() == 1)
								{
									filter.setPlayerStatsFilter(2);
								}
								else
								{
									filter.setPlayerStatsFilter(1);
								}
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 6 || e.getSlot() == 15)
							{
								if(filter.getPlayerStatsFilter() == 3)
								{
									filter.setPlayerStatsFilter(4);
								}
								else
								{
									filter.setPlayerStatsFilter(3);
								}
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 27 || e.getSlot() == 36)
							{
								// The three sort rows work the same way. A click flips between the
								// row's two values, or selects the first of them when another sort
								// was active.
								if(filter.getJnrSpecFilter() == 0)
								{
									filter.setJnrSpecFilter(1);
								}
								else
								{
									filter.setJnrSpecFilter(0);
								}
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 28 || e.getSlot() == 37)
							{
								if(filter.getJnrSpecFilter() == 2)
								{
									filter.setJnrSpecFilter(3);
								}
								else
								{
									filter.setJnrSpecFilter(2);
								}
								openSearchMask(p, filter);
								return;
							}
							else if(e.getSlot() == 29 || e.getSlot() == 38)
							{
								if(filter.getJnrSpecFilter() == 4)
								{
									filter.setJnrSpecFilter(5);
								}
								else
								{
									filter.setJnrSpecFilter(4);
								}
								openSearchMask(p, filter);
								return;
							}
							// The time span stays between 0 and 60. A step that would land at 60
							// or beyond, or at 0 or below, is set to the limit. For example, 55
							// plus 10 gives 60 and 5 minus 10 gives 0.
							if(e.getSlot() == 25)
							{
								if(e.isShiftClick())
								{
									if(filter.getTimeSpanFilter()+10 < 60 && filter.getTimeSpanFilter()+10 > 0)
									{
										filter.setTimeSpanFilter(filter.getTimeSpanFilter()+10);
									}
									else
									{
										filter.setTimeSpanFilter(60);
									}
								}
								else
								{
									if(filter.getTimeSpanFilter()+1 < 60 && filter.getTimeSpanFilter()+1 > 0)
									{
										filter.setTimeSpanFilter(filter.getTimeSpanFilter()+1);
									}
									else
									{
										filter.setTimeSpanFilter(60);
									}
								}
								openSearchMask(p, filter);
							}
							if(e.getSlot() == 43)
							{
								if(e.isShiftClick())
								{
									if(filter.getTimeSpanFilter()-10 < 60 && filter.getTimeSpanFilter()-10 > 0)
									{
										filter.setTimeSpanFilter(filter.getTimeSpanFilter()-10);
									}
									else
									{
										filter.setTimeSpanFilter(0);
									}
								}
								else
								{
									if(filter.getTimeSpanFilter()-1 < 60 && filter.getTimeSpanFilter()-1 > 0)
									{
										filter.setTimeSpanFilter(filter.getTimeSpanFilter()-1);
									}
									else
									{
										filter.setTimeSpanFilter(0);
									}
								}
								openSearchMask(p, filter);
							}
							// The rating, in tenths, stays between 0 and 50, that is 0.0 to 5.0.
							// For example, 45 plus 10 gives 50, and 8 minus 10 gives 0.
							if(e.getSlot() == 26)
							{
								if(e.isShiftClick())
								{
									if(filter.getMinRatingFilter()+10 < 50 && filter.getMinRatingFilter()+10 > 0)
									{
										filter.setMinRatingFilter(filter.getMinRatingFilter()+10);
									}
									else
									{
										filter.setMinRatingFilter(50);
									}
								}
								else
								{
									if(filter.getMinRatingFilter()+1 < 50 && filter.getMinRatingFilter()+1 > 0)
									{
										filter.setMinRatingFilter(filter.getMinRatingFilter()+1);
									}
									else
									{
										filter.setMinRatingFilter(50);
									}
								}
								openSearchMask(p, filter);
							}
							if(e.getSlot() == 44)
							{
								if(e.isShiftClick())
								{
									if(filter.getMinRatingFilter()-10 < 50 && filter.getMinRatingFilter()-10 > 0)
									{
										filter.setMinRatingFilter(filter.getMinRatingFilter()-10);
									}
									else
									{
										filter.setMinRatingFilter(0);
									}
								}
								else
								{
									if(filter.getMinRatingFilter()-1 < 50 && filter.getMinRatingFilter()-1 > 0)
									{
										filter.setMinRatingFilter(filter.getMinRatingFilter()-1);
									}
									else
									{
										filter.setMinRatingFilter(0);
									}
								}
								openSearchMask(p, filter);
							}
							if(e.getSlot() == 8)
							{
								// A right-click clears the name filter and any pending chat entry,
								// then redraws the menu.
								if(e.isRightClick())
								{
									while(filterName.contains(p.getUniqueId()))
									{
										filterName.remove(p.getUniqueId());
									}
									filter.setNameFilter(null);
									p.sendMessage(plugin.prefixGreen + "Filter zurückgesetzt");
									openSearchMask(p, filter);
									return;
								}
								// The UUID is removed before it is added, so the list holds it
								// only once. Closing the menu frees the chat, and onChat then
								// takes the next message.
								while(filterName.contains(p.getUniqueId()))
								{
									filterName.remove(p.getUniqueId());
								}
								filterName.add(p.getUniqueId());
								p.closeInventory();
								p.sendMessage(plugin.prefixYellow + "Gebe nun einen Namen ein, nach dem gefiltert werden soll!");
							}
							// A new search always starts at offset 0 with a new results inventory,
							// which is then opened.
							if(e.getSlot() == 31 || e.getSlot() == 32 || e.getSlot() == 40 || e.getSlot() == 41)
							{
								openJumpsInv(p, 0, null, filter);
							}
							}
							else
							{
								//No search filter present
								p.sendMessage("§cEin Fehler ist aufgetreten! Öffne das Inventar bitte erneut");
								// Clearing the filter makes the next firework right-click create a
								// new FilterSettings.
								Main.instance.getJWPlayer(p).setSearchFilter(null);
								p.closeInventory();
							}
						}
					}
				}
			}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e)
	{
		// This runs on the asynchronous chat thread. Only players waiting for a name are handled,
		// and they always leave the pending list, whether or not the message is used.
		if(filterName.contains(e.getPlayer().getUniqueId()))
		{
			if(plugin.inJumpWorld.contains(e.getPlayer()) && Main.instance.getJWPlayer(e.getPlayer()) != null)
					{
						if(Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.LOBBY)
						{
							// Cancelling keeps the filter text out of public chat.
							e.setCancelled(true);
							while(filterName.contains(e.getPlayer().getUniqueId()))
							{
								filterName.remove(e.getPlayer().getUniqueId());
							}
							FilterSettings settings = Main.instance.getJWPlayer(e.getPlayer()).getSearchFilter();
							settings.setNameFilter(e.getMessage());
							e.getPlayer().sendMessage(plugin.prefixGreen + "Namensfilter auf §6\"" + e.getMessage() + "\"§7 gesetzt!");
							// The menu is reopened in a main-thread task because the inventory API
							// is not meant to be called from the chat thread.
							new BukkitRunnable()
							{public void run()
							{
								openSearchMask(e.getPlayer(), settings);
							}}.runTask(plugin);
						}
						else
						{
							// Outside the lobby state the message is sent as normal chat, and the
							// pending name entry is dropped.
							while(filterName.contains(e.getPlayer().getUniqueId()))
							{
								filterName.remove(e.getPlayer().getUniqueId());
							}
						}
					}
					else
					{
						while(filterName.contains(e.getPlayer().getUniqueId()))
						{
							filterName.remove(e.getPlayer().getUniqueId());
						}
					}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e)
	{
		// Removing the pending entry on quit keeps the list from growing and stops a later chat
		// message from being taken as a filter.
		if(filterName.contains(e.getPlayer().getUniqueId()))
		{
			while(filterName.contains(e.getPlayer().getUniqueId()))
			{
				filterName.remove(e.getPlayer().getUniqueId());
			}
		}
	}
	
}
