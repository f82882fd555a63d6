// Stand-in host for the Paper server, written for GreenChunk; not the real server.
package standin;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Makes the server in a folder (default run/) with one world of a fixed seed, loads and enables
 * the plug-in, then reads console lines until "stop". One tick runs after each line.
 * Arguments: [seed [folder]].
 */
public final class Console {
   private Console() {
   }

   public static void main(String[] args) throws Exception {
      System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
      Server server = new Server(new File(args.length > 1 ? args[1] : "run"),
         args.length > 0 ? Long.parseLong(args[0]) : 12345L);
      server.load();
      BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
         try {
            run(server, line.trim());
         } catch (RuntimeException exception) {
            System.out.println("error: " + exception);
         }
         // Time advances only through these ticks, one after each line and N in all for "tick N",
         // while a real server ticks twenty times a second on its own.
         server.tick(1);
      }
      server.stop();
   }

   private static void run(Server server, String line) {
      String[] words = line.split("\\s+");
      if (line.isEmpty()) {
         return;
      } else if (line.startsWith("/")) {
         server.dispatch(server.getConsoleSender(), line);
      } else if (words[0].equals("tick")) {
         server.tick(words.length > 1 ? Integer.parseInt(words[1]) - 1 : 0);
      } else if (words[0].equals("join")) {
         server.join(words[1], location(server, words, 0.0F));
      } else if (words.length > 1 && words[1].startsWith("/")) {
         server.dispatch(player(server, words[0]), line.substring(words[0].length()).trim());
      } else {
         Player player = player(server, words[1]);
         switch (words[0]) {
            case "quit" -> server.quit(player);
            case "perm" -> player.setPermission(words[2], Boolean.parseBoolean(words[3]));
            case "move" -> player.teleport(location(server, words, player.getLocation().getYaw()));
            case "sneak" -> player.setSneaking(Boolean.parseBoolean(words[2]));
            case "hold" -> player.setItemInHand(new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT))));
            case "click" -> server.click(player, words[2].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR,
               words.length > 3 ? EquipmentSlot.valueOf(words[3].toUpperCase(Locale.ROOT)) : EquipmentSlot.HAND);
            case "press" -> press(player, Integer.parseInt(words[2]));
            default -> System.out.println("unknown line: " + line);
         }
      }
   }

   private static Player player(Server server, String name) {
      return Objects.requireNonNull(server.getPlayer(name), "no player " + name);
   }

   /**
    * "x y z [yaw]" from the third word on; without them, 0.5 64 0.5.
    */
   private static Location location(Server server, String[] words, float yaw) {
      if (words.length < 5) {
         return new Location(server.getWorld(), 0.5D, 64.0D, 0.5D, yaw, 0.0F);
      }
      return new Location(server.getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
         Double.parseDouble(words[4]), words.length > 5 ? Float.parseFloat(words[5]) : yaw, 0.0F);
   }

   /**
    * Prints button N's tooltip, then presses it: the buttons in grid order, then the exit button.
    */
   private static void press(Player player, int index) {
      Dialog dialog = Objects.requireNonNull(player.dialog, "no dialog is open");
      List<ActionButton> buttons = new ArrayList<>(dialog.type().actions());
      buttons.add(dialog.type().exitAction());
      ActionButton button = buttons.get(index);
      Server.print(player.getName(), button.tooltip());
      button.action().callback().accept(null, player);
      if (dialog.base().afterAction() == DialogBase.DialogAfterAction.CLOSE) {
         player.closeDialog();
      }
   }
}
