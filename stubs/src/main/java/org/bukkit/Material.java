// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

/**
 * The two materials the plug-in names, and a few others a config may name: another item and
 * block, a block that is no item (WATER) and an item that is no block (STICK).
 */
public enum Material {
   SLIME_BALL(true, false),
   STICK(true, false),
   GLASS(true, true),
   LIME_STAINED_GLASS(true, true),
   WATER(false, true);

   private final boolean item;
   private final boolean block;

   Material(boolean item, boolean block) {
      this.item = item;
      this.block = block;
   }

   /**
    * Null for an unknown name.
    */
   public static Material matchMaterial(String name) {
      try {
         // Only exact names in any case match; Bukkit also strips a minecraft: prefix and turns
         // spaces into underscores.
         return valueOf(name.toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException exception) {
         return null;
      }
   }

   public boolean isItem() {
      return this.item;
   }

   public boolean isBlock() {
      return this.block;
   }

   public BlockData createBlockData() {
      if (!this.block) {
         throw new IllegalArgumentException(this + " is not a block");
      }
      return new BlockData(this);
   }
}
