/*
 * Holds one Today item, mixing int counters with String content fields. The sixteen-argument
 * constructor sets every field, the no-argument constructor leaves Strings null and ints 0, and
 * only my_bookmark can be changed afterwards.
 */
package com.dorvilix.doodledoodle.model;

public class Today {
    /**
     * num, click_cnt, exposure_cnt and total_count are ints, so an instance from the no-argument
     * constructor reports 0 for them rather than null.
     */
    private int num;
    private String title;
    private String title_en;
    private String category;
    private String writer;
    private String image;
    private String image_en;
    private int click_cnt;
    private int exposure_cnt;
    private String time;
    private String doodlestyle;
    private String fullset;
    private String news_category;
    private String news;
    private String my_bookmark;
    private int total_count;

    public Today() {
    }

    public Today(int num, String title, String title_en, String category, String writer, String image, String image_en,
                  int click_cnt, int exposure_cnt, String time, String doodlestyle, String fullset, String news_category,
                  String news, String my_bookmark, int total_count) {
        this.num = num;
        this.title = title;
        this.title_en = title_en;
        this.category = category;
        this.writer = writer;
        this.image = image;
        this.image_en = image_en;
        this.click_cnt = click_cnt;
        this.exposure_cnt = exposure_cnt;
        this.time = time;
        this.doodlestyle = doodlestyle;
        this.fullset = fullset;
        this.news_category = news_category;
        this.news = news;
        this.my_bookmark = my_bookmark;
        this.total_count = total_count;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getWriter() {
        return writer;
    }

    public String getImage() {
        return image;
    }

    public String getDoodlestyle() {
        return doodlestyle;
    }

    public String getFullset() {
        return fullset;
    }

    /**
     * Getter names do not always follow the field names: this one reads news_category, and
     * getTotal_Count reads total_count, so trace a value by its field name.
     */
    public String getNewsCategory() {
        return news_category;
    }

    public String getNews() {
        return news;
    }

    public String getMy_bookmark() {
        return my_bookmark;
    }

    /**
     * Replaces the stored value as given, null included.
     */
    public void setMy_bookmark(String bookmark) {
        my_bookmark = bookmark;
    }

    public int getTotal_Count() {
        return total_count;
    }



}
