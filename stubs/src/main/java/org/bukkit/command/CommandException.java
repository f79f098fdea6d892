// Stand-in for Bukkit's CommandException: an error while running a command.
package org.bukkit.command;

public class CommandException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
