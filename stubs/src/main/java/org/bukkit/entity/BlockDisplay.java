// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.joml.Vector3f;

public class BlockDisplay extends Display {
   private BlockData block;

   public void setBlock(BlockData block) {
      this.block = block;
   }

   /**
    * The block and the box that the location plus the transformation's translation and scale
    * cover.
    */
   @Override
   public String toString() {
      Location location = this.getLocation();
      Vector3f min = new Vector3f((float) location.getX(), (float) location.getY(), (float) location.getZ())
         .add(this.getTransformation().translation());
      Vector3f max = new Vector3f(min).add(this.getTransformation().scale());
      return String.format("%s from %.1f %.1f %.1f to %.1f %.1f %.1f", this.block.material(), min.x, min.y, min.z,
         max.x, max.y, max.z);
   }
}
