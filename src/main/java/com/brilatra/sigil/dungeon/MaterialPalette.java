/*
 * Static material pools for dungeon blocks, with random picking one element with equal odds per
 * slot. Repeating a material raises its share: WALLS has eight entries, two of them
 * DEEPSLATE_BRICKS, so plain bricks come up 2 in 8 (25%) against 1 in 8 (12.5%) for each other
 * wall.
 */
package com.brilatra.sigil.dungeon;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;

/**
 * Block pools for dungeon variation. Duplicates in an array act as weights.
 */
public final class MaterialPalette {

    private MaterialPalette() {}

    public static final Material[] WALLS = {
        Material.DEEPSLATE_BRICKS, Material.DEEPSLATE_BRICKS,   // weighted toward plain bricks
        Material.CRACKED_DEEPSLATE_BRICKS,
        Material.POLISHED_BLACKSTONE_BRICKS, Material.CRACKED_POLISHED_BLACKSTONE_BRICKS,
        Material.STONE_BRICKS, Material.MOSSY_STONE_BRICKS,
        Material.COBBLED_DEEPSLATE
    };

    public static final Material[] FLOORS = {
        Material.POLISHED_BLACKSTONE, Material.DEEPSLATE_TILES, Material.CRACKED_DEEPSLATE_TILES,
        Material.ANDESITE, Material.TUFF
    };

    public static final Material[] CEILINGS = {
        Material.COBBLED_DEEPSLATE, Material.DEEPSLATE, Material.DEEPSLATE_BRICKS,
        Material.BASALT
    };

    public static final Material[] PILLARS = {
        Material.POLISHED_BLACKSTONE, Material.BASALT, Material.DEEPSLATE
    };

    public static final Material[] RUBBLE = {
        Material.COBBLED_DEEPSLATE, Material.DEEPSLATE, Material.ANDESITE, Material.TUFF,
        Material.COBBLESTONE
    };

    public static final Material[] ACCENT = {
        Material.AMETHYST_BLOCK, Material.SMALL_AMETHYST_BUD, Material.MEDIUM_AMETHYST_BUD
    };

    /** Uniform pick from a weighted array. */
    public static Material random(Material[] pool) {
        // An empty pool would make nextInt(0) throw IllegalArgumentException, so each pool needs
        // at least one entry.
        return pool[ThreadLocalRandom.current().nextInt(pool.length)];
    }
}
