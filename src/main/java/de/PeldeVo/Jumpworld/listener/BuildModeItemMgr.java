/*
 * Handles the special hotbar items and the build item menu while a player edits or tests a jump
 * and run. Right-clicking the named items saves and leaves, switches to test mode or switches back
 * to build mode. A separate handler opens a 54-slot chest menu of builder blocks, and the click
 * handler gives out plain copies of those blocks. Items and the menu are recognised by material
 * plus display name or by inventory title, so these strings must match the ones used when the
 * items and menu are created.
 */
package de.PeldeVo.Jumpworld.listener;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.commands.MainCommand;
import de.PeldeVo.Jumpworld.methods.PlayerState;
import de.PeldeVo.Jumpworld.methods.SaveJumpAndRun;
import de.PeldeVo.Jumpworld.methods.apis.Hotbar;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;
import de.PeldeVo.Jumpworld.methods.manager.ItemMgr;
import de.PeldeVo.Jumpworld.methods.manager.JnRMgr;
import de.PeldeVo.Jumpworld.methods.manager.JumpAndRunLoadMgr;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

public class BuildModeItemMgr implements Listener{

    private Main plugin;

    public BuildModeItemMgr(Main plugin){
        this.plugin = plugin;
        // The listener registers itself on construction, so creating one instance is enough to
        // activate it; creating two would make every handler run twice.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onClick(PlayerInteractEvent e){
        // Every handler here first requires the player to be in Jumpworld with a known state, so
        // interactions in other worlds are ignored.
        if (plugin.inJumpWorld.contains(e.getPlayer()) && Main.instance.getJWPlayer(e.getPlayer()).getpState() != null){
            if (Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.BUILD || Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.TESTMODE){
                // Items match on material and a case-insensitive display name together, so a
                // renamed item of a different material, or an unnamed ink sack, does nothing.
                if (e.getItem() != null && e.getItem().getType() == Material.INK_SACK && e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cSpeichern & verlassen")){
                    Player p = e.getPlayer();

                    // The id is read before the player is reset, because setPlayerJumpAndRun(null)
                    // below clears it while the save and unload steps still need it.
                    String ID = Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun();
                    Main.instance.getJWPlayer(e.getPlayer()).setpState(PlayerState.LOBBY);

                    MainCommand.teleportMainSpawn(p);

                    p.getInventory().setArmorContents(null);
                    p.setAllowFlight(false);
                    p.setFlying(false);
                    p.setHealth(20);
                    p.setMaxHealth(20);
                    p.setFoodLevel(20);
                    p.setExp(0);
                    p.setLevel(0);
                    p.setNoDamageTicks(0);
                    p.setGameMode(GameMode.SURVIVAL);
                    p.updateInventory();

                    for(PotionEffect effect : p.getActivePotionEffects())
                        p.removePotionEffect(effect.getType());

                    Hotbar.send(p, "§a");

                    // The leave time is stored in milliseconds, for use by code that enforces a
                    // leave cooldown.
                    Main.instance.getJWPlayer(e.getPlayer()).setLeaveCoolDown(System.currentTimeMillis());

                    ItemMgr.getLobbyItems(p);

                    Main.instance.getJWPlayer(e.getPlayer()).setPlayerJumpAndRun(null);
                    // Only a team leader or a solo builder saves and unloads the jump and run. A
                    // team member, or a team player whose team manager is null, is only removed
                    // from the JnRMgr, so the world stays loaded for the others.
                    if (Main.instance.getJWPlayer(e.getPlayer()).getPlayerTeam() != null){
                        if (Main.instance.getJWPlayer(e.getPlayer()).getTeammgr() != null && Main.instance.getJWPlayer(e.getPlayer()).getTeammgr().getLeader().getUniqueId().equals(p.getUniqueId())){
                            // Order matters here: the portals are saved first, then the pending
                            // toSave entries for the id are dropped, every remaining player is
                            // removed, and finally the world is unloaded through a new load
                            // manager for the id.
                            SaveJumpAndRun.save(ID, plugin, plugin.jumpMgr.get(ID).getPortals());
                            while(plugin.toSave.containsKey(ID))
                                plugin.toSave.remove(ID);
                            for (UUID uuid : plugin.jumpMgr.get(ID).players())
                                plugin.jumpMgr.get(ID).removePlayer(uuid);
                            new JumpAndRunLoadMgr(ID, plugin).unload();
                        } else
                            plugin.jumpMgr.get(ID).removePlayer(p.getUniqueId());
                    } else{
                        // Solo builder: the same save, clear, remove and unload sequence as for a
                        // team leader.
                        SaveJumpAndRun.save(ID, plugin, plugin.jumpMgr.get(ID).getPortals());
                        while(plugin.toSave.containsKey(ID))
                            plugin.toSave.remove(ID);
                        for (UUID uuid : plugin.jumpMgr.get(ID).players())
                            plugin.jumpMgr.get(ID).removePlayer(uuid);
                        new JumpAndRunLoadMgr(ID, plugin).unload();
                    }
                } else if (e.getItem() != null && e.getItem().getType() == Material.FIREWORK && e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Zum Jump-Modus wechseln")){
                    // The interaction is cancelled so that using the firework does not launch it.
                    e.setCancelled(true);
                    JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun());
                    mgr.setTestMode(e.getPlayer(), true);
                } else if (e.getItem() != null && e.getItem().getType() == Material.STONE_PICKAXE && e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Zum Baumodus wechseln")){
                    e.setCancelled(true);
                    JnRMgr mgr = plugin.jumpMgr.get(Main.instance.getJWPlayer(e.getPlayer()).getPlayerJumpAndRun());
                    mgr.setTestMode(e.getPlayer(), false);
                    // After switching back to build mode, all potion effects are cleared 5 ticks
                    // later, removing any effects present at that point.
                    new BukkitRunnable(){
                        @Override
                        public void run(){
                            for(PotionEffect eff : e.getPlayer().getActivePotionEffects()) {
                                e.getPlayer().removePotionEffect(eff.getType());
                            }
                        }
                    }.runTaskLater(plugin, 5L);
                }
            }
        }
    }

    @EventHandler
    public void onBuildMenu(PlayerInteractEvent e){
        if (plugin.inJumpWorld.contains(e.getPlayer()) && Main.instance.getJWPlayer(e.getPlayer()).getpState() != null) {
            if (Main.instance.getJWPlayer(e.getPlayer()).getpState() == PlayerState.BUILD){
                Player p = e.getPlayer();

                // The menu opens only in BUILD state, not in TESTMODE, unlike the item handler
                // above.
                if (e.getItem() != null && e.getItem().getType() == Material.NETHER_STAR && e.getItem().hasItemMeta() && e.getItem().getItemMeta().hasDisplayName() && e.getItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6Bau Menü")){
                    e.setCancelled(true);
                    openBuildInv(p);
                }
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e){
        // Every click inside the menu is cancelled, including clicks in the player's own inventory
        // while it is open, so nothing can be moved into or out of it.
        if (e.getInventory() != null && e.getInventory().getName().equalsIgnoreCase("Bauitems§a")) {
            e.setCancelled(true);
            // Items are handed out only for clicks in the menu itself, not in the player's
            // inventory below it.
            if (e.getClickedInventory() != null && e.getClickedInventory().getName().equalsIgnoreCase("Bauitems§a")) {
                int slot = e.getSlot();
                // These are exactly the slots that openBuildInv fills with builder items; filler
                // panes and the commands info item in slot 10 give nothing.
                if (slot >= 14 && slot <= 17 || slot == 11 || slot >= 23 && slot <= 26 || slot == 28 || slot == 29) {
                    ItemStack stack = e.getCurrentItem().clone();
                    // The name and lore are removed from the copy, so the player receives a plain
                    // block with its material and data kept. For example, the jump boost clay
                    // keeps its data value and can still be placed as that block type.
                    stack.setItemMeta(null);
                    // Slot 11 holds the wand only when both flags are set; otherwise it holds a
                    // filler pane, which must not be given out.
                    if (slot == 11){
                        if (Main.instance.miniWEEnabled && Main.instance.wandEnabled)
                            e.getWhoClicked().getInventory().addItem(stack);
                    } else
                        e.getWhoClicked().getInventory().addItem(stack);
                }
            }
        }
    }

    public static void openBuildInv(Player p){
        // The title carries a colour code at its end, and the click handler matches exactly this
        // string, so the two must be changed together.
        Inventory inv = Bukkit.createInventory(null, 54, "Bauitems§a");
        ItemStack empty = new ItemBuilder(Material.STAINED_GLASS_PANE, 15, 1, "§a", null).build();
        ItemStack commands = new ItemBuilder(Material.COMMAND, 0, 1, "§6Baubefehle", "§7/setItem - Setzt das Item, \n§7was du in der Hand hast, auf das Anzeigeitem.\n" +
                "§7/b - Öffnet dieses Inventar.\n" +
                "§7/buildItems - Gibt dir die Bauitems.\n" +
                "§7/setblock - Setzt den Block in deiner Hand unter dir.\n" +
                "§7/setstart - Setzt den Start.").build();
        ItemStack editWand = new ItemBuilder(Main.instance.wandId, 0, 1, "§6Worldedit tool", "§7Mit diesem Tool, kannst du einige Aktionen \n§7(wie /set, /replace...) ausführen.\n§7Hilfe bekommst du mit /miniwehelp").build();
        ItemStack checkPoint = new ItemBuilder(Material.IRON_PLATE, 0, 1, "§6Checkpoint", "§7Wenn ein Spieler über diese Platte läuft,\n §7spawnt er nach dem Tod dort.").build();
        ItemStack goal = new ItemBuilder(Material.GOLD_PLATE, 0, 1, "§6Ziel", "§7Wenn ein Spieler über diese Platte läuft,\n §7hat er das Jump and Run geschafft").build();
        ItemStack blindness = new ItemBuilder(Material.STAINED_CLAY, 15, 1, "§6Blindheit", "§7Wenn ein Spieler über diesen Block läuft,\n §7bekommt er Blindheit").build();
        ItemStack jumpBoost = new ItemBuilder(Material.STAINED_CLAY, 1, 1, "§6Jump Boost", "§7Wenn ein Spieler über diesen Block läuft,\n §7bekommt er Jump Boost II").build();
        ItemStack instaKill = new ItemBuilder(Material.STAINED_CLAY, 14, 1, "§6Instant Kill", "§7Wenn ein Spieler über diesen Block läuft,\n §7wird er sofort zurückgesetzt").build();
        ItemStack teleportUP = new ItemBuilder(Material.STAINED_CLAY, 11, 1, "§6Teleporter Hoch", "§7Wenn ein Spieler über diesen Block läuft,\n §7wird er bis zu 20 Blöcke hoch teleportiert").build();
        ItemStack teleportDown = new ItemBuilder(Material.STAINED_CLAY, 3, 1, "§6Teleporter Runter", "§7Wenn ein Spieler über diesen Block läuft,\n §7wird er bis zu 20 Blöcke runter teleportiert").build();
        ItemStack nausea = new ItemBuilder(Material.STAINED_CLAY, 10, 1, "§6Übelkeit", "§7Wenn ein Spieler über diesen Block läuft,\n §7bekommt er Übelkeit").build();
        ItemStack slowness = new ItemBuilder(Material.STAINED_CLAY, 9, 1, "§6Langsamkeit", "§7Wenn ein Spieler über diesen Block läuft,\n §7bekommt er Slowness").build();
        ItemStack speed = new ItemBuilder(Material.STAINED_CLAY, 5, 1, "§6Geschwindigkeit", "§7Wenn ein Spieler über diesen Block läuft,\n §7bekommt er Speed II").build();

        // All 54 slots are first filled with the filler pane, and the builder items then overwrite
        // their own slots, so every unused slot shows a pane.
        for (int i = 0; i < 54; i++)
            inv.setItem(i, empty);

        inv.setItem(10, commands);
        // The wand slot depends on the same two flags that the click handler checks for slot 11.
        if (Main.instance.miniWEEnabled && Main.instance.wandEnabled)
            inv.setItem(11, editWand);
        inv.setItem(14, blindness);
        inv.setItem(15, jumpBoost);
        inv.setItem(16, instaKill);
        inv.setItem(17, teleportUP);
        inv.setItem(23, teleportDown);
        inv.setItem(24, nausea);
        inv.setItem(25, slowness);
        inv.setItem(26, speed);
        inv.setItem(28, goal);
        inv.setItem(29, checkPoint);

        p.openInventory(inv);
    }

}
