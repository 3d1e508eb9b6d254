// Stand-in for the Play in-app billing helper: without the Play billing service every answer is unpaid.
package com.dorvilix.doodledoodle.common.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    // The billing service behind the helper. The app has none; only a test in this package sets one.
    interface Billing {
        Inventory queryInventory();

        Purchase purchase(String sku, String developerPayload);
    }

    static Billing billing;

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String[] RESPONSES = ("OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/"
            + "Invalid arguments provided to API/Fatal error during the API action/Item Already Owned/Item not owned").split("/");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean disposed;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = billing == null
                ? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")
                : new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Billing service = billing;
        post(new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null), null);
                } else {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            service.queryInventory());
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        final Purchase purchase = billing == null ? null : billing.purchase(sku, extraData);
        final IabResult result = purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                : new IabResult(billing == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE : IABHELPER_USER_CANCELLED, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    // No purchase screen is ever started, so no activity result belongs to the helper.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSES.length) return RESPONSES[code];
        if (code == IABHELPER_USER_CANCELLED) return "User cancelled";
        return code + ":Unknown";
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                if (debug) Log.d("IabHelper", "billing " + (billing == null ? "unavailable" : "answered"));
                callback.run();
            }
        });
    }
}
