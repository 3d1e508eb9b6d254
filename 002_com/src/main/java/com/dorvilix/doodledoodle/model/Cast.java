package com.dorvilix.doodledoodle.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A cast (magazine post). The JSON keys are snake case, so the camel-case fields carry
 * SerializedName. Media type "2005" is a web link whose URL is the description.
 */
public class Cast {

    private int num;

    @SerializedName("media_type")
    private String mediaType;

    private String category;

    @SerializedName("view_count")
    private int viewCount;

    private String title;
    private String description;

    @SerializedName("media_info")
    private String mediaInfo;

    private String thumbnail;
    private String tags;
    private String bgm;

    /**
     * "T" when the asking user likes the cast, "F" when not.
     */
    @SerializedName("is_like")
    private String isLike;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("media_list")
    private List<Media> mediaList;

    public Cast() {}

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getBgm() {
        return bgm;
    }

    public String getIsLike() {
        return isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public List<Media> getMediaList() {
        return mediaList;
    }
}
