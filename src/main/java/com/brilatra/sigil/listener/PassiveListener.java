/*
 * Applies each player's equipped sigil's always-on effects by reacting to Bukkit events. On join
 * it adds or removes the keyed attribute modifiers and refreshes the nametag, and on quit it
 * unloads the profile. Damage handlers scale or cancel the event's damage. Projectile handlers
 * scale launch velocity and tag Frost snowballs, which the hit handler reads later. Four per-UUID
 * maps carry state between events: the pearl teleport time for Void fall immunity, and the target,
 * stack and time for the Wolf chain.
 */
package com.brilatra.sigil.listener;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.Sigil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class PassiveListener implements Listener {

    private final SigilSMPPlugin plugin;

    /**
     * Epoch millis of each Void wearer's last ender pearl teleport, written by onPearlTeleport and
     * read by onDamage to open a 2000 ms fall-damage window.
     */
    private final Map<UUID, Long> recentPearlTeleport = new HashMap<>();

    /**
     * Victim of each attacker's previous Wolf hit; written together with hitStacks and lastHitTime
     * on every Wolf hit.
     */
    private final Map<UUID, UUID> lastHitTarget = new HashMap<>();

    /**
     * Current Wolf stack count per attacker, kept between 1 and 5 by onCombatDamage.
     */
    private final Map<UUID, Integer> hitStacks = new HashMap<>();

    /**
     * Epoch millis of the attacker's previous Wolf hit; a gap over 5000 ms resets the stacks to 1.
     */
    private final Map<UUID, Long> lastHitTime = new HashMap<>();

    /**
     * Set on Frost snowballs at launch and checked on impact, so the slow follows the snowball
     * even if the thrower changes sigil mid-flight.
     */
    private static final String SNOWBALL_META_KEY = "sigil-frost-owner";

    public PassiveListener(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Looks the profile up on every call, so each handler sees the sigil equipped at that moment;
     * the damage handlers treat a null result as no sigil and stop.
     */
    private Sigil equippedOf(Player p) {
        return plugin.profiles().get(p.getUniqueId()).equipped();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        syncEquipped(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        plugin.profiles().unload(e.getPlayer().getUniqueId());
    }

    /**
     * Each call adds its modifier only when the matching sigil is equipped and removes it
     * otherwise, so calling this again after any equip change leaves at most the one correct bonus
     * and never stacks duplicates.
     */
    public void syncEquipped(Player p) {
        // ADD_NUMBER adds a flat 6 health, three hearts, to the base.
        applyAttributeBonus(p, Attribute.MAX_HEALTH, "sigil-titan-health", Sigil.TITAN, 6.0,
            AttributeModifier.Operation.ADD_NUMBER);
        // ADD_SCALAR adds 10% of the base value, so a base speed of 0.1 becomes 0.11.
        applyAttributeBonus(p, Attribute.MOVEMENT_SPEED, "sigil-void-speed", Sigil.VOID, 0.10,
            AttributeModifier.Operation.ADD_SCALAR);
        applyAttributeBonus(p, Attribute.ATTACK_SPEED, "sigil-storm-attackspeed", Sigil.STORM, 0.10,
            AttributeModifier.Operation.ADD_SCALAR);
        plugin.nametagManager().update(p, equippedOf(p));
    }

    /**
     * The NamespacedKey identifies this plugin's modifier, so later calls find it again and each
     * call only adds, removes or leaves it.
     */
    private void applyAttributeBonus(Player p, Attribute attr, String keyName, Sigil gate, double amount,
                                     AttributeModifier.Operation op) {
        AttributeInstance inst = p.getAttribute(attr);
        // Attributes the player lacks are skipped.
        if (inst == null) return;
        NamespacedKey key = new NamespacedKey(plugin, keyName);
        boolean shouldHave = equippedOf(p) == gate;
        // Matching is by key alone, so a modifier with this key but another amount counts as
        // present and is left unchanged.
        AttributeModifier existing = inst.getModifiers().stream().filter(m -> m.getKey().equals(key)).findFirst().orElse(null);
        if (shouldHave && existing == null) {
            inst.addModifier(new AttributeModifier(key, amount, op));
        } else if (!shouldHave && existing != null) {
            inst.removeModifier(existing);
        }
    }

    /**
     * HIGH runs after LOW and NORMAL listeners, so these multipliers scale whatever damage they
     * set. EntityDamageByEntityEvent is a subclass and also arrives here, so a Titan wearer hit in
     * melee gets this reduction and the attacker's bonus from onCombatDamage; the products are the
     * same in either order.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        Sigil eq = equippedOf(p);
        if (eq == null) return;

        // Phoenix cancels fire, fire-tick and lava damage outright and returns, so no later
        // reduction runs.
        if (eq == Sigil.PHOENIX && (e.getCause() == EntityDamageEvent.DamageCause.FIRE ||
            e.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK ||
            e.getCause() == EntityDamageEvent.DamageCause.LAVA)) {
            e.setCancelled(true);
            return;
        }

        // Gravity keeps 60% of fall damage: 10 becomes 6.
        if (eq == Sigil.GRAVITY && e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            e.setDamage(e.getDamage() * 0.60);
        }

        if (eq == Sigil.VOID && e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            // A fall 1500 ms after the recorded teleport is cancelled; one at 2500 ms takes the
            // normal path.
            Long when = recentPearlTeleport.get(p.getUniqueId());
            if (when != null && System.currentTimeMillis() - when < 2000) {
                e.setCancelled(true);
                return;
            }
        }

        // Titan keeps 92% of any damage not cancelled above, 10 becoming 9.2; Shadow keeps 90%
        // only while sneaking.
        if (eq == Sigil.TITAN) {
            e.setDamage(e.getDamage() * 0.92);
        } else if (eq == Sigil.SHADOW && p.isSneaking()) {
            e.setDamage(e.getDamage() * 0.90);
        }
    }

    @EventHandler
    public void onPearlTeleport(PlayerTeleportEvent e) {
        // Only ender-pearl teleports by Void wearers are recorded, so no other teleport opens the
        // fall-damage window.
        if (e.getCause() != PlayerTeleportEvent.TeleportCause.ENDER_PEARL) return;
        Player p = e.getPlayer();
        if (equippedOf(p) == Sigil.VOID) {
            recentPearlTeleport.put(p.getUniqueId(), System.currentTimeMillis());
        }
    }

    @EventHandler
    public void onShootBow(EntityShootBowEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        // Velocity is scaled by 1.4 in the same direction, a 40% faster arrow.
        if (equippedOf(p) == Sigil.STORM && e.getProjectile() instanceof Projectile proj) {
            proj.setVelocity(proj.getVelocity().multiply(1.4));
        }
    }

    @EventHandler
    public void onProjectileLaunch(ProjectileLaunchEvent e) {
        Projectile proj = e.getEntity();
        // Projectiles without a player shooter, such as dispenser or mob shots, are ignored.
        if (!(proj.getShooter() instanceof Player p)) return;
        if (equippedOf(p) == Sigil.FROST && proj instanceof Snowball) {
            proj.setMetadata(SNOWBALL_META_KEY, new FixedMetadataValue(plugin, true));
        }
        if (equippedOf(p) == Sigil.VOID && proj instanceof EnderPearl) {
            // Void pearls leave with 1.3 times their normal velocity.
            proj.setVelocity(proj.getVelocity().multiply(1.3));
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent e) {
        if (!(e.getEntity() instanceof Snowball sb)) return;
        if (!sb.hasMetadata(SNOWBALL_META_KEY)) return;
        if (e.getHitEntity() instanceof LivingEntity le) {
            // 60 ticks is 3 seconds, and amplifier 1 is Slowness II; the Frost bonus in
            // onCombatDamage looks for this effect.
            le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCombatDamage(EntityDamageByEntityEvent e) {
        // Only hits whose damager is the player itself pass; an arrow hit has the arrow as damager
        // and is skipped. Only the branch for the attacker's one sigil applies.
        if (!(e.getDamager() instanceof Player attacker)) return;
        if (!(e.getEntity() instanceof LivingEntity victim)) return;
        Sigil eq = equippedOf(attacker);
        if (eq == null) return;

        if (eq == Sigil.SHADOW) {
            if (isBehind(attacker, victim)) {
                e.setDamage(e.getDamage() * 1.40);
            }
        }

        if (eq == Sigil.WOLF) {
            UUID vid = victim.getUniqueId();
            UUID last = lastHitTarget.get(attacker.getUniqueId());
            long now = System.currentTimeMillis();
            Long prevTime = lastHitTime.get(attacker.getUniqueId());
            // A missing timestamp or a gap over 5000 ms breaks the chain even on the same target.
            boolean chainBroken = prevTime == null || now - prevTime > 5000;
            int stacks;
            // The same target within the window adds one stack, capped at 5; any other target or a
            // broken chain restarts at 1.
            if (vid.equals(last) && !chainBroken) {
                stacks = Math.min(hitStacks.getOrDefault(attacker.getUniqueId(), 0) + 1, 5);
            } else {
                stacks = 1;
            }
            hitStacks.put(attacker.getUniqueId(), stacks);
            lastHitTarget.put(attacker.getUniqueId(), vid);
            lastHitTime.put(attacker.getUniqueId(), now);
            // 1 stack gives ×1.05 and 5 stacks give ×1.25: 10 damage becomes 12.5.
            double bonus = 1.0 + stacks * 0.05;
            e.setDamage(e.getDamage() * bonus);
        }

        // A 15% roll per hit; fire ticks only rise to 60 (3 s) and never shorten a longer burn
        // already on the victim.
        if (eq == Sigil.PHOENIX && ThreadLocalRandom.current().nextDouble() < 0.15) {
            victim.setFireTicks(Math.max(victim.getFireTicks(), 60));
        }

        // Slowness from any source counts, not only Frost snowballs; a slowed victim takes 120%.
        if (eq == Sigil.FROST && victim.hasPotionEffect(PotionEffectType.SLOWNESS)) {
            e.setDamage(e.getDamage() * 1.20);
        }

        // A victim that is not on the ground takes 110%.
        if (eq == Sigil.GRAVITY && !victim.isOnGround()) {
            e.setDamage(e.getDamage() * 1.10);
        }
    }

    // The attacker counts as behind when it stands roughly opposite the victim's facing direction.
    private boolean isBehind(Player attacker, LivingEntity victim) {
        // Normalizing both vectors makes their dot product the cosine of the angle between the
        // victim's look direction and the direction to the attacker.
        Vector victimDir = victim.getLocation().getDirection().normalize();
        Vector toAttacker = attacker.getLocation().toVector()
            .subtract(victim.getLocation().toVector()).normalize();
        double dot = victimDir.dot(toAttacker);
        // Below -0.4 means that angle exceeds about 114 degrees: directly behind gives -1,
        // directly beside gives 0.
        return dot < -0.4;
    }
}
