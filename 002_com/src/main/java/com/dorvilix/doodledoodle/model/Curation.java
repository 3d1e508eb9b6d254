/*
 * Read-only holder for a curation entry's number, titles, image and category, all kept as Strings.
 */
package com.dorvilix.doodledoodle.model;

public class Curation {

    private String num;
    private String title;
    private String title_en;
    private String image;
    private String category;

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Builds a one-line debug string in the order num, title, title_en, category, image. Image
     * therefore comes last, unlike the field order.
     */
    @Override
    public String toString() {
        return "CurationInfo num : " + num + " / title : " + title + " / titie_en : " + title_en + " / category : " + category + " / image : " + image;
    }
}
