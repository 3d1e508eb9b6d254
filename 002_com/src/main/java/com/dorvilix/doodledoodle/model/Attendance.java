/*
 * Models an attendance record: a streak count, an accumulated coin total, a gift and a done flag.
 * Its getters replace missing values with defaults.
 */
package com.dorvilix.doodledoodle.model;

import com.dorvilix.doodledoodle.R;

public class Attendance {

    private int straightCount = 0;
    private String lastDate;
    private String accumulationCoin = "0";
    private AttendanceGift attendanceGift;
    private String isAlready = "N";

    public int getStraightCount() {
        return straightCount;
    }

    /**
     * Returns "0" when the field is null, which can happen if the "0" initializer is overwritten
     * with null after construction.
     */
    public String getAccumulationCoin() {
        if(accumulationCoin == null) {
            return "0";
        }
        return accumulationCoin;
    }

    /**
     * Builds a placeholder gift on the first call and caches it, so later calls return the same
     * object. Before any call, toString prints null for the gift.
     */
    public AttendanceGift getAttendanceGift() {
        if(attendanceGift == null) {
            attendanceGift = new AttendanceGift();
            attendanceGift.setGiftImage("drawable://"+R.drawable.no_item_image);
            attendanceGift.setGiftTitle("준비된 상품이 없습니다.");
        } return attendanceGift;
    }

    public String getIsAlready() {
        return isAlready;
    }

    /**
     * Leaves out isAlready.
     */
    @Override
    public String toString() {
        return "Attendance{" +
                "straightCount=" + straightCount +
                ", lastDate='" + lastDate + '\'' +
                ", accumulationCoin='" + accumulationCoin + '\'' +
                ", attendanceGift=" + attendanceGift +
                '}';
    }
}
