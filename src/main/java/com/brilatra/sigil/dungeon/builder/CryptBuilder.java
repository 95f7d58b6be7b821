package com.brilatra.sigil.dungeon.builder;

import com.brilatra.sigil.dungeon.BranchAnchor;
import com.brilatra.sigil.dungeon.DungeonContext;
import com.brilatra.sigil.dungeon.MaterialPalette;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/**
 * A burial crypt off the corridor: a small square room with a central raised grave, a candle and
 * hanging chains.
 */
public final class CryptBuilder {

    /**
     * This differs from LootRoomBuilder's step of 6.
     */
    private static final int BRANCH_STEP = 5;
    private static final int ROOM_RADIUS = 2; // 5x5 total

    private CryptBuilder() {}

    /** Carves a crypt branching off the corridor; {@code branchSign} chooses left or right. */
    public static void build(DungeonContext ctx, BlockFace corridorDirection, int branchSign) {
        BranchAnchor anchor = BranchAnchor.of(corridorDirection, branchSign, BRANCH_STEP);
        // The room is carved before its doorway, so its edge ring does not wall the doorway over,
        // and both before its furnishings.
        anchor.carveRoom(ctx, ROOM_RADIUS);
        anchor.carveDoorway(ctx);

        int roomDx = anchor.roomDx();
        int roomDz = anchor.roomDz();
        int y = anchor.y();

        // Central sarcophagus / raised grave (a low block row).
        for (int dx = -1; dx <= 1; dx++) {
            // The grave is a 3-long row along x, one block above the anchor level.
            ctx.setVariant(roomDx + dx, y + 1, roomDz, MaterialPalette.PILLARS);
        }
        // A ritual candle on the grave and chains above it.
        ctx.set(roomDx, y + 2, roomDz, Material.BLACK_CANDLE);
        // The chains sit two above the grave, one block to either side in z of the candle.
        ctx.set(roomDx, y + 3, roomDz - 1, Material.IRON_CHAIN);
        ctx.set(roomDx, y + 3, roomDz + 1, Material.IRON_CHAIN);
    }
}
