/*
 * Builds the hotbar items for a player's lobby, build mode and jump mode and writes them into
 * fixed inventory slots. Each static method makes fresh stacks through ItemBuilder and places them
 * with setItem. The lobby method always wipes the inventory first, and the other two do so only
 * when their clear flag is set. The slot-0 sword follows the invite flag read from
 * Main.instance.getJWPlayer(p), and updateSword redraws it after that flag changes without
 * touching any other slot.
 */
package de.PeldeVo.Jumpworld.methods.manager;

import de.PeldeVo.Jumpworld.Main;
import de.PeldeVo.Jumpworld.methods.apis.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds only static helpers and keeps no state between calls, so every call rebuilds its items
 * from the player's current state.
 */
public class ItemMgr {

	/**
	 * Clears the whole inventory, then fills slots 0, 1, 2, 7 and 8, leaving slots 3 to 6 empty.
	 * The sword depends on the invite flag: a diamond sword when invites are accepted, a wooden
	 * one when isDontAcceptInvites is true.
	 */
	public static void getLobbyItems(Player p) {

		p.getInventory().clear();

		ItemStack sword = new ItemBuilder(Material.DIAMOND_SWORD, 0, 1,
				"§6Zum Bauen einladen", "\n§7Linksklick: Einladung\n§7abschicken/ annehmen\n\n§7Rechtsklick: Heraufsforderungen\n§7deaktvieren").build();

		if (Main.instance.getJWPlayer(p).isDontAcceptInvites()) {
			sword = new ItemBuilder(Material.WOOD_SWORD, 0, 1,
					"§7Baueinladungen deaktiviert", "\n§7Rechtsklick, um\n§7Baueinladungen wieder zu\n§7aktvieren.").build();
		}

		// Unbreakable is set on the meta and the meta is written back, so whichever sword variant
		// was picked stays unbreakable.
		ItemMeta swordMeta = sword.getItemMeta();
		swordMeta.spigot().setUnbreakable(true);
		sword.setItemMeta(swordMeta);

		ItemStack search = new ItemBuilder(Material.FIREWORK, 0, 1,
				"§6Jump'n'Runs suchen", "§7Hiermit kannst du nach Jump'n'Runs suchen!").build();
		ItemStack create = new ItemBuilder(Material.FIREWORK_CHARGE, 0, 1,
				"§6Jump and Run bauen", "§7Hiermit kannst du dein eigenes Jump and Run bauen").build();
		ItemStack book = new ItemBuilder(Material.WRITTEN_BOOK, 0, 1,
				"§6Informationen", null).build();

		// Pages are appended in call order, so the order of the addPage calls below is the order
		// in which the reader flips through them. A new page must be added at its matching
		// position.
		BookMeta bMeta = (BookMeta) book.getItemMeta();
		bMeta.addPage("\n\n\n\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n§4     ﴾ Jumpworld ﴿ \n   §0   by Sample_Dev\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n         §cAllgemein\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» In JumpWorld kann jeder Spieler sowohl eigene Jump'n'Runs §4erstellen§0, als auch die von anderen Spielern §4spielen§0.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n §cWie kann ich ein\n§c JnR spielen?\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Klicke auf die Rakete in deinem Inventar um die JnR-Suche zu starten.\n\n»Mit /enter [ID] kannst du einem bestimmten JnR beitreten.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cJump-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Das Ziel jedes JnRs ist es zur §6goldenen Druckplatte§0 zu gelangen.\n\n§0» §7Eiserne Druckplatten §0sind Checkpoints");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cJump-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Mit einem Rechtsklick auf den roten Farbstoff wirst du zum letzten Checkpoint teleportiert.\n§0» Klickst du in deinen Inventar auf dem Farbstoff startest du das JnR neu.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cJump-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Mit dem Zucker kannst du die Sichtbarkeit der Spieler einstellen.\n\n» Am Ende eines JnRs kannst du dieses in drei verschiedenen Kategorien bewerten.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cJump-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Mit /l oder dem Gedrückthalten der grauen Farbe kannst du das Jump'n'Run jederzeit verlassen.\n\n» Checkpoints werden beim Verlassen §lNICHT\n§rgespeichert.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Um dein eigenes Jump'n'Run bauen zu können musst du zunächst den Feuerwerksstern rechtsklicken und dann auf die Steinspitzhacke anklicken.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Möchtest du mit mehreren Spielern bauen? Lade sie in dein Duell ein und bearbeite dann dein Jump and Run.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Wenn du momentan kein Jump and Run hast, kannst du zwischen verschiedenen Vorlagen wählen");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Mit /b kannst du dir Specialblöcke geben lassen, wie z.B. Portale\n» Portale kannst du per §oRechtsklick §rverändern.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Mit /setstart kannst du den Startpunkt verändern. » Mit /setblock setzt du den Block in deiner Hand unter dir. Das ist in leeren Welten sehr hilfreich.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Um dein JnR zu veröffentlichen musst du es vorher selbst einmal schaffen. Wähle hierzu im Baumenü §oJnR durchlaufen §raus.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Im Baumenü kannst du ebenfalls den Namen deines JnR ändern. » Mit /setitem kannst du das Anzeigeitems deine JnR verändern.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBau-Modus\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» Nachdem du es erfolgreich getestet hast, kannst du es veröffentliche.\n§lWICHTIG: §r§0Nach der Veröffentlichung kannst du es nicht mehr verändern oder zurückziehen.");
		bMeta.addPage("§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n   §cBefehle\n§3●●●●●●●●●●●●●●●●●●●●●●●●●●●●●\n\n§0» /enter, /e [ID]\n» /b\n» /builditems\n» /setstart\n» /setitem\n» /setblock, /sb");

		// The changed meta only takes effect once it is written back; without this the book would
		// show none of the pages added above.
		book.setItemMeta(bMeta);

		ItemStack leave = new ItemBuilder(Material.WATCH, 0, 1,
				"§6Zurück zur Lobby", null).build();

		p.getInventory().setItem(0, sword);
		p.getInventory().setItem(1, search);
		p.getInventory().setItem(2, create);
		p.getInventory().setItem(7, book);
		p.getInventory().setItem(8, leave);

	}

	/**
	 * Redraws the slot-0 sword after the invite flag changes. If slot 0 holds a real item, that
	 * stack is changed in place; if it is null or air, a new sword is built and put there.
	 */
	public static void updateSword(Player p) {

		if (p.getInventory().getItem(0) != null && p.getInventory().getItem(0).getType() != Material.AIR) {

			ItemStack sword = p.getInventory().getItem(0);
			if (Main.instance.getJWPlayer(p).isDontAcceptInvites()) {
				sword = new ItemBuilder(Material.WOOD_SWORD, 0, 1,
						"§7Baueinladungen deaktiviert", "\n§7Rechtsklick, um\n§7Herausforderungen wieder zu\n§7aktvieren.").build();
			} else sword = new ItemBuilder(Material.DIAMOND_SWORD, 0, 1,
					"§6Zum Bauen einladen", "\n§7Linksklick: Einladung\n§7abschicken/ annehmen\n\n§7Rechtsklick: Heraufsforderungen\n§7deaktvieren").build();

			ItemMeta swordMeta = sword.getItemMeta();
			swordMeta.spigot().setUnbreakable(true);
			sword.setItemMeta(swordMeta);
			// The meta is copied onto the stack returned for slot 0, and then its material is
			// switched. For example, it goes from diamond to wooden sword when invites are turned
			// off. The stack is modified rather than replaced through setItem.
			p.getInventory().getItem(0).setItemMeta(swordMeta);
			p.getInventory().getItem(0).setType(sword.getType());
			// Pushes the changed inventory to the client so the new sword shows at once.
			p.updateInventory();

		} else {

			// Slot 0 is empty here, for example after a clear, so the sword is built as in
			// getLobbyItems and placed directly.
			ItemStack sword = new ItemBuilder(Material.DIAMOND_SWORD, 0, 1,
					"§6Zum Bauen einladen", "\n§7Linksklick: Einladung\n§7abschicken/ annehmen\n\n§7Rechtsklick: Heraufsforderungen\n§7deaktvieren").build();

			if (Main.instance.getJWPlayer(p).isDontAcceptInvites()) {
				sword = new ItemBuilder(Material.WOOD_SWORD, 0, 1,
						"§7Baueinladungen deaktiviert", "\n§7Rechtsklick, um\n§7Baueinladungen wieder zu\n§7aktvieren.").build();
			}

			ItemMeta swordMeta = sword.getItemMeta();
			swordMeta.spigot().setUnbreakable(true);
			sword.setItemMeta(swordMeta);

			p.getInventory().setItem(0, sword);
			p.updateInventory();

		}

	}

	/**
	 * Places the build-mode tools in slots 0, 1 and 8. With clear false, every other slot keeps
	 * what it held, so items left from an earlier mode remain unless the caller clears.
	 */
	public static void getBuildItems(Player p, boolean clear) {

		if (clear) p.getInventory().clear();

		ItemStack buildMenu = new ItemBuilder(Material.NETHER_STAR, 0, 1,
				"§6Bau Menü", "§7Hier findest du einige nützliche Items").build();
		ItemStack toggleJump = new ItemBuilder(Material.FIREWORK, 0, 1,
				"§6Zum Jump-Modus wechseln", "§7Probiere dein Jump and Run im Jump-Modus aus").build();
		// Uses the same INK_SACK material and data value 8 as the jump-mode leave item, so only
		// the display name tells the two apart.
		ItemStack saveAndQuit = new ItemBuilder(Material.INK_SACK, 8, 1,
				"§cSpeichern & verlassen", null).build();

		p.getInventory().setItem(0, buildMenu);
		p.getInventory().setItem(1, toggleJump);
		p.getInventory().setItem(8, saveAndQuit);

	}

	/**
	 * With buildmode true, only slot 0 is set, to the stone pickaxe that switches back to
	 * building. With buildmode false, slot 0 gets the checkpoint dye and slot 8 the leave dye.
	 * Both dye stacks are built in either case but are placed only outside build mode.
	 */
	public static void getJumpItems(Player p, boolean clear, boolean buildmode) {

		if (clear) p.getInventory().clear();

		ItemStack backToCheckpoint = new ItemBuilder(Material.INK_SACK, 1, 1,
				"§cZurück zum Checkpoint", "§7Anklicken, um das Jump and Run neu zu starten.").build();

		// In build mode the checkpoint dye is rebuilt without lore, keeping its name and data
		// value 1.
		if (buildmode) backToCheckpoint = new ItemBuilder(Material.INK_SACK, 1, 1,
				"§cZurück zum Checkpoint", null).build();

		// Slot 0 gets either the pickaxe here or the checkpoint dye below, never both, since the
		// single flag selects exactly one of the two branches.
		if (buildmode) {
			ItemStack toggleJump = new ItemBuilder(Material.STONE_PICKAXE, 0, 1,
					"§6Zum Baumodus wechseln", "§7Baue dein Jump'n'Run um.").build();
			p.getInventory().setItem(0, toggleJump);
		}

		ItemStack leave = new ItemBuilder(Material.INK_SACK, 8, 1,
				"§cJump and Run verlassen", null).build();

		if (!buildmode) {
			p.getInventory().setItem(0, backToCheckpoint);
			p.getInventory().setItem(8, leave);
		}

	}

}
