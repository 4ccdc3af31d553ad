/*
 * Plugin entry point that holds the static state shared with Cmd and Methods: the spy set, the log
 * file and the plugin instance. On enable it loads the configuration and registers the console
 * command and itself as a listener. Before each player command runs, it blocks commands that
 * mention console, optionally logs them, and relays them to every player in the spy set unless the
 * command or player is ignored.
 */
package zaldaza;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Main extends JavaPlugin implements Listener {
    /**
     * Filled and emptied only by Cmd's spy toggle; members receive the relay message in
     * onPlayerCommand.
     */
    public static Set<Player> spy = new HashSet<>();
    public static File log;
    public static Main m;
    public Main() {
        // Set in the constructor so Cmd's static field and Methods can reach the instance before
        // onEnable runs.
        m = this;
    }

    @Override
    public void onEnable() {
        // Must come first because it sets Main.log, which writeLog and onDisable read.
        Methods.loadConfig();
        getCommand("console").setExecutor(new Cmd(this));
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        if (getConfig().getBoolean("Log.delete")) {
            if (log.exists()) {
                log.delete();
            }
            else {
                Methods.loadConfig();
            }
        }
    }
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        if (e.isCancelled()) return;
        // Cancelling does not return, so a blocked command is still logged and relayed to spies
        // below.
        if (Methods.check_command(e.getMessage())) {
            Methods.send(e.getPlayer(), "&9* &dZaldaZa &9* &7Вы не можете использовать эту команду от другого игрока");
            e.setCancelled(true);
        }
        if (getConfig().getBoolean("Log.global")) Methods.writeLog(e.getPlayer(), "[CHAT] " + e.getMessage());
        for (String ignore : getConfig().getStringList("ignore.commands")) {
            // Only the first word is compared, so ignore entry "msg" matches "/msg bob hi" but not
            // "/msgs".
            if (e.getMessage().split(" ")[0].equalsIgnoreCase("/" + ignore)) return;
        }
        if (getConfig().getStringList("ignore.admins").contains(e.getPlayer().getName())) return;
        // Fills @command, @player and the player's PermissionsEx prefix into the configured
        // template for each spy.
        spy.forEach(p -> Methods.send(p, getConfig().getString("Messages.Spy.message").replace("@command", e.getMessage()).replace("@player", e.getPlayer().getName()).replace("@prefix", PermissionsEx.getUser(e.getPlayer().getName()).getPrefix())));
    }
}
