/*
 * Wraps a single recentDate string, which stays null until it is assigned from outside its getter.
 */
package com.dorvilix.doodledoodle.model;

public class NewMark {
    private String recentDate;

    public NewMark() {
    }

    public String getRecentDate() {
        return recentDate;
    }
}
