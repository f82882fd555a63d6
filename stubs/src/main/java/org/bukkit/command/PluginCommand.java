// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

/**
 * A command from plugin.yml, with its permission if it names one.
 */
public final class PluginCommand extends Command {
   private final String permission;
   private CommandExecutor executor;

   public PluginCommand(String permission) {
      this.permission = permission;
   }

   public void setExecutor(CommandExecutor executor) {
      this.executor = executor;
   }

   /**
    * The permission is checked before the executor runs, as a server does.
    */
   public boolean execute(CommandSender sender, String label, String[] args) {
      if (this.permission != null && !sender.hasPermission(this.permission)) {
         sender.sendMessage(Component.text("You may not use /" + label + ".", NamedTextColor.RED));
         return true;
      }
      // Unlike Bukkit, false prints no usage message here.
      return this.executor.onCommand(sender, this, label, args);
   }
}
