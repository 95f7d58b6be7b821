/*
 * Covers profile storage in playerdata/<uuid>.yml under the data folder and the thresholds read
 * from config. Quitting, unloading and stopping the server each save, and joining or get reads the
 * file back. Unknown Sigil names in a file are skipped on load and so are gone after the next
 * save. The override sets Tier II at 2 kills, Tier III at 4 and a claim at 3 fragments, so the
 * threshold test can reach every step with a few kills and fragment gives.
 */
package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ProfileTest extends PluginTestBase {

    @Override
    String config() {
        return "tiers:\n  tier2-kills: 2\n  tier3-kills: 4\nfragments:\n  required-to-claim: 3\n";
    }

    @Test
    void quittingSavesTheProfileAndJoiningAgainReadsItBack() {
        Player alice = server.join("Alice");
        PlayerProfile profile = profile(alice);
        profile.grant(Sigil.PHOENIX);
        profile.grant(Sigil.VOID);
        profile.setDormant(Sigil.VOID, true);
        profile.setEquipped(Sigil.PHOENIX);
        profile.addKill(Sigil.PHOENIX);
        profile.setFragments(Sigil.GRAVITY, 2);
        profile.setLastFragmentSigil(Sigil.GRAVITY);
        // Quitting saves and drops the profile, so joining again must read a new object back from
        // the file.
        server.quit(alice);
        File file = dataFile("playerdata/" + alice.getUniqueId() + ".yml");
        assertTrue(file.isFile());

        PlayerProfile loaded = profile(server.join("Alice"));
        assertNotSame(profile, loaded);
        assertEquals(Set.of(Sigil.PHOENIX, Sigil.VOID), loaded.owned());
        assertEquals(Set.of(Sigil.VOID), loaded.dormantSet());
        assertEquals(Sigil.PHOENIX, loaded.equipped());
        assertEquals(Sigil.GRAVITY, loaded.lastFragmentSigil());
        // Void is owned with no kills, so it is expected in the kills map at 0 beside Phoenix's 1.
        assertEquals(Map.of(Sigil.PHOENIX, 1, Sigil.VOID, 0), loaded.killsMap());
        assertEquals(Map.of(Sigil.GRAVITY, 2), loaded.fragmentsMap());

        // A change made after loading must reach the file when the server stops, giving 2 kills.
        loaded.addKill(Sigil.PHOENIX);
        server.stop();
        assertEquals(2, YamlConfiguration.loadConfiguration(file).getInt("kills.PHOENIX"));
    }

    @Test
    void unknownSigilKeysInAProfileFileAreDroppedOnTheNextSave() throws IOException {
        UUID uuid = UUID.randomUUID();
        File file = dataFile("playerdata/" + uuid + ".yml");
        YamlConfiguration yaml = new YamlConfiguration();
        // DRAGON is no Sigil, so it must be dropped from owned, equipped and kills, both in memory
        // and in the file unload writes.
        yaml.set("owned", List.of("TITAN", "DRAGON"));
        yaml.set("equipped", "DRAGON");
        yaml.set("kills.TITAN", 4);
        yaml.set("kills.DRAGON", 9);
        yaml.save(file);

        PlayerProfile profile = plugin.profiles().get(uuid);
        assertEquals(Set.of(Sigil.TITAN), profile.owned());
        assertNull(profile.equipped());
        plugin.profiles().unload(uuid);
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        assertEquals(List.of("TITAN"), saved.getStringList("owned"));
        assertNull(saved.getString("equipped"));
        assertEquals(Set.of("TITAN"), saved.getConfigurationSection("kills").getKeys(false));
    }

    @Test
    void tierAndClaimThresholdsComeFromConfig() {
        Player admin = op("Admin");
        PlayerProfile profile = profile(admin);
        // One kill is Tier I, two reach Tier II, and two bonus credit make four for Tier III.
        profile.addKill(Sigil.WOLF);
        assertEquals(1, profile.tier(Sigil.WOLF));
        profile.addKill(Sigil.WOLF);
        assertEquals(2, profile.tier(Sigil.WOLF));
        profile.addBonusKillCredit(Sigil.WOLF, 2);
        assertEquals(3, profile.tier(Sigil.WOLF));

        // Two fragments fall short of the three needed, so Frost isn't owned yet and the menu lore
        // shows 2/3; the third fragment claims it.
        run(admin, "sigil fragment give Admin frost 2");
        assertFalse(profile.owns(Sigil.FROST));
        run(admin, "sigil");
        assertTrue(lore(admin.getOpenInventory().getTopInventory().getItem(9 + Sigil.FROST.ordinal()))
                .contains("Your Fragments: 2/3"));
        run(admin, "sigil fragment give Admin frost 1");
        assertTrue(profile.owns(Sigil.FROST));
    }
}
