package com.brilatra.sigil.dungeon.decoration;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;

/**
 * Damage and disrepair: loose rubble on the floors and a few holes punched through the
 * main-chamber ceiling.
 */
public final class DamagePass {

    private DamagePass() {}

    public static void apply(DungeonContext ctx) {
        scatterFloorRubble(ctx, DungeonLayout.ARENA_RADIUS, DungeonLayout.ARENA_FLOOR_Y, 40);     // main chamber floor
        scatterFloorRubble(ctx, DungeonLayout.BALCONY_OUTER_RADIUS, DungeonLayout.BALCONY_Y, 25); // balcony floor
        punchCeilingHoles(ctx);
    }

    /** Dusts random positions at floor level with loose rubble. */
    private static void scatterFloorRubble(DungeonContext ctx, final int radius, final int floorY,
                                           final int count) {
        for (int i = 0; i < count; i++) {
            final double angle = ctx.random.nextDouble() * 2 * Math.PI;
            // Distance is picked uniformly rather than by area, so rubble bunches toward the
            // centre. Positions can repeat, so count is an upper bound on distinct blocks.
            final double dist = ctx.random.nextDouble() * radius;
            final int dx = (int) Math.round(Math.cos(angle) * dist);
            final int dz = (int) Math.round(Math.sin(angle) * dist);
            // Rubble sits one block above the given floor, e.g. y -14 for the main chamber.
            ctx.setVariant(dx, floorY + 1, dz, MaterialPalette.RUBBLE);
        }
    }

    /** Opens a few small holes in the main-chamber ceiling, capping each with rubble. */
    private static void punchCeilingHoles(DungeonContext ctx) {
        // Three to five holes, since nextInt(3) returns 0..2.
        final int holes = 3 + ctx.random.nextInt(3);
        for (int i = 0; i < holes; i++) {
            final double angle = ctx.random.nextDouble() * 2 * Math.PI;
            final double dist = ctx.random.nextDouble() * 15;
            final int dx = (int) Math.round(Math.cos(angle) * dist);
            final int dz = (int) Math.round(Math.sin(angle) * dist);
            for (int y = -4; y <= 2; y++) {
                ctx.carve(dx, y, dz);
            }
            // The cap sits directly above the seven carved blocks (y -4..2).
            ctx.setVariant(dx, 3, dz, MaterialPalette.RUBBLE);
        }
    }
}
