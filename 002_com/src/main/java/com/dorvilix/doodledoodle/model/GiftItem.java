package com.dorvilix.doodledoodle.model;

/**
 * A gift card of the coin shop. contents holds the price in coins as a decimal string.
 */
public class GiftItem {

    private String num;
    private String title;
    private String contents;
    private String image;

    public String getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getImage() {
        return image;
    }
}
