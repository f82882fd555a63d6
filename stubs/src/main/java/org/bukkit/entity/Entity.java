// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;

/**
 * Valid while its world holds it; removing it retires its scheduler.
 */
public class Entity {
   private final EntityScheduler scheduler = new EntityScheduler(this);
   private final UUID uniqueId;
   private Location location;
   private boolean persistent = true;
   private boolean invulnerable;
   private boolean visibleByDefault = true;

   public Entity() {
      this(UUID.randomUUID());
   }

   protected Entity(UUID uniqueId) {
      this.uniqueId = uniqueId;
   }

   public UUID getUniqueId() {
      return this.uniqueId;
   }

   /**
    * Throws NullPointerException before the first teleport in this stub; a real entity always has
    * a location.
    */
   public Location getLocation() {
      return this.location.clone();
   }

   public void teleport(Location location) {
      this.location = location;
   }

   public EntityScheduler getScheduler() {
      return this.scheduler;
   }

   public boolean isValid() {
      return this.location.getWorld().getEntities().contains(this);
   }

   public void remove() {
      if (this.location.getWorld().getEntities().remove(this)) {
         Server.print("world", Component.text("removed " + this));
         this.scheduler.retire();
      }
   }

   public void setPersistent(boolean persistent) {
      this.persistent = persistent;
   }

   public void setInvulnerable(boolean invulnerable) {
      this.invulnerable = invulnerable;
   }

   public boolean isVisibleByDefault() {
      return this.visibleByDefault;
   }

   public void setVisibleByDefault(boolean visibleByDefault) {
      this.visibleByDefault = visibleByDefault;
   }
}
