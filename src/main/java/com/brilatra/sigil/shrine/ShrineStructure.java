package com.brilatra.sigil.shrine;

import com.brilatra.sigil.dungeon.DungeonGenerator;
import com.brilatra.sigil.dungeon.DungeonSnapshot;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * The Sigil Shrine structure is the Major Dungeon's structure - both come off
 * {@link DungeonGenerator#generate}.
 */
public final class ShrineStructure {

    /**
     * A static-only helper, so it is never instantiated.
     */
    private ShrineStructure() {}

    /** The built structure plus a snapshot (used to un-build it). */
    public record BuildResult(Location center, DungeonSnapshot snapshot) {}

    /** Builds the dungeon structure at (cx,cz); the ShrineListener drops the stand onto
     * the returned center. */
    public static BuildResult build(World world, int cx, int cz) {
        // The center and snapshot come straight from DungeonGenerator, so the shrine and the Major
        // Dungeon share one layout.
        return DungeonGenerator.generate(world, cx, cz);
    }

    /** Restores an arena to its pre-structure state (null-safe). */
    public static void restore(DungeonSnapshot snapshot) {
        // Null is accepted so that callers can pass an already cleared field without checking it.
        if (snapshot != null) snapshot.restore();
    }
}
