/*
 * Draws a private sidebar for each player with their equipped sigil, tier progress, kill count,
 * owned sigil count, latest fragment progress and online player count. refresh first makes sure
 * the player has a board of their own holding the objective. It then builds the line components
 * and writes them into nine fixed entries whose scores set the display order. refreshAll repeats
 * this for every online player.
 */
package com.brilatra.sigil.hud;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.service.FragmentService;
import com.brilatra.sigil.util.Bars;
import com.brilatra.sigil.util.SmallCaps;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class SidebarManager {

    private static final String OBJECTIVE_NAME = "sigil_side";
    /**
     * Number of fixed entries, named "line0" to "line8". buildLines always yields this many lines,
     * because the equipped and fragment lines put blanks in place of content.
     */
    private static final int LINE_COUNT = 9;

    private final SigilSMPPlugin plugin;

    public SidebarManager(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    public void refreshAll() {
        for (Player p : plugin.getServer().getOnlinePlayers()) refresh(p);
    }

    public void refresh(Player player) {
        Objective objective = ensureObjective(player);
        List<Component> lines = buildLines(player);
        for (int i = 0; i < LINE_COUNT; i++) {
            Score score = objective.getScore("line" + i);
            // Scores run from 9 for line0 down to 1 for line8, so the sidebar, which sorts by
            // score from high to low, shows the lines in list order.
            score.setScore(LINE_COUNT - i);
            // Without custom names every entry would render as its entry name ("line0", "line1", …)
            score.customName(i < lines.size() ? lines.get(i) : Component.empty());
            // Hides the score number that would otherwise appear to the right of each line.
            score.numberFormat(NumberFormat.blank());
        }
    }

    private Objective ensureObjective(Player player) {
        Scoreboard board = player.getScoreboard();
        // Never draw the sidebar on the server's shared main scoreboard; give the player a
        // private scoreboard instead, reused from here on.
        boolean shared = board == null
                || board.equals(plugin.getServer().getScoreboardManager().getMainScoreboard());
        if (shared) {
            board = plugin.getServer().getScoreboardManager().getNewScoreboard();
            player.setScoreboard(board);
        }
        // On later refreshes the player's private board already holds the objective, so it is
        // reused and only the line texts change.
        Objective objective = board.getObjective(OBJECTIVE_NAME);
        if (objective == null) {
            objective = board.registerNewObjective(OBJECTIVE_NAME, Criteria.DUMMY, header());
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        }
        return objective;
    }

    private Component header() {
        return Component.text("✦ ", NamedTextColor.LIGHT_PURPLE)
                .append(Component.text(SmallCaps.of("Sigil SMP"),
                        NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD))
                .append(Component.text(" ✦", NamedTextColor.LIGHT_PURPLE));
    }

    private Component divider() {
        return Component.text("▬▬▬▬▬▬▬▬▬▬", NamedTextColor.DARK_PURPLE);
    }

    private Component label(String text) {
        return Component.text(SmallCaps.of(text), NamedTextColor.GRAY, TextDecoration.BOLD);
    }

    private List<Component> buildLines(Player player) {
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        Sigil equipped = profile.equipped();
        List<Component> lines = new ArrayList<>();

        lines.add(divider());
        // Equipped sigil name renders in the sigil's colour
        lines.add(label("Equipped").append(Component.text(": ", NamedTextColor.GRAY))
                .append(equipped != null
                        ? Component.text(equipped.displayName(), equipped.color(), TextDecoration.BOLD)
                        : Component.text("None", NamedTextColor.DARK_GRAY)));
        if (equipped != null) {
            // Tier with progress bar, then kill count
            lines.add(Component.text("Tier " + profile.tier(equipped) + "  ", NamedTextColor.WHITE)
                    .append(Component.text(Bars.tierProgressBar(profile, equipped),
                            NamedTextColor.LIGHT_PURPLE)));
            lines.add(Component.text(profile.kills(equipped) + " kills", NamedTextColor.GRAY));
        } else {
            // Two blank placeholders take the tier and kills slots, keeping every later line at
            // the same position whether or not a sigil is equipped.
            lines.add(Component.empty());
            lines.add(Component.empty());
        }

        lines.add(Component.empty());
        // Counts every sigil the profile owns across all values and shows it against a fixed total
        // of 8.
        long owned = Arrays.stream(Sigil.values())
                .filter(profile::owns)
                .count();
        lines.add(label("Sigils").append(Component.text(": " + owned + "/8", NamedTextColor.GOLD)));

        // Show the last-touched sigil's fragment progress
        Sigil progressSigil = profile.lastFragmentSigil();
        int progress = progressSigil != null ? profile.fragments(progressSigil) : 0;
        // The line is blank when no sigil was last touched or its count is zero. For example, 3
        // fragments shows the sigil name followed by "3/" and FRAGMENTS_TO_CLAIM, in the sigil's
        // colour.
        lines.add(progress > 0
                ? label("Fragments").append(Component.text(": ", NamedTextColor.GRAY)).append(
                    Component.text(progressSigil.displayName() + " "
                            + progress + "/" + FragmentService.FRAGMENTS_TO_CLAIM,
                            progressSigil.color()))
                : Component.empty());

        lines.add(divider());
        // The player count is read when the sidebar is refreshed, so it only changes on the next
        // refresh.
        lines.add(label("Online").append(Component.text(
                ": " + plugin.getServer().getOnlinePlayers().size(), NamedTextColor.GREEN)));
        return lines;
    }
}
