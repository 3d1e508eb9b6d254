/*
 * Wraps one duration value, kept as a String and exposed only through a getter.
 */
package com.dorvilix.doodledoodle.model;

public class VipUserCheck {

    private String duration;


    public String getDuration() {
        return duration;
    }

}
