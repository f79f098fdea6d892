/*
 * Handles a Votifier vote. If the voter is online, it thanks them and adds Event.vote tokens
 * through SimpleTokens.changeToken. Every vote, online or not, raises VoteParty.currentVotes in
 * the config. When that count reaches a multiple of VoteParty.votes, it runs the
 * VoteParty.commands from the console, either all of them in list order or a random sorted pick,
 * and then broadcasts the party message.
 */
package stst.event;

import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import stst.main.SimpleTokens;

public class Vote implements Listener {

	/**
	 * Gives access to the config, colour translation and token changes; the constructor sets it
	 * once.
	 */
	SimpleTokens plugin;

	public Vote(SimpleTokens instance) {
		this.plugin = instance;
	}

	@EventHandler
	public void onVote(VotifierEvent e) {
		Player p = Bukkit.getPlayer(e.getVote().getUsername());
		if (p != null) {
			p.sendMessage(plugin.tcc(SimpleTokens.prefix
					+ plugin.getConfig().getString("Messages.vote")));
			plugin.changeToken(p, plugin.getConfig().getInt("Event.vote"));
		}
		int currentVotes = plugin.getConfig().getInt("VoteParty.currentVotes");
		plugin.getConfig().set("VoteParty.currentVotes", currentVotes + 1);

		// Tests the count with this vote, so with VoteParty.votes at 20 the party runs on the
		// 20th, 40th and so on.
		if ((currentVotes + 1) % plugin.getConfig().getInt("VoteParty.votes") == 0) {

			// Holds one slot per configured command; in random mode each slot holds an index into
			// the command list.
			int[] rand = new int[plugin.getConfig().getList("VoteParty.commands")
			      .size()];
			if (plugin.getConfig().getBoolean("VoteParty.userandom")) {
				for (int i = 0; i < rand.length; i++) {
					// random(0, length) yields 0 to length-1, so each pick is a valid index; with
					// 2 commands, each pick is 0 or 1.
					rand[i] = random(0,  rand.length);
				}
				
				// Sorting puts equal picks side by side for the repeat check: picks [1,0] become
				// [0,1] and both run, while [1,1] runs command 1 once and then stops.
				Arrays.sort(rand);
				boolean used = false;
				// Runs the randomly picked commands in order until the first repeated pick
				for (int i = 0; i < rand.length; i++) {
					
					if (!used) {
						 plugin.getServer()
						   	.dispatchCommand(
							Bukkit.getConsoleSender(),
							plugin.getConfig().getList("VoteParty.commands").get(rand[i]).toString());

						if (i + 1 < rand.length && rand[i] == rand[i+1]) {
							used = true;
						}
					}
					

				}
				
			} else {
				// Runs every command exactly once, in list order.
				for (int i = 0; i < plugin.getConfig()
					.getList("VoteParty.commands").size(); i++) {
					plugin.getServer()
					.dispatchCommand(
							Bukkit.getConsoleSender(),
							plugin.getConfig().getList("VoteParty.commands").get(i).toString());
				}
			}
			Bukkit.broadcastMessage(plugin.tcc(SimpleTokens.prefix
					+ plugin.getConfig().getString("Messages.broadcast_voteparty")));
		}

	}
	
	/**
	 * Math.random() is in [0,1) and the cast truncates, so the result runs from min inclusive to
	 * max exclusive.
	 */
	private static int random(int min, int max){
		return (int)(Math.random() * (max - min) + min);
	}

}
