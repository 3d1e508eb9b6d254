/*
 * Holds a set of advertising and app configuration values as plain strings with read-only getters.
 * Nothing in the class assigns the fields, so each getter returns null unless something outside
 * fills the field by name.
 */
package com.dorvilix.doodledoodle.model;

public class AdConfig {
    /**
     * This and the other load-time values are Strings, so callers must parse them to numbers and
     * handle null or non-numeric text themselves.
     */
    private String loadtime;
    private String bottom_banner_ad;
    private String native_ad;
    private String between_ad;
    private String fullscreen_ad;
    private String fullscreen_ad_loadtime;
    private String start_ad;
    private String ver_info;
    private String description;
    private String update_dt;
    private String vip_duration;
    private String iconbanner_loadtime;

    public String getLoadtime() { return loadtime;}
    public String getBottom_banner_ad() { return bottom_banner_ad;}
    public String getNative_ad() { return native_ad;}
    public String getBetween_ad() { return between_ad;}
    public String getFullscreen_ad() { return fullscreen_ad;}
    public String getFullscreen_ad_loadtime() { return fullscreen_ad_loadtime;}
    public String getStart_ad() { return start_ad;}
    public String getVer_info() { return ver_info;}
    public String getDescription() { return description;}
    public String getUpdate_dt() { return update_dt;}
    public String getVip_duration() { return vip_duration;}
    public String getIconbanner_loadtime() { return iconbanner_loadtime;}
}
