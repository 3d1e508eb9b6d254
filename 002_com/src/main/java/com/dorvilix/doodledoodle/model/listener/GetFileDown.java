/*
 * No-argument callback fired when a file download task completes.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface GetFileDown {
    void onFileDownTaskComplete();
}
