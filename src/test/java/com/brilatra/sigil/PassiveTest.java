/*
 * Checks the always-on passives of the equipped Sigil by firing damage, teleport, launch, shoot
 * and hit events straight at the plug-in and reading back the adjusted damage, velocities, effects
 * and attribute modifiers. Damage helpers start from 10 points, so each expected number shows the
 * Sigil's change directly. Attribute tests check that syncing the equipped Sigil leaves exactly
 * one modifier for it and none for others. Projectile tests spawn the projectile as if shot by the
 * player before firing launch or shoot events, so handlers can find the shooter.
 */
package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.model.Sigil;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class PassiveTest extends PluginTestBase {

    /**
     * Modifier counts on max health, movement speed and attack speed, in that order.
     */
    private List<Integer> modifierCounts(Player player) {
        return List.of(Attribute.MAX_HEALTH, Attribute.MOVEMENT_SPEED, Attribute.ATTACK_SPEED).stream()
                .map(a -> player.getAttribute(a).getModifiers().size()).toList();
    }

    /** The damage left of 10 after the handlers, 0 when cancelled. */
    private double damage(Player victim, DamageCause cause) {
        EntityDamageEvent event = fire(new EntityDamageEvent(victim, cause, 10));
        return event.isCancelled() ? 0 : event.getDamage();
    }

    /**
     * Unlike damage, this returns the damage even if a handler cancelled the event.
     */
    private double hit(Player attacker, LivingEntity victim) {
        return fire(new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 10)).getDamage();
    }

    @Test
    void attributeModifiersFollowTheEquippedSigilOnceEach() {
        Player alice = server.join("Alice");
        equip(alice, Sigil.TITAN);
        // equip already synced once; syncing again must still leave a single +6 max-health
        // modifier, not two.
        plugin.passiveListener().syncEquipped(alice);
        assertEquals(List.of(1, 0, 0), modifierCounts(alice));
        assertEquals(6.0, alice.getAttribute(Attribute.MAX_HEALTH).getModifiers().iterator().next().getAmount());
        // Switching Sigils moves the one modifier to the new Sigil's attribute, and the unequip
        // command clears all three.
        equip(alice, Sigil.VOID);
        assertEquals(List.of(0, 1, 0), modifierCounts(alice));
        equip(alice, Sigil.STORM);
        assertEquals(List.of(0, 0, 1), modifierCounts(alice));
        run(alice, "sigil unequip");
        assertEquals(List.of(0, 0, 0), modifierCounts(alice));
    }

    @Test
    void damageRulesOfTheVictimsSigil() {
        Player alice = server.join("Alice");
        equip(alice, Sigil.PHOENIX);
        // Phoenix cancels or zeroes fire, fire-tick and lava damage but leaves fall damage at 10.
        assertEquals(0, damage(alice, DamageCause.FIRE) + damage(alice, DamageCause.FIRE_TICK) + damage(alice, DamageCause.LAVA));
        assertEquals(10, damage(alice, DamageCause.FALL));
        equip(alice, Sigil.GRAVITY);
        // Gravity cuts fall damage from 10 to 6, 40 percent less.
        assertEquals(6, damage(alice, DamageCause.FALL), 1e-9);
        equip(alice, Sigil.VOID);
        assertEquals(10, damage(alice, DamageCause.FALL));
        // Void leaves falls alone until an ender-pearl teleport, after which the next fall does no
        // damage.
        fire(new PlayerTeleportEvent(alice, PlayerTeleportEvent.TeleportCause.ENDER_PEARL));
        assertEquals(0, damage(alice, DamageCause.FALL));
        equip(alice, Sigil.TITAN);
        // Titan takes 9.2 from 10 fire damage, 8 percent less.
        assertEquals(9.2, damage(alice, DamageCause.FIRE), 1e-9);
        equip(alice, Sigil.SHADOW);
        assertEquals(10, damage(alice, DamageCause.FALL));
        alice.setSneaking(true);
        // Shadow cuts fall damage only while sneaking, from 10 to 9.
        assertEquals(9, damage(alice, DamageCause.FALL), 1e-9);
    }

    @Test
    void hitBonusesOfTheAttackersSigil() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        Player carol = server.join("Carol");
        equip(alice, Sigil.SHADOW);
        alice.teleport(at(0, -2));
        // Shadow's 4-point bonus depends on where Alice stands relative to Bob: from z -2 she
        // deals 14, from z 2 only the base 10.
        assertEquals(14, hit(alice, bob), 1e-9);
        alice.teleport(at(0, 2));
        assertEquals(10, hit(alice, bob), 1e-9);

        equip(alice, Sigil.WOLF);
        // Wolf adds 0.5 per consecutive hit on the same target, capping at +2.5 from the fifth;
        // switching to Carol starts again at +0.5.
        for (double expected : new double[] {10.5, 11, 11.5, 12, 12.5, 12.5}) assertEquals(expected, hit(alice, bob), 1e-9);
        assertEquals(10.5, hit(alice, carol), 1e-9);

        equip(alice, Sigil.FROST);
        // Frost adds 2 only once the victim is slowed.
        assertEquals(10, hit(alice, bob), 1e-9);
        bob.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 0));
        assertEquals(12, hit(alice, bob), 1e-9);

        equip(alice, Sigil.GRAVITY);
        assertEquals(10, hit(alice, bob), 1e-9);
        // Gravity adds 1 once the victim is 3 blocks off the ground.
        bob.teleport(at(0, 0).add(0, 3, 0));
        assertEquals(11, hit(alice, bob), 1e-9);

        equip(alice, Sigil.PHOENIX);
        // Phoenix ignition is left to chance, so Carol is hit up to 200 times until she burns, and
        // then must burn for 60 ticks.
        for (int i = 0; i < 200 && carol.getFireTicks() == 0; i++) hit(alice, carol);
        assertEquals(60, carol.getFireTicks());
    }

    /** Spawns the projectile as shot by the player and fires ProjectileLaunchEvent. */
    private <T extends Projectile> T launch(Class<T> type, Player shooter) {
        Location at = shooter.getLocation();
        T projectile = at.getWorld().spawn(at, type, p -> {
            p.setShooter(shooter);
            p.setVelocity(new Vector(0, 0, 1));
        });
        fire(new ProjectileLaunchEvent(projectile));
        return projectile;
    }

    @Test
    void projectilePassives() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        equip(alice, Sigil.STORM);
        Projectile arrow = launch(Projectile.class, alice);
        // Storm's shoot event raises the arrow from 1 to 1.4, and Void's launch raises an ender
        // pearl to 1.3.
        fire(new EntityShootBowEvent(alice, arrow));
        assertEquals(1.4, arrow.getVelocity().getZ(), 1e-9);

        equip(alice, Sigil.VOID);
        EnderPearl pearl = launch(EnderPearl.class, alice);
        assertEquals(1.3, pearl.getVelocity().getZ(), 1e-9);
        // A snowball from a non-Frost Sigil must not slow on hit.
        Snowball plain = launch(Snowball.class, alice);
        fire(new ProjectileHitEvent(plain, bob));
        assertFalse(bob.hasPotionEffect(PotionEffectType.SLOWNESS));

        equip(alice, Sigil.FROST);
        Snowball frosty = launch(Snowball.class, alice);
        // Alice unequips Frost while the snowball flies; its owner metadata, set at launch, still
        // makes the hit apply Slowness II (amplifier 1).
        run(alice, "sigil unequip");
        fire(new ProjectileHitEvent(frosty, bob));
        assertEquals(1, bob.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertTrue(frosty.hasMetadata("sigil-frost-owner"));
    }
}
