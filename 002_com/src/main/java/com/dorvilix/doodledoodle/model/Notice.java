/*
 * Holds one notice row: number, wr_id, enable flag, category, title, date and total_count. The
 * constructor fixes all of them, since there are no setters.
 */
package com.dorvilix.doodledoodle.model;

/**
 * 공지사항 항목의 Model data
 */
public class Notice {
    protected int num;
    protected int wr_id;
    protected int enable;
    protected String category;
    protected String title;
    protected String date;
    protected int total_count;

    /**
     * All seven values are positional and four of them are int, so swapped arguments compile
     * without error.
     */
    public Notice(int num, int wr_id, int enable, String category, String title, String date, int total_count) {
        this.num = num;
        this.wr_id = wr_id;
        this.enable = enable;
        this.category = category;
        this.title = title;
        this.date = date;
        this.total_count = total_count;
    }

    public int getNum() {
        return num;
    }

    public int getEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
