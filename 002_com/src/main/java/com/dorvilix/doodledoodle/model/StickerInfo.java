/*
 * Holds a name and a sticker flag, which are assigned together only through set; before that call
 * the name is null.
 */
package com.dorvilix.doodledoodle.model;

public class StickerInfo {

    private String name;
    private boolean isSticker;

    public void set(String name, boolean isSticker) {
        this.name = name;
        this.isSticker = isSticker;
    }

    public String getName() {
        return name;
    }
}
