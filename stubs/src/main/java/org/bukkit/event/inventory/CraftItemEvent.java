// Stand-in for the Paper server API: a player takes a crafting result.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Recipe;

/**
 * Bukkit's CraftItemEvent extends InventoryClickEvent; this one extends Event, so click handlers
 * never receive it.
 */
public class CraftItemEvent extends Event implements Cancellable {

    private final Recipe recipe;
    private final HumanEntity whoClicked;
    private final CraftingInventory inventory;
    private final boolean shiftClick;

    public CraftItemEvent(Recipe recipe, HumanEntity whoClicked, CraftingInventory inventory, boolean shiftClick) {
        this.recipe = recipe;
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.shiftClick = shiftClick;
    }

    public Recipe getRecipe() { return recipe; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public CraftingInventory getInventory() { return inventory; }
    public boolean isShiftClick() { return shiftClick; }
}
