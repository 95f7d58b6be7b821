// Stand-in for the Paper server API: how a score's number is shown.
package io.papermc.paper.scoreboard.numbers;

public interface NumberFormat {

    /** Shows no number. */
    static NumberFormat blank() {
        return new NumberFormat() {};
    }
}
