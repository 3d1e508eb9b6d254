// Stand-in for the Facebook SDK (sign-in/share service): keeps the application context it is started with.
// A phone's process has one application; a test run makes a new one per test in one JVM, so the stand-in keeps
// the latest (the first would be a finished test's application, and what is started on it is lost).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
