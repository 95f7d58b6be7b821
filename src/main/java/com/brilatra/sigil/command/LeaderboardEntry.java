/*
 * Holds a player's display name and summed kill count for ranking on the leaderboard.
 */
package com.brilatra.sigil.command;

record LeaderboardEntry(String name, int totalKills) {
}
