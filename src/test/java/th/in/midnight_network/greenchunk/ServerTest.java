/*
 * Base for the tests that need a running plug-in. Before each test it builds a Server over a fresh
 * temporary folder with a fixed seed and loads the plug-in from plugin.yml, and after each test it
 * stops that server. Subclasses use the helpers to rewrite and reload config.yml, to join players
 * at height 64, and to read component messages as plain text.
 */
package th.in.midnight_network.greenchunk;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in on the stand-in server in a temporary folder, as the host does.
 */
public abstract class ServerTest {
   /**
    * Same value as the world seed in SlimeChunkServiceTest, so both tests see the same slime
    * chunks.
    */
   protected static final long SEED = 12345L;

   @TempDir
   protected Path folder;
   protected Server server;
   protected JavaPlugin plugin;

   @BeforeEach
   protected void start() throws Exception {
      this.server = new Server(this.folder.toFile(), SEED);
      this.plugin = this.server.load();
   }

   @AfterEach
   protected void stop() throws Exception {
      this.server.stop();
   }

   protected Path configFile() {
      return this.plugin.getDataFolder().toPath().resolve("config.yml");
   }

   /**
    * Writes config.yml and reloads it with the console's /greenchunkreload.
    */
   protected void config(String yaml) throws Exception {
      Files.writeString(this.configFile(), yaml);
      this.server.dispatch(this.server.getConsoleSender(), "/greenchunkreload");
   }

   protected Player join(String name, double x, double z, float yaw) {
      return this.server.join(name, new Location(this.server.getWorld(), x, 64.0D, z, yaw, 0.0F));
   }

   protected static String plain(Component component) {
      return PlainTextComponentSerializer.plainText().serialize(component);
   }

   protected static String last(List<Component> messages) {
      // Gives null rather than throwing when nothing was sent, so comparing it with an expected
      // string fails cleanly.
      return messages.isEmpty() ? null : plain(messages.getLast());
   }
}
