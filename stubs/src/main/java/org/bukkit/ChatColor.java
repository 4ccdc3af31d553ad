// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public class ChatColor {
  public static String translateAlternateColorCodes(char code, String text) {
    // Unlike Bukkit, the code letter keeps its case.
    return text.replaceAll(code + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
  }
}
