// Stand-in for the Bukkit API: the state of a sign block with its four lines.
package org.bukkit.block;

public interface Sign extends BlockState {
	String getLine(int index);

	void setLine(int index, String line);
}
