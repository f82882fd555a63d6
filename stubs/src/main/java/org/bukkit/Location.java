// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit;

public final class Location {
   private final World world;
   /**
    * The coordinates are final here; Bukkit's Location lets setX, setY and setZ change them.
    */
   private final double x;
   private final double y;
   private final double z;
   private float yaw;
   private float pitch;

   public Location(World world, double x, double y, double z, float yaw, float pitch) {
      this.world = world;
      this.x = x;
      this.y = y;
      this.z = z;
      this.yaw = yaw;
      this.pitch = pitch;
   }

   public World getWorld() {
      return this.world;
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }

   public double getZ() {
      return this.z;
   }

   public int getBlockX() {
      return (int) Math.floor(this.x);
   }

   public int getBlockZ() {
      return (int) Math.floor(this.z);
   }

   public float getYaw() {
      return this.yaw;
   }

   public void setYaw(float yaw) {
      this.yaw = yaw;
   }

   public void setPitch(float pitch) {
      this.pitch = pitch;
   }

   @Override
   public Location clone() {
      return new Location(this.world, this.x, this.y, this.z, this.yaw, this.pitch);
   }
}
