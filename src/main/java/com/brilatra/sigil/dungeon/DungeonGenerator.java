package com.brilatra.sigil.dungeon;

import com.brilatra.sigil.dungeon.builder.AltarBuilder;
import com.brilatra.sigil.dungeon.builder.ArenaBuilder;
import com.brilatra.sigil.dungeon.builder.CorridorBuilder;
import com.brilatra.sigil.dungeon.builder.CryptBuilder;
import com.brilatra.sigil.dungeon.builder.EntranceBuilder;
import com.brilatra.sigil.dungeon.builder.LootRoomBuilder;
import com.brilatra.sigil.dungeon.decoration.DamagePass;
import com.brilatra.sigil.dungeon.decoration.DecorationPass;
import com.brilatra.sigil.dungeon.decoration.LightingPass;
import com.brilatra.sigil.shrine.ShrineStructure;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;

/**
 * Orchestrates one dungeon construction: sample the surface, then run the structure builders
 * followed by the decoration, damage and lighting passes.
 */
public final class DungeonGenerator {

    private DungeonGenerator() {}

    /**
     * Builds the full dungeon over the world's current terrain.
     *
     * @param originX X of the dungeon center
     * @param originZ Z of the dungeon center
     */
    public static ShrineStructure.BuildResult generate(World world, int originX, int originZ) {
        // Sampled once. Every Y offset in the build is relative to this highest sampled point.
        int surfaceY = sampleSurfaceHeight(world, originX, originZ);
        DungeonContext ctx = new DungeonContext(world, originX, originZ, surfaceY);

        // Structure: one entrance and corridor per cardinal direction, then the rooms.
        for (BlockFace cardinal : DungeonLayout.CARDINALS) {
            // For each direction the entrance is built before its corridor.
            EntranceBuilder.build(ctx, cardinal);
            CorridorBuilder.build(ctx, cardinal);
        }
        // Crypt and loot room take opposite corridors with opposite branch signs.
        CryptBuilder.build(ctx, BlockFace.NORTH, 1);
        LootRoomBuilder.build(ctx, BlockFace.SOUTH, -1);
        ArenaBuilder.build(ctx);
        Location altarLocation = AltarBuilder.build(ctx);

        // The passes run only after every builder has finished, so they act on the complete
        // structure.
        DecorationPass.apply(ctx);
        DamagePass.apply(ctx);
        LightingPass.apply(ctx);

        // The snapshot goes back to the caller so the build can be undone.
        return new ShrineStructure.BuildResult(altarLocation, ctx.snapshot);
    }

    /** Highest ground block over a coarse grid covering the footprint. */
    private static int sampleSurfaceHeight(World world, int originX, int originZ) {
        int highest = Integer.MIN_VALUE;
        // Steps of 5 from -27 give 12 samples per axis (-27 to 23), 144 in all. The +27 edge is
        // never sampled.
        for (int dx = -DungeonLayout.FOOTPRINT_RADIUS; dx <= DungeonLayout.FOOTPRINT_RADIUS; dx += 5)
        for (int dz = -DungeonLayout.FOOTPRINT_RADIUS; dz <= DungeonLayout.FOOTPRINT_RADIUS; dz += 5) {
            highest = Math.max(highest, world.getHighestBlockYAt(originX + dx, originZ + dz));
        }
        // Both loops always run at least once, so MIN_VALUE is never returned.
        return highest;
    }
}
