/*
 * Callback receiving the Wallpaper list once the wallpaper task completes.
 */
package com.dorvilix.doodledoodle.model.listener;

import com.dorvilix.doodledoodle.model.Wallpaper;

import java.util.List;

public interface GetWallpaper {
    void onWallpaperTaskComplete(List<Wallpaper> wallpapers);
}
