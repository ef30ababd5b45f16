/*
 * Holds the user's member level: its name and icon, badge count, current score, and the two bounds
 * minScore and nextLevelScore. No setters are given, so every field is read-only through this
 * class.
 */
package com.melrerex.gzmetro.model.bean;

/**
 * Member level of the user: level name and icon, badges and score.
 */
public class MemberModel {
    private String levelName;
    private String levelIcon;
    private int badgeNumber;
    private int score;
    private int minScore;
    private int nextLevelScore;

    public String getLevelName() {
        return levelName;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public int getScore() {
        return score;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getNextLevelScore() {
        return nextLevelScore;
    }
}
