package com.brilatra.sigil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilatra.sigil.dungeon.DungeonLayout;
import com.brilatra.sigil.dungeon.MaterialPalette;
import com.brilatra.sigil.model.Sigil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Stairs;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.junit.jupiter.api.Test;

class ShrineTest extends PluginTestBase {

    @Override
    String config() {
        // At 20 ticks a second these give a 2400-tick spawn interval, a 3600-tick window (shown as
        // 3:00 on the bar) and a 1200-tick capture, the figures every tick count below is built
        // from.
        return "shrine:\n  spawn-interval-minutes: 2\n  total-window-minutes: 3\n  capture-duration-minutes: 1\n";
    }

    private World world() {
        return server.getWorlds().get(0);
    }

    /**
     * Gives the first ArmorStand or null, so tests use it both to find the shrine and to assert
     * that none exists yet.
     */
    private ArmorStand shrine() {
        return world().getEntities().stream().filter(ArmorStand.class::isInstance).map(ArmorStand.class::cast)
                .findFirst().orElse(null);
    }

    /** The admin forces a shrine; returns its stand. */
    private ArmorStand forceShrine(Player admin) {
        run(admin, "sigil shrine");
        return shrine();
    }

    /** Puts the player on the surface, dx blocks east of the shrine stand. */
    private void moveNear(Player player, ArmorStand stand, double dx) {
        player.teleport(at(stand.getLocation().getX() + dx, stand.getLocation().getZ()));
    }

    /**
     * Takes the player's first boss bar; the iterator throws when the set is empty, so call it
     * only while a shrine is up.
     */
    private static BossBar bar(Player player) {
        return player.getBossBars().iterator().next();
    }

    /** The loot room's chest spot, off the south corridor, from the stand on the altar. */
    private Material lootChestSpot(ArmorStand stand) {
        Location at = stand.getLocation();
        // The stand sits at surface + ARENA_FLOOR_Y + 2 (asserted in the first test), so
        // subtracting both recovers the surface; the chest is 4 below it at x+5, z+21, the spot
        // the first test opens as a Chest.
        int surfaceY = at.getBlockY() - DungeonLayout.ARENA_FLOOR_Y - 2;
        return world().getBlockAt(at.getBlockX() + 5, surfaceY - 4, at.getBlockZ() + 21).getType();
    }

    @Test
    void commandBuildsTheDungeonWithTheShrineOnItsAltar() {
        Player alice = op("Alice");
        Player bob = server.join("Bob");
        // A second force while one is active is refused rather than replacing it.
        assertEquals(List.of("Forced a Sigil Shrine to spawn."), run(alice, "sigil shrine"));
        assertEquals(List.of("A Sigil Shrine is already active."), run(alice, "sigil shrine"));
        ArmorStand stand = shrine();
        Location at = stand.getLocation();
        int cx = at.getBlockX();
        int cz = at.getBlockZ();
        int y = World.GROUND_Y;
        // Horizontal distance from the world origin; the spawn must land strictly between 118 and
        // 252 blocks out.
        double fromSpawn = Math.hypot(cx, cz);
        assertTrue(fromSpawn > 118 && fromSpawn < 252, "distance " + fromSpawn);
        assertEquals(y + DungeonLayout.ARENA_FLOOR_Y + 2, at.getY());
        assertEquals("Sigil Shrine", stand.getCustomName());
        assertTrue(stand.isGlowing());
        assertTrue(bob.getTitles().get(0).startsWith("A Sigil Shrine has appeared! | ("));
        assertEquals(1, bob.getBossBars().size());

        assertNotEquals(Material.CAVE_AIR, world().getBlockAt(cx, y - 14, cz).getType());
        assertTrue(List.of(MaterialPalette.ACCENT).contains(world().getBlockAt(cx + 1, y - 13, cz - 1).getType()));
        // The facing is only checked when the accent block's data is Directional.
        if (world().getBlockAt(cx + 1, y - 13, cz - 1).getBlockData() instanceof Directional bud) {
            assertEquals(BlockFace.UP, bud.getFacing());
        }
        // The stairs one block under the surface, 26 blocks north of the centre, must face north.
        assertEquals(BlockFace.NORTH, ((Stairs) world().getBlockAt(cx, y - 1, cz - 26).getBlockData()).getFacing());
        // The shaft steps down from the arena floor and ends on the lower chamber's floor: by z,
        // the solid block underfoot and the highest of the open blocks above it.
        for (int[] step : new int[][] {{5, -17, -15}, {4, -18, -15}, {3, -21, -16}}) {
            // Each row is {z offset, y of the solid floor, highest open y}: at z+3 the floor is
            // y-21 and y-20 through y-16 must be cave air.
            assertNotEquals(Material.CAVE_AIR, world().getBlockAt(cx + 5, y + step[1], cz + step[0]).getType());
            for (int dy = step[1] + 1; dy <= step[2]; dy++) {
                assertEquals(Material.CAVE_AIR, world().getBlockAt(cx + 5, y + dy, cz + step[0]).getType());
            }
        }
        // Below the shaft, at y-22, the ground is still plain stone.
        assertEquals(Material.STONE, world().getBlockAt(cx + 5, y - 22, cz + 5).getType());
        Chest chest = (Chest) world().getBlockAt(cx + 5, y - 4, cz + 21).getState();
        assertTrue(Arrays.stream(chest.getBlockInventory().getContents()).anyMatch(Objects::nonNull));
        // The crypt (off the north corridor) and the loot room (off the south one) open onto their
        // corridors: two high through the corridor wall and the room's edge ring.
        for (int step = 2; step <= 3; step++) {
            for (int dy = 1; dy <= 2; dy++) {
                // The crypt doorway at z-22 covers y-3 and y-2; the loot room's at z+21 sits one
                // lower, y-4 and y-3, level with the chest's y.
                assertEquals(Material.CAVE_AIR, world().getBlockAt(cx + step, y - 4 + dy, cz - 22).getType());
                assertEquals(Material.CAVE_AIR, world().getBlockAt(cx + step, y - 5 + dy, cz + 21).getType());
            }
        }
    }

    @Test
    void timerSpawnsEvenWhenEverySpotLooksBuiltOnAndTheShrineExpiresUnclaimed() {
        Player alice = server.join("Alice");
        // A chest one block above ground every 5 blocks across the ring between radius 95 and 275
        // makes each candidate spot look built on.
        for (int x = -275; x <= 275; x += 5) {
            for (int z = -275; z <= 275; z += 5) {
                double r = Math.hypot(x, z);
                if (r > 95 && r < 275) world().getBlockAt(x, World.GROUND_Y + 1, z).setType(Material.CHEST, false);
            }
        }
        // 2399 ticks leave no shrine; the 2400th, the configured two-minute interval, spawns one.
        server.tick(2399);
        assertNull(shrine());
        server.tick(1);
        ArmorStand stand = shrine();
        assertNotNull(stand);
        // The spawn still happens after 6 failed placement tries, logged as a warning.
        assertTrue(server.getOutput().stream().anyMatch(line ->
                line.startsWith("[WARNING] [SigilSMP] Sigil Shrine couldn't find a clear spot after 6 tries")));
        // A chest at the loot spot shows the dungeon was built despite the clutter.
        assertEquals(Material.CHEST, lootChestSpot(stand));

        // The window runs 3600 ticks from spawn: the stand is alive after 3599 and gone on the
        // next.
        server.tick(3599);
        assertFalse(stand.isDead());
        server.tick(1);
        assertTrue(stand.isDead());
        assertEquals(Set.of(), alice.getBossBars());
        assertEquals(List.of("The Sigil Shrine faded away, unclaimed."), alice.getMessages());
        // Expiry also restores the loot spot to stone.
        assertEquals(Material.STONE, lootChestSpot(stand));
    }

    @Test
    void aShrineWhoseStandVanishedStillEndsAndIsUndoneBeforeTheNextSpawns() {
        Player alice = op("Alice");
        ArmorStand first = forceShrine(alice);
        // The forced shrine's window began at the command, so these 2400 plus the 1200 below make
        // exactly 3600 and it expires even though its stand was removed in between.
        server.tick(2400);
        // An unloaded chunk takes the non-persistent stand with it.
        first.remove();
        server.tick(1200);
        assertEquals(Material.STONE, lootChestSpot(first));
        assertEquals(Set.of(), alice.getBossBars());
        assertEquals(List.of("Forced a Sigil Shrine to spawn.", "The Sigil Shrine faded away, unclaimed."),
                alice.getMessages());

        // Forcing again while the stand is gone first ends the old shrine, whose fade message
        // comes first, and only then spawns the new one.
        ArmorStand second = forceShrine(alice);
        second.remove();
        assertEquals(List.of("The Sigil Shrine faded away, unclaimed.", "Forced a Sigil Shrine to spawn."),
                run(alice, "sigil shrine"));
        // The removed stand still holds its location, so the old dungeon can be checked as undone.
        assertEquals(Material.STONE, lootChestSpot(second));
        // Ending the old shrine drops its bar, leaving only the new one's.
        assertEquals(1, alice.getBossBars().size());
    }

    @Test
    void aLoneEligiblePlayerCapturesWhileContestAndAbsenceHoldProgress() {
        Player alice = op("Alice");
        Player bob = server.join("Bob");
        ArmorStand stand = forceShrine(alice);
        // The bar title starts with the shrine's block x and z.
        String where = "Shrine (" + stand.getLocation().getBlockX() + ", " + stand.getLocation().getBlockZ() + ") | ";
        moveNear(alice, stand, 5);
        // 600 of the 1200 capture ticks give progress 0.5, and 600 of the 3600-tick window gone
        // leaves 2:30.
        server.tick(600);
        assertEquals(where + "Alice capturing | 2:30 left", plain(bar(alice).name()));
        assertEquals(BossBar.Color.GREEN, bar(alice).color());
        assertEquals(0.5f, bar(alice).progress(), 1e-6);

        // Bob in creative for 10 ticks and then dead for 10 does not contest, so Alice reaches
        // 620. His restored health makes him count for the last 100 ticks, which hold progress;
        // 720 ticks elapsed leave 2:24.
        moveNear(bob, stand, -5);
        bob.setGameMode(GameMode.CREATIVE);
        server.tick(10);
        bob.setGameMode(GameMode.SURVIVAL);
        bob.setHealth(0);
        server.tick(10);
        bob.setHealth(20);
        server.tick(100);
        assertEquals(where + "CONTESTED! | 2:24 left", plain(bar(alice).name()));
        assertEquals(BossBar.Color.RED, bar(alice).color());
        assertEquals(620 / 1200f, bar(alice).progress(), 1e-6);

        // With both at the origin, far from the shrine, progress stays at 620 and the bar turns
        // purple.
        alice.teleport(at(0, 0));
        bob.teleport(at(0, 0));
        server.tick(100);
        assertEquals(BossBar.Color.PURPLE, bar(alice).color());
        assertTrue(plain(bar(alice).name()).contains("| progress paused |"));
        assertEquals(620 / 1200f, bar(alice).progress(), 1e-6);

        // Back alone at the stand: 620 + 570 = 1190 is still 10 short, and the next 10 ticks reach
        // 1200 and claim it.
        moveNear(alice, stand, 0);
        server.tick(570);
        assertFalse(stand.isDead());
        server.tick(10);
        assertTrue(stand.isDead());
    }

    @Test
    void claimRewardsTheCapturerAndRestoresTheStructureFiveSecondsLater() {
        Player alice = op("Alice");
        Player bob = server.join("Bob");
        ArmorStand stand = forceShrine(alice);
        moveNear(alice, stand, 0);
        // Standing alone at the stand for the full 1200 ticks claims it.
        server.tick(1200);
        assertTrue(stand.isDead());
        // Two fragments in all, summed over every Sigil so the test does not depend on which ones
        // were given.
        assertEquals(2, Arrays.stream(Sigil.values()).mapToInt(profile(alice)::fragments).sum());
        assertEquals(Material.ENCHANTED_GOLDEN_APPLE, alice.getInventory().getItem(0).getType());
        // Bob's title at index 0 is the spawn announcement; index 1 is the capture.
        assertTrue(bob.getTitles().get(1).startsWith("Alice | captured the Sigil Shrine - "));
        assertEquals(Set.of(), alice.getBossBars());
        assertEquals(Set.of(), bob.getBossBars());

        // The structure stays for 99 ticks after the claim and is restored on the 100th, five
        // seconds at 20 ticks a second.
        server.tick(99);
        assertEquals(Material.CHEST, lootChestSpot(stand));
        server.tick(1);
        assertEquals(Material.STONE, lootChestSpot(stand));
    }

    @Test
    void stopRestoresEveryBlockTheBuildTouchedAndDropsTheLoot() {
        Player alice = op("Alice");
        ArmorStand stand = forceShrine(alice);
        int cx = stand.getLocation().getBlockX();
        int cz = stand.getLocation().getBlockZ();
        // Stopping the server disables the plug-in while the shrine is still up.
        server.stop();
        assertTrue(stand.isDead());
        long changed = 0;
        // Compares every block in a 61 by 61 area, from 25 below to 8 above ground level, with the
        // world's natural type for that height.
        for (int x = cx - 30; x <= cx + 30; x++) {
            for (int z = cz - 30; z <= cz + 30; z++) {
                for (int y = World.GROUND_Y - 25; y <= World.GROUND_Y + 8; y++) {
                    if (world().getBlockAt(x, y, z).getType() != World.naturalType(y)) changed++;
                }
            }
        }
        assertEquals(0, changed);
        // A golden apple on the ground shows the chest's loot was dropped when the structure was
        // undone.
        assertTrue(world().getDroppedItems().stream().anyMatch(item -> item.getType() == Material.GOLDEN_APPLE));
    }

    @Test
    void whileUpJoinersSeeTheBarAndQuitsDeathsClicksAndDamageAreHandled() {
        Player alice = op("Alice");
        ArmorStand stand = forceShrine(alice);
        Player bob = server.join("Bob");
        // A player joining while the shrine is up gets its bar at once.
        assertEquals(1, bob.getBossBars().size());
        moveNear(bob, stand, 0);
        server.tick(100);
        // Quitting drops Bob's first 100 ticks: after rejoining, another 100 ticks read 100/1200,
        // not 200.
        server.quit(bob);
        bob = server.join("Bob");
        moveNear(bob, stand, 0);
        server.tick(100);
        assertEquals(100 / 1200f, bar(bob).progress(), 1e-6);
        // Death resets progress to zero, so 10 more ticks read 10/1200.
        fire(new PlayerDeathEvent(bob));
        assertEquals(List.of("Your Sigil Shrine capture progress was reset!"), bob.getMessages());
        server.tick(10);
        assertEquals(10 / 1200f, bar(bob).progress(), 1e-6);

        // Clicking the stand is cancelled and explains how to capture; clicking any other entity
        // is left alone.
        assertTrue(fire(new PlayerInteractEntityEvent(alice, stand)).isCancelled());
        assertEquals(List.of("Stand within 6 blocks, uncontested, for 2 minutes to capture this shrine."), alice.getActionBars());
        assertFalse(fire(new PlayerInteractEntityEvent(alice, bob)).isCancelled());
        // Damage to the stand is refused both as an event and from a player's hit, so its health
        // stays at 20.
        assertTrue(fire(new EntityDamageEvent(stand, EntityDamageEvent.DamageCause.FALL, 5)).isCancelled());
        stand.damage(5, alice);
        assertEquals(20.0, stand.getHealth());
    }
}
