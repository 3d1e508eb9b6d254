/*
 * Represents an icon item in a list that can also hold ad entries. Two full constructors fill the
 * content fields, and the second also sets adCode. A third builds an ad entry that sets only
 * adFlag to "B" and the given ad, leaving every content field at 0 or null. Callers walking a
 * mixed list must check getAdFlag first, because content getters on an ad entry return null or 0.
 */
package com.dorvilix.doodledoodle.model;

public class Icon {
    private int num;
    private String date;
    private int download;
    private String category;
    private String title;
    private String title_en;
    private String comment;
    private String comment_en;
    private String file_image_zip;
    private String file_list_image;
    private String file_review_zip;
    private String file_icon_zip;
    private String file_resolution;
    /**
     * The size and the count fields after it are ints set only by the full constructors. They stay
     * 0 on entries built by the no-argument or ad constructor.
     */
    private int file_size;
    private String creator_image;
    private String creator_name;
    private String creator_name_en;
    private String creator_url;
    private int back_count_icon;
    private int review_count_icon;
    private int image_count_icon;
    private int bookmark_count;
    private int reply_count;
    private int total_count;
    private String mybookmark;
    /**
     * free_pay and coin are Strings here, unlike the int price fields in similar classes, so
     * callers must parse them.
     */
    private String free_pay;
    private String coin;
    private String pay_image;
    /**
     * Separates content entries from ad entries. The ad constructor fixes it to "B", while the
     * full constructors store whatever the caller passes, which may be null.
     */
    private String adFlag;
    /**
     * Only the thirty-argument constructor sets this field, and it stays null otherwise.
     */
    private String adCode;
    /**
     * Only the ad constructor sets this field, so it is null on every content entry.
     */
    private DoodleAd doodleAd;

    /**
     * Leaves every field at its default, including a null adFlag, so such an entry matches neither
     * a content check nor a "B" check until filled.
     */
    public Icon() {
    }

    /**
     * Copies twenty-nine arguments in field order. Adjacent ints such as back_count_icon,
     * review_count_icon and image_count_icon, or bookmark_count, reply_count and total_count, can
     * be swapped without a compile error. Callers must keep the exact order.
     */
    public Icon(int num, String date, int download, String category,
                String title, String title_en, String comment, String comment_en, String file_image_zip, String file_list_image,
                String file_review_zip, String file_icon_zip, String file_resolution, int file_size, String creator_image,
                String creator_name, String creator_name_en, String creator_url, int back_count_icon, int review_count_icon,
                int image_count_icon, int bookmark_count, int reply_count, int total_count, String mybookmark, String free_pay, String coin,
                String pay_image, String adFlag) {
        this.num = num;
        this.date = date;
        this.download = download;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.comment = comment;
        this.comment_en = comment_en;
        this.file_image_zip = file_image_zip;
        this.file_list_image = file_list_image;
        this.file_review_zip = file_review_zip;
        this.file_icon_zip = file_icon_zip;
        this.file_resolution = file_resolution;
        this.file_size = file_size;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.back_count_icon = back_count_icon;
        this.review_count_icon = review_count_icon;
        this.image_count_icon = image_count_icon;
        this.bookmark_count = bookmark_count;
        this.reply_count = reply_count;
        this.total_count = total_count;
        this.mybookmark = mybookmark;
        this.free_pay = free_pay;
        this.coin = coin;
        this.pay_image = pay_image;
        this.adFlag = adFlag;
    }

    /**
     * Same assignments as the constructor above plus adCode. The two bodies repeat each line, so a
     * new content field must be assigned in both to stay consistent.
     */
    public Icon(int num, String date, int download, String category,
                String title, String title_en, String comment, String comment_en, String file_image_zip, String file_list_image,
                String file_review_zip, String file_icon_zip, String file_resolution, int file_size, String creator_image,
                String creator_name, String creator_name_en, String creator_url, int back_count_icon, int review_count_icon,
                int image_count_icon, int bookmark_count, int reply_count, int total_count, String mybookmark, String free_pay, String coin,
                String pay_image, String adFlag, String adCode) {
        this.num = num;
        this.date = date;
        this.download = download;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.comment = comment;
        this.comment_en = comment_en;
        this.file_image_zip = file_image_zip;
        this.file_list_image = file_list_image;
        this.file_review_zip = file_review_zip;
        this.file_icon_zip = file_icon_zip;
        this.file_resolution = file_resolution;
        this.file_size = file_size;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.back_count_icon = back_count_icon;
        this.review_count_icon = review_count_icon;
        this.image_count_icon = image_count_icon;
        this.bookmark_count = bookmark_count;
        this.reply_count = reply_count;
        this.total_count = total_count;
        this.mybookmark = mybookmark;
        this.free_pay = free_pay;
        this.coin = coin;
        this.pay_image = pay_image;
        this.adFlag = adFlag;
        this.adCode = adCode;
    }

    /**
     * Builds an ad entry. For example, getNum and getTotalCount return 0, while getTitle and
     * getFileListImage return null.
     */
    public Icon(DoodleAd doodleAd) {
        adFlag = "B";
        this.doodleAd = doodleAd;
    }

    public int getNum() {
        return num;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getComment() {
        return comment;
    }

    public String getFileListImage() {
        return file_list_image;
    }

    /**
     * Apart from the constructors, this is the only way to change a value. It can update
     * total_count even on an ad entry, where it starts at 0.
     */
    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotalCount() {
        return total_count;
    }

    /**
     * Returns "B" for ad entries, the caller's value for full entries, and null for no-argument
     * entries.
     */
    public String getAdFlag() { return adFlag;}

    public String getAdCode() { return adCode;}

    public DoodleAd getDoodleAd() {return doodleAd;}

}
