// Stand-in for Bukkit's CommandSender: the console.
package org.bukkit.command;

public class CommandSender {
  final String name;

  public CommandSender(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void sendMessage(String message) {
    System.out.println(message);
  }
}
