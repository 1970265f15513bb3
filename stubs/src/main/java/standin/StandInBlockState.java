// Stand-in for the host server: a snapshot of a block; update() writes it back.
package standin;

import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class StandInBlockState implements BlockState {
	protected final StandInBlock block;
	protected final int id;
	protected final byte data;

	StandInBlockState(StandInBlock block, StandInWorld.Data d) {
		this.block = block;
		this.id = d.id;
		this.data = d.data;
	}

	@Override
	public Block getBlock() {
		return block;
	}

	@Override
	public World getWorld() {
		return block.getWorld();
	}

	@Override
	public Location getLocation() {
		return block.getLocation();
	}

	@Override
	public Material getType() {
		return Material.getMaterial(id);
	}

	@Override
	public int getTypeId() {
		return id;
	}

	@Override
	public boolean update() {
		return update(false);
	}

	/** Fails without force when the block's type has changed since the snapshot. */
	@Override
	public boolean update(boolean force) {
		if (block.getTypeId() != id && !force) {
			return false;
		}
		// The snapshot is written back with physics off. Bukkit's update() and update(boolean)
		// apply physics, since they act as update(force, true).
		block.setTypeIdAndData(id, data, false);
		return true;
	}

	static class SignState extends StandInBlockState implements Sign {
		private final String[] lines;

		SignState(StandInBlock block, StandInWorld.Data d) {
			super(block, d);
			lines = d.lines == null ? new String[] { "", "", "", "" } : d.lines.clone();
		}

		@Override
		public String getLine(int index) {
			return lines[index];
		}

		@Override
		public void setLine(int index, String line) {
			lines[index] = line;
		}

		@Override
		public boolean update(boolean force) {
			if (!super.update(force)) {
				return false;
			}
			block.world().setLines(block.getX(), block.getY(), block.getZ(), lines);
			return true;
		}
	}

	static class BannerState extends StandInBlockState implements Banner {
		private DyeColor base;

		BannerState(StandInBlock block, StandInWorld.Data d) {
			super(block, d);
			base = d.banner == null ? DyeColor.BLACK : d.banner;
		}

		@Override
		public DyeColor getBaseColor() {
			return base;
		}

		@Override
		public void setBaseColor(DyeColor color) {
			base = color;
		}

		@Override
		public boolean update(boolean force) {
			if (!super.update(force)) {
				return false;
			}
			block.world().setBanner(block.getX(), block.getY(), block.getZ(), base);
			return true;
		}
	}
}
