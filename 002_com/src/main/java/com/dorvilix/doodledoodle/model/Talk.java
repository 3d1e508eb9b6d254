/*
 * Represents one talk post, with its text and category, author and rank details, picture slots,
 * sticker, GIF and YouTube media, reply and row counts, and push and focus flags. Every field is a
 * String and starts null after the no-argument constructor. Most fields have a matching setter,
 * though reply_cnt and ptr can only be read. Implementing Serializable lets a whole post be
 * written with Java serialization, which covers every non-transient field here.
 */
package com.dorvilix.doodledoodle.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and previously serialized posts then fail to
 * deserialize.
 */
public class Talk implements Serializable {
    String num;
    String title;
    String contents;
    String category;
    String wr_time;
    String level;
    String u_id;
    String u_name;
    String thumb;
    String good;
    /**
     * There are five fixed picture slots rather than a list, so a sixth picture would need a new
     * field plus its accessors.
     */
    String u_pic1;
    String u_pic2;
    String u_pic3;
    String u_pic4;
    String u_pic5;
    String sticker;
    String gif;
    String gif_thumb;
    String reply_cnt;
    String youtube;
    String youtube_thumbnail;
    String ptr;
    String rank;
    String fan_rank;
    String push;
    String focusm;
    /**
     * Like reply_cnt, this is a count kept as text, so it must be parsed before any arithmetic.
     */
    String row_count;

    /**
     * Creates an empty post; its fields are then filled one by one through the setters.
     */
    public Talk() {}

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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWr_time() {
        return wr_time;
    }

    public void setWr_time(String wr_time) {
        this.wr_time = wr_time;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getU_pic1() {
        return u_pic1;
    }

    public void setU_pic1(String u_pic1) {
        this.u_pic1 = u_pic1;
    }

    public String getU_pic2() {
        return u_pic2;
    }

    public void setU_pic2(String u_pic2) {
        this.u_pic2 = u_pic2;
    }

    public String getU_pic3() {
        return u_pic3;
    }

    public void setU_pic3(String u_pic3) {
        this.u_pic3 = u_pic3;
    }

    public String getU_pic4() {
        return u_pic4;
    }

    public void setU_pic4(String u_pic4) {
        this.u_pic4 = u_pic4;
    }

    public String getU_pic5() {
        return u_pic5;
    }

    public void setU_pic5(String u_pic5) {
        this.u_pic5 = u_pic5;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getGif_thumb() {
        return gif_thumb;
    }

    public void setGif_thumb(String gif_thumb) {
        this.gif_thumb = gif_thumb;
    }

    /**
     * This has no setter, so reply_cnt can change only through direct field access from this
     * package.
     */
    public String getReply_cnt() {
        return reply_cnt;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getYoutube_thumbnail() {
        return youtube_thumbnail;
    }

    public void setYoutube_thumbnail(String youtube_thumbnail) {
        this.youtube_thumbnail = youtube_thumbnail;
    }

    /**
     * Like reply_cnt, this is read-only from outside the package.
     */
    public String getPtr() {
        return ptr;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getFan_rank() {
        return fan_rank;
    }

    public void setFan_rank(String fan_rank) {
        this.fan_rank = fan_rank;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFocusm() {
        return focusm;
    }

    public void setFocusm(String focusm) {
        this.focusm = focusm;
    }

    public String getRow_count() {
        return row_count;
    }

    public void setRow_count(String row_count) {
        this.row_count = row_count;
    }
}
