// Stand-in for the Paper server API: a block's material and its state.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.data.type.Stairs;

public class BlockData implements Cloneable {

    private final Material material;

    protected BlockData(Material material) {
        this.material = material;
    }

    /** The default data of a material: stairs and amethyst buds face, vines attach to faces. */
    public static BlockData of(Material material) {
        if (material.name().endsWith("_STAIRS")) return new Stairs(material);
        if (material == Material.SMALL_AMETHYST_BUD || material == Material.MEDIUM_AMETHYST_BUD) {
            return new Directional(material);
        }
        if (material == Material.VINE) return new MultipleFacing(material);
        return new BlockData(material);
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
