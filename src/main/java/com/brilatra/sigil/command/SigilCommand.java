/*
 * Handles /sigil and its tab completion. No argument, or "menu", opens the menu; any other first
 * argument is dispatched to a subcommand that reads or changes profiles through the plugin's
 * profile manager. Info, unequip, discard, leaderboard and who are open to every player, and
 * unequip and discard act on the sender's own profile. Give, remove, fragment and shrine need
 * sigil.admin and act on an online target or on the shrine. Whenever a change clears the equipped
 * Sigil, syncEquipped is called so passive effects match the profile.
 */
package com.brilatra.sigil.command;

import com.brilatra.sigil.SigilSMPPlugin;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.model.Sigil;
import com.brilatra.sigil.service.FragmentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class SigilCommand implements CommandExecutor, TabCompleter {

    private final SigilSMPPlugin plugin;

    public SigilCommand(SigilSMPPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never falls back to the usage text from plugin.yml. Console
     * senders are turned away before any argument is read. Subcommand names match regardless of
     * case.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Players only.");
            return true;
        }
        if (args.length == 0 || args[0].equalsIgnoreCase("menu")) {
            plugin.menuListener().open(player);
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "info" -> info(player);
            case "unequip" -> unequip(player);
            case "discard" -> discard(player, args);
            case "give" -> give(player, args);
            case "remove" -> remove(player, args);
            case "fragment" -> fragment(player, args);
            case "shrine" -> shrine(player);
            case "leaderboard" -> leaderboard(player);
            case "who" -> who(player, args);
            default -> player.sendMessage(Component.text(
                    "Usage: /sigil [menu|info|unequip|discard|give|remove|fragment|shrine|leaderboard|who]",
                    NamedTextColor.RED));
        }
        return true;
    }

    /**
     * Sums each stored profile's kills over every Sigil and drops totals of zero. It then sorts
     * the rest in descending order and keeps the top ten. For example, totals of 5, 0 and 12
     * display as "1. … 12 kills" then "2. … 5 kills".
     */
    private void leaderboard(Player player) {
        List<LeaderboardEntry> ranked = plugin.profiles().allProfiles().stream()
                .map(profile -> {
                    // The offline-player lookup can return a null name for a player the server has
                    // no name for, so "Unknown" is shown instead.
                    String name = plugin.getServer().getOfflinePlayer(profile.uuid()).getName();
                    int total = Arrays.stream(Sigil.values()).mapToInt(profile::kills).sum();
                    return new LeaderboardEntry(name != null ? name : "Unknown", total);
                })
                .filter(e -> e.totalKills() > 0)
                .sorted((a, b) -> Integer.compare(b.totalKills(), a.totalKills()))
                .limit(10)
                .toList();

        player.sendMessage(Component.text("=== Sigil Leaderboard (total kills while equipped) ===", NamedTextColor.LIGHT_PURPLE));
        if (ranked.isEmpty()) {
            player.sendMessage(Component.text("No kills recorded yet.", NamedTextColor.GRAY));
            return;
        }
        int rank = 1;
        for (LeaderboardEntry entry : ranked) {
            player.sendMessage(Component.text(rank + ". ", NamedTextColor.GOLD)
                    .append(Component.text(entry.name(), NamedTextColor.WHITE))
                    .append(Component.text(" - " + entry.totalKills() + " kills", NamedTextColor.GRAY)));
            rank++;
        }
    }

    /**
     * Lists every stored profile that owns the Sigil, not only online players. The "any" flag
     * prints a fallback line when the loop finds no owner.
     */
    private void who(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(Component.text("Usage: /sigil who <sigil>", NamedTextColor.RED));
            return;
        }
        Sigil sigil = Sigil.fromKey(args[1]);
        if (sigil == null) {
            player.sendMessage(Component.text("Unknown Sigil.", NamedTextColor.RED));
            return;
        }
        player.sendMessage(Component.text("=== Who holds " + sigil.displayName() + " ===", sigil.color()));
        boolean any = false;
        for (PlayerProfile profile : plugin.profiles().allProfiles()) {
            if (!profile.owns(sigil)) continue;
            any = true;
            String name = plugin.getServer().getOfflinePlayer(profile.uuid()).getName();
            // Dormant takes priority over equipped, so a dormant Sigil that is also equipped shows
            // as DORMANT in red. Otherwise it shows as EQUIPPED in green, and an owned Sigil that
            // is neither shows as "held" in gray.
            String status = profile.isDormant(sigil) ? "DORMANT" : (sigil == profile.equipped() ? "EQUIPPED" : "held");
            NamedTextColor statusColor = profile.isDormant(sigil) ? NamedTextColor.RED
                    : (sigil == profile.equipped() ? NamedTextColor.GREEN : NamedTextColor.GRAY);
            player.sendMessage(Component.text((name != null ? name : "Unknown") + " ", NamedTextColor.WHITE)
                    .append(Component.text("(" + status + ")", statusColor)));
        }
        if (!any) {
            player.sendMessage(Component.text("Nobody has claimed this Sigil yet.", NamedTextColor.GRAY));
        }
    }

    private void shrine(Player player) {
        if (!player.hasPermission("sigil.admin")) {
            player.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return;
        }
        // Refuses while a shrine is active, so this command never starts a second shrine on top of
        // a running one.
        if (plugin.shrineListener().isShrineActive()) {
            player.sendMessage(Component.text("A Sigil Shrine is already active.", NamedTextColor.RED));
            return;
        }
        plugin.shrineListener().spawnShrine();
        player.sendMessage(Component.text("Forced a Sigil Shrine to spawn.", NamedTextColor.GREEN));
    }

    /**
     * Clears only the equipped slot and keeps the Sigil owned. Calling syncEquipped afterwards
     * updates the player's passive effects to match the empty slot.
     */
    private void unequip(Player player) {
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        Sigil equipped = profile.equipped();
        if (equipped == null) {
            player.sendMessage(Component.text("You don't have a Sigil equipped.", NamedTextColor.GRAY));
            return;
        }
        profile.setEquipped(null);
        plugin.passiveListener().syncEquipped(player);
        player.sendMessage(Component.text("Unequipped " + equipped.displayName() + ".", NamedTextColor.GRAY));
    }

    /**
     * An unknown Sigil name and an unowned Sigil both give the same "don't own" reply.
     */
    private void discard(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(Component.text("Usage: /sigil discard <sigil>", NamedTextColor.RED));
            return;
        }
        Sigil sigil = Sigil.fromKey(args[1]);
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        if (sigil == null || !profile.owns(sigil)) {
            player.sendMessage(Component.text("You don't own that Sigil.", NamedTextColor.RED));
            return;
        }
        // If the Sigil being discarded is equipped, it is unequipped and synced first, so passives
        // stop before ownership is dropped.
        if (profile.equipped() == sigil) {
            profile.setEquipped(null);
            plugin.passiveListener().syncEquipped(player);
        }
        profile.owned().remove(sigil);
        // Dormancy is cleared together with ownership, so no dormant flag remains on a Sigil the
        // player no longer has.
        profile.setDormant(sigil, false);
        player.sendMessage(Component.text("Gave up the " + sigil.displayName() + " Sigil.", NamedTextColor.GRAY));
    }

    /**
     * Does the same as discard but for another player. getPlayerExact only finds online players
     * with that exact name, so an offline owner cannot be targeted. Both the admin and the target
     * get a message.
     */
    private void remove(Player player, String[] args) {
        if (!player.hasPermission("sigil.admin")) {
            player.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return;
        }
        if (args.length < 3) {
            player.sendMessage(Component.text("Usage: /sigil remove <player> <sigil>", NamedTextColor.RED));
            return;
        }
        Player target = plugin.getServer().getPlayerExact(args[1]);
        Sigil sigil = Sigil.fromKey(args[2]);
        if (target == null || sigil == null) {
            player.sendMessage(Component.text("Unknown player or Sigil.", NamedTextColor.RED));
            return;
        }
        PlayerProfile profile = plugin.profiles().get(target.getUniqueId());
        if (profile.equipped() == sigil) {
            profile.setEquipped(null);
            plugin.passiveListener().syncEquipped(target);
        }
        profile.owned().remove(sigil);
        profile.setDormant(sigil, false);
        player.sendMessage(Component.text("Removed " + sigil.displayName() + " from " + target.getName(), NamedTextColor.GREEN));
        target.sendMessage(Component.text("Your " + sigil.displayName() + " Sigil was removed by an admin.", NamedTextColor.RED));
    }

    /**
     * Shows the equipped Sigil's tier, its passive and active descriptions, and its kills. Then,
     * for each owned Sigil with fragments, it shows progress against FRAGMENTS_TO_CLAIM; with a
     * threshold of 5, three fragments read "3/5". Nothing beyond the first line is shown when no
     * Sigil is equipped.
     */
    private void info(Player player) {
        PlayerProfile profile = plugin.profiles().get(player.getUniqueId());
        Sigil equipped = profile.equipped();
        if (equipped == null) {
            player.sendMessage(Component.text("No Sigil equipped. Use /sigil menu.", NamedTextColor.GRAY));
            return;
        }
        player.sendMessage(Component.text(equipped.displayName() + " - Tier " + profile.tier(equipped), equipped.color()));
        player.sendMessage(Component.text("Passive: " + equipped.passiveDescription(), NamedTextColor.GRAY));
        player.sendMessage(Component.text("Active: " + equipped.activeDescription(), NamedTextColor.GRAY));
        player.sendMessage(Component.text("Kills with this Sigil: " + profile.kills(equipped), NamedTextColor.GRAY));

        for (Sigil sigil : profile.owned()) {
            int fragments = profile.fragments(sigil);
            if (fragments > 0) {
                player.sendMessage(Component.text(sigil.displayName() + " fragments: " + fragments + "/"
                        + FragmentService.FRAGMENTS_TO_CLAIM, NamedTextColor.LIGHT_PURPLE));
            }
        }
    }

    /**
     * Needs sigil.admin and an online target found by exact name; an unknown player or Sigil name
     * stops before any profile is touched.
     */
    private void give(Player player, String[] args) {
        if (!player.hasPermission("sigil.admin")) {
            player.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return;
        }
        if (args.length < 3) {
            player.sendMessage(Component.text("Usage: /sigil give <player> <sigil>", NamedTextColor.RED));
            return;
        }
        Player target = plugin.getServer().getPlayerExact(args[1]);
        Sigil sigil = Sigil.fromKey(args[2]);
        if (target == null || sigil == null) {
            player.sendMessage(Component.text("Unknown player or Sigil.", NamedTextColor.RED));
            return;
        }
        plugin.profiles().get(target.getUniqueId()).grant(sigil);
        player.sendMessage(Component.text("Granted " + sigil.displayName() + " to " + target.getName(), NamedTextColor.GREEN));
        target.sendMessage(Component.text("You were granted the " + sigil.displayName() + " Sigil.", sigil.color()));
    }

    private void fragment(Player player, String[] args) {
        if (!player.hasPermission("sigil.admin")) {
            player.sendMessage(Component.text("No permission.", NamedTextColor.RED));
            return;
        }
        // The expected layout is "fragment give <player> <sigil> [amount]", so args[1] must be
        // "give" and at least four arguments are needed.
        if (args.length < 4 || !args[1].equalsIgnoreCase("give")) {
            player.sendMessage(Component.text("Usage: /sigil fragment give <player> <sigil> [amount]", NamedTextColor.RED));
            return;
        }
        Player target = plugin.getServer().getPlayerExact(args[2]);
        Sigil sigil = Sigil.fromKey(args[3]);
        if (target == null || sigil == null) {
            player.sendMessage(Component.text("Unknown player or Sigil.", NamedTextColor.RED));
            return;
        }
        int amount = 1;
        if (args.length > 4) {
            try {
                amount = Integer.parseInt(args[4]);
            } catch (NumberFormatException e) {
                player.sendMessage(Component.text("Amount must be a whole number.", NamedTextColor.RED));
                return;
            }
        }
        // Clamps the amount to 1..100: -5 becomes 1, 250 becomes 100, and a missing amount stays
        // at the default of 1. A non-numeric amount has already returned with an error, and the
        // confirmation reports the clamped value.
        amount = Math.max(1, Math.min(100, amount));
        PlayerProfile profile = plugin.profiles().get(target.getUniqueId());
        FragmentService.award(target, profile, sigil, amount);
        player.sendMessage(Component.text("Gave " + amount + " " + sigil.displayName() + " fragment(s) to "
                + target.getName(), NamedTextColor.GREEN));
    }

    /**
     * The first argument is completed by case-insensitive prefix from the subcommand list. Later
     * positions depend on the subcommand: player names for give, remove and fragment targets,
     * Sigil names for Sigil slots, and "give" after fragment. Player-name suggestions list every
     * online player without filtering by what has been typed.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return Stream.of("menu", "info", "unequip", "discard", "give", "remove", "fragment", "shrine", "leaderboard", "who")
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("who")) return sigilNames(args[1]);
        if (args.length == 2 && args[0].equalsIgnoreCase("discard")) {
            if (!(sender instanceof Player p)) {
                return new ArrayList<>();
            }
            // Each matching constant name is passed back through Sigil.fromKey, so discard only
            // suggests Sigils the sender owns. Console senders get an empty list above because
            // they have no profile.
            return sigilNames(args[1]).stream()
                    .filter(name -> plugin.profiles().get(p.getUniqueId()).owns(Sigil.fromKey(name)))
                    .collect(Collectors.toList());
        }
        if (args.length == 2 && (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("remove"))) {
            return plugin.getServer().getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }
        if (args.length == 3 && (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("remove"))) {
            return sigilNames(args[2]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("fragment")) return List.of("give");
        if (args.length == 3 && args[0].equalsIgnoreCase("fragment")) {
            return plugin.getServer().getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        }
        if (args.length == 4 && args[0].equalsIgnoreCase("fragment")) return sigilNames(args[3]);
        return new ArrayList<>();
    }

    /**
     * The prefix is upper-cased before matching enum constant names, so a lowercase prefix still
     * matches. Suggestions are returned in their constant form.
     */
    private List<String> sigilNames(String prefix) {
        return Stream.of(Sigil.values())
                .map(Enum::name)
                .filter(s -> s.startsWith(prefix.toUpperCase()))
                .collect(Collectors.toList());
    }
}
