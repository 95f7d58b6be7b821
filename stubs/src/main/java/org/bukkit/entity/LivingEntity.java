// Stand-in for the Paper server API: an entity with health, potion effects, attributes and
// equipment. Damage goes through EntityDamageByEntityEvent, as on the server.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public abstract class LivingEntity extends Entity {

    private double health = 20.0;
    private Player killer;
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final EntityEquipment equipment = new EntityEquipment();

    protected LivingEntity(UUID uuid, Location location) {
        super(uuid, location);
        for (Attribute attribute : Attribute.values()) {
            attributes.put(attribute, new AttributeInstance(attribute.getDefaultValue()));
        }
    }

    public double getHealth() { return health; }
    public void setHealth(double health) { this.health = health; }

    /** Dead once removed or out of health. */
    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    /** Fires EntityDamageByEntityEvent with the source as damager; health drops unless cancelled. */
    public void damage(double amount, Entity source) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this,
                EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) health = Math.max(0, health - event.getDamage());
    }

    /** On the ground when the block below the feet is neither AIR nor CAVE_AIR. */
    public boolean isOnGround() {
        Location at = getLocation();
        Material below = getWorld().getBlockAt(at.getBlockX(), (int) Math.ceil(at.getY()) - 1, at.getBlockZ()).getType();
        return below != Material.AIR && below != Material.CAVE_AIR;
    }

    /** Replaces any effect of the same type. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public EntityEquipment getEquipment() { return equipment; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
}
