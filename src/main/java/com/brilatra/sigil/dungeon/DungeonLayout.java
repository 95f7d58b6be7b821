package com.brilatra.sigil.dungeon;

import org.bukkit.block.BlockFace;

/**
 * Constants fixing the dungeon's proportions in context-local coordinates, with Y relative
 * to the sampled surface.
 */
public final class DungeonLayout {

    public static final int FOOTPRINT_RADIUS = 27;
    public static final int BALCONY_OUTER_RADIUS = 18;
    public static final int BALCONY_INNER_RADIUS = 14;
    public static final int ARENA_RADIUS = 14;
    public static final int PILLAR_RING_RADIUS = 8;
    public static final int LOWER_CHAMBER_RADIUS = 7;
    public static final int CORRIDOR_HALF_WIDTH = 1;
    public static final int CORRIDOR_HEIGHT = 4;
    /**
     * 0 is the sampled surface, and the levels below are negative depths from it.
     */
    public static final int SURFACE_Y = 0;
    public static final int BALCONY_Y = -8;
    public static final int BRIDGE_Y = -11;
    public static final int ARENA_FLOOR_Y = -15;
    public static final int LOWER_CHAMBER_Y = -21;

    private DungeonLayout() {}

    /** Cardinal approaches, one per corridor. */
    public static final BlockFace[] CARDINALS =
            { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };
}
