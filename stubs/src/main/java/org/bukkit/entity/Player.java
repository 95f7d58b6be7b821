// Stand-in for the Paper server API: an online player as a plain object. It records every
// message, action bar, title and boss bar it receives, and the server prints them after its name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends LivingEntity implements HumanEntity, CommandSender, ProjectileSource, Audience {

    private final Server server;
    private final String name;
    private boolean op;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openInventory;
    private Scoreboard scoreboard;
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();

    public Player(Server server, String name, UUID uuid, Location location) {
        super(uuid, location);
        this.server = server;
        this.name = name;
    }

    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }

    /** An op has every permission; other players have none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Null until setScoreboard is called, unlike Bukkit, which gives a joined player the main
     * scoreboard.
     */
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public InventoryView openInventory(Inventory top) {
        openInventory = new InventoryView(this, top);
        return openInventory;
    }

    /**
     * Null until openInventory is called, unlike Bukkit, which never returns null and shows the
     * player's own crafting view when nothing else is open.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /**
     * Does nothing here; Bukkit resends the inventory contents to the client.
     */
    public void updateInventory() {}

    /**
     * Plays nothing here; Bukkit sends the sound to this player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    @Override
    public void sendMessage(String message) {
        receive(messages, "", message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        receive(actionBars, "[action bar] ", plain(message));
    }

    @Override
    public void showTitle(Title title) {
        receive(titles, "[title] ", plain(title.title()) + " | " + plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        bossBars.add(bar);
        server.print(name + ": [boss bar] " + plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bossBars.remove(bar);
        server.print(name + ": [boss bar hidden] " + plain(bar.name()));
    }

    public List<String> getMessages() { return messages; }
    public List<String> getActionBars() { return actionBars; }
    public List<String> getTitles() { return titles; }
    public Set<BossBar> getBossBars() { return bossBars; }

    private void receive(List<String> record, String kind, String text) {
        record.add(text);
        server.print(name + ": " + kind + text);
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
