// Stand-in for the Paper server API: a live block of the stand-in world; a chest keeps its inventory.
package org.bukkit.block;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private BlockData data;
    private Inventory inventory;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.data = BlockData.of(type);
    }

    public Material getType() {
        return data.getMaterial();
    }

    /** Replaces the block with the material's default data; a chest starts empty. */
    public void setType(Material type, boolean applyPhysics) {
        data = BlockData.of(type);
        inventory = type == Material.CHEST ? new Inventory(27, Component.text("Chest")) : null;
    }

    /** A copy of the block's data. */
    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData blockData, boolean applyPhysics) {
        data = blockData.clone();
    }

    /** A snapshot of the block; a Chest for a chest. */
    public BlockState getState() {
        return getType() == Material.CHEST ? new Chest(this) : new BlockState(this);
    }

    Inventory inventory() {
        return inventory;
    }

    public World getWorld() { return world; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
