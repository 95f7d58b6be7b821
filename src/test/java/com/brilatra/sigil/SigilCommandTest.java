package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SigilCommandTest extends PluginTestBase {

    @Test
    void infoShowsTheEquippedSigilAndFragmentsOfOwnedOnes() {
        Player alice = server.join("Alice");
        PlayerProfile profile = profile(alice);
        profile.grant(Sigil.STORM);
        profile.grant(Sigil.WOLF);
        profile.setEquipped(Sigil.STORM);
        // 12 bonus kill credit shows as Tier 2 and as the kill count.
        profile.addBonusKillCredit(Sigil.STORM, 12);
        // Void's 4 fragments are not listed because Void is not owned; Wolf's 3 show against a set
        // of 5.
        profile.setFragments(Sigil.WOLF, 3);
        profile.setFragments(Sigil.VOID, 4);
        assertEquals(List.of("Storm - Tier 2", "Passive: " + Sigil.STORM.passiveDescription(),
                "Active: " + Sigil.STORM.activeDescription(), "Kills with this Sigil: 12", "Wolf fragments: 3/5"),
                run(alice, "sigil info"));
    }

    @Test
    void unequipClearsTheSlotAndItsPassive() {
        Player alice = server.join("Alice");
        profile(alice).grant(Sigil.VOID);
        profile(alice).setEquipped(Sigil.VOID);
        // Applies the equipped Void's passive so unequip has something to strip; afterwards no
        // movement speed modifier may remain.
        plugin.passiveListener().syncEquipped(alice);
        assertEquals(List.of("Unequipped Void."), run(alice, "sigil unequip"));
        assertNull(profile(alice).equipped());
        assertEquals(0, alice.getAttribute(Attribute.MOVEMENT_SPEED).getModifiers().size());
        assertEquals(List.of("You don't have a Sigil equipped."), run(alice, "sigil unequip"));
    }

    @Test
    void discardGivesUpOnlyAnOwnedSigil() {
        Player alice = server.join("Alice");
        PlayerProfile profile = profile(alice);
        profile.grant(Sigil.GRAVITY);
        profile.setEquipped(Sigil.GRAVITY);
        // Equipped and dormant at once, so discard must clear ownership, dormancy and the slot
        // together.
        profile.setDormant(Sigil.GRAVITY, true);
        assertEquals(List.of("Gave up the Gravity Sigil."), run(alice, "sigil discard gravity"));
        assertFalse(profile.owns(Sigil.GRAVITY) || profile.isDormant(Sigil.GRAVITY));
        assertNull(profile.equipped());
        assertEquals(List.of("You don't own that Sigil."), run(alice, "sigil discard gravity"));
    }

    @Test
    void adminGivesAndRemovesSigils() {
        Player admin = op("Admin");
        Player bob = server.join("Bob");
        assertEquals(List.of("Granted Shadow to Bob"), run(admin, "sigil give Bob shadow"));
        assertTrue(profile(bob).owns(Sigil.SHADOW));
        profile(bob).setEquipped(Sigil.SHADOW);
        assertEquals(List.of("Removed Shadow from Bob"), run(admin, "sigil remove Bob shadow"));
        assertFalse(profile(bob).owns(Sigil.SHADOW));
        assertNull(profile(bob).equipped());
        assertEquals(List.of("You were granted the Shadow Sigil.", "Your Shadow Sigil was removed by an admin."),
                bob.getMessages());
        // An unknown player and an unknown Sigil name get the same reply.
        assertEquals(List.of("Unknown player or Sigil."), run(admin, "sigil give Nobody shadow"));
        assertEquals(List.of("Unknown player or Sigil."), run(admin, "sigil remove Bob dragon"));
    }

    @Test
    void fragmentGiveClampsClaimsThenTurnsSetsIntoKillCredit() {
        Player admin = op("Admin");
        Player bob = server.join("Bob");
        PlayerProfile profile = profile(bob);
        // 7 fragments of an unowned Sigil: 5 claim it and 2 remain.
        assertEquals(List.of("Gave 7 Titan fragment(s) to Bob"), run(admin, "sigil fragment give Bob titan 7"));
        assertTrue(profile.owns(Sigil.TITAN));
        assertEquals(2, profile.fragments(Sigil.TITAN));
        // Once the Sigil is owned, reaching 5 turns that set into 5 kill credit and empties the
        // fragments.
        run(admin, "sigil fragment give Bob titan 3");
        assertEquals(5, profile.kills(Sigil.TITAN));
        assertEquals(0, profile.fragments(Sigil.TITAN));
        // One claim per award: the rest of a large amount carries over.
        assertEquals(List.of("Gave 100 Titan fragment(s) to Bob"), run(admin, "sigil fragment give Bob titan 500"));
        // 500 is clamped to 100; only one set of 5 converts (kills 10), leaving 95.
        assertEquals(95, profile.fragments(Sigil.TITAN));
        assertEquals(10, profile.kills(Sigil.TITAN));
        // -5 is clamped up to 1: 95 + 1 = 96, one set converts to leave 91 with kills at 15, and
        // the non-number is refused without changing anything.
        assertEquals(List.of("Gave 1 Titan fragment(s) to Bob"), run(admin, "sigil fragment give Bob titan -5"));
        assertEquals(List.of("Amount must be a whole number."), run(admin, "sigil fragment give Bob titan lots"));
        assertEquals(91, profile.fragments(Sigil.TITAN));
        assertEquals(15, profile.kills(Sigil.TITAN));
        // Bob's fourth message is the conversion notice.
        assertEquals("You already carry the Titan Sigil - fragments converted into tier progress instead.",
                bob.getMessages().get(3));
    }

    @Test
    void leaderboardRanksTheTopTenIncludingProfilesOnDisk() throws IOException {
        Player alice = server.join("Alice");
        assertEquals(List.of("=== Sigil Leaderboard (total kills while equipped) ===", "No kills recorded yet."),
                run(alice, "sigil leaderboard"));
        // Eleven saved profiles with 1 to 11 Wolf kills under random UUIDs that never joined, so
        // their names show as Unknown.
        for (int kills = 1; kills <= 11; kills++) {
            YamlConfiguration yaml = new YamlConfiguration();
            yaml.set("kills.WOLF", kills);
            yaml.save(dataFile("playerdata/" + UUID.randomUUID() + ".yml"));
        }
        // Alice's 6 + 6 across two Sigils total 12 and rank her first. With the header that makes
        // 11 lines: rank 10 is the 3-kill profile, and the 1- and 2-kill ones fall off.
        profile(alice).addBonusKillCredit(Sigil.PHOENIX, 6);
        profile(alice).addBonusKillCredit(Sigil.FROST, 6);
        List<String> lines = run(alice, "sigil leaderboard");
        assertEquals(11, lines.size());
        assertEquals("1. Alice - 12 kills", lines.get(1));
        assertEquals("2. Unknown - 11 kills", lines.get(2));
        assertEquals("10. Unknown - 3 kills", lines.get(10));
    }

    @Test
    void whoListsHoldersOnlineAndOfflineAndDormantWinsOverEquipped() {
        Player alice = server.join("Alice");
        assertEquals(List.of("=== Who holds Frost ===", "Nobody has claimed this Sigil yet."), run(alice, "sigil who frost"));
        profile(alice).grant(Sigil.FROST);
        profile(alice).setEquipped(Sigil.FROST);
        Player bob = server.join("Bob");
        profile(bob).grant(Sigil.FROST);
        // Bob is offline when listed, so holders come from saved profiles too.
        server.quit(bob);
        Player carol = server.join("Carol");
        profile(carol).grant(Sigil.FROST);
        profile(carol).setEquipped(Sigil.FROST);
        profile(carol).setDormant(Sigil.FROST, true);
        List<String> lines = run(alice, "sigil who frost");
        // Only the set of lines is compared, not their order; the size check rules out duplicates.
        // Carol shows as DORMANT although she is also equipped.
        assertEquals(Set.of("=== Who holds Frost ===", "Alice (EQUIPPED)", "Bob (held)", "Carol (DORMANT)"), Set.copyOf(lines));
        assertEquals(4, lines.size());
    }

    @Test
    void refusalsAndUsageLines() {
        // The console is refused, and its reply goes to the server output rather than to a player.
        server.dispatchCommand(server.getConsoleSender(), "sigil info");
        assertTrue(server.getOutput().contains("Players only."));
        Player bob = server.join("Bob");
        for (String admin : List.of("give Bob titan", "remove Bob titan", "fragment give Bob titan", "shrine")) {
            assertEquals(List.of("No permission."), run(bob, "sigil " + admin));
        }
        // An unknown subcommand gets the full usage line.
        assertEquals(List.of("Usage: /sigil [menu|info|unequip|discard|give|remove|fragment|shrine|leaderboard|who]"),
                run(bob, "sigil dance"));
        Player admin = op("Admin");
        assertEquals(List.of("Usage: /sigil give <player> <sigil>"), run(admin, "sigil give Bob"));
        assertEquals(List.of("Usage: /sigil remove <player> <sigil>"), run(admin, "sigil remove"));
        // fragment followed by any word but give gets the fragment usage.
        assertEquals(List.of("Usage: /sigil fragment give <player> <sigil> [amount]"), run(admin, "sigil fragment take Bob titan"));
        assertEquals(List.of("Usage: /sigil discard <sigil>"), run(admin, "sigil discard"));
        assertEquals(List.of("Usage: /sigil who <sigil>"), run(admin, "sigil who"));
    }

    /**
     * Args are the words after the label, the last one being the word still being typed.
     */
    private List<String> complete(Player player, String... args) {
        return plugin.getCommand("sigil").tabComplete(player, "sigil", args);
    }

    @Test
    void tabCompletionFollowsTheArgumentPosition() {
        Player alice = server.join("Alice");
        profile(alice).grant(Sigil.WOLF);
        // Subcommand names match the typed prefix regardless of case.
        assertEquals(List.of("fragment"), complete(alice, "Fr"));
        assertEquals(List.of("STORM", "SHADOW"), complete(alice, "who", "s"));
        // discard offers only the Sigils the player owns.
        assertEquals(List.of("WOLF"), complete(alice, "discard", ""));
        // The player-name position lists online players without filtering by what was typed, so x
        // still gives Alice.
        assertEquals(List.of("Alice"), complete(alice, "give", "x"));
        assertEquals(List.of("TITAN"), complete(alice, "remove", "Alice", "t"));
        assertEquals(List.of("give"), complete(alice, "fragment", ""));
        assertEquals(List.of("Alice"), complete(alice, "fragment", "give", ""));
        assertEquals(List.of("GRAVITY"), complete(alice, "fragment", "give", "Alice", "g"));
        // A position with nothing to complete gives an empty list.
        assertEquals(List.of(), complete(alice, "info", ""));
    }
}
