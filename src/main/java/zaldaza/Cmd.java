/*
 * Lets a player run commands as the server console. An access check comes first. With no arguments
 * it prints a configured help list, "spy" toggles the player in Main.spy, and "reload" rereads the
 * configuration. Any other input is joined into one command line, filtered by Methods.check_List,
 * run by the console sender and logged through Methods.writeLog.
 */
package zaldaza;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Cmd
implements CommandExecutor
{
/**
 * Copied from Main.m when this class first loads, so the plugin instance must already be
 * constructed; the constructor's plugin argument is not kept.
 */
public static Main m = Main.m;
  public Cmd(Main plugin) {}
  
  public boolean onCommand(CommandSender sender, Command cmd, String label, String args[])
  {
    if (!(sender instanceof Player)) {
      Methods.send(sender, "&cOnly for players.");
      return true;
    }
    Player p = (Player)sender;
    if (Methods.check_protect(p)) return false;
    if (args.length == 0) {
      List<String> list = m.getConfig().getStringList("Messages.Command");
      list.forEach(e -> Methods.send(p, e));
      return true;
    }
    // Both the console.spy permission and the literal word are required; without the permission,
    // "spy" falls through and is run as a console command.
    if ((p.hasPermission("console.spy")) && (args[0].equalsIgnoreCase("spy"))) {
      if (!Main.spy.contains(sender)) {
        Main.spy.add(p);
        Methods.send(p, m.getConfig().getString("Messages.Spy.enable"));
        return true;
      }
      if (Main.spy.contains(sender)) {
        Main.spy.remove(p);
        Methods.send(p, m.getConfig().getString("Messages.Spy.disable"));
      }
      return true;
    }
    if (args[0].equalsIgnoreCase("reload")) {
      m.saveDefaultConfig();
      m.reloadConfig();
      Methods.send(p, m.getConfig().getString("Messages.reload"));
      return true;
    }
    // Each argument gets a trailing space, so arguments "say hi" become "say hi " and "/say"
    // becomes "say " after the slash is stripped.
    StringBuilder st = new StringBuilder();
    for (int i = 0; i < args.length; i++) {
      st.append(args[i]).append(" ");
    }
    String command = st.toString().replaceFirst("^/", "");
    // A true result means check_List has already replied, and in whitelist mode already
    // dispatched, so nothing more runs here.
    if (Methods.check_List(p, command)) return true;
    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    Methods.send(p, m.getConfig().getString("Messages.Complete").replace("%cmd%", command));
    Methods.writeLog(p, command);
    return true;
  }
}
