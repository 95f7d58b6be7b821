package com.brilatra.sigil.dungeon;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.Stairs;

/**
 * Mutable state for one dungeon build: the target location, a {@link DungeonSnapshot} that
 * accumulates the pre-change state of every block a pass touches, and helpers that keep the
 * passes short and readable.
 *
 * <p>Block coordinates are offsets from the origin column, with Y measured from the sampled
 * surface height (negative = underground).
 */
public class DungeonContext {

    public final World world;
    public final int originX;
    public final int originZ;
    public final int surfaceY;
    public final DungeonSnapshot snapshot = new DungeonSnapshot();
    /**
     * Bound to the constructing thread. ThreadLocalRandom instances are not meant to be shared
     * across threads.
     */
    public final ThreadLocalRandom random = ThreadLocalRandom.current();

    public DungeonContext(World world, int originX, int originZ, int surfaceY) {
        this.world = world;
        this.originX = originX;
        this.originZ = originZ;
        this.surfaceY = surfaceY;
    }

    /** Live block at a local offset from the origin. */
    public Block blockAt(int dx, int dy, int dz) {
        return world.getBlockAt(originX + dx, surfaceY + dy, originZ + dz);
    }

    /** Passive placement (no physics) with automatic snapshotting. */
    public void set(int dx, int dy, int dz, Material material) {
        Block block = blockAt(dx, dy, dz);
        // Captured before the change, so the snapshot always holds the prior state. Every mutator
        // here captures first.
        snapshot.capture(block);
        // No physics update, so neighbours are not updated as each block lands.
        block.setType(material, false);
    }

    /** Passive placement drawn from a palette. */
    public void setVariant(int dx, int dy, int dz, Material[] palette) {
        set(dx, dy, dz, MaterialPalette.random(palette));
    }

    /**
     * setVine accepts both AIR and CAVE_AIR, so carved cells can still take vines.
     */
    public void carve(int dx, int dy, int dz) {
        set(dx, dy, dz, Material.CAVE_AIR);
    }

    /** Like {@link #set}, but directional blocks are turned to face up. */
    public void setUpright(int dx, int dy, int dz, Material material) {
        Block block = blockAt(dx, dy, dz);
        snapshot.capture(block);
        block.setType(material, false);
        // Materials without Directional data are left with their default state.
        if (block.getBlockData() instanceof Directional directional) {
            directional.setFacing(BlockFace.UP);
            block.setBlockData(directional, false);
        }
    }

    /** Places a chest and returns its state for loot filling. */
    public Chest placeChest(int dx, int dy, int dz) {
        Block block = blockAt(dx, dy, dz);
        snapshot.capture(block);
        block.setType(Material.CHEST, false);
        // The block was just made a chest, so the cast holds.
        return (Chest) block.getState();
    }

    /** Places a stair block with the given facing. */
    public void setStairs(int dx, int dy, int dz, Material stairMaterial, BlockFace facing) {
        Block block = blockAt(dx, dy, dz);
        snapshot.capture(block);
        block.setType(stairMaterial, false);
        if (block.getBlockData() instanceof Stairs stairs) {
            stairs.setFacing(facing);
            block.setBlockData(stairs, false);
        }
    }

    /** Places a vine attached to the given face, but only into empty air. */
    public void setVine(int dx, int dy, int dz, BlockFace face) {
        Block block = blockAt(dx, dy, dz);
        // Occupied cells are neither changed nor captured.
        if (block.getType() != Material.AIR && block.getType() != Material.CAVE_AIR) return;
        snapshot.capture(block);
        block.setType(Material.VINE, false);
        if (block.getBlockData() instanceof MultipleFacing vine
                && vine.getAllowedFaces().contains(face)) {
            vine.setFace(face, true);
            block.setBlockData(vine, false);
        }
    }

    public Location locationAt(double dx, double dy, double dz) {
        return new Location(world, originX + dx, surfaceY + dy, originZ + dz);
    }

    public static double distance(int dx, int dz) {
        // Widened to double before multiplying, so large offsets cannot overflow int.
        return Math.sqrt((double) dx * dx + (double) dz * dz);
    }

    /** Returns true with the given probability. */
    public boolean chance(double probability) {
        // A probability ≤ 0 never passes, and ≥ 1 always passes.
        return random.nextDouble() < probability;
    }
}
