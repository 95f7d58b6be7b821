package com.brilatra.sigil.dungeon.builder;

import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;

import org.bukkit.Material;

/**
 * The central arena: a large circular pit with a top balcony, a ring of pillars, a small bridge,
 * and a lower access shaft with a smaller chamber beneath.
 *
 * <p>The arena floor sits below the balcony ring around the rim. Pillars stand or have collapsed
 * across the floor; the lower chamber is reached through a stepped shaft.
 */
public final class ArenaBuilder {

    private ArenaBuilder() {}

    /** Builds the arena, balcony, pillars, bridge, shaft, and lower chamber. */
    public static void build(DungeonContext ctx) {
        // The radius-18 disc splits at 14: columns with r up to 14 form the pit, and the band from
        // just over 14 to 18 forms the balcony ring, about four blocks wide.
        int outerRadius = DungeonLayout.BALCONY_OUTER_RADIUS;
        for (int dx = -outerRadius; dx <= outerRadius; dx++) {
            for (int dz = -outerRadius; dz <= outerRadius; dz++) {
                double r = DungeonContext.distance(dx, dz);
                if (r > outerRadius) continue;

                if (r <= DungeonLayout.ARENA_RADIUS) {
                    buildArenaColumn(ctx, dx, dz);
                } else {
                    buildBalconyColumn(ctx, dx, dz, r);
                }
            }
        }
        // These run after the columns so they win where they overlap. The shaft must cut through
        // the pit floor at -15 and -16 after it is laid, and the chamber is built last so its
        // floor and walls override any shaft blocks they share.
        buildPillarRing(ctx);
        buildBridge(ctx);
        buildLowerAccess(ctx);
        buildLowerChamber(ctx);
    }

    /** The recessed arena floor with open space carved above it. */
    private static void buildArenaColumn(DungeonContext ctx, int dx, int dz) {
        ctx.setVariant(dx, -16, dz, MaterialPalette.PILLARS);
        // Pit floor at -15 on a base at -16. The 10-block carve leaves air from -14 to -5, just
        // under the balcony ceiling at -4.
        ctx.setVariant(dx, DungeonLayout.ARENA_FLOOR_Y, dz, MaterialPalette.FLOORS);
        int pitHeight = 10;
        for (int dy = 1; dy <= pitHeight; dy++) {
            ctx.carve(dx, DungeonLayout.ARENA_FLOOR_Y + dy, dz);
        }
    }

    /** The narrow balcony rim around the pit, carved open above its floor and roofed over. */
    private static void buildBalconyColumn(DungeonContext ctx, int dx, int dz, double r) {
        // Balcony floor at -8 is 7 above the pit floor, with air from -7 to -5 and ceiling at -4.
        ctx.setVariant(dx, -9, dz, MaterialPalette.PILLARS);
        ctx.setVariant(dx, DungeonLayout.BALCONY_Y, dz, MaterialPalette.FLOORS);
        for (int dy = 1; dy <= 3; dy++) ctx.carve(dx, DungeonLayout.BALCONY_Y + dy, dz);
        ctx.setVariant(dx, -4, dz, MaterialPalette.CEILINGS);

        // Broken guard rail on the inner edge, full wall on the outer edge except at doorways.
        boolean innerEdge = r <= 15;
        // Inner edge is r in (14, 15] and outer edge is r from 17 to 18; columns between them stay
        // open.
        boolean outerEdge = r >= 17;
        if (innerEdge) {
            // A rail block at -7 has a 65% chance, leaving random gaps.
            if (!ctx.chance(0.35)) ctx.setVariant(dx, -7, dz, MaterialPalette.WALLS);
        } else if (outerEdge && !isDoorway(dx, dz)) {
            // The wall fills -7 to -4, replacing the carved air and the ceiling block at -4.
            for (int dy = 1; dy <= 4; dy++) ctx.setVariant(dx, DungeonLayout.BALCONY_Y + dy, dz, MaterialPalette.WALLS);
        }
    }

    /** Four axis-aligned gaps in the balcony's outer wall so corridors can meet the rim. */
    private static boolean isDoorway(int dx, int dz) {
        int halfWidth = 2;
        // Each gap is 5 wide (|d| <= 2). The |d| > 14 test keeps it to the rim, beyond the pit
        // radius.
        if (Math.abs(dz) <= halfWidth && Math.abs(dx) > DungeonLayout.ARENA_RADIUS) return true;
        return Math.abs(dx) <= halfWidth && Math.abs(dz) > DungeonLayout.ARENA_RADIUS;
    }

    /** Places a ring of ruined pillars on the arena floor, some standing and some collapsed. */
    private static void buildPillarRing(DungeonContext ctx) {
        int count = 8;
        int ringRadius = DungeonLayout.PILLAR_RING_RADIUS;
        int standingHeight = 9;
        int[] fallDirX = {1, -1, 0, 0};
        int[] fallDirZ = {0, 0, 1, -1};
        for (int i = 0; i < count; i++) {
            double angle = (2 * Math.PI / count) * i;
            // Rounded ring positions: i = 0 gives (8, 0); i = 1 at 45° gives 8 * 0.707 = 5.66, so
            // (6, 6).
            int dx = (int) Math.round(Math.cos(angle) * ringRadius);
            int dz = (int) Math.round(Math.sin(angle) * ringRadius);

            boolean fallen = ctx.chance(0.35);
            // The loop is inclusive, so fallen pillars are 3 or 4 blocks and standing ones 10 (-15
            // to -6). The dy = 0 block replaces the pit floor.
            int height = fallen ? 2 + ctx.random.nextInt(2) : standingHeight;
            for (int dy = 0; dy <= height; dy++) {
                ctx.setVariant(dx, DungeonLayout.ARENA_FLOOR_Y + dy, dz, MaterialPalette.PILLARS);
            }
            if (fallen) {
                int dir = ctx.random.nextInt(4);
                for (int step = 1; step <= 3; step++) {
                    // Rubble lies at -14, just above the floor, in three blocks running outward
                    // along one axis.
                    ctx.setVariant(dx + fallDirX[dir] * step, -14, dz + fallDirZ[dir] * step,
                            MaterialPalette.RUBBLE);
                }
            }
        }
    }

    /** A narrow bridge spanning the arena above its floor. */
    private static void buildBridge(DungeonContext ctx) {
        int span = DungeonLayout.ARENA_RADIUS;
        for (int dx = -span; dx <= span; dx++) {
            // A skipped column drops both planks and the chain.
            if (ctx.chance(0.12)) continue; // missing planks across the span
            // The bridge is two blocks wide (z = 0 and 1) at -11, 4 above the pit floor. Its span
            // of ±14 matches the pit radius.
            ctx.setVariant(dx, DungeonLayout.BRIDGE_Y, 0, MaterialPalette.WALLS);
            ctx.setVariant(dx, DungeonLayout.BRIDGE_Y, 1, MaterialPalette.WALLS);
            if (ctx.chance(0.2)) ctx.set(dx, -12, 0, Material.IRON_CHAIN); // hanging chains
        }
    }

    /** The shaft from the arena floor down into the lower chamber. */
    private static void buildLowerAccess(DungeonContext ctx) {
        int shaftDx = 5;
        int shaftDz = 5;
        int depth = 6;
        // Each step drops one block and moves one block toward the chamber's centre, from z = 5 to
        // -1, so it keeps the landing before it. Carving y + 1 to y - 1 across x 4 to 6 gives the
        // two-high headroom plus the room to walk down from the step before, and the landing sits
        // at y - 2. From z = 3 on the steps lie inside the chamber, which opens onto them; step 6
        // reaches y = -21, where the chamber's floor closes the shaft.
        for (int step = 0; step <= depth; step++) {
            int y = DungeonLayout.ARENA_FLOOR_Y - step;
            int z = shaftDz - step;
            for (int w = -1; w <= 1; w++) {
                ctx.carve(shaftDx + w, y + 1, z);
                ctx.carve(shaftDx + w, y, z);
                ctx.carve(shaftDx + w, y - 1, z);
            }
            ctx.setVariant(shaftDx, y - 2, z, MaterialPalette.FLOORS); // step/landing
        }
    }

    /** The deeper, smaller chamber reached from the arena shaft. */
    private static void buildLowerChamber(DungeonContext ctx) {
        int radius = DungeonLayout.LOWER_CHAMBER_RADIUS;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double r = DungeonContext.distance(dx, dz);
                if (r > radius) continue;
                ctx.setVariant(dx, -22, dz, MaterialPalette.PILLARS);
                ctx.setVariant(dx, DungeonLayout.LOWER_CHAMBER_Y, dz, MaterialPalette.FLOORS);
                for (int dy = 1; dy <= 3; dy++) ctx.carve(dx, DungeonLayout.LOWER_CHAMBER_Y + dy, dz);
                // The outer band from r = 6 to 7 replaces the air just carved with a 3-high wall.
                if (r >= radius - 1) {
                    for (int dy = 1; dy <= 3; dy++) {
                        ctx.setVariant(dx, DungeonLayout.LOWER_CHAMBER_Y + dy, dz, MaterialPalette.WALLS);
                    }
                }
            }
        }
    }
}
