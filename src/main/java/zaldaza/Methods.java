/*
 * Static helpers that read the plugin configuration through Main.m. They cover coloured messaging,
 * access and list checks for Cmd, the console filter used by the listener, the log writer, and
 * config and log file setup. check_protect and check_List send their own reply when they reject,
 * so callers simply stop on true. Access mode is the first enabled flag of permission,
 * Allow-Players and OpPlayers. The black-list flag takes priority over white-list.
 */
package zaldaza;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Methods {
  /**
   * Appends one line built from the Log.save template, with %date% as yyyy/MM/dd, %command% and
   * %name% replaced and colour codes translated. IO errors are logged and not rethrown.
   */
  public static void writeLog(Player p, String st) {
    FileWriter fw = null;
    try {
      fw = new FileWriter(Main.log, true);
      BufferedWriter bw = new BufferedWriter(fw);
      DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd");
      String date = dtf.format(LocalDate.now());
      bw.write(ChatColor.translateAlternateColorCodes('&', Main.m.getConfig().getString("Log.save").replace("%date%", date).replace("%command%", st).replace("%name%", p.getName())));
      bw.newLine();
      fw.flush();
      // Closing bw pushes its buffer into fw; the finally block still closes fw when writing
      // throws before this line.
      bw.close();
    }
    catch (IOException ex) {
      Bukkit.getLogger().info("[ZaldaZa] §cERROR §f - " + ex.toString());
    } finally {
      try {
        if (fw != null) {
          fw.close();
        }
      } catch (IOException ex2) {
        Bukkit.getLogger().info("[ZaldaZa] §cERROR §f - " + ex2.toString());
      }
    }
  }

  public static void send(CommandSender p, String msg) {
    p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
  }

  public static boolean check_List(Player p, String command) {
    if (Main.m.getConfig().getBoolean("black-list")) {
      for (String entry : Main.m.getConfig().getStringList("blacklist")) {
        // Case-insensitive substring match anywhere in the command, so entry "op" matches "op bob
        // " and "deop bob " alike.
        if (command.toLowerCase().contains(entry.toLowerCase())) {
          send(p, Main.m.getConfig().getString("Messages.blacklist-message").replace("%cmd%", command));
          return true;
        }
      }
    } else if (Main.m.getConfig().getBoolean("white-list")) {
      List<String> whitelist = Main.m.getConfig().getStringList("whitelist");
      for (String entry : whitelist) {
        // Relies on Cmd's trailing space: entry "say" matches "say hi " and a bare "say ", but not
        // "sayx ".
        if (command.toLowerCase().startsWith(entry.toLowerCase() + " ")) {
          send(p, Main.m.getConfig().getString("Messages.Complete").replace("%cmd%", command));
          // Dispatches here itself, which is why Cmd returns on true without dispatching again.
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
          return true;
        }
      }
      // An empty whitelist rejects nothing; it falls through to false and Cmd runs the command.
      if (!whitelist.isEmpty()) {
        send(p, Main.m.getConfig().getString("Messages.white-message").replace("%cmd%", command));
        return true;
      }
    }
    return false;
  }

  public static boolean check_protect(Player p) {
    if (Main.m.getConfig().getBoolean("permission")) {
      // The node name itself comes from the "permissions" key, separate from the "permission"
      // flag.
      if (!p.hasPermission(Main.m.getConfig().getString("permissions"))) {
        send(p, Main.m.getConfig().getString("Messages.permission"));
        return true;
      }
    } else if (Main.m.getConfig().getBoolean("Allow-Players")) {
      if (!Main.m.getConfig().getStringList("Players").contains(p.getName())) {
        send(p, Main.m.getConfig().getString("Messages.not_on_the_list"));
        return true;
      }
    } else if (Main.m.getConfig().getBoolean("OpPlayers") && !p.isOp()) {
      send(p, Main.m.getConfig().getString("Messages.no_op"));
      return true;
    }
    return false;
  }

  // Blocks any command mentioning "console" unless it is this plugin's own command.
  public static boolean check_command(String msg) {
    String w = msg.split(" ")[0].toLowerCase();
    // The plugin's own command names are exempt so /console still reaches Cmd.
    if (w.equalsIgnoreCase("/console") || w.equalsIgnoreCase("/zaldaza:console") || w.equalsIgnoreCase("/zaldaza") || w.equalsIgnoreCase("/zaldaza:zaldaza")) {
      return false;
    }
    // Spaces are removed first, so "/sudo bob con sole" still matches.
    return msg.replace(" ", "").toLowerCase().contains("console");
  }

  public static void loadConfig() {
    if (!new File(Main.m.getDataFolder(), "config.yml").exists())
      Main.m.saveDefaultConfig();
    // Recomputed on every call, so Main.log always points at log.yml in the data folder.
    Main.log = new File(Main.m.getDataFolder().getAbsolutePath() + File.separator + "log.yml");
    // Created only when Log.enabled is set; a creation failure is logged, not thrown.
    if ((Main.m.getConfig().getBoolean("Log.enabled")) &&
      (!Main.log.exists())) {
      try {
        Main.log.createNewFile();
      } catch (IOException ex) {
        Bukkit.getLogger().info("[ZaldaZa] §cERROR §f - " + ex.toString());
      }
    }
  }
}
