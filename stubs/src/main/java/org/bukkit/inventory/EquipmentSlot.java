// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.inventory;

/**
 * Bukkit also has the armour slots.
 */
public enum EquipmentSlot {
   HAND,
   OFF_HAND
}
