/*
 * Represents a sound item with its file, creator details and counters. The full constructor sets
 * every field except clickCount. The fields are protected, so subclasses and classes in this
 * package can read them without the getters.
 */
package com.dorvilix.doodledoodle.model;

public class Bell {

    protected int num;
    /**
     * Neither constructor sets this field, so it stays 0 until setClickCount is called.
     */
    private int clickCount;
    protected String date;
    protected int download;
    protected String category;
    protected String title;
    protected String title_en;
    protected String file_bell;
    protected String creator_image;
    protected String creator_name;
    protected String creator_name_en;
    protected String creator_url;
    protected String copyright_mark;
    protected int bookmark_count;
    protected int reply_count;
    protected int total_count;
    protected int my_bookmark;

    /**
     * Leaves every field at its default of 0 or null, so each getter returns that default until
     * something fills the field.
     */
    public Bell() {
    }

    public Bell(int num, String date, int download, String category,
                String title, String title_en, String file_bell,
                String creator_image, String creator_name, String  creator_name_en, String creator_url, String copyright_mark,
                int bookmark_count, int reply_count, int total_count, int my_bookmark) {
        this.num = num;
        this.date = date;
        this.download = download;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.file_bell = file_bell;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.copyright_mark = copyright_mark;
        this.bookmark_count = bookmark_count;
        this.reply_count = reply_count;
        this.total_count = total_count;
        this.my_bookmark = my_bookmark;
    }

    public int getNum() {
        return num;
    }

    /**
     * Returns the value last given to setClickCount, or 0 if it was never called.
     */
    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getFileBell() {
        return file_bell;
    }

    public String getCreatorImage() {
        return creator_image;
    }

    public String getCreatorName() {
        return creator_name;
    }

    public String getCreatorName_en() {
        return creator_name_en;
    }

    public String getCreatorUrl() {
        return creator_url;
    }

    public String getCopyrightMark() {
        return copyright_mark;
    }

    public int getReplyCount() {
        return reply_count;
    }

    public int getBookmark_count(){
        return bookmark_count;
    }

    /**
     * Returns the raw int. Nothing in this class defines which values count as bookmarked.
     */
    public int getMy_Bookmark(){
        return my_bookmark;
    }
}
