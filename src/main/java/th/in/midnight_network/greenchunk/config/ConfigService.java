/*
 * Turns the plugin's config.yml into an immutable PluginConfig snapshot and formats slime-check
 * results from it. reload() re-reads the file from disk and swaps in the new snapshot with one
 * volatile write, so callers on other threads see either the whole old snapshot or the whole new
 * one. Invalid materials and a blank cell symbol fall back to defaults with a warning, and numeric
 * settings are clamped into fixed ranges, so a bad file never stops loading.
 */
package th.in.midnight_network.greenchunk.config;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigService {
   private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

   private final JavaPlugin plugin;
   /**
    * Null until reload() is first called. Volatile so that a snapshot replaced by a reload is
    * visible to every thread reading current().
    */
   private volatile PluginConfig current;

   public ConfigService(JavaPlugin plugin) {
      this.plugin = plugin;
   }

   public PluginConfig current() {
      return this.current;
   }

   public void reload() {
      this.plugin.reloadConfig();
      this.current = this.read(this.plugin.getConfig());
   }

   /**
    * Chooses the in-slime or not-in-slime template, then parses it with MiniMessage, filling the x
    * and z tags as unparsed text. For example, "<green>At <x>, <z>" with -37 and 120 yields "At
    * -37, 120", and a coordinate string can never inject tags.
    */
   public Component slimeResult(boolean slimeChunk, int blockX, int blockZ) {
      String template = slimeChunk
         ? this.current.messages().inSlimeChunk()
         : this.current.messages().notInSlimeChunk();

      return MINI_MESSAGE.deserialize(
         template,
         Placeholder.unparsed("x", Integer.toString(blockX)),
         Placeholder.unparsed("z", Integer.toString(blockZ))
      );
   }

   private PluginConfig read(FileConfiguration config) {
      Material itemMaterial = this.material(config, "item.material", Material.SLIME_BALL, true);
      Material displayMaterial = this.material(
         config,
         "visualization.block-material",
         Material.LIME_STAINED_GLASS,
         false
      );

      // Width and height are held to 1..10, so a width of 15 becomes 10 and a height of 0 becomes
      // 1.
      int dialogWidth = Math.clamp(config.getInt("dialog.width", 9), 1, 10);
      int dialogHeight = Math.clamp(config.getInt("dialog.height", 6), 1, 10);
      String cellSymbol = config.getString("dialog.cell-symbol", "■");
      // A blank symbol is replaced by the default with a warning.
      if (cellSymbol.isBlank()) {
         this.plugin.getLogger().warning("dialog.cell-symbol cannot be blank; using ■.");
         cellSymbol = "■";
      }

      // Visualization values are clamped: radius to 1..4, refresh-ticks to at least 5 with no
      // upper bound (2 becomes 5), and view-range to 1.0..128.0. The two slime-result messages
      // stay raw strings for slimeResult's placeholders, and every other message is parsed once
      // here.
      return new PluginConfig(
         new PluginConfig.ItemSettings(config.getBoolean("item.enabled", true), itemMaterial),
         new PluginConfig.DialogSettings(
            dialogWidth,
            dialogHeight,
            component(config, "dialog.title", "<dark_green>GreenChunk"),
            cellSymbol,
            component(config, "dialog.close-button", "<red>Close"),
            component(config, "dialog.close-tooltip", "<gray>Close the slime-chunk map")
         ),
         new PluginConfig.Visualization(
            Math.clamp(config.getInt("visualization.radius", 2), 1, 4),
            Math.max(5L, config.getLong("visualization.refresh-ticks", 10L)),
            displayMaterial,
            Math.clamp((float) config.getDouble("visualization.view-range", 5.0D), 1.0F, 128.0F)
         ),
         new PluginConfig.Messages(
            text(config, "messages.in-slime-chunk", "<green>You are in a slime chunk!"),
            text(config, "messages.not-in-slime-chunk", "<red>You are not in a slime chunk!"),
            component(config, "messages.no-permission", "<red>You do not have permission to do that."),
            component(config, "messages.player-only", "<red>Only players can use this command."),
            component(config, "messages.map-disabled", "<red>The slime-chunk map is disabled."),
            component(config, "messages.reload-success", "<yellow>GreenChunk configuration reloaded."),
            component(config, "messages.reload-failure", "<red>GreenChunk could not reload."),
            component(config, "messages.slime-chunk", "<green>Slime chunk"),
            component(config, "messages.normal-chunk", "<red>Normal chunk"),
            component(config, "messages.current-chunk", "<aqua>Your current chunk"),
            component(config, "messages.visualization-enabled", "<green>3D slime-chunk overlay enabled."),
            component(config, "messages.visualization-disabled", "<yellow>3D slime-chunk overlay disabled.")
         )
      );
   }

   /**
    * requireItem chooses the test: item slots need an item material, and the display needs a block
    * material. An unknown name or a material of the wrong kind yields the fallback and a warning.
    */
   private Material material(FileConfiguration config, String path, Material fallback, boolean requireItem) {
      // Uppercasing with Locale.ROOT converts names the same way on any server locale, for example
      // "slime_ball" becomes "SLIME_BALL".
      String name = config.getString(path, fallback.name()).toUpperCase(Locale.ROOT);
      Material material = Material.matchMaterial(name);
      boolean valid = material != null && (requireItem ? material.isItem() : material.isBlock());
      if (!valid) {
         this.plugin.getLogger().warning("Invalid " + path + " '" + name + "'; using " + fallback + ".");
         return fallback;
      }

      return material;
   }

   /**
    * Returns the raw MiniMessage source for templates that get placeholders at use time.
    */
   private static String text(FileConfiguration config, String path, String fallback) {
      return config.getString(path, fallback);
   }

   /**
    * Parses the MiniMessage source once, at load time.
    */
   private static Component component(FileConfiguration config, String path, String fallback) {
      return MINI_MESSAGE.deserialize(text(config, path, fallback));
   }
}
