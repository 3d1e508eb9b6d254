// Stand-in for the Facebook SDK (sign-in/share service): keeps the application context it is started with.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
