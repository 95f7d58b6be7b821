package com.brilatra.sigil.shrine;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.data.SigilConfig;
import com.brilatra.sigil.dungeon.DungeonSnapshot;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.service.FragmentService;

import java.time.Duration;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.title.Title;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Periodically spawns a temporary Sigil Shrine on the overworld. A player who
 * <em>stands at it alone, uncontested, within capture radius</em> for the full capture
 * duration claims it: keeps a random Sigil's fragments and a one-time Enchanted Golden Apple.
 *
 * <p>No right-click capture - capture is purely standing near it; contesting (a second
 * player in radius) pauses it. Each shrine shares ONE overall lifetime
 * ({@code shrine.total-window-minutes}) and ONE capture duration
 * ({@code shrine.capture-duration-minutes}) regardless of how long it takes or how it gets
 * contested. When the shrine expires unclaimed, the Major Dungeon structure's original
 * blocks are restored.
 */
public class ShrineListener implements Listener {

    /** Scheduler tick granularity for capture progress. */
    private static final long TICK_PERIOD = 10L;

    /** Max spawn attempts before giving up on finding a non-built-up spot. */
    private static final int MAX_LOCATION_ATTEMPTS = 6;

    /** Samples a large radius around the shrine when checking whether the area looks built on. */
    private static final int BUILT_SCAN_RADIUS = 20;
    /**
     * With a radius of 20 and a step of 4, each axis is sampled at -20, -16, …, 20, which gives 11
     * × 11 = 121 surface columns per candidate spot.
     */
    private static final int BUILT_SCAN_STEP = 4;

    /**
     * Heuristic: block-name substrings almost none of the natural world contains (wood
     * planks, doors, beds, glass, furniture/workstation terms). A location is skipped if
     * any sampled surface column looks like one of these.
     */
    private static final String[] BUILT_INDICATORS = {
            "PLANKS", "DOOR", "BED", "GLASS", "WOOL", "CARPET", "SIGN", "TORCH", "RAIL",
            "CHEST", "FURNACE", "CRAFTING_TABLE", "FENCE", "BOOKSHELF", "BREWING_STAND",
            "LADDER", "HOPPER", "DISPENSER", "DROPPER", "BEACON", "ANVIL", "CAMPFIRE", "LANTERN"
    };

    private final SigilSMPPlugin plugin;
    private final NamespacedKey shrineKey;
    /**
     * Capture progress in ticks, keyed by player UUID. It persists while a player steps out of
     * radius and is cleared when a shrine spawns, is claimed or expires.
     */
    private final Map<UUID, Integer> captureProgress = new HashMap<>();

    // Cached from SigilConfig at construction.
    private final long spawnIntervalTicks;
    private final long totalWindowTicks;
    private final long captureDurationTicks;
    private final double captureRadius;
    private final int searchRadius;
    private final int fragmentsReward;

    /**
     * All fields below describe the single current shrine. activeShrine is null whenever no shrine
     * is up.
     */
    private ArmorStand activeShrine;
    private Location shrineLocation;
    private DungeonSnapshot structureSnapshot;
    private BukkitTask expireTask;
    private BukkitTask tickTask;
    private BossBar bossBar;
    private long elapsedTicks;

    public ShrineListener(SigilSMPPlugin plugin) {
        this.plugin = plugin;
        this.shrineKey = new NamespacedKey(plugin, "sigil-shrine-marker");

        SigilConfig config = plugin.sigilConfig();
        this.spawnIntervalTicks = config.shrineSpawnIntervalTicks();
        this.totalWindowTicks = config.shrineTotalWindowTicks();
        this.captureDurationTicks = config.shrineCaptureDurationTicks();
        this.captureRadius = config.shrineCaptureRadius();
        this.searchRadius = config.shrineSearchRadius();
        this.fragmentsReward = config.shrineFragmentReward();
    }

    /**
     * Starts the recurring spawn cycle. {@link #spawnShrine()} does nothing while a
     * shrine is still active.
     */
    public void scheduleRecurring() {
        // The first spawn happens one full interval after scheduling, not immediately.
        plugin.getServer().getScheduler().runTaskTimer(plugin, this::spawnShrine, spawnIntervalTicks, spawnIntervalTicks);
    }

    public boolean isShrineActive() {
        return activeShrine != null && !activeShrine.isDead();
    }

    /**
     * Attempts to spawn a new shrine. Skips if one is already active; if no suitably
     * non-built-up spot is found after a few tries, logs a warning and uses the last one.
     */
    public void spawnShrine() {
        if (isShrineActive()) {
            return;
        }
        // A stand gone with its unloaded chunk leaves its shrine's window running; end it first.
        if (activeShrine != null) {
            expireTask.cancel();
            expireShrine();
        }

        // Bukkit lists the default world first, so the shrine always goes there.
        World world = plugin.getServer().getWorlds().get(0);
        Location spawn = world.getSpawnLocation();
        ThreadLocalRandom random = ThreadLocalRandom.current();

        // Declared outside the loop so that, if every attempt looks built on, the last sampled
        // spot is still used.
        int x = 0;
        int z = 0;
        boolean foundClearSpot = false;
        for (int attempt = 0; attempt < MAX_LOCATION_ATTEMPTS; attempt++) {
            double angle = random.nextDouble(0, Math.PI * 2);
            // ThreadLocalRandom throws when the bound isn't above the origin, so searchRadius must
            // exceed 120. The distance falls in [120, searchRadius).
            double distance = random.nextDouble(120, searchRadius);
            // The int cast truncates toward zero, so offsets round toward spawn.
            x = spawn.getBlockX() + (int) (Math.cos(angle) * distance);
            z = spawn.getBlockZ() + (int) (Math.sin(angle) * distance);
            if (!looksBuiltOn(world, x, z)) {
                foundClearSpot = true;
                break;
            }
        }
        if (!foundClearSpot) {
            plugin.getLogger().warning("Sigil Shrine couldn't find a clear spot after " + MAX_LOCATION_ATTEMPTS
                    + " tries near (" + x + ", " + z + ") - proceeding anyway.");
        }

        // The structure is built first so the stand can be placed on the center the builder
        // returns. The snapshot is kept to undo the build later.
        ShrineStructure.BuildResult built = ShrineStructure.build(world, x, z);
        shrineLocation = built.center();
        structureSnapshot = built.snapshot();

        // The stand spawns at the center returned by the structure builder.
        activeShrine = world.spawn(shrineLocation, ArmorStand.class, stand -> {
            // Non-persistent, so a stand left over from a crash or restart is not saved with the
            // chunk.
            stand.setPersistent(false);
            stand.setInvulnerable(true);
            stand.setBasePlate(false);
            stand.setArms(true);
            stand.setGlowing(true);
            stand.customName(Component.text("Sigil Shrine", NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD));
            stand.setCustomNameVisible(true);
            stand.getEquipment().setHelmet(new ItemStack(Material.NETHER_STAR));
            // Tags the stand with shrineKey so it can be recognised by its data container rather
            // than by name.
            stand.getPersistentDataContainer().set(shrineKey, PersistentDataType.BYTE, (byte) 1);
        });

        // Per-shrine state is reset here so the new shrine starts with no progress or leftover
        // window time.
        elapsedTicks = 0;
        captureProgress.clear();

        bossBar = BossBar.bossBar(Component.text("Sigil Shrine"), 0.0F, BossBar.Color.PURPLE, BossBar.Overlay.NOTCHED_10);
        Component announcement = Component.text("A Sigil Shrine has appeared!", NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD);
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            player.showTitle(Title.title(announcement,
                    Component.text("(" + x + ", " + z + ") - stand alone at it for 2 min to capture", NamedTextColor.GRAY)));
            player.playSound(player.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1.0F, 1.0F);
            player.showBossBar(bossBar);
        }
        world.spawnParticle(Particle.END_ROD, shrineLocation.clone().add(0, 1, 0), 80, 0.6, 1.2, 0.6, 0.03);

        // The lifetime and capture progress run as separate tasks. The expire task fires once
        // after the whole window, whatever the capture state is.
        expireTask = plugin.getServer().getScheduler().runTaskLater(plugin, this::expireShrine, totalWindowTicks);
        tickTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, TICK_PERIOD, TICK_PERIOD);
    }

    /** Heuristic for "is this player's base here?" - see {@link #BUILT_INDICATORS}. */
    private boolean looksBuiltOn(World world, int cx, int cz) {
        for (int dx = -BUILT_SCAN_RADIUS; dx <= BUILT_SCAN_RADIUS; dx += BUILT_SCAN_STEP) {
            for (int dz = -BUILT_SCAN_RADIUS; dz <= BUILT_SCAN_RADIUS; dz += BUILT_SCAN_STEP) {
                int y = world.getHighestBlockYAt(cx + dx, cz + dz);
                String name = world.getBlockAt(cx + dx, y, cz + dz).getType().name();
                for (String indicator : BUILT_INDICATORS) {
                    // This is a substring match on the material name, so, for example, OAK_PLANKS
                    // matches "PLANKS". A single matching column rejects the whole spot.
                    if (name.contains(indicator)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs every {@link #TICK_PERIOD} ticks. A single occupant within capture radius (and
     * not spectator/creative/dead) accumulates progress and claims the shrine as soon as
     * it reaches {@link #captureDurationTicks}. Two or more occupants are a contest:
     * nobody's progress advances. Zero occupants pauses all progress (doesn't reset -
     * re-entry continues where a player left off, as long as the overall shrine lifetime
     * hasn't run out).
     */
    private void tick() {
        // The tick task can still fire in the same tick the stand was removed, so it bails out
        // instead of touching a dead shrine.
        if (!isShrineActive()) {
            return;
        }
        // elapsedTicks stays a multiple of TICK_PERIOD. The countdown and the animation phase both
        // depend on that.
        elapsedTicks += TICK_PERIOD;

        // Only survival-type players in the shrine's world, alive and within the horizontal
        // capture radius, count as occupants.
        var present = plugin.getServer().getOnlinePlayers().stream()
                .filter(p -> p.getWorld().equals(shrineLocation.getWorld()))
                .filter(p -> p.getGameMode() != GameMode.SPECTATOR && p.getGameMode() != GameMode.CREATIVE)
                .filter(p -> !p.isDead())
                .filter(p -> horizontalDistance(p.getLocation(), shrineLocation) <= captureRadius)
                .toList();

        String statusLabel;
        BossBar.Color color;
        int displayProgress;
        Particle.DustOptions dust;

        if (present.size() == 1) {
            Player capturer = present.get(0);
            // Each solo run adds 10 ticks, so a capture duration of 2400 ticks needs 240
            // uncontested runs (two minutes).
            int progress = captureProgress.merge(capturer.getUniqueId(), (int) TICK_PERIOD, Integer::sum);
            if (progress >= captureDurationTicks) {
                // Returns straight away because claim() hides the bar and clears the state this
                // method would otherwise update.
                claim(capturer);
                return;
            }
            statusLabel = capturer.getName() + " capturing";
            color = BossBar.Color.GREEN;
            displayProgress = progress;
            dust = new Particle.DustOptions(Color.fromRGB(85, 220, 130), 1.1F);
        } else if (present.size() > 1) {
            statusLabel = "CONTESTED!";
            color = BossBar.Color.RED;
            // Bar fill just reflects the current leader's progress, visible but frozen -
            // nobody is advancing while contested, so it never moves here.
            displayProgress = present.stream()
                    .mapToInt(p -> captureProgress.getOrDefault(p.getUniqueId(), 0))
                    .max().orElse(0);
            dust = new Particle.DustOptions(Color.fromRGB(220, 60, 60), 1.1F);
        } else {
            // With nobody present, the highest progress of anyone recorded is shown, including
            // players who have walked away.
            Optional<Map.Entry<UUID, Integer>> best = captureProgress.entrySet().stream()
                    .max(Comparator.comparingInt(Map.Entry::getValue));
            statusLabel = best.isPresent() ? "progress paused" : "uncaptured";
            color = BossBar.Color.PURPLE;
            displayProgress = best.map(Map.Entry::getValue).orElse(0);
            dust = new Particle.DustOptions(Color.fromRGB(186, 85, 211), 1.1F);
        }

        // Clamped because the window can run out a moment before expireShrine runs, which would
        // otherwise show a negative time.
        long windowRemaining = Math.max(0, totalWindowTicks - elapsedTicks);
        bossBar.color(color);
        // The Adventure boss bar only accepts progress in 0..1, so this clamps the ratio.
        bossBar.progress(Math.min(1.0F, displayProgress / (float) captureDurationTicks));
        bossBar.name(Component.text("Shrine (" + shrineLocation.getBlockX() + ", " + shrineLocation.getBlockZ() + ") ",
                        NamedTextColor.LIGHT_PURPLE)
                .append(Component.text("| " + statusLabel + " ",
                        color == BossBar.Color.RED ? NamedTextColor.RED
                                : color == BossBar.Color.GREEN ? NamedTextColor.GREEN : NamedTextColor.WHITE))
                .append(Component.text("| " + formatTime(windowRemaining) + " left", NamedTextColor.GRAY)));

        animate(dust);
    }

    /**
     * Subtle tick-level life over the shrine itself (not just the boss bar): two slow,
     * out-of-phase rings of colored dust at different heights around the stand, plus a
     * light chime every five seconds. Color tints by state (purple uncontested, green
     * capturing, red contested) to match the bar.
     */
    private void animate(Particle.DustOptions dust) {
        // One revolution every 100 ticks. Because elapsedTicks steps by 10, each ring takes 10
        // positions per turn.
        double angle = (elapsedTicks % 100) / 100.0 * Math.PI * 2;
        for (int ring = 0; ring < 2; ring++) {
            double radius = 0.8 + ring * 0.4;
            // Offsetting the second ring by π keeps it opposite the first. It also sits 0.4 blocks
            // wider and 0.6 blocks higher.
            double rAngle = angle + ring * Math.PI;
            double px = shrineLocation.getX() + Math.cos(rAngle) * radius;
            double pz = shrineLocation.getZ() + Math.sin(rAngle) * radius;
            double py = shrineLocation.getY() + 0.3 + ring * 0.6;
            shrineLocation.getWorld().spawnParticle(Particle.DUST, px, py, pz, 1, 0, 0, 0, 0, dust);
        }
        // This is true on every tenth run, which is every 5 seconds (100 ticks).
        if (elapsedTicks % 100 == 0) {
            shrineLocation.getWorld().playSound(shrineLocation, Sound.BLOCK_AMETHYST_BLOCK_CHIME, 1.5F, 1.4F);
        }
    }

    /** Horizontal-only (x/z) distance - ignores y so a player standing at slightly
     * different terrain height still counts as "on" the shrine. */
    private static double horizontalDistance(Location a, Location b) {
        double dx = a.getX() - b.getX();
        double dz = a.getZ() - b.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Formats a tick count as m:ss for the boss bar countdown. */
    private String formatTime(long ticks) {
        // 20 ticks per second with truncating division, so 2450 ticks gives 122 s, which shows as
        // "2:02".
        long totalSeconds = ticks / 20L;
        return "%d:%02d".formatted(totalSeconds / 60L, totalSeconds % 60L);
    }

    /**
     * Runs as the expire task itself, so that task needs no cancelling, or from spawnShrine once it
     * has cancelled it. The tick task is stopped before the structure is restored. A stand that
     * has already vanished is still cleaned up.
     */
    private void expireShrine() {
        if (activeShrine == null) {
            return;
        }
        activeShrine.remove();
        activeShrine = null;
        stopTicking();
        ShrineStructure.restore(structureSnapshot);
        structureSnapshot = null;
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            player.hideBossBar(bossBar);
            player.sendMessage(Component.text("The Sigil Shrine faded away, unclaimed.", NamedTextColor.GRAY));
        }
        captureProgress.clear();
    }

    /**
     * Stops only the tick task. Callers cancel expireTask themselves when they are not running
     * inside it.
     */
    private void stopTicking() {
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    /**
     * Cancels the shrine's tasks, removes the stand and restores the structure immediately.
     */
    public void forceRestoreOnShutdown() {
        // Safe to call with no shrine up: each step checks for null, and restore() ignores a null
        // snapshot.
        if (expireTask != null) {
            expireTask.cancel();
        }
        stopTicking();
        if (activeShrine != null) {
            activeShrine.remove();
            activeShrine = null;
        }
        ShrineStructure.restore(structureSnapshot);
        structureSnapshot = null;
    }

    // --- Listeners -------------------------------------------------------

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // bossBar is null until the first shrine spawns.
        if (isShrineActive() && bossBar != null) {
            event.getPlayer().showBossBar(bossBar);
        }
    }

    /**
     * Leaving the server forfeits progress, so a rejoining player starts from zero.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        if (isShrineActive()) {
            captureProgress.remove(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // remove() returns null for players with no progress, so only those who actually lose
        // progress get the message.
        if (isShrineActive() && captureProgress.remove(event.getEntity().getUniqueId()) != null) {
            event.getEntity().sendMessage(Component.text("Your Sigil Shrine capture progress was reset!", NamedTextColor.RED));
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        // Capture is by standing near the shrine; right-clicks on the stand are cancelled
        // and answered with a hint.
        if (!isShrineActive() || !event.getRightClicked().equals(activeShrine)) {
            return;
        }
        // Cancelling blocks the default interaction with the stand, such as taking its helmet.
        event.setCancelled(true);
        event.getPlayer().sendActionBar(Component.text(
                "Stand within " + Math.round(captureRadius) + " blocks, uncontested, for 2 minutes to capture this shrine.",
                NamedTextColor.LIGHT_PURPLE));
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        // Damage is cancelled here as well as through setInvulnerable.
        if (isShrineActive() && event.getEntity().equals(activeShrine)) {
            event.setCancelled(true);
        }
    }

    /** Awards the capturer, announces the capture to everyone and shuts down the shrine. */
    private void claim(Player player) {
        // The expire task must be cancelled first, otherwise it would later try to restore and
        // announce an already claimed shrine.
        if (expireTask != null) {
            expireTask.cancel();
        }
        stopTicking();

        // Copied before the stand is removed so the celebration effects use a fixed position.
        Location celebrationLocation = shrineLocation.clone();
        activeShrine.remove();
        activeShrine = null;
        captureProgress.clear();

        // A uniform pick over every Sigil. This requires at least one Sigil constant, because
        // nextInt(0) throws.
        Sigil reward = Sigil.values()[ThreadLocalRandom.current().nextInt(Sigil.values().length)];
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        FragmentService.award(player, profile, reward, fragmentsReward);
        // An apple that finds no room in a full inventory is dropped at the capturer's feet.
        player.getInventory().addItem(new ItemStack(Material.ENCHANTED_GOLDEN_APPLE)).values()
                .forEach(apple -> player.getWorld().dropItemNaturally(player.getLocation(), apple));

        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0F, 1.0F);
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8F, 1.4F);
        celebrationLocation.getWorld().spawnParticle(Particle.FIREWORK,
                celebrationLocation.clone().add(0, 1, 0), 120, 0.8, 1.0, 0.8, 0.15);
        celebrationLocation.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                celebrationLocation, 60, 0.6, 1.0, 0.6, 0.2);

        Component title = Component.text(player.getName(), NamedTextColor.GOLD, TextDecoration.BOLD);
        Component subtitle = Component.text("captured the Sigil Shrine - " + reward.displayName() + " Fragments",
                NamedTextColor.LIGHT_PURPLE);
        for (Player online : plugin.getServer().getOnlinePlayers()) {
            online.hideBossBar(bossBar);
            online.showTitle(Title.title(title, subtitle, Title.Times.times(Duration.ofMillis(200), Duration.ofSeconds(3), Duration.ofMillis(500))));
            online.playSound(online.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 0.6F, 1.0F);
        }

        // Detach the snapshot and restore the structure five seconds later.
        DungeonSnapshot toRestore = structureSnapshot;
        // Clearing the field means a later forceRestoreOnShutdown() won't restore the same
        // snapshot again. The lambda keeps its own reference. 100 ticks is 5 seconds.
        structureSnapshot = null;
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> ShrineStructure.restore(toRestore), 100L);
    }
}
