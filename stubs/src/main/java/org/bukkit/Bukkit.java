// Stand-in for the Bukkit API and a server: loads a plugin, then reads a typed console.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Bukkit {
  public static final Map<String, Command> commands = new HashMap<>();
  static final Map<String, Player> players = new HashMap<>();
  static final CommandSender console = new CommandSender("CONSOLE");
  static final PluginManager pluginManager = new PluginManager();
  static JavaPlugin plugin;

  public static void main(String[] args) throws Exception {
    load(args[0]);
    Scanner in = new Scanner(System.in);
    while (type(in.hasNextLine() ? in.nextLine() : "stop"));
  }

  // Loads and enables the plugin in a jar or folder.
  public static void load(String jar) throws Exception {
    ClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Bukkit.class.getClassLoader());
    JavaPlugin.Config yml = new JavaPlugin.Config(loader.getResourceAsStream("plugin.yml"));
    String name = yml.getString("name");
    for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) {
      Command c = new Command();
      List<String> names = new ArrayList<>(yml.getStringList("commands." + command + ".aliases"));
      names.add(command.toString());
      for (String n : names) {
        commands.put(n.toLowerCase(), c);
        commands.put((name + ":" + n).toLowerCase(), c);
      }
    }
    plugin = (JavaPlugin) loader.loadClass(yml.getString("main")).getConstructor().newInstance();
    plugin.dataFolder = new File("plugins", name);
    plugin.onEnable();
  }

  // A line typed at the console: false after "stop".
  public static boolean type(String line) throws Exception {
    int i = line.indexOf(": /");
    if (line.equals("stop")) plugin.onDisable();
    else if (i < 0) dispatchCommand(console, line);
    else {
      PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(players.computeIfAbsent(line.substring(0, i), Player::new), line.substring(i + 2));
      for (Listener l : pluginManager.listeners)
        for (Method m : l.getClass().getMethods())
          if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0] == e.getClass()) m.invoke(l, e);
      if (!e.isCancelled()) dispatchCommand(e.getPlayer(), line.substring(i + 3));
    }
    return !line.equals("stop");
  }

  public static boolean dispatchCommand(CommandSender sender, String line) {
    String[] words = line.split(" ");
    Command c = commands.get(words[0].toLowerCase());
    // The executor's result is returned as is; Bukkit would also send the usage text when it is
    // false.
    if (c != null) return c.executor.onCommand(sender, c, words[0], Arrays.copyOfRange(words, 1, words.length));
    if (sender == console && words[0].equals("op") && words.length > 1) players.computeIfAbsent(words[1], Player::new).op = true;
    // Unknown commands are echoed and count as run; Bukkit reports them as unknown and returns
    // false.
    System.out.println(sender.getName() + " ran: " + line);
    return true;
  }

  public static Logger getLogger() {
    return Logger.getLogger("Minecraft");
  }

  public static CommandSender getConsoleSender() {
    return console;
  }

  public static PluginManager getPluginManager() {
    return pluginManager;
  }
}
