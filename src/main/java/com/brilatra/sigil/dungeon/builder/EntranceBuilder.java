package com.brilatra.sigil.dungeon.builder;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;

import org.bukkit.block.BlockFace;

/**
 * The grand entrance: a pair of pillars, each either standing or broken, framing the start of
 * the corridor, with a crumbled lintel.
 */
public final class EntranceBuilder {

    private EntranceBuilder() {}

    /**
     * Builds the entrance pillars and lintel at the top of the corridor, opening toward
     * {@code direction}.
     */
    public static void build(DungeonContext ctx, BlockFace direction) {
        int ux = direction.getModX();
        int uz = direction.getModZ();
        // Lateral axis perpendicular to the corridor.
        int px = -uz;
        // Example: EAST (1, 0) gives (0, 1), the same lateral axis CorridorBuilder uses.
        int pz = ux;

        // Distance 27 is where the corridor's first step (t = 0) begins.
        int baseDx = ux * DungeonLayout.FOOTPRINT_RADIUS;
        int baseDz = uz * DungeonLayout.FOOTPRINT_RADIUS;

        // Only sides -1 and +1, putting the pillars at lateral ±2 in line with the corridor walls.
        for (int side = -1; side <= 1; side += 2) {
            buildPillar(ctx, baseDx + px * side * 2, baseDz + pz * side * 2);
        }
        buildLintel(ctx, baseDx, baseDz, px, pz);
    }

    /** A single pillar, either standing tall or snapped short at a varied height. */
    private static void buildPillar(DungeonContext ctx, int dx, int dz) {
        boolean broken = ctx.chance(0.5);
        // The loop is inclusive, so broken pillars are 3 or 4 blocks and standing ones 6 or 7.
        // Standing pillars reach y = 5, where the lintel later replaces their block.
        int height = broken ? 2 + ctx.random.nextInt(2) : 5 + ctx.random.nextInt(2);
        for (int dy = 0; dy <= height; dy++) {
            ctx.setVariant(dx, dy, dz, MaterialPalette.PILLARS);
        }
        // Scatter a few rubble stones at the foot of broken pillars.
        if (broken) {
            for (int i = 0; i < 3; i++) {
                // The offset is -1 to 1 on each axis. A zero offset replaces the pillar's base
                // block with rubble, and repeated positions are possible.
                int rx = dx + ctx.random.nextInt(3) - 1;
                int rz = dz + ctx.random.nextInt(3) - 1;
                ctx.setVariant(rx, 0, rz, MaterialPalette.RUBBLE);
            }
        }
    }

    /** A crumbled lintel across the gap, possibly missing its center block. */
    private static void buildLintel(DungeonContext ctx, int baseDx, int baseDz, int px, int pz) {
        int lintelY = 5;
        // Span the full 5-block opening; the center segment may be left out for breakage.
        for (int side = -2; side <= 2; side++) {
            // The chance is rolled only for the center, so the other four blocks are always
            // placed.
            if (side == 0 && ctx.chance(0.5)) continue; // center block crumbled
            ctx.setVariant(baseDx + px * side, lintelY, baseDz + pz * side, MaterialPalette.WALLS);
        }
    }
}
