/*
 * Holds one wallpaper record with Korean and English text variants, image URLs, counters and price
 * fields. The long constructor sets every field except clickCount, and setClickCount and
 * setTotal_count are the only ways to change a value afterwards. Getter names switch between
 * camelCase and underscore forms.
 */
package com.dorvilix.doodledoodle.model;

/**
 * 배경화면 데이터
 */
public class Wallpaper {
    private int num; // 순번
    private String date; // 날짜
    /**
     * Not a constructor parameter, so it stays 0 until setClickCount is called, even on a fully
     * constructed instance.
     */
    private int clickCount;
    private int download; // 다운횟수
    private String category;
    private String title; // 제목(한글)
    private String title_en; // 제목(영문)
    private String comment; // 코멘트(한글)
    private String comment_en; // 코멘트(영문)
    private String authorship_content; // 자료 출처 문구(한글)
    private String authorship_url; // 자료 출처 url
    private String file_image; // 대표이미지 url
    private String file_list_image; // 리스트용 이미지 url
    private String file_review; // 리뷰용 이미지 url
    private String file_resolution; // 해상도
    /**
     * The int fields read 0 rather than null when never set, for instance on an instance from the
     * no-argument constructor.
     */
    private int file_size;
    private String creator_image; // 작성자 이미지 url
    private String creator_name; // 작성자 이름(한글)
    private String creator_name_en; // 작성자 이름(영문)
    private String creator_url; // 작성자 url
    private String copyright_mark; // 저작권 문구
    private int review_image_count;
    private int bookmark_count;
    private int total_count;
    private int reply_count; // 댓글 수

    private String my_bookmark; //보고있는 유저가 북마크를 등록 했는지 여부입니다.
    /**
     * The "false" default survives only with the no-argument constructor; the long constructor
     * assigns its focmsm argument here unconditionally, so passing null makes getIsFocusm return
     * null.
     */
    private String isFocusm  = "false"; // 관심있음 여부

    /**
     * price_state, price_icon and price are set together by the constructor and have no setters,
     * so this class offers no way to change them afterwards.
     */
    private String price_state;
    private String price_icon;
    private String price;
    public Wallpaper() {
    }

    /**
     * Parameters do not follow field order: authorship_content and authorship_url come near the
     * end, and reply_count precedes total_count, so two adjacent int arguments can be swapped
     * without a compile error.
     */
    public Wallpaper(int num, String date, int download, String category, String title, String title_en, String comment,
                     String comment_en, String file_image, String file_list_image, String file_review, String file_resolution,
                     int file_size, String creator_image, String creator_name, String creator_name_en, String creator_url,
                     String copyright_mark, int review_image_count, int bookmark_count, int reply_count, int total_count,
                     String my_bookmark, String authorship_content, String authorship_url,String focmsm, String price_icon, String price, String price_state) {
        this.num = num;
        this.date = date;
        this.download = download;
        this.category = category;
        this.title = title;
        this.title_en = title_en;
        this.comment = comment;
        this.comment_en = comment_en;
        this.authorship_content = authorship_content;
        this.authorship_url = authorship_url;
        this.file_image = file_image;
        this.file_list_image = file_list_image;
        this.file_review = file_review;
        this.file_resolution = file_resolution;
        this.file_size = file_size;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.copyright_mark = copyright_mark;
        this.review_image_count = review_image_count;
        this.bookmark_count = bookmark_count;
        this.total_count = total_count;
        this.reply_count = reply_count;
        this.my_bookmark = my_bookmark;
        this.isFocusm = focmsm;
        this.price_icon = price_icon;
        this.price = price;
        this.price_state = price_state;
    }

    public int getNum(){
        return num;
    }

    public String getDate(){
        return date;
    }

    public int getClickCount(){
        return clickCount;
    }

    /**
     * Stores the value unchecked; this is the only way clickCount moves away from 0.
     */
    public void setClickCount(int clickCount){
        this.clickCount = clickCount;
    }

    public String getCategory(){
        return category;
    }

    public String getTitle(){
        return title;
    }

    public String getTitle_en(){
        return title_en;
    }

    public String getComment(){
        return comment;
    }

    public String getComment_en(){
        return comment_en;
    }

    /**
     * Some getter names drop the underscores of their fields, e.g. getFileImage reads file_image
     * and getMybookmark reads my_bookmark, while others such as getTitle_en keep them.
     */
    public String getFileImage(){
        return file_image;
    }

    public String getFileListImage(){
        return file_list_image;
    }

    public String getFileReview(){
        return file_review;
    }

    public String getFileResolution(){
        return file_resolution;
    }

    public String getCreatorImage(){
        return creator_image;
    }

    public String getCreatorName(){
        return creator_name;
    }

    public String getCreatorName_en(){
        return creator_name_en;
    }

    public String getCreatorUrl(){
        return creator_url;
    }

    public String getCopyrightMark(){
        return copyright_mark;
    }

    public int getBookmark_count() {
        return bookmark_count;
    }

    public int getReplyCount(){
        return reply_count;
    }

    public int getTotalCount(){
        return total_count;
    }

    public String getMybookmark(){
        return my_bookmark;
    }

    public String getAuthorship_Content(){
        return authorship_content;
    }

    public String getAuthorship_Url(){
        return authorship_url;
    }

    public String getIsFocusm (){ return isFocusm ;}

    /**
     * Overwrites whatever total the constructor set; there is no range check, so a negative value
     * is stored as given.
     */
    public void setTotal_count(int i) {
        total_count = i;
    }

    public String getPrice_state() {
        return price_state;
    }

    public String getPrice_icon() {
        return price_icon;
    }
}
