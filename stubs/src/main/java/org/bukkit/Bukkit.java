// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
   private static Server server;

   private Bukkit() {
   }

   public static Server getServer() {
      return server;
   }

   /**
    * Replaces any earlier server, as the restart test needs; Bukkit throws if a server is already
    * set.
    */
   public static void setServer(Server server) {
      Bukkit.server = server;
   }

   public static Player getPlayer(UUID id) {
      return server.getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst()
         .orElse(null);
   }
}
