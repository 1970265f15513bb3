/*
 * Checks the two number codecs without a server. IDGenerator writes base 36, digits then
 * lowercase. NumberCoder writes base 64: digits, lowercase, uppercase, then + and -. Both turn
 * zero and negatives into "0", read "" as 0, and must round-trip the numbers tried.
 */
package de.PeldeVo.Jumpworld.methods.apis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J37: IDGenerator (base 36, jump'n'run ids) and NumberCoder (base 64), no server. */
public class IdCodingTest {

	private final IDGenerator ids = new IDGenerator();
	private final NumberCoder coder = new NumberCoder();

	@Test
	public void numberToIdAndBackJ37() {
		// 36 = 1·36 + 0 gives "10", and 1295 = 35·36 + 35 gives "zz".
		assertEquals("10", ids.toID(36));
		assertEquals("zz", ids.toID(1295));
		assertEquals(1295, ids.resolveNumber("zz"));
		// 100 = 1·64 + 36, and digit 36 is "A".
		assertEquals("1A", coder.toID(100));
		assertEquals(100L, coder.resolveNumber("1A"));
	}

	@Test
	public void idGeneratorEdgesAndRoundTrips() {
		assertEquals("0", ids.toID(0));
		assertEquals("0", ids.toID(-7));
		assertEquals(0, ids.resolveNumber(""));
		// Reading ignores case, so "ZZ" gives the same 1295 as "zz".
		assertEquals(1295, ids.resolveNumber("ZZ"));
		for(int n : new int[] {1, 9, 10, 35, 1296, 46655, Integer.MAX_VALUE}) {
			assertEquals(n, ids.resolveNumber(ids.toID(n)));
		}
		assertEquals("zik0zj", ids.toID(Integer.MAX_VALUE));
	}

	@Test
	public void numberCoderEdgesAndRoundTrips() {
		assertEquals("0", coder.toID(0));
		assertEquals("0", coder.toID(-1));
		assertEquals(0L, coder.resolveNumber(""));
		assertEquals(10L, coder.resolveNumber("a"));
		assertEquals(36L, coder.resolveNumber("A"));
		// Digits 62 and 63 are + and -, and 64 carries over to "10".
		assertEquals("+", coder.toID(62));
		assertEquals("-", coder.toID(63));
		assertEquals("10", coder.toID(64));
		// Long values up to and past 2^53 must round-trip as well.
		for(long n : new long[] {35, 61, 4095, 4096, (1L << 53) - 1, 1L << 53}) {
			assertEquals(n, coder.resolveNumber(coder.toID(n)));
		}
	}
}
