package com.telredex.lock;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Analytics_new {


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public  static String MAIN = "메인 진입";

    public  static String CATEGORY_CHARGELOCK = "충전잠금";
    public  static String ACTION_CHEACK_SUCCEES = "성공";
    public  static String ACTION_CHEACK_FAIL = "실패";

    public  static String LABAL_NO_KOREA = "한국텔레콤";
    public  static String LABAL_NO_SLOW = "다른 앱이 먼저 호출";
    public  static String LABAL_NO_COVERING = "커버링";
    public  static String LABAL_NO_PERMISION = "권한없음";
    public  static String LABAL_NO_OFF = "기능 꺼놈";

    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    synchronized public static Tracker getTracker( TrackerName trackerId, Context con) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(con);
            Tracker t = analytics.newTracker("UA-00000000-0");

            mTrackers.put(trackerId, t);

            t.enableAdvertisingIdCollection(true);
        }

        return mTrackers.get(trackerId);
    }

    public static void send(Context con,String Category, String action,String Label){

        if(android.os.Build.VERSION.SDK_INT <= 10) return;
        if(con == null) return;

        try {
            if(Category == null || "".equals(Category)) return;

            if(action == null || "".equals(action))
                action = "none";

            if(Label == null || "".equals(Label))
                Label = "none";

            Tracker t = getTracker(TrackerName.APP_TRACKER, con );
            t.send(new HitBuilders.EventBuilder()
                    .setCategory(Category)
                    .setAction(action)
                    .setLabel(Label)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }



    }
}
