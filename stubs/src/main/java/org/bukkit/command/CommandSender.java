// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
   boolean hasPermission(String permission);
}
