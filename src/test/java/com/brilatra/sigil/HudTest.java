/*
 * Checks the HUD that refreshes every 20 ticks: an action bar with tier, progress and cooldown for
 * a player with a Sigil equipped, and a personal sidebar scoreboard. The main scoreboard keeps one
 * name-tag team per Sigil with a bracketed prefix.
 */
package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class HudTest extends PluginTestBase {

    @Test
    void everySecondTheActionBarAndSidebarShowTheEquippedSigil() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        PlayerProfile profile = profile(alice);
        profile.grant(Sigil.TITAN);
        profile.setEquipped(Sigil.TITAN);
        // Five credit fills half of the ten-block bar, and Void at 3 fragments becomes the
        // sidebar's fragment line.
        profile.addBonusKillCredit(Sigil.TITAN, 5);
        profile.setFragments(Sigil.VOID, 3);
        profile.setLastFragmentSigil(Sigil.VOID);
        Scoreboard main = server.getScoreboardManager().getMainScoreboard();
        assertEquals("[Titan] ", plain(main.getTeam("sigil_titan").prefix()));

        // The first refresh lands on tick 20, not before, and Bob, with nothing equipped, gets no
        // action bar.
        server.tick(19);
        assertEquals(List.of(), alice.getActionBars());
        server.tick(1);
        assertEquals(List.of("Titan Tier I  █████░░░░░  Ready"), alice.getActionBars());
        assertEquals(List.of(), bob.getActionBars());

        Scoreboard board = alice.getScoreboard();
        // Each player gets their own scoreboard for the sidebar, leaving the main one for the
        // teams.
        assertNotSame(main, board);
        Objective sidebar = board.getObjective("sigil_side");
        assertEquals(DisplaySlot.SIDEBAR, sidebar.getDisplaySlot());
        assertEquals("✦ ꜱɪɢɪʟ ꜱᴍᴘ ✦", plain(sidebar.displayName()));
        List<String> lines = new ArrayList<>();
        // Line i scores 9 - i, so the nine entries sort top to bottom in the order listed.
        for (int i = 0; i < 9; i++) {
            assertEquals(9 - i, sidebar.getScore("line" + i).getScore());
            lines.add(plain(sidebar.getScore("line" + i).customName()));
        }
        assertEquals(List.of("▬▬▬▬▬▬▬▬▬▬", "ᴇǫᴜɪᴘᴘᴇᴅ: Titan", "Tier 1  █████░░░░░", "5 kills", "", "ꜱɪɢɪʟꜱ: 1/8",
                "ꜰʀᴀɢᴍᴇɴᴛꜱ: Void 3/5", "▬▬▬▬▬▬▬▬▬▬", "ᴏɴʟɪɴᴇ: 2"), lines);

        // An expiry 5000 ms ahead shows as "Cooldown 5s" on the next refresh, the second action
        // bar sent.
        profile.setCooldownExpiry(Sigil.TITAN, System.currentTimeMillis() + 5000);
        server.tick(20);
        assertEquals("Titan Tier I  █████░░░░░  Cooldown 5s", alice.getActionBars().get(1));
    }
}
