/*
 * Holds a user profile together with a resultCode and resultMsg pair, read through getters. Only
 * id, name, thumb, introduce and cover_image have setters; phone, device_account, num, gender and
 * birth_year have no accessor and appear only in toString.
 */
package com.dorvilix.doodledoodle.model;

public class User {

    private String id; // 사용자 ID
    private String name; // 사용자 이름
    private String thumb; // 사용자 썸네일 이미지
    private String thumb_sec;
    /**
     * ptr and num are ints and read 0 when never set, unlike the String fields, which read null.
     */
    private int ptr;
    private String phone; // 사용자 전화번호
    private String device_account;
    private int num;
    private String introduce;
    private String cover_image;
    /**
     * The deprecation is on the field only; getBpid carries no annotation, so calling it produces
     * no deprecation warning.
     */
    @Deprecated
    private String bpid;
    private String gender;
    private String birth_year;
    private String resultCode;
    private String resultMsg;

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

    public String getThumb_sec() {
        return thumb_sec;
    }

    public int getPtr() {
        return ptr;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getBpid() {
        return bpid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Lists every field in a fixed order, starting with num. String values are wrapped in single
     * quotes, and an unset one prints as 'null', so a fresh User begins User{num=0, id='null',
     * name='null'. Fields that have no getter, such as gender, can be seen only here.
     */
    @Override
    public String toString() {
        return "User{" +
                "num=" + num +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", thumb_sec='" + thumb_sec + '\'' +
                ", ptr=" + ptr +
                ", phone='" + phone + '\'' +
                ", device_account='" + device_account + '\'' +
                ", introduce='" + introduce + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", bpid='" + bpid + '\'' +
                ", gender='" + gender + '\'' +
                ", birth_year='" + birth_year + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
