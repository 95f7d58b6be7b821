// Stand-in for the Paper server API: objective criteria.
package org.bukkit.scoreboard;

public enum Criteria {
    DUMMY
}
