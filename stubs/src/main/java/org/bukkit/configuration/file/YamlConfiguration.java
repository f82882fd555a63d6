// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class YamlConfiguration extends FileConfiguration {
   /**
    * A file that can't be read or parsed gives an empty configuration and a warning.
    */
   public static YamlConfiguration loadConfiguration(File file) {
      YamlConfiguration config = new YamlConfiguration();
      try {
         config.load(file);
      } catch (IOException | RuntimeException exception) {
         // Bukkit logs SEVERE here, not warning.
         Logger.getLogger("Server").warning("Cannot load " + file + ": " + exception);
      }
      return config;
   }
}
