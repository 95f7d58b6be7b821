/*
 * Holds one player's sigil state: owned and dormant sets, per-sigil kill and fragment counts, the
 * equipped sigil and cooldown expiry times. Kill counts decide the tier through the two static
 * thresholds. The accessors at the end return the live collections, so callers that change them
 * change the profile.
 */
package com.brilatra.sigil.model;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlayerProfile {

    /**
     * Static and not final, so assigning a new value changes tiers for every profile at once.
     */
    public static int TIER_2_KILLS = 10;
    public static int TIER_3_KILLS = 25;

    private final UUID uuid;

    private final Set<Sigil> owned = EnumSet.noneOf(Sigil.class);

    private final Set<Sigil> dormant = EnumSet.noneOf(Sigil.class);

    private final Map<Sigil, Integer> kills = new EnumMap<>(Sigil.class);

    private final Map<Sigil, Integer> fragments = new EnumMap<>(Sigil.class);

    private Sigil equipped;

    private Sigil lastFragmentSigil;

    /**
     * Transient, so Java serialization and serializers that honor the modifier leave cooldowns
     * out; a missing entry reads as 0, an expiry far in the past.
     */
    private final transient Map<Sigil, Long> cooldownExpiry = new EnumMap<>(Sigil.class);

    public PlayerProfile(UUID uuid) { this.uuid = uuid; }

    public UUID uuid() { return uuid; }

    public Set<Sigil> owned() { return owned; }

    public boolean owns(Sigil s) { return owned.contains(s); }

    /**
     * Clears dormancy and seeds a zero kill count only when none exists, so granting again keeps
     * the kills already earned.
     */
    public void grant(Sigil s) {
        owned.add(s);
        dormant.remove(s);
        kills.putIfAbsent(s, 0);
    }

    public boolean isDormant(Sigil s) { return dormant.contains(s); }

    public void setDormant(Sigil s, boolean value) {
        if (value) dormant.add(s);
        else dormant.remove(s);
    }

    public Sigil equipped() { return equipped; }
    public void setEquipped(Sigil s) { this.equipped = s; }

    public int kills(Sigil s) { return kills.getOrDefault(s, 0); }
    /**
     * merge starts a missing count at the added amount, so the first kill gives 1.
     */
    public void addKill(Sigil s) { kills.merge(s, 1, Integer::sum); }

    public void addBonusKillCredit(Sigil s, int amount) { kills.merge(s, amount, Integer::sum); }

    /**
     * With the default thresholds, 9 kills gives tier 1, 10 gives tier 2 and 25 or more gives tier
     * 3.
     */
    public int tier(Sigil s) {
        int k = kills(s);
        if (k >= TIER_3_KILLS) return 3;
        if (k >= TIER_2_KILLS) return 2;
        return 1;
    }

    public int fragments(Sigil s) { return fragments.getOrDefault(s, 0); }
    public void setFragments(Sigil s, int amount) { fragments.put(s, amount); }

    public Sigil lastFragmentSigil() { return lastFragmentSigil; }
    public void setLastFragmentSigil(Sigil s) { lastFragmentSigil = s; }

    public long cooldownExpiry(Sigil s) { return cooldownExpiry.getOrDefault(s, 0L); }
    public void setCooldownExpiry(Sigil s, long epochMillis) { cooldownExpiry.put(s, epochMillis); }

    public Map<Sigil, Integer> killsMap() { return kills; }
    public Map<Sigil, Integer> fragmentsMap() { return fragments; }
    public Set<Sigil> dormantSet() { return dormant; }
}
