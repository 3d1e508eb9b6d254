/*
 * Callback receiving the loaded Icon list when the icon task completes.
 */
package com.dorvilix.doodledoodle.model.listener;

import com.dorvilix.doodledoodle.model.Icon;

import java.util.ArrayList;

public interface GetIcon {
    void onIconTaskComplete(ArrayList<Icon> icons);
}
