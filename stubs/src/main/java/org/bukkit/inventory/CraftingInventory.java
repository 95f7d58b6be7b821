// Stand-in for the Paper server API: a crafting table's 3x3 grid.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class CraftingInventory extends Inventory {

    public CraftingInventory() {
        super(9, Component.text("Crafting"));
    }

    public ItemStack[] getMatrix() {
        return getContents();
    }

    public void setMatrix(ItemStack[] matrix) {
        setContents(matrix);
    }
}
