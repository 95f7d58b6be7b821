// Stand-in for the Paper server API: a team with a name prefix and its entries.
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;

/**
 * Adding an entry here leaves it in any other team, whereas the server first takes it out of its
 * old team.
 */
public class Team {

    public enum Option { NAME_TAG_VISIBILITY }

    public enum OptionStatus { ALWAYS }

    private Component prefix = Component.empty();
    private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
    private final Set<String> entries = new HashSet<>();

    Team() {}

    public Component prefix() { return prefix; }
    public void prefix(Component prefix) { this.prefix = prefix; }

    public void setOption(Option option, OptionStatus status) {
        options.put(option, status);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    public boolean removeEntry(String entry) {
        return entries.remove(entry);
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }
}
