package com.dorvilix.doodledoodle.model;

/**
 * A sticker set of the sticker shop. day and total are numbers sent as strings (callers parse them);
 * inapp_product_id is the store SKU of a paid set.
 */
public class StickerSet {

    private String num;
    private String count;
    private String icon;
    private String down_addr;
    private String preview_addr;
    private String thumbnail_addr;
    private String origin;
    private String origin_en;
    private String title;
    private String title_en;
    private String content;
    private String content_en;
    private String pay;
    private String date;
    private String day;
    private String total;
    private String inapp_product_id;

    public StickerSet() {}

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDown_addr() {
        return down_addr;
    }

    public void setDown_addr(String down_addr) {
        this.down_addr = down_addr;
    }

    public String getPreview_addr() {
        return preview_addr;
    }

    public void setPreview_addr(String preview_addr) {
        this.preview_addr = preview_addr;
    }

    public String getThumbnail_addr() {
        return thumbnail_addr;
    }

    public void setThumbnail_addr(String thumbnail_addr) {
        this.thumbnail_addr = thumbnail_addr;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin_en() {
        return origin_en;
    }

    public void setOrigin_en(String origin_en) {
        this.origin_en = origin_en;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_en() {
        return content_en;
    }

    public void setContent_en(String content_en) {
        this.content_en = content_en;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public String getTotal() {
        return total;
    }

    public String getInapp_product_id() {
        return inapp_product_id;
    }

    public void setInapp_product_id(String inapp_product_id) {
        this.inapp_product_id = inapp_product_id;
    }
}
