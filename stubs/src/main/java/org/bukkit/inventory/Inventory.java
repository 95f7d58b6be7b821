// Stand-in for the Paper server API: a titled array of item slots.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {

    private final ItemStack[] items;
    private final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    Component title() {
        return title;
    }

    /** A copy of the slots; empty ones are null. */
    public ItemStack[] getContents() {
        return items.clone();
    }

    /** Replaces every slot; slots past the end of a shorter array become empty. */
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) items[i] = i < contents.length ? contents[i] : null;
    }

    /** Puts each item into the first empty slot; those that find none are returned by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < added.length; i++) {
            int slot = Arrays.asList(items).indexOf(null);
            if (slot < 0) leftover.put(i, added[i]);
            else items[slot] = added[i];
        }
        return leftover;
    }
}
