/*
 * Checks that enabling the plug-in writes the default config, logs the count of loaded Sigils and
 * registers a scoreboard team and a fragment ritual recipe for each Sigil, and that stopping the
 * server saves a joined player's profile to disk.
 */
package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.model.Sigil;

import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTestBase {

    @Test
    void enableSetsEverythingUpAndStopSavesProfiles() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(server.getOutput().contains("[INFO] [SigilSMP] SigilSMP enabled - 8 sigils loaded."));
        Scoreboard main = server.getScoreboardManager().getMainScoreboard();
        for (Sigil sigil : Sigil.values()) {
            String name = sigil.name().toLowerCase();
            assertNotNull(main.getTeam("sigil_" + name));
            assertNotNull(server.getRecipe(new NamespacedKey(plugin, "fragment_ritual_" + name)));
        }

        Player alice = server.join("Alice");
        assertEquals(List.of("No Sigil equipped. Use /sigil menu."), run(alice, "sigil info"));
        // Stopping disables the plug-in, which must leave a profile file under playerdata named by
        // the player's UUID.
        server.stop();
        assertTrue(dataFile("playerdata/" + alice.getUniqueId() + ".yml").isFile());
    }
}
