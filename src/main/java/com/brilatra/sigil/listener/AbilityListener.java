/*
 * Turns the swap-hands key into an ability trigger. The swap is cancelled only when the player has
 * a sigil equipped. The per-sigil cooldown expiry stored in the profile is then checked. If it has
 * passed, the ability fires at the player's current tier for that sigil and a new expiry is
 * stored. Players with nothing equipped swap hands normally.
 */
package com.brilatra.sigil.listener;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

/** F to trigger a Sigil's active ability. */
public class AbilityListener implements Listener {

    private final SigilSMPPlugin plugin;

    public AbilityListener(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        Sigil sigil = profile.equipped();
        if (sigil == null) return;

        // Cancelling here, after the null check, leaves ordinary hand swaps untouched. It also
        // blocks the swap even when the ability is still on cooldown.
        event.setCancelled(true);

        long now = System.currentTimeMillis();
        long expiresAt = profile.cooldownExpiry(sigil);
        if (now < expiresAt) {
            // Ceiling division, so the bar never shows 0s while time remains: 1500 ms left gives
            // (1500 + 999) / 1000 = 2s, and 1 ms left gives 1s.
            long secs = (expiresAt - now + 999) / 1000;
            player.sendActionBar(Component.text(sigil.displayName() + " on cooldown (" + secs + "s)",
                    NamedTextColor.RED));
            return;
        }

        int tier = profile.tier(sigil);
        plugin.abilityEffects().trigger(player, sigil, tier);
        // Expiry is stored as absolute epoch millis. Multiplying by 1000L keeps the arithmetic in
        // long.
        profile.setCooldownExpiry(sigil, now + plugin.sigilConfig().cooldownSeconds(sigil) * 1000L);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.3f, 1.6f);
    }
}
