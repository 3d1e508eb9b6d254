package com.dorvilix.doodledoodle.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts for screens, services and worker threads alike. A call made off the main thread is
 * posted to the main looper, since a Toast needs a Looper to be shown.
 */
public class ToastUtils {

    private static Handler sMainHandler;

    public static void ToastShow(Context context, int resId) {
        if (context == null) return;
        ToastShow(context, context.getString(resId));
    }

    public static void ToastShow(final Context context, final String msg) {
        if (context == null || msg == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        synchronized (ToastUtils.class) {
            if (sMainHandler == null) sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
