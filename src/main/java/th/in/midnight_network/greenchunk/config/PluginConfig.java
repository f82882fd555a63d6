/*
 * Immutable settings snapshot built by ConfigService.read. It is grouped into item, dialog,
 * visualization and message records, and every value is already validated or clamped when it is
 * built there. A reload replaces the whole snapshot instead of changing parts of it.
 */
package th.in.midnight_network.greenchunk.config;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

public record PluginConfig(
   ItemSettings item,
   DialogSettings dialog,
   Visualization visualization,
   Messages messages
) {
   public record ItemSettings(boolean enabled, Material material) {
   }

   /**
    * Width and height arrive clamped to 1..10.
    */
   public record DialogSettings(
      int width,
      int height,
      Component title,
      String cellSymbol,
      Component closeButton,
      Component closeTooltip
   ) {
   }

   /**
    * Ranges from ConfigService: radius 1..4, refreshTicks at least 5, viewRange 1.0..128.0.
    */
   public record Visualization(int radius, long refreshTicks, Material blockMaterial, float viewRange) {
   }

   /**
    * The first two fields are raw MiniMessage strings that ConfigService.slimeResult parses with x
    * and z placeholders on each call, and the rest are already parsed components.
    */
   public record Messages(
      String inSlimeChunk,
      String notInSlimeChunk,
      Component noPermission,
      Component playerOnly,
      Component mapDisabled,
      Component reloadSuccess,
      Component reloadFailure,
      Component slimeChunk,
      Component normalChunk,
      Component currentChunk,
      Component visualizationEnabled,
      Component visualizationDisabled
   ) {
   }
}
