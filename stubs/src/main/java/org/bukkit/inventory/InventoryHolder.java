// Stand-in for the Paper server API: something that holds an inventory, such as a chest.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
