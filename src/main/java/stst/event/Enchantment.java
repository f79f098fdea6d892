/*
 * On each EnchantItemEvent, adds Event.enchant to the enchanter's balance through changeToken and
 * sends the Messages.enchant format filled with the amount, behind the shared prefix and colour
 * translation; with 10, a balance of 30 becomes 40.
 */
package stst.event;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;

import stst.main.SimpleTokens;

/**
 * Listener for enchanting: pays the enchanter Event.enchant.
 */
public class Enchantment implements Listener {

	SimpleTokens plugin;

	public Enchantment(SimpleTokens instance) {
		this.plugin = instance;
	}

	@EventHandler
	public void onEnchant(EnchantItemEvent e) {
		Player p = e.getEnchanter();
		int enchant = plugin.getConfig().getInt("Event.enchant");
		plugin.changeToken(p, enchant);
		p.sendMessage(plugin.tcc(SimpleTokens.prefix
				+ String.format(plugin.getConfig().getString("Messages.enchant"),
						enchant)));
	}

}
