// Stand-in for the Play in-app billing helper: an unpaid store, reachable and with nothing sold. Setup succeeds, the
// inventory is empty, and a purchase comes back not made the way a real one comes back: as the purchase screen's
// result to the activity's onActivityResult, which hands it to handleActivityResult. Only a test sets a paid billing.
package com.dorvilix.doodledoodle.common.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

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
    private static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String[] RESPONSES = ("OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/"
            + "Invalid arguments provided to API/Fatal error during the API action/Item Already Owned/Item not owned").split("/");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private boolean disposed;
    private int purchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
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
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        service == null ? new Inventory() : service.queryInventory());
            }
        });
    }

    public void launchPurchaseFlow(final Activity activity, String sku, final int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        if (billing == null) {
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        onActivityResult.setAccessible(true);
                        onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, new Intent());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            return;
        }
        final Purchase purchase = billing.purchase(sku, extraData);
        final IabResult result = purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                : new IabResult(IABHELPER_USER_CANCELLED, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    // The unpaid store's purchase result: the purchase was not made.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode) return false;
        purchaseRequestCode = -1;
        if (purchaseListener != null) purchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        return true;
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
                if (debug) Log.d("IabHelper", "billing " + (billing == null ? "unpaid" : "paid"));
                callback.run();
            }
        });
    }
}
