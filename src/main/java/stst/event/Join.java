package stst.event;

import java.time.LocalDate;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import stst.main.SimpleTokens;

/**
 * Listener for joins: gives a new player Settings.begin_tokens and pays Event.dailyreward on the
 * first join of each calendar day, kept as its epoch day under Database.<player UUID>.lastreward.
 */
public class Join implements Listener {

	SimpleTokens plugin;

	public Join(SimpleTokens instance) {
		this.plugin = instance;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		String path = "Database." + p.getUniqueId();
		if (!plugin.getConfig().contains(path + ".tokens")) {
			plugin.setToken(p, plugin.getConfig().getInt("Settings.begin_tokens"));
		}
		long today = LocalDate.now().toEpochDay();
		if (plugin.getConfig().getLong(path + ".lastreward") != today) {
			plugin.getConfig().set(path + ".lastreward", today);
			int reward = plugin.getConfig().getInt("Event.dailyreward");
			plugin.changeToken(p, reward);
			p.sendMessage(plugin.tcc(SimpleTokens.prefix
					+ String.format(
							plugin.getConfig().getString("Messages.dailyreward"),
							reward)));
		}
	}

}
