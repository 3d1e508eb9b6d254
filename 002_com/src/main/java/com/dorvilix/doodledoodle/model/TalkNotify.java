/*
 * Holds one talk notification: the parent reference, the post's text, author, rank and badge
 * details, five picture slots, sticker, YouTube and GIF media, and a separate list contents and
 * thumbnail. Unlike Talk, it has no setters and does not implement Serializable. Its only
 * constructor takes no arguments, so every getter returns null unless the private fields are
 * written from outside these methods. All values are Strings, counts included.
 */
package com.dorvilix.doodledoodle.model;

/**
 * Talk 알림 항목의 Model data
 */
public class TalkNotify {
    private String parent;
    private String title;
    private String contents;
    private String category;
    private String wr_time;
    private String u_id;
    private String u_name;
    private String thumb;
    private String good;
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String pic5;
    private String sticker;
    private String youtube;
    private String youtube_thumbnail;
    private String level;
    private String badge;
    private String fan_rank;
    private String list_contents;
    private String list_thumbnail;
    private String gif;
    private String gif_thumb;

    public TalkNotify() {}

    public String getParent() {
        return parent;
    }
    public String getTitle() {
        return title;
    }
    public String getContents() {
        return contents;
    }

    public String getCategory() {
        return category;
    }

    public String getWr_time() {
        return wr_time;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getGood() {
        return good;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public String getSticker() {
        return sticker;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getYoutube_thumbnail() {
        return youtube_thumbnail;
    }

    public String getLevel(){
        return level;
    }
    public String getBadge(){
        return badge;
    }
    public String getFan_rank() {
        return fan_rank;
    }
    /**
     * This is a second contents and thumbnail pair, independent of contents and thumb; neither
     * pair is computed from the other.
     */
    public String getList_contents(){
        return list_contents;
    }
    public String getList_thumbnail(){
        return list_thumbnail;
    }
    public String getGif(){
        return gif;
    }
    public String getGif_thumb(){
        return gif_thumb;
    }
}
