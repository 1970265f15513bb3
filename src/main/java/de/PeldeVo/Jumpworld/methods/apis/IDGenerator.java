/*
 * Turns a non-negative int into a base-36 string and back. toID repeatedly takes the remainder by
 * 36 and maps each digit through toChar. resolveNumber walks the string from its last character,
 * weighting each digit by rising powers of 36. toChar and toNumber are inverse lookup tables for
 * the digits 0 to 35.
 */
package de.PeldeVo.Jumpworld.methods.apis;

import java.util.ArrayList;

/**
 * Converts between non-negative numbers and base-36 IDs made of [0-9a-z]
 * (case-insensitive when resolving).
 */
public class IDGenerator
{
	public IDGenerator()
	{
	}

	public String toID(int i)
	{
		// Zero and every negative input both map to "0".
		if (i <= 0)
			return "0";

		StringBuilder builder = new StringBuilder();

		ArrayList<String> list = new ArrayList<String>();

		// Digits come out least significant first: for 100, 100 % 36 = 28 gives "s", then 100 / 36
		// = 2 gives "2", and the reversal below yields "2s".
		while (i > 0)
		{
			int digit = (i % 36);
			i /= 36;
			list.add(toChar(digit));
		}
		for (int c = list.size() - 1; c >= 0; c--)
		{
			builder.append(list.get(c));
		}
		return builder.toString();
	}

	public int resolveNumber(String ID)
	{
		// resolveNumber(toID(n)) = n
		if (ID.equalsIgnoreCase(""))
			return 0;
		int nb = 0;
		int s = 0;
		// Splitting on the empty pattern yields one-character strings, so "2s" becomes ["2", "s"].
		String[] idS = ID.split("");
		for (int c = idS.length; c > 0; c--)
		{
			// Math.pow returns a double, and += narrows the sum back to int, so totals past the
			// int range stop at Integer.MAX_VALUE. For "2s" this adds 28 * 1 and then 2 * 36,
			// giving 100. Characters outside 0-9 and a-z count as 0.
			nb += toNumber(idS[c - 1]) * Math.pow(36, s);
			s++;
		}
		return nb;
	}

	/**
	 * Any value outside 1 to 35, including 0, falls through to "0"; toID only ever passes
	 * remainders from 0 to 35 here.
	 */
	private String toChar(int i)
	{
		if (i == 1)
		{
			return "1";
		} else if (i == 2)
		{
			return "2";
		} else if (i == 3)
		{
			return "3";
		} else if (i == 4)
		{
			return "4";
		} else if (i == 5)
		{
			return "5";
		} else if (i == 6)
		{
			return "6";
		} else if (i == 7)
		{
			return "7";
		} else if (i == 8)
		{
			return "8";
		} else if (i == 9)
		{
			return "9";
		} else if (i == 10)
		{
			return "a";
		} else if (i == 11)
		{
			return "b";
		} else if (i == 12)
		{
			return "c";
		} else if (i == 13)
		{
			return "d";
		} else if (i == 14)
		{
			return "e";
		} else if (i == 15)
		{
			return "f";
		} else if (i == 16)
		{
			return "g";
		} else if (i == 17)
		{
			return "h";
		} else if (i == 18)
		{
			return "i";
		} else if (i == 19)
		{
			return "j";
		} else if (i == 20)
		{
			return "k";
		} else if (i == 21)
		{
			return "l";
		} else if (i == 22)
		{
			return "m";
		} else if (i == 23)
		{
			return "n";
		} else if (i == 24)
		{
			return "o";
		} else if (i == 25)
		{
			return "p";
		} else if (i == 26)
		{
			return "q";
		} else if (i == 27)
		{
			return "r";
		} else if (i == 28)
		{
			return "s";
		} else if (i == 29)
		{
			return "t";
		} else if (i == 30)
		{
			return "u";
		} else if (i == 31)
		{
			return "v";
		} else if (i == 32)
		{
			return "w";
		} else if (i == 33)
		{
			return "x";
		} else if (i == 34)
		{
			return "y";
		} else if (i == 35)
		{
			return "z";
		}
		return "0";
	}

	/**
	 * Matching ignores case, so "A" and "a" both give 10; any other string, including "0", returns
	 * 0.
	 */
	private int toNumber(String str)
	{
		if (str.equalsIgnoreCase("1"))
		{
			return 1;
		} else if (str.equalsIgnoreCase("2"))
		{
			return 2;
		} else if (str.equalsIgnoreCase("3"))
		{
			return 3;
		} else if (str.equalsIgnoreCase("4"))
		{
			return 4;
		} else if (str.equalsIgnoreCase("5"))
		{
			return 5;
		} else if (str.equalsIgnoreCase("6"))
		{
			return 6;
		} else if (str.equalsIgnoreCase("7"))
		{
			return 7;
		} else if (str.equalsIgnoreCase("8"))
		{
			return 8;
		} else if (str.equalsIgnoreCase("9"))
		{
			return 9;
		} else if (str.equalsIgnoreCase("a"))
		{
			return 10;
		} else if (str.equalsIgnoreCase("b"))
		{
			return 11;
		} else if (str.equalsIgnoreCase("c"))
		{
			return 12;
		} else if (str.equalsIgnoreCase("d"))
		{
			return 13;
		} else if (str.equalsIgnoreCase("e"))
		{
			return 14;
		} else if (str.equalsIgnoreCase("f"))
		{
			return 15;
		} else if (str.equalsIgnoreCase("g"))
		{
			return 16;
		} else if (str.equalsIgnoreCase("h"))
		{
			return 17;
		} else if (str.equalsIgnoreCase("i"))
		{
			return 18;
		} else if (str.equalsIgnoreCase("j"))
		{
			return 19;
		} else if (str.equalsIgnoreCase("k"))
		{
			return 20;
		} else if (str.equalsIgnoreCase("l"))
		{
			return 21;
		} else if (str.equalsIgnoreCase("m"))
		{
			return 22;
		} else if (str.equalsIgnoreCase("n"))
		{
			return 23;
		} else if (str.equalsIgnoreCase("o"))
		{
			return 24;
		} else if (str.equalsIgnoreCase("p"))
		{
			return 25;
		} else if (str.equalsIgnoreCase("q"))
		{
			return 26;
		} else if (str.equalsIgnoreCase("r"))
		{
			return 27;
		} else if (str.equalsIgnoreCase("s"))
		{
			return 28;
		} else if (str.equalsIgnoreCase("t"))
		{
			return 29;
		} else if (str.equalsIgnoreCase("u"))
		{
			return 30;
		} else if (str.equalsIgnoreCase("v"))
		{
			return 31;
		} else if (str.equalsIgnoreCase("w"))
		{
			return 32;
		} else if (str.equalsIgnoreCase("x"))
		{
			return 33;
		} else if (str.equalsIgnoreCase("y"))
		{
			return 34;
		} else if (str.equalsIgnoreCase("z"))
		{
			return 35;
		}
		return 0;
	}

}
