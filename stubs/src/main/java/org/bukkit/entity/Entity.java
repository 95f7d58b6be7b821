// Stand-in for the Paper server API: an entity as a plain object with a position and no physics.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/**
 * An entity whose teleport always succeeds without firing an event, and whose metadata keeps one
 * value per key, replacing any other plugin's value, whereas the server can refuse teleports and
 * stores metadata per owning plugin.
 */
public abstract class Entity implements Metadatable {

    private final UUID uuid;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private boolean removed;
    private final Map<String, MetadataValue> metadata = new HashMap<>();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();

    protected Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location;
    }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }

    public boolean isDead() {
        return removed;
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
    }

    /** The other entities in the box of the given half-extents around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        nearby.remove(this);
        return nearby;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        metadata.put(key, value);
    }

    @Override
    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }
}
