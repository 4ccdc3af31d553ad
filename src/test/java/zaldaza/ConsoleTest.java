/*
 * Drives the ZaldaZa plugin end to end through the stub server: tests type console or player
 * lines, then check the captured standard output and the files under plugins. The server, output
 * buffer and players are shared, so Steve stays an operator throughout. Start runs first and stop
 * runs last, since stop disables the plugin; guard and consoleSender skip reload and keep whatever
 * config the previous test left.
 */
package zaldaza;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.Comparator;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConsoleTest {
  static final Path defaults = Path.of("../classes/config.yml"), config = Path.of("plugins/ZaldaZa/config.yml"), log = Path.of("plugins/ZaldaZa/log.yml");
  static final ByteArrayOutputStream out = new ByteArrayOutputStream();

  @BeforeAll
  static void enable() throws Exception {
    // Deletes the plugins tree deepest path first, so each run starts without a config and start
    // can check that the defaults were copied.
    Files.walk(Files.createDirectories(Path.of("plugins"))).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    System.setOut(new PrintStream(out, true, "UTF-8"));
    Bukkit.load("../classes");
    // The stub marks a player opped by the console as an operator, and its hasPermission returns
    // that flag, so Steve passes permission checks while Alex fails them.
    type("op Steve");
  }

  static String type(String... lines) throws Exception {
    out.reset();
    for (String line : lines) Bukkit.type(line);
    // Section signs become ampersands, so expected text reads like config codes: a sent §aDone
    // shows as &aDone.
    return out.toString("UTF-8").replace('\u00a7', '&');
  }

  // The default config.yml, each pair's first text replaced by its second.
  static String reload(String... edits) throws Exception {
    String yml = Files.readString(defaults);
    // Each pair edits every occurrence of its first text, and an odd count throws
    // ArrayIndexOutOfBoundsException. Replacing a key line with an empty string drops that key.
    for (int i = 0; i < edits.length; i += 2) yml = yml.replace(edits[i], edits[i + 1]);
    Files.writeString(config, yml);
    return type("Steve: /console reload");
  }

  @Test
  @Order(0)
  void start() throws Exception {
    assertEquals(Files.readString(defaults), Files.readString(config));
    assertTrue(Files.exists(log));
    // Bukkit.load maps all three labels to one Command; the last is the plugin-prefixed form.
    assertEquals(9, type("Steve: /console", "Steve: /zaldaza", "Steve: /zaldaza:console").lines().count());
  }

  @Test
  void helpAndReload() throws Exception {
    assertEquals("[Steve] &aReloaded.\n", reload("watch commands", "spy"));
    assertTrue(type("Steve: /console").endsWith("spy &7- spy\n[Steve] &e/console reload &7- reload config\n"));
  }

  @Test
  void runAsConsoleAndLog() throws Exception {
    reload("global: false", "global: true");
    assertEquals("CONSOLE ran: say /hi \n[Steve] &aDone: &fsay /hi \n", type("Steve: /console say /hi"));
    // (?s) lets .* span earlier log lines. The last two entries must be the chat line and the
    // bracketed year/month/day line for the console run.
    assertTrue(Files.readString(log).matches("(?s).*] Steve: \\[CHAT] /console say /hi\n\\[20\\d\\d/\\d\\d/\\d\\d] Steve: say /hi \n"));
  }

  @Test
  void blackAndWhiteList() throws Exception {
    reload();
    assertEquals("[Steve] &cBlacklisted: &fstop \n", type("Steve: /console stop"));
    reload("black-list: true", "", "white-list: false\nwhitelist: []", "white-list: true\nwhitelist: [say]");
    assertTrue(type("Steve: /console say hi").contains("CONSOLE ran: say hi"));
    assertEquals("[Steve] &cNot whitelisted: &fmsg Alex say hi \n", type("Steve: /console msg Alex say hi"));
  }

  @Test
  void access() throws Exception {
    reload();
    assertEquals("[Alex] &cNo permission.\n", type("Alex: /console"));
    reload("permission: true", "", "Allow-Players: false", "Allow-Players: true", "Players: []", "Players: [Steve]");
    assertEquals("[Alex] &cNot on the list.\n", type("Alex: /console"));
    reload("permission: true", "", "OpPlayers: false", "OpPlayers: true");
    assertEquals("[Alex] &cOnly for operators.\n", type("Alex: /console"));
  }

  @Test
  void spy() throws Exception {
    reload("admins: []", "admins: [Admin]");
    Files.writeString(Files.createDirectories(Path.of("plugins/PermissionsEx")).resolve("permissions.yml"), "users: {Alex: {prefix: '&c[VIP] '}}");
    assertEquals("[Steve] &aSpy on.\n", type("Steve: /console spy"));
    assertEquals("[Steve] &7&c[VIP] Alex&7: &f/list\nAlex ran: list\n", type("Alex: /list"));
    // Neither the /login line nor a command by Admin, now listed in admins, may reach the spy.
    assertFalse(type("Alex: /login secret", "Admin: /list").contains("[Steve]"));
    assertTrue(type("Steve: /console spy", "Alex: /list").endsWith("[Steve] &cSpy off.\nAlex ran: list\n"));
  }

  @Test
  void guard() throws Exception {
    // Exactly one line and no echo of a run means the plugin cancelled the event before dispatch.
    assertTrue(type("Alex: /sudo Alex console").matches("\\[Alex] &9\\* &dZaldaZa &9\\* &7[^\n]+\n"));
  }

  @Test
  void consoleSender() throws Exception {
    assertEquals("&cOnly for players.\n", type("console spy"));
  }

  @Test
  @Order(Integer.MAX_VALUE)
  void stop() throws Exception {
    reload("delete: false", "delete: true");
    type("stop");
    assertFalse(Files.exists(log));
  }
}
