/*
 * Pairs the hdpi and xhdpi image references for one sticker with a count. The count is set
 * separately and stays 0 until setCount is called.
 */
package com.dorvilix.doodledoodle.model;

public class StickerImageInfo {

    private String hdpi;
    private String xhdpi;
    private int count;

    public StickerImageInfo(String hdpi, String xhdpi) {
        this.hdpi = hdpi;
        this.xhdpi = xhdpi;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getHdpi() {
        return hdpi;
    }

    public String getXhdpi() {
        return xhdpi;
    }
}
