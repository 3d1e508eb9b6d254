/*
 * Models one downloadable item with its image files, size, price fields, creator details and
 * counters. It implements Serializable, and every field is an int or a String, so a whole instance
 * can go through Java serialization. The constructor sets every field, and only my_down can change
 * afterwards, through setMy_Down.
 */
package com.dorvilix.doodledoodle.model;

import java.io.Serializable;

public class Flowcon implements Serializable{
    private int num;
    private String date;
    private int download;
    private String title;
    private String title_en;
    private String file_image;
    private String file_list_image;
    private String file_resolution;
    private int file_size;
    private String creator_image;
    private String creator_name;
    private String creator_name_en;
    private String creator_url;
    private int free_pay;
    private int coin;
    private int reply_count;
    private int total_count;
    /**
     * Kept as a String, unlike the int counters beside it, so checks against it must be text
     * comparisons.
     */
    private String my_down;


    /**
     * Arguments are copied in field order. Neighbouring same-typed parameters, such as title and
     * title_en or free_pay and coin, can be swapped by a caller without a compile error.
     */
    public Flowcon(int num, String date, int download, String title, String title_en, String file_image, String file_list_image,
                   String file_resolution, int file_size, String creator_image, String creator_name,
                   String creator_name_en, String creator_url, int free_pay, int coin, int reply_count, int total_count, String my_down) {
        this.num = num;
        this.date = date;
        this.download = download;
        this.title = title;
        this.title_en = title_en;
        this.file_image = file_image;
        this.file_list_image = file_list_image;
        this.file_resolution = file_resolution;
        this.file_size = file_size;
        this.creator_image = creator_image;
        this.creator_name = creator_name;
        this.creator_name_en = creator_name_en;
        this.creator_url = creator_url;
        this.free_pay = free_pay;
        this.coin = coin;
        this.reply_count = reply_count;
        this.total_count = total_count;
        this.my_down = my_down;
    }

    public int getNum() {
        return num;
    }

    public int getDownload() {
        return download;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getFileImage() {
        return file_image;
    }

    public String getFileListImage() { return file_list_image; }

    /**
     * Returns the raw int. Its meaning as free or paid is not defined inside this class.
     */
    public int getFreePay() {
        return free_pay;
    }

    public int getCoin() {
        return coin;
    }

    public int getTotalCount() { return total_count; }

    /**
     * Paired with setMy_Down, the only way to change a value after construction.
     */
    public String getMy_Down() { return my_down; }
    public void setMy_Down(String my_down) { this.my_down = my_down;}
}
