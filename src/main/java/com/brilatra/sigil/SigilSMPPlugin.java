/*
 * Sets up the Sigil plugin. On enable it copies configured thresholds into static fields, builds
 * the shared managers and listeners, registers events, recipes and the /sigil command, and starts
 * the repeating tasks. On disable it restores any active shrine and saves all profiles. Other
 * components reach the shared instances through the accessor methods, which return null until
 * onEnable has assigned them.
 */
package com.brilatra.sigil;

import com.brilatra.sigil.command.SigilCommand;
import com.brilatra.sigil.data.ProfileManager;
import com.brilatra.sigil.data.SigilConfig;
import com.brilatra.sigil.hud.ActionBarTask;
import com.brilatra.sigil.hud.NametagManager;
import com.brilatra.sigil.hud.SidebarManager;
import com.brilatra.sigil.listener.AbilityListener;
import com.brilatra.sigil.listener.CombatListener;
import com.brilatra.sigil.listener.FragmentCraftingListener;
import com.brilatra.sigil.listener.MenuListener;
import com.brilatra.sigil.listener.PassiveListener;
import com.brilatra.sigil.model.PlayerProfile;
import com.brilatra.sigil.service.AbilityEffects;
import com.brilatra.sigil.service.FragmentService;
import com.brilatra.sigil.shrine.ShrineListener;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SigilSMPPlugin extends JavaPlugin {

    /**
     * Assigned once in onEnable. Any field stays null if enabling stopped before its assignment,
     * which is why onDisable checks for null first.
     */
    private ProfileManager profileManager;
    private AbilityEffects abilityEffects;
    private PassiveListener passiveListener;
    private MenuListener menuListener;
    private ShrineListener shrineListener;
    private NametagManager nametagManager;
    private SidebarManager sidebarManager;
    private SigilConfig sigilConfig;
    private NamespacedKey sigilKey;

    @Override
    public void onEnable() {
        sigilKey = new NamespacedKey(this, "sigil");
        sigilConfig = new SigilConfig(this);
        // The thresholds are copied into static fields before the profile manager or any service
        // is built, so those constructors already read the configured values.
        PlayerProfile.TIER_2_KILLS = sigilConfig.tier2Kills();
        PlayerProfile.TIER_3_KILLS = sigilConfig.tier3Kills();
        FragmentService.FRAGMENTS_TO_CLAIM = sigilConfig.fragmentsRequiredToClaim();
        profileManager = new ProfileManager(this);
        abilityEffects = new AbilityEffects(this);
        nametagManager = new NametagManager(this);
        nametagManager.setup();
        sidebarManager = new SidebarManager(this);

        passiveListener = new PassiveListener(this);
        menuListener = new MenuListener(this);
        shrineListener = new ShrineListener(this);

        getServer().getPluginManager().registerEvents(passiveListener, this);
        getServer().getPluginManager().registerEvents(new AbilityListener(this), this);
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);
        getServer().getPluginManager().registerEvents(menuListener, this);
        getServer().getPluginManager().registerEvents(shrineListener, this);

        FragmentCraftingListener craftingListener = new FragmentCraftingListener(this);
        // Recipes are registered before the listener that reacts to crafting them.
        craftingListener.registerRecipes();
        getServer().getPluginManager().registerEvents(craftingListener, this);

        SigilCommand command = new SigilCommand(this);
        getCommand("sigil").setExecutor(command);
        getCommand("sigil").setTabCompleter(command);

        // Both timers start after 20 ticks and repeat every 20 ticks, which is once per second at
        // the normal 20 ticks per second.
        new ActionBarTask(this).runTaskTimer(this, 20L, 20L);
        getServer().getScheduler().runTaskTimer(this, sidebarManager::refreshAll, 20L, 20L);
        shrineListener.scheduleRecurring();

        // Players already online when the plugin enables, for example after a reload, get their
        // equipped Sigil synced and their sidebar drawn right away.
        for (Player player : getServer().getOnlinePlayers()) {
            passiveListener.syncEquipped(player);
            sidebarManager.refresh(player);
        }

        getLogger().info("SigilSMP enabled - 8 sigils loaded.");
    }

    @Override
    public void onDisable() {
        // The shrine is restored before profiles are saved. Each call is skipped if onEnable never
        // created its object.
        if (shrineListener != null) {
            shrineListener.forceRestoreOnShutdown();
        }
        if (profileManager != null) {
            profileManager.saveAll();
        }
    }

    /**
     * These accessors let listeners, commands and tasks share the one instance of each component
     * created in onEnable.
     */
    public ProfileManager profiles() { return profileManager; }
    public AbilityEffects abilityEffects() { return abilityEffects; }
    public PassiveListener passiveListener() { return passiveListener; }
    public MenuListener menuListener() { return menuListener; }
    public ShrineListener shrineListener() { return shrineListener; }
    public NametagManager nametagManager() { return nametagManager; }
    public SigilConfig sigilConfig() { return sigilConfig; }
    public NamespacedKey sigilKey() { return sigilKey; }
}
