/*
 * Carries one banner record, with its number, date, enable flag, image URL, link URL and an extra
 * string. The constructor sets them all once, and there are no setters afterward.
 */
package com.dorvilix.doodledoodle.model;

/**
 * 메인 배너의 Model data
 */
public class MainBanner {
    /**
     * These fields are protected, so subclasses and classes in this package can read them
     * directly.
     */
    protected int num;
    protected String date;
    protected int enable;
    protected String url_image;
    protected String url_link;
    protected String extra;

    public MainBanner(int num, String date, int enable, String url_image, String url_link, String extra) {
        this.num = num;
        this.date = date;
        this.enable = enable;
        this.url_image = url_image;
        this.url_link = url_link;
        this.extra = extra;
    }

    public int getNum() {
        return num;
    }

    public String getImage() {
        return url_image;
    }
    public String getLink() {
        return url_link;
    }
    public String getExtra() {
        return extra;
    }
}
