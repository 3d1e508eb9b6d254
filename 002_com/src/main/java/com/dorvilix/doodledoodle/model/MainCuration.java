/*
 * Groups a curated theme section: a category, a bilingual title, a link and a list of Curation
 * items. There is no constructor or setter, so the private fields hold values only if something
 * outside these methods writes them.
 */
package com.dorvilix.doodledoodle.model;

import java.util.List;

public class MainCuration {
    private String num;
    private String theme_category;
    private String title;
    private String title_en;
    private String link;
    private List<Curation> items;


    public String getTheme_category() { return theme_category; }
    public String getTitle() { return title; }
    public String getTitle_en() { return this.title_en; }
    public String getLink() { return link; }
    public List<Curation> getItems() { return items; }



    @Override
    public String toString() {
        // Null fields print as "null", and the items list is rendered through the list's own
        // toString.
        return "MainCurationInfo " +
                "num : " + num + " / " +
                "theme_category : " + theme_category + " / " +
                "title : " + title + " / " +
                "title_en : " + title_en + " / " +
                "link : " + link + " / " +
                "item : " + items;
    }
}
