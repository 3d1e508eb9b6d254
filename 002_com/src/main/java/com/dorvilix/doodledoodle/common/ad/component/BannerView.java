/*
 * Shows one bottom banner at a time by walking an ordered list of one-letter network codes read
 * from the app preferences, moving to the next code each time a network reports failure. A handler
 * message re-arms itself every mAdDelayTime seconds and, unless the first list entry is current,
 * requests that entry again. Each loader builds its network's view only while the matching field
 * is null, and each reports to handleAdRequestResult. That method keeps the winning view, removes
 * the rest and tracks the list position in mCurrentAdOrd. When the list runs out, every view is
 * destroyed and the banner is hidden; the context must be an Activity because the timer casts it
 * to reach the UI thread.
 */
package com.dorvilix.doodledoodle.common.ad.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.R;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.telredex.utility.DisplayHelper;
import com.dorretec.android.listner.ManAdListner;
import com.obtetix.adsdk.publisher.BannerAdView;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class BannerView extends LinearLayout {
	private final String TAG = getClass().getSimpleName();
	private AdView mAdAdam;
	private com.google.android.gms.ads.AdView mAdmob;
	private CaulyAdView mCaulyAdView;
	private CaulyNativeAdView mCaulyNativeAdView;
	private com.dorretec.android.view.AdView mMebaAdView;
	/**
	 * Set by the M network's chargeable callback and read when that network reports code 0, to
	 * choose between success and failure.
	 */
	private boolean mChargeMebaAd = false;
	private BannerAdView mAdSquareView;
	private com.facebook.ads.AdView mFbAdView;
	/**
	 * Seconds between timer ticks; multiplied by 1000 for the handler delays, so 30 gives 30000
	 * ms.
	 */
	private int mAdDelayTime = 30;
	/**
	 * Index into mAdSequence of the entry shown or being tried, or -1 before any result.
	 */
	private int mCurrentAdOrd = -1;

	/**
	 * Built during construction, so its messages run on the constructing thread's looper; each
	 * message re-sends itself, so ticks continue until destroy() removes message 0.
	 */
	private Handler mAdCheckHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			synchronized (mAdCheckHandler) {
				((Activity)getContext()).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						// With the default list, if G (index 1) is showing, a tick requests C; if
						// C fails, ord is 0 and entry 1 is not C, so the next entry is 1, and
						// loadAdMobBottomBanner does nothing because mAdmob is still set, leaving
						// G on screen.
						if(mCurrentAdOrd!=0){
							try {
								requestAd(mAdSequence[0]);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

				mAdCheckHandler.sendEmptyMessageDelayed(0, mAdDelayTime*1000);
			}

			return false;
		}
	});

	/**
	 * List order is priority: index 0 is the entry the timer keeps retrying, and a code may appear
	 * more than once to be tried again later; a missing preference gives the default order.
	 */
	private String[] mAdSequence = SharedPreferencesHandler.getAppPref("adconfig").getString("bottom_banner", "C;G;F;N;M;G;A").split(";");

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attr) {
		super(context, attr);
		synchronized (mAdCheckHandler) {
			// Starts the timer at once; the first tick requests entry 0 because mCurrentAdOrd is
			// still -1.
			mAdCheckHandler.sendEmptyMessage(0);
		}
	}

	public BannerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		synchronized (mAdCheckHandler) {
			mAdCheckHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Without removing message 0 the handler would keep requesting ads every interval after the
	 * banner is gone.
	 */
	public void destroy(){
		try {
			synchronized (mAdCheckHandler) {
				mAdCheckHandler.removeMessages(0);
			}
		} catch (Exception e) {
		}

		try {
			destroyAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Maps one list code to its loader; each loader does nothing while its view field is set, so
	 * asking for a network whose view still exists starts no request and brings no callback.
	 */
	private synchronized void requestAd(String adKind) throws Exception {
		switch (adKind) {
		case "C":
			loadCaulyBottomBanner();
			break;

		case "T":
			loadAdSquareBottomBanner();
			break;

		case "G":
			loadAdMobBottomBanner();
			break;

		case "F":
			loadFacebookBottomBanner();
			break;

		case "N":
			loadCaulyNativeAd();
			break;

		case "M":
			loadMebaBottomBanner();
			break;

		case "A":
			loadAdamBottomBanner();
			break;

		default:
			// The 300 ms sleep and post make this failure run after the caller has stored
			// mCurrentAdOrd = nextOrd, so handleAdRequestResult finds the unknown code at that
			// index (getOrdByAdKind gives -1 for it) and moves on.
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
					
					BannerView.this.post(new Runnable() {
						
						@Override
						public void run() {
							// A null view matches no branch of removeFromAdContainer, so nothing
							// is removed.
							handleAdRequestResult(adKind, false, null);
						}
					});
				}
			}).start();
			break;
		}
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	private synchronized void handleAdRequestResult(final String adKind, final boolean received, final View adview) {
		// A code listed more than once maps to the end of its first run; a failure of the entry
		// being tried (the second "G" in the default list) advances from that entry.
		int ord = getOrdByAdKind(adKind);
		
		// Success restarts the wait from now, so the shown ad stays a full interval before the
		// timer tries entry 0 again.
		if(received){
			synchronized(mAdCheckHandler){
				mAdCheckHandler.removeMessages(0);
				mAdCheckHandler.sendEmptyMessageDelayed(0, mAdDelayTime*1000);
			}
			
			int count = getChildCount();
			// Walks backward because each removal shifts the indices of later children.
			for(int II=count-1; II>=0; II--){
				View child = getChildAt(II);
				if(!child.equals(adview))
					removeFromAdContainer(child);
			}
			
			// Stores the first-run index, not the index tried: a win by the G at index 5 in the
			// default list sets 1.
			mCurrentAdOrd = ord;
			setVisibility(VISIBLE);
		}else{
			removeFromAdContainer(adview);
			// With the default list C;G;F;N;M;G;A, G maps to 1; while index 5 is tried, 5 > 1 and
			// entry 5 is G, so nextOrd is 6 (A); a G failure while mCurrentAdOrd is 1 gives 2 (F).
			int nextOrd = (mCurrentAdOrd > ord && adKind.equals(mAdSequence[mCurrentAdOrd]) ? mCurrentAdOrd : ord)+1;
			if(nextOrd>=mAdSequence.length){
				// Every entry has failed; the timer is still armed, and its next tick starts again
				// from entry 0.
				destroyAds();
				setVisibility(GONE);
			}else{
				try {
					requestAd(mAdSequence[nextOrd]);
				} catch (Exception e) {
				}
				mCurrentAdOrd = nextOrd;
			}
		}
	}

	/**
	 * Destroys whichever network views exist and nulls their fields so the next load builds fresh
	 * ones, then drops all children; exceptions from destroy calls are swallowed.
	 */
	private void destroyAds() {		
		if (mAdAdam != null) {
			try {
				mAdAdam.destroy();
			} catch (Exception e) {
			}
			mAdAdam = null;
		}

		if (mAdmob != null) {
			try {
				mAdmob.destroy();
			} catch (Exception e) {
			}
			mAdmob = null;
		}

		if (mCaulyAdView != null) {
			try {
				mCaulyAdView.destroy();
				mCaulyAdView = null;
			} catch (Exception e) {
			}
		}

		if (mCaulyNativeAdView != null) {
			try {
				mCaulyNativeAdView.destroy();
				mCaulyNativeAdView = null;
			} catch (Exception e) {
			}
		}

		if (mMebaAdView != null) {
			try {
				mMebaAdView.StopService();
				mMebaAdView = null;
			} catch (Exception e) {
			}
		}

		if(mAdSquareView != null){
			try {
				mAdSquareView.destroy();
				mAdSquareView = null;
			} catch (Exception e) {
			}
		}
		
		if(mFbAdView != null){
			try {
				mFbAdView.destroy();
				mFbAdView = null;
			} catch (Exception e) {
			}
		}
		
		removeAllViews();
	}

	/**
	 * Picks the network by v's type but removes and destroys the field's view, then nulls the
	 * field so that network's loader creates a new view next time.
	 */
	private void removeFromAdContainer(View v) {
		if (v instanceof AdView) {
			removeView(mAdAdam);
			mAdAdam.destroy();
			mAdAdam = null;
		} else if (v instanceof com.google.android.gms.ads.AdView) {
			removeView(mAdmob);
			mAdmob.destroy();
			mAdmob = null;
		} else if (v instanceof CaulyAdView) {
			removeView(mCaulyAdView);
			mCaulyAdView.destroy();
			mCaulyAdView = null;
		} else if (v instanceof CaulyNativeAdView) {
			removeView(mCaulyNativeAdView);
			mCaulyNativeAdView.destroy();
			mCaulyNativeAdView = null;
		} else if (v instanceof com.dorretec.android.view.AdView) {
			mMebaAdView.StopService();
			removeView(mMebaAdView);
			mMebaAdView = null;
		} else if (v instanceof BannerAdView) {
			removeView(mAdSquareView);
			mAdSquareView.destroy();
			mAdSquareView = null;
		} else if (v instanceof com.facebook.ads.AdView) {
			removeView(mFbAdView);
			mFbAdView.destroy();
			mFbAdView = null;
		}
	}

	// Returns the index of the last entry in the first run of adKind, or -1 if absent.
	private int getOrdByAdKind(String adKind) {
		int count = mAdSequence.length;
		for (int II = 0; II < count; ++II) {
			if (mAdSequence[II].equals(adKind)) {
				if(II+1 < count){
					// For G;G;C, G gives 1: index 0 is skipped because index 1 is also G.
					if(!mAdSequence[II+1].equals(adKind))
						return II;
				}else
					return II;
			}
		}
		
		return -1;
	}

	private void loadAdamBottomBanner() {
		if (mAdAdam == null) {
			mAdAdam = new AdView(getContext());
			mAdAdam.setClientId("DAN-skk0cyyi5lir");
			mAdAdam.setRequestInterval(60);
			mAdAdam.setOnAdLoadedListener(new AdView.OnAdLoadedListener() {

				public void OnAdLoaded() {
					handleAdRequestResult("A", true, mAdAdam);
				}
			});
			mAdAdam.setOnAdFailedListener(new AdView.OnAdFailedListener() {

				public void OnAdFailed(AdError arg0, String arg1) {
					handleAdRequestResult("A", false, mAdAdam);
				}
			});
			mAdAdam.setVisibility(VISIBLE);
			addView(mAdAdam);
		}
	}

	private void loadAdMobBottomBanner() {
		if (mAdmob == null) {
			mAdmob = new com.google.android.gms.ads.AdView(getContext());
			mAdmob.setAdUnitId("ca-app-pub-4110168499796800/9781464578");
			mAdmob.setAdSize(AdSize.BANNER);
			mAdmob.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					
					handleAdRequestResult("G", false, mAdmob);
				}

				@Override
				public void onAdLoaded() {					
					// The AdMob view is added only once it loads, not at creation; removing it
					// first keeps addView from being given a view that already has this parent,
					// which Android rejects.
					if(mAdmob != null){
						removeView(mAdmob);
					}
					addView(mAdmob);
					
					handleAdRequestResult("G", true, mAdmob);					
					super.onAdLoaded();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

			});
			mAdmob.loadAd(new AdRequest.Builder().build());
		}
	}

	private void loadCaulyBottomBanner() {
		if (mCaulyAdView == null) {
			CaulyAdInfo adInfo = new CaulyAdInfoBuilder("OkESoXhX")
					.effect("RightSlide")
					.bannerHeight("Fixed")
					.build();
			mCaulyAdView = new CaulyAdView(getContext());
			mCaulyAdView.setAdViewListener(new CaulyAdViewListener() {
				public void onReceiveAd(CaulyAdView arg0, boolean isChargeableAd) {
					handleAdRequestResult("C", true, mCaulyAdView);
				}

				public void onShowLandingScreen(CaulyAdView adView) {

				}

				public void onFailedToReceiveAd(CaulyAdView adView, int errorCode, String errorMsg) {
					handleAdRequestResult("C", false, mCaulyAdView);
				}

				public void onCloseLandingScreen(CaulyAdView adView) {

				}
			});
			mCaulyAdView.setAdInfo(adInfo);
			addView(mCaulyAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void loadCaulyNativeAd() {
		if (mCaulyNativeAdView == null) {
			CaulyAdInfo caulyAdInfo = new CaulyNativeAdInfoBuilder("eqRJL5W8")
			.layoutID(2130903391)
			.subtitleID(R.id.title)
			.textID(2131691100)
			.sponsorVisible(false)
			.mainImageID(R.id.icon)
			.mainImageOrientation(CaulyAdInfo.Orientation.LANDSCAPE)
			.adRatio("640x200")
			.build();

			mCaulyNativeAdView = new CaulyNativeAdView(getContext());
			mCaulyNativeAdView.setAdInfo(caulyAdInfo);
			mCaulyNativeAdView.setAdViewListener(new CaulyNativeAdViewListener() {

				public void onReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, boolean isChargeableAd) {
					handleAdRequestResult("N", true, mCaulyNativeAdView);
				}

				public void onFailedToReceiveNativeAd(CaulyNativeAdView caulyNativeAdView, int errorCode, String errorMsg) {
					handleAdRequestResult("N", false, mCaulyNativeAdView);
				}
				
			});
			mCaulyNativeAdView.request();
			addView(mCaulyNativeAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void loadMebaBottomBanner() {
		if (mMebaAdView == null) {
			mMebaAdView = new com.dorretec.android.view.AdView(getContext(), "", 0, 0, 0);
			mMebaAdView.setAD_Infomation("1225", "30532", "801299");
			mMebaAdView.setLoaction(false);

			mMebaAdView.setManAdListner(new ManAdListner() {
				public void onFailedToReceive(View arg0, int error_code) {

					// Code 0 is a finished request: success only if onChargeableBannerType flagged
					// the ad chargeable, else failure; other codes clear the flag and fail.
					// Results are posted to this view's thread.
					if (error_code == 0) {
						post(new Runnable() {
							
							@Override
							public void run() {
								handleAdRequestResult("M", mChargeMebaAd, mMebaAdView);
							}
						});
						
					} else {
						mChargeMebaAd = false;
						post(new Runnable() {
							
							@Override
							public void run() {
								handleAdRequestResult("M", false, mMebaAdView);
							}
						});
					}
				};
				
				public void onChargeableBannerType(View adView, boolean isChargeableAd) {
					mChargeMebaAd = isChargeableAd;
				};
			});

			mMebaAdView.isAnimateImageBanner(true);
			mMebaAdView.StartService();
			
			// Fixed 50 dp height, matching the cap in onMeasure.
			addView(mMebaAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayHelper.PxFromDp(getContext(), 50), Gravity.CENTER));
		}
	}

	private void loadFacebookBottomBanner() {
		if (mFbAdView == null) {
			mFbAdView = new com.facebook.ads.AdView(getContext(), "215921562318158_219682278608753", com.facebook.ads.AdSize.BANNER_320_50);
			mFbAdView.setAdListener(new AbstractAdListener() {

				@Override
				public void onError(Ad arg0, com.facebook.ads.AdError arg1) {
					super.onError(arg0, arg1);
					
					handleAdRequestResult("F", false, mFbAdView);
				}

				@Override
				public void onAdLoaded(Ad arg0) {
					super.onAdLoaded(arg0);
					
					handleAdRequestResult("F", true, mFbAdView);
				}
			});
			
			mFbAdView.loadAd();
			addView(mFbAdView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void loadAdSquareBottomBanner() {
		if(mAdSquareView == null){
			mAdSquareView = new BannerAdView(getContext());
			mAdSquareView.setPublisherId("ADSQ");
			mAdSquareView.setInventoryId("229");
			mAdSquareView.setUseCache(true);
			mAdSquareView.setRefreshInterval(30);
			mAdSquareView.setOnAdFailedListener(new com.obtetix.adsdk.publisher.AdView.OnAdFailedListener() {
				@Override
				public void OnAdFailed(com.obtetix.adsdk.publisher.AdError error, String errorMsg) {
					handleAdRequestResult("T", false, mAdSquareView);
				}
			});
			mAdSquareView.setOnAdLoadedListener(new com.obtetix.adsdk.publisher.AdView.OnAdLoadedListener() {
				@Override
				public void OnAdLoaded() {
					handleAdRequestResult("T", true, mAdSquareView);
				}
			});
			
			// Like the others, AdSquare's view joins the layout here before loading.
			addView(mAdSquareView);
			mAdSquareView.loadAd();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height spec with at most 50 dp, so the bar never grows taller
		// whatever the network views ask for.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayHelper.PxFromDp(getContext(), 50), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * The host must forward its resume and pause here; only the M network's service is started or
	 * stopped, and errors are ignored.
	 */
	public void onResumeApp(){
		try {
			if(mMebaAdView != null){
				mMebaAdView.StartService();
			}
		} catch (Exception e) {
		}
	}
	
	public void onPauseApp(){
		try {
			if(mMebaAdView != null){
				mMebaAdView.StopService();
			}
		} catch (Exception e) {
		}
	}
}
