// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * One world of a fixed seed, built from y -64 to 320, and the entities in it.
 */
public final class World {
   private final List<Entity> entities = new CopyOnWriteArrayList<>();
   private final UUID uid = UUID.randomUUID();
   private final long seed;

   public World(long seed) {
      this.seed = seed;
   }

   public long getSeed() {
      return this.seed;
   }

   public UUID getUID() {
      return this.uid;
   }

   /**
    * Fixed here; Bukkit gives each world its own range.
    */
   public int getMinHeight() {
      return -64;
   }

   public int getMaxHeight() {
      return 320;
   }

   public List<Entity> getEntities() {
      // The live list; Bukkit returns a copy.
      return this.entities;
   }

   /**
    * An entity visible by default is shown at once to every player in the world.
    */
   public void addEntity(Entity entity) {
      this.entities.add(entity);
      if (entity.isVisibleByDefault() && !(entity instanceof Player)) {
         Bukkit.getServer().getOnlinePlayers().forEach(player -> player.showEntity(null, entity));
      }
   }

   /**
    * Makes the entity at the location, applies the function to it, then adds it.
    */
   public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
      T entity;
      try {
         entity = type.getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException exception) {
         throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), exception);
      }
      entity.teleport(location.clone());
      function.accept(entity);
      this.addEntity(entity);
      return entity;
   }
}
