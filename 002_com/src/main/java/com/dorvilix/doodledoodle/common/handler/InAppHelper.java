package com.dorvilix.doodledoodle.common.handler;

import android.app.Activity;
import android.content.Context;

import com.dorvilix.doodledoodle.common.inapp.IabHelper;
import com.dorvilix.doodledoodle.common.inapp.IabResult;
import com.dorvilix.doodledoodle.common.inapp.Inventory;
import com.dorvilix.doodledoodle.common.inapp.Purchase;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.GetInApp;

public class InAppHelper {

	private IabHelper mHelper;
	final String TAG = getClass().getSimpleName();
	private boolean isPurchase = false; // 인앱 구매 여부
	private boolean Purchase_Complete = false; // 결제 완료 시, true
	private static final String THEME_DEVELOPER_PAYLOAD = "doodle_pay_theme"; // 테마 결제 시 전달하는 payload
	private final String theme_inapp_id;
	private final Context context;
	private GetInApp getinapp;

	// Callback for when the billing setup is finished
	IabHelper.OnIabSetupFinishedListener mIabSetupFinished = new IabHelper.OnIabSetupFinishedListener() {

		@Override
		public void onIabSetupFinished(IabResult result) {

			if (result.isSuccess()) {
				BLog.d(TAG, "Setup successful. Querying inventory.");

				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		}
	};
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			BLog.d(TAG, "Query inventory finished.");
			BLog.d(TAG, "end time : " + System.currentTimeMillis());

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				sendInAppComplete(getinapp);
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				sendInAppComplete(getinapp);
				return;
			}

			// Do we have the premium upgrade?
			Purchase pricePurchase = inventory.getPurchase(theme_inapp_id);

			// A purchase counts only if it exists and carries the same payload sent at purchase
			// time.
			isPurchase = (pricePurchase != null && verifyDeveloperPayload(pricePurchase));
			// The callback runs before the log line so the listener sees the final isPurchase
			// value.
			sendInAppComplete(getinapp);
			BLog.d(TAG, (isPurchase ? "결제한유저" : "결제안한유저"));
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			BLog.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null) return;

			if (result.isFailure()) {
				BLog.d(TAG, "결제취소");
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				BLog.d(TAG, "보안실패");
				return;
			}
			if (purchase.getSku().equals(theme_inapp_id)) {
				BLog.d(TAG, "결제성공");
				// This sets only Purchase_Complete; isPurchase stays as set by the last inventory
				// query.
				Purchase_Complete = true;
			}
		}
	};

	public InAppHelper(Context context, String theme_inapp_id) {
		this.context = context;
		this.theme_inapp_id = theme_inapp_id;
		init();
	}

	public InAppHelper(Context context, String theme_inapp_id, GetInApp getinapp) {
		this.context = context;
		this.theme_inapp_id = theme_inapp_id;
		this.getinapp = getinapp;
		init();
	}

	public void init() {
		// startSetup is asynchronous, so IsPurchase reads false until the inventory query
		// completes.
		mHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		if (mHelper != null) {
			mHelper.enableDebugLogging(true);
			mHelper.startSetup(mIabSetupFinished);
		}

		BLog.d(TAG, "start time : " + System.currentTimeMillis());
	}

	public IabHelper getHelper() {
		return mHelper;
	}

	public boolean IsPurchase() { // 구매 여부
		return isPurchase;
	}

	public boolean IsPurchaseComplete() { // 결제 완료 여부
		return Purchase_Complete;
	}

	public void InAppClick() {
		try {
			// The cast requires context to be an Activity; otherwise the exception is only logged
			// and no flow starts. The onActivityResult handler must forward request code 10001 to
			// the helper.
			mHelper.launchPurchaseFlow((Activity) context, theme_inapp_id, 10001, mPurchaseFinishedListener, THEME_DEVELOPER_PAYLOAD);
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
	}

	private void sendInAppComplete(GetInApp getinapp) {
		// Reports whatever isPurchase holds at call time, which is false on every failure path.
		if (getinapp != null) getinapp.getInAppComplete(isPurchase);
	}

	// The developer payload must match the payload sent when the purchase flow was launched.
	boolean verifyDeveloperPayload(Purchase purchase) {
		if (purchase == null) return false;
		return THEME_DEVELOPER_PAYLOAD.equals(purchase.getDeveloperPayload());
	}

	public void dispose() {
		// Throws if mHelper is null; the listeners check mHelper == null, so it is expected to be
		// cleared after disposal.
		mHelper.dispose();
	}
}
