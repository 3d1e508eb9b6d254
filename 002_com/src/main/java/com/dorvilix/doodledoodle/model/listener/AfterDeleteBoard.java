/*
 * Callback run after a board delete finishes, receiving its result text.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface AfterDeleteBoard {
    void onAfterComplete(String result);
}
