/*
 * Describes one webtoon in a list with its type, week, titles, writer, thumbnails and link. Only
 * isbookmark has a setter, so it is the one value callers can change after the object is filled.
 */
package com.dorvilix.doodledoodle.model;

public class Webtoon {
    private String isbookmark;
    /**
     * num is an int and reads 0 when never set; the other fields are Strings and read null.
     */
    private int num;
    private String webtoonType;
    private String webtoon_week;
    private String title;
    private String title_en;
    private String writer;
    private String thumbnail;
    private String link;
    private String origin_thumbnail;

    public int getNum() {
        return num;
    }

    public String getWebtoonType() {
        return webtoonType;
    }

    public String getWebtoon_week() {
        return webtoon_week;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getWriter() {
        return writer;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    public String getOrigin_thumbnail() {
        return origin_thumbnail;
    }

    public String getIsbookmark(){
        return isbookmark;
    }

    public void setIsbookmark(String isBookmark) {
         this.isbookmark = isBookmark;
    }
}
