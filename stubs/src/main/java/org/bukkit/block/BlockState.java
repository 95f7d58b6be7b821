// Stand-in for the Paper server API: a snapshot of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class BlockState {

    private final Block block;
    private final BlockData data;

    BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() {
        return block;
    }

    /** Puts the snapshot's material and data back into the block. */
    public boolean update(boolean force, boolean applyPhysics) {
        block.setType(data.getMaterial(), applyPhysics);
        block.setBlockData(data, applyPhysics);
        return true;
    }
}
