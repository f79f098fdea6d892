// Stand-in for Bukkit's EnchantItemEvent: a player enchants the item in hand.
package org.bukkit.event.enchantment;

import org.bukkit.entity.Player;

public class EnchantItemEvent {
	private final Player enchanter;

	public EnchantItemEvent(Player enchanter) {
		this.enchanter = enchanter;
	}

	public Player getEnchanter() {
		return enchanter;
	}
}
