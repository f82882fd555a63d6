// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
   private final Action action;
   private final ItemStack item;
   private final EquipmentSlot hand;
   private boolean cancelled;

   public PlayerInteractEvent(Player player, Action action, ItemStack item, EquipmentSlot hand) {
      super(player);
      this.action = action;
      this.item = item;
      this.hand = hand;
   }

   public Action getAction() {
      return this.action;
   }

   public ItemStack getItem() {
      return this.item;
   }

   public EquipmentSlot getHand() {
      return this.hand;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   /**
    * Only a flag here; Paper's setCancelled also denies use of the clicked block and of the item
    * in hand.
    */
   public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }
}
