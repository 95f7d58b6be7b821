// Stand-in for the Paper server API: a player the server knows of, online or not.
package org.bukkit;

public interface OfflinePlayer {
    /** The name, or null for a player the server has not seen. */
    String getName();
}
