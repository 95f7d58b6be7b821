// Stand-in for the Paper server API: a chest's snapshot, with a copy of its inventory.
package org.bukkit.block;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {

    private final Inventory inventory = new Inventory(27, Component.text("Chest"));

    Chest(Block block) {
        super(block);
        inventory.setContents(block.inventory().getContents());
    }

    public Inventory getBlockInventory() {
        return inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** Also writes the snapshot's contents back into the chest. */
    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        super.update(force, applyPhysics);
        getBlock().inventory().setContents(inventory.getContents());
        return true;
    }
}
