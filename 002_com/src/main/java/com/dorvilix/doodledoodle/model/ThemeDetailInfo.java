/*
 * Carries the detail view of one theme as Strings, including English variants of the title,
 * comment and creator name, plus a group of limit values. All twenty-nine fields have getters, but
 * only limit_down_count and limit_count have setters, so from outside this package the rest can
 * only be read.
 */
package com.dorvilix.doodledoodle.model;

public class ThemeDetailInfo {
    /**
     * Fields have package-private access, so any class in this package can assign them directly
     * without a setter; with no declared constructor, each starts as null.
     */
    String num;
    String category;
    String title;
    /**
     * Each _en field is stored apart from its base field, and no getter falls back from one to the
     * other, so an unset English value reads back as null even when the base value is set.
     */
    String title_en;
    String comment;
    String comment_en;
    String click_count;
    String file_apk;
    String file_review_zip;
    String file_resolution;
    String file_list_image;
    String review_image_count;
    String price_icon;
    String price;
    String price_state;
    String creator_image;
    String creator_name;
    String creator_name_en;
    String creator_url;
    String version;
    /**
     * Of the four limit fields, only limit_down_count and limit_count can be replaced through
     * setters; limit_yn and my_limit keep whatever value they already hold.
     */
    String limit_yn;
    String limit_down_count;
    String my_limit;
    String limit_count;
    String bookmark_count;
    String my_bookmark;
    String fullset;
    String my_down;
    String reply_count;

    public String getClick_count() {
        return click_count;
    }

    public String getFile_list_image() {
        return file_list_image;
    }

    public String getNum() {
        return num;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getComment() {
        return comment;
    }

    public String getComment_en() {
        return comment_en;
    }

    public String getFile_apk() {
        return file_apk;
    }

    public String getFile_review_zip() {
        return file_review_zip;
    }

    public String getFile_resolution() {
        return file_resolution;
    }

    public String getReview_image_count() {
        return review_image_count;
    }

    public String getPrice_icon() {
        return price_icon;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_state() {
        return price_state;
    }

    public String getVersion() {
        return version;
    }

    public String getLimit_yn() {
        return limit_yn;
    }

    public String getLimit_down_count() {
        return limit_down_count;
    }

    public void setLimit_down_count(String limit_down_count) {
        this.limit_down_count = limit_down_count;
    }

    public String getMy_limit() {
        return my_limit;
    }

    public String getLimit_count() {
        return limit_count;
    }

    public void setLimit_count(String limit_count) {
        this.limit_count = limit_count;
    }

    public String getCreator_image() {
        return creator_image;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public String getCreator_name_en() {
        return creator_name_en;
    }

    public String getCreator_url() {
        return creator_url;
    }

    public String getBookmark_count() {
        return bookmark_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getMy_bookmark() {
        return my_bookmark;
    }

    public String getMy_down() {
        return my_down;
    }

    public String getFullset() {
        return fullset;
    }
}
