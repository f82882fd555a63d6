// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
   public PlayerJoinEvent(Player player) {
      super(player);
   }
}
