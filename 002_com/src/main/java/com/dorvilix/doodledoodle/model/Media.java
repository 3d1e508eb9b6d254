/*
 * Describes one media entry. Gson maps the JSON keys media_url_type, media_description and
 * media_origin onto the camel-case fields, while media matches its key by field name.
 */
package com.dorvilix.doodledoodle.model;

import com.google.gson.annotations.SerializedName;

public class Media {

    private String media;

    @SerializedName("media_url_type")
    private String mediaUrlType;

    @SerializedName("media_description")
    private String mediaDescription;

    @SerializedName("media_origin")
    private String mediaOrigin;


    public String getMedia() {
        return media;
    }

    public String getMediaUrlType() {
        return mediaUrlType;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }
}
