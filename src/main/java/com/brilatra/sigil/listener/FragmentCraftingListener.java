/*
 * Adds one shapeless "Fragment Ritual" recipe per sigil and turns crafting it into a fragment
 * award. registerRecipes must run first: it both registers the recipes and fills the key-to-sigil
 * map that onCraft consults. Before it runs, every craft is ignored. The recipe's paper result is
 * never handed out. The craft is cancelled, one item is taken from each filled grid slot by hand,
 * and FragmentService awards one fragment of the matched sigil.
 */
package com.brilatra.sigil.listener;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.service.FragmentService;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registers a rare shapeless Fragment Ritual recipe per sigil, and rewards a Fragment (instead of
 * the recipe result) when it's crafted - the ingredients are consumed manually and no item is produced.
 */
public class FragmentCraftingListener implements Listener {

    private final SigilSMPPlugin plugin;
    /**
     * Holds only the keys registered by this instance, so lookups for any other recipe return null
     * and onCraft leaves them alone.
     */
    private final Map<NamespacedKey, Sigil> sigilsByRecipeKey = new HashMap<>();

    public FragmentCraftingListener(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    public void registerRecipes() {
        for (Sigil sigil : Sigil.values()) {
            NamespacedKey key = new NamespacedKey(plugin, "fragment_ritual_" + sigil.name().toLowerCase());
            plugin.getServer().removeRecipe(key); // in case of reload reapply
            // The result is only what the crafting output slot displays. The player never receives
            // it, because onCraft cancels the craft.
            ItemStack result = new ItemStack(Material.PAPER);
            ItemMeta meta = result.getItemMeta();
            meta.displayName(Component.text("Fragment Ritual: " + sigil.displayName()).color(sigil.color()));
            result.setItemMeta(meta);

            ShapelessRecipe recipe = new ShapelessRecipe(key, result);
            recipe.addIngredient(Material.NETHER_STAR);
            // Shapeless ingredients occupy one grid slot each, so the two ingots fill two separate
            // slots.
            recipe.addIngredient(2, Material.NETHERITE_INGOT);
            recipe.addIngredient(Material.TOTEM_OF_UNDYING);
            recipe.addIngredient(Material.DRAGON_BREATH);
            // The sigil's icon is the one ingredient that differs between these recipes.
            recipe.addIngredient(sigil.icon());
            plugin.getServer().addRecipe(recipe);
            sigilsByRecipeKey.put(key, sigil);
        }
    }

    @EventHandler
    public void onCraft(CraftItemEvent event) {
        // Recipes without a key can't be in the map, so they are skipped before the lookup.
        if (!(event.getRecipe() instanceof Keyed keyed)) return;
        Sigil sigil = sigilsByRecipeKey.get(keyed.getKey());
        if (sigil == null) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // Cancelling before the shift-click check means a shift-click consumes nothing and awards
        // nothing.
        event.setCancelled(true);
        if (event.isShiftClick()) {
            player.sendMessage(Component.text(
                    "Craft this one at a time - shift-click isn't supported for rituals.", NamedTextColor.RED));
            return;
        }

        // The craft is cancelled, so take one item from each occupied grid slot by hand.
        CraftingInventory inv = event.getInventory();
        // Each occupied slot loses exactly one item, matching one unit per ingredient slot. A
        // stack of 3 drops to 2, and a stack of 1 becomes null, clearing the slot.
        ItemStack[] matrix = inv.getMatrix();
        for (int i = 0; i < matrix.length; i++) {
            ItemStack stack = matrix[i];
            if (stack == null || stack.getType() == Material.AIR) continue;
            stack.setAmount(stack.getAmount() - 1);
            matrix[i] = stack.getAmount() <= 0 ? null : stack;
        }
        // The edited array is written back so the grid reflects the removals.
        inv.setMatrix(matrix);
        // Resyncs the client, since the cancelled craft can leave its view of the grid and cursor
        // out of date.
        player.updateInventory();

        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        FragmentService.award(player, profile, sigil, 1);
    }
}
