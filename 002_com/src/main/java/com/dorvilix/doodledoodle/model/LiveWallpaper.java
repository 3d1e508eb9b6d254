/*
 * Describes one live wallpaper item, with its identity, category, bilingual text, image and review
 * file references, creator details, price, social counters, and the user's bookmark and focus
 * flags. Instances come either empty from the no-argument constructor or filled from the
 * 26-argument constructor. After that, only clickCount and total_count can change through setters.
 * Unlike the string-only pack models, numeric data is kept here as int.
 */
package com.dorvilix.doodledoodle.model;

public class LiveWallpaper {
    private int num;
    private String date;
    private int clickCount;
    private int download;
    private String category;
    private String title;
    private String title_en;
    private String comment;
    private String comment_en;
    private String file_image;
    private String file_list_image;
    private String file_review;
    private String file_resolution;
    private int file_size;
    private String creator_image;
    private String creator_name;
    private String creator_name_en;
    private String creator_url;
    private int review_image_count;
    private int free_pay;
    private int coin;
    private int bookmark_count;
    private int reply_count;
    private int total_count;
    private String my_bookmark;
    /**
     * This is stored as the text "false" rather than as a boolean. The no-argument constructor
     * keeps this default, while the full constructor overwrites it with whatever is passed, null
     * included.
     */
    private String isFocusm = "false";
    private String fullset;

    /**
     * Leaves every field at its Java default: 0 for the ints, and null for the strings except
     * isFocusm.
     */
    public LiveWallpaper() {
    }

    /**
     * Arguments are positional and many share the type int, so a swapped pair compiles without
     * complaint. The parameter order free_pay, coin, review_image_count differs from the field
     * declaration order, so match this signature rather than the field list. clickCount is not a
     * parameter and stays 0 until setClickCount is called.
     */
    public LiveWallpaper(int num, String date, int download, String category, String title, String title_en, String comment, String comment_en, String file_image, String file_list_image, String file_review, String file_resolution, int file_size, String creator_image, String creator_name, String creator_name_en, String creator_url, int free_pay, int coin, int review_image_count, int bookmark_count, int reply_count, int total_count, String my_bookmark, String isFocusm, String fullset) {
        this.num = num;
        this.date = date;
        this.download = download;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.comment = comment;
        this.comment_en = comment_en;
        this.file_image = file_image;
        this.file_list_image = file_list_image;
        this.file_review = file_review;
        this.file_resolution = file_resolution;
        this.file_size = file_size;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.review_image_count = review_image_count;
        this.free_pay = free_pay;
        this.coin = coin;
        this.bookmark_count = bookmark_count;
        this.reply_count = reply_count;
        this.total_count = total_count;
        this.my_bookmark = my_bookmark;
        this.isFocusm = isFocusm;
        this.fullset = fullset;
    }

    /**
     * total_count can be replaced after construction without rebuilding the whole object.
     */
    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getNum() {
        return num;
    }
    public String getDate() {
        return date;
    }
    public int getClickCount() {
        return clickCount;
    }

    /**
     * clickCount gets a value only here, because neither constructor sets it.
     */
    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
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

    public String getFileImage(){
        return file_image;
    }
    public String getFileListImage(){
        return file_list_image;
    }
    public String getFileReview(){
        return file_review;
    }

    public int getFreePay() {
        return free_pay;
    }

    public String getCreatorImage(){ return creator_image; }

    public String getCreatorName(){
        return creator_name;
    }
    public String getCreatorName_en(){
        return creator_name_en;
    }
    public String getCreatorUrl(){
        return creator_url;
    }

    public int getBookmark_count() {
        return bookmark_count;
    }

    public int getReplyCount() {
        return reply_count;
    }

    public int getTotalCount() {
        return total_count;
    }

    public String getMybookmark(){
        return my_bookmark;
    }
    public String getIsFocusm(){
        return isFocusm;
    }

    public String getFullset(){
        return fullset;
    }
}
