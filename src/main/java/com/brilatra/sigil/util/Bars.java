package com.brilatra.sigil.util;

import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

public final class Bars {
    private Bars() {}

    /** Returns a bar of the given length: filled blocks for the ratio (clamped to 0..1), light shade for the rest. */
    public static String render(double ratio, int length) {
        // Clamping keeps filled within 0..length, so neither repeat count goes negative; 0.46 at
        // length 10 rounds to 5 filled.
        int filled = (int) Math.round(Math.max(0.0, Math.min(1.0, ratio)) * length);
        return "█".repeat(filled) + "░".repeat(length - filled);
    }

    public static String tierProgressBar(PlayerProfile profile, Sigil sigil) {
        int tier = profile.tier(sigil);
        if (tier >= 3) return render(1.0, 10);
        // Tier 1 measures toward TIER_2_KILLS; any other tier below 3 measures toward
        // TIER_3_KILLS.
        int target = (tier == 1) ? PlayerProfile.TIER_2_KILLS : PlayerProfile.TIER_3_KILLS;
        double ratio = (double) profile.kills(sigil) / target;
        return render(ratio, 10);
    }
}
