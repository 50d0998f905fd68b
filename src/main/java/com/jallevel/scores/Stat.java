package com.jallevel.scores;

/**
 * Plain holder for one statistic: a label with home and away counts.
 */
public class Stat {

    String stat;
    int homeStat;
    int awayStat;
}
