/*
 * Groups four lists of ads: plain, vertical native, wallpaper native and horizontal native. The
 * getters return the stored list references rather than copies, so a caller's change to a returned
 * list is seen by every holder of this object. A list that was never filled is null.
 */
package com.dorvilix.doodledoodle.model;

import java.util.List;

public class DoodleTotalAd {

    List<DoodleAd> doodleAds;
    List<DoodleAd> verticalDoodleNativeAds;
    List<DoodleAd> wallpaperDoodleNativeAds;
    List<DoodleAd> horizontalDoodleNativeAds;

    public List<DoodleAd> getDoodleAds() { return doodleAds; }
    public List<DoodleAd> getVerticalDoodleNativeAds() { return verticalDoodleNativeAds; }
    public List<DoodleAd> getWallpaperDoodleNativeAds() { return wallpaperDoodleNativeAds; }
    public List<DoodleAd> getHorizontalDoodleNativeAds() { return horizontalDoodleNativeAds; }
}
