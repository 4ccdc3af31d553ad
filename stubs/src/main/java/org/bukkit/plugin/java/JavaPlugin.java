// Stand-in for Bukkit's JavaPlugin, its config read by SnakeYAML.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
  public File dataFolder;
  Config config;

  public void onEnable() {}

  public void onDisable() {}

  public Command getCommand(String name) {
    return Bukkit.commands.get(name);
  }

  public File getDataFolder() {
    return dataFolder;
  }

  public void saveDefaultConfig() {
    File file = new File(dataFolder, "config.yml");
    dataFolder.mkdirs();
    if (!file.exists()) try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
      Files.copy(in, file.toPath());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void reloadConfig() {
    config = null;
  }

  public Config getConfig() {
    // Unlike Bukkit, no defaults from the jar's config.yml fill keys missing from the file.
    if (config == null) config = new Config(new File(dataFolder, "config.yml"));
    return config;
  }

  // YAML read by dotted paths.
  public static class Config {
    Object root;

    public Config(InputStream in) {
      root = new Yaml().load(in);
    }

    // Empty when the file is missing.
    public Config(File file) {
      try (InputStream in = new FileInputStream(file)) {
        root = new Yaml().load(in);
      } catch (IOException e) {
      }
    }

    public Object get(String path) {
      Object value = root;
      for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
      return value;
    }

    public String getString(String path) {
      return Objects.toString(get(path), null);
    }

    public List<String> getStringList(String path) {
      // Items stay as parsed; Bukkit converts each item to a string.
      return get(path) instanceof List list ? list : List.of();
    }

    public boolean getBoolean(String path) {
      return Boolean.TRUE.equals(get(path));
    }
  }
}
