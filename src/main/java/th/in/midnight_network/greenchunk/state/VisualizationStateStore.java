/*
 * Holds the set of player IDs that have chunk visualization switched on and persists it as a
 * string list in a YAML file in the plugin's data folder. load replaces the in-memory set from
 * disk. setEnabled changes the set and then hands the write to the async scheduler, where saveNow
 * writes a sorted snapshot. The set is concurrent because saves read it on an async thread while
 * callers change it.
 */
package th.in.midnight_network.greenchunk.state;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public final class VisualizationStateStore {
  private static final String PATH = "enabled-players";

  private final Plugin plugin;
  private final File file;
  private final Set<UUID> enabledPlayers = ConcurrentHashMap.newKeySet();

  public VisualizationStateStore(Plugin plugin) {
    this.plugin = plugin;
    this.file = new File(plugin.getDataFolder(), "visualization-state.yml");
  }

  public void load() {
    // The set is cleared first, so a reload drops IDs no longer in the file, and a missing file
    // leaves nobody enabled.
    this.enabledPlayers.clear();
    if (!this.file.isFile()) {
      return;
    }
    YamlConfiguration data = YamlConfiguration.loadConfiguration(this.file);
    for (String value : data.getStringList(PATH)) {
      try {
        this.enabledPlayers.add(UUID.fromString(value));
      } catch (IllegalArgumentException exception) {
        this.plugin.getLogger()
            .warning("Ignoring invalid player UUID in " + this.file.getName() + ": " + value);
      }
    }
  }

  public boolean isEnabled(UUID playerId) {
    return this.enabledPlayers.contains(playerId);
  }

  public void setEnabled(UUID playerId, boolean enabled) {
    if (enabled) {
      this.enabledPlayers.add(playerId);
    } else {
      this.enabledPlayers.remove(playerId);
    }
    // Every call schedules a save, even when the value did not change.
    saveAsync();
  }

  public void saveAsync() {
    this.plugin.getServer().getAsyncScheduler().runNow(this.plugin, task -> saveNow());
  }

  /**
   * synchronized so overlapping async saves do not write the file at the same time.
   */
  public synchronized void saveNow() {
    if (!this.plugin.getDataFolder().isDirectory() && !this.plugin.getDataFolder().mkdirs()) {
      this.plugin.getLogger().severe("Could not create the GreenChunk data directory.");
      return;
    }

    // Sorting keeps the file order stable from one save to the next.
    List<String> values = this.enabledPlayers.stream()
        .sorted(Comparator.comparing(UUID::toString)).map(UUID::toString).toList();
    YamlConfiguration data = new YamlConfiguration();
    data.set(PATH, values);
    try {
      data.save(this.file);
    } catch (IOException exception) {
      this.plugin.getLogger().log(Level.SEVERE, "Could not save " + this.file.getName(), exception);
    }
  }

}
