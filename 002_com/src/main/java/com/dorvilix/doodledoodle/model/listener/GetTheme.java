/*
 * Callback receiving the ThemeInfo list once the theme task completes.
 */
package com.dorvilix.doodledoodle.model.listener;

import com.dorvilix.doodledoodle.model.ThemeInfo;

import java.util.List;

public interface GetTheme {
    void onThemeTaskComplete(List<ThemeInfo> themeInfos);
}
