/*
 * Represents one entry of a theme list, which is either a theme built with one of the long String
 * constructors or an ad entry built from a DoodleAd. The 32-argument constructor fills every
 * String field except adCode, the 33-argument one also sets adCode, and the ad constructor sets
 * only adFlag and doodleAd. Callers can branch on getAdFlag to learn which getters carry data, and
 * total_count is the only value that can change after construction.
 */
package com.dorvilix.doodledoodle.model;

public class ThemeInfo {

    private String num;
    private String date;
    private String category;
    private String title;
    private String title_en;
    private String comment;
    private String comment_en;
    private String click_count;
    private String down_count;
    private String file_apk;
    private String file_review_zip;
    private String file_resolution;
    private String file_list_image;
    private String review_image_count;
    private String price_icon;
    private String price;
    private String price_state;
    private String creator_image;
    private String creator_name;
    private String creator_name_en;
    private String creator_url;
    private String version;
    private String total_count;
    private String bookmark_count;
    private String my_bookmark;
    private String reply_count;
    private String fullset;
    private String my_down;
    /**
     * Set to "B" by the ad constructor and otherwise to whatever the String constructors receive;
     * it is null for an instance made with the no-argument constructor.
     */
    private String adFlag;
    private String limit_yn;
    private String limit_down_count;
    private String limit_count;
    /**
     * Only the ad constructor sets this, so theme instances keep it null, while ad instances keep
     * every String field except adFlag null.
     */
    private DoodleAd doodleAd;
    private String adCode;

    /**
     * Leaves every field null, adFlag included, so a caller that branches on getAdFlag sees null
     * rather than "B" or a theme flag.
     */
    public ThemeInfo() {
    }

    /**
     * Parameter order differs from field declaration order: for example, down_count comes before
     * click_count, and file_list_image comes before file_review_zip. Since every parameter is a
     * String, a swapped pair compiles without error and is stored in the wrong field.
     */
    public ThemeInfo(String num, String date, String down_count, String click_count, String category, String title,
                     String title_en, String comment, String comment_en, String file_apk, String file_list_image,
                     String file_review_zip, String file_resolution, String creator_image, String creator_name,
                     String creator_name_en, String creator_url, String review_image_count, String price_icon,
                     String price, String price_state, String version,String total_count, String bookmark_count,
                     String reply_count, String my_bookmark, String my_down, String fullset, String adFlag,
                     String limit_yn, String limit_down_count, String limit_count) {
        this.num = num;
        this.date = date;
        this.down_count = down_count;
        this.click_count = click_count;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.comment = comment;
        this.comment_en = comment_en;
        this.file_apk = file_apk;
        this.file_list_image = file_list_image;
        this.file_review_zip = file_review_zip;
        this.file_resolution = file_resolution;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.review_image_count = review_image_count;
        this.price_icon = price_icon;
        this.price = price;
        this.price_state = price_state;
        this.version = version;
        this.total_count = total_count;
        this.bookmark_count = bookmark_count;
        this.reply_count = reply_count;
        this.my_bookmark = my_bookmark;
        this.my_down = my_down;
        this.fullset = fullset;
        this.adFlag = adFlag;
        this.limit_yn = limit_yn;
        this.limit_down_count = limit_down_count;
        this.limit_count = limit_count;
    }

    /**
     * Works like the 32-argument constructor but takes a final ad_code, which is stored in adCode;
     * the 32-argument form leaves adCode null.
     */
    public ThemeInfo(String num, String date, String down_count, String click_count, String category, String title,
                     String title_en, String comment, String comment_en, String file_apk, String file_list_image,
                     String file_review_zip, String file_resolution, String creator_image, String creator_name,
                     String creator_name_en, String creator_url, String review_image_count, String price_icon,
                     String price, String price_state, String version,String total_count, String bookmark_count,
                     String reply_count, String my_bookmark, String my_down, String fullset, String adFlag,
                     String limit_yn, String limit_down_count, String limit_count, String ad_code) {
        this.num = num;
        this.date = date;
        this.down_count = down_count;
        this.click_count = click_count;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.comment = comment;
        this.comment_en = comment_en;
        this.file_apk = file_apk;
        this.file_list_image = file_list_image;
        this.file_review_zip = file_review_zip;
        this.file_resolution = file_resolution;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.review_image_count = review_image_count;
        this.price_icon = price_icon;
        this.price = price;
        this.price_state = price_state;
        this.version = version;
        this.total_count = total_count;
        this.bookmark_count = bookmark_count;
        this.reply_count = reply_count;
        this.my_bookmark = my_bookmark;
        this.my_down = my_down;
        this.fullset = fullset;
        this.adFlag = adFlag;
        this.limit_yn = limit_yn;
        this.limit_down_count = limit_down_count;
        this.limit_count = limit_count;
        this.adCode = ad_code;
    }

    /**
     * Builds an ad entry. On the result, getTitle, getNum and getFile_apk all return null,
     * getAdFlag returns "B", and getDoodleAd returns the same ad object that was passed in.
     */
    public ThemeInfo(DoodleAd ad) {
        this.adFlag = "B";
        this.doodleAd = ad;
    }
    public String getNum(){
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

    public String getFile_apk() {
        return file_apk;
    }

    public String getFile_list_image() {
        return file_list_image;
    }

    public String getTotal_count() {
        return total_count;
    }

    /**
     * The only setter in the class, so total_count is the only value a caller can replace after
     * construction; the new text is stored unchecked.
     */
    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /**
     * Returns "B" for an ad entry; code that reads theme fields should check this first, because
     * those fields are null on ad entries.
     */
    public String getAdFlag() {
        return adFlag;
    }

    public String getAdCode() {
        return adCode;
    }

    public DoodleAd getDoodleAd() {
        return doodleAd;
    }
}
