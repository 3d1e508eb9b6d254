package com.telredex.packet.pts;

/** Request and reply of the lock screen's cover (weather) service. */
public class Result {

    public static class Request_Get_Cover_Info {
        public String location; // e.g. "서울특별시 강남구"
    }

    public static class Result_Cover_Info {
        public WeatherItem weatherItem;
    }
}
