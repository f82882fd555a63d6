/*
 * Checks how ConfigService turns config.yml into a PluginConfig: each test writes YAML into the
 * plug-in's data folder, builds a new service, reloads it and inspects current().
 */
package th.in.midnight_network.greenchunk.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import th.in.midnight_network.greenchunk.ServerTest;

class ConfigServiceTest extends ServerTest {
   private PluginConfig read(String yaml) throws Exception {
      Files.writeString(this.configFile(), yaml);
      ConfigService service = new ConfigService(this.plugin);
      service.reload();
      return service.current();
   }

   @Test
   void sizesAreClampedAndInvalidValuesFallBack() throws Exception {
      // Each value is out of range or of the wrong kind. Water is no item and stick no block, so
      // both fall back to the defaults. Width 0 rises to 1, height 20 drops to 10 and a blank
      // symbol becomes ■. Radius 9 drops to 4, refresh 1 rises to 5 and view range 500 drops to
      // 128.
      PluginConfig config = this.read("""
         item: {material: water}
         dialog: {width: 0, height: 20, cell-symbol: '  '}
         visualization: {radius: 9, refresh-ticks: 1, view-range: 500, block-material: stick}
         """);
      assertEquals(Material.SLIME_BALL, config.item().material());
      assertEquals(Material.LIME_STAINED_GLASS, config.visualization().blockMaterial());
      assertEquals(1, config.dialog().width());
      assertEquals(10, config.dialog().height());
      assertEquals("■", config.dialog().cellSymbol());
      assertEquals(4, config.visualization().radius());
      assertEquals(5L, config.visualization().refreshTicks());
      assertEquals(128.0F, config.visualization().viewRange());
   }

   @Test
   void materialsOfTheRightKindAreTakenInAnyCase() throws Exception {
      PluginConfig config = this.read("item: {material: stick}\nvisualization: {block-material: Glass}\n");
      assertEquals(Material.STICK, config.item().material());
      assertEquals(Material.GLASS, config.visualization().blockMaterial());
   }
}
