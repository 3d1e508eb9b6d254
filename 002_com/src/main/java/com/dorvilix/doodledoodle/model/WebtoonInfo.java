/*
 * Holds a webtoon's header data and author details, together with its episodes as a list of
 * WebtoonEpisode objects, all read-only through getters.
 */
package com.dorvilix.doodledoodle.model;

import java.util.List;

public class WebtoonInfo {
    private int wtNum;
    private String wtTitleImage;
    private String wtTitle;
    private String wtAuthorName;
    private String wtDayOfWeek;
    private String wtHomepage;
    /**
     * wtNum and wtLinkNum are ints and read 0 when unset; isBookmark is a String and reads null.
     */
    private int wtLinkNum;
    private String isBookmark;
    private String wtAuthorImage;
    private String wtAuthorHomepage;
    private List<WebtoonEpisode> webtoonEpisodeList;

    public int getWtNum() {
        return wtNum;
    }

    public String getWtTitleImage() {
        return wtTitleImage;
    }

    public String getWtTitle() {
        return wtTitle;
    }

    public String getWtAuthorName() {
        return wtAuthorName;
    }

    public String getWtDayOfWeek() {
        return wtDayOfWeek;
    }

    public String getWtHomepage() {
        return wtHomepage;
    }

    public int getWtLinkNum() {
        return wtLinkNum;
    }

    public String getIsBookmark() {
        return isBookmark;
    }

    public String getWtAuthorImage() {
        return wtAuthorImage;
    }

    public String getWtAuthorHomepage() {
        return wtAuthorHomepage;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller that edits it edits this
     * object's episodes; it may be null.
     */
    public List<WebtoonEpisode> getWebtoonEpisodeList() {
        return webtoonEpisodeList;
    }
}
