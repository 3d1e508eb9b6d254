/*
 * Callback telling which list position's sticker download has completed.
 */
package com.dorvilix.doodledoodle.model.listener;

public interface GetSticker {
    void stickerDownloadComplete(int position);
}
