// Stand-in for the host server: a block position of a stand-in world.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;

public class StandInBlock implements Block {
	private final StandInWorld world;
	private final int x, y, z;

	StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	@Override
	public Material getType() {
		return Material.getMaterial(getTypeId());
	}

	@Override
	public int getTypeId() {
		return world.get(x, y, z).id;
	}

	@Override
	public byte getData() {
		return world.get(x, y, z).data;
	}

	@Override
	public void setType(Material type) {
		setTypeId(type.getId());
	}

	@Override
	public boolean setTypeId(int type) {
		return setTypeIdAndData(type, (byte) 0, true);
	}

	/**
	 * In this stub, applyPhysics is ignored and the result is always true, whereas a real server
	 * runs block physics when applyPhysics is true.
	 */
	@Override
	public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
		world.set(x, y, z, type, data);
		return true;
	}

	@Override
	public void setData(byte data) {
		world.set(x, y, z, getTypeId(), data);
	}

	@Override
	public Block getRelative(BlockFace face) {
		return getRelative(face, 1);
	}

	@Override
	public Block getRelative(BlockFace face, int distance) {
		return new StandInBlock(world, x + face.getModX() * distance, y + face.getModY() * distance, z + face.getModZ() * distance);
	}

	/** A snapshot: a Sign for sign blocks, a Banner for banner blocks. */
	@Override
	public BlockState getState() {
		StandInWorld.Data d = world.get(x, y, z);
		if (StandInWorld.isSign(d.id)) {
			return new StandInBlockState.SignState(this, d);
		}
		if (StandInWorld.isBanner(d.id)) {
			return new StandInBlockState.BannerState(this, d);
		}
		return new StandInBlockState(this, d);
	}

	StandInWorld world() {
		return world;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StandInBlock)) {
			return false;
		}
		StandInBlock b = (StandInBlock) o;
		return b.world.equals(world) && b.x == x && b.y == y && b.z == z;
	}

	@Override
	public int hashCode() {
		return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return "StandInBlock{" + world.getName() + "," + x + "," + y + "," + z + ",id=" + getTypeId() + ":" + getData() + "}";
	}
}
