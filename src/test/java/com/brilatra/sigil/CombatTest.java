/*
 * Drives the kill and ritual-crafting paths: kills are fired as PlayerDeathEvent with a killer
 * set, crafts go through server.craft on a built crafting grid. Results are read from chat
 * messages, titles, the crafting matrix, the inventory and profile counters. Kill tests cover
 * dormancy of the victim's Sigil, kill counts for the killer's Sigil, fragment rewards limited per
 * victim by a cooldown, and tier-up announcements on the exact kill that reaches a tier. The
 * crafting test covers the ritual's refusal of shift-clicks, its one-of-each ingredient use and a
 * fragment given in place of the crafted item.
 */
package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.model.Sigil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.junit.jupiter.api.Test;

class CombatTest extends PluginTestBase {

    /**
     * The killer must be set before the event fires, since the death handler rewards whoever the
     * victim reports as its killer.
     */
    private void kill(Player victim, Player killer) {
        victim.setKiller(killer);
        fire(new PlayerDeathEvent(victim));
    }

    /**
     * Most recent chat line of the player; with no messages the index is -1 and the call throws.
     */
    private static String last(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    @Test
    void deathMakesTheSigilDormantAndRewardsTheKillerOncePerCooldown() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        equip(alice, Sigil.TITAN);
        equip(bob, Sigil.WOLF);
        // Bob's Wolf goes dormant and unequipped, while Alice's equipped Titan gains the kill and
        // she gets one Wolf fragment out of five.
        kill(bob, alice);
        assertTrue(profile(bob).isDormant(Sigil.WOLF));
        assertNull(profile(bob).equipped());
        assertEquals(List.of("Your Wolf Sigil has gone dormant."), bob.getMessages());
        assertEquals(1, profile(alice).kills(Sigil.TITAN));
        assertEquals(List.of("You obtained 1 Wolf Fragment(s) (1/5)."), alice.getMessages());

        // Bob re-equips Wolf so his second death has a Sigil; the kill still counts for Titan, but
        // the fragment stays at 1 because Bob was killed too recently.
        profile(bob).setEquipped(Sigil.WOLF);
        kill(bob, alice);
        assertEquals(2, profile(alice).kills(Sigil.TITAN));
        assertEquals(1, profile(alice).fragments(Sigil.WOLF));
        assertEquals("No Fragment this time - you've killed Bob too recently.", last(alice));
    }

    @Test
    void tierUpIsAnnouncedOnlyOnTheKillThatReachesIt() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        equip(alice, Sigil.TITAN);
        // 9 bonus credit plus this kill makes 10, reaching Tier II: Alice gets a title and no chat
        // line, and the other player gets a broadcast.
        profile(alice).addBonusKillCredit(Sigil.TITAN, 9);
        kill(bob, alice);
        assertEquals(List.of("Titan - Tier II | Your Sigil grows stronger."), alice.getTitles());
        assertEquals(List.of("Alice reached Tier II with their Titan Sigil!"), bob.getMessages());
        assertEquals(List.of(), alice.getMessages());
        // This kill makes 11 with no new title; 13 more credit gives 24, and the next kill reaches
        // 25 and Tier III.
        kill(bob, alice);
        profile(alice).addBonusKillCredit(Sigil.TITAN, 13);
        kill(bob, alice);
        assertEquals(List.of("Titan - Tier II | Your Sigil grows stronger.", "Titan - Tier III | Your Sigil has reached its peak."),
                alice.getTitles());
    }

    /**
     * Fills the matrix in slot order, first row to last, with one item of each material; null
     * leaves that slot empty.
     */
    private static CraftingInventory grid(Material... items) {
        CraftingInventory grid = new CraftingInventory();
        grid.setMatrix(Arrays.stream(items).map(m -> m == null ? null : new ItemStack(m)).toArray(ItemStack[]::new));
        return grid;
    }

    @Test
    void ritualConsumesOneOfEachIngredientAndAwardsAFragmentInsteadOfPaper() {
        Player alice = server.join("Alice");
        CraftingInventory grid = grid(Material.NETHER_STAR, Material.NETHERITE_INGOT, Material.NETHERITE_INGOT,
                Material.TOTEM_OF_UNDYING, null, Material.DRAGON_BREATH, Material.BONE, null, null);
        // Two nether stars in the first slot, so a single craft should leave one behind.
        grid.getMatrix()[0].setAmount(2);
        // A shift-click craft (true) is refused with a message and yields nothing, leaving all six
        // stacks in place.
        assertNull(server.craft(alice, grid, true));
        assertEquals("Craft this one at a time - shift-click isn't supported for rituals.", last(alice));
        assertEquals(6, Arrays.stream(grid.getMatrix()).filter(Objects::nonNull).count());

        // A normal craft returns no item and the inventory stays empty; one of each ingredient is
        // used, so only the second star remains, and Alice gets a Wolf fragment instead.
        assertNull(server.craft(alice, grid, false));
        assertEquals(1, grid.getMatrix()[0].getAmount());
        assertEquals(1, Arrays.stream(grid.getMatrix()).filter(Objects::nonNull).count());
        assertEquals(1, profile(alice).fragments(Sigil.WOLF));
        assertTrue(Arrays.stream(alice.getInventory().getContents()).allMatch(Objects::isNull));

        // A plain recipe under the plug-in's namespace still yields paper into the inventory, so
        // only the ritual swaps its result for a fragment.
        server.addRecipe(new ShapelessRecipe(new NamespacedKey(plugin, "other"), new ItemStack(Material.PAPER))
                .addIngredient(Material.BONE));
        assertEquals(Material.PAPER, server.craft(alice, grid(Material.BONE), false).getType());
        assertFalse(Arrays.stream(alice.getInventory().getContents()).allMatch(Objects::isNull));
    }
}
