/*
 * Holds a user's profile data: name and images, introduction, VIP duration, ranks, coin balance,
 * fan status and activity counters. All fields are private Strings with getters only and a
 * no-argument constructor, so every value starts null and is assigned only from outside these
 * methods. Counts and ranks are held as text and must be parsed before any arithmetic.
 */
package com.dorvilix.doodledoodle.model;

public class MypageUser {

    private String name;
    private String thumb;
    private String thumb_sec;
    private String ptr;
    private String introduce;
    private String cover_image;
    private String vip_duration;
    private String exp_rank;
    private String fan_rank;
    private String coin;
    private String isfan;
    private String follower_count;
    private String following_count;
    private String writes_count;
    private String usetheme_count;

    public MypageUser() {}

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumb_sec() {
        return thumb_sec;
    }

    public String getPtr() {
        return ptr;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getVip_duration() {
        return vip_duration;
    }

    public String getExp_rank() {
        return exp_rank;
    }

    public String getFan_rank() {
        return fan_rank;
    }

    public String getCoin() {
        return coin;
    }

    public String getIsfan() {
        return isfan;
    }

    public String getFollower_count() {
        return follower_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public String getWrites_count() {
        return writes_count;
    }

    public String getUsetheme_count() {
        return usetheme_count;
    }
}
