/*
 * Main plugin class for a token economy. On enable it registers the event listeners, fills config
 * defaults for MySQL, per-event token amounts, the vote party, messages and one shop entry, saves
 * them, and then reads the prefix and connection settings. With Settings.backend set to "config",
 * balances live under Database.<uuid>.tokens; getToken reads them, and setToken and changeToken
 * write them and save the file. The /tokens command branches on args[0], checks permissions and
 * answers with Messages.* texts. The shop inventory is filled from the Shop.register slots.
 */
package stst.main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

import stst.event.Death;
import stst.event.Enchantment;
import stst.event.InventoryClick;
import stst.event.Join;
import stst.event.Vote;

public class SimpleTokens extends JavaPlugin {

	/**
	 * Static, so one connection is shared; openConnection reuses it while it is open.
	 */
	private static Connection connection;
	/**
	 * These stay null until the end of onEnable assigns them from the mysql.* keys; openConnection
	 * builds its URL from them.
	 */
	private String host, port, database, username, password;
	FileConfiguration config = getConfig();
	/**
	 * Handle to the enabled instance; onEnable sets it as its last step.
	 */
	public static SimpleTokens plug;
	/**
	 * The starting value is replaced by the translated Messages.prefix in onEnable and on /tokens
	 * reload.
	 */
	public static String prefix = "§8[§5SimpleTokens§8]";
	/**
	 * One 45-slot inventory (five rows of nine), built when the plugin object is constructed and
	 * shown to every player who opens the shop.
	 */
	public Inventory inv = Bukkit.createInventory(null, 45, tcc("&6Shop"));

	/**
	 * The addDefault calls only reach the file once copyDefaults(true) and saveConfig run near the
	 * end, so the reads of prefix and mysql values must come after them.
	 */
	public void onEnable() {
		getConfig();

		getConfig().addDefault("mysql.host", "127.0.0.1");
		getConfig().addDefault("mysql.port", "3306");
		getConfig().addDefault("mysql.database", "tokens");
		getConfig().addDefault("mysql.username", "root");
		getConfig().addDefault("mysql.password", "123");
		// These four listeners are registered unconditionally; Vote is registered separately
		// inside the try below.
		getServer().getPluginManager().registerEvents(new Death(this), this);
		getServer().getPluginManager().registerEvents(new Enchantment(this),
				this);
		getServer().getPluginManager().registerEvents(new Join(this), this);
		getServer().getPluginManager().registerEvents(
				new InventoryClick(this), this);

		getConfig().addDefault("Settings.backend", "config");
		getConfig().addDefault("Settings.begin_tokens", 10);
		getConfig().addDefault("Settings.fix_tokens", 100);
		getConfig().addDefault("Settings.fix_enabled", true);

		getConfig().addDefault("Event.death", -10);
		getConfig().addDefault("Event.kill", 10);
		getConfig().addDefault("Event.enchant", 10);
		getConfig().addDefault("Event.vote", 10);
		getConfig().addDefault("Event.dailyreward", 20);

		List<String> votecmd = new ArrayList<String>();
		votecmd.add("minecraft:give @a minecraft:diamond 6");
		votecmd.add("minecraft:give @a minecraft:gold_ingot 12");

		// With userandom false, a party runs both of these default commands.
		getConfig().addDefault("VoteParty.commands", votecmd);
		getConfig().addDefault("VoteParty.votes", 20);
		getConfig().addDefault("VoteParty.currentVotes", 0);
		getConfig().addDefault("VoteParty.userandom", false);
		// Any Exception while registering the Vote listener is logged as Votifier missing, and
		// enabling continues.
		try {
			getServer().getPluginManager()
					.registerEvents(new Vote(this), this);
			getLogger().log(Level.INFO, "Votifier hook successfull");
		} catch (Exception e) {
			getLogger().log(Level.INFO, "Votifier not found!");
		}
		List<String> help = new ArrayList<String>();
		help.add("&8&m+------------------------------+");
		help.add("&5SimpleTokens Help:");
		help.add("&7/tokens get <player>");
		help.add("&7/tokens send <player> <value>");
		help.add("&7/tokens add <player> <value>");
		help.add("&7/tokens deposit <player> <value>");
		help.add("&7/tokens set <player> <value>");
		help.add("&7/tokens reload");
		help.add("&8&m+------------------------------+");

		getConfig().addDefault("Messages.prefix", "&8[&5SimpleTokens&8] ");
		getConfig().addDefault("Messages.help", help);
		getConfig().addDefault("Messages.get_own", "&7You have %s tokens");
		getConfig().addDefault("Messages.get_others",
				"&7The player %s has %stokens");
		getConfig().addDefault("Messages.add",
				"&7Successfully added %s tokens to %s");
		getConfig().addDefault("Messages.deposit",
				"&7Successfully removed %s tokens from %s");
		getConfig().addDefault("Messages.set", "&7%s's tokens were set to %s");
		getConfig().addDefault("Messages.send_sender",
				"&7Successfully sent %s tokens to %s");
		getConfig().addDefault("Messages.send_getter",
				"&7You got %s tokens from %s");
		getConfig().addDefault("Messages.incorrect_input",
				"&cIncorrect input!");
		getConfig().addDefault("Messages.player_not_online",
				"&cThis player isn't online!");
		getConfig().addDefault("Messages.not_enough_tokens",
				"&cYou don't have enough tokens!");
		getConfig().addDefault("Messages.reload",
				"&7Successfully reloaded the config");
		getConfig().addDefault("Messages.no_perm",
				"&c You are not allowed to do that");
		getConfig().addDefault("Messages.death", "&7You got %s tokens");
		getConfig().addDefault("Messages.kill",
				"&7You got %s tokens by killing %s");
		getConfig().addDefault("Messages.enchant",
				"&7You got %s by enchanting an item");
		getConfig().addDefault("Messages.dailyreward",
				"&7You got your daily reward!");
		getConfig().addDefault("Messages.vote", "&7Thanks for your vote!");
		getConfig().addDefault("Messages.broadcast_voteparty",
				"&aVoteParty has been launched");
		getConfig().addDefault("Messages.buy",
				"&7You have bought %s for %s tokens");
		getConfig().addDefault("Messages.fix",
				"&7You have successfully fixed your item for %s tokens");

		// The list holds slot 0 and shops.indexOf(0) is 0, so the keys become Shop.0.material and
		// so on; createDisplay reads the same slot-numbered keys.
		List<Integer> shops = new ArrayList<Integer>();
		shops.add(0);
		getConfig().addDefault("Shop.register", shops);
		getConfig().addDefault(
				"Shop." + shops.indexOf(0) + ".material", "DIAMOND");
		getConfig().addDefault(
				"Shop." + shops.indexOf(0) + ".amount", 3);
		getConfig().addDefault(
				"Shop." + shops.indexOf(0)
						+ ".name", "&aDiamond");
		getConfig().addDefault(
				"Shop." + shops.indexOf(0) + ".tokens", 10);
		List<String> lore = new ArrayList<String>();
		lore.add("&720$");
		getConfig().addDefault(
				"Shop." + shops.indexOf(0) + ".lore", lore);
		getServer().getPluginCommand("tokens");

		// Copies every default that is missing from the file into the config so that saveConfig
		// writes it; values already set are kept.
		getConfig().options().copyDefaults(true);
		saveConfig();
		getConfig();
		// Overrides the static initial prefix with the configured one, with & codes translated.
		prefix = tcc(getConfig().getString("Messages.prefix"));
		host = getConfig().getString("mysql.host");
		port = getConfig().getString("mysql.port");
		database = getConfig().getString("mysql.database");
		username = getConfig().getString("mysql.username");
		password = getConfig().getString("mysql.password");
		plug = this;
	}

	@Override
	public void onDisable() {
		// Persists in-memory changes such as VoteParty.currentVotes, which Vote updates without
		// saving.
		saveConfig();
	}

	@SuppressWarnings("null")
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		// Only the tokens command is handled; any other name returns false.
		if (command.getName().equalsIgnoreCase("tokens")) {
			if (args.length == 0) {
				// The array is sized to the list so that toArray fills this array.
				String[] help = new String[getConfig().getList(
						"Messages.help").size()];
				help = getConfig().getList("Messages.help").toArray(
						help);
				for (int i = 0; i < help.length; i++) {
					sender.sendMessage(tcc(help[i]));
				}
				return true;
			}
			// A non-numeric amount makes toLong throw NumberFormatException, which the catch below
			// turns into the incorrect_input message.
			try {
				// Branches are tried in order, so a sender lacking permission for shop, fix,
				// itemsend, get or reload falls through to later branches; with one argument that
				// ends at incorrect_input.
				if (args[0].equals("shop")
						&& sender.hasPermission("tokens.openshop")) {
					cmdShop(sender);
					return true;
				} else if (args[0].equals("fix")
						&& sender.hasPermission("tokens.fix")) {
					Player p = Bukkit.getPlayer(sender.getName());
					// Repair needs enough tokens and fix_enabled; with fix disabled or an undamaged
					// item the command ends without a message.
					if (getToken(p) >= getConfig().getInt(
							"Settings.fix_tokens")
							&& getConfig().getBoolean("Settings.fix_enabled")) {
						// Durability 0 means the item is undamaged, so the command returns before
						// any tokens are charged.
						if (p.getItemInHand().getDurability() == 0) {
							return true;
						}
						p.getItemInHand().setDurability((short) 0);
						// For example, a balance of 150 with fix_tokens 100 leaves 50.
						changeToken(p, -getConfig().getInt(
								"Settings.fix_tokens"));
						p.sendMessage(tcc(prefix
								+ String.format(
										getConfig().getString("Messages.fix"),
										getConfig().getInt("Settings.fix_tokens"))));
						return true;
					} else if (getConfig().getBoolean("Settings.fix_enabled")) {
						p.sendMessage(tcc(prefix
								+ getConfig().getString(
										"Messages.not_enough_tokens")));
						return true;
					}
					// Reached only when Settings.fix_enabled is false.
					return true;
				} else if (args[0].equals("itemsend")
						&& sender.hasPermission("tokens.itemsend")) {
					Player p = Bukkit.getPlayer(sender.getName());
					ItemStack item = p.getItemInHand();
					// Sends the item's type, amount, enchantments and durability to every online
					// player.
					Bukkit.broadcastMessage(prefix +

							ChatColor.GRAY + p.getName() + "'s Item: Typ: "
							+ item.getType() + " Amount: " + item.getAmount()
							+ " Enchantments " + item.getEnchantments()
							+ " Durability: " + item.getDurability());

					return true;
				} else if ((args[0].equals("get") && args.length <= 1)
						&& sender.hasPermission("tokens.get") && sender != null) {
					// get with no further argument shows the sender's own balance.
					sender.sendMessage(tcc(prefix
							+ String.format(
									getConfig().getString("Messages.get_own"),
									Long.toString(getToken(Bukkit
											.getPlayer(sender.getName()))))));
					return true;
				} else if ((args[0].equals("reload") && args.length <= 1)
						&& sender.hasPermission("tokens.reload")) {
					try {
						// Re-reads the file and re-translates the prefix, so edited messages take
						// effect without a restart.
						reloadConfig();
						prefix = tcc(getConfig().getString("Messages.prefix"));
						sender.sendMessage(tcc(prefix
								+ getConfig().getString("Messages.reload")));
						return true;
					} catch (Exception ex) {
						sender.sendMessage(tcc(prefix + "&cAn error has occurred"));
					}
					return true;
				} else if (args.length > 2
						|| (args[0].equals("get") && args.length == 2)) {
					// Reached by "get <player>" or by any three or more arguments; "add Steve"
					// with only two falls to incorrect_input. The blocks below each test args[0]
					// independently, so only the matching subcommand acts, and missing permission
					// for it sends no_perm.
					if (Bukkit.getOfflinePlayer(args[1]).isOnline()) {
						if ((args[0].equals("get") && args.length >= 2)
								&& sender.hasPermission("tokens.get.others")) {
							sender.sendMessage(tcc(prefix
									+ String.format(
											getConfig().getString(
													"Messages.get_others"),
											args[1],
											Long.toString(getToken(Bukkit
													.getPlayer(args[1]))))));
						} else if (!sender.hasPermission("tokens.get.others")
								&& args[0].equals("get")) {
							denied(sender);
						}
						if ((args[0].equals("add") && args.length >= 2)
								&& sender.hasPermission("tokens.add")) {
							// Adds args[2] to the target's balance; the target then gets the
							// send_getter message naming the sender.
							changeToken(Bukkit.getPlayer(args[1]),
									toLong(args[2]));
							sender.sendMessage(tcc(prefix
									+ String.format(
											getConfig().getString(
													"Messages.add"),
											toLong(args[2]),
											args[1])));
							Bukkit.getPlayer(args[1])
									.sendMessage(
											tcc(prefix
													+ String.format(
															getConfig()
																	.getString(
																			"Messages.send_getter"),
															args[2],
															sender.getName())));
							saveConfig();
						} else if (!sender.hasPermission("tokens.add")
								&& args[0].equals("add")) {
							denied(sender);
						}
						if ((args[0].equals("deposit") && args.length >= 2)
								&& sender.hasPermission("tokens.deposit")) {
							// Subtracts args[2] by passing its negation to changeToken.
							changeToken(Bukkit.getPlayer(args[1]),
									-toLong(args[2]));
							sender.sendMessage(tcc(prefix
									+ String.format(
											getConfig().getString(
													"Messages.deposit"),
											toLong(args[2]),
											args[1])));
						} else if (!sender.hasPermission("tokens.deposit")
								&& args[0].equals("deposit")) {
							denied(sender);
						}
						if ((args[0].equals("set") && args.length >= 2)
								&& sender.hasPermission("tokens.set")) {
							// Overwrites the balance rather than adding to it.
							setToken(Bukkit.getPlayer(args[1]),
									toLong(args[2]));
							sender.sendMessage(tcc(prefix
									+ String.format(
											getConfig().getString(
													"Messages.set"), args[1],
											args[2])));
						} else if (!sender.hasPermission("tokens.set")
								&& args[0].equals("set")) {
							denied(sender);
						}
						if ((args[0].equals("send") && args.length >= 2)
								&& sender.hasPermission("tokens.send")) {
							// Rejects zero or negative amounts, so send can't pull tokens from the
							// target.
							if (toLong(args[2]) <= 0) {
								sender.sendMessage(tcc(prefix
										+ getConfig().getString(
												"Messages.incorrect_input")));
								return true;
							}
							// A sender holding 30 who sends 50 gets not_enough_tokens, and no
							// balance changes.
							if (getToken(Bukkit.getPlayer(sender.getName())) < toLong(args[2])) {
								sender.sendMessage(tcc(prefix
										+ getConfig().getString(
												"Messages.not_enough_tokens")));
								return true;
							}
							// The sender is debited first and the target credited second; each
							// changeToken call saves the config.
							changeToken(Bukkit.getPlayer(sender.getName()),
									-toLong(args[2]));
							changeToken(Bukkit.getPlayer(args[1]),
									toLong(args[2]));
							sender.sendMessage(tcc(prefix
									+ String.format(
											getConfig().getString(
													"Messages.send_sender"),
											toLong(args[2]),
											args[1])));
							Bukkit.getPlayer(args[1])
									.sendMessage(
											tcc(prefix
													+ String.format(
															getConfig()
																	.getString(
																			"Messages.send_getter"),
															args[2],
															sender.getName())));
							return true;
						} else if (!sender.hasPermission("tokens.send")
								&& args[0].equals("send")) {
							denied(sender);
						}
						// Any other first word with an online target ends here, after whatever
						// messages were sent.
						return true;
					} else {
						sender.sendMessage(tcc(prefix
								+ getConfig().getString(
										"Messages.player_not_online")));
						return true;
					}
				} else {
					sender.sendMessage(tcc(prefix
							+ getConfig().getString("Messages.incorrect_input")));
					// Returning false lets Bukkit show the command's usage text as well.
					return false;
				}
			} catch (CommandException | NumberFormatException e) {
				sender.sendMessage(tcc(SimpleTokens.prefix
						+ getConfig().getString("Messages.incorrect_input")));
				return false;

			}
		}
		// /tokens get <player>
		// /tokens add <player> <value>
		// /tokens deposit <player> <value>
		// /tokens send <player> <value>
		// /tokens set <player> <value>
		// /tokens reload

		return false;
	}

	public void openConnection() throws SQLException, ClassNotFoundException {
		if (connection != null && !connection.isClosed()) {
			return;
		}

		Class.forName("com.mysql.jdbc.Driver");
		connection = DriverManager.getConnection("jdbc:mysql://" + this.host
				+ ":" + this.port + "/" + this.database, this.username,
				this.password);
	}

	/**
	 * Writes only when the backend is "config" but saves the file in every case.
	 */
	public void setToken(Player p, long amount) {

		if (getConfig().getString("Settings.backend").equals("config")) {
			getConfig().set("Database." + p.getUniqueId() + ".tokens", amount);
		}

		saveConfig();
	}

	/**
	 * Adds amount to the current balance from getToken. If anything in the try throws, the balance
	 * is instead set to Settings.begin_tokens plus amount; with the defaults, a 10-token change
	 * then gives 10 + 10 = 20.
	 */
	public void changeToken(Player p, long amount) {

		try {
			if (getConfig().getString("Settings.backend").equals("config")) {
				long tokens = getToken(p);
				tokens += amount;
				getConfig().set("Database." + p.getUniqueId() + ".tokens", tokens);
			}

		} catch (Exception e) {
			setToken(
					p,
					getConfig().getInt("Settings.begin_tokens")
							+ amount);
		}

		saveConfig();
	}

	/**
	 * Returns 0 for any backend other than "config".
	 */
	public long getToken(Player p) {

		long ret = 0;

		if (getConfig().getString("Settings.backend").equals("config")) {
			ret = getConfig().getLong("Database." + p.getUniqueId() + ".tokens");
		}

		return ret;
	}

	private long toLong(String s) {
		// Throws NumberFormatException on text that isn't a whole number; onCommand catches it.
		return Long.parseLong(s);
	}

	private void denied(CommandSender s) {
		s.sendMessage(tcc(prefix
				+ getConfig().getString("Messages.no_perm")));
	}

	public String tcc(String s) {
		// Turns & followed by a colour or format code into Minecraft's section-sign code.
		return ChatColor.translateAlternateColorCodes('&', s);
	}

	/**
	 * Puts an apple into each registered slot, and createDisplay then replaces it. Any exception,
	 * such as a bad material or a slot outside 0 to 44, only sends an error; the shop still opens
	 * with the slots filled so far.
	 */
	public void cmdShop(CommandSender sender) {
		try {
			List<Integer> items = getConfig().getIntegerList(
					"Shop.register");
			for (int i = 0; i < items.size(); i++) {
				inv.setItem(items.get(i), new ItemStack(Material.APPLE));
				// The display from Shop.<slot> replaces the apple in that slot.
				createDisplay(inv, items.get(i));

			}
		} catch (Exception ex) {
			sender.sendMessage("An error had occured, look in your config.yml");
		}
		// Every player opens the same shared inventory object.
		Bukkit.getPlayer(sender.getName()).openInventory(inv);
	}

	public void createDisplay(Inventory inven, int slot) {
		// Material.getMaterial expects the enum name, such as DIAMOND, stored in
		// Shop.<slot>.material.
		ItemStack item = new ItemStack(Material.getMaterial(getConfig()
				.getString("Shop." + slot + ".material")));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(tcc(getConfig().getString(
				"Shop." + slot + ".name")));
		List<String> Lore = getConfig().getStringList(
				"Shop." + slot + ".lore");
		// Translates each lore line's colour codes in place before the lore is set on the meta.
		for (int i = 0; i < Lore.size(); i++) {
			Lore.set(i, tcc(Lore.get(i)));
		}
		meta.setLore(Lore);
		item.setItemMeta(meta);
		try {
			// Slot 0 defaults to 3; if setting the amount throws, the stack falls back to 1.
			item.setAmount(getConfig().getInt("Shop." + slot + ".amount"));
		} catch (Exception e) {
			item.setAmount(1);
		}
		// The config slot number is also the inventory position, so Shop.0 fills the top-left
		// slot.
		inven.setItem(slot, item);
	}
}
