package com.brilatra.sigil;

import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in server in a temporary folder and loads the plug-in through its plugin.yml. */
abstract class PluginTestBase {

    @TempDir
    File folder;
    Server server;
    SigilSMPPlugin plugin;

    /** A config.yml an admin put in the data folder before the start, or null for the default. */
    String config() {
        return null;
    }

    @BeforeEach
    void startServer() throws IOException {
        if (config() != null) {
            File file = dataFile("config.yml");
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), config());
        }
        server = new Server(folder, null);
        plugin = (SigilSMPPlugin) server.loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    File dataFile(String path) {
        return new File(folder, "plugins/SigilSMP/" + path);
    }

    Player op(String name) {
        Player player = server.join(name);
        player.setOp(true);
        return player;
    }

    /** A spot on the flat world's ground. */
    Location at(double x, double z) {
        return new Location(server.getWorlds().get(0), x, World.GROUND_Y + 1, z);
    }

    /** Grants and equips the Sigil and syncs its passives, as an equip in the menu does. */
    void equip(Player player, Sigil sigil) {
        profile(player).grant(sigil);
        profile(player).setEquipped(sigil);
        plugin.passiveListener().syncEquipped(player);
    }

    PlayerProfile profile(Player player) {
        return plugin.profiles().get(player.getUniqueId());
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    static List<String> lore(ItemStack item) {
        return item.getItemMeta().lore().stream().map(PluginTestBase::plain).toList();
    }

    <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** A click on a slot of the view the player has open, as the server delivers it. */
    InventoryClickEvent click(Player player, int slot) {
        return fire(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    /** Runs the command line as the sender and returns the messages the player got from it. */
    List<String> run(Player player, String commandLine) {
        int before = player.getMessages().size();
        server.dispatchCommand(player, commandLine);
        return new ArrayList<>(player.getMessages().subList(before, player.getMessages().size()));
    }
}
