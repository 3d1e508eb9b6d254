/*
 * Holds one cover item with its titles, comments, image files, price markers, creator details and
 * counters. All values are Strings. Only total_count has a setter, so every other value stays as
 * it was first filled and can only be read.
 */
package com.dorvilix.doodledoodle.model;

public class FaceBookCover {

    private String num;
    private String click;
    private String category;
    private String title;
    private String title_en;
    private String comment;
    private String comment_en;
    /**
     * The three file fields are independent, and no getter derives one path from another.
     */
    private String file_image;
    private String file_list_image;
    private String file_review;
    private String file_resolution;
    private String price_state;
    private String price_icon;
    private String creator_image;
    private String creator_name;
    private String creator_name_en;
    private String creator_url;
    /**
     * The counters and the my_bookmark value are text, so callers must parse them. A null or
     * non-numeric value fails in the caller, not here.
     */
    private String bookmark_count;
    private String total_count;
    private String reply_count;
    private String my_bookmark;

    public String getNum() {
        return num;
    }

    public String getClick() {
        return click;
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

    public String getFile_image() {
        return file_image;
    }

    public String getFile_list_image() {
        return file_list_image;
    }

    public String getFile_review() {
        return file_review;
    }

    public String getFile_resolution() {
        return file_resolution;
    }

    public String getPrice_state() {
        return price_state;
    }

    public String getPrice_icon() {
        return price_icon;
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

    public String getBookmark_count(){
        return bookmark_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    /**
     * This is the one field that can change after filling, letting a caller replace the total
     * without rebuilding the object.
     */
    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getReply_count() { return reply_count; }

    public String getMy_bookmark() { return my_bookmark; }
}
