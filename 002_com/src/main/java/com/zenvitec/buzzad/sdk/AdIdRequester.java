package com.zenvitec.buzzad.sdk;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * AdIdRequester will attempt to pull the ID from the cache, or perform the request again.
 */
class AdIdRequester {

    /**
     * Callback implementation
     */
    interface AdIdCallback {
        void onAdIdReceived(String adId);
        void onAdIdFailed();
    }

    // Member variables
    Context context;

    /**
     * Constructor
     * @param context
     */
    public AdIdRequester(Context context) {
        this.context = context;
    }

    /**
     * Will request the AdId from cache or AdvertisingIdClient.getAdvertisingIdInfo()
     * @param callback
     */
    public void requestAdId(final AdIdCallback callback) {
        int currentUnixTime = (int) (System.currentTimeMillis() / 1000);

        String storedAdId = Prefs.getString2("adid", "");
        // The cached id is reused for one day
        boolean exceedCacheDuration = currentUnixTime >= Prefs.getInt2("adid_last_request_time", 0) + 86400;

        // Check if the stored AdId has expired
        if (!exceedCacheDuration && !storedAdId.equals("")) {
            callback.onAdIdReceived(storedAdId);
            return;
        }

        // Pull the new id
        Prefs.putInt("adid_last_request_time", currentUnixTime);
        new AdvertisingIdClientAsyncTask(context, new AdvertisingIdClientAsyncTask.TaskListener() {
            @Override
            public void onSuccess(AdvertisingIdClient.Info info) {
                try {
                    // Pull string
                    String newId = info.getId();
                    if (!newId.equals("")) {
                        // We received the id, cache it for the next time the offer wall is opened
                        Prefs.putString("adid", newId);
                        callback.onAdIdReceived(newId);
                    } else {
                        // The new Id was empty, this should not happen
                        callback.onAdIdFailed();
                    }
                } catch (Exception ex) {
                    // We had an exception trying to call getId()
                    ex.printStackTrace();
                    callback.onAdIdFailed();
                }
            }

            @Override
            public void onFail() {
                // Couldn't pull the id
                callback.onAdIdFailed();
            }
        }).execute();
    }
}
