/*
 * Adds sigil fragments to a profile and turns a full set into a sigil claim. Each call sends the
 * new count to the receiver and records the sigil as the most recent source of fragments. Once the
 * count reaches the threshold, one set is spent: an unowned sigil is granted, while an owned one
 * becomes bonus kill credit toward its tier.
 */
package com.brilatra.sigil.service;

import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;

public final class FragmentService {
    /**
     * The claim threshold, read on every award call.
     */
    public static int FRAGMENTS_TO_CLAIM = 5;

    private FragmentService() {}

    public static void award(Player receiver, PlayerProfile profile, Sigil sigil, int delta) {
        int next = profile.fragments(sigil) + delta;
        profile.setFragments(sigil, next);
        profile.setLastFragmentSigil(sigil);
        receiver.sendMessage(Component.text(
                "You obtained " + delta + " " + sigil.displayName() + " Fragment(s) ("
                        + next + "/" + FRAGMENTS_TO_CLAIM + ").",
                NamedTextColor.LIGHT_PURPLE));
        if (next >= FRAGMENTS_TO_CLAIM) {
            // Only one set is used per call; for example, 4 + 3 leaves 2, and 0 + 12 leaves 7
            // fragments behind.
            profile.setFragments(sigil, next - FRAGMENTS_TO_CLAIM);
            if (profile.owns(sigil)) {
                profile.addBonusKillCredit(sigil, FRAGMENTS_TO_CLAIM);
                receiver.sendMessage(Component.text("You already carry the " + sigil.displayName()
                        + " Sigil - fragments converted into tier progress instead.", NamedTextColor.LIGHT_PURPLE));
            } else {
                profile.grant(sigil);
                receiver.sendMessage(Component.text("You have claimed the " + sigil.displayName() + " Sigil!",
                        sigil.color()));
            }
        }
    }
}
