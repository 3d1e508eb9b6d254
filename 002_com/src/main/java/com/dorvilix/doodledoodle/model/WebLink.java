/*
 * Holds a titled link with an English title and a thumbnail, as package-private String fields read
 * through getters; nothing in the class assigns them.
 */
package com.dorvilix.doodledoodle.model;

public class WebLink {
    String title;
    String title_en;
    String thumbnail;
    String link;

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }
}
