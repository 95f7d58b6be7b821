// Stand-in for the Paper server API: a human entity, as a player who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
