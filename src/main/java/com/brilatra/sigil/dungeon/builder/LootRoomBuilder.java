package com.brilatra.sigil.dungeon.builder;

import com.brilatra.sigil.dungeon.BranchAnchor;
import com.brilatra.sigil.dungeon.DungeonContext;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A small loot alcove off the corridor holding a single chest.
 */
public final class LootRoomBuilder {

    private static final int BRANCH_STEP = 6;
    private static final int ROOM_RADIUS = 2; // 5x5 total

    private LootRoomBuilder() {}

    /** Carves a loot alcove off the corridor, side chosen by {@code branchSign} (-1 / +1). */
    public static void build(DungeonContext ctx, BlockFace corridorDirection, int branchSign) {
        BranchAnchor anchor = BranchAnchor.of(corridorDirection, branchSign, BRANCH_STEP);
        // The room first: carved after the doorway, its edge ring would wall the doorway over.
        anchor.carveRoom(ctx, ROOM_RADIUS);
        anchor.carveDoorway(ctx);

        // The chest sits at the room center, one above the anchor level.
        Chest chest = ctx.placeChest(anchor.roomDx(), anchor.y() + 1, anchor.roomDz());
        fillLoot(chest, ctx.random);
        // Writes the state back with force on and physics off.
        chest.update(true, false);
    }

    /** Seeds the chest with a small themed haul. */
    private static void fillLoot(Chest chest, ThreadLocalRandom random) {
        Inventory inventory = chest.getBlockInventory();
        // Counts: gold 2 to 5, diamonds 1 to 2, pearls 1 to 3, one golden apple, and netherite
        // scrap on a 50% roll. The leftover map from addItem is ignored.
        inventory.addItem(new ItemStack(Material.GOLD_INGOT, 2 + random.nextInt(4)));
        inventory.addItem(new ItemStack(Material.DIAMOND, 1 + random.nextInt(2)));
        inventory.addItem(new ItemStack(Material.ENDER_PEARL, 1 + random.nextInt(3)));
        inventory.addItem(new ItemStack(Material.GOLDEN_APPLE, 1));
        if (random.nextBoolean()) {
            inventory.addItem(new ItemStack(Material.NETHERITE_SCRAP, 1));
        }
    }
}
