/*
 * Carries a single category string, which the class itself never assigns.
 */
package com.dorvilix.doodledoodle.model;

public class FullSet {

    private String category;

    public String getCategory() {
        return category;
    }

}
