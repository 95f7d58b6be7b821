/*
 * Reacts to player deaths in two stages. First, any sigil the victim had equipped is marked
 * dormant and unequipped, whatever caused the death. Then, only if there is a player killer, that
 * killer's equipped sigil gains a kill and may trigger a tier announcement. The killer may also
 * earn one fragment of the victim's lost sigil. Fragment awards are rate-limited per killer-victim
 * pair by an in-memory timestamp map, using a window from config.
 */
package com.brilatra.sigil.listener;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.service.FragmentService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/** Handles kill credit, sigil dormancy on death, fragment awards, and tier-up announcements. */
public class CombatListener implements Listener {

    private final SigilSMPPlugin plugin;

    // "killer:victim" -> time of the last fragment award; prevents farming a single victim repeatedly
    // for instant fragments. Kept in memory only.
    private final Map<String, Long> lastFragmentAward = new HashMap<>();

    public CombatListener(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        PlayerProfile victimProfile = plugin.profiles().get(victim.getUniqueId());

        Sigil lostSigil = victimProfile.equipped();
        if (lostSigil != null) {
            victimProfile.setDormant(lostSigil, true);
            victimProfile.setEquipped(null);
            // Called after the equipped slot is cleared, so the passive listener syncs against the
            // profile with no sigil equipped.
            plugin.passiveListener().syncEquipped(victim);
            victim.sendMessage(Component.text("Your " + lostSigil.displayName()
                    + " Sigil has gone dormant.", NamedTextColor.GRAY));
        }

        Player killer = victim.getKiller();
        // Environmental deaths and deaths with no credited player stop here. Dormancy above has
        // already been applied.
        if (killer == null) return;

        PlayerProfile killerProfile = plugin.profiles().get(killer.getUniqueId());
        Sigil killerSigil = killerProfile.equipped();
        if (killerSigil != null) {
            killerProfile.addKill(killerSigil);
            int newTier = killerProfile.tier(killerSigil);
            int kills = killerProfile.kills(killerSigil);
            // Tier and kill count are read after addKill, so the announcement sees the post-kill
            // values.
            announceTierIfJustReached(killer, killerSigil, newTier, kills);
        }

        // The fragment is for the victim's lost sigil, not the killer's. A killer with nothing
        // equipped can still earn it, but a victim with nothing equipped yields none.
        if (lostSigil != null) {
            if (canAwardFragment(killer.getUniqueId(), victim.getUniqueId())) {
                FragmentService.award(killer, killerProfile, lostSigil, 1);
            } else {
                killer.sendMessage(Component.text("No Fragment this time - you've killed "
                        + victim.getName() + " too recently.", NamedTextColor.GRAY));
            }
        }
    }

    /**
     * The key is directional ("killer:victim"), so A killing B and B killing A are tracked
     * separately. The timestamp is written only when an award is allowed, so refused kills don't
     * extend the window. With a 600000 ms window and an award at t=0, a kill at t=300000 is
     * refused. A kill at t=600000 passes, because 600000 < 600000 is false.
     */
    private boolean canAwardFragment(UUID killer, UUID victim) {
        String key = killer + ":" + victim;
        long now = System.currentTimeMillis();
        Long last = lastFragmentAward.get(key);
        long cooldownMs = plugin.sigilConfig().fragmentFarmCooldownMillis();
        if (last != null && now - last < cooldownMs) return false;
        lastFragmentAward.put(key, now);
        return true;
    }

    /**
     * Requiring the kill count to equal the exact threshold means only the kill that reaches a
     * tier announces it. Later kills at the same tier return early.
     */
    private void announceTierIfJustReached(Player player, Sigil sigil, int tier, int kills) {
        String tierName;
        if (tier == 2 && kills == PlayerProfile.TIER_2_KILLS) tierName = "II";
        else if (tier == 3 && kills == PlayerProfile.TIER_3_KILLS) tierName = "III";
        else return;

        Title title = Title.title(
                Component.text(sigil.displayName() + " - Tier " + tierName, sigil.color()),
                Component.text(tier == 3 ? "Your Sigil has reached its peak." : "Your Sigil grows stronger."));
        player.showTitle(title);

        Component broadcast = Component.text(player.getName() + " ", NamedTextColor.GOLD)
                .append(Component.text("reached Tier " + tierName, sigil.color(), TextDecoration.BOLD))
                .append(Component.text(" with their " + sigil.displayName() + " Sigil!", NamedTextColor.GOLD));
        for (Player other : plugin.getServer().getOnlinePlayers()) {
            // The tiering player gets the title instead of the chat broadcast, but every online
            // player, including them, hears the sound. Pitch is 1.8 for tier III and 1.3 for tier
            // II.
            if (!other.equals(player)) other.sendMessage(broadcast);
            other.playSound(other.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.5f, tier == 3 ? 1.8f : 1.3f);
        }
    }
}
