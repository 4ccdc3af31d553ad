// Stand-in for the PermissionsEx plugin: user prefixes from plugins/PermissionsEx/permissions.yml.
package ru.tehkode.permissions.bukkit;

import java.io.File;
import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

public class PermissionsEx {
  public static User getUser(String name) {
    return new User(Objects.toString(new JavaPlugin.Config(new File("plugins/PermissionsEx/permissions.yml")).getString("users." + name + ".prefix"), ""));
  }

  public record User(String prefix) {
    public String getPrefix() {
      return prefix;
    }
  }
}
