package com.dorvilix.doodledoodle.model;

/**
 * One of a user's own talk posts, as listed on the my-page "writes" tab.
 */
public class Writes {

    private String num;
    private String contents;
    private String good;
    private String reply;
    private String wr_time;
    private String u_pic1;
    private String gif;
    private String gif_thumb;
    private String youtube;
    private String youtube_thumbnail;

    public String getNum() {
        return num;
    }

    public String getContents() {
        return contents;
    }

    public String getGood() {
        return good;
    }

    public String getReply() {
        return reply;
    }

    public String getWr_time() {
        return wr_time;
    }

    public String getU_pic1() {
        return u_pic1;
    }

    public String getGif() {
        return gif;
    }

    public String getGif_thumb() {
        return gif_thumb;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getYoutube_thumbnail() {
        return youtube_thumbnail;
    }
}
