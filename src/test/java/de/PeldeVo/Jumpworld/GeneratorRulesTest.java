/*
 * Checks how the block rate of the main generator and of the world-edit generator follows server
 * TPS, pause, throttle, multiplier and auto-throttle. Settings go in through chat commands and are
 * read back through getBlockPerTick and the analyseGenerators output. The asserted values fit a
 * rate equal to the generator's maximum (1000 for main, 100 for world-edit), times the TPS share
 * of 20 rounded to two places, times the multiplier.
 */
package de.PeldeVo.Jumpworld;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** J33 generator commands and Main.getBlockPerTick's rules; Main.colorByPercent. */
public class GeneratorRulesTest extends ServerTestBase {

	@BeforeClass
	public static void players() {
		run("join Alice", "op Alice", "join Bob", "wait 2");
	}

	@Before
	public void defaults() {
		// Pause and auto-throttle are set on the fields rather than by command, because those
		// commands toggle: a second pause of main answers that it is not paused any more.
		run("tps 20", "Alice /jw throttle Main reset", "Alice /jw throttle MiniWE reset", "Alice /jw multiplicator Main reset",
				"Alice /jw multiplicator MiniWE reset");
		Main.instance.pauseMainGenerator = false;
		Main.instance.pauseMiniWE = false;
		Main.instance.allowAutoThrottelMainGen = true;
		Main.instance.allowAutoThrottelMiniWe = true;
	}

	private static double main() {
		return Main.instance.getBlockPerTick(false);
	}

	private static double we() {
		return Main.instance.getBlockPerTick(true);
	}

	@Test
	public void commandsChangeTheRate() {
		// 19.5 / 20 = 0.975 rounds to 0.98; times 1000 and the multiplier 2 this gives 1960. The
		// world-edit throttle of 7 replaces its auto rate.
		List<String> out = said(run("tps 19.5", "Alice /jw multiplicator Main 2", "Alice /jw throttle MiniWE 7", "Alice /jw analyseGenerators"), "Alice");
		assertContains(out, "(TPS: 19.5)");
		assertContains(out, "Blöcke/t beim Hauptgenerator: 1960.0");
		assertContains(out, "Blöcke/t bei Worldedit: 7.0");
		assertContains(out, "MiniWorldedit Drossel: 7");
		// Main drops to 0 while paused, and world-edit with auto-throttle off and its throttle
		// reset runs at its full 100.
		run("Alice /jw pause Main", "Alice /jw autothrottel MiniWE", "Alice /jw throttle MiniWE reset");
		out = said(run("Alice /jw analyseGenerators"), "Alice");
		assertContains(out, "Blöcke/t beim Hauptgenerator: 0.0");
		assertContains(out, "Hauptgenerator pausiert: Ja");
		assertContains(out, "Blöcke/t bei Worldedit: 100.0");
		assertContains(out, "Auto Drosslung MiniWorldedit: Nein");
		assertContains(said(run("Alice /jw pause Main"), "Alice"), "nicht mehr pausiert!");
		assertEquals(1960.0, main(), 1e-9);
	}

	@Test
	public void wrongInputIsAnswered() {
		assertContains(said(run("Alice /jw pause"), "Alice"), "Nutze: /jumpworld pause [MiniWE|Main]");
		assertContains(said(run("Alice /jw autothrottel foo"), "Alice"), "Nutze: /jumpworld autothrottel [MiniWE|Main]");
		assertContains(said(run("Alice /jw throttle Main"), "Alice"), "Nutze: /jumpworld throttle");
		assertContains(said(run("Alice /jw throttle Main abc"), "Alice"), "Du musst eine Zahl eingeben!");
		assertContains(said(run("Alice /jw drossel MiniWE -1"), "Alice"), "größer oder 0");
		assertContains(said(run("Alice /jw multiplikator Main -2"), "Alice"), "größer oder 0");
		assertContains(said(run("Bob /jw analyseGenerators", "Bob /jw throttle Main 5"), "Bob"), "nicht die benötigten Rechte");
		// The refused inputs leave the throttle at its reset value -1 and the multiplier at 1.0.
		assertEquals(-1, Main.instance.mainGenThrottle);
		assertEquals(1.0, Main.instance.mainGenMultiplicator, 0);
	}

	@Test
	public void tpsFloorsComeFirst() {
		// Main gives 0 below TPS 15 and world-edit gives 0 below TPS 10, even with a throttle set;
		// at exactly 15 and 10 the throttle applies again.
		run("Alice /jw throttle Main 50", "Alice /jw throttle MiniWE 7", "tps 14.99");
		assertEquals(0.0, main(), 0);
		assertEquals(7.0, we(), 0);
		run("tps 15");
		assertEquals(50.0, main(), 0);
		run("tps 9.99");
		assertEquals(0.0, we(), 0);
		run("tps 10");
		assertEquals(7.0, we(), 0);
	}

	@Test
	public void pauseThenThrottleThenAutoRate() {
		// A throttle of 0 stops main just as a pause would; the next step shows that a pause still
		// wins over a throttle.
		run("tps 18", "Alice /jw throttle Main 0", "Alice /jw pause MiniWE");
		assertEquals(0.0, main(), 0);
		assertEquals(0.0, we(), 0);
		run("Alice /jw throttle Main 30", "Alice /jw throttle MiniWE 9");
		assertEquals(30.0, main(), 0);
		assertEquals(0.0, we(), 0);
		run("Alice /jw pause MiniWE", "Alice /jw throttle Main reset", "Alice /jw throttle MiniWE reset");
		// 18 / 20 = 0.9 of the maxima 1000 and 100 gives 900 and 90; multipliers 3 and 0.5 then
		// give 2700 and 45.
		assertEquals(900.0, main(), 1e-9);
		assertEquals(90.0, we(), 1e-9);
		run("Alice /jw multiplicator Main 3", "Alice /jw multiplicator MiniWE 0.5");
		assertEquals(2700.0, main(), 1e-9);
		assertEquals(45.0, we(), 1e-9);
		// without auto throttle the full maximum, the multiplier left out
		run("Alice /jw autothrottel Main", "Alice /jw autothrottel MiniWE");
		assertEquals(1000.0, main(), 0);
		assertEquals(100.0, we(), 0);
	}

	@Test
	public void tpsShareIsRoundedToTwoPlaces() {
		run("tps 19.987");
		// 19.987 is reported as 19.99, whose share 0.9995 rounds to 1.00; 16.25 gives 0.8125,
		// rounded to 0.81, so 810.
		assertEquals(19.99, Main.instance.getTPS(), 0);
		assertEquals(1000.0, main(), 1e-9);
		run("tps 16.25");
		assertEquals(810.0, main(), 1e-9);
	}

	@Test
	public void colorByPercentCutsAtTheShare() {
		Main m = Main.instance;
		// The separator goes after value / max × length characters, cut down to a whole number:
		// 3/10 of 10 is 3, 29/100 is 2.9 cut to 2, and 0 puts it first. A value at or over the
		// maximum leaves it out.
		assertEquals("#abc-defghij", m.colorByPercent(3, 10, "abcdefghij", "-", "#"));
		assertEquals("#ab-cdefghij", m.colorByPercent(29, 100, "abcdefghij", "-", "#"));
		assertEquals("#-abcdefghij", m.colorByPercent(0, 10, "abcdefghij", "-", "#"));
		assertEquals("#abcdefghij", m.colorByPercent(10, 10, "abcdefghij", "-", "#"));
		assertEquals("#abcdefghij", m.colorByPercent(12, 10, "abcdefghij", "-", "#"));
	}
}
