/*
 * Pins SlimeChunkService's answers for seed 12345 at near and far chunks, including false
 * neighbours of true cases, so any change to the formula shows up here.
 */
package th.in.midnight_network.greenchunk.slime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.bukkit.World;
import org.junit.jupiter.api.Test;

class SlimeChunkServiceTest {
   @Test
   void slimeChunksForAFixedSeed() {
      // A World built directly; this test needs no running server.
      World world = new World(12345L);
      SlimeChunkService service = new SlimeChunkService();
      // Far chunks overflow the int products, which must wrap before they are widened.
      Map<String, Boolean> expected = Map.of("4 -5", true, "-39 -1", true, "-3000 2990", true, "6 -3", false,
         "0 0", false, "-39 0", false, "-2999 2990", false, "1000 -1000", false);
      expected.forEach((chunk, slime) -> {
         String[] xz = chunk.split(" ");
         assertEquals(slime, service.isSlimeChunk(world, Integer.parseInt(xz[0]), Integer.parseInt(xz[1])), chunk);
      });
   }
}
