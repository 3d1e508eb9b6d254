package com.dorvilix.doodledoodle.model;

/**
 * One in-house ad, filled by Gson from the ad list and random-ad replies; the field names are the
 * JSON keys.
 */
public class DoodleAd {

    private int num;
    private String ad_category;
    private String title;
    private String imageurl;
    private String linkurl;
    private String pkg;

    public int getNum() {
        return num;
    }

    public String getAd_category() {
        return ad_category;
    }

    public String getTitle() {
        return title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getPkg() {
        return pkg;
    }

    @Override
    public String toString() {
        return "DoodleAd{num=" + num + ", ad_category='" + ad_category + "', title='" + title + "', pkg='" + pkg + "'}";
    }
}
