/*
 * Opens a dialog that shows a grid of chunks around the player, each cell colored by whether it is
 * a slime chunk. The grid is turned so the direction the player faces is at the top. open reads
 * the grid size from the current config and finds the player's chunk and a quarter-turn rotation.
 * It then walks the grid row by row, turning each screen offset with rotateX and rotateZ into a
 * chunk offset, and cell builds that chunk's button. Every button, including the exit button, only
 * closes the dialog when clicked.
 */
package th.in.midnight_network.greenchunk.gui;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.type.DialogType;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

import th.in.midnight_network.greenchunk.config.ConfigService;
import th.in.midnight_network.greenchunk.config.PluginConfig;
import th.in.midnight_network.greenchunk.slime.SlimeChunkService;

public final class SlimeMapService {
  private final ConfigService configs;
  private final SlimeChunkService slimeChunks;

  public SlimeMapService(ConfigService configs, SlimeChunkService slimeChunks) {
    this.configs = configs;
    this.slimeChunks = slimeChunks;
  }

  public void open(Player player) {
    PluginConfig config = this.configs.current();
    int width = config.dialog().width();
    int height = config.dialog().height();
    Location location = player.getLocation();
    World world = location.getWorld();
    // Shifting right floors toward negative infinity, so block -1 gives chunk -1, whereas dividing
    // by 16 would give 0.
    int centerX = location.getBlockX() >> 4;
    int centerZ = location.getBlockZ() >> 4;
    // Yaw snapped to the nearest quarter turn, plus a half turn since rotation 0 puts north on top
    // while yaw 0 faces south; floorMod keeps it in 0..3, e.g. yaw -90 rounds to -1 and gives 1.
    int rotation = Math.floorMod(Math.round(location.getYaw() / 90.0F) + 2, 4);
    boolean currentIsSlime = this.slimeChunks.isSlimeChunk(world, centerX, centerZ);
    // The status line reports on the chunk the player stands in and is built from the player's
    // block coordinates.
    Component status = this.configs.slimeResult(currentIsSlime, location.getBlockX(),
        location.getBlockZ());
    List<ActionButton> cells = new ArrayList<>(width * height);

    for (int row = 0; row < height; row++) {
      for (int column = 0; column < width; column++) {
        // Integer halving puts offset 0 in the middle column: width 9 gives offsets -4..4. With an
        // even width of 8 the offsets are -4..3, so the player's cell sits just right of the
        // middle.
        int screenX = column - width / 2;
        int screenZ = row - height / 2;
        int chunkX = centerX + rotateX(screenX, screenZ, rotation);
        int chunkZ = centerZ + rotateZ(screenX, screenZ, rotation);
        // Only the screen offset (0, 0) maps back to the centre chunk, because each rotation is
        // one-to-one.
        boolean current = chunkX == centerX && chunkZ == centerZ;
        boolean slime = this.slimeChunks.isSlimeChunk(world, chunkX, chunkZ);
        cells.add(cell(chunkX, chunkZ, slime, current));
      }
    }

    // Used as the exit action, so this button sits apart from the grid cells.
    ActionButton close = ActionButton.builder(config.dialog().closeButton())
        .tooltip(config.dialog().closeTooltip()).width(100)
        .action(DialogAction.customClick((response, audience) -> audience.closeDialog(),
            ClickCallback.Options.builder().uses(1).build()))
        .build();

    // The dialog does not pause the game. It closes after any action and can also be closed with
    // Escape.
    Dialog dialog = Dialog.create(factory -> factory.empty()
        .base(DialogBase.builder(config.dialog().title()).canCloseWithEscape(true).pause(false)
            .afterAction(DialogBase.DialogAfterAction.CLOSE)
            .body(List.of(DialogBody.plainMessage(status, 320)))
            .build())
        .type(DialogType.multiAction(cells).columns(width).exitAction(close).build()));

    player.showDialog(dialog);
  }

  private ActionButton cell(int chunkX, int chunkZ, boolean slime, boolean current) {
    // The player's own chunk is always aqua, even when it is also a slime chunk. Other chunks are
    // green for slime and red otherwise.
    NamedTextColor color =
        current ? NamedTextColor.AQUA : slime ? NamedTextColor.GREEN : NamedTextColor.RED;
    Component label = Component.text(this.configs.current().dialog().cellSymbol(), color);
    Component type = slime ? this.configs.current().messages().slimeChunk()
        : this.configs.current().messages().normalChunk();
    // Chunk -1 gives blocks -16 to -1 with centre -8, and chunk 2 gives blocks 32 to 47 with
    // centre 40.
    int minX = chunkX << 4;
    int minZ = chunkZ << 4;
    int maxX = minX + 15;
    int maxZ = minZ + 15;
    int centerX = minX + 8;
    int centerZ = minZ + 8;
    Component tooltip =
        Component.text("Chunk X: " + chunkX + "  Z: " + chunkZ, NamedTextColor.YELLOW)
        .append(Component.newline())
        .append(Component.text("Center X: " + centerX + "  Z: " + centerZ, NamedTextColor.WHITE))
        .append(Component.newline())
        .append(Component.text("Blocks X: " + minX + " to " + maxX, NamedTextColor.GRAY))
        .append(Component.newline())
        .append(Component.text("Blocks Z: " + minZ + " to " + maxZ, NamedTextColor.GRAY))
        .append(Component.newline()).append(type);
    if (current) {
      tooltip = tooltip.append(Component.newline())
          .append(this.configs.current().messages().currentChunk());
    }
    return ActionButton.builder(label).tooltip(tooltip).width(30)
        .action(DialogAction.customClick((response, audience) -> audience.closeDialog(),
            ClickCallback.Options.builder().uses(1).build()))
        .build();
  }

  /**
   * Turns a screen offset by the rotation's quarter turns. With rotation 1, the top offset (0, -1)
   * becomes (1, 0), one chunk east, which matches a player facing east.
   */
  private static int rotateX(int x, int z, int rotation) {
    return switch (rotation) {
      case 1 -> -z;
      case 2 -> -x;
      case 3 -> z;
      default -> x;
    };
  }

  /**
   * Each case pairs with the same case in rotateX to form one rotation: 1 gives (-z, x), 2 gives
   * (-x, -z) and 3 gives (z, -x). Because of this, no two cells show the same chunk.
   */
  private static int rotateZ(int x, int z, int rotation) {
    return switch (rotation) {
      case 1 -> x;
      case 2 -> -z;
      case 3 -> -x;
      default -> z;
    };
  }
}
