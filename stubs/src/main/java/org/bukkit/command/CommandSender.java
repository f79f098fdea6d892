// Stand-in for Bukkit's CommandSender: the console or a player; what it is sent goes to standard
// output as "[name] text".
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;

public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}

	/** Operators and the console hold every permission, others those that default to true. */
	public boolean hasPermission(String permission) {
		Server server = Bukkit.getServer();
		return server.ops.contains(name) || Boolean.TRUE.equals(server.permissions.get(permission));
	}
}
