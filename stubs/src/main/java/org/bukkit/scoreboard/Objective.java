// Stand-in for the Paper server API: an objective's title, display slot and scores.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

/**
 * Setting a display slot here leaves any other objective in that slot, unlike the server.
 */
public class Objective {

    private final Component displayName;
    private DisplaySlot displaySlot;
    private final Map<String, Score> scores = new HashMap<>();

    Objective(Component displayName) {
        this.displayName = displayName;
    }

    public Component displayName() { return displayName; }
    public DisplaySlot getDisplaySlot() { return displaySlot; }
    public void setDisplaySlot(DisplaySlot slot) { displaySlot = slot; }

    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, e -> new Score());
    }
}
