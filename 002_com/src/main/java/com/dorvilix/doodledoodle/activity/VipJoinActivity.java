/*
 * Runs the VIP join screen. It shows a swipeable pager of guide images, asks VipUtils for one ad
 * while a loading dialog is shown, and then fills the app-info area from that ad or from default
 * texts. The ad-list callback sets mAdItem, isGuerrilla and isAdVipClick, and the confirm button
 * acts on them. With no usable ad it grants VIP time directly. Otherwise it records the ad in Pref
 * and in the "vip" preferences, then opens the Play Store. A WebView client can step through a URL
 * list until a store URL appears. A banner launch with frombanner=yes also starts a background VIP
 * check that may close the screen.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.VipUserCheck;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telredex.packet.pts.VipPacket.AD_LIST;
import com.telredex.packet.pts.VipPacket.VIP_TOTAL_AD_ITEM;
import com.telredex.utility.Pref;
import com.igaworks.util.RecycleUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;

import kr.co.dalnetor.focusmpartner.DeviceInfo;

public class VipJoinActivity extends AppCompatActivity implements OnClickListener
{
	private final String TAG = VipJoinActivity.class.getSimpleName();

	public  static boolean isVipYn = false;

    private WebView mWebView;
	private TextView mVipStep3;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private ImageView mAppIcon;
	private TextView mAppName;
	private TextView mAppContent;
	private TextView mCancelButton;
	private TextView mConfirmButton;
	private VipPagerAdapter mAdapter;
	private DisplayImageOptions options;

	/**
	 * One drawable per pager page. getCount and instantiateItem both read whichever of the two
	 * arrays mExpiration selects, using the same index.
	 */
	private final int[] VIPIMAGES = {R.drawable.vip_ready_00, R.drawable.vip_ready_01, R.drawable.vip_ready_02, R.drawable.vip_ready_03, R.drawable.vip_ready_04, R.drawable.vip_go_00};
	/**
	 * Has the same six entries as VIPIMAGES except the first page, so getCount returns 6 in either
	 * mode.
	 */
	private final int[] VIPIMAGES_EXPIRATION = {R.drawable.vip_listen_00, R.drawable.vip_ready_01, R.drawable.vip_ready_02, R.drawable.vip_ready_03, R.drawable.vip_ready_04, R.drawable.vip_go_00};
	
	/**
	 * Read from the "expiration" intent extra in onCreate and defaulting to false, this picks
	 * which image array the pager shows.
	 */
	private boolean mExpiration = false;
	/**
	 * Set to true once a finished page is handled and reset only by nextAppLoad, so each WebView
	 * load is acted on at most once in onPageFinished.
	 */
	private boolean isFinishing;

	private final String MARKETURL = "market://details?id=";
	/**
	 * Snapshot of the chosen ad. setAppInfoData fills these from the parallel arrays at nNowCount,
	 * and showGuerrillaAd sets only tempIsFree.
	 */
	String tempMid;
	String tempPkg;
	String tempADCode;
	int tempAdADType;
	String tempAdType;
	String tempImage;
	String tempTitle;
	String tempInfo;
	boolean tempIsFree = false;
	String marketURL;

	private String puid;
	private String android_id;
	private String OPName;
	private String DSVersion;
	private String devModel;
	private String devProduct;

	//INDEX
	private int nNowCount = 0; //현재리스트

	//ADInfo
	private final ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Assigned only when the ad-list reply has a vipAdItem with a non-null ad_type; onClick reads
	 * it only on the non-guerrilla path.
	 */
	private VIP_TOTAL_AD_ITEM mAdItem;

	private String mid = "YOUR_AD_MEDIA_ID";

	private BroadcastReceiver mInstallCheckReceiver;
	private BroadcastReceiver mExcuteCheckReceiver;

	private Dialog loadingDialog;
	/**
	 * Stays false until the ad-list handler has run, so confirm taps made before the reply arrives
	 * do nothing.
	 */
	private boolean isAdVipClick = false;
	private boolean isGuerrilla = false;

	/**
	 * Parallel arrays indexed by nNowCount. setAppInfoData reads every one of them at the same
	 * index, so each must cover any index stringurl reaches.
	 */
	private String[] strADCode;
    private String[] strImage;
    private String[] strPkg;
    private int[] strAdADType;
	private String[] strAdType;
	private String[] stringurl;
	private String[] strTitle;
	private String[] strInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_join);

		FontConfigurationManager.getCustomView(this, getWindow().getDecorView());

		Intent intent = getIntent();
		if(intent != null)
		{
			mExpiration = intent.getBooleanExtra("expiration", false);

			// A launch URI whose frombanner query parameter equals "yes" starts vipCheck before
			// the views are bound; any other value or a missing URI skips it.
			Uri uri = intent.getData();
			if(uri!=null){
				BLog.d(TAG, "uri : " +uri);
				String frombanner = uri.getQueryParameter("frombanner");
				BLog.d(TAG, "frombanner : " + frombanner);

				if("yes".equals(frombanner)) {
					vipCheck();
				}
			}
		}

		mWebView = (WebView) findViewById(R.id.vip_webView);
		mViewPager = (ViewPager) findViewById(R.id.vipViewPager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mVipStep3 = (TextView) findViewById(R.id.textVipStep3);
		mAppIcon = (ImageView) findViewById(R.id.ic_appimage);

		mAppName = (TextView) findViewById(R.id.txapp_Name);
		mAppContent = (TextView) findViewById(R.id.txapp_Content);

		mCancelButton = (TextView) findViewById(R.id.button_cancel);
		mConfirmButton = (TextView) findViewById(R.id.button_confirm);

		mCancelButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);

		// These image options are used later by setViewAppInfo when it loads the ad thumbnail into
		// mAppIcon.
		this.options = new LoadImageBuilder().getOptions();

		mAdapter = new VipPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setFillColor(DorviLixUtils.getColor(this, R.color.viewpager_selected));
		mIndicator.setPageColor(DorviLixUtils.getColor(this, R.color.viewpager_disabled));

		initWebView();
		// The dialog must be created here because it is shown on the next line, before the ad
		// request starts.
		initLoadingDialog();

		loadingDialog.show();
		// Handler() created here is bound to the main thread's looper, so handleMessage may touch
		// the views directly.
		VipUtils.requestAdList(this, 0, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				VIP_TOTAL_AD_ITEM vipAdItem = (VIP_TOTAL_AD_ITEM)msg.obj;
				// All three levels must be present for a real ad; a null reply, item or ad_type
				// falls back to the default texts and marks the screen as guerrilla.
				if(vipAdItem != null && vipAdItem.vipAdItem != null && vipAdItem.vipAdItem.ad_type != null)
				{
					mAdItem = vipAdItem;
					setViewAppInfo();

					isGuerrilla = false;
				} else {
					showGuerrillaAd();

					isGuerrilla = true;
				}

				// Only after this point does the confirm button do anything.
				isAdVipClick = true;
				// the dialog is released in onDestroy
				if (loadingDialog != null) {
					loadingDialog.hide();
				}
			}
		});
	}
	
	public class VipPagerAdapter extends PagerAdapter {

		public VipPagerAdapter(){}

		@Override
		public int getCount() {
			// Always 6, since both arrays hold six entries.
			return mExpiration ? VIPIMAGES_EXPIRATION.length : VIPIMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return v == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageview = new ImageView(VipJoinActivity.this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			imageview.setLayoutParams(layoutParams);
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			
			if(mExpiration) {
				imageview.setBackgroundResource(VIPIMAGES_EXPIRATION[position]);
			} else {
				imageview.setBackgroundResource(VIPIMAGES[position]);
			}

			// Index 0 inserts each page before existing children; ViewPager lays pages out by
			// position, not by child order.
			container.addView(imageview, 0);

			return imageview;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View)view);
		}
	}
    /**
     * Builds a title-less dialog with a transparent background around the loading layout;
     * setCancelable(true) lets the back key dismiss it early.
     */
    private void initLoadingDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(View.inflate(this, R.layout.vip_loading_dialog, null));
        loadingDialog.setCancelable(true);
    }

	/**
	 * Stores device identifiers in fields and configures the WebView. Its client's onPageFinished
	 * walks stringurl one entry at a time until a store URL is reached or the list ends.
	 */
	private void initWebView() {
        mid = "YOUR_AD_MEDIA_ID";

		//PUID, AID
		puid = DeviceInfo.getDeviceID(this);
		String[] adid_result = DeviceInfo.getAdid(this);
		// Only the first element of the getAdid result is kept.
		android_id = adid_result[0];

		BLog.d(TAG, "puid : " + puid + " / android_id : " + android_id);

		//Device 정보
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		OPName = telephony.getNetworkOperatorName();
		DSVersion = telephony.getDeviceSoftwareVersion();
		devModel = Build.MODEL;
		devProduct = Build.PRODUCT;

		//WEBVIEW
		WebSettings webViewSettings = mWebView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each stepped URL fetch fresh from the network rather than reuse an
		// earlier response.
		webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView _webView, final String redirect_url) {

				BLog.d(TAG, "shouldOverrideUrlLoading - redirect_url : " + redirect_url);

				// Returning false lets the WebView follow redirects itself, so onPageFinished
				// receives the final URL of each chain.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);

				BLog.d(TAG, "onPageFinished - url : " + url);
				BLog.v(TAG, "nNowCount : " + nNowCount + ", stringurl.length : " + stringurl.length);

				// Pages reported as this internal Chrome data URL are ignored and leave
				// isFinishing unchanged, so the next real page is still handled.
				if("data:text/html,chromewebdata".equals(url)) {
					BLog.d(TAG, "data:text/html,chromewebdata URL 에 대해서는 아무 처리 안함");
				} else if(!isFinishing) {
					isFinishing = true;

					//정상처리
					if (isInstallApp(url)) {
						BLog.v(TAG, "정상처리");

						setAppInfoData(url, false);
						setViewAppInfo();
					}

					//다음앱으로 넘김
					else if (nNowCount < stringurl.length - 1) {
						BLog.v(TAG, "다음앱으로 넘김");

						nNowCount += 1;
						// A null entry ends the walk early, just as reaching the end of the list
						// does.
						if (stringurl[nNowCount] != null) {
							nextAppLoad(nNowCount);
						} else {
							showGuerrillaAd();
						}
					}

					//FocusM App 체크 다 한 경우
					else {
						BLog.v(TAG, "FocusM App 체크 다 한 경우");
						showGuerrillaAd();
					}
				}
			}
		});
	}

	private boolean isInstallApp(String url) {
		return (url.contains("market://") || url.contains("://play.google.com"));
	}

	/**
	 * isFinishing must be cleared before loading, or the next onPageFinished would be ignored.
	 */
	private void nextAppLoad(int nNowCount) {
		isFinishing = false;
		mWebView.loadUrl(stringurl[nNowCount]);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Copies the ad at the current nNowCount, so it must be called before nNowCount moves on.
	 */
	private void setAppInfoData(final String url, final boolean isFree) {
		marketURL = url;
		tempAdType = strAdType[nNowCount];
		tempAdADType = strAdADType[nNowCount];
		tempADCode = strADCode[nNowCount];
		tempMid = mid;
		tempPkg = strPkg[nNowCount];
		tempIsFree = isFree;
		tempImage = strImage[nNowCount];
		tempTitle = strTitle[nNowCount];
		tempInfo = strInfo[nNowCount];
	}

	/**
	 * With a real ad, ad_type "0" gets the Android label and "1" gets the iPhone label. Any other
	 * value leaves the name text as it was, while the description and icon still update. Without
	 * an ad, the default texts and icon are shown.
	 */
	private void setViewAppInfo() {
		if(mAdItem != null && mAdItem.vipAdItem != null) {
			mVipStep3.setText(getResources().getString(R.string.Vip_txt_changePay));
			if("0".equalsIgnoreCase(mAdItem.vipAdItem.ad_type))
			{
				mAppName.setText("[" + getResources().getString(R.string.Vip_txt_android) + "] " + mAdItem.vipAdItem.title);
			} else if("1".equalsIgnoreCase(mAdItem.vipAdItem.ad_type))
			{
				mAppName.setText("[" + getResources().getString(R.string.Vip_txt_iphone) + "] " + mAdItem.vipAdItem.title);
			}
			mAppContent.setText(mAdItem.vipAdItem.desc);
			imageloader.displayImage(mAdItem.vipAdItem.thumbUrl, mAppIcon, options);
		} else {
			mVipStep3.setText(getResources().getString(R.string.Vip_txt_changePay));
			mAppName.setText("[" + getResources().getString(R.string.Vip_txt_name) + "]");
			mAppContent.setText(getResources().getString(R.string.Vip_txt_detai));
			mAppIcon.setImageResource(R.drawable.ag_ic_default);
		}

		// The "vip" preferences are emptied every time this view is refreshed, so any values
		// onClick writes afterwards start from a clean file.
		initSharedPreferences();
	}

	/**
	 * The first edit() is cleared and committed, and the second commit has no changes. The
	 * "vip" preferences are therefore emptied here.
	 */
	private void initSharedPreferences() {
		SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();
		SharedPreferencesHandler.getAppPref("vip").edit().commit();
	}

	/**
	 * Stops any WebView load in progress and refreshes the info view, which shows default texts
	 * while mAdItem holds no item.
	 */
	private void showGuerrillaAd() {
		BLog.d(TAG, "광고없음");

		tempIsFree = true;
		mWebView.stopLoading();

		setViewAppInfo();

		// With this flag set, confirm grants VIP service time instead of opening the store.
		isGuerrilla = true;
	}

	/**
	 * Records the current ad through Pref.saveInstallAd with source "vip" and zero as the last
	 * argument. It then registers a receiver for the VIP_AD_RUN action that unregisters itself on
	 * its first broadcast. mAdItem must be non-null.
	 */
	private void checkInstallAd() {
		AD_LIST tempAD = mAdItem.vipAdItem;

		Pref.saveInstallAd(this, tempAD.app_package, tempAD.ad_idx, tempAD.ad_type, "vip", "", "", tempAD.ad_c_key, tempAD.thumbUrl, tempAD.title, 0);

		IntentFilter installCheckIntentFilter = new IntentFilter("com.telredex.app.ad.doodle.VIP_AD_RUN");
		mInstallCheckReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The null check skips receivers already removed by removeBroadRegister, and the
				// catch swallows any error from unregistering.
				if (mInstallCheckReceiver != null) {
					try {
						context.unregisterReceiver(mInstallCheckReceiver);
						mInstallCheckReceiver = null;
					} catch (Exception e) {}
				}
			}
		};

		registerReceiver(mInstallCheckReceiver, installCheckIntentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Saves the same Pref record as checkInstallAd, but first removes any registered receivers and
	 * registers none of its own.
	 */
	private void checkExcuteAd() {
		removeBroadRegister();

		AD_LIST tempAD = mAdItem.vipAdItem;

		Pref.saveInstallAd(this, tempAD.app_package, tempAD.ad_idx, tempAD.ad_type, "vip", "", "", tempAD.ad_c_key, tempAD.thumbUrl, tempAD.title, 0);
	}

	/**
	 * The fields are set to null here, so a later call does not unregister the same receiver again.
	 */
	private void removeBroadRegister() {
		if (mInstallCheckReceiver != null) {
			unregisterReceiver(mInstallCheckReceiver);
			mInstallCheckReceiver = null;
		}

		if (mExcuteCheckReceiver != null) {
			unregisterReceiver(mExcuteCheckReceiver);
			mExcuteCheckReceiver = null;
		}
	}

	/**
	 * Receivers are unregistered before the views are recycled and before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		// The dialog is dismissed and released whether it is still showing or hidden.
		if(loadingDialog!=null) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}

		removeBroadRegister();

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());

		super.onDestroy();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel:     //나중에하기
				// finish() only schedules closing, so the preference writes below still run.
				// Result 1002 marks the user's choice to do it later.
				removeBroadRegister();

				setResult(1002);
				finish();

				SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();
				SharedPreferencesHandler.getAppPref("vip").edit().putString("adtype", "").commit();

				break;
            case R.id.button_confirm:    //VIP서비스 받기
                // Taps before the ad reply arrives are ignored and leave the screen open.
                if(isAdVipClick) {
                	if(isGuerrilla) {
                		VipUtils.setVipServiceTime(getApplicationContext(), true);
						Toast.makeText(this, getString(R.string.Vip_txt_gifticon), Toast.LENGTH_LONG).show();
                	} else {
						// Type "0" is stored as "install" and type "1" as "run", together with the
						// package and ad code. These writes come after setViewAppInfo cleared the
						// file. Other types write nothing.
						if ("0".equalsIgnoreCase(mAdItem.vipAdItem.ad_type)) {
							checkInstallAd();

							SharedPreferencesHandler.getAppPref("vip").edit().putString("adtype", "install").putString("package", mAdItem.vipAdItem.app_package)
									.putString("adcode", mAdItem.vipAdItem.ad_c_key).commit();
						}
						else if ("1".equalsIgnoreCase(mAdItem.vipAdItem.ad_type)) {
							checkExcuteAd();

							SharedPreferencesHandler.getAppPref("vip").edit().putString("adtype", "run").putString("package", mAdItem.vipAdItem.app_package)
									.putString("adcode", mAdItem.vipAdItem.ad_c_key).commit();
						}

						// The store opens only when the ad names a non-empty package; both ad
						// types share this step.
						if(StringUtils.isNotEmptyString(mAdItem.vipAdItem.app_package)) {
							VipUtils.openPlayStore(this, mAdItem.vipAdItem.requestUrl, mAdItem.vipAdItem.app_package, 0);
						}
					}

                    // Result 1003 is returned on both confirm paths once the gate has opened.
                    setResult(1003);
                    finish();
                }
                break;
            default:
                break;
        }

    }

	public enum ADTYPE {
		CPC,
		CPI,
		CPE;
	}

	/**
	 * On a worker thread, requests the VIP check for the stored user id and parses the JSON into
	 * VipUserCheck. The screen closes only when a non-empty duration passes VipUtils.isVipCheck.
	 * An empty reply, a missing duration, or a logged IOException or JsonSyntaxException leaves it
	 * open.
	 */
	private void vipCheck()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "https://api.service.example/app/vip/vipUserCheck.php" + "?id=" + SharedPreferencesHandler.getUserId();
					String resultJson = new HttpConnectionHandler(url).doConnection();
					if(StringUtils.isNotEmptyString(resultJson))
					{
						Gson gson = new Gson();

						VipUserCheck vipUserCheck = gson.fromJson(resultJson, new TypeToken<VipUserCheck>() {}.getType());
						if(vipUserCheck != null && StringUtils.isNotEmptyString(vipUserCheck.getDuration()))
						{
							if(VipUtils.isVipCheck(vipUserCheck.getDuration()))
							{
								BLog.d(TAG, "isVipCheck");
								// finish() is called from the worker thread. A Gson parse error
								// is caught below as well.
								finish();
							}
						}
					}
				} catch (IOException e) {
					BLog.e(TAG, e);
				} catch (JsonSyntaxException e) {
					BLog.e(TAG, e);
				}
			}
		}).start();
	}
}
