// Stand-in for the NAS offerwall SDK, which has no offers.
package com.nextapps.naswall;

import android.app.Activity;
import android.util.Log;

public class NASWall {
    public static void open(Activity activity, String userData) {
        Log.d("NASWall", "offerwall has no offers");
    }
}
