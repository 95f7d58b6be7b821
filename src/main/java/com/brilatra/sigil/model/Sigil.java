/*
 * Defines the eight sigils with the data shown to players: display name, text color, icon
 * material, passive and active descriptions, and the active's cooldown in seconds. The passive
 * texts match the numbers applied by PassiveListener, such as 8% less damage for Titan or Slowness
 * II for 3 seconds from Frost snowballs. fromKey turns text input into a constant by its name.
 */
package com.brilatra.sigil.model;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;

public enum Sigil {

    /**
     * Arguments follow the constructor order: display name, color, icon, passive text, active
     * text, then cooldownSeconds, here 80.
     */
    PHOENIX  ("Phoenix",  NamedTextColor.RED,        Material.FIRE_CHARGE,
        "Immune to fire and lava damage; melee hits have a 15% chance to ignite the target for 3s",
        "Ignite yourself harmlessly, gain Speed II + Regeneration II for 8s, ignite nearby enemies",
        80),

    VOID     ("Void",     NamedTextColor.DARK_PURPLE, Material.ENDER_PEARL,
        "Ender pearls travel faster and deal no fall damage; +10% permanent movement speed",
        "Teleport ~14 blocks forward and leave a decoy clone behind for 3s",
        65),

    TITAN    ("Titan",    NamedTextColor.GOLD,        Material.TOTEM_OF_UNDYING,
        "+3 max hearts; take 8% less damage from all sources",
        "Full knockback immunity + Resistance I for 10s",
        100),

    STORM    ("Storm",    NamedTextColor.AQUA,        Material.TRIDENT,
        "Arrows travel faster and flatter; +10% attack speed",
        "Strike lightning on the nearest enemy within 10 blocks (no fire)",
        85),

    SHADOW   ("Shadow",   NamedTextColor.DARK_GRAY,    Material.WITHER_ROSE,
        "Hits from behind deal +40% damage; take 10% less damage while sneaking",
        "Become invisible for 6s (armor stays visible)",
        70),

    /**
     * +5% per stack: ×1.05 on the first hit up to ×1.25 at five stacks.
     */
    WOLF     ("Wolf",     NamedTextColor.YELLOW,       Material.BONE,
        "Always +5% melee damage, stacking on the same target up to +25% total",
        "Gain Speed III for 6s",
        55),

    FROST    ("Frost",    NamedTextColor.BLUE,         Material.PACKED_ICE,
        "Snowballs apply Slowness II for 3s; deal +20% damage to slowed enemies",
        "Create a frost zone that slows enemies standing in it for 6s",
        80),

    GRAVITY  ("Gravity",  NamedTextColor.LIGHT_PURPLE, Material.ANVIL,
        "40% reduced fall damage; deal +10% damage to airborne enemies",
        "Pull every enemy within 8 blocks toward you",
        90);

    private final String displayName;
    private final NamedTextColor color;
    private final Material icon;
    private final String passiveDescription;
    private final String activeDescription;
    /**
     * Across the constants it ranges from 55 for Wolf to 100 for Titan.
     */
    private final int cooldownSeconds;

    Sigil(String displayName, NamedTextColor color, Material icon,
          String passiveDescription, String activeDescription, int cooldownSeconds) {
        this.displayName = displayName;
        this.color = color;
        this.icon = icon;
        this.passiveDescription = passiveDescription;
        this.activeDescription = activeDescription;
        this.cooldownSeconds = cooldownSeconds;
    }

    public Material icon() { return icon; }

    public String displayName() { return displayName; }

    public NamedTextColor color() { return color; }

    public String passiveDescription() { return passiveDescription; }

    public String activeDescription() { return activeDescription; }

    public int cooldownSeconds() { return cooldownSeconds; }

    /**
     * Matches against the constant name, ignoring case, so "void" and "VOID" both give VOID; an
     * unknown key returns null, and so does a null key, because equalsIgnoreCase is false for
     * null.
     */
    public static Sigil fromKey(String key) {
        for (Sigil s : values()) {
            if (s.name().equalsIgnoreCase(key)) return s;
        }
        return null;
    }
}
