/*
 * Reads how many times an ad has been viewed today from private shared preferences, where each
 * ad's entry holds the day it was counted on and the count. A stored count applies only while its
 * day matches today, so counts start again from zero each day.
 */
package kr.co.dalnetor.focusmpartner;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayViewCountUtil {

    public static int getDayViewCount(Context context, String adid) {
        int result = 0;
        // Each id gets its own entry because the id is part of the key.
        String prefs_key = "ad_count_" + adid;

        SharedPreferences sharedPref = context.getSharedPreferences(
                "focusm_partner", Context.MODE_PRIVATE);

        // Stored as "<yyyy-MM-dd>;<count>"
        String compoundRecode = sharedPref.getString(prefs_key, null);
        if (compoundRecode != null) {
            String[] element = compoundRecode.split(";");
            // An entry written on an earlier day is ignored and 0 is returned.
            if(element[0].equals(getNowDate())) {
                result = Integer.parseInt(element[1]);
            }
        }

        return result;
    }

    public static String getNowDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.KOREA);

        Date currentTime = Calendar.getInstance().getTime();
        return formatter.format(currentTime);
    }
}
