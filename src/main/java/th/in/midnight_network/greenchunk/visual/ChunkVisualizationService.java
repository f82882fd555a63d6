/*
 * Shows each opted-in player block displays marking the slime chunks within the configured radius,
 * visible only to that player, and keeps them current as the player moves. The displays map is the
 * source of truth: a player's entry holds chunk-to-entity lists, and its presence marks the view
 * as running. tasks holds each player's repeating refresh, and states holds the last centre chunk
 * so unchanged refreshes are skipped. start registers the entry, forces a refresh and schedules
 * the repeating one. refresh compares the wanted chunks with the tracked ones, removing and
 * spawning cells. stop cancels the task and removes all entities. Joining restarts the view from
 * the stored flag, while quitting stops it without clearing the flag.
 */
package th.in.midnight_network.greenchunk.visual;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.slime.SlimeChunkService;
import th.in.midnight_network.greenchunk.state.VisualizationStateStore;

public final class ChunkVisualizationService implements Listener {
  private final Plugin plugin;
  private final ConfigService configs;
  private final SlimeChunkService slimeChunks;
  private final VisualizationStateStore stateStore;
  /**
   * refresh, spawnCell and track all back out once a player's entry is gone, so stop only has to
   * remove it.
   */
  private final Map<UUID, Map<ChunkKey, List<Entity>>> displays = new ConcurrentHashMap<>();
  private final Map<UUID, ScheduledTask> tasks = new ConcurrentHashMap<>();
  private final Map<UUID, ViewState> states = new ConcurrentHashMap<>();

  public ChunkVisualizationService(Plugin plugin, ConfigService configs,
      SlimeChunkService slimeChunks, VisualizationStateStore stateStore) {
    this.plugin = plugin;
    this.configs = configs;
    this.slimeChunks = slimeChunks;
    this.stateStore = stateStore;
  }

  public boolean isActive(Player player) {
    // Reports whether displays are currently running, not the player's stored choice.
    return this.displays.containsKey(player.getUniqueId());
  }

  public void toggle(Player player) {
    UUID playerId = player.getUniqueId();
    if (this.stateStore.isEnabled(playerId)) {
      this.stateStore.setEnabled(playerId, false);
      stop(playerId);
      player.sendMessage(this.configs.current().messages().visualizationDisabled());
    } else {
      this.stateStore.setEnabled(playerId, true);
      start(player);
      player.sendMessage(this.configs.current().messages().visualizationEnabled());
    }
  }

  public void stopAll() {
    // The keys are copied because stop removes entries from the map while the loop runs.
    List.copyOf(this.displays.keySet()).forEach(this::stop);
  }

  @EventHandler
  public void onJoin(PlayerJoinEvent event) {
    Player player = event.getPlayer();
    if (this.stateStore.isEnabled(player.getUniqueId())) {
      start(player);
    }
  }

  public void reloadActive() {
    for (UUID playerId : List.copyOf(this.displays.keySet())) {
      Player player = Bukkit.getPlayer(playerId);
      if (player == null) {
        stop(playerId);
        continue;
      }
      // Runs on the player's own scheduler and rebuilds every cell with a forced refresh, so
      // changed radius or material settings apply. If the player entity is retired, the view is
      // stopped instead.
      player.getScheduler().run(this.plugin, task -> {
        Map<ChunkKey, List<Entity>> active = this.displays.get(playerId);
        if (active == null) {
          return;
        }
        for (ChunkKey chunk : new ArrayList<>(active.keySet())) {
          removeCell(playerId, chunk);
        }
        this.states.remove(playerId);
        refresh(player, true);
      }, () -> stop(playerId));
    }
  }

  @EventHandler
  public void onQuit(PlayerQuitEvent event) {
    stop(event.getPlayer().getUniqueId());
  }

  private void start(Player player) {
    UUID playerId = player.getUniqueId();
    // The entry must exist before refresh, which returns early without it.
    this.displays.put(playerId, new ConcurrentHashMap<>());
    refresh(player, true);
    long period = this.configs.current().visualization().refreshTicks();
    // Both the first delay and the period are refreshTicks. The second callback stops the view if
    // the player's entity is retired.
    this.tasks.put(playerId, player.getScheduler().runAtFixedRate(this.plugin,
        task -> refresh(player, false), () -> stop(playerId), period, period));
  }

  private void refresh(Player player, boolean force) {
    UUID playerId = player.getUniqueId();
    Map<ChunkKey, List<Entity>> active = this.displays.get(playerId);
    if (active == null) {
      return;
    }

    Location playerLocation = player.getLocation();
    World world = playerLocation.getWorld();
    int centerX = playerLocation.getBlockX() >> 4;
    int centerZ = playerLocation.getBlockZ() >> 4;
    ViewState next = new ViewState(world.getUID(), centerX, centerZ);
    // A scheduled refresh does nothing while the player stays in the same chunk of the same world.
    // Record equality compares all three fields.
    if (!force && next.equals(this.states.get(playerId))) {
      return;
    }

    this.states.put(playerId, next);
    Set<ChunkKey> wanted = wantedSlimeChunks(world, centerX, centerZ);
    // The keys are copied because removeCell removes from active during the loop.
    for (ChunkKey existing : new ArrayList<>(active.keySet())) {
      if (!wanted.contains(existing)) {
        removeCell(playerId, existing);
      }
    }

    for (ChunkKey chunk : wanted) {
      // The empty list reserves the chunk, so only newly wanted chunks get a spawn, and spawnCell
      // and track can check that the reservation is still there.
      if (active.putIfAbsent(chunk, new CopyOnWriteArrayList<>()) == null) {
        spawnCell(player, world, chunk, playerLocation);
      }
    }
  }

  /**
   * Checks (2r+1)² chunks; radius 4 means 81 slime checks per refresh.
   */
  private Set<ChunkKey> wantedSlimeChunks(World world, int centerX, int centerZ) {
    int radius = this.configs.current().visualization().radius();
    Set<ChunkKey> wanted = new HashSet<>();
    for (int chunkX = centerX - radius; chunkX <= centerX + radius; chunkX++) {
      for (int chunkZ = centerZ - radius; chunkZ <= centerZ + radius; chunkZ++) {
        if (this.slimeChunks.isSlimeChunk(world, chunkX, chunkZ)) {
          wanted.add(new ChunkKey(world.getUID(), chunkX, chunkZ));
        }
      }
    }
    return wanted;
  }

  private void spawnCell(Player player, World world, ChunkKey chunk, Location anchor) {
    Map<ChunkKey, List<Entity>> active = this.displays.get(player.getUniqueId());
    if (active == null || !active.containsKey(chunk)) {
      return;
    }
    // For example, a world with a minimum of -64 and a maximum of 320 gives 384.
    int worldHeight = world.getMaxHeight() - world.getMinHeight();
    // With yaw and pitch at zero the display is unrotated, so the offsets in volumeTransformation
    // follow the world axes.
    Location displayAnchor = cleanAnchor(anchor);

    BlockDisplay volume = world.spawn(displayAnchor, BlockDisplay.class, display -> {
      prepare(display);
      display.setBlock(this.configs.current().visualization().blockMaterial().createBlockData());
      display.setTransformation(volumeTransformation(chunk, displayAnchor, world));
      // This sets the culling box width. Radius 4 gives 4*32+16 = 144 blocks, the width of the
      // 9-chunk square.
      display.setDisplayWidth(this.configs.current().visualization().radius() * 32.0F + 16.0F);
      display.setDisplayHeight(worldHeight);
    });
    track(player, chunk, volume);
  }

  private Transformation volumeTransformation(ChunkKey chunk, Location anchor, World world) {
    // Moves the display from the anchor to the chunk's minimum corner at the world's floor. For
    // chunk x 2 and anchor x 40.5 the offset is 32 - 40.5 = -8.5, and scaling by 16 × height × 16
    // fills the whole chunk column.
    float x = (float) ((chunk.x() << 4) - anchor.getX());
    float y = (float) (world.getMinHeight() - anchor.getY());
    float z = (float) ((chunk.z() << 4) - anchor.getZ());
    float height = world.getMaxHeight() - world.getMinHeight();
    return transformation(x, y, z, 16.0F, height, 16.0F);
  }

  private static Location cleanAnchor(Location location) {
    Location anchor = location.clone();
    anchor.setYaw(0.0F);
    anchor.setPitch(0.0F);
    return anchor;
  }

  private void prepare(Entity entity) {
    // The entity is not saved with the world and starts hidden from everyone. track later reveals
    // it to its owner only.
    entity.setPersistent(false);
    entity.setInvulnerable(true);
    entity.setVisibleByDefault(false);
    if (entity instanceof Display display) {
      display.setViewRange(this.configs.current().visualization().viewRange());
      display.setShadowRadius(0.0F);
    }
  }

  private void track(Player player, ChunkKey chunk, Entity entity) {
    UUID playerId = player.getUniqueId();
    Map<ChunkKey, List<Entity>> active = this.displays.get(playerId);
    List<Entity> cell = active == null ? null : active.get(chunk);
    // If the chunk was removed between reservation and spawn, the new entity is discarded at once.
    if (cell == null) {
      entity.remove();
      return;
    }
    cell.add(entity);
    // The showEntity call runs on the player's scheduler and checks again, because the cell may
    // have been removed before it runs. A retired player means the entity is removed.
    player.getScheduler().run(this.plugin, task -> {
      Map<ChunkKey, List<Entity>> latest = this.displays.get(playerId);
      if (latest != null && latest.containsKey(chunk)) {
        player.showEntity(this.plugin, entity);
      } else {
        removeEntity(entity);
      }
    }, () -> removeEntity(entity));
  }

  private void stop(UUID playerId) {
    // The repeating task is cancelled before the entry is removed, so a later refresh finds no
    // entry and adds nothing.
    ScheduledTask task = this.tasks.remove(playerId);
    if (task != null) {
      task.cancel();
    }
    this.states.remove(playerId);
    Map<ChunkKey, List<Entity>> active = this.displays.remove(playerId);
    if (active != null) {
      active.values().forEach(this::removeEntities);
    }
  }

  private void removeCell(UUID playerId, ChunkKey chunk) {
    Map<ChunkKey, List<Entity>> active = this.displays.get(playerId);
    List<Entity> entities = active == null ? null : active.remove(chunk);
    if (entities != null) {
      removeEntities(entities);
    }
  }

  private void removeEntities(List<Entity> entities) {
    List.copyOf(entities).forEach(this::removeEntity);
    entities.clear();
  }

  private void removeEntity(Entity entity) {
    // Nothing is scheduled once the plugin is disabled. The entities were marked non-persistent in
    // prepare.
    if (!this.plugin.isEnabled()) {
      return;
    }
    // Removal runs on the entity's own scheduler, and no callback is given for a retired entity.
    entity.getScheduler().run(this.plugin, task -> entity.remove(), null);
  }

  private static Transformation transformation(float x, float y, float z,
      float scaleX, float scaleY, float scaleZ) {
    return new Transformation(new Vector3f(x, y, z), new Quaternionf(),
        new Vector3f(scaleX, scaleY, scaleZ), new Quaternionf());
  }

  /**
   * The world ID is part of the key, so the same coordinates in two worlds count as different
   * cells.
   */
  private record ChunkKey(UUID worldId, int x, int z) {
  }

  private record ViewState(UUID worldId, int chunkX, int chunkZ) {
  }
}
