package com.brilatra.sigil.dungeon.builder;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;

import org.bukkit.Location;

/**
 * The shrine's altar at the centre of the arena: a 3×3 plinth on the arena floor with an amethyst
 * accent standing on each corner.
 */
public final class AltarBuilder {

    private AltarBuilder() {}

    /** Builds the altar and returns the spot on top of its centre, where the shrine stands. */
    public static Location build(DungeonContext ctx) {
        int plinthY = DungeonLayout.ARENA_FLOOR_Y + 1;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ctx.setVariant(dx, plinthY, dz, MaterialPalette.PILLARS);
                // Corners only, so the centre stays clear for the stand.
                if (dx != 0 && dz != 0) {
                    ctx.setUpright(dx, plinthY + 1, dz, MaterialPalette.random(MaterialPalette.ACCENT));
                }
            }
        }
        // The middle of the centre block's top face. The bridge at -11 leaves two blocks of
        // headroom above it.
        return ctx.locationAt(0.5, plinthY + 1, 0.5);
    }
}
