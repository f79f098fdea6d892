/*
 * Tests the plugin end to end by starting Server.main on the compiled classes with scripted
 * console lines, then checking the printed replies and the saved config.yml. run feeds the lines
 * through System.in, runs any Runnable in the sequence when the reader reaches it, and captures
 * System.out. edit builds such Runnables to rewrite config.yml, and noData deletes the file before
 * each test, so no test starts with a saved file. Several tests call run twice to check what a
 * restart keeps.
 */
package stst.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the plugin in the stand-in server as its console drives it.
 */
public class SimpleTokensTest {

	/**
	 * Relative to the working directory; the plugin saves its config here, and the tests read and
	 * edit it between runs.
	 */
	static final File CONFIG = new File("plugins/SimpleTokens/config.yml");

	@Before
	public void noData() {
		// Without this, balances, vote counts and edits from an earlier test would still be in the
		// file.
		CONFIG.delete();
	}

	/**
	 * Starts a server with the plugin, runs the console lines, and the Runnables between them, in
	 * order, and returns what it printed, without the default prefix.
	 */
	static String run(Object... lines) throws Exception {
		// SequenceInputStream asks for the next element only once the current stream is used up,
		// so a Runnable runs after the lines before it have been read.
		Iterator<Object> next = Arrays.asList(lines).iterator();
		System.setIn(new SequenceInputStream(new Enumeration<InputStream>() {
			public boolean hasMoreElements() {
				return next.hasNext();
			}

			public InputStream nextElement() {
				Object line = next.next();
				if (line instanceof Runnable) {
					((Runnable) line).run();
				}
				// A Runnable adds an empty stream, so reading moves straight on. Each line gets a
				// newline so that readLine splits them.
				return new ByteArrayInputStream((line instanceof Runnable ? "" : line + "\n").getBytes());
			}
		}));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush PrintStream; the finally block puts the real System.out back even if the
		// server throws, so later output is not swallowed.
		System.setOut(new PrintStream(out, true));
		try {
			// "classes" is the path Server.main loads the plugin and its plugin.yml from.
			Server.main(new String[] {"classes"});
		} finally {
			System.setOut(console);
		}
		// Only this exact prefix text is removed, so an edited prefix such as <T> stays visible to
		// the assertions.
		return out.toString().replace("[SimpleTokens] ", "");
	}

	/** Sets config.yml's paths to the values that follow them. */
	static Runnable edit(Object... pathsAndValues) {
		return () -> {
			// Reads config.yml only when the Runnable runs, so it edits what is on disk at that
			// moment; paths not named keep their values.
			FileConfiguration config = new FileConfiguration(CONFIG);
			// Arguments come as path, value pairs; an odd count throws
			// ArrayIndexOutOfBoundsException when run.
			for (int i = 0; i < pathsAndValues.length; i += 2) {
				config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
			}
			config.save();
		};
	}

	static void assertHas(String out, String... expected) {
		for (String e : expected) {
			// The whole output is the failure message, so a failed test shows what was actually
			// printed.
			assertTrue(out, out.contains(e));
		}
	}

	@Test
	public void startWritesDefaultsAndStopSaves() throws Exception {
		run("join Alice", "vote Alice");
		FileConfiguration config = new FileConfiguration(CONFIG);
		assertEquals("&7The player %s has %stokens", config.getString("Messages.get_others"));
		assertEquals("DIAMOND", config.getString("Shop.0.material"));
		assertEquals(1, config.getInt("VoteParty.currentVotes"));
	}

	@Test
	public void help() throws Exception {
		assertHas(run("join Alice", "Alice tokens"), "[Alice] SimpleTokens Help:\n[Alice] /tokens get");
	}

	@Test
	public void getOwn() throws Exception {
		assertHas(run("join Alice", "Alice tokens get"), "[Alice] You have 30 tokens");
	}

	@Test
	public void getOthersNeedsPermission() throws Exception {
		// Only Alice is made op, so Bob's request is refused; that holds only while the checked
		// permission does not default to true in plugin.yml.
		assertHas(run("join Alice", "join Bob", "op Alice", "Alice tokens get Bob", "Bob tokens get Alice"),
				"[Alice] The player Bob has 30tokens", "[Bob]  You are not allowed");
	}

	@Test
	public void add() throws Exception {
		// A new player starts at 30, so 30 + 5 gives Bob 35.
		assertHas(run("join Alice", "join Bob", "op Alice", "Alice tokens add Bob 5", "Bob tokens get"),
				"[Alice] Successfully added 5 tokens to Bob",
				"[Bob] You got 5 tokens from Alice\n[Bob] You have 35");
	}

	@Test
	public void deposit() throws Exception {
		// deposit takes tokens away: 30 − 5 leaves 25.
		assertHas(run("join Bob", "console tokens deposit Bob 5", "Bob tokens get"),
				"[console] Successfully removed 5 tokens from Bob\n[Bob] You have 25");
	}

	@Test
	public void set() throws Exception {
		assertHas(run("join Bob", "console tokens set Bob 42", "Bob tokens get"),
				"[console] Bob's tokens were set to 42\n[Bob] You have 42");
	}

	@Test
	public void send() throws Exception {
		// The 4 tokens move from Alice to Bob: 30 − 4 = 26 and 30 + 4 = 34.
		assertHas(run("join Alice", "join Bob", "Alice tokens send Bob 4", "Alice tokens get", "Bob tokens get"),
				"[Alice] Successfully sent 4 tokens to Bob\n[Bob] You got 4 tokens from Alice",
				"[Alice] You have 26", "[Bob] You have 34");
	}

	@Test
	public void refusals() throws Exception {
		// 0 is rejected as input, 31 exceeds Alice's 30, Carl never joined, set needs a permission
		// Alice lacks, and the unknown give gets Incorrect input plus the usage line.
		assertHas(run("join Alice", "join Bob", "Alice tokens send Bob 0", "Alice tokens send Bob 31",
				"Alice tokens get", "Alice tokens send Carl 1", "Alice tokens set Bob 1", "Alice tokens give Bob"),
				"Incorrect input!\n[Alice] You don't have enough tokens!\n[Alice] You have 30",
				"[Alice] This player isn't online!\n[Alice]  You are not allowed",
				"[Alice] Incorrect input!\n[Alice] /tokens [get|send|");
	}

	@Test
	public void reloadAppliesEditedPrefix() throws Exception {
		// The edit lands after Alice's get but before reload, so only reload's reply carries the
		// new prefix; &a turns into a colour code that sendMessage strips, leaving "<T> ". The
		// second run reads the edited file from the start.
		assertHas(run("join Alice", edit("Messages.prefix", "&a<T> "), "Alice tokens get", "console tokens reload"),
				"[Alice] You have 30", "[console] <T> Successfully reloaded the config");
		assertHas(run("join Alice", "Alice tokens get"), "[Alice] <T> You have 30");
	}

	@Test
	public void shopShowsItemsOrConfigError() throws Exception {
		assertHas(run("join Alice", "Alice tokens shop"), "[Alice] opens Shop\n  0: 3 DIAMOND Diamond [20$]");
		// Run between the two runs, this changes the file the first run saved; the bad material
		// gives the config error, while slot 4 still shows as 1 APPLE.
		edit("Shop.register", Arrays.asList(4), "Shop.4.material", "NOPE").run();
		assertHas(run("join Alice", "Alice tokens shop"),
				"[Alice] An error had occured, look in your config.yml\n[Alice] opens Shop\n  4: 1 APPLE\n");
	}

	@Test
	public void buyInShop() throws Exception {
		String out = run("join Alice", "console tokens set Alice 15", "Alice tokens shop", "click Alice 0",
				"click Alice 0", "inv Alice", "Alice tokens get");
		assertHas(out, "bought Diamond for 10 tokens\n[Alice] You don't have enough tokens!",
				"inventory\n  0: 3 DIAMOND\n[Alice] You have 5 tokens");
		// Every shop click is cancelled, so the console never prints "takes"; the diamonds in the
		// inventory come only from the purchase.
		assertFalse(out, out.contains("takes"));
	}

	@Test
	public void fix() throws Exception {
		// The first fix costs 100 of 150 and leaves durability 0, which itemsend shows; the second
		// fix fails at 50.
		assertHas(run("join Alice", "console tokens set Alice 150", "hold Alice DIAMOND_SWORD 30",
				"Alice tokens fix", "Alice tokens itemsend", "Alice tokens fix", "Alice tokens get"),
				"[Alice] You have successfully fixed your item for 100 tokens", "Durability: 0",
				"[Alice] You don't have enough tokens!\n[Alice] You have 50");
	}

	@Test
	public void itemsend() throws Exception {
		// The enchant line fires the event first and then adds DURABILITY=1 to the held item,
		// which the itemsend broadcast lists.
		assertHas(run("join Alice", "hold Alice DIAMOND_SWORD 7", "enchant Alice", "Alice tokens itemsend"),
				"[broadcast] Alice's Item: Typ: DIAMOND_SWORD Amount: 1 Enchantments {DURABILITY=1} Durability: 7");
	}

	@Test
	public void killPaysBoth() throws Exception {
		// Bob dies with Alice as killer: Bob 30 − 10 = 20, Alice 30 + 10 = 40.
		assertHas(run("join Alice", "join Bob", "die Bob Alice", "Alice tokens get", "Bob tokens get"),
				"[Bob] You got -10 tokens\n[Alice] You got 10 tokens by killing Bob",
				"[Alice] You have 40", "[Bob] You have 20");
	}

	@Test
	public void enchantPays() throws Exception {
		assertHas(run("join Alice", "enchant Alice", "Alice tokens get"),
				"[Alice] You got 10 by enchanting an item\n[Alice] You have 40");
	}

	@Test
	public void dailyRewardOncePerDay() throws Exception {
		// The first join gives the starting 10 plus the daily 20, which is 30; a second join on
		// the same day adds nothing.
		assertHas(run("join Alice", "join Alice", "Alice tokens get"),
				"[Alice] You got your daily reward!", "[Alice] You have 30");
		// Bukkit.getPlayer still works after run returns, because Bukkit.server keeps the last
		// server and its players.
		edit("Database." + Bukkit.getPlayer("Alice").getUniqueId() + ".lastreward",
				LocalDate.now().toEpochDay() - 1).run();
		// With lastreward set to yesterday, the next join pays 20 again: 30 + 20 = 50.
		assertHas(run("join Alice", "Alice tokens get"), "[Alice] You have 50");
	}

	@Test
	public void votePaysCountsAndLaunchesParty() throws Exception {
		edit("VoteParty.votes", 2).run();
		// With a goal of 2, Bob's vote and Alice's vote reach it, even though Bob never joined.
		// The party commands are printed as run, Alice's vote reward takes her to 40, and
		// currentVotes is saved as 2.
		assertHas(run("join Alice", "vote Bob", "vote Alice", "Alice tokens get"),
				"[Alice] Thanks for your vote!\n[server] ran: minecraft:give @a minecraft:diamond 6\n[server] ran: "
				+ "minecraft:give @a minecraft:gold_ingot 12\n[broadcast] VoteParty has been launched\n[Alice] You have 40");
		assertEquals(2, new FileConfiguration(CONFIG).getInt("VoteParty.currentVotes"));
	}

	@Test
	public void randomPicksReachLastCommand() throws Exception {
		edit("VoteParty.votes", 1, "VoteParty.userandom", true).run();
		String[] lines = new String[21];
		Arrays.fill(lines, "vote Alice");
		lines[0] = "join Alice";
		// Slot 0 joins and the other 20 lines are votes; the test passes only if the random picks
		// across those votes hit the gold_ingot command at least once.
		assertHas(run((Object[]) lines), "ran: minecraft:give @a minecraft:gold_ingot 12");
	}

	@Test
	public void otherPluginsReachBalances() throws Exception {
		// Cleared so that the assertions prove a fresh run sets it again.
		SimpleTokens.plug = null;
		run("join Alice");
		SimpleTokens.plug.setToken(Bukkit.getPlayer("Alice"), 7);
		SimpleTokens.plug.changeToken(Bukkit.getPlayer("Alice"), 5);
		// 7 set, then 5 added: 7 + 5 = 12.
		assertEquals(12, SimpleTokens.plug.getToken(Bukkit.getPlayer("Alice")));
	}

	@Test
	public void openConnectionUsesMysqlSettings() throws Exception {
		edit("mysql.host", "127.0.0.1", "mysql.username", "tokens", "mysql.password", "wrong").run();
		run();
		assertThrows(SQLException.class, SimpleTokens.plug::openConnection);
		edit("mysql.password", "tokens").run();
		run();
		SimpleTokens.plug.openConnection();
	}
}
