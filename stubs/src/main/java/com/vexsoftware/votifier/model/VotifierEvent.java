// Stand-in for Votifier's VotifierEvent: a vote reported to the server.
package com.vexsoftware.votifier.model;

public class VotifierEvent {
	private final Vote vote;

	public VotifierEvent(Vote vote) {
		this.vote = vote;
	}

	public Vote getVote() {
		return vote;
	}
}
