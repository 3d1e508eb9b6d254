/*
 * Loads one Facebook Audience Network native ad as soon as it is constructed and fills the given
 * RelativeLayout with it. The constructor hides the layout and starts the request. On load, the
 * listener inflates an outer item layout and a native ad layout, fills in the title, subtitle,
 * icon, AdChoices, cover image and call-to-action, then adds the result to the layout and shows
 * it. 300 ms later a handler message registers the layout for ad interaction.
 */
package com.telredex.ad;

import com.dorvilix.doodledoodle.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.telredex.utility.DisplayHelper;

public class FacebookNativeExpress {
	
	private Context mContext;
	private RelativeLayout mAddLayout;
	private int mAdHeight;
	
	public FacebookNativeExpress(Context context, int height, RelativeLayout addLayout) {
		mContext = context;
		mAddLayout = addLayout;
		mAdHeight = 188;
		// Stays hidden unless onAdLoaded runs, so a failed load leaves nothing on screen.
		mAddLayout.setVisibility(View.GONE);

		this.loadFacebookNativeAD();
	}

	private com.facebook.ads.NativeAd mFacebookNativeAd;
	
	// Registers the added layout for ad interaction once it has been laid out
	private Handler mFacebookRefreshHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				mAddLayout.postInvalidate();
				// Exceptions are swallowed here, including the case where the ad field has been
				// cleared.
				mFacebookNativeAd.registerViewForInteraction(mAddLayout);
			} catch(Exception e) {
				
			}
			// Returning false lets the Handler's own handleMessage run, which does nothing for a
			// plain Handler.
			return false;
		}
	});

	private void loadFacebookNativeAD() {
		// The previous ad is unregistered before it is replaced, so only the newest request is
		// tracked and the load guard below drops stale callbacks.
		if (mFacebookNativeAd != null) {
			mFacebookNativeAd.unregisterView();
			mFacebookNativeAd = null;
		}
		mFacebookNativeAd = new com.facebook.ads.NativeAd(mContext, "YOUR_PLACEMENT_ID");
		Log.d("tag","\uD398\uBD81 \uD638\uCD9C");
		mFacebookNativeAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
				Log.d("tag","\uD398\uBD81 cpm " + error.getErrorMessage() +"  "+ error.getErrorCode() );
			}
			@Override
			public void onAdLoaded(com.facebook.ads.Ad ad) {
				// Race condition, load() called again before last ad was displayed
				Log.d("tag","\uD398\uBD81 \uD638\uCD9C");
				if (mFacebookNativeAd == null || mFacebookNativeAd != ad) {
					return;
				}
				View adView = LayoutInflater.from(mContext).inflate(R.layout.ad_viewpager_adapter_item_adunit, null);
				RelativeLayout nativeContainer = (RelativeLayout) adView.findViewById(R.id.native_ad_container); 

				View adChildView = LayoutInflater.from(mContext).inflate(R.layout.ad_facebook_background_native, null);
				TextView nativeAdTitle = (TextView) adChildView.findViewById(R.id.native_ad_title);
				TextView nativeAdSubBody = (TextView) adChildView.findViewById(R.id.native_ad_body);
				nativeAdTitle.setText(mFacebookNativeAd.getAdTitle());
				nativeAdSubBody.setText(mFacebookNativeAd.getAdSubtitle());
		
				// Download and display the ad icon.
				com.facebook.ads.NativeAd.Image adIcon = mFacebookNativeAd.getAdIcon();
				ImageView nativeAdIcon = (ImageView) adChildView.findViewById(R.id.native_ad_icon);
				com.facebook.ads.NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

				// ADchioces 광고안내 버튼을 화면에 추가
				com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(mContext, mFacebookNativeAd, true);
				RelativeLayout adChoicesContainer = (RelativeLayout) adChildView.findViewById(R.id.ad_choices_container);
				adChoicesContainer.addView(adChoicesView);

				// Add the Cover Image to the Native Ad Layout
				ImageView nativeAdImage = (ImageView) adChildView.findViewById(R.id.native_ad_cover_image);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nativeAdImage.getLayoutParams();
				// The cover is as wide as the device less DisplayHelper.PxFromDp(20), and its
				// height comes from that width with the 538 and 280 figures.
				params.width = DisplayHelper.getDeviceWidth(mContext) - DisplayHelper.PxFromDp(mContext, 20);
				params.height = DisplayHelper.getResizeHeight(params.width, 538, 280); 
				nativeAdImage.setLayoutParams(params);
				
				com.facebook.ads.NativeAd.Image coverImage = mFacebookNativeAd.getAdCoverImage();
				com.facebook.ads.NativeAd.downloadAndDisplayImage(coverImage, nativeAdImage);

				// Setup the Call to Action Button
				TextView nativeAdCallToAction = (TextView) adChildView.findViewById(R.id.native_ad_call_to_action);
				nativeAdCallToAction.setText(mFacebookNativeAd.getAdCallToAction());
				
				nativeContainer.addView(adChildView);
				
				mAddLayout.addView(adView);
				mAddLayout.postInvalidate();
						
				// The bottom call-to-action view is hidden and the inline button is shown instead.
				TextView btnTitle = (TextView) adChildView.findViewById(R.id.ad_bottom_call_to_action);
				btnTitle.setVisibility(View.GONE);
				nativeAdCallToAction.setVisibility(View.VISIBLE);
				mAddLayout.setVisibility(View.VISIBLE);

				// Registration is delayed 300 ms so that it runs after the layout has been made
				// visible and has had time to lay out the new views.
				mFacebookRefreshHandler.sendEmptyMessageDelayed(0, 300);
			}
					
			@Override
			public void onAdClicked(com.facebook.ads.Ad ad) {
			}
			@Override
			public void onLoggingImpression(Ad arg0) {
				
			}
		});

		// Initiate a request to load an ad.
		mFacebookNativeAd.loadAd();
	}

}
