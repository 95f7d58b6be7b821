// Stand-in for the Paper server API: a plug-in, known by its name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
