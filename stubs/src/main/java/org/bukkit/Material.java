// Stand-in for Bukkit's Material: the materials that the plugin and the console lines use.
package org.bukkit;

public enum Material {
	AIR, APPLE, DIAMOND, DIAMOND_SWORD, GOLD_INGOT;

	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) {
				return m;
			}
		}
		return null;
	}
}
