/*
 * Executor for /slimemap, with the same flow as CheckCommand. A player sender gets the slime-chunk
 * map opened, and any other sender gets the player-only message. It always returns true, so no
 * usage text is shown.
 */
package th.in.midnight_network.greenchunk.command;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.gui.SlimeMapService;

public final class MapCommand implements CommandExecutor {
   private final ConfigService configs;
   private final SlimeMapService slimeMap;

   public MapCommand(ConfigService configs, SlimeMapService slimeMap) {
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

      // The message is read at call time from the current config snapshot, so reloaded text is
      // used.
      sender.sendMessage(this.configs.current().messages().playerOnly());
      return true;
   }
}
