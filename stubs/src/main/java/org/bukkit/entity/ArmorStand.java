// Stand-in for the Paper server API: an armor stand, a living entity with display flags.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;

/**
 * An armor stand whose Component name is stored as plain text only, so colors and styles are lost,
 * unlike the server, which keeps the component itself.
 */
public class ArmorStand extends LivingEntity {

    private String customName;
    private boolean customNameVisible;
    private boolean persistent = true;
    private boolean invulnerable;
    private boolean glowing;
    private boolean basePlate = true;
    private boolean arms;
    private boolean invisible;
    private boolean gravity = true;
    private boolean marker;

    public ArmorStand(Location location) {
        super(UUID.randomUUID(), location);
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }

    public void customName(Component name) {
        customName = PlainTextComponentSerializer.plainText().serialize(name);
    }

    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isGlowing() { return glowing; }
    public void setGlowing(boolean glowing) { this.glowing = glowing; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }
    public void setArms(boolean arms) { this.arms = arms; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setMarker(boolean marker) { this.marker = marker; }
}
