package com.brilatra.sigil.dungeon.decoration;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/**
 * Lighting: soul lanterns along each corridor and a ring of them on the balcony.
 */
public final class LightingPass {

    private LightingPass() {}

    public static void apply(DungeonContext ctx) {
        // a lantern every 3 blocks along the outer part of each corridor, stepping down toward the centre
        for (final BlockFace direction : DungeonLayout.CARDINALS) {
            lightCorridor(ctx, direction);
        }
        lightBalconyRing(ctx);
    }

    /**
     * A lantern every 3 blocks of run, with its height dropping linearly across the run.
     */
    private static void lightCorridor(DungeonContext ctx, final BlockFace direction) {
        final int ux = direction.getModX();
        final int uz = direction.getModZ();
        final int runLength = 9;   // the first third of the 27-block run
        // t takes the values 1, 4 and 7, giving three lanterns 26, 23 and 20 blocks out along the
        // direction.
        for (int t = 1; t <= runLength; t += 3) {
            final int cx = ux * (DungeonLayout.FOOTPRINT_RADIUS - t);
            final int cz = uz * (DungeonLayout.FOOTPRINT_RADIUS - t);
            // The drop is round(8t/9): t=1 gives -1, t=4 gives -4 and t=7 gives -6, so the
            // lanterns land at y 2, -1 and -3.
            final int y = DungeonLayout.SURFACE_Y - (int) Math.round(8.0 * t / runLength);
            ctx.set(cx, y + 3, cz, Material.SOUL_LANTERN);
        }
    }

    /** Evenly spaced lanterns in a ring on the balcony floor. */
    private static void lightBalconyRing(DungeonContext ctx) {
        final int count = 10;
        final int radius = 16;
        for (int i = 0; i < count; i++) {
            // Lanterns are 36° apart; all ten sit at radius 16 on y -7, the same level as the
            // balcony candles.
            final double angle = 2 * Math.PI / count * i;
            final int dx = (int) Math.round(Math.cos(angle) * radius);
            final int dz = (int) Math.round(Math.sin(angle) * radius);
            ctx.set(dx, -7, dz, Material.SOUL_LANTERN);
        }
    }

}
