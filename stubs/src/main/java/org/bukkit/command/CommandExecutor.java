// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.command;

public interface CommandExecutor {
   boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
