package com.brilatra.sigil.dungeon.builder;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/**
 * The corridor that descends from the entrance toward the arena.
 *
 * <p>A walled corridor with a 3-wide walkway that slopes downward 8 blocks, using stairs where
 * the floor drops.
 */
public final class CorridorBuilder {

    private CorridorBuilder() {}

    /** Builds the descending corridor from the entrance inward, facing {@code direction}. */
    public static void build(DungeonContext ctx, BlockFace direction) {
        int ux = direction.getModX();
        int uz = direction.getModZ();
        // Left-hand perpendicular of the facing: NORTH (0, -1) gives (1, 0).
        int px = -uz;
        int pz = ux;

        int runLength = 9;
        int prevY = 0;

        for (int t = 0; t <= runLength; t++) {
            // Starts at the entrance (distance 27) and runs inward toward the arena rim.
            int cx = ux * (DungeonLayout.FOOTPRINT_RADIUS - t);
            int cz = uz * (DungeonLayout.FOOTPRINT_RADIUS - t);

            int y = stepHeight(t, runLength);
            // Stairs only where the height changes. At t = 0, y equals the initial prevY of 0, so
            // it gets a plain floor.
            boolean steppedDown = y != prevY;

            for (int side = -2; side <= 2; side++) {
                int wx = cx + px * side;
                int wz = cz + pz * side;
                // Sides ±2 are 5-high walls from y to y + 4. The inner three columns are the
                // walkway.
                if (Math.abs(side) == 2) {
                    for (int dy = 0; dy <= 4; dy++) ctx.setVariant(wx, y + dy, wz, MaterialPalette.WALLS);
                } else {
                    if (steppedDown) {
                        ctx.setStairs(wx, y, wz, Material.COBBLED_DEEPSLATE_STAIRS, direction);
                    } else {
                        ctx.setVariant(wx, y, wz, MaterialPalette.FLOORS);
                    }
                    for (int dy = 1; dy <= 3; dy++) ctx.carve(wx, y + dy, wz);
                    ctx.setVariant(wx, y + 4, wz, MaterialPalette.CEILINGS);
                }
            }
            prevY = y;
        }
    }

    /**
     * The corridor floor height at step {@code t}: starts on the entrance level and descends to
     * 8 blocks below it by the far end.
     */
    private static int stepHeight(int t, int runLength) {
        // Example: t = 5 gives round(40 / 9 = 4.44) = 4, so y = -4. At t = 9, y = -8, the balcony
        // floor level.
        return DungeonLayout.SURFACE_Y - (int) Math.round(8.0 * t / runLength);
    }
}
