// Stand-in for Bukkit's Player: an operator holds every permission.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
  public boolean op;

  public Player(String name) {
    super(name);
  }

  public void sendMessage(String message) {
    super.sendMessage("[" + getName() + "] " + message);
  }

  /**
   * Ignores the node, unlike Bukkit.
   */
  public boolean hasPermission(String permission) {
    return op;
  }

  public boolean isOp() {
    return op;
  }
}
