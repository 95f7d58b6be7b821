/*
 * Loads and saves per-player sigil profiles as YAML files named by UUID in a playerdata folder,
 * keeping loaded profiles in an in-memory map. get loads a profile on its first request and caches
 * it, and save writes every field back, replacing the file. saveAll writes each cached profile,
 * and unload saves a profile as it drops it from the cache. allProfiles adds profiles read from
 * disk to the cached ones without caching the disk-only ones.
 */
package com.brilatra.sigil.data;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Per-player YAML files in the plugin's playerdata folder, cached in memory keyed by UUID.
 */
public class ProfileManager {

    private final SigilSMPPlugin plugin;
    private final File folder;
    private final Map<UUID, PlayerProfile> cache = new HashMap<>();

    public ProfileManager(SigilSMPPlugin plugin) {
        this.plugin = plugin;
        this.folder = new File(plugin.getDataFolder(), "playerdata");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    public PlayerProfile get(UUID uuid) {
        // load runs only on the first request for a UUID, so a player with no file gets an empty
        // profile that is cached and written out later by saveAll or unload.
        return cache.computeIfAbsent(uuid, this::load);
    }

    private PlayerProfile load(UUID uuid) {
        PlayerProfile profile = new PlayerProfile(uuid);
        File file = new File(folder, uuid + ".yml");
        if (!file.exists()) {
            return profile;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Keys that Sigil.fromKey maps to null are skipped, here and in both maps below.
        for (String key : yaml.getStringList("owned")) {
            Sigil sigil = Sigil.fromKey(key);
            if (sigil != null) {
                profile.owned().add(sigil);
            }
        }
        for (String key : yaml.getStringList("dormant")) {
            Sigil sigil = Sigil.fromKey(key);
            if (sigil != null) {
                profile.dormantSet().add(sigil);
            }
        }
        String equipped = yaml.getString("equipped");
        if (equipped != null) {
            // Unlike the list and map entries, this result is stored without a null check.
            profile.setEquipped(Sigil.fromKey(equipped));
        }
        // Fragment tracking.
        String frag = yaml.getString("last-fragment");
        if (frag != null) {
            profile.setLastFragmentSigil(Sigil.fromKey(frag));
        }
        if (yaml.isConfigurationSection("kills")) {
            for (String key : yaml.getConfigurationSection("kills").getKeys(false)) {
                Sigil sigil = Sigil.fromKey(key);
                if (sigil != null) {
                    // getInt returns 0 for a value that is not a number.
                    profile.killsMap().put(sigil, yaml.getInt("kills." + key));
                }
            }
        }
        if (yaml.isConfigurationSection("fragments")) {
            for (String key : yaml.getConfigurationSection("fragments").getKeys(false)) {
                Sigil sigil = Sigil.fromKey(key);
                if (sigil != null) {
                    profile.fragmentsMap().put(sigil, yaml.getInt("fragments." + key));
                }
            }
        }
        return profile;
    }

    public void save(PlayerProfile profile) {
        YamlConfiguration yaml = new YamlConfiguration();
        // Enum names are written, so a file read back through load depends on fromKey accepting
        // those names.
        yaml.set("owned", profile.owned().stream().map(Enum::name).toList());
        yaml.set("dormant", profile.dormantSet().stream().map(Enum::name).toList());
        // On a fresh configuration a null value just leaves the key out, so load later leaves the
        // field unset.
        yaml.set("equipped", profile.equipped() == null ? null : profile.equipped().name());
        yaml.set("last-fragment", profile.lastFragmentSigil() == null ? null : profile.lastFragmentSigil().name());
        for (Map.Entry<Sigil, Integer> e : profile.killsMap().entrySet()) {
            yaml.set("kills." + e.getKey().name(), e.getValue());
        }
        for (Map.Entry<Sigil, Integer> e : profile.fragmentsMap().entrySet()) {
            yaml.set("fragments." + e.getKey().name(), e.getValue());
        }
        File file = new File(folder, profile.uuid() + ".yml");
        try {
            yaml.save(file);
        } catch (IOException ex) {
            // The error is logged rather than thrown; the in-memory profile keeps its state either
            // way.
            plugin.getLogger().log(Level.SEVERE, "Failed to save profile for " + profile.uuid(), ex);
        }
    }

    public void saveAll() {
        cache.values().forEach(this::save);
    }

    /** Every profile known to the server: loaded profiles plus every saved profile file. */
    public List<PlayerProfile> allProfiles() {
        // Starting from a copy means a cached profile, which may hold unsaved changes, wins over
        // its file for the same UUID.
        Map<UUID, PlayerProfile> all = new HashMap<>(cache);
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".yml"));
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                UUID uuid;
                try {
                    // Drops the 4-character ".yml" suffix; a file such as "notes.yml" fails to
                    // parse as a UUID and is skipped.
                    uuid = UUID.fromString(name.substring(0, name.length() - 4));
                } catch (IllegalArgumentException ignored) {
                    continue;
                }
                // Profiles loaded here land only in the local map, so the cache does not grow.
                all.computeIfAbsent(uuid, this::load);
            }
        }
        return new ArrayList<>(all.values());
    }

    public void unload(UUID uuid) {
        // Removing first and then saving means an unknown UUID does nothing.
        PlayerProfile profile = cache.remove(uuid);
        if (profile != null) {
            save(profile);
        }
    }
}
