/*
 * Reads tuning values from the plugin configuration on every call, falling back to built-in
 * defaults when a key is absent. Durations are converted from minutes, either to milliseconds or
 * to server ticks at 20 per second.
 */
package com.brilatra.sigil.data;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.Sigil;

import org.bukkit.configuration.file.FileConfiguration;

/** Thin accessor over config.yml. */
public class SigilConfig {

    private final SigilSMPPlugin plugin;

    public SigilConfig(SigilSMPPlugin plugin) {
        this.plugin = plugin;
        // Writes the bundled default config.yml only if no config file exists yet.
        plugin.saveDefaultConfig();
    }

    private FileConfiguration config() {
        return plugin.getConfig();
    }

    public int tier2Kills() {
        return config().getInt("tiers.tier2-kills", 10);
    }

    public int tier3Kills() {
        return config().getInt("tiers.tier3-kills", 25);
    }

    public int fragmentsRequiredToClaim() {
        return config().getInt("fragments.required-to-claim", 5);
    }

    public long fragmentFarmCooldownMillis() {
        // The int is widened to long by the long constant, so 3 minutes gives 180,000 ms.
        return config().getInt("fragments.farm-cooldown-minutes", 3) * 60_000L;
    }

    public long shrineSpawnIntervalTicks() {
        // Casting before multiplying keeps the arithmetic in long; 120 minutes gives 120 × 20 × 60
        // = 144,000 ticks.
        return (long) config().getInt("shrine.spawn-interval-minutes", 120) * 20L * 60L;
    }

    public long shrineTotalWindowTicks() {
        return (long) config().getInt("shrine.total-window-minutes", 20) * 20L * 60L;
    }

    public long shrineCaptureDurationTicks() {
        return (long) config().getInt("shrine.capture-duration-minutes", 2) * 20L * 60L;
    }

    public double shrineCaptureRadius() {
        return config().getDouble("shrine.capture-radius", 5.5);
    }

    public int shrineSearchRadius() {
        return config().getInt("shrine.search-radius", 250);
    }

    public int shrineFragmentReward() {
        return config().getInt("shrine.fragment-reward", 2);
    }

    public int cooldownSeconds(Sigil sigil) {
        // Per-sigil override keyed by the enum name, falling back to the sigil's own cooldown.
        return config().getInt("sigil-cooldown-seconds." + sigil.name(), sigil.cooldownSeconds());
    }

}
