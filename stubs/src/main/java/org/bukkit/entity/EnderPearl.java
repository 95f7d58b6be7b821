// Stand-in for the Paper server API: a thrown ender pearl.
package org.bukkit.entity;

import org.bukkit.Location;

public class EnderPearl extends Projectile {

    public EnderPearl(Location location) {
        super(location);
    }
}
