// Stand-in for the Paper server API: stair block data.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.Directional;

public class Stairs extends Directional {

    public Stairs(Material material) {
        super(material);
    }
}
