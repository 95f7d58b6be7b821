// Stand-in for the Paper server API: a crafting recipe.
package org.bukkit.inventory;

public interface Recipe {
}
