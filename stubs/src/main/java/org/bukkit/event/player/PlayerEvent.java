// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEvent {
   private final Player player;

   public PlayerEvent(Player player) {
      this.player = player;
   }

   public final Player getPlayer() {
      return this.player;
   }
}
