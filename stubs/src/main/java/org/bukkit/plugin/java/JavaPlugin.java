// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A plug-in as the server loads it from plugin.yml: its data folder, logger, commands and
 * config.yml.
 */
public abstract class JavaPlugin implements Plugin {
   private final Map<String, PluginCommand> commands = new HashMap<>();
   private Server server;
   private File dataFolder;
   private Logger logger;
   private volatile boolean enabled;
   private FileConfiguration config;

   public void onEnable() {
   }

   public void onDisable() {
   }

   /**
    * Called once by the server that loaded plugin.yml, before the plug-in is enabled.
    */
   @SuppressWarnings("unchecked")
   public final void init(Server server, Map<String, Object> description, File dataFolder) {
      this.server = server;
      this.dataFolder = dataFolder;
      this.logger = Logger.getLogger((String) description.get("name"));
      ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
         .forEach((name, options) -> this.commands.put(name, new PluginCommand((String) options.get("permission"))));
   }

   /**
    * isEnabled is already false while onDisable runs; a failed enable is logged and disables the
    * plug-in again.
    */
   public final void setEnabled(boolean enabled) {
      if (this.enabled == enabled) {
         return;
      }
      this.enabled = enabled;
      if (!enabled) {
         this.onDisable();
         this.server.getPluginManager().unregisterEvents(this);
         return;
      }
      try {
         this.onEnable();
      } catch (RuntimeException exception) {
         this.logger.log(Level.SEVERE, "Error enabling the plug-in", exception);
         this.setEnabled(false);
      }
   }

   @Override
   public final boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public final File getDataFolder() {
      return this.dataFolder;
   }

   @Override
   public final Logger getLogger() {
      return this.logger;
   }

   @Override
   public final Server getServer() {
      return this.server;
   }

   /**
    * Null for a command that plugin.yml does not name.
    */
   public PluginCommand getCommand(String name) {
      return this.commands.get(name);
   }

   /**
    * Copies the bundled config.yml into the data folder only when none is there.
    */
   public void saveDefaultConfig() {
      File file = new File(this.dataFolder, "config.yml");
      if (file.exists()) {
         return;
      }
      try (InputStream bundled = this.getClass().getResourceAsStream("/config.yml")) {
         Files.createDirectories(this.dataFolder.toPath());
         // A missing bundled file throws NullPointerException here; Bukkit throws
         // IllegalArgumentException.
         Files.copy(bundled, file.toPath());
      } catch (IOException exception) {
         throw new UncheckedIOException(exception);
      }
   }

   /**
    * Malformed YAML throws, and the configuration loaded before stays.
    */
   public void reloadConfig() {
      // Bukkit also takes defaults from the bundled config.yml; here missing keys give the
      // callers' fallbacks.
      YamlConfiguration config = new YamlConfiguration();
      File file = new File(this.dataFolder, "config.yml");
      try {
         if (file.isFile()) {
            config.load(file);
         }
      } catch (IOException exception) {
         throw new UncheckedIOException(exception);
      }
      this.config = config;
   }

   public FileConfiguration getConfig() {
      if (this.config == null) {
         this.reloadConfig();
      }
      return this.config;
   }
}
