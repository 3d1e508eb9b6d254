/*
 * Holds one webtoon episode with its title, dates, fee, reply count and neighbouring-episode
 * values, exposing each field through a getter and offering no setters.
 */
package com.dorvilix.doodledoodle.model;

public class WebtoonEpisode {
    private int epNum;
    private int episode;
    private String epTitleImage;
    private String epTitle;
    private int epPreviewFee;
    /**
     * The open date is kept as text alongside the int diff fields; no method derives one from
     * another, so each reads back exactly as supplied.
     */
    private String epOpenDate;
    private String epType;
    private int epOpenDateDiff;
    private int replyCount;
    /**
     * firstEpisode and lastEpisode are plain ints with no check against episode; an unset value
     * reads 0, the same as any unset int field here.
     */
    private int firstEpisode;
    private int lastEpisode;
    private int prevEpOpenDateDiff;
    private int nextEpOpenDateDiff;
    private String resultCode;
    private String webtoonContents;

    public int getEpNum() {
        return epNum;
    }

    public int getEpisode() {
        return episode;
    }

    public String getEpTitleImage() {
        return epTitleImage;
    }

    public String getEpTitle() {
        return epTitle;
    }

    public int getEpPreviewFee() {
        return epPreviewFee;
    }

    public String getEpOpenDate() {
        return epOpenDate;
    }

    public String getEpType() {
        return epType;
    }

    public int getEpOpenDateDiff() {
        return epOpenDateDiff;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getFirstEpisode() {
        return firstEpisode;
    }

    public int getLastEpisode() {
        return lastEpisode;
    }

    public int getPrevEpOpenDateDiff() {
        return prevEpOpenDateDiff;
    }

    public int getNextEpOpenDateDiff() {
        return nextEpOpenDateDiff;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getWebtoonContents() {
        return webtoonContents;
    }


}
