// Stand-in for Bukkit's Inventory: numbered slots under a title.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Puts each item into the first empty slot. */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) {
			items[Arrays.asList(items).indexOf(null)] = item;
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(title);
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				s.append("\n  ").append(i).append(": ").append(items[i]);
			}
		}
		return s.toString();
	}
}
