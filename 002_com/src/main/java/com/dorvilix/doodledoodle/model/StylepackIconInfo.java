/*
 * Links a style pack icon to an installed app entry. It holds the icon URL, the app's title and
 * edited title, its class and package names, the Android ResolveInfo for the app, and an enable
 * flag. The constructor sets all seven values, and every field except iconurl has a setter, so
 * entries can be edited in place.
 */
package com.dorvilix.doodledoodle.model;

import android.content.pm.ResolveInfo;

public class StylepackIconInfo {
    String iconurl;
    CharSequence apptitle;
    CharSequence appedit;
    String appclass;
    String apppackage;
    ResolveInfo appinfo;
    boolean enable;

    /**
     * The title and edit values arrive as String and are widened to CharSequence fields. The
     * ResolveInfo parameter named appurl is stored in appinfo and returned by getAppurl.
     */
    public StylepackIconInfo(String iconurl, String apptitle, String appedit, String appclass, String apppackage, ResolveInfo appurl, boolean enable) {
        this.iconurl = iconurl;
        this.apptitle = apptitle;
        this.appedit = appedit;
        this.appclass = appclass;
        this.apppackage = apppackage;
        this.appinfo = appurl;
        this.enable = enable;
    }

    public String getIconurl() {
        return iconurl;
    }

    public CharSequence getApptitle() {
        return apptitle;
    }

    public void setApptitle(CharSequence apptitle) {
        this.apptitle = apptitle;
    }

    public CharSequence getAppedit() {
        return appedit;
    }

    public void setAppedit(CharSequence appedit) {
        this.appedit = appedit;
    }

    public String getAppclass() {
        return appclass;
    }

    public void setAppclass(String appclass) {
        this.appclass = appclass;
    }

    public String getApppackage() {
        return apppackage;
    }

    public void setApppackage(String apppackage) {
        this.apppackage = apppackage;
    }

    public ResolveInfo getAppurl() {
        return appinfo;
    }

    /**
     * Replaces the stored ResolveInfo, the same object getAppurl returns.
     */
    public void setAppurl(ResolveInfo appurl) {
        this.appinfo = appurl;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
