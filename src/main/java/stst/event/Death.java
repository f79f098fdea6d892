/*
 * Handles each PlayerDeathEvent by adding Event.death to the dead player's balance through
 * changeToken and sending the Messages.death format filled with that amount; if getKiller names a
 * player, that player gets Event.kill the same way, with the victim's name as the second format
 * argument.
 */
package stst.event;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import stst.main.SimpleTokens;

/**
 * Listener for deaths: pays the dead player Event.death and a killing player Event.kill.
 */
public class Death implements Listener {

	SimpleTokens plugin;

	public Death(SimpleTokens instance) {
		this.plugin = instance;
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		int death = plugin.getConfig().getInt("Event.death");
		// changeToken adds the amount, so a negative setting takes tokens: with -10, a balance of
		// 30 becomes 20.
		plugin.changeToken(p, death);
		p.sendMessage(plugin.tcc(SimpleTokens.prefix
				+ String.format(plugin.getConfig().getString("Messages.death"),
						death)));
		Player killer = p.getKiller();
		if (killer != null) {
			int kill = plugin.getConfig().getInt("Event.kill");
			plugin.changeToken(killer, kill);
			killer.sendMessage(plugin.tcc(SimpleTokens.prefix
					+ String.format(plugin.getConfig().getString("Messages.kill"),
							kill, p.getName())));
		}
	}

}
