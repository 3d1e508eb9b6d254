package com.dorvilix.doodledoodle.model;

/**
 * One entry of a follower or following list.
 */
public class Fan {

    private String num;
    private String id;
    private String name;
    private String thumb;
    private String message;

    public Fan() {}

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMessage() {
        return message;
    }
}
