/*
 * Opens the Sigil menu with the /sigil command and feeds it slot clicks through the base class,
 * checking its layout, the refusal messages and the equip state each click leaves. Equipping is
 * expected to add the player to the Sigil's main-scoreboard team, add one max-health modifier and
 * turn the bottom-centre slot into a barrier; unequipping undoes all three.
 */
package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.listener.MenuListener;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

class MenuTest extends PluginTestBase {

    /**
     * Sigil icons fill the menu from slot 9 in enum order, the second of three rows.
     */
    private static int slotOf(Sigil sigil) {
        return 9 + sigil.ordinal();
    }

    @Test
    void catalogShowsTheSigilsAndClicksEquipAndUnequip() {
        Player alice = server.join("Alice");
        PlayerProfile profile = profile(alice);
        // Titan is owned, Frost owned but dormant, Phoenix never obtained, giving one click for
        // each outcome.
        profile.grant(Sigil.TITAN);
        profile.grant(Sigil.FROST);
        profile.setDormant(Sigil.FROST, true);
        run(alice, "sigil");

        assertEquals(MenuListener.MENU_TITLE, alice.getOpenInventory().title());
        Inventory menu = alice.getOpenInventory().getTopInventory();
        assertEquals(27, menu.getSize());
        assertEquals(Material.ENCHANTED_BOOK, menu.getItem(4).getType());
        for (Sigil sigil : Sigil.values()) assertEquals(sigil.icon(), menu.getItem(slotOf(sigil)).getType());
        // With nothing equipped the unequip slot 22 shows a plain pane.
        assertEquals(Material.PURPLE_STAINED_GLASS_PANE, menu.getItem(22).getType());

        // Clicks are cancelled so items can't be taken; slot 0 is filler and sends no message.
        assertTrue(click(alice, 0).isCancelled());
        assertEquals(List.of(), alice.getMessages());
        click(alice, slotOf(Sigil.PHOENIX));
        click(alice, slotOf(Sigil.FROST));
        assertTrue(click(alice, slotOf(Sigil.TITAN)).isCancelled());
        assertEquals(List.of("You haven't obtained the Phoenix Sigil yet - check its lore for how.",
                "That Sigil is dormant - reclaim it before equipping.", "Equipped Titan."), alice.getMessages());
        Team titan = server.getScoreboardManager().getMainScoreboard().getTeam("sigil_titan");
        assertEquals(Sigil.TITAN, profile.equipped());
        assertTrue(titan.hasEntry("Alice"));
        assertEquals(1, alice.getAttribute(Attribute.MAX_HEALTH).getModifiers().size());
        assertEquals(Material.BARRIER, alice.getOpenInventory().getTopInventory().getItem(22).getType());

        // Clicking the barrier unequips, removing the team entry and the health modifier.
        click(alice, 22);
        assertNull(profile.equipped());
        assertFalse(titan.hasEntry("Alice"));
        assertEquals(0, alice.getAttribute(Attribute.MAX_HEALTH).getModifiers().size());
        // Clicking the equipped Sigil's icon toggles it: the first click equips Titan and the
        // second unequips it.
        click(alice, slotOf(Sigil.TITAN));
        click(alice, slotOf(Sigil.TITAN));
        assertNull(profile.equipped());
        // subList(3, 6) skips the three messages from the first round of clicks.
        assertEquals(List.of("Unequipped Titan.", "Equipped Titan.", "Unequipped Titan."),
                alice.getMessages().subList(3, 6));
    }
}
