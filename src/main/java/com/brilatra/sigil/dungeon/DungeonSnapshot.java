package com.brilatra.sigil.dungeon;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Full-state capture of every block the dungeon build touches, so the build can be undone.
 */
public class DungeonSnapshot {

    private final List<BlockState> states = new ArrayList<>();

    void capture(Block block) {
        // Each call adds an entry, so one block can be captured several times.
        states.add(block.getState());
    }

    /** Restores the ground as it was before the build. */
    public void restore() {
        // Newest first, so a block captured more than once ends at its earliest state.
        for (int i = states.size() - 1; i >= 0; i--) {
            BlockState state = states.get(i);
            // Items still in a container are dropped first so the restore does not discard them.
            dropAnyRemainingInventory(state.getBlock());
            // Forced, so the type is reverted even if it changed. No physics is applied, matching
            // placement.
            state.update(true, false);
        }
    }

    /** Items still held by a live container are dropped before the block is restored. */
    private void dropAnyRemainingInventory(Block liveBlock) {
        if (!(liveBlock.getState() instanceof InventoryHolder holder)) return;
        for (ItemStack item : holder.getInventory().getContents()) {
            if (item != null) {
                liveBlock.getWorld().dropItemNaturally(liveBlock.getLocation(), item);
            }
        }
    }

    public int blockCount() {
        return states.size();
    }
}
