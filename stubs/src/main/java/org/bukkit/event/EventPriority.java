// Stand-in for the Paper server API: handler order, lower first.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGH
}
