// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.event.block;

/**
 * Bukkit also has LEFT_CLICK_BLOCK and PHYSICAL.
 */
public enum Action {
   LEFT_CLICK_AIR,
   RIGHT_CLICK_AIR,
   RIGHT_CLICK_BLOCK
}
