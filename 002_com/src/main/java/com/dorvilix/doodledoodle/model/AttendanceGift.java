package com.dorvilix.doodledoodle.model;

/**
 * The gift shown on the attendance screen, nested in Attendance under "attendanceGift".
 */
public class AttendanceGift {

    private String giftImage;
    private String giftTitle;

    public AttendanceGift() {}

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    @Override
    public String toString() {
        return "AttendanceGift{giftImage='" + giftImage + "', giftTitle='" + giftTitle + "'}";
    }
}
