/*
 * Mutable bean for one theme item: its number, counters, titles, comments, file paths, price
 * markers, creator details and flags, all stored as Strings. Every field has a setter, but date,
 * title_en, comment_en, creator_name_en and total_count have no getter, so they can be written but
 * not read through this class. Fields are declared beside their accessors, sometimes below them.
 * Java resolves a field no matter where it is declared, so setTitle_en above title_en still works.
 */
package com.dorvilix.doodledoodle.model;

public class FullsetTheme {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }




    /**
     * Written through setDate but never read back by this class.
     */
    private String date;

    public void setDate(String date) {
        this.date = date;
    }


    /**
     * Counts are kept as text. A caller that changes them must parse the value, compute, and store
     * a String again. They read null until their setters run.
     */
    private String down_count;
    private String click_count;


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


    private String category;
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }


    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the English title; with no matching getter, only this class can read it.
     */
    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    private String title_en;


    private String comment;
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public void setComment_en(String comment_en) {
        this.comment_en = comment_en;
    }

    private String comment_en;


    /**
     * The four file values (file_apk, file_list_image, file_review_zip, file_resolution) are
     * stored exactly as given, with no check for null or empty text.
     */
    private String file_apk;
    public String getFile_apk() {
        return file_apk;
    }
    public void setFile_apk(String file_apk) {
        this.file_apk = file_apk;
    }


    private String file_list_image;
    public String getFile_list_image() {
        return file_list_image;
    }
    public void setFile_list_image(String file_list_image) {
        this.file_list_image = file_list_image;
    }


    private String file_review_zip;

    public String getFile_review_zip() {
        return file_review_zip;
    }
    public void setFile_review_zip(String file_review_zip) {
        this.file_review_zip= file_review_zip;
    }


    private String file_resolution;
    public String getFile_resolution() {
        return file_resolution;
    }
    public void setFile_resolution(String file_resolution) {
        this.file_resolution = file_resolution;
    }

    /**
     * Review image count held as text, so it must be parsed before it is used as a number.
     */
    private String review_image_count;

    public String getReview_image_count() {
        return review_image_count;
    }

    public void setReview_image_count(String review_image_count) {
        this.review_image_count = review_image_count;
    }

    /**
     * price_icon, price and price_state are separate fields that nothing here keeps consistent. A
     * caller changing one must update the others itself.
     */
    private String price_icon;

    public String getPrice_icon() {
        return price_icon;
    }

    public void setPrice_icon(String price_icon) {
        this.price_icon = price_icon;
    }


    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String price_state;

    public String getPrice_state() {
        return price_state;
    }

    public void setPrice_state(String price_state) {
        this.price_state = price_state;
    }




    private String creator_image;
    public String getCreator_image() {
        return creator_image;
    }
    public void setCreator_image(String creator_image) {
        this.creator_image = creator_image;
    }


    private String creator_name;
    public String getCreator_name() {
        return creator_name;
    }
    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }
    public void setCreator_name_en(String creator_name_en) {
        this.creator_name_en = creator_name_en;
    }
    private String creator_name_en;


    private String creator_url;
    public String getCreator_url() {
        return creator_url;
    }
    public void setCreator_url(String creator_url) {
        this.creator_url = creator_url;
    }




    /**
     * Only a setter exists for this count, unlike reply_count below, which can be both written and
     * read.
     */
    private String total_count;

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    private String reply_count;
    public String getReply_count() {
        return reply_count;
    }
    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    /**
     * The three my_ fields have no default, so each reads null until its setter runs.
     */
    private String my_good;
    public String getMy_good() {
        return my_good;
    }
    public void setMy_good(String my_good) {
        this.my_good = my_good;
    }

    private String my_bookmark;
    public String getMy_bookmark() {
        return my_bookmark;
    }
    public void setMy_bookmark(String my_bookmark) {
        this.my_bookmark = my_bookmark;
    }

    private String my_down;
    public String getMy_down() {
        return my_down;
    }
    public void setMy_down(String my_down) {
        this.my_down = my_down;
    }

    /**
     * fullset is separate from category, and setting one never changes the other.
     */
    private String fullset;

    public String getFullset() {
        return fullset;
    }

    public void setFullset(String fullset) {
        this.fullset = fullset;
    }

    /**
     * ko_category has its own getter and setter and is not linked to category.
     */
    private String ko_category;

    public String getKo_category() {
        return ko_category;
    }

    public void setKo_category(String ko_category) {
        this.ko_category = ko_category;
    }
}
