// Stand-in for the IGAWorks SDK's session tracking: nothing is reported.
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static void startApplication(Context context) {
        Log.d("IgawCommon", "startApplication");
    }

    public static void startSession(Activity activity) {
        Log.d("IgawCommon", "startSession");
    }

    public static void setUserId(String userId) {
        Log.d("IgawCommon", "user " + userId);
    }

    public static void endSession() {
        Log.d("IgawCommon", "endSession");
    }
}
