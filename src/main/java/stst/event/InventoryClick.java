/*
 * Compares the clicked inventory with the plugin's shop inventory and ignores every other click.
 * Any shop click is cancelled, even on an empty or unpriced slot, so nothing can be taken out. The
 * raw slot number picks the config entry: slot 0 reads Shop.0.tokens, Shop.0.material,
 * Shop.0.amount and Shop.0.name.
 */
package stst.event;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import stst.main.SimpleTokens;

/**
 * Listener for clicks in the shop: keeps its items in place and sells the clicked Shop.<slot> item
 * for Shop.<slot>.tokens.
 */
public class InventoryClick implements Listener {

	SimpleTokens plugin;

	public InventoryClick(SimpleTokens instance) {
		this.plugin = instance;
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (!e.getInventory().equals(plugin.inv)) {
			return;
		}
		e.setCancelled(true);
		String path = "Shop." + e.getRawSlot();
		if (plugin.getConfig().contains(path)) {
			Player p = (Player) e.getWhoClicked();
			int price = plugin.getConfig().getInt(path + ".tokens");
			// A balance equal to the price is enough: at 15 tokens a price of 10 succeeds once,
			// leaving 5, and the next click is refused.
			if (plugin.getToken(p) >= price) {
				p.getInventory().addItem(new ItemStack(Material.getMaterial(
						plugin.getConfig().getString(path + ".material")),
						plugin.getConfig().getInt(path + ".amount")));
				plugin.changeToken(p, -price);
				p.sendMessage(plugin.tcc(SimpleTokens.prefix
						+ String.format(plugin.getConfig().getString("Messages.buy"),
								plugin.tcc(plugin.getConfig().getString(path + ".name")),
								price)));
			} else {
				p.sendMessage(plugin.tcc(SimpleTokens.prefix
						+ plugin.getConfig().getString("Messages.not_enough_tokens")));
			}
		}
	}

}
