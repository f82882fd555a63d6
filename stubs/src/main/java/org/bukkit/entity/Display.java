// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.entity;

import org.bukkit.util.Transformation;

public class Display extends Entity {
   /**
    * Null until set in this stub, unlike Paper, where a new display has an identity
    * transformation.
    */
   private Transformation transformation;
   private float displayWidth;
   private float displayHeight;
   private float viewRange;
   private float shadowRadius;

   public Transformation getTransformation() {
      return this.transformation;
   }

   public void setTransformation(Transformation transformation) {
      this.transformation = transformation;
   }

   public void setDisplayWidth(float displayWidth) {
      this.displayWidth = displayWidth;
   }

   public void setDisplayHeight(float displayHeight) {
      this.displayHeight = displayHeight;
   }

   public void setViewRange(float viewRange) {
      this.viewRange = viewRange;
   }

   public void setShadowRadius(float shadowRadius) {
      this.shadowRadius = shadowRadius;
   }
}
