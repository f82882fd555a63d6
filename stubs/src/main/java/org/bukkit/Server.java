// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.ansi.ANSIComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The server in a folder: one world, the players on it, the plug-in that plugin.yml names, and the
 * ticks that run its tasks.
 */
public final class Server {
   private final PluginManager pluginManager = new PluginManager();
   private final AsyncScheduler asyncScheduler = new AsyncScheduler();
   private final Map<String, Player> players = new ConcurrentHashMap<>();
   /**
    * What the console was sent; it is printed too.
    */
   public final List<Component> consoleMessages = new CopyOnWriteArrayList<>();
   private final CommandSender console = new CommandSender() {
      @Override
      public boolean hasPermission(String permission) {
         return true;
      }

      @Override
      public void sendMessage(Component message) {
         Server.this.consoleMessages.add(message);
         print("console", message);
      }
   };
   private final File folder;
   private final World world;
   private Map<String, Map<String, Object>> permissions = Map.of();
   private JavaPlugin plugin;
   private volatile int currentTick;

   public Server(File folder, long seed) {
      this.folder = folder;
      this.world = new World(seed);
      Bukkit.setServer(this);
   }

   /**
    * Prints what a player or the console would see, in the text's colours.
    */
   public static void print(String who, Component text) {
      System.out.println("[" + who + "] " + ANSIComponentSerializer.ansi().serialize(text));
   }

   /**
    * Reads plugin.yml from the classpath, makes its main class with the data folder
    * plugins/NAME, and enables it.
    */
   @SuppressWarnings("unchecked")
   public JavaPlugin load() throws IOException, ReflectiveOperationException {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Map<String, Object> description;
      try (InputStream input = loader.getResourceAsStream("plugin.yml")) {
         description = new Yaml().load(input);
      }
      this.permissions = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
      this.plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
         .getDeclaredConstructor().newInstance();
      this.plugin.init(this, description, new File(this.folder, "plugins/" + description.get("name")));
      this.plugin.setEnabled(true);
      return this.plugin;
   }

   /**
    * The default: that plugin.yml gives the permission, or null.
    */
   public Object permissionDefault(String permission) {
      Map<String, Object> declared = this.permissions.get(permission);
      return declared == null ? null : declared.get("default");
   }

   public PluginManager getPluginManager() {
      return this.pluginManager;
   }

   public AsyncScheduler getAsyncScheduler() {
      return this.asyncScheduler;
   }

   public int getCurrentTick() {
      return this.currentTick;
   }

   public World getWorld() {
      return this.world;
   }

   public CommandSender getConsoleSender() {
      return this.console;
   }

   public Collection<Player> getOnlinePlayers() {
      return this.players.values();
   }

   /**
    * Exact, case-sensitive names only; Bukkit's getPlayer also matches a prefix of a name,
    * ignoring case.
    */
   public Player getPlayer(String name) {
      return this.players.get(name);
   }

   public Player join(String name, Location location) {
      Player player = new Player(name);
      player.teleport(location);
      this.players.put(name, player);
      this.world.addEntity(player);
      this.pluginManager.callEvent(new PlayerJoinEvent(player));
      return player;
   }

   /**
    * The quit event runs first; then the player is removed, which retires its tasks.
    */
   public void quit(Player player) {
      this.pluginManager.callEvent(new PlayerQuitEvent(player));
      this.players.remove(player.getName());
      player.remove();
   }

   /**
    * The player clicks the air with what it holds in that hand.
    */
   public PlayerInteractEvent click(Player player, Action action, EquipmentSlot hand) {
      PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.getItemInHand(), hand);
      this.pluginManager.callEvent(event);
      return event;
   }

   /**
    * Runs a line such as "/slime" as the sender.
    */
   public void dispatch(CommandSender sender, String line) {
      // The first character is always dropped; Bukkit's dispatchCommand takes the line without the
      // slash.
      String[] words = line.substring(1).split(" ");
      String label = words[0].toLowerCase(Locale.ROOT);
      PluginCommand command = this.plugin.getCommand(label);
      if (command == null) {
         sender.sendMessage(Component.text("Unknown command /" + label, NamedTextColor.RED));
         return;
      }
      command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
   }

   public void tick(int count) {
      for (int tick = 0; tick < count; tick++) {
         this.currentTick++;
         for (Entity entity : this.world.getEntities()) {
            entity.getScheduler().tick();
         }
      }
   }

   /**
    * Disables the plug-in, then lets its async tasks finish.
    */
   public void stop() throws InterruptedException {
      this.plugin.setEnabled(false);
      this.asyncScheduler.shutdown();
   }
}
