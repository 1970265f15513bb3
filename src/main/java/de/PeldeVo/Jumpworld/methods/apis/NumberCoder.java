/*
 * Turns a non-negative long into a compact base-64 text ID and back again. toID takes digits off
 * with remainder and division by radix, which gives them lowest first, then reverses them.
 * resolveNumber walks the string from its last character, multiplying each digit by a rising power
 * of radix. toChar and toNumber are the two directions of one 64-symbol lookup and must mirror
 * each other. The class holds no state.
 */
package de.PeldeVo.Jumpworld.methods.apis;

import java.util.ArrayList;

public class NumberCoder
{

	public NumberCoder()
	{
	}

	/**
	 * Returns the base-64 form of i with its most significant digit first. Zero and every negative
	 * value give "0", so a negative number does not survive a round trip through resolveNumber.
	 * Example: 100 gives remainder 36 ("A"), then quotient 1, whose remainder gives "1". The list
	 * is [A, 1], and reversed it reads "1A".
	 */
	public String toID(long i)
	{
		if (i <= 0)
		{
			return "0";
		}
		StringBuilder builder = new StringBuilder();
		ArrayList<String> list = new ArrayList<String>();
		while (i > 0)
		{
			long a = i % radix();
			i = i / radix();
			list.add(toChar(a));
		}
		// Remainders were found lowest-order first, so reading the list backwards puts the
		// highest-order digit at the front.
		for (int c = list.size() - 1; c >= 0; c--)
		{
			builder.append(list.get(c));
		}
		return builder.toString();
	}

	/**
	 * Reverses toID: the last character is weighted radix^0, the one before it radix^1, and so on.
	 * Example: "1A" gives 36*1 + 1*64 = 100. An empty id gives 0, and a null id throws from
	 * equalsIgnoreCase. Any character outside the alphabet counts as digit 0, so malformed input
	 * yields a number rather than an error.
	 */
	public long resolveNumber(String id)
	{
		if (id.equalsIgnoreCase(""))
		{
			return 0;
		}
		long nb = 0;
		long s = 0;
		// split("") yields one single-character string per char, which is the form toNumber
		// compares against.
		String[] idS = id.split("");
		for (int c = idS.length; c > 0; c--)
		{
			// s counts positions from the right, so it is the exponent for idS[c - 1]. The index
			// runs from length down to 1, hence the minus one.
			nb = (long) (nb + (toNumber(idS[c - 1]) * Math.pow(radix(), s)));
			s++;
		}
		return nb;

	}

	/**
	 * Alphabet order is 0-9, a-z, A-Z, '+', '-', giving exactly 64 symbols. Keep it in step with
	 * toNumber and radix, or stored IDs decode to other numbers.
	 */
	private String toChar(long i)
	{
		if (i == 1)
		{
			return "1";
		}
		if (i == 2)
		{
			return "2";
		}
		if (i == 3)
		{
			return "3";
		}
		if (i == 4)
		{
			return "4";
		}
		if (i == 5)
		{
			return "5";
		}
		if (i == 6)
		{
			return "6";
		}
		if (i == 7)
		{
			return "7";
		}
		if (i == 8)
		{
			return "8";
		}
		if (i == 9)
		{
			return "9";
		}
		if (i == 10)
		{
			return "a";
		}
		if (i == 11)
		{
			return "b";
		}
		if (i == 12)
		{
			return "c";
		}
		if (i == 13)
		{
			return "d";
		}
		if (i == 14)
		{
			return "e";
		}
		if (i == 15)
		{
			return "f";
		}
		if (i == 16)
		{
			return "g";
		}
		if (i == 17)
		{
			return "h";
		}
		if (i == 18)
		{
			return "i";
		}
		if (i == 19)
		{
			return "j";
		}
		if (i == 20)
		{
			return "k";
		}
		if (i == 21)
		{
			return "l";
		}
		if (i == 22)
		{
			return "m";
		}
		if (i == 23)
		{
			return "n";
		}
		if (i == 24)
		{
			return "o";
		}
		if (i == 25)
		{
			return "p";
		}
		if (i == 26)
		{
			return "q";
		}
		if (i == 27)
		{
			return "r";
		}
		if (i == 28)
		{
			return "s";
		}
		if (i == 29)
		{
			return "t";
		}
		if (i == 30)
		{
			return "u";
		}
		if (i == 31)
		{
			return "v";
		}
		if (i == 32)
		{
			return "w";
		}
		if (i == 33)
		{
			return "x";
		}
		if (i == 34)
		{
			return "y";
		}
		if (i == 35)
		{
			return "z";
		}
		if (i == 36)
		{
			return "A";
		}
		if (i == 37)
		{
			return "B";
		}
		if (i == 38)
		{
			return "C";
		}
		if (i == 39)
		{
			return "D";
		}
		if (i == 40)
		{
			return "E";
		}
		if (i == 41)
		{
			return "F";
		}
		if (i == 42)
		{
			return "G";
		}
		if (i == 43)
		{
			return "H";
		}
		if (i == 44)
		{
			return "I";
		}
		if (i == 45)
		{
			return "J";
		}
		if (i == 46)
		{
			return "K";
		}
		if (i == 47)
		{
			return "L";
		}
		if (i == 48)
		{
			return "M";
		}
		if (i == 49)
		{
			return "N";
		}
		if (i == 50)
		{
			return "O";
		}
		if (i == 51)
		{
			return "P";
		}
		if (i == 52)
		{
			return "Q";
		}
		if (i == 53)
		{
			return "R";
		}
		if (i == 54)
		{
			return "S";
		}
		if (i == 55)
		{
			return "T";
		}
		if (i == 56)
		{
			return "U";
		}
		if (i == 57)
		{
			return "V";
		}
		if (i == 58)
		{
			return "W";
		}
		if (i == 59)
		{
			return "X";
		}
		if (i == 60)
		{
			return "Y";
		}
		if (i == 61)
		{
			return "Z";
		}
		if (i == 62)
		{
			return "+";
		}
		if (i == 63)
		{
			return "-";
		}
		// Digit 0 takes this path, as does any value outside 1..63. toID only passes remainders of
		// radix, so every value it sends is in 0..63.
		return "0";
	}

	/**
	 * Maps one symbol to its digit using case-sensitive equals, so "a" is 10 and "A" is 36. "0"
	 * has no branch of its own and reaches the final return 0, which also catches every unknown
	 * string.
	 */
	private int toNumber(String str)
	{
		if (str.equals("1"))
		{
			return 1;
		}
		if (str.equals("2"))
		{
			return 2;
		}
		if (str.equals("3"))
		{
			return 3;
		}
		if (str.equals("4"))
		{
			return 4;
		}
		if (str.equals("5"))
		{
			return 5;
		}
		if (str.equals("6"))
		{
			return 6;
		}
		if (str.equals("7"))
		{
			return 7;
		}
		if (str.equals("8"))
		{
			return 8;
		}
		if (str.equals("9"))
		{
			return 9;
		}
		if (str.equals("a"))
		{
			return 10;
		}
		if (str.equals("b"))
		{
			return 11;
		}
		if (str.equals("c"))
		{
			return 12;
		}
		if (str.equals("d"))
		{
			return 13;
		}
		if (str.equals("e"))
		{
			return 14;
		}
		if (str.equals("f"))
		{
			return 15;
		}
		if (str.equals("g"))
		{
			return 16;
		}
		if (str.equals("h"))
		{
			return 17;
		}
		if (str.equals("i"))
		{
			return 18;
		}
		if (str.equals("j"))
		{
			return 19;
		}
		if (str.equals("k"))
		{
			return 20;
		}
		if (str.equals("l"))
		{
			return 21;
		}
		if (str.equals("m"))
		{
			return 22;
		}
		if (str.equals("n"))
		{
			return 23;
		}
		if (str.equals("o"))
		{
			return 24;
		}
		if (str.equals("p"))
		{
			return 25;
		}
		if (str.equals("q"))
		{
			return 26;
		}
		if (str.equals("r"))
		{
			return 27;
		}
		if (str.equals("s"))
		{
			return 28;
		}
		if (str.equals("t"))
		{
			return 29;
		}
		if (str.equals("u"))
		{
			return 30;
		}
		if (str.equals("v"))
		{
			return 31;
		}
		if (str.equals("w"))
		{
			return 32;
		}
		if (str.equals("x"))
		{
			return 33;
		}
		if (str.equals("y"))
		{
			return 34;
		}
		if (str.equals("z"))
		{
			return 35;
		}
		if (str.equals("A"))
		{
			return 36;
		}
		if (str.equals("B"))
		{
			return 37;
		}
		if (str.equals("C"))
		{
			return 38;
		}
		if (str.equals("D"))
		{
			return 39;
		}
		if (str.equals("E"))
		{
			return 40;
		}
		if (str.equals("F"))
		{
			return 41;
		}
		if (str.equals("G"))
		{
			return 42;
		}
		if (str.equals("H"))
		{
			return 43;
		}
		if (str.equals("I"))
		{
			return 44;
		}
		if (str.equals("J"))
		{
			return 45;
		}
		if (str.equals("K"))
		{
			return 46;
		}
		if (str.equals("L"))
		{
			return 47;
		}
		if (str.equals("M"))
		{
			return 48;
		}
		if (str.equals("N"))
		{
			return 49;
		}
		if (str.equals("O"))
		{
			return 50;
		}
		if (str.equals("P"))
		{
			return 51;
		}
		if (str.equals("Q"))
		{
			return 52;
		}
		if (str.equals("R"))
		{
			return 53;
		}
		if (str.equals("S"))
		{
			return 54;
		}
		if (str.equals("T"))
		{
			return 55;
		}
		if (str.equals("U"))
		{
			return 56;
		}
		if (str.equals("V"))
		{
			return 57;
		}
		if (str.equals("W"))
		{
			return 58;
		}
		if (str.equals("X"))
		{
			return 59;
		}
		if (str.equals("Y"))
		{
			return 60;
		}
		if (str.equals("Z"))
		{
			return 61;
		}
		if (str.equals("+"))
		{
			return 62;
		}
		if (str.equals("-"))
		{
			return 63;
		}
		return 0;
	}

	/**
	 * Used for both the division in toID and the powers in resolveNumber, so encoding and decoding
	 * agree because both read this one value.
	 */
	private int radix()
	{
		return 64;
	}

}
