// Stand-in for the Paper server API: a flat in-memory world. Stone lies below GROUND_Y, grass at
// it and air above; blocks that code touches are kept in a map. Particles and sounds do nothing.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class World {

    public static final int GROUND_Y = 64;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    private record Position(int x, int y, int z) {}

    private final Map<Position, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    /** The block the flat world holds at a height before anything is placed. */
    public static Material naturalType(int y) {
        return y < GROUND_Y ? Material.STONE : y == GROUND_Y ? Material.GRASS_BLOCK : Material.AIR;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Position(x, y, z), p -> new Block(this, x, y, z, naturalType(y)));
    }

    /** The highest block in the column that is neither AIR nor CAVE_AIR. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_Y; y > MIN_Y; y--) {
            Block block = blocks.get(new Position(x, y, z));
            Material type = block != null ? block.getType() : naturalType(y);
            if (type != Material.AIR && type != Material.CAVE_AIR) return y;
        }
        return MIN_Y;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, GROUND_Y + 1, 0);
    }

    /** Creates an entity of the given class at the location, lets the consumer set it up, then adds it. */
    public <T> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
        try {
            T entity = type.getConstructor(Location.class).newInstance(location.clone());
            setup.accept(entity);
            entities.add((Entity) entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    /** The stand-in server's own: players enter the world on join. */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** The stand-in server's own: removed entities and quitting players leave the world. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Entities inside the box of the given half-extents around the location. */
    public List<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        return entities.stream().filter(e -> {
            Location l = e.getLocation();
            return Math.abs(l.getX() - center.getX()) <= x && Math.abs(l.getY() - center.getY()) <= y
                    && Math.abs(l.getZ() - center.getZ()) <= z;
        }).toList();
    }

    public void spawnParticle(Particle particle, Location location, int count) {}

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {}

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {}

    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void strikeLightningEffect(Location location) {}

    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
    }

    public List<ItemStack> getDroppedItems() {
        return new ArrayList<>(droppedItems);
    }
}
