/*
 * Callback receiving the StickerSet list once the sticker-set list task completes.
 */
package com.dorvilix.doodledoodle.model.listener;

import com.dorvilix.doodledoodle.model.StickerSet;

import java.util.List;

public interface StickerSetListCompleteListener {
    void onStickerSetListCompleteListener(List<StickerSet> set);
}
