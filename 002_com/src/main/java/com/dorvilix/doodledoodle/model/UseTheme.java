/*
 * Pairs a theme's number, titles and list image with a list of FullSet entries, all exposed only
 * through getters.
 */
package com.dorvilix.doodledoodle.model;

import java.util.List;

public class UseTheme {
    private String num;
    private String title;
    private String title_en;
    private String file_list_image;
    private List<FullSet> fullsetData;

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getFile_list_image() {
        return file_list_image;
    }

    /**
     * Returns the held list itself rather than a copy, so changes a caller makes to it are seen by
     * this object; it may be null.
     */
    public List<FullSet> getFullsetData() {
        return fullsetData;
    }
}
