package com.brilatra.sigil.dungeon.decoration;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;

import org.bukkit.Material;

/**
 * Prop scatter. Statues stand on the diagonals of the main chamber, candles and chains sit
 * around the balcony, and vines are scattered across the chamber.
 */
public final class DecorationPass {

    private DecorationPass() {}

    public static void apply(DungeonContext ctx) {
        placeStatues(ctx);
        scatterCandlesAndChains(ctx);
        scatterVines(ctx);
    }

    /** Masonry statues on the four diagonals. */
    private static void placeStatues(DungeonContext ctx) {
        final int radius = 16;
        for (int i = 0; i < 4; i++) {
            // Angles are 45°, 135°, 225° and 315°; at radius 16 these round to (±11, ±11).
            final double angle = Math.PI / 4 + i * Math.PI / 2;
            final int dx = (int) Math.round(Math.cos(angle) * radius);
            final int dz = (int) Math.round(Math.sin(angle) * radius);
            buildStatue(ctx, dx, dz);
        }
    }

    /** A 4–5 block pillar shaft, sometimes capped with a wall block. */
    private static void buildStatue(DungeonContext ctx, final int dx, final int dz) {
        // Height is 3 or 4 and the loop is inclusive, so the shaft is 4 or 5 blocks, from y -8 up
        // to -5 or -4.
        final int height = 3 + ctx.random.nextInt(2);
        for (int dy = 0; dy <= height; dy++) {
            ctx.setVariant(dx, DungeonLayout.BALCONY_Y + dy, dz, MaterialPalette.PILLARS);
        }
        if (ctx.chance(0.6)) {
            // The cap goes directly on top of the shaft, on about 60% of statues.
            ctx.setVariant(dx, DungeonLayout.BALCONY_Y + height + 1, dz, MaterialPalette.WALLS);
        }
    }

    /** Candles on the balcony floor and iron chains two blocks above it. */
    private static void scatterCandlesAndChains(DungeonContext ctx) {
        final int innerRadius = DungeonLayout.BALCONY_INNER_RADIUS;   // placement radius ~14..16
        final int outerRadius = DungeonLayout.BALCONY_OUTER_RADIUS;
        for (int i = 0; i < 14; i++) {
            final double angle = ctx.random.nextDouble() * 2 * Math.PI;
            // The width is outerRadius - innerRadius - 2 = 2, so the outer edge is 16, not
            // outerRadius.
            final double dist = innerRadius + ctx.random.nextDouble() * (outerRadius - innerRadius - 2);
            final int dx = (int) Math.round(Math.cos(angle) * dist);
            final int dz = (int) Math.round(Math.sin(angle) * dist);
            // Each pick places exactly one prop: a candle at y -7 or a chain at y -5, with even
            // odds.
            if (ctx.chance(0.5)) {
                ctx.set(dx, -7, dz, Material.BLACK_CANDLE);
            } else {
                ctx.set(dx, -5, dz, Material.IRON_CHAIN);
            }
        }
    }

    /** Vines at random positions, heights and cardinal facings. */
    private static void scatterVines(DungeonContext ctx) {
        final int radius = DungeonLayout.BALCONY_OUTER_RADIUS;
        // Positions can repeat, so this gives at most 30 distinct vines.
        for (int i = 0; i < 30; i++) {
            final double angle = ctx.random.nextDouble() * 2 * Math.PI;
            final double dist = ctx.random.nextDouble() * radius;
            final int dx = (int) Math.round(Math.cos(angle) * dist);
            final int dz = (int) Math.round(Math.sin(angle) * dist);
            final int dy = -7 + ctx.random.nextInt(3);   // y -7..-5
            ctx.setVine(dx, dy, dz, DungeonLayout.CARDINALS[ctx.random.nextInt(DungeonLayout.CARDINALS.length)]);
        }
    }
}
