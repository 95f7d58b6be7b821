/*
 * Puts a coloured "[sigil name]" prefix on each player's name tag, using one main-scoreboard team
 * per sigil. setup fills the sigil-to-team map and update reads it, so setup has to run first.
 * setup looks each team up by name before registering it, so calling it again reuses the teams
 * instead of creating duplicates.
 */
package com.brilatra.sigil.hud;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.Sigil;

import java.util.EnumMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class NametagManager {

    private final SigilSMPPlugin plugin;
    private final Map<Sigil, Team> teams = new EnumMap<>(Sigil.class);

    public NametagManager(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    public void setup() {
        Scoreboard board = plugin.getServer().getScoreboardManager().getMainScoreboard();
        for (Sigil sigil : Sigil.values()) {
            String name = "sigil_" + sigil.name().toLowerCase();
            Team team = board.getTeam(name);
            if (team == null) team = board.registerNewTeam(name);
            team.prefix(Component.text("[" + sigil.displayName() + "] ", sigil.color()));
            team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
            teams.put(sigil, team);
        }
    }

    /**
     * Clears the player from every sigil team before adding them back, so they sit in at most one
     * team; a null sigil leaves them in none.
     */
    public void update(Player player, Sigil equipped) {
        for (Team team : teams.values()) {
            if (team.hasEntry(player.getName())) team.removeEntry(player.getName());
        }
        if (equipped != null) {
            teams.get(equipped).addEntry(player.getName());
        }
    }
}
