package com.brilatra.sigil.dungeon;

import org.bukkit.block.BlockFace;

/**
 * Where a branch leaves the corridor at a given step: the corridor position, the
 * perpendicular direction the branch runs in, and the Y the corridor has sloped down to.
 */
public final class BranchAnchor {
    private final int corridorDx;
    private final int corridorDz;
    private final int perpX;
    private final int perpZ;
    private final int branchSign;
    private final int y;

    private BranchAnchor(int corridorDx, int corridorDz, int perpX, int perpZ, int branchSign, int y) {
        this.corridorDx = corridorDx;
        this.corridorDz = corridorDz;
        this.perpX = perpX;
        this.perpZ = perpZ;
        this.branchSign = branchSign;
        this.y = y;
    }

    /** Anchor {@code step} blocks inward along a corridor running in {@code corridorDirection}. */
    public static BranchAnchor of(BlockFace corridorDirection, int branchSign, int step) {
        int dx = corridorDirection.getModX();
        int dz = corridorDirection.getModZ();
        // Perpendicular: the branch runs sideways off the corridor.
        int perpendicularX = -dz;
        int perpendicularZ = dx;
        int runLength = 9;
        // Step 0 sits 27 blocks out, at the footprint edge, and each step moves one block inward.
        // Step 9 is 18 out.
        int anchorDx = dx * (DungeonLayout.FOOTPRINT_RADIUS - step);
        int anchorDz = dz * (DungeonLayout.FOOTPRINT_RADIUS - step);
        // The corridor descends 8 blocks over its run.
        int anchorY = DungeonLayout.SURFACE_Y - (int) Math.round(8.0 * step / runLength);
        return new BranchAnchor(anchorDx, anchorDz, perpendicularX, perpendicularZ, branchSign, anchorY);
    }

    /** XZ offset of the branch's room center, five blocks off the corridor. */
    public int roomDx() {
        // branchSign picks the side. With 0 the room would sit on the corridor itself.
        return corridorDx + perpX * branchSign * 5;
    }

    public int roomDz() {
        return corridorDz + perpZ * branchSign * 5;
    }

    public int y() {
        return y;
    }

    /** Carves a two-tall doorway from the corridor out to the room, with floor beneath. */
    public void carveDoorway(DungeonContext ctx) {
        // Offset 1 lies within the corridor's half-width, so the doorway starts at 2 and ends at
        // the room centre.
        for (int step = 2; step <= 5; step++) {
            int cellX = corridorDx + perpX * branchSign * step;
            int cellZ = corridorDz + perpZ * branchSign * step;
            ctx.carve(cellX, y + 1, cellZ);
            ctx.carve(cellX, y + 2, cellZ);
            ctx.setVariant(cellX, y, cellZ, MaterialPalette.FLOORS);
        }
    }

    /**
     * Builds a square room of the given radius at this anchor's Y: a pillar-stone base and
     * floor throughout, walls and ceiling along the edge, and a carved interior.
     */
    public void carveRoom(DungeonContext ctx, int radius) {
        // The edge ring walls over any doorway cell it crosses, so callers carve the room before
        // its doorway.
        int cx = roomDx();
        int cz = roomDz();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                int x = cx + dx;
                int z = cz + dz;
                // Radius r gives a (2r+1)-wide square, so radius 2 is 5×5. At radius 0 the single
                // cell counts as edge.
                boolean isEdge = Math.abs(dx) == radius || Math.abs(dz) == radius;
                ctx.setVariant(x, y - 1, z, MaterialPalette.PILLARS);
                ctx.setVariant(x, y,     z, MaterialPalette.FLOORS);
                for (int yOffset = 1; yOffset <= 3; yOffset++) {
                    int blockY = y + yOffset;
                    if (isEdge) ctx.setVariant(x, blockY, z, MaterialPalette.WALLS);
                    else ctx.carve(x, blockY, z);
                }
                // Only the edge ring gets a ceiling block. Interior cells above y+3 are left as
                // found.
                if (isEdge) ctx.setVariant(x, y + 4, z, MaterialPalette.CEILINGS);
            }
        }
    }
}
