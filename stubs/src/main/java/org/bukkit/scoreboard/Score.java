// Stand-in for the Paper server API: one entry's score, shown name and number format.
package org.bukkit.scoreboard;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import net.kyori.adventure.text.Component;

public class Score {

    private int score;
    private Component customName;
    private NumberFormat numberFormat;

    Score() {}

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public Component customName() { return customName; }
    public void customName(Component name) { customName = name; }
    public void numberFormat(NumberFormat format) { numberFormat = format; }
}
