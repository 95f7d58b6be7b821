// Stand-in for the Paper server API: a plain server that loads one plug-in through its
// plugin.yml, keeps one flat world, players, scoreboards, recipes, events and a tick scheduler.
// Its main is the start command: it reads console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {

    private final File folder;
    private final PrintStream console;
    private final List<String> output = new ArrayList<>();
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final File nameCache;
    private final YamlConfiguration knownNames;
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final CommandSender consoleSender = this::print;
    private JavaPlugin plugin;

    /** A server whose plug-ins live under folder/plugins; console may be null to print nothing. */
    public Server(File folder, PrintStream console) {
        this.folder = folder;
        this.console = console;
        nameCache = new File(folder, "usercache.yml");
        knownNames = YamlConfiguration.loadConfiguration(nameCache);
        Bukkit.setServer(this);
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) {
        plugin = JavaPlugin.load(this, loader, new File(folder, "plugins"));
        plugin.getLogger().setUseParentHandlers(false);
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + plugin.getName() + "] " + record.getMessage()
                        + (record.getThrown() != null ? " " + record.getThrown() : ""));
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    /** A player logs in at the world spawn; the server fires PlayerJoinEvent. */
    public Player join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(this, name, uuid, world.getSpawnLocation());
        player.setScoreboard(scoreboardManager.getMainScoreboard());
        online.put(name, player);
        knownNames.set(uuid.toString(), name);
        try {
            knownNames.save(nameCache);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        world.addEntity(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** A player logs out; the server fires PlayerQuitEvent. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName());
        world.removeEntity(player);
    }

    /** Runs the scheduler for the given number of ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }

    /** Runs a command line (without the slash) as the sender; false for an unknown command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * The crafting table: a grid that holds exactly a registered shapeless recipe's ingredients
     * fires CraftItemEvent, and unless that is cancelled one item leaves each occupied slot and
     * the result goes to the player. Returns the result handed out, or null.
     */
    public ItemStack craft(Player player, CraftingInventory grid, boolean shiftClick) {
        List<Material> laid = Arrays.stream(grid.getMatrix()).filter(Objects::nonNull)
                .map(ItemStack::getType).sorted().toList();
        for (Recipe recipe : recipes.values()) {
            if (!(recipe instanceof ShapelessRecipe shapeless) || !shapeless.getIngredientList().stream()
                    .map(ItemStack::getType).sorted().toList().equals(laid)) continue;
            CraftItemEvent event = new CraftItemEvent(recipe, player, grid, shiftClick);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return null;
            ItemStack[] matrix = grid.getMatrix();
            for (ItemStack stack : matrix) {
                if (stack != null) stack.setAmount(stack.getAmount() - 1);
            }
            grid.setMatrix(Arrays.stream(matrix).map(s -> s == null || s.getAmount() <= 0 ? null : s)
                    .toArray(ItemStack[]::new));
            ItemStack result = shapeless.getResult();
            player.getInventory().addItem(result);
            return result;
        }
        return null;
    }

    /** Prints a line at the start command's console and keeps it for tests. */
    public void print(String line) {
        output.add(line);
        if (console != null) console.println(line);
    }

    public List<String> getOutput() {
        return new ArrayList<>(output);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public List<World> getWorlds() { return List.of(world); }
    public CommandSender getConsoleSender() { return consoleSender; }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public Player getPlayerExact(String name) {
        return online.get(name);
    }

    /** Names are kept in folder/usercache.yml for every player who ever joined; others are null. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return () -> knownNames.getString(uuid.toString());
    }

    public Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(size, title);
    }

    public boolean addRecipe(Recipe recipe) {
        return recipes.putIfAbsent(((Keyed) recipe).getKey(), recipe) == null;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Recipe getRecipe(NamespacedKey key) {
        return recipes.get(key);
    }

    /**
     * The start: java org.bukkit.Server <plug-in jar>, then console lines: join <name>,
     * op <name>, quit <name>, tick <n>, <name> /<command>, any other command, and stop.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        URL jar = new File(args[0]).toURI().toURL();
        server.loadPlugin(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) server.consoleLine(line.trim());
        }
        server.stop();
    }

    private void consoleLine(String line) {
        String[] words = line.split(" ", 2);
        Player named = words.length > 1 ? getPlayerExact(words[1]) : null;
        switch (words[0]) {
            case "join" -> join(words[1]);
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "op", "quit" -> {
                if (named == null) print("No player online named " + (words.length > 1 ? words[1] : "") + ".");
                else if (words[0].equals("op")) named.setOp(true);
                else quit(named);
            }
            default -> {
                Player player = getPlayerExact(words[0]);
                if (player != null && words.length > 1 && words[1].startsWith("/")) {
                    dispatchCommand(player, words[1].substring(1));
                } else {
                    dispatchCommand(consoleSender, line.startsWith("/") ? line.substring(1) : line);
                }
            }
        }
    }
}
