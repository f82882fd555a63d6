package th.in.midnight_network.greenchunk.slime;

import java.util.Random;

import org.bukkit.World;

public final class SlimeChunkService {
  private static final long SLIME_SALT = 987234911L;

  /**
   * Uses the Java Random with a seed from the world seed and chunk coordinates; true for about one
   * chunk in ten.
   */
  public boolean isSlimeChunk(World world, int chunkX, int chunkZ) {
    // Terms are multiplied in int arithmetic before being widened to long.
    long seed = world.getSeed() + chunkX * chunkX * 4987142
        + chunkX * 5947611
        + chunkZ * chunkZ * 4392871L
        + chunkZ * 389711;
    return new Random(seed ^ SLIME_SALT).nextInt(10) == 0;
  }
}
