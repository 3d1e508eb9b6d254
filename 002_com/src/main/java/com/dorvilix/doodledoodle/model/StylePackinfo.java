/*
 * Holds one style pack's details as plain strings: bilingual text, zip and image file references,
 * resolution, creator details, price, per-kind image counts, social counters and the user's
 * bookmark and download markers. Only my_down has a setter, so the other fields start null and are
 * written through the package-private fields. All counts are text, so callers parse them before
 * comparing or adding.
 */
package com.dorvilix.doodledoodle.model;

public class StylePackinfo {
    /**
     * Package-private fields let classes in this package assign them directly, without setters.
     */
    String click;
    String title;
    String title_en;
    String comment;
    String comment_en;
    String file_image_zip;
    String file_list_image;
    String file_review_zip;
    String file_icon_zip;
    String file_resolution;
    String creator_image;
    String creator_name;
    String creator_name_en;
    String creator_url;
    String free_pay;
    String coin;
    /**
     * This is one of three separate image counts kept as text, for backgrounds, reviews and icons.
     * None of them is derived from the zip references.
     */
    String back_image_count;
    String review_image_count;
    String icon_image_count;
    String bookmark_count;
    String reply_count;
    String my_bookmark;
    String my_down;
    String pay_image;
    String fullset;

    public String getClick() {
        return click;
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

    public String getFile_image_zip() {
        return file_image_zip;
    }

    public String getFile_list_image() {
        return file_list_image;
    }

    public String getFile_review_zip() {
        return file_review_zip;
    }

    public String getFile_icon_zip() {
        return file_icon_zip;
    }

    public String getFile_resolution() {
        return file_resolution;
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

    public String getBack_image_count() {
        return back_image_count;
    }

    public String getReview_image_count() {
        return review_image_count;
    }

    public String getIcon_image_count() {
        return icon_image_count;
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

    /**
     * This is the only setter, so the download marker is the one value changed through a public
     * method after creation.
     */
    public void setMy_down(String my_down) {
        this.my_down = my_down;
    }

    public String getFree_pay() {
        return free_pay;
    }

    public String getCoin() {
        return coin;
    }

    public String getPay_image() {
        return pay_image;
    }

    public String getFullset() {
        return fullset;
    }
}
