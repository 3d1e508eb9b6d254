/*
 * Bundles a recommended item's number, bilingual title and thumbnail. The fields are public and
 * are read or changed directly, with no getters.
 */
package com.dorvilix.doodledoodle.model;

/**
 * 추천 항목의 Model data
 */
public class Recommend {
    public String num;
    public String title;
    public String title_en;
    public String thumb;

    public Recommend(String num, String title, String title_en, String thumb) {
        this.num = num;
        this.title = title;
        this.title_en = title_en;
        this.thumb = thumb;
    }
}
