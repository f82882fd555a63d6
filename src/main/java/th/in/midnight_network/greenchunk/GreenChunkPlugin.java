/*
 * Wires the plugin together when it is enabled. It writes the default config if none exists and
 * loads it into a ConfigService. It restores the persisted visualization state, builds the
 * visualization and slime-map services on one shared SlimeChunkService, and hands them to the four
 * command executors and the event listeners. On disable, the visualizations are stopped and then
 * the state store is flushed.
 */
package th.in.midnight_network.greenchunk;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import th.in.midnight_network.greenchunk.command.CheckCommand;
import th.in.midnight_network.greenchunk.command.MapCommand;
import th.in.midnight_network.greenchunk.command.ReloadCommand;
import th.in.midnight_network.greenchunk.command.VisualCommand;
import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.gui.SlimeMapService;
import th.in.midnight_network.greenchunk.listener.PlayerInteractionListener;
import th.in.midnight_network.greenchunk.slime.SlimeChunkService;
import th.in.midnight_network.greenchunk.state.VisualizationStateStore;
import th.in.midnight_network.greenchunk.visual.ChunkVisualizationService;

public final class GreenChunkPlugin extends JavaPlugin {
   /**
    * Kept as fields, unlike the other services, because onDisable needs them after enabling has
    * finished.
    */
   private ConfigService configService;
   private ChunkVisualizationService visualization;
   private VisualizationStateStore visualizationState;

   @Override
   public void onEnable() {
      this.saveDefaultConfig();
      this.configService = new ConfigService(this);
      // Must run before any service is built, because ConfigService.current() stays null until the
      // first reload.
      this.configService.reload();

      SlimeChunkService slimeChunks = new SlimeChunkService();
      this.visualizationState = new VisualizationStateStore(this);
      // State is loaded before the visualization service receives the store.
      this.visualizationState.load();
      this.visualization = new ChunkVisualizationService(this, this.configService, slimeChunks, this.visualizationState);
      SlimeMapService slimeMap = new SlimeMapService(this.configService, slimeChunks);

      this.command("slime").setExecutor(new CheckCommand(this.configService, slimeMap));
      this.command("slimemap").setExecutor(new MapCommand(this.configService, slimeMap));
      this.command("greenchunkreload").setExecutor(new ReloadCommand(this, this.configService, this.visualization));
      this.command("slimevisual").setExecutor(new VisualCommand(this.configService, this.visualization));

      PluginManager pluginManager = this.getServer().getPluginManager();
      pluginManager.registerEvents(
         new PlayerInteractionListener(this.configService, slimeMap, this.visualization),
         this
      );
      // The visualization service is itself a listener, so it is registered in addition to
      // PlayerInteractionListener.
      pluginManager.registerEvents(this.visualization, this);
      this.getLogger().info("GreenChunk 2 enabled for Paper/Folia 26.2.");
   }

   @Override
   public void onDisable() {
      // Guards against fields left unset if onEnable stopped before assigning them.
      if (this.visualization != null) {
         this.visualization.stopAll();
      }
      if (this.visualizationState != null) {
         this.visualizationState.saveNow();
      }
   }

   /**
    * Bukkit's getCommand returns null for a command not declared in plugin.yml, so this fails at
    * startup with the command's name rather than later with a bare NullPointerException.
    */
   private PluginCommand command(String name) {
      return Objects.requireNonNull(this.getCommand(name), "Command missing from plugin.yml: " + name);
   }
}
