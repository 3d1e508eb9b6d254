package com.zenvitec.buzzad.sdk;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the advertising id info from Google Play services off the main thread.
 */
class AdvertisingIdClientAsyncTask extends AsyncTask<Void, AdvertisingIdClient.Info, AdvertisingIdClient.Info> {

    // Member variables
    Context context;
    TaskListener listener;

    // Task listener for callback
    public interface TaskListener {
        void onSuccess(AdvertisingIdClient.Info info);
        void onFail();
    }

    /**
     * Constructor
     * @param context
     * @param listener
     */
    AdvertisingIdClientAsyncTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetch AdvertisingIdInfo in background
     * @return Info which contains an Id
     */
    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... params) {
        return fetchAdvertisingIdInfo(params);
    }

    /**
     * notify listener
     * @param info the advertising Id
     */
    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        notifyListener(info);
    }

    // Methods
    protected AdvertisingIdClient.Info fetchAdvertisingIdInfo(Void... params) {
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    protected void notifyListener(AdvertisingIdClient.Info info) {
        if (listener != null) {
            if (info == null) {
                listener.onFail();
            } else {
                listener.onSuccess(info);
            }
        }
    }
}
