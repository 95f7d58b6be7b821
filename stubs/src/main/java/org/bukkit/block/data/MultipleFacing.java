// Stand-in for the Paper server API: block data attached to several faces, such as a vine.
package org.bukkit.block.data;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/**
 * Vine data whose setFace takes any BlockFace, while the server rejects faces outside
 * getAllowedFaces.
 */
public class MultipleFacing extends BlockData {

    private EnumSet<BlockFace> faces = EnumSet.noneOf(BlockFace.class);

    protected MultipleFacing(Material material) {
        super(material);
    }

    public Set<BlockFace> getAllowedFaces() {
        return EnumSet.of(BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST, BlockFace.UP);
    }

    public void setFace(BlockFace face, boolean has) {
        if (has) faces.add(face);
        else faces.remove(face);
    }

    @Override
    public MultipleFacing clone() {
        MultipleFacing copy = (MultipleFacing) super.clone();
        copy.faces = EnumSet.copyOf(faces);
        return copy;
    }
}
