package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.model.Sigil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class AbilityTest extends PluginTestBase {

    /**
     * Overrides only Phoenix's cooldown, to 30 seconds; the refusal message in the first test must
     * echo that value as "(30s)".
     */
    @Override
    String config() {
        return "sigil-cooldown-seconds:\n  PHOENIX: 30\n";
    }

    /**
     * Ability tests always cast as Alice, who joins and gets the Sigil granted, equipped and
     * synced in one step.
     */
    private Player caster(Sigil sigil) {
        Player alice = server.join("Alice");
        equip(alice, sigil);
        return alice;
    }

    /**
     * Bystanders stand on the ground at the given x and z, one block above GROUND_Y, through the
     * base class's at.
     */
    private Player joinAt(String name, double x, double z) {
        Player player = server.join(name);
        player.teleport(at(x, z));
        return player;
    }

    /**
     * True means a handler cancelled the swap, which is how these tests tell that the plug-in took
     * the press rather than letting the hands swap.
     */
    private boolean pressF(Player player) {
        return fire(new PlayerSwapHandItemsEvent(player)).isCancelled();
    }

    @Test
    void fKeyFiresTheEquippedAbilityThenWaitsOutTheConfiguredCooldown() {
        Player bob = joinAt("Bob", 2, 0);
        // Bob has no Sigil yet, so his press must pass through uncancelled and cast nothing.
        assertFalse(pressF(bob));
        Player alice = caster(Sigil.PHOENIX);
        assertTrue(pressF(alice));
        // Phoenix is expected to set the caster alight for 160 ticks with Speed II and
        // Regeneration II (amplifier 1), and to ignite Bob, two blocks away, for 80 ticks.
        assertEquals(160, alice.getFireTicks());
        assertEquals(1, alice.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
        assertEquals(1, alice.getPotionEffect(PotionEffectType.REGENERATION).getAmplifier());
        assertEquals(80, bob.getFireTicks());

        // Bob's fire is cleared first, so the later check for 0 proves the second press set
        // nothing alight.
        bob.setFireTicks(0);
        // On cooldown the press is still cancelled, so the hands don't swap, but the ability is
        // refused with an action-bar message.
        assertTrue(pressF(alice));
        assertEquals(List.of("Phoenix on cooldown (30s)"), alice.getActionBars());
        assertEquals(0, bob.getFireTicks());
    }

    @Test
    void voidBlinksForwardNeverBelowTheGroundAndLeavesADecoyForThreeSeconds() {
        Player alice = caster(Sigil.VOID);
        World world = alice.getWorld();
        // Yaw 0 faces +Z in Bukkit, so the blink is expected to carry Alice from z 0.5 to 13.5,
        // thirteen blocks forward.
        alice.teleport(new Location(world, 0.5, World.GROUND_Y + 1, 0.5, 0, 0));
        pressF(alice);
        assertEquals(13.5, alice.getLocation().getZ(), 1e-9);
        // The decoy is the first armor stand in the world; it carries the caster's name and stays
        // where the blink started.
        ArmorStand decoy = (ArmorStand) world.getEntities().stream().filter(ArmorStand.class::isInstance).findFirst().orElseThrow();
        assertEquals("Alice", decoy.getCustomName());
        assertEquals(0.5, decoy.getLocation().getZ(), 1e-9);
        // At 20 ticks a second the decoy must live through tick 59 and be gone on tick 60, exactly
        // three seconds.
        server.tick(59);
        assertFalse(decoy.isDead());
        server.tick(1);
        assertTrue(decoy.isDead());

        profile(alice).setCooldownExpiry(Sigil.VOID, 0);
        // Pitch 90 looks straight down, so a blink along the view would end underground; Alice
        // must stay at GROUND_Y + 1.
        alice.teleport(new Location(world, 0.5, World.GROUND_Y + 1, 0.5, 0, 90));
        pressF(alice);
        assertEquals(World.GROUND_Y + 1, alice.getLocation().getY(), 1e-9);

        // A landing spot at x, z = -0.5 lies in block column (-1, -1), where a wall stands.
        profile(alice).setCooldownExpiry(Sigil.VOID, 0);
        // Stone fills block column (-1, -1) from GROUND_Y + 1 to GROUND_Y + 3, so a blink from z
        // -13.5 to -0.5 lands in the wall and must lift Alice onto its top at GROUND_Y + 4.
        for (int dy = 1; dy <= 3; dy++) world.getBlockAt(-1, World.GROUND_Y + dy, -1).setType(Material.STONE, false);
        alice.teleport(new Location(world, -0.5, World.GROUND_Y + 1, -13.5, 0, 0));
        pressF(alice);
        assertEquals(World.GROUND_Y + 4, alice.getLocation().getY(), 1e-9);
    }

    @Test
    void titanResistsKnockbackUntilItsEffectEnds() {
        Player alice = caster(Sigil.TITAN);
        pressF(alice);
        // Titan is expected to give Resistance I (amplifier 0) and set knockback resistance to
        // 1.0, holding it through tick 199 and restoring 0.0 on tick 200, ten seconds later.
        assertEquals(0, alice.getPotionEffect(PotionEffectType.RESISTANCE).getAmplifier());
        assertEquals(1.0, alice.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getBaseValue());
        server.tick(199);
        assertEquals(1.0, alice.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getBaseValue());
        server.tick(1);
        assertEquals(0.0, alice.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getBaseValue());
    }

    /**
     * Records the damager of every entity-on-entity damage event, so a test can check who a strike
     * was credited to and count how many hits happened.
     */
    public static class DamageRecorder implements Listener {
        final List<Entity> damagers = new ArrayList<>();

        @EventHandler
        public void onHit(EntityDamageByEntityEvent event) {
            damagers.add(event.getDamager());
        }
    }

    @Test
    void stormStrikesOnlyTheNearestEntityCloserThanTenBlocksForTheCaster() {
        Player alice = caster(Sigil.STORM);
        Player bob = joinAt("Bob", 6, 0);
        Player carol = joinAt("Carol", 4, 0);
        DamageRecorder recorder = new DamageRecorder();
        server.getPluginManager().registerEvents(recorder, plugin);
        pressF(alice);
        // Carol at 4 blocks is nearer than Bob at 6, so only she is struck, losing 6 of 20 health,
        // and the single recorded damager is Alice.
        assertEquals(14.0, carol.getHealth(), 1e-9);
        assertEquals(20.0, bob.getHealth());
        assertEquals(List.of(alice), recorder.damagers);

        // Carol at exactly 10 and Bob at 10.5 are both not closer than ten blocks, so the second
        // cast must record no further hit.
        carol.teleport(at(10, 0));
        bob.teleport(at(0, 10.5));
        profile(alice).setCooldownExpiry(Sigil.STORM, 0);
        pressF(alice);
        assertEquals(1, recorder.damagers.size());
    }

    @Test
    void shadowAndWolfBuffsLastLongerAtHigherTiers() {
        Player alice = caster(Sigil.SHADOW);
        // Only Shadow gets the 25 bonus credit; Wolf is cast afterwards with none added and is
        // expected to give Speed III (amplifier 2) for 120 ticks.
        profile(alice).addBonusKillCredit(Sigil.SHADOW, 25);
        pressF(alice);
        assertEquals(160, alice.getPotionEffect(PotionEffectType.INVISIBILITY).getDuration());
        equip(alice, Sigil.WOLF);
        pressF(alice);
        assertEquals(120, alice.getPotionEffect(PotionEffectType.SPEED).getDuration());
        assertEquals(2, alice.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
    }

    @Test
    void frostZoneSlowsOthersInsideItForItsDurationButNotTheCaster() {
        Player alice = caster(Sigil.FROST);
        Player bob = joinAt("Bob", 3, 0);
        Player carol = joinAt("Carol", 6, 0);
        // Bob at 3 blocks is inside the zone after one tick and Carol at 6 is outside it, while
        // the caster is never slowed.
        pressF(alice);
        server.tick(1);
        assertTrue(bob.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(alice.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(carol.hasPotionEffect(PotionEffectType.SLOWNESS));
        // Carol walks into the zone's area after 131 ticks and is checked 20 ticks later; by then
        // the zone must have ended and slow no one.
        server.tick(130);
        carol.teleport(at(2, 0));
        server.tick(20);
        assertFalse(carol.hasPotionEffect(PotionEffectType.SLOWNESS));
    }

    @Test
    void gravityPullsEntitiesWithinEightBlocksTowardTheCaster() {
        Player alice = caster(Sigil.GRAVITY);
        Player bob = joinAt("Bob", 5, 0);
        Player carol = joinAt("Carol", 0, 9);
        pressF(alice);
        // Bob, 5 blocks along +x from the caster, is pushed back along -x at 0.8 with a 0.3 lift,
        // while Carol at 9 blocks is out of the 8-block reach and keeps zero velocity.
        Vector pull = bob.getVelocity();
        assertEquals(-0.8, pull.getX(), 1e-9);
        assertEquals(0.3, pull.getY(), 1e-9);
        assertEquals(0.0, carol.getVelocity().length());
    }
}
