/*
 * Drives the plug-in end to end through the ServerTest harness. Commands are dispatched as the
 * console or as joined players, and clicks and ticks are simulated. Results are read back from the
 * messages sent, the dialog a player was shown, the block displays in the world and the saved
 * state file. Expected slime chunks come from a separate SlimeChunkService over the same world, so
 * map colours and overlay cells are checked against it rather than against fixed lists. The
 * helpers at the end turn tooltips into chunk coordinates and display transforms into the set of
 * chunks covered.
 */
package th.in.midnight_network.greenchunk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import th.in.midnight_network.greenchunk.slime.SlimeChunkService;

class GreenChunkPluginTest extends ServerTest {
   private static final String PLAYER_ONLY = "Only players can use this command.";
   private static final String ENABLED = "3D slime-chunk overlay enabled.";
   /**
    * Matches tooltips such as "Chunk X: 6  Z: -3", with exactly two spaces before Z; the optional
    * minus lets negative chunks parse.
    */
   private static final Pattern CHUNK = Pattern.compile("Chunk X: (-?\\d+) {2}Z: (-?\\d+)");

   /**
    * Used only to compute which chunks the tests expect to be slime chunks in the server's world.
    */
   private final SlimeChunkService slimeChunks = new SlimeChunkService();

   @Test
   void enableWritesTheBundledConfigAndRegistersTheCommands() throws Exception {
      // The config written on enable must equal the bundled resource byte for byte, so any
      // re-serialisation that changed spacing or comments would fail here.
      try (InputStream bundled = this.getClass().getResourceAsStream("/config.yml")) {
         assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(this.configFile()));
      }
      for (String command : List.of("/slime", "/slimemap", "/slimevisual", "/greenchunkreload")) {
         this.server.dispatch(this.server.getConsoleSender(), command);
      }
      // Three of the four commands need a player, so the console gets the player-only reply for
      // each of them in dispatch order, and only the reload succeeds.
      assertEquals(List.of(PLAYER_ONLY, PLAYER_ONLY, PLAYER_ONLY, "GreenChunk configuration reloaded."),
         this.server.consoleMessages.stream().map(ServerTest::plain).toList());

      // Reloading is for operators only.
      Player steve = this.join("Steve", 100.5D, -39.5D, 0.0F);
      this.server.dispatch(steve, "/greenchunkreload");
      // Only the absence of the success line is checked, not the exact refusal text.
      assertNotEquals("GreenChunk configuration reloaded.", last(steve.messages));
   }

   @Test
   void mapShowsTheChunksAroundThePlayerWithTheFacingOnTop() throws Exception {
      // The placeholders are expected to become block coordinates, so the body reads 100 -40 while
      // the chunk is 6, -3.
      this.config("messages:\n  in-slime-chunk: 'slime at <x> <z>'\n  not-in-slime-chunk: 'none at <x> <z>'\n");
      // Block 100.5, -39.5 floors to 100, -40, which lies in chunk 100 >> 4 = 6 and -40 >> 4 = -3.
      Player steve = this.join("Steve", 100.5D, -39.5D, 0.0F);
      this.server.dispatch(steve, "/slime");

      Dialog dialog = steve.dialog;
      List<ActionButton> cells = dialog.type().actions();
      // A 9 by 6 grid gives 54 cells; the Close button is separate and not among the actions.
      assertEquals(9 * 6, cells.size());
      assertEquals(9, dialog.type().columns());
      assertEquals("Close", plain(dialog.type().exitAction().label()));
      String here = this.slimeChunks.isSlimeChunk(this.server.getWorld(), 6, -3) ? "slime" : "none";
      assertEquals(here + " at 100 -40", plain(dialog.base().body().getFirst().contents()));
      // AQUA marks the player's own chunk whether or not it is slime, GREEN other slime chunks and
      // RED the rest, and exactly one cell may be the player's.
      int current = 0;
      for (ActionButton cell : cells) {
         int[] chunk = chunk(cell);
         boolean isCurrent = chunk[0] == 6 && chunk[1] == -3;
         current += isCurrent ? 1 : 0;
         boolean slime = this.slimeChunks.isSlimeChunk(this.server.getWorld(), chunk[0], chunk[1]);
         assertEquals(isCurrent ? NamedTextColor.AQUA : slime ? NamedTextColor.GREEN : NamedTextColor.RED,
            cell.label().color());
      }
      assertEquals(1, current);
      // Yaw 0 faces south (+Z), so the top middle is 3 chunks south and the right is west.
      assertArrayEquals(new int[] {6, 0}, chunk(cells.get(4)));
      // The player sits in row 3, column 4, so the top row is 3 chunks ahead (z -3 + 3 = 0) and
      // the last column, 4 to the right, is x 6 - 4 = 2.
      assertArrayEquals(new int[] {2, -3}, chunk(cells.get(3 * 9 + 8)));
   }

   @Test
   void mapTopFollowsEveryQuarterTurn() {
      // Block 8, 8 is in chunk 0, 0, so each expected top cell is simply three chunks ahead along
      // the facing.
      Player steve = this.join("Steve", 8.0D, 8.0D, 0.0F);
      // Yaw 90 faces west (-X), 180 north (-Z) and -90 east (+X); yaw 0 is covered by the previous
      // test.
      Map<Float, int[]> tops = Map.of(90.0F, new int[] {-3, 0}, 180.0F, new int[] {0, -3}, -90.0F, new int[] {3, 0});
      tops.forEach((yaw, top) -> {
         steve.teleport(new Location(this.server.getWorld(), 8.0D, 64.0D, 8.0D, yaw, 0.0F));
         // Uses the /slimemap label, checking that it opens the same rotated map as /slime.
         this.server.dispatch(steve, "/slimemap");
         assertArrayEquals(top, chunk(steve.dialog.type().actions().get(4)), "yaw " + yaw);
      });
   }

   @Test
   void overlayShowsEachSlimeChunkToItsPlayerOnlyUntilToggledOff() throws Exception {
      Player steve = this.join("Steve", 100.5D, -39.5D, 0.0F);
      Player alex = this.join("Alex", 100.5D, -39.5D, 0.0F);
      this.server.dispatch(steve, "/slimevisual");
      // The displays are checked only after a tick, so they may be placed by scheduled work rather
      // than during the command.
      this.server.tick(1);
      assertEquals(ENABLED, last(steve.messages));
      // Radius 2 means the 5 by 5 square around chunk 6, -3; exactly the slime chunks among those
      // 25 must carry a display.
      assertEquals(this.slimeAround(6, -3, 2), this.covered());
      // Steve must see every display and Alex none, although both stand in the same chunk.
      assertTrue(steve.seen.containsAll(this.displays()));
      assertTrue(Collections.disjoint(alex.seen, this.displays()));
      // While the overlay is on, the saved state must list Steve's UUID, and after toggling off it
      // must be empty; awaitState polls rather than reading once.
      this.awaitState(List.of(steve.getUniqueId().toString()));

      this.server.dispatch(steve, "/slimevisual");
      this.server.tick(1);
      assertEquals("3D slime-chunk overlay disabled.", last(steve.messages));
      // Toggling off removes every display from the world rather than only hiding them from Steve.
      assertEquals(List.of(), this.displays());
      this.awaitState(List.of());
   }

   @Test
   void itemRightClickTogglesTheOverlayAndSneakingOpensTheMap() {
      Player steve = this.join("Steve", 100.5D, -39.5D, 0.0F);
      steve.setItemInHand(new ItemStack(Material.SLIME_BALL));
      // Left clicks and off-hand clicks leave the event uncancelled and send nothing, so only a
      // main-hand right click counts.
      assertFalse(this.server.click(steve, Action.LEFT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
      assertFalse(this.server.click(steve, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND).isCancelled());
      assertEquals(List.of(), steve.messages);

      // A main-hand right click with the slime ball is cancelled and switches the overlay on, as
      // /slimevisual does.
      assertTrue(this.server.click(steve, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
      assertEquals(ENABLED, last(steve.messages));
      // Sneaking turns the same click from a toggle into opening the map dialog.
      steve.setSneaking(true);
      assertTrue(this.server.click(steve, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
      assertNotNull(steve.dialog);

      // Clearing the dialog first lets the assertNull below prove that no new dialog was opened.
      steve.dialog = null;
      steve.setPermission("greenchunk.item.map", false);
      // Without greenchunk.item.map the click is still cancelled, but it gives the permission
      // message instead of the map.
      assertTrue(this.server.click(steve, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
      assertEquals("You do not have permission to do that.", last(steve.messages));
      assertNull(steve.dialog);

      steve.setItemInHand(new ItemStack(Material.STICK));
      // A stick is not the configured item, so the click passes through uncancelled and adds no
      // message.
      int messages = steve.messages.size();
      assertFalse(this.server.click(steve, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
      assertEquals(messages, steve.messages.size());
   }

   @Test
   void overlayFollowsThePlayerAndComesBackAfterRejoinAndRestart() throws Exception {
      Player steve = this.join("Steve", 100.5D, -39.5D, 0.0F);
      this.server.dispatch(steve, "/slimevisual");
      steve.teleport(new Location(this.server.getWorld(), 500.0D, 64.0D, 300.0D, 0.0F, 0.0F));
      // One refresh period, then a tick for the old cells' removal.
      this.server.tick(11);
      // Block 500, 300 lies in chunk 500 >> 4 = 31, 300 >> 4 = 18.
      assertEquals(this.slimeAround(31, 18, 2), this.covered());

      // Quitting clears the displays after a tick, yet rejoining brings them back with no command
      // and no tick, so the enabled setting outlives the quit.
      this.server.quit(steve);
      this.server.tick(1);
      assertEquals(List.of(), this.displays());
      this.join("Steve", 100.5D, -39.5D, 0.0F);
      assertEquals(this.slimeAround(6, -3, 2), this.covered());

      // A new Server on the same temporary folder loads a fresh plug-in instance, which must
      // restore the overlay from that data folder.
      this.server.stop();
      this.server = new Server(this.folder.toFile(), SEED);
      this.server.load();
      this.join("Steve", 100.5D, -39.5D, 0.0F);
      assertEquals(this.slimeAround(6, -3, 2), this.covered());
   }

   @Test
   void reloadRebuildsTheOverlayAndMalformedYamlKeepsTheOldSettings() throws Exception {
      Player steve = this.join("Steve", 100.5D, -39.5D, 0.0F);
      this.server.dispatch(steve, "/slimevisual");
      // Width 5 and radius 1 shrink both views; the console's reload message shows the file was
      // read.
      this.config("dialog:\n  width: 5\nvisualization:\n  radius: 1\n");
      assertEquals("GreenChunk configuration reloaded.", last(this.server.consoleMessages));
      this.server.tick(2);
      // After two ticks only the 3 by 3 square around 6, -3 may be covered, so the radius-2 cells
      // outside it must have been removed.
      assertEquals(this.slimeAround(6, -3, 1), this.covered());

      // An unclosed flow sequence makes parsing fail; the reload reports failure, and the width 5
      // from before stays in force.
      this.config("dialog: [width");
      assertEquals("GreenChunk could not reload.", last(this.server.consoleMessages));
      this.server.dispatch(steve, "/slime");
      assertEquals(5, steve.dialog.type().columns());
   }

   /**
    * Fails the test if a tooltip lacks chunk coordinates, and otherwise returns them as {x, z}.
    */
   private static int[] chunk(ActionButton cell) {
      Matcher matcher = CHUNK.matcher(plain(cell.tooltip()));
      assertTrue(matcher.find());
      return new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))};
   }

   /**
    * Every block display in the world, whichever players may see it.
    */
   private List<BlockDisplay> displays() {
      return this.server.getWorld().getEntities().stream()
         .filter(BlockDisplay.class::isInstance).map(BlockDisplay.class::cast).toList();
   }

   /**
    * The expected overlay: slime chunks in the square of side 2 * radius + 1 around the centre,
    * stored as [x, z] lists so they compare by value with covered().
    */
   private Set<List<Integer>> slimeAround(int centerX, int centerZ, int radius) {
      Set<List<Integer>> chunks = new HashSet<>();
      for (int x = centerX - radius; x <= centerX + radius; x++) {
         for (int z = centerZ - radius; z <= centerZ + radius; z++) {
            if (this.slimeChunks.isSlimeChunk(this.server.getWorld(), x, z)) {
               chunks.add(List.of(x, z));
            }
         }
      }
      return chunks;
   }

   /**
    * The chunks the displays cover, each a whole column from y -64 to 320, one display a chunk.
    */
   private Set<List<Integer>> covered() {
      Set<List<Integer>> chunks = new HashSet<>();
      for (BlockDisplay display : this.displays()) {
         Location at = display.getLocation();
         // A display's minimum corner is its location shifted by the transformation's translation.
         Vector3f min = new Vector3f((float) at.getX(), (float) at.getY(), (float) at.getZ())
            .add(display.getTransformation().translation());
         assertEquals(new Vector3f(16.0F, 384.0F, 16.0F), display.getTransformation().scale());
         assertEquals(-64, Math.round(min.y));
         // A multiple of 16 in x and z means the column starts on a chunk border, and & 15 works
         // for negatives too, for example -48 & 15 = 0.
         assertEquals(0, Math.round(min.x) & 15);
         assertEquals(0, Math.round(min.z) & 15);
         // >> 4 floors, so -48 gives chunk -3; add returns false, and the test fails, when two
         // displays share a chunk.
         assertTrue(chunks.add(List.of(Math.round(min.x) >> 4, Math.round(min.z) >> 4)));
      }
      return chunks;
   }

   private void awaitState(List<String> players) throws InterruptedException {
      File state = new File(this.plugin.getDataFolder(), "visualization-state.yml");
      // Polls at most 100 times, 20 ms apart, about two seconds, before failing; the list must
      // match in order and content.
      for (int tries = 0; !YamlConfiguration.loadConfiguration(state).getStringList("enabled-players").equals(players);
         tries++) {
         assertTrue(tries < 100, "state file never listed " + players);
         Thread.sleep(20L);
      }
   }
}
