/*
 * Turns a right-click with the configured item into one of two actions. Sneaking opens the slime
 * map and otherwise the player's chunk visualization is toggled. Each action needs its own
 * permission, and a missing permission sends the configured message.
 */
package th.in.midnight_network.greenchunk.listener;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.gui.SlimeMapService;
import th.in.midnight_network.greenchunk.visual.ChunkVisualizationService;

public final class PlayerInteractionListener implements Listener {
  private final ConfigService configs;
  private final SlimeMapService slimeMap;
  private final ChunkVisualizationService visualization;

  public PlayerInteractionListener(ConfigService configs, SlimeMapService slimeMap,
      ChunkVisualizationService visualization) {
    this.configs = configs;
    this.slimeMap = slimeMap;
    this.visualization = visualization;
  }

  @EventHandler
  public void onInteract(PlayerInteractEvent event) {
    // Only the main-hand event is handled, so one click is not acted on twice when an event
    // arrives for each hand. A null item means the hand is empty.
    if (event.getHand() != EquipmentSlot.HAND || event.getItem() == null
        || event.getItem().getType() != this.configs.current().item().material()) {
      return;
    }

    Player player = event.getPlayer();
    // Left clicks and physical interactions pass through untouched, with the event left
    // uncancelled.
    if (event.getAction() != Action.RIGHT_CLICK_AIR
        && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
      return;
    }
    if (!this.configs.current().item().enabled()) {
      return;
    }

    // The event is cancelled only once the click is known to be ours, so the item's own use is
    // suppressed just for handled clicks, even when a permission is missing.
    event.setCancelled(true);
    if (player.isSneaking()) {
      if (!player.hasPermission("greenchunk.item.map")) {
        player.sendMessage(this.configs.current().messages().noPermission());
        return;
      }
      this.slimeMap.open(player);
    } else {
      if (!player.hasPermission("greenchunk.visual")) {
        player.sendMessage(this.configs.current().messages().noPermission());
        return;
      }
      this.visualization.toggle(player);
    }
  }
}
