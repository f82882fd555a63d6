// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
   File getDataFolder();

   Logger getLogger();

   Server getServer();

   boolean isEnabled();
}
