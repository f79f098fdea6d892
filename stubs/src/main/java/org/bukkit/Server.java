// Stand-in for the Minecraft server, which is not rebuilt: loads the plugin jars named on the
// command line, enables them, runs the console lines of standard input (see the README) and fires
// the events that the game would, then disables them at `stop` or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

public class Server {
	final Map<String, Player> players = new HashMap<>();
	final CommandSender console = new CommandSender("console");
	public final Set<String> ops = new HashSet<>(Arrays.asList("console"));
	/** Each plugin.yml permission with its default: true, or op. */
	public final Map<Object, Object> permissions = new HashMap<>();
	private final Map<Object, Command> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	/** The plugin.yml of the plugin being constructed. */
	public Map<?, ?> loading;

	public static void main(String[] args) throws Exception {
		Server server = Bukkit.server = new Server();
		for (String jar : args) {
			URLClassLoader loader = new URLClassLoader(new URL[] {new File(jar).toURI().toURL()},
					Server.class.getClassLoader());
			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				server.loading = new Yaml().load(in);
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) server.loading.get("main"))
					.getDeclaredConstructor().newInstance();
			server.plugins.add(plugin);
			for (Map.Entry<?, ?> c : ((Map<?, ?>) server.loading.get("commands")).entrySet()) {
				server.commands.put(c.getKey(), new Command((String) c.getKey(),
						(String) ((Map<?, ?>) c.getValue()).get("usage"), plugin));
			}
			for (Map.Entry<?, ?> p : ((Map<?, ?>) server.loading.get("permissions")).entrySet()) {
				server.permissions.put(p.getKey(), ((Map<?, ?>) p.getValue()).get("default"));
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onEnable();
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line.trim());
			} catch (Exception e) {
				System.out.println("[server] " + e);
			}
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}

	private void run(String line) {
		String[] w = line.split(" +");
		Player p = players.get(w.length > 1 ? w[1] : "");
		switch (w[0]) {
		case "join":
			players.put(w[1], p = new Player(w[1]));
			pluginManager.callEvent(new PlayerJoinEvent(p));
			break;
		case "op":
			ops.add(w[1]);
			break;
		case "hold":
			p.hand = new ItemStack(Material.valueOf(w[2]));
			p.hand.setDurability(w.length > 3 ? Short.parseShort(w[3]) : 0);
			break;
		case "enchant":
			pluginManager.callEvent(new EnchantItemEvent(p));
			p.hand.getEnchantments().put("DURABILITY", 1);
			break;
		case "die":
			p.killer = w.length > 2 ? players.get(w[2]) : null;
			pluginManager.callEvent(new PlayerDeathEvent(p));
			break;
		case "vote":
			pluginManager.callEvent(new VotifierEvent(new Vote(w[1])));
			break;
		case "click":
			InventoryClickEvent click = new InventoryClickEvent(p, p.open, Integer.parseInt(w[2]));
			pluginManager.callEvent(click);
			ItemStack item = p.open.getItem(click.getRawSlot());
			if (!click.isCancelled() && item != null) {
				p.open.setItem(click.getRawSlot(), null);
				p.sendMessage("takes " + item);
			}
			break;
		case "inv":
			p.sendMessage("holds " + p.hand + ", " + p.getInventory());
			break;
		default:
			dispatchCommand(w[0].equals("console") ? console : players.get(w[0]),
					line.substring(w[0].length()).trim());
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Bukkit returns a PluginCommand here; this stub returns its own Command, looked up by the
	 * plugin.yml key.
	 */
	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	/** Runs a plugin's command through its onCommand; prints any other command as run. */
	public void dispatchCommand(CommandSender sender, String line) {
		String[] w = line.split(" +");
		Command command = commands.get(w[0]);
		// Unlike Bukkit, whose dispatchCommand runs vanilla commands such as minecraft:give and
		// otherwise tells the sender the command is unknown and returns false, this stub runs
		// nothing and returns nothing.
		if (command == null) {
			System.out.println("[server] ran: " + line);
			return;
		}
		try {
			if (!command.owner.onCommand(sender, command, w[0], Arrays.copyOfRange(w, 1, w.length))) {
				sender.sendMessage(command.usage.replace("<command>", w[0]));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}
}
