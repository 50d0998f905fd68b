/*
 * One line-up row: type selects the row kind and which fields it fills.
 */
package com.jallevel.scores;

public class LineUp {

    int type;
    String playerNameHome;
    String playerNameAway;
    String formHome;
    String formAway;
    String homePlayerNum;
    String awayPlayerNum;
    boolean homeCap;
    boolean awayCap;

}
