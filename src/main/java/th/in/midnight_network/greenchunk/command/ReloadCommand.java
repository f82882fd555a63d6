/*
 * Executor for /greenchunkreload. It re-reads the config file, asks the visualization service to
 * reapply its active overlays, and tells the sender whether this worked. Failures are logged with
 * their stack trace instead of propagating to Bukkit.
 */
package th.in.midnight_network.greenchunk.command;

import java.util.logging.Level;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.visual.ChunkVisualizationService;

public final class ReloadCommand implements CommandExecutor {
   private final Plugin plugin;
   private final ConfigService configs;
   private final ChunkVisualizationService visualization;

   public ReloadCommand(Plugin plugin, ConfigService configs, ChunkVisualizationService visualization) {
      this.plugin = plugin;
      this.configs = configs;
      this.visualization = visualization;
   }

   @Override
   public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                            @NotNull String @NotNull [] args) {
      try {
         // reloadActive runs only if the config reload returned normally, so it never runs after a
         // failed read.
         this.configs.reload();
         this.visualization.reloadActive();
         sender.sendMessage(this.configs.current().messages().reloadSuccess());
      } catch (RuntimeException exception) {
         this.plugin.getLogger().log(Level.SEVERE, "Failed to reload configuration", exception);
         sender.sendMessage(this.configs.current().messages().reloadFailure());
      }

      // Returns true on both paths, so Bukkit never adds its usage message.
      return true;
   }
}
