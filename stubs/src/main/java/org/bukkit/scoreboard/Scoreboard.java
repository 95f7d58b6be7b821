// Stand-in for the Paper server API: teams and objectives by name.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

/**
 * Teams and objectives sit in separate name maps; the criteria given for a new objective is
 * ignored here, while the server keeps it.
 */
public class Scoreboard {

    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, Objective> objectives = new HashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    /** As on the server, a name already taken is refused. */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        Objective objective = new Objective(displayName);
        objectives.put(name, objective);
        return objective;
    }
}
