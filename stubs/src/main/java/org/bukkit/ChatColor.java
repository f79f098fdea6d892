// Stand-in for Bukkit's ChatColor: the colour the plugin names and the colour code translation.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	GRAY;

	@Override
	public String toString() {
		return "\u00a77";
	}

	public static String translateAlternateColorCodes(char alternate, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(alternate)) + "([0-9a-fk-orA-FK-OR])",
				"\u00a7$1");
	}

	public static String stripColor(String text) {
		return text.replaceAll("\u00a7[0-9a-fk-orA-FK-OR]", "");
	}
}
