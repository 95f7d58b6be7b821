/*
 * Carries out each sigil's active ability on the casting player. The single public entry, trigger,
 * picks the effect for the given sigil; each effect then works through potion effects, fire ticks,
 * velocity or a teleport. Tier sets strength through two shared scaling helpers. The decoy, Titan
 * and Frost abilities schedule follow-up tasks under the plugin, so part of their effect lands
 * ticks after trigger returns.
 */
package com.brilatra.sigil.service;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.Sigil;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * The actual abilities, one per sigil. Each is a small self-contained effect.
 */
public class AbilityEffects {

    /**
     * Owning plugin under which the delayed and repeating tasks are scheduled.
     */
    private final SigilSMPPlugin plugin;

    public AbilityEffects(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    // Higher tiers make the ability a little stronger/longer.
    private static int scaledTicks(int baseTicks, int tier) {
        // Adds one second (20 ticks) per tier above 1, so base 160 gives 160 at tier 1 and 200 at
        // tier 3.
        return baseTicks + (tier - 1) * 20;
    }

    private static double scaledAmount(double base, int tier) {
        // Adds 15% of base per tier above 1, so base 6 gives 6.0 at tier 1 and 7.8 at tier 3.
        return base * (1 + 0.15 * (tier - 1));
    }

    /**
     * Dispatches to the ability for this sigil; tier is passed through to that ability's scaling.
     */
    public void trigger(Player player, Sigil sigil, int tier) {
        switch (sigil) {
            case PHOENIX -> phoenix(player, tier);
            case VOID    -> voidTeleport(player, tier);
            case TITAN   -> titan(player, tier);
            case STORM   -> storm(player, tier);
            case SHADOW  -> shadow(player, tier);
            case WOLF    -> wolf(player, tier);
            case FROST   -> frost(player, tier);
            case GRAVITY -> gravity(player, tier);
        }
    }

    /**
     * Sets the caster alight while granting Speed II and Regeneration II for the same burn time,
     * then ignites other living entities within a 3-block box for a shorter scaled time.
     */
    private void phoenix(Player player, int tier) {
        int burnTicks = scaledTicks(160, tier);
        player.setFireTicks(burnTicks);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, burnTicks, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, burnTicks, 1));
        player.getWorld().spawnParticle(Particle.FLAME, player.getLocation(), 40, 0.5, 1, 0.5, 0.02);
        int aoeBurn = scaledTicks(80, tier);
        for (Entity entity : player.getNearbyEntities(3, 3, 3)) {
            if (entity instanceof LivingEntity living && entity != player) {
                living.setFireTicks(aoeBurn);
            }
        }
    }

    /**
     * Blinks the caster 12 + tier blocks along their view direction (tier 2 gives 14) and leaves a
     * decoy at the start point.
     */
    private void voidTeleport(Player player, int tier) {
        Location origin = player.getLocation().clone();
        Vector direction = origin.getDirection().normalize();
        double blinkDistance = 12 + tier;
        Location destination = origin.clone().add(direction.clone().multiply(blinkDistance));
        int groundY = player.getWorld().getHighestBlockYAt(destination.getBlockX(), destination.getBlockZ());
        // Raises the target to at least one block above the highest block in that column, so the
        // blink does not end inside the ground; a target already higher keeps its own height.
        destination.setY(Math.max(destination.getY(), groundY + 1));

        // The decoy must be spawned at the origin before the teleport moves the player away from
        // it.
        spawnDecoy(player, origin);
        player.teleport(destination);
        player.getWorld().spawnParticle(Particle.PORTAL, destination, 40, 0.3, 0.5, 0.3, 0.1);
    }

    // The decoy is a simple ArmorStand mirroring the player's armour and held item.
    // Despawns after 3 seconds.
    private void spawnDecoy(Player player, Location location) {
        // The configuration callback copies armour, main-hand item and name onto the stand before
        // it appears in the world.
        ArmorStand decoy = player.getWorld().spawn(location, ArmorStand.class, stand -> {
            stand.setInvisible(false);
            stand.setBasePlate(false);
            stand.setArms(true);
            stand.setGravity(false);
            stand.setMarker(false);
            stand.setCustomName(player.getName());
            stand.setCustomNameVisible(true);
            stand.getEquipment().setHelmet(player.getInventory().getHelmet());
            stand.getEquipment().setChestplate(player.getInventory().getChestplate());
            stand.getEquipment().setLeggings(player.getInventory().getLeggings());
            stand.getEquipment().setBoots(player.getInventory().getBoots());
            stand.getEquipment().setItemInMainHand(player.getInventory().getItemInMainHand());
        });
        new BukkitRunnable() {
            public void run() {
                if (!decoy.isDead()) {
                    // The stand may already be gone by the time this runs, hence the dead check.
                    decoy.remove();
                }
            }
        }.runTaskLater(plugin, 60L);
    }

    private void titan(Player player, int tier) {
        int durationTicks = scaledTicks(200, tier);
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, durationTicks, 0));
        // Knockback resistance is maxed out for the duration and restored afterwards.
        AttributeInstance knockbackResistance = player.getAttribute(Attribute.KNOCKBACK_RESISTANCE);
        if (knockbackResistance != null) {
            // The old base value is captured so that the delayed task can put back exactly what
            // the player had.
            double previous = knockbackResistance.getBaseValue();
            knockbackResistance.setBaseValue(1.0);
            new BukkitRunnable() {
                public void run() {
                    knockbackResistance.setBaseValue(previous);
                }
            }.runTaskLater(plugin, durationTicks);
        }
        player.getWorld().spawnParticle(Particle.EXPLOSION, player.getLocation(), 1);
    }

    /**
     * Finds the closest other living entity strictly under 10 blocks away, strikes it with
     * cosmetic lightning and deals scaled damage credited to the caster.
     */
    private void storm(Player player, int tier) {
        LivingEntity nearest = null;
        // Starting at 10 leaves out entities in the corners of the 10-block box that are 10 or
        // more blocks away; on equal distances the first one found is kept.
        double nearestDistance = 10;
        for (Entity entity : player.getNearbyEntities(10, 10, 10)) {
            if (entity instanceof LivingEntity living && entity != player) {
                double distance = living.getLocation().distance(player.getLocation());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = living;
                }
            }
        }
        if (nearest != null) {
            player.getWorld().strikeLightningEffect(nearest.getLocation());
            nearest.damage(scaledAmount(6, tier), player);
        }
    }

    private void shadow(Player player, int tier) {
        int durationTicks = scaledTicks(120, tier);
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, durationTicks, 0));
    }

    /**
     * Grants Speed III for a scaled duration.
     */
    private void wolf(Player player, int tier) {
        int durationTicks = scaledTicks(120, tier);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationTicks, 2));
    }

    /**
     * Creates a slowing zone fixed at the cast location, with a radius of 4 plus 0.5 per tier and
     * a duration of 6 seconds plus 1 per tier.
     */
    private void frost(Player player, int tier) {
        Location center = player.getLocation();
        double radius = 4 + (tier - 1) * 0.5;
        int durationSeconds = 6 + (tier - 1);
        new BukkitRunnable() {
            int elapsed = 0;

            @Override
            public void run() {
                // Runs every 10 ticks; at tier 1 the limit is 120 ticks, so twelve pulses fire
                // (elapsed 0 to 110) before the task cancels.
                if (elapsed >= durationSeconds * 20) {
                    cancel();
                    return;
                }
                for (Entity entity : center.getWorld().getNearbyEntities(center, radius, 2, radius)) {
                    // The caster is left out, as in every other ability.
                    if (entity instanceof LivingEntity living && entity != player) {
                        // The 30-tick Slowness II outlasts the 10-tick pulse interval, so entities
                        // staying in the zone are slowed without a gap.
                        living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 30, 1));
                    }
                }
                center.getWorld().spawnParticle(Particle.SNOWFLAKE, center, 15, radius / 2, 0.3, radius / 2, 0.01);
                elapsed += 10;
            }
        }.runTaskTimer(plugin, 0L, 10L);
    }

    private void gravity(Player player, int tier) {
        // Pulls nearby living entities towards the caster with a single velocity change.
        double radius = 8;
        double pullStrength = scaledAmount(0.8, tier);
        for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
            if (entity instanceof LivingEntity living && entity != player) {
                // The Y component is replaced with 0.3 after scaling, which gives every pulled
                // entity the same small lift whatever its height difference from the caster.
                Vector toward = player.getLocation().toVector()
                        .subtract(living.getLocation().toVector())
                        .normalize()
                        .multiply(pullStrength)
                        .setY(0.3);
                living.setVelocity(toward);
            }
        }
        player.getWorld().spawnParticle(Particle.SWEEP_ATTACK, player.getLocation(), 3);
    }
}
