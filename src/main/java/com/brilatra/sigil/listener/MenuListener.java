/*
 * Builds a 27-slot catalog inventory from a player's profile and handles clicks in it. Each
 * clickable item stores an action string under the plugin's sigil key: a sigil name or "UNEQUIP".
 * onClick reads that string back to equip, unequip or refuse. The menu is recognized only by its
 * title component. After any state change, open is called again so the whole menu is rebuilt from
 * the updated profile.
 */
package com.brilatra.sigil.listener;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.service.FragmentService;
import com.brilatra.sigil.util.Bars;
import com.brilatra.sigil.util.TextWrap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Builds and handles clicks in the Sigil catalog GUI. */
public class MenuListener implements Listener {

    /**
     * Also serves as the menu's identity check in onClick: any inventory view with an equal title
     * is handled as this menu.
     */
    public static final Component MENU_TITLE = Component.text("Sigil Catalog", NamedTextColor.DARK_PURPLE);

    /**
     * Slot 4 is the middle of the top row in the 3x9 grid.
     */
    private static final int HEADER_SLOT = 4;
    /**
     * Slot 22 is the middle of the bottom row (row 2, column 4).
     */
    private static final int UNEQUIP_SLOT = 22;

    private final SigilSMPPlugin plugin;

    public MenuListener(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        Inventory inv = plugin.getServer().createInventory(null, 27, MENU_TITLE);

        ItemStack filler = filler();
        // Every slot gets the filler first, and later setItem calls overwrite it. The filler
        // carries no action string, so clicks on it do nothing.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, filler);

        inv.setItem(HEADER_SLOT, buildHeader(profile));

        // Icons start at slot 9, the first slot of the second row, and follow enum declaration
        // order.
        int slot = 9;
        for (Sigil sigil : Sigil.values()) {
            inv.setItem(slot++, buildIcon(sigil, profile));
        }

        // Without an equipped sigil, slot 22 keeps the filler pane.
        if (profile.equipped() != null) {
            inv.setItem(UNEQUIP_SLOT, buildUnequipButton(profile.equipped()));
        }

        player.openInventory(inv);
        player.playSound(player.getLocation(), Sound.BLOCK_ENDER_CHEST_OPEN, 0.6f, 1.3f);
    }

    private ItemStack filler() {
        ItemStack pane = new ItemStack(Material.PURPLE_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        // A single-space name hides the pane's default item name in the tooltip.
        meta.displayName(Component.text(" "));
        pane.setItemMeta(meta);
        return pane;
    }

    private ItemStack buildHeader(PlayerProfile profile) {
        // Counts the sigils for which owns is true. The header shows that count over the total
        // number of sigils.
        long collected = Arrays.stream(Sigil.values()).filter(profile::owns).count();
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Sigil Catalog", NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(collected + " / " + Sigil.values().length + " Sigils collected",
                NamedTextColor.GOLD));
        lore.add(Component.empty());
        lore.addAll(TextWrap.wrap("Equip one Sigil at a time. Click it again (or Unequip) to swap.",
                NamedTextColor.GRAY));
        lore.addAll(TextWrap.wrap(
                "Fragments come from PvP kills, the Shrine event, or a rare crafting ritual.",
                NamedTextColor.GRAY));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack buildUnequipButton(Sigil equipped) {
        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Unequip " + equipped.displayName(), NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(Component.text("Click to stop using this Sigil.", NamedTextColor.GRAY)));
        // Uses the same key as the sigil icons. onClick checks for "UNEQUIP" before treating the
        // string as a sigil key.
        meta.getPersistentDataContainer().set(plugin.sigilKey(), PersistentDataType.STRING,
                "UNEQUIP");
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack buildIcon(Sigil sigil, PlayerProfile profile) {
        boolean owned = profile.owns(sigil);
        boolean dormant = profile.isDormant(sigil);
        boolean equipped = sigil == profile.equipped();
        ItemStack item = new ItemStack(sigil.icon());
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(sigil.displayName(), sigil.color())
                .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Passive", NamedTextColor.DARK_GRAY, TextDecoration.BOLD));
        lore.addAll(TextWrap.wrap(sigil.passiveDescription(), NamedTextColor.GRAY));
        lore.add(Component.text("Active (" + plugin.sigilConfig().cooldownSeconds(sigil) + "s cd)",
                NamedTextColor.DARK_GRAY, TextDecoration.BOLD));
        lore.addAll(TextWrap.wrap(sigil.activeDescription(), NamedTextColor.GRAY));
        lore.add(Component.empty());

        if (!owned) {
            lore.add(Component.text("NOT YET OBTAINED", NamedTextColor.RED, TextDecoration.BOLD));
            lore.addAll(TextWrap.wrap(
                    "Kill a player who has this Sigil equipped and collect 5 Fragments to claim it.",
                    NamedTextColor.YELLOW));
            // The claim threshold comes from config. The line appears only once at least one
            // Fragment is held.
            int fragments = profile.fragments(sigil);
            if (fragments > 0) {
                // The fragment count is shown against FragmentService.FRAGMENTS_TO_CLAIM.
                lore.add(Component.text("Your Fragments: " + fragments + "/" + FragmentService.FRAGMENTS_TO_CLAIM,
                        NamedTextColor.LIGHT_PURPLE));
            }
        } else {
            lore.add(Component.text("Tier " + profile.tier(sigil) + "  " + Bars.tierProgressBar(profile, sigil),
                    NamedTextColor.WHITE));
            lore.add(Component.text("Kills with this Sigil: " + profile.kills(sigil), NamedTextColor.GRAY));
            if (dormant) {
                lore.add(Component.text("DORMANT", NamedTextColor.RED, TextDecoration.BOLD));
                lore.addAll(TextWrap.wrap(
                        "Lost in combat - cannot equip. Someone can claim it with 5 Fragments.",
                        NamedTextColor.RED));
            } else if (equipped) {
                lore.add(Component.text("EQUIPPED - click to unequip", NamedTextColor.GREEN, TextDecoration.BOLD));
            } else {
                lore.add(Component.text("Click to equip", NamedTextColor.YELLOW));
            }
        }

        meta.lore(lore);
        // Every icon carries its sigil name, owned or not. Clicks on unowned icons therefore reach
        // the ownership check and get an explanation.
        meta.getPersistentDataContainer().set(plugin.sigilKey(), PersistentDataType.STRING, sigil.name());
        // A hidden enchantment gives the equipped, non-dormant icon a glow without listing the
        // enchantment.
        if (equipped && !dormant) {
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!event.getView().title().equals(MENU_TITLE)) return;
        // Cancels every click while this menu is open, including clicks on filler and in the
        // player's own inventory, so no items can be moved.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;
        String action = clicked.getItemMeta().getPersistentDataContainer()
                .get(plugin.sigilKey(), PersistentDataType.STRING);
        // Filler panes and items without the key stop here.
        if (action == null) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());

        if (action.equals("UNEQUIP")) {
            unequip(player, profile);
            // Reopening rebuilds the menu so the unequip button disappears and the icon lore
            // updates.
            open(player);
            return;
        }

        // A string that fromKey doesn't resolve to a sigil is ignored.
        Sigil sigil = Sigil.fromKey(action);
        if (sigil == null) return;

        if (!profile.owns(sigil)) {
            player.sendMessage(Component.text("You haven't obtained the " + sigil.displayName()
                    + " Sigil yet - check its lore for how.", NamedTextColor.YELLOW));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.6f, 1f);
            return;
        }
        if (profile.isDormant(sigil)) {
            player.sendMessage(Component.text("That Sigil is dormant - reclaim it before equipping.",
                    NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.6f, 1f);
            return;
        }

        // Clicking the equipped sigil toggles it off. Choosing another sigil replaces the current
        // one directly, without unequip's message or sound.
        if (sigil == profile.equipped()) {
            unequip(player, profile);
        } else {
            profile.setEquipped(sigil);
            plugin.passiveListener().syncEquipped(player);
            player.sendMessage(Component.text("Equipped " + sigil.displayName() + ".", sigil.color()));
            player.playSound(player.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.7f, 1.2f);
        }
        open(player);
    }

    /**
     * Does nothing, not even a message or sound, when no sigil is equipped.
     */
    private void unequip(Player player, PlayerProfile profile) {
        Sigil current = profile.equipped();
        if (current == null) return;
        profile.setEquipped(null);
        plugin.passiveListener().syncEquipped(player);
        player.sendMessage(Component.text("Unequipped " + current.displayName() + ".", NamedTextColor.GRAY));
        player.playSound(player.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.5f, 0.8f);
    }
}
