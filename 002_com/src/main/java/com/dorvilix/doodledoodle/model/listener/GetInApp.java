/*
 * Callback reporting in-app completion, where the boolean tells whether it finished.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface GetInApp {
    void getInAppComplete(boolean isFinish);
}
