package com.dorvilix.doodledoodle.model;

import android.content.pm.ResolveInfo;

/**
 * An installed launcher app offered for an icon of a style pack: its launcher entry (for the
 * icon), the activity class, the package and the label.
 */
public class app_info {

    private ResolveInfo icon;
    private String className;
    private String packageName;
    private String app_label;
    private boolean checked;

    public app_info(ResolveInfo icon, String className, String packageName, CharSequence app_label, boolean checked) {
        this.icon = icon;
        this.className = className;
        this.packageName = packageName;
        // kept as a String, so labels compare with a Collator and equal app titles
        this.app_label = app_label == null ? null : app_label.toString();
        this.checked = checked;
    }

    public ResolveInfo getIcon() {
        return icon;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApp_label() {
        return app_label;
    }

    /**
     * The label, so an entry can be matched against an app title.
     */
    @Override
    public String toString() {
        return app_label == null ? "" : app_label;
    }
}
