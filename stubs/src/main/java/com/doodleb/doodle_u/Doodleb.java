// Stand-in for the Doodleb browser-popup ad SDK: keeps the user's on/off choice, shows no popup.
package com.doodleb.doodle_u;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Doodleb {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("doodleb", Context.MODE_PRIVATE);
    }

    // The service that assigns a user index and shows popups is not reached, so no index is ever given.
    public static void doodleb(Activity activity) {
    }

    public static String getUserIdx() {
        return "";
    }

    public static boolean getPopupOnOff(Context context) {
        return "Y".equals(prefs(context).getString("popup", "Y"));
    }

    public static void setPopupOnOff(Context context, String onOff) {
        prefs(context).edit().putString("popup", onOff).commit();
    }
}
