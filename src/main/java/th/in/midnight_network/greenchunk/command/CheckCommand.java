/*
 * Executor for /slime. A player sender gets the slime-chunk map opened, and any other sender, such
 * as the console, gets the configured player-only message. It always returns true, so Bukkit never
 * prints the command's usage text.
 */
package th.in.midnight_network.greenchunk.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.gui.SlimeMapService;

public final class CheckCommand implements CommandExecutor {
   private final ConfigService configs;
   private final SlimeMapService slimeMap;

   public CheckCommand(ConfigService configs, SlimeMapService slimeMap) {
      this.configs = configs;
      this.slimeMap = slimeMap;
   }

   @Override
   public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                            @NotNull String @NotNull [] args) {
      if (sender instanceof Player player) {
         this.slimeMap.open(player);
         return true;
      }

      // The message is read from configs.current() on each call, so a reload takes effect without
      // rebuilding this executor.
      sender.sendMessage(this.configs.current().messages().playerOnly());
      return true;
   }
}
