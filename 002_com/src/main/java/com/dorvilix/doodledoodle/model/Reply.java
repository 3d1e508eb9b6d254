/*
 * Represents one reply, with its number, parent reference, contents, write time, author details,
 * image address, thumbnail and ptr value, all as Strings. Construction is empty and each field is
 * filled by its own setter. A field left unset stays null, and callers must handle that when
 * displaying it. Each setter simply overwrites the old value, so an instance can be patched field
 * by field or reused.
 */
package com.dorvilix.doodledoodle.model;

/**
 * 답글 항목의 Model data
 */
public class Reply {
    private String num;
    private String parent;
    private String contents;
    private String wr_time;
    private String u_id;
    private String u_name;
    private String image_addr;
    private String thumb;
    private String ptr;

    /**
     * Creates an empty reply; nothing has a value until the setters are called.
     */
    public Reply() {}

    public void setNum(String num) {
        this.num = num;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setWr_time(String wr_time) {
        this.wr_time = wr_time;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setImage_addr(String image_addr) {
        this.image_addr = image_addr;
    }

    public String getNum() {
        return num;
    }

    public String getParent() {
        return parent;
    }

    public String getContents() {
        return contents;
    }

    public String getWr_time() {
        return wr_time;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getImage_addr() {
        return image_addr;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
    public String getThumb() {
        return thumb;
    }

    public void setPtr(String ptr) {
        this.ptr = ptr;
    }
    public String getPtr() {
        return ptr;
    }
}
