// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.entity;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.body.DialogBody;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.dialog.DialogLike;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * An offline-mode player: the same name always has the same UUID. What it would see is kept and
 * printed.
 */
public class Player extends Entity implements CommandSender {
   public final List<Component> messages = new CopyOnWriteArrayList<>();
   public final Set<Entity> seen = ConcurrentHashMap.newKeySet();
   public volatile Dialog dialog;
   private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
   private final String name;
   private boolean sneaking;
   /**
    * Null until set; Bukkit gives an air stack, never null.
    */
   private ItemStack itemInHand;

   public Player(String name) {
      super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public boolean isSneaking() {
      return this.sneaking;
   }

   public void setSneaking(boolean sneaking) {
      this.sneaking = sneaking;
   }

   public ItemStack getItemInHand() {
      return this.itemInHand;
   }

   public void setItemInHand(ItemStack itemInHand) {
      this.itemInHand = itemInHand;
   }

   public void setPermission(String permission, boolean value) {
      this.permissions.put(permission, value);
   }

   /**
    * A grant or denial for this player first, else the permission's default in plugin.yml.
    * Players here are never op, so "op" and an undeclared permission deny, and "not op" grants.
    */
   @Override
   public boolean hasPermission(String permission) {
      Boolean value = this.permissions.get(permission);
      if (value != null) {
         return value;
      }
      String fallback = String.valueOf(Bukkit.getServer().permissionDefault(permission));
      return fallback.equals("true") || fallback.equals("not op");
   }

   @Override
   public void sendMessage(Component message) {
      this.messages.add(message);
      Server.print(this.name, message);
   }

   /**
    * Prints the title, the body, the buttons' labels a grid row per line, then the exit button.
    */
   @Override
   public void showDialog(DialogLike dialog) {
      this.dialog = (Dialog) dialog;
      Component shown = this.dialog.base().title();
      for (DialogBody body : this.dialog.base().body()) {
         shown = shown.appendNewline().append(body.contents());
      }
      List<ActionButton> actions = this.dialog.type().actions();
      for (int index = 0; index < actions.size(); index++) {
         shown = shown.append(index % this.dialog.type().columns() == 0 ? Component.newline() : Component.space())
            .append(actions.get(index).label());
      }
      Server.print(this.name, shown.appendNewline().append(this.dialog.type().exitAction().label()));
   }

   @Override
   public void closeDialog() {
      if (this.dialog != null) {
         this.dialog = null;
         Server.print(this.name, Component.text("dialog closed"));
      }
   }

   public void showEntity(Plugin plugin, Entity entity) {
      // The plug-in argument is ignored and may be null here; Bukkit rejects null.
      if (this.seen.add(entity)) {
         Server.print(this.name, Component.text("sees " + entity));
      }
   }

   @Override
   public String toString() {
      return this.name;
   }
}
