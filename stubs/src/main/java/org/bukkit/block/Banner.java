// Stand-in for the Bukkit API: the state of a banner block with its base colour.
package org.bukkit.block;

import org.bukkit.DyeColor;

public interface Banner extends BlockState {
	DyeColor getBaseColor();

	void setBaseColor(DyeColor color);
}
