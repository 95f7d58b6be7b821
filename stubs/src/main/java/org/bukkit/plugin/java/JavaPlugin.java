// Stand-in for the Paper server API: the base of a plug-in's main class. load() plays the
// server's loader: it reads plugin.yml, creates the main class and gives it its name, logger,
// data folder (plugins/<name>/) and the commands plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private ClassLoader classLoader;
    private File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    /** Creates the plug-in that the loader's plugin.yml names; the caller enables it. */
    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) {
        YamlConfiguration description = resource(loader, "plugin.yml");
        try {
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.server = server;
            plugin.name = description.getString("name");
            plugin.classLoader = loader;
            plugin.dataFolder = new File(pluginsFolder, plugin.name);
            ConfigurationSection declared = description.getConfigurationSection("commands");
            if (declared != null) {
                for (String command : declared.getKeys(false)) plugin.commands.put(command, new PluginCommand(command));
            }
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load " + description.getString("main"), e);
        }
    }

    private static YamlConfiguration resource(ClassLoader loader, String path) {
        InputStream in = loader.getResourceAsStream(path);
        if (in == null) throw new IllegalArgumentException("No " + path + " in the plug-in");
        return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return name; }
    public Server getServer() { return server; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    /** The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    /** Copies the plug-in's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = classLoader.getResourceAsStream("config.yml")) {
            if (in == null) throw new IllegalArgumentException("No config.yml in the plug-in");
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, with the plug-in's own copy as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            config.setDefaults(resource(classLoader, "config.yml"));
        }
        return config;
    }
}
