/*
 * Builds one action-bar line per online player and sends it on each run. The line shows the
 * equipped sigil's name, its Roman-numeral tier, the tier progress bar and its cooldown state.
 * Players with no equipped sigil are skipped and get nothing. The task keeps no state between runs
 * beyond the plugin reference, so each run reads the profile afresh.
 */
package com.brilatra.sigil.hud;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.util.Bars;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ActionBarTask extends BukkitRunnable {

    private final SigilSMPPlugin plugin;

    public ActionBarTask(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    private static final String[] ROMAN = {"I", "II", "III"};

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
            Sigil sigil = profile.equipped();
            if (sigil == null) continue;
            int tier = profile.tier(sigil);
            long remainingMs = profile.cooldownExpiry(sigil) - System.currentTimeMillis();
            // Rounds the remaining milliseconds up to whole seconds: 1500 ms gives (1500 + 999) /
            // 1000 = 2 s, and 1 ms gives 1 s. Zero or less shows Ready in green.
            String cooldown = remainingMs > 0
                    ? "Cooldown " + (remainingMs + 999) / 1000 + "s" : "Ready";
            // The tier indexes ROMAN from zero, so tier 1 shows "I" and tier 3 shows "III".
            Component message = Component.text(sigil.displayName() + " ", sigil.color())
                    .append(Component.text("Tier " + ROMAN[tier - 1] + "  ", NamedTextColor.WHITE))
                    .append(Component.text(Bars.tierProgressBar(profile, sigil) + "  ",
                            NamedTextColor.LIGHT_PURPLE))
                    .append(Component.text(cooldown, remainingMs > 0
                            ? NamedTextColor.RED : NamedTextColor.GREEN));
            player.sendActionBar(message);
        }
    }
}
