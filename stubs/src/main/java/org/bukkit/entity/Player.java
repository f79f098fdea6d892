// Stand-in for Bukkit's Player: an online player of an offline-mode server, with its hand, its
// inventory, the inventory it has open and its killer.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {
	public ItemStack hand = new ItemStack(Material.AIR);
	public Inventory open;
	public Player killer;
	private final Inventory inventory = new Inventory(36, "inventory");

	public Player(String name) {
		super(name);
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(getName()) == this;
	}

	public ItemStack getItemInHand() {
		return hand;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Player getKiller() {
		return killer;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		sendMessage("opens " + inventory);
	}
}
