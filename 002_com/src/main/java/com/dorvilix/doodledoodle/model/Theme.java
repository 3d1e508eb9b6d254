/*
 * Holds one theme record as a mutable bean. Each of its twenty-four fields is a String with its
 * own getter and setter, and since no constructor is declared, a new instance starts with every
 * field null. No method reads one field to compute another, so the setters may be called in any
 * order and any subset may stay unset. Counts, size and position are kept as text, so any
 * arithmetic or numeric sorting is left to the code that reads them.
 */
package com.dorvilix.doodledoodle.model;

public class Theme {

    /**
     * Kept as text, so comparing positions as strings puts "10" before "9"; convert with
     * Integer.parseInt first, which throws NumberFormatException on null or non-numeric text.
     */
    private String position;
    private String num;
    private String title;
    private String comment;
    private String category;
    /**
     * Like click_count, bookmark_count, reply_count and review_image_count, this count is a
     * String, so an unset count reads back as null rather than 0.
     */
    private String down_count;
    private String click_count;
    private String file_apk;
    private String file_review_zip;
    /**
     * file_resolution and file_size are plain text; nothing here checks their format or keeps them
     * in step with file_apk.
     */
    private String file_resolution;
    private String file_size;
    private String creator_image;
    private String creator_name;
    private String creator_url;
    private String review_image_count;
    /**
     * price_state, price_icon and price are independent; no setter updates the others, so a caller
     * that changes one must keep the three consistent itself.
     */
    private String price_state;
    private String price_icon;
    private String price;
    private String fullset;
    private String bookmark_count;
    private String my_bookmark;
    private String reply_count;
    /**
     * Separate from category; setting either one leaves the other untouched.
     */
    private String theme_category;
    private String my_down;

    /**
     * Returns null until setPosition is called, as does every getter here whose field was never
     * set.
     */
    public String getPosition() {
        return position;
    }

    /**
     * Stores the reference as given, with no trimming or validation, so passing null clears the
     * value; every other setter in this class behaves the same way.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDown_count() {
        return down_count;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public String getClick_count() {
        return click_count;
    }

    public void setClick_count(String click_count) {
        this.click_count = click_count;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFile_apk() {
        return file_apk;
    }

    public void setFile_apk(String file_apk) {
        this.file_apk = file_apk;
    }

    public String getFile_resolution() {
        return file_resolution;
    }

    public void setFile_resolution(String file_resolution) {
        this.file_resolution = file_resolution;
    }

    public String getFile_review_zip() {
        return file_review_zip;
    }

    public void setFile_review_zip(String file_review_zip) {
        this.file_review_zip = file_review_zip;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getCreator_image() {
        return creator_image;
    }

    public void setCreator_image(String creator_image) {
        this.creator_image = creator_image;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getCreator_url() {
        return creator_url;
    }

    public void setCreator_url(String creator_url) {
        this.creator_url = creator_url;
    }

    public String getReview_image_count() {
        return review_image_count;
    }

    public void setReview_image_count(String review_image_count) {
        this.review_image_count = review_image_count;
    }

    public String getPrice_icon() {
        return price_icon;
    }

    public void setPrice_icon(String price_icon) {
        this.price_icon = price_icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_state() {
        return price_state;
    }

    public void setPrice_state(String price_state) {
        this.price_state = price_state;
    }

    public String getBookmark_count() {
        return bookmark_count;
    }

    public void setBookmark_count(String bookmark_count) {
        this.bookmark_count = bookmark_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getMy_bookmark() {
        return my_bookmark;
    }

    public void setMy_bookmark(String my_bookmark) {
        this.my_bookmark = my_bookmark;
    }

    public String getMy_down() {
        return my_down;
    }

    public void setMy_down(String my_down) {
        this.my_down = my_down;
    }

    public String getFullset() {
        return fullset;
    }

    public void setFullset(String fullset) {
        this.fullset = fullset;
    }

    public String getTheme_category() {
        return theme_category;
    }

    public void setTheme_category(String theme_category) {
        this.theme_category = theme_category;
    }

}
