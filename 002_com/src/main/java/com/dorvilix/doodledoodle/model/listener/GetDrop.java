/*
 * Callback that hands over the Flowcon list once a drop task completes.
 */
package com.dorvilix.doodledoodle.model.listener;

import com.dorvilix.doodledoodle.model.Flowcon;

import java.util.List;

public interface GetDrop {
    void onDropTaskComplete(List<Flowcon> flowcons);
}
