// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * YAML values read and written on dotted paths such as "dialog.width".
 */
public class FileConfiguration {
   private Map<String, Object> root = new LinkedHashMap<>();

   /**
    * Malformed YAML throws, and the values already held stay.
    */
   @SuppressWarnings("unchecked")
   public void load(File file) throws IOException {
      Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
      this.root = data == null ? new LinkedHashMap<>() : data;
   }

   public void save(File file) throws IOException {
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      Files.writeString(file.toPath(), new Yaml(options).dump(this.root));
   }

   private Object get(String path) {
      Object value = this.root;
      for (String key : path.split("\\.")) {
         value = value instanceof Map<?, ?> section ? section.get(key) : null;
      }
      return value;
   }

   @SuppressWarnings("unchecked")
   public void set(String path, Object value) {
      String[] keys = path.split("\\.");
      Map<String, Object> section = this.root;
      for (int index = 0; index < keys.length - 1; index++) {
         // A non-section value on the way throws ClassCastException here; Bukkit replaces it with
         // a new section.
         section = (Map<String, Object>) section.computeIfAbsent(keys[index], key -> new LinkedHashMap<>());
      }
      // Null is stored as a value here, unlike Bukkit, where setting a path to null removes the
      // key.
      section.put(keys[keys.length - 1], value);
   }

   public String getString(String path, String fallback) {
      Object value = this.get(path);
      return value == null ? fallback : value.toString();
   }

   public int getInt(String path, int fallback) {
      return this.get(path) instanceof Number number ? number.intValue() : fallback;
   }

   public long getLong(String path, long fallback) {
      return this.get(path) instanceof Number number ? number.longValue() : fallback;
   }

   public double getDouble(String path, double fallback) {
      return this.get(path) instanceof Number number ? number.doubleValue() : fallback;
   }

   public boolean getBoolean(String path, boolean fallback) {
      return this.get(path) instanceof Boolean value ? value : fallback;
   }

   public List<String> getStringList(String path) {
      // Every element, null included, becomes a string here; Bukkit skips entries that are not
      // strings or primitive wrappers.
      return this.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
   }
}
