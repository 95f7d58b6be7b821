// Stand-in for the Paper server API: block data that faces one way.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Directional extends BlockData {

    private BlockFace facing = BlockFace.NORTH;

    protected Directional(Material material) {
        super(material);
    }

    public BlockFace getFacing() { return facing; }
    public void setFacing(BlockFace facing) { this.facing = facing; }
}
