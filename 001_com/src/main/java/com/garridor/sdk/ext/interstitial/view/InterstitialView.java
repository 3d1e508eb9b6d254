package com.garridor.sdk.ext.interstitial.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.util.L;
import android.support.v4.view.ViewPager;
import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.banner.view.ShoppingView;
import com.garridor.sdk.ext.banner.view.gif.GifImageView;
import com.garridor.sdk.ext.banner.view.web.BannerWebView;
import com.garridor.sdk.ext.banner.view.web.ExternalWebView;
import com.garridor.sdk.ext.banner.view.web.WebViewListener;
import com.garridor.sdk.ext.common.ImagePagerAdapter;
import com.garridor.sdk.ext.common.WebViewConfigurator;
import com.garridor.sdk.ext.common.view.CommonDialog;
import com.garridor.sdk.ext.interstitial.AdContentUtil;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.ManageAccessTimeUtil;
import com.garridor.sdk.ext.util.MarketUtils;
import com.garridor.sdk.ext.util.MojiseBitmapLoader;
import com.garridor.sdk.ext.util.ReportUtils;
import com.garridor.sdk.ext.util.ScreenUtils;
import com.garridor.sdk.ext.util.StorageUtils;
import com.garridor.sdk.ext.util.StoragedImageUtil;
import com.garridor.sdk.ext.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InterstitialView extends RelativeLayout implements GarriDorActivity.WrapperActivity{
	public final static int TYPE_WEBVEW = 1;
	public final static int TYPE_INTERSTITIAL = 2;
	public final static int TYPE_INTERSTITIAL_CONTENTS = 4;
	public final static int TYPE_INTERSTITIAL_VIDEO = 5;
	public final static int TYPE_EXTERNAL_WEB_AD = 6;
	public final static int TYPE_SHOPPING = 80;
	public final static int TYPE_EXIT_AD = 88;
	public final static String VIEWTYPE = "viewtype";
	public final static String URL = "url";
	public final static String ID = "id";
	public final static String TYPE = "type";
	public final static String ISEXECUTETYPE = "isexecutetype";
	public final static String CAMP_ID = "camp_id";
	public final static String FREQUENCY = "frequency";
	public final static String PACKAGENAME = "packagename";
	public final static String NEED_RESULT = "need_result"; //화면 종료 시 결과를 다시 받아와야 하는 경우(intent 로 값 넣어줌)
	public final static String TSTOREPID = "tstorepid";
	public final static String MARKETDIRECTURL = "marketdirecturl";
	public final static String CONTACT_NAME = "contact_name";
	public final static String CONTACT_NUMBER = "contact_number";
	public final static String FREQUENCY_TYPE = "frequencyType";
	public final static String TIMEAD_SHOTCUT = "timead_shotcut";
	public final static String CLICK_RATIO = "click_ratio";
	public final static String SAVEORIENTATION = "saveorientation";
	public final static String EXTERNAL_WEB_URL = "external_web_url";
	public static final String IMAGE = "image";
	public static final String IMAGE_LAND = "image_land";
	public static final String X_BTN = "x_btn";
	private int resId;
	private String title;

	private final int imageTag = 11;
	private final int okTag = 22;
	private final int closeTag = 33;
	private final int infoTag = 152;
	private final int infoLinkTag = 153;
	private final int notShowTag = 154;
	private final int backTag = 155;


	private boolean noFill = false;


	private GarriDorActivity activity;
	private AdBasicDTO ad;
	private int viewType;
	private boolean needResult = false;
	private int saveOrientation = -1;
	private AQuery query;
	private String url = "";
	private Bitmap[] bitmaps = null;
	private LinearLayout rootView = null;
	private LinearLayout contentLayout;
	private RelativeLayout containerLayout;
	private RelativeLayout pagerLayout;
	private RelativeLayout menuLayout;
	private ImageView infoButton;
	private ImageView[] imageViews;

	private WebView webView = null;
	private LinearLayout webContainer;
	private ProgressBar progressBar = null;
	private ImageView closeButton;
	private boolean autoLanding = false;
	private BannerWebView bannerWebView;
	private ViewPager viewPager;
	private String[] imageNames;
	private RadioGroup indicatorGroup;

	public InterstitialView(Context context) {
		super(context);
	}

	public InterstitialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterstitialView(Context context, AttributeSet attrs,  int defStyle) {
		super(context, attrs, defStyle);
	}

	public InterstitialView(GarriDorActivity activity) {
		super(activity);
		this.activity = activity;
		this.query = new AQuery(activity);
		
		Intent intent = new Intent();
		intent.setAction("action_external_web_ad");
		
		try{
			doCreateWork();
		}catch(Exception e){
			L.printStackTrace(e);
			sendFailResult(intent);
		}catch(Error e){
			L.printStackTrace(e);
			sendFailResult(intent);
		}
	}

	private void loadIntentData() throws Exception{
		Intent intent = activity.getIntent();
		viewType = intent.getIntExtra(VIEWTYPE, -1);
		Logger.d("viewType : " + viewType);
		autoLanding = intent.getBooleanExtra("isAutoLanding", false);
		Logger.d("isAutoLanding : " + autoLanding);

		if(viewType == TYPE_WEBVEW){
			this.url = intent.getStringExtra(URL);
		}else if(viewType == TYPE_SHOPPING){
			this.resId = intent.getIntExtra("resId", 0);
			this.title = intent.getStringExtra("title");
		}
		else if(viewType == TYPE_EXTERNAL_WEB_AD) {
			int id = intent.getIntExtra(ID, -1);
			Logger.d("getParameter id : " + id);
			
			String external_web_url = intent.getStringExtra(EXTERNAL_WEB_URL);
			this.saveOrientation = intent.getIntExtra(SAVEORIENTATION, -99);
			this.needResult = intent.getBooleanExtra(NEED_RESULT, false);
			
			this.ad = new AdBasicDTO();
			this.ad.setId(id);
			this.ad.setWebViewUrl(external_web_url);
			if(id > 0) {
				int type = intent.getIntExtra(TYPE, -1);
				String packageName = intent.getStringExtra(PACKAGENAME);
				String url = intent.getStringExtra(URL);
				this.noFill = intent.getBooleanExtra("isNoFill", false);
				
				int campId = intent.getIntExtra(CAMP_ID, 0);
				int frequency = intent.getIntExtra(FREQUENCY, 0);
				String frequencyType = intent.getStringExtra(FREQUENCY_TYPE);
			
				this.ad.setUrl(url);
				this.ad.setType(type);
				this.ad.setPackageName(packageName);
				this.ad.setCampId(campId);
				this.ad.setFrequency(frequency);
				this.ad.setFrequencyType(frequencyType);
			}
		}else{
			this.ad = new AdBasicDTO();

			boolean isexecutetype = intent.getBooleanExtra(ISEXECUTETYPE, false);
			int id = intent.getIntExtra(ID, -1);
			int type = intent.getIntExtra(TYPE, -1);
			int campId = intent.getIntExtra(CAMP_ID, 0);
			int frequency = intent.getIntExtra(FREQUENCY, 0);
			String packageName = intent.getStringExtra(PACKAGENAME);
			String url = intent.getStringExtra(URL);
			String tstorepid = intent.getStringExtra(TSTOREPID);
			String marketdirecturl = intent.getStringExtra(MARKETDIRECTURL);

			String contactName = intent.getStringExtra(CONTACT_NAME);
			String contactNumber = intent.getStringExtra(CONTACT_NUMBER);
			String frequencyType = intent.getStringExtra(FREQUENCY_TYPE);
			String ps = intent.getStringExtra("ps");
			String[] pi = intent.getStringArrayExtra("pi");
			String[] pp = intent.getStringArrayExtra("pp");

			this.noFill = intent.getBooleanExtra("isNoFill", false);

			this.saveOrientation = intent.getIntExtra(SAVEORIENTATION, -99);
			this.needResult = intent.getBooleanExtra(NEED_RESULT, false);

			this.ad.setExecuteType(isexecutetype);
			this.ad.setId(id);
			this.ad.setType(type);
			this.ad.setCampId(campId);
			this.ad.setFrequency(frequency);
			this.ad.setPackageName(packageName);
			this.ad.setUrl(url);
			this.ad.setTstorePid(tstorepid);
			this.ad.setMarketDirectURL(marketdirecturl);
			this.ad.setContactName(contactName);
			this.ad.setContactNumber(contactNumber);
			this.ad.setFrequencyType(frequencyType);
			this.ad.setCollectVersion(ps);
			this.ad.setCollectIndex(pi);
			this.ad.setCollectPackageNames(pp);
		
			if(viewType == TYPE_INTERSTITIAL || viewType == TYPE_EXIT_AD) {
				String image = intent.getStringExtra(IMAGE);
				ArrayList<String> imgArr = intent.getStringArrayListExtra("images");
				ArrayList<String> imgLandArr = intent.getStringArrayListExtra("land_images");
				String imgLand = intent.getStringExtra(IMAGE_LAND);
				
				this.ad.setImage(image);
				this.ad.setImageArray(imgArr);
				this.ad.setImageLandArray(imgLandArr);
				this.ad.setImage_land(imgLand);
			}
			else if(viewType == TYPE_INTERSTITIAL_VIDEO) {
				String image = intent.getStringExtra(IMAGE);
				ArrayList<String> imgArr = intent.getStringArrayListExtra("images");
				ArrayList<String> imgLandArr = intent.getStringArrayListExtra("land_images");
				String imgLand = intent.getStringExtra(IMAGE_LAND);
			
				int videoTerm = intent.getIntExtra("video_term", 0);
				int iconId = intent.getIntExtra("icon_id", 0);
				String icon = intent.getStringExtra("icon_image");
				String iconChecksum = intent.getStringExtra("icon_checksum");
				String dialogTitle = intent.getStringExtra("dialog_title");
				String dialogDesc = intent.getStringExtra("dialog_desc");
				String infoText = intent.getStringExtra("info_text");
				String webUrl = intent.getStringExtra("dialog_url");
				
				boolean isAutoPlay = intent.getBooleanExtra("autoPlay", false);
				
				ImageInfo iconImg = new ImageInfo();
				iconImg.setId(iconId);
				iconImg.setImage(icon);
				iconImg.setChecksum(iconChecksum);
				
				this.ad.setImage(image);
				this.ad.setImageArray(imgArr);
				this.ad.setImageLandArray(imgLandArr);
				this.ad.setImage_land(imgLand);
				this.ad.setIconImage(iconImg);
				this.ad.setDialogTitle(dialogTitle);
				this.ad.setDescription(dialogDesc);
				this.ad.setInfoText(infoText);
				this.ad.setWebViewUrl(webUrl);
				this.ad.setFrequencyVideoTerm(videoTerm);
				this.ad.setAutoPlay(isAutoPlay);
			}
		}
	}
	
	public void doCreateWork() throws Exception{
		loadIntentData();

		View innerView = null;

		rootView = new LinearLayout(activity);
		Window windowObj = activity.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			activity.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		} else {
			activity.setTheme(android.R.style.Theme_NoTitleBar);
		}

		switch (this.viewType) {
		case TYPE_WEBVEW:
			innerView = createWebView(this.url);
			break;

		case TYPE_INTERSTITIAL: // 기존 전면
			windowObj.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
			if(Integer.parseInt(Build.VERSION.SDK) >= 8 && Build.VERSION.SDK_INT >= 21){
				lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
				lp.dimAmount = 0.5f; 
				activity.getWindow().setAttributes(lp); 
				activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				innerView = createNewUiView();
			}
			else {
				if(activity.getPackageName().equals("com.dorvilix.phonedecor")||activity.getPackageName().equals("com.dorvilix.phonedecor")||activity.getPackageName().equals("com.telredex.app.pts.a")){
					innerView = createExecuteView();
				}else{
					innerView = createPagerView();
				}
			}
			onAttachedToWindow();
			break;
			
		case TYPE_INTERSTITIAL_VIDEO:
			innerView = new View(activity);
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
			lp.dimAmount = 0.0f; 
			activity.getWindow().setAttributes(lp); 
			activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			
			onAttachedToWindow();
			break;
			
		case TYPE_SHOPPING:
			innerView = createShoppingView();
			break;

		case TYPE_EXTERNAL_WEB_AD:
			windowObj.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 상태바 제거
			windowObj.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			innerView = createExternalWebView();
			contentLayout.setVisibility(View.INVISIBLE);
			
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
			lp.dimAmount = 0.0f; 
			activity.getWindow().setAttributes(lp); 
			activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			webView.loadUrl(ad.getWebViewUrl());
			
			break;
			
		case TYPE_EXIT_AD:
			windowObj.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
			lp.dimAmount = 0.5f; 
			activity.getWindow().setAttributes(lp); 
			activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
			

			innerView = createExitAdView();
			onAttachedToWindow();
			break;
		default:
			break;
		}

		rootView.addView(innerView);

		activity.setContentView(rootView);
	}

	private void showNextBanner() throws Exception{
		Logger.v("createNextBanner");
		Logger.d("viewType : " + viewType);
		LinearLayout innerView = null;
		Intent intent = new Intent();
		intent.setAction("action_external_web_ad");
		
		rootView.removeAllViews();

		if(viewType == TYPE_INTERSTITIAL){
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(Integer.parseInt(Build.VERSION.SDK) >= 8 && Build.VERSION.SDK_INT >= 21){
			innerView = createNewUiView();
		}
		else {
			if(activity.getPackageName().equals("com.dorvilix.phonedecor")||activity.getPackageName().equals("com.dorvilix.phonedecor")||activity.getPackageName().equals("com.telredex.app.pts.a")){
				innerView = createExecuteView();
			}else{
				innerView = createPagerView();
			}
		}
		rootView.addView(innerView);
		if(contentLayout!=null){
			contentLayout.setVisibility(View.VISIBLE);
		}
			
			onAttachedToWindow();
			
			intent.putExtra("result", true);
			intent.putExtra("reason", 99);
			activity.sendBroadcast(intent);
		
		}else if(viewType == TYPE_EXTERNAL_WEB_AD){
			innerView = createExternalWebView();
			contentLayout.setVisibility(View.INVISIBLE);
			webView.loadUrl(ad.getWebViewUrl());
			rootView.addView(innerView);

			onAttachedToWindow();
		}else if(viewType == TYPE_INTERSTITIAL_VIDEO){
			onAttachedToWindow();
			
			intent.putExtra("result", true);
			intent.putExtra("reason", 99);
			activity.sendBroadcast(intent);
		}
	}

	private LinearLayout createBaseLayout() {
		LinearLayout innerView = new LinearLayout(activity);
		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		innerView.setOrientation(LinearLayout.VERTICAL);
		innerView.setGravity(Gravity.CENTER_VERTICAL);
		innerView.setLayoutParams(layout_params);
		return innerView;
	}

	@SuppressLint("NewApi")
	private LinearLayout createExternalWebView() {
		try {
			Logger.v("createExternalWebView");

			LinearLayout rootChildView = createBaseLayout();

			// 부모 RelativeLayout 만들기
			RelativeLayout parentRelativeLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams parentRelativeLayout_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			parentRelativeLayout_params.setMargins(0, 0, 0, 0);
			parentRelativeLayout.setLayoutParams(parentRelativeLayout_params);

			// Inner WebView
			initWebView();
			parentRelativeLayout.addView(webView, parentRelativeLayout_params);

			// CloseButton
			int dip = ScreenUtils.getDipToPixel(activity, 44);
			int margin = ScreenUtils.getDipToPixel(activity, 20);

			closeButton = new ImageView(activity);
			Bitmap bit = StoragedImageUtil
				.getInnerAssetImage(X_BTN + ".png");
			closeButton.setImageBitmap(bit);

			addCloseButton(dip, margin, closeButton, parentRelativeLayout);

			rootChildView.addView(parentRelativeLayout);

			this.contentLayout = rootChildView;
		} catch (Exception e) {
		}
		return contentLayout;
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings("deprecation")
	private void initWebView(){
		webView = new ExternalWebView(activity, new WebViewListener() {
			@Override
			public void onClose() {
				handleResult(closeTag);
			}
		});
	
		
		if(Build.VERSION.SDK_INT >= 17){
			webView.addJavascriptInterface(new WebViewJavaScriptCallback(), "GarriDor");
		}else{
			webView.addJavascriptInterface(new WebViewJavaScriptCallbackUnder17(), "GarriDor");
		}
	}
	
	public class WebViewJavaScriptCallback {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void show() { //정상 완료
        		Logger.v("show");
        		
        		showContent();
        		reportShowAndCount();
        		handleResult(okTag);
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void cancel() { //안 보여주고 완료
        		Logger.v("cancel");
        		
        		handleResult(closeTag);
        }
        
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void close() { //action을 실행해야 하는 경우
        		Logger.v("close");
        	
        		sendCloseBroadcast(okTag);
    			activity.finish();
        }
    }
	
	//android version under 17
	public class WebViewJavaScriptCallbackUnder17 {
        public void show() { //정상 완료
        		Logger.v("show");
        		
        		showContent();
        		reportShowAndCount();
        		handleResult(okTag);
        }

        public void cancel() { //안 보여주고 완료
        		Logger.v("cancel");
        		
        		handleResult(closeTag);
        }
        
        public void close() { //action을 실행해야 하는 경우
        		Logger.v("close");
        	
        		sendCloseBroadcast(okTag);
    			activity.finish();
        }
    }

	@SuppressLint("NewApi")
	private LinearLayout createPagerView() {
		try {
			Logger.v("createView");
			RelativeLayout.LayoutParams layout_params;
			ViewGroup.LayoutParams rlp = null;

			LinearLayout rootChildView = createBaseLayout();

			// 부모 RelativeLayout 만들기
			RelativeLayout parentRelativeLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams parentRelativeLayout_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			parentRelativeLayout_params.setMargins(0, 0, 0, 0);
			parentRelativeLayout.setLayoutParams(parentRelativeLayout_params);

			// ImageView Array 만들기
			int orientation = ScreenUtils.getScreenOrientation(activity);
			int size = 0;
			if(ScreenUtils.isPortrait(orientation)) {
				size = ad.getImageArray().size();
			}
			else if(ScreenUtils.isLandscape(orientation)) {
				size = ad.getImageLandArray().size();
			}

			this.imageViews = new ImageView[size];
			this.bitmaps = new Bitmap[size];
			this.imageNames = new String[size];

			LinearLayout bannerLayout = new LinearLayout(activity);
			bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
			bannerLayout.setGravity(Gravity.CENTER);
			
			setupIndicator(size, -1, new ItemCreator() {
				@Override
				public void onItemCreate(int position) {
					 RadioButton rd = new RadioButton(activity);
					 rd.setId(position + 5310);
					 indicatorGroup.addView(rd);
				}
			});
			
			setupViewPager();

			rlp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			parentRelativeLayout.addView(this.viewPager, rlp);
		
			if(size > 1) {
				RadioButton bt0 = (RadioButton) this.indicatorGroup.getChildAt(0);
				bt0.setChecked(true);
				bannerLayout.addView(indicatorGroup, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				layout_params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				parentRelativeLayout.addView(bannerLayout, layout_params);
			}

			// 왼쪽 버튼
			LinearLayout.LayoutParams leftChildLayout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams rightChildLayout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);

			Button leftButton = new Button(activity);

			leftButton.setText("확인");
			leftButton.setLayoutParams(leftChildLayout_params);

			// 오른쪽 버튼
			Button rightButton = new Button(activity);
			rightButton.setLayoutParams(rightChildLayout_params);
			rightButton.setText("취소");

			// 배경색 변경
			StateListDrawable preDrawable = colorChange("white", "grey");
			StateListDrawable clickDrawable = colorChange("white", "grey");
	
			// 각 버튼에 색상 적용
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				leftButton.setBackground(preDrawable);
				rightButton.setBackground(clickDrawable);

			} else {
				leftButton.setBackgroundDrawable(preDrawable);
				rightButton.setBackgroundDrawable(clickDrawable);
			}

			leftButton.setTag(okTag);
			rightButton.setTag(closeTag);

			leftButton.setOnClickListener(clickListener);
			rightButton.setOnClickListener(clickListener);

			// 버튼 Layout

			LinearLayout btnlayout = new LinearLayout(activity);
			layout_params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_params.setMargins(0, 0, 0, 0);
			btnlayout.addView(rightButton);
			btnlayout.addView(leftButton);

			// 위젯을 다시 레이아웃으로 포함
			// 내부 버튼 레이아웃
			rootChildView.addView(parentRelativeLayout);
			rootChildView.addView(btnlayout);

			this.contentLayout = rootChildView;
		} catch (Exception e) {
			L.printStackTrace(e);
			activity.finish();
		}
		return this.contentLayout;
	}
	
	@SuppressLint("NewApi")
	private LinearLayout createNewUiView() {
		Logger.v("createNewUIView");
		RelativeLayout.LayoutParams layout_params;

		int size = 0;// 이미지 갯수
		
		try {
			bannerWebView = new BannerWebView(activity);
				
			containerLayout = new RelativeLayout(activity);
			ViewGroup.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			containerLayout.setLayoutParams(rlp);
			
				
			contentLayout = createBaseLayout();
			
			// 부모 RelativeLayout 만들기
			pagerLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams parentRelativeLayout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			parentRelativeLayout_params.setMargins(0, 0, 0, 0);
			pagerLayout.setLayoutParams(parentRelativeLayout_params);

			// 이미지 배열의 크기만큼 이미지뷰 만들기
			int orientation = ScreenUtils.getScreenOrientation(activity);
			if(ScreenUtils.isPortrait(orientation)) {
				size = ad.getImageArray().size();
			}
			else if(ScreenUtils.isLandscape(orientation)) {
				size = ad.getImageLandArray().size();
			}

			this.imageViews = new ImageView[size];
			this.bitmaps = new Bitmap[size];
			this.imageNames = new String[size];

			LinearLayout bannerLayout = new LinearLayout(activity);
			bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
			bannerLayout.setGravity(Gravity.CENTER);

			int sizeInPixel = ScreenUtils.getDipToPixel(activity, 15);
			int paddingInPixel = ScreenUtils.getDipToPixel(activity, 10);
	
			setupIndicator(size, paddingInPixel, new ItemCreator() {
				@Override
				public void onItemCreate(int position) {
					 RadioButton rd = new RadioButton(activity);
					 rd.setId(position + 5310);
					 
					Bitmap indi_focus = StoragedImageUtil.getInnerAssetImage("indi_focus.png");
					Bitmap indi_normal = StoragedImageUtil.getInnerAssetImage("indi_normal.png");
			        
					Bitmap focus = Bitmap.createScaledBitmap(indi_focus, paddingInPixel, paddingInPixel, true);
					Bitmap noFocus = Bitmap.createScaledBitmap(indi_normal, paddingInPixel, paddingInPixel, true);

					Drawable img_focus = new BitmapDrawable(activity.getResources(),focus);
					Drawable img_nofocus = new BitmapDrawable(activity.getResources(),noFocus);
					 
					 StateListDrawable states = new StateListDrawable();
					 states.addState(new int[]{
							 android.R.attr.state_checked,
							 -android.R.attr.state_window_focused,
					  },img_focus);
					 states.addState(new int[]{
							 -android.R.attr.state_checked,
							 -android.R.attr.state_window_focused,
					  },img_nofocus);
					 states.addState(new int[]{
							 android.R.attr.state_checked,
					  },img_focus);
					 states.addState(new int[]{
							 android.R.attr.state_checked,
							 android.R.attr.state_pressed,
					  },img_focus);
					 states.addState(new int[]{
							 -android.R.attr.state_checked,
							 android.R.attr.state_pressed,
					  },img_nofocus);
					 states.addState(new int[]{
							 android.R.attr.state_checked,
							 android.R.attr.state_focused,
					  },img_focus);
					 states.addState(new int[]{
							 -android.R.attr.state_checked,
							 android.R.attr.state_focused,
					  },img_nofocus);
					 states.addState(new int[]{
							 android.R.attr.state_checked,
					  },img_focus);
					 states.addState(new int[]{
							 -android.R.attr.state_checked,
					  },img_nofocus);
					 states.addState(new int[]{
					  },img_nofocus);
					
					rd.setWidth(sizeInPixel);
					rd.setHeight(sizeInPixel);
					 rd.setButtonDrawable(states);
					 indicatorGroup.addView(rd);
				}
			});

			setupViewPager();

			// 버튼 이미지뷰 및 클릭 이벤트 입히기
			int dip = ScreenUtils.getDipToPixel(activity, 40);
			int margin = ScreenUtils.getDipToPixel(activity, 10);
			
			Bitmap bit = StoragedImageUtil.getInnerAssetImage("btn_close.png");
			
			final ImageView closeIcon = new ImageView(activity);
			closeIcon.setImageBitmap(bit);
				
				// 부모 RelativeLayout에 이미지 등록
				rlp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				pagerLayout.addView(viewPager, rlp);
				
				if(size > 1) {
					attachIndicator(bannerLayout, pagerLayout);
				}
				
				addCloseButton(dip, margin, closeIcon, pagerLayout);

				//정보 버튼
				int offset = ScreenUtils.getDipToPixel(activity, 5);
				int infoDIP = ScreenUtils.getDipToPixel(activity, 20);
				// 레이아웃 크기 및 배치 속성 설정
				RelativeLayout.LayoutParams infoParam = new RelativeLayout.LayoutParams(
						infoDIP, infoDIP);
				infoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				infoParam.setMargins(offset, offset, offset, 0);

				infoButton = new ImageView(activity);
				infoButton.setTag(infoTag);
				infoButton.setScaleType(ImageView.ScaleType.FIT_XY);
				infoButton.setBackgroundColor(Color.TRANSPARENT);
				infoButton.setLayoutParams(infoParam);
				infoButton.setOnClickListener(clickListener);
	
				query.id(infoButton).image("http://img2.examplecorp.example/adimage/info05.png");
				
				//메뉴
				createMenuButtons();
				
				containerLayout.addView(menuLayout);
				containerLayout.addView(pagerLayout);
				containerLayout.addView(infoButton);
			int dipHeight = (int) (ScreenUtils.getScreenHeight(activity) * 0.8);
			int dipWeight = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);

			layout_params = new RelativeLayout.LayoutParams(dipWeight,dipHeight);
			layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.addView(containerLayout, layout_params);
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			L.printStackTrace(e);
			activity.finish();
		}
		
		return contentLayout;
	}
	
	private LinearLayout createExitAdView(){
		Logger.v("createExitAdView");
		
		try{
			RelativeLayout.LayoutParams layout_params;
			LinearLayout.LayoutParams rlp = null;
			int contentDip = 40;
			
			int margin = ScreenUtils.getDipToPixel(activity, 5);
			int padding = ScreenUtils.getDipToPixel(activity, 10);
			int bageDip = ScreenUtils.getDipToPixel(activity, 20);
	
			//사이즈 조정
			int height = ScreenUtils.getScreenHeight(activity);
			int width = ScreenUtils.getScreenWidth(activity);
			
			containerLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams pLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, 1.0f);
			containerLayout.setLayoutParams(pLP);
			
			contentLayout = createBaseLayout();
			// 부모 RelativeLayout 만들기
			pagerLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams parentRelativeLayout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			parentRelativeLayout_params.setMargins(0, 0, 0, 0);
			pagerLayout.setLayoutParams(parentRelativeLayout_params);
			
			//오늘 하루 그만보기 바
			LinearLayout notShowToday = createNotOpenTodayBar();
			notShowToday.setBackground(createRoundedBackground(0));
			
			contentDip = ScreenUtils.getDipToPixel(activity, contentDip);

			Bitmap bit = StoragedImageUtil.getInnerAssetImage("btn_close.png");
			final ImageView closeIcon = new ImageView(activity);
			closeIcon.setImageBitmap(bit);
			
		
			rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			
			pagerLayout.addView(createImageLayout(width, height), rlp);
			
			layout_params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			pagerLayout.addView(notShowToday, layout_params);
			
			addCloseButton(contentDip, padding, closeIcon, pagerLayout);
			
			//ad 표시
			RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(
					bageDip, bageDip);
			bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bannerLayout.setMargins(margin, margin, margin, 0);
			
			TextView adTag = new TextView(activity);
			adTag.setText("AD");
			adTag.setTextColor(Color.WHITE);
			adTag.setBackground(createRoundedBackground(50));
			adTag.setPadding(padding, margin, padding, margin);
		
			RelativeLayout.LayoutParams annoParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			annoParam.setMargins(bageDip, bageDip, bageDip, bageDip);
			
			containerLayout.addView(pagerLayout);
			containerLayout.addView(adTag, annoParam);
	
			layout_params = new RelativeLayout.LayoutParams(width, height);
			layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.addView(containerLayout, layout_params);
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.setBackgroundColor(Color.TRANSPARENT);
		}catch(Exception e){
			L.printStackTrace(e);
			activity.finish();
		}
		
		return contentLayout;
	}
	
	private LinearLayout createImageLayout(int width, int height){
		LinearLayout smallestContainer = null;
		LayoutParams layout_params = null;
		
		// 이미지 배열의 크기만큼 이미지뷰 만들기
		int orientation = ScreenUtils.getScreenOrientation(activity);
		int size = 0;
		if(ScreenUtils.isPortrait(orientation)) {
			size = ad.getImageArray().size();
		}
		else if(ScreenUtils.isLandscape(orientation)) {
			size = ad.getImageLandArray().size();
		}

		this.imageViews = new ImageView[size];
		this.bitmaps = new Bitmap[size];
		this.imageNames = new String[size];
		
		for(int i = 0; i < size; i++) {
			if(AdContentUtil.isGif(ad.getImageArray().get(i))) {
				imageViews[i] = new GifImageView(activity);
			}
			else {
				imageViews[i] = new ImageView(activity);
			}

			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageViews[i].setLayoutParams(layout_params);
			imageViews[i].setTag(imageTag);
			imageViews[i].setOnClickListener(clickListener);
		}
					
		smallestContainer = new LinearLayout(activity);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		smallestContainer.setOrientation(LinearLayout.VERTICAL); 
		smallestContainer.setGravity(Gravity.CENTER_VERTICAL);	
		smallestContainer.setLayoutParams(rlp);
		smallestContainer.addView(imageViews[0]);
		
		return smallestContainer;
	}
	
	private LinearLayout createNotOpenTodayBar(){
		LinearLayout container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.HORIZONTAL); 
		container.setGravity(Gravity.CENTER);
		
		GradientDrawable bgShape = new GradientDrawable();
		bgShape.setAlpha(120);
		bgShape.setColor(Color.BLACK);
		
		TextView tv = new TextView(activity);
		tv.setText("오늘 하루 열지 않음");
		tv.setTextColor(Color.WHITE);
		
		CheckBox cb = new CheckBox(activity);
		cb.setTag(3000 + 300 + 88);
		cb.setOnClickListener(clickListener);

		container.setBackground(bgShape);
		container.addView(tv);
		container.addView(cb);
		
		return container;
	}
	
	private GradientDrawable createRoundedBackground(float radius){
		GradientDrawable bgShape = new GradientDrawable();
		bgShape.setAlpha(120);
		bgShape.setColor(Color.BLACK);
		bgShape.setCornerRadius(radius);
		
		return bgShape;
	}
	
	private void createMenuButtons(){
		try{
			LayoutParams layout_params = null;
		
			layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layout_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	
			menuLayout = new RelativeLayout(activity);
			menuLayout.setVisibility(View.GONE);
			menuLayout.setGravity(Gravity.CENTER);
			menuLayout.setBackgroundColor(Color.WHITE);
			menuLayout.setLayoutParams(layout_params);
			
			LinearLayout buttonLayout = new LinearLayout(activity);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			
			Button infoLinkButton = new Button(activity);
			styleButton(infoLinkButton);
			infoLinkButton.setTag(infoLinkTag);
			infoLinkButton.setText("Examplecorp 광고 ⓘ");
			infoLinkButton.setOnClickListener(clickListener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				infoLinkButton.setBackground(createMenuButtonBackground());
			}
			else {
				infoLinkButton.setBackgroundDrawable(createMenuButtonBackground());
			}
			
			Button notShowThisAdButton = new Button(activity);
			styleButton(notShowThisAdButton);
			notShowThisAdButton.setTag(notShowTag);
			notShowThisAdButton.setText("이 광고 그만보기");
			notShowThisAdButton.setOnClickListener(clickListener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notShowThisAdButton.setBackground(createMenuButtonBackground());
			}
			else {
				notShowThisAdButton.setBackgroundDrawable(createMenuButtonBackground());
			}
			
			Button backButton = new Button(activity);
			styleButton(backButton);
			backButton.setTag(backTag);
			backButton.setText("돌아가기");
			backButton.setOnClickListener(clickListener);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				backButton.setBackground(createMenuButtonBackground());
			}
			else {
				backButton.setBackgroundDrawable(createMenuButtonBackground());
			}
			
			buttonLayout.addView(notShowThisAdButton);
			buttonLayout.addView(infoLinkButton);
			buttonLayout.addView(backButton);
			
			menuLayout.addView(buttonLayout);
			
		}catch(Exception e){}
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				int tag = -1;

				// views tagged with a non-number fall through to the close branch
				if (v.getTag() instanceof Integer) {
					tag = (Integer) v.getTag();
				}

				if (tag == imageTag || tag == okTag) { //okTag
					if(viewType != TYPE_EXTERNAL_WEB_AD ) {
						Utils.increaseFreqCount(activity, ad, "click");
					}
					ReportUtils.reportClick(activity, ad, "");
					MarketUtils.startGoMarketProcess(activity, ad);
					sendCloseBroadcast(tag);
					activity.finish();
				}
				else if(tag == infoTag){
					try{
							int appKey = Utils.getAppKeyFormManifest(activity);
							String packageName = activity.getPackageName();
							String url = "http://support.examplecorp.example/analyzer.html?" + "utm_medium=" + appKey;
							url = url + "&utm_source=" + packageName;
							url = url + "&utm_campaign=id";
							bannerWebView.loadUrl(url);
							
							infoButton.setVisibility(View.GONE);
							pagerLayout.setVisibility(View.GONE);
							
							menuLayout.setVisibility(View.VISIBLE);
					}catch(Exception e){}
				}
				else if(tag == infoLinkTag){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://support.examplecorp.example/info.html"));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);

						if (Build.VERSION.SDK_INT >= 11) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						} else {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						}
						activity.startActivity(intent);

						//처리 완료 후
						activity.finish();
					}catch(ActivityNotFoundException e) {
					
					}
				}
				else if(tag == notShowTag){
					try{
						String id = String.valueOf(ad.getId());
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date());
						String strDate = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
						Logger.d("notShow id : " + id);
						Logger.d("notShow strDate : " + strDate);
						
						bannerWebView.loadUrl("javascript:sendReport();");
						
						saveNotShowDate(id, strDate);

						activity.finish();
					}catch(Exception e){}
				}
				else if(tag == backTag){
					try{
						infoButton.setVisibility(View.VISIBLE);
						pagerLayout.setVisibility(View.VISIBLE);
						
						menuLayout.setVisibility(View.GONE);
					}catch(Exception e){}
				}
				else if(tag == closeTag){
					
					sendCloseBroadcast(tag);
					activity.finish();
				}
				else if(tag == (3000 + 300 + 88)){ //오늘 그만보기
					sendCloseBroadcast(tag);
					Utils.increaseFreqCount(activity, ad, "click");
					activity.finish();
				}
				else {
					// 일단 뭐든 닫기신호 보냄
					sendCloseBroadcast(tag);

					activity.finish();
				}
			} catch (Exception e) {
				L.printStackTrace(e);
			}
		}
	};
	
	private void styleButton(Button b){
		try{
			b.setTextColor(Color.parseColor("#2962FF"));
			
			StateListDrawable buttonStyle;
			buttonStyle = colorChange(Color.WHITE, Color.GRAY);
					
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				b.setBackground(buttonStyle);
			}
			else {
				b.setBackgroundDrawable(buttonStyle);
			}
		}catch(Exception e){
			L.printStackTrace(e);
		}catch(Error e){}
	}
	
	private GradientDrawable createMenuButtonBackground(){
		GradientDrawable shape = new GradientDrawable();
	    shape.setColor(Color.WHITE);
	    shape.setCornerRadius(5f);
	    shape.setStroke(1, Color.BLUE);
	    
	    return shape;
	}
	
	public StateListDrawable colorChange(int pre, int clicked){
		ColorDrawable pre_color = new ColorDrawable(pre);	// default
		ColorDrawable clicked_color = new ColorDrawable(clicked);	// default

		return imageChange(pre_color, clicked_color);
	}

	@SuppressLint("NewApi")
	private LinearLayout createExecuteView() {
		int dip;
		int size = 0;// 이미지 갯수

		try {
			Logger.v("createExecuteView");

			// 가장 최상위 부모 : LinearLayout
			LinearLayout rootChildView = createBaseLayout();

			// 부모 RelativeLayout 만들기
			RelativeLayout parentRelativeLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams parentRelativeLayout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			parentRelativeLayout_params.setMargins(0, 0, 0, 0);
			parentRelativeLayout.setLayoutParams(parentRelativeLayout_params);

			// 이미지 배열의 크기만큼 이미지뷰 만들기
			int orientation = ScreenUtils.getScreenOrientation(activity);
			if(ScreenUtils.isPortrait(orientation)) {
				size = ad.getImageArray().size();
			}
			else if(ScreenUtils.isLandscape(orientation)) {
				size = ad.getImageLandArray().size();
			}

			this.imageViews = new ImageView[size];
			this.bitmaps = new Bitmap[size];
			this.imageNames = new String[size];

			LinearLayout bannerLayout = new LinearLayout(activity);
			bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
			bannerLayout.setGravity(Gravity.CENTER);
		
			setupIndicator(size, -1, new ItemCreator() {
				@Override
				public void onItemCreate(int position) {
					 RadioButton rd = new RadioButton(activity);
					 rd.setId(position + 5310);
					 indicatorGroup.addView(rd);
				}
			});
						
			setupViewPager();

			dip = ScreenUtils.getDipToPixel(activity, 44);

			int margin = ScreenUtils.getDipToPixel(activity, 20);

			Bitmap bit = StoragedImageUtil.getInnerAssetImage(X_BTN + ".png");

			final ImageView closeIcon = new ImageView(activity);
			closeIcon.setImageBitmap(bit);

			if(size > 1) {
				attachIndicator(bannerLayout, parentRelativeLayout);
			}
			addCloseButton(dip, margin, closeIcon, parentRelativeLayout);

			rootChildView.addView(parentRelativeLayout);

			contentLayout = rootChildView;
		} catch (Exception e) {
			activity.finish();
		}

		return contentLayout;
	}

	private void setupIndicator(int size, int padding, ItemCreator creater){
		indicatorGroup = new RadioGroup(activity);
		indicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
		indicatorGroup.setGravity(Gravity.CENTER);
		if(padding > -1) { //custom for each layout
			indicatorGroup.setPadding(0, 0, 0, padding);
		}
		indicatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewPager.setCurrentItem(checkedId - 5310);
			}
		});
	
		for (int i = 0; i < size; i++) {
			if(AdContentUtil.isGif(ad.getImageArray().get(i))) {
				imageViews[i] = new GifImageView(activity);
			}
			else {
				imageViews[i] = new ImageView(activity);
			}
			imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
			LayoutParams layout_params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageViews[i].setLayoutParams(layout_params);
			imageViews[i].setTag(imageTag);
			imageViews[i].setOnClickListener(clickListener);

			if(size > 1) {
				creater.onItemCreate(i); 
			}
		}
	}
	
	private void setupViewPager(){
		viewPager = new ViewPager(activity);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int index) {		
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageSelected(int index) {
						RadioButton rd = (RadioButton) indicatorGroup.getChildAt(index);
						rd.setChecked(true);
					if(imageViews[index] instanceof GifImageView) {
							MojiseBitmapLoader bLoader = new MojiseBitmapLoader(activity);
							File f = new File(bLoader.loadName(imageNames[index]));
							if(!((GifImageView)imageViews[index]).isAnimating()) {
								((GifImageView)imageViews[index]).setBytes(AdContentUtil.readGifData(f));
							}
					}
			}
		});

		viewPager.setAdapter(new ImagePagerAdapter(activity, imageViews, bitmaps));
	}
	
	private void attachIndicator(LinearLayout bannerLayout, RelativeLayout parentRelativeLayout){
		RadioButton bt0 = (RadioButton) this.indicatorGroup.getChildAt(0);
		bt0.setChecked(true);
		bannerLayout.addView(indicatorGroup, new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		parentRelativeLayout.addView(bannerLayout, layout_params);
	}
	
	private void addCloseButton(int dip, int margin, ImageView closeIcon, RelativeLayout parentRelativeLayout){
		RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout_params.width = dip;
		layout_params.height = dip; 				

		layout_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		layout_params.setMargins(0, margin, margin, 0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip, dip);

		closeIcon.setLayoutParams(lp);
		closeIcon.setTag(closeTag);

		closeIcon.setOnClickListener(clickListener);

		LinearLayout helpButtonLayout = new LinearLayout(activity);

		helpButtonLayout.addView(closeIcon, lp);

		parentRelativeLayout.addView(helpButtonLayout, layout_params);
	}

	@SuppressLint("NewApi")
	private LinearLayout createShoppingView() {
		try {
			Logger.v("createShoppingView");

			// 가장 최상위 부모 : LinearLayout
			LinearLayout rootChildView = createBaseLayout();

			// 부모 RelativeLayout 만들기
			RelativeLayout parentRelativeLayout = new RelativeLayout(activity);
			LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			rlp.setMargins(0, 0, 0, 0);
			parentRelativeLayout.setLayoutParams(rlp);

			ShoppingView shoppingView = new ShoppingView(activity);
			parentRelativeLayout.addView(shoppingView, rlp);

			rootChildView.addView(createShoppingHeader());
			rootChildView.addView(parentRelativeLayout);

			contentLayout = rootChildView;
		} catch (Exception e) {
			L.printStackTrace(e);
			activity.finish();
		}

		return contentLayout;
	}
	
	private LinearLayout createShoppingHeader(){
		LinearLayout.LayoutParams linearLlp;
		RelativeLayout.LayoutParams layout_params;
		
		int padding = ScreenUtils.getDipToPixel(activity, 5); 
		int dip = ScreenUtils.getDipToPixel(activity, 44);
		int closeIconDip = ScreenUtils.getDipToPixel(activity, 30);
		
		LinearLayout headerLayout = new LinearLayout(activity);
		headerLayout.setBackgroundColor(Color.WHITE);
		headerLayout.setPadding(padding, padding, padding, padding);

		LinearLayout linearLayoutHorizon = new LinearLayout(activity);
		linearLayoutHorizon.setOrientation(LinearLayout.HORIZONTAL);

		linearLlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		linearLlp.weight = 1;

		LinearLayout.LayoutParams headerTitleLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		headerTitleLP.weight = 11;

		LinearLayout imageLayout = new LinearLayout(activity);
		imageLayout.setLayoutParams(linearLlp);
		imageLayout.setGravity(Gravity.CENTER);
		ImageView iconImage = new ImageView(activity);

		if (this.resId > 0) {
			iconImage.setImageResource(this.resId);
			layout_params = new RelativeLayout.LayoutParams(dip, dip);
			iconImage.setLayoutParams(layout_params);
		} else {
			iconImage.setVisibility(android.view.View.INVISIBLE);
			layout_params = new RelativeLayout.LayoutParams(1, dip);
			iconImage.setLayoutParams(layout_params);
		}

		imageLayout.addView(iconImage);

		LinearLayout titleLayout = new LinearLayout(activity);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleLayout.setLayoutParams(headerTitleLP);

		TextView titleText = new TextView(activity);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextColor(Color.BLACK);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		titleText.setSingleLine(true);
		titleText.setText(this.title);

		titleLayout.addView(titleText, linearLlp);

		final RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.CENTER_VERTICAL);

		Bitmap bit = StoragedImageUtil.getInnerAssetImage("x_btn.png");

		LinearLayout closeLayout = new LinearLayout(activity);
		closeLayout.setLayoutParams(linearLlp);
		closeLayout.setGravity(Gravity.CENTER);
		ImageView closeIcon = new ImageView(activity);
		closeIcon.setImageBitmap(bit);
		closeIcon.setLayoutParams(new RelativeLayout.LayoutParams(closeIconDip,
				closeIconDip));
		closeIcon.setTag("close");
		closeIcon.setOnClickListener(clickListener);
		closeLayout.addView(closeIcon);

		linearLayoutHorizon.addView(imageLayout);
		linearLayoutHorizon.addView(titleLayout);
		linearLayoutHorizon.addView(closeLayout);

		layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		headerLayout.addView(linearLayoutHorizon, layout_params);
		
		return headerLayout;
	}

	public StateListDrawable colorChange(String pre, String clicked) {
		// default
		ColorDrawable pre_color = new ColorDrawable(Color.WHITE);

		// default
		ColorDrawable clicked_color = new ColorDrawable(Color.GRAY);
		return imageChange(pre_color, clicked_color);
	}

	public static StateListDrawable imageChange(Drawable pre, Drawable clicked) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, clicked);
		bg.addState(new int[] { -android.R.attr.state_pressed }, pre);

		return bg;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.v("onAttachedToWindow");
		
		if(viewType == TYPE_INTERSTITIAL || viewType == TYPE_EXIT_AD) {
			attachBannerImages();
		}
		else if(viewType == TYPE_EXTERNAL_WEB_AD) {
			reportShowAndCount();
		}
		else if(viewType == TYPE_INTERSTITIAL_VIDEO) {
			try {
				CommonDialog customDialog = new CommonDialog(activity, "", ad, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dlg) {
						Logger.v("custom onDismiss");
					}
				});
				customDialog.setFullScreen(true);
				
				customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dlg) {
						int rtnCode = ((CommonDialog)dlg).getResultCode();
						Logger.v("onDismiss rtnCode = " + rtnCode);
						
						sendCloseBroadcast(rtnCode);
				    activity.finish();
					}
				});
				customDialog.show();

				reportShowAndCount();
			} catch (Exception e) {
				sendCloseBroadcast(closeTag);
		   	activity.finish();
			}
		}
	}

	private void attachBannerImages(){
		Logger.v("attachBannerImage");

		try {
			MojiseBitmapLoader bLoader = new MojiseBitmapLoader(activity);
		
			int orientation = ScreenUtils.getScreenOrientation(activity);
			ArrayList<String> imgArr = null;
			if(ScreenUtils.isPortrait(orientation)) {
				imgArr = ad.getImageArray();
			}
			else if(ScreenUtils.isLandscape(orientation)) {
				imgArr = ad.getImageLandArray();
			}
	
			for (int i = 0; i < imgArr.size(); i++) {
				this.bitmaps[i] = bLoader.load(imgArr.get(i));
				this.imageNames[i] = imgArr.get(i);
				if (this.bitmaps[i] == null) {
					activity.finish();
					return;
				}
				else {
					if(AdContentUtil.isGif(imgArr.get(i))) {
						File f = new File(bLoader.loadName(imgArr.get(i)));
						if(!((GifImageView)imageViews[i]).isAnimating()) {
							((GifImageView)imageViews[i]).setBytes(AdContentUtil.readGifData(f));
						}
					}
					else {
						imageViews[i].setImageBitmap(this.bitmaps[i]);
					}
				}
			}
		} catch (Exception e) {
			L.printStackTrace(e);
			activity.finish();
			return;
		}

		reportShowAndCount();
	}
	
	private void reportShowAndCount(){
		try{
			ReportUtils.reportShow(activity, ad, "");
			if(viewType != TYPE_EXTERNAL_WEB_AD ) {
				Utils.increaseFreqCount(activity, ad, "view");
			}

			try {
				if(autoLanding) {
					if(viewType != TYPE_EXTERNAL_WEB_AD ) {
						Utils.increaseFreqCount(activity, ad, "click");
					}
					ReportUtils.reportAutoClick(activity, ad, "");
					MarketUtils.startGoMarketProcess(activity, ad);

					sendCloseBroadcast(imageTag);
				}
			} catch(Exception e) {
			}
			
			if(noFill) {
				ManageAccessTimeUtil.setLastInterstitialAdDate(activity, noFill);
			}
			else {
				ManageAccessTimeUtil.setLastInterstitialAdDate(activity);
			}
			
		}catch(Exception e){
			activity.finish();
		}
	}

	private void saveNotShowDate(String id, String date) {
		JSONObject notShowObj = new JSONObject();

		String notShowIds = StorageUtils.getCommonPrefInnerString(activity, "notShowInterIds");

		if(!"".equals(notShowIds)) {
			try {
				Logger.d("notShow ids : " + notShowIds);
				notShowObj = new JSONObject(notShowIds);
			} catch (Exception e) {
			}
		}
		try {
			notShowObj.put(id, date);
		} catch (Exception e) {
		}

		StorageUtils.setCommonPrefInnerString(activity, "notShowInterIds", notShowObj.toString());
	}
	
	private void handleResult(int code){
		if(viewType == TYPE_EXTERNAL_WEB_AD){
			try{
				Intent intent = new Intent();
				intent.setAction("action_external_web_ad");
				
				if(code == okTag){
					intent.putExtra("result", true);
					intent.putExtra("reason", 99);
					activity.sendBroadcast(intent);				
				}
				else if(code == closeTag){
					showNextAdOrFinish(intent);
				}
			}catch(Exception e){}
		}
	}
	
	private void showContent(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				contentLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private boolean loadNextAd(){
		boolean result = false;
		Logger.d("before ad ID : " + ad.getId());
		ad = AdContentUtil.getNextAd(this.ad);
		if(ad != null) {
			Logger.d("after ad ID : " + ad.getId());
			viewType = TYPE_INTERSTITIAL;
			
			if(ad.getViewType() == 3){
				viewType = TYPE_EXTERNAL_WEB_AD;
			}else if(ad.getViewType() == 5){
				viewType = TYPE_INTERSTITIAL_VIDEO;
			}
			autoLanding = ad.getIsAutoLanding();
			
			result = true;
		}
		
		return result;
	}
	
	private void showNextAdOrFinish(final Intent intent){
		try{
			boolean loadResult = loadNextAd();
			if(loadResult){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							releaseResources();
							contentLayout.setVisibility(View.VISIBLE);
							showNextBanner();
						}catch(Exception e){
							L.printStackTrace(e);
							sendFailResult(intent);
						}catch(Error e){
							L.printStackTrace(e);
							sendFailResult(intent);
						}
					}
				});
			}else{
				AdBasicDTO rDTO = new AdBasicDTO();
				if(viewType == TYPE_EXIT_AD) {
					rDTO.setViewType(14); //나가기 광고 실패
				}
				else {
					rDTO.setViewType(2); //배너 광고 실패
				}
				rDTO.setReason(1);
				
				ReportUtils.reportNotAble(activity, rDTO);
				throw new Exception("No Next Ad Exception");
			}
		}catch(Exception e){
			L.printStackTrace(e);
			sendFailResult(intent);
		}
	}
	
	private void sendFailResult(Intent intent){
		intent.putExtra("result", false);
		intent.putExtra("reason", 1);
		activity.sendBroadcast(intent);
		activity.finish();
	}
	
	private void sendCloseBroadcast(int tag){
		try{
			Intent intent = new Intent();
			intent.setAction("action_interstitial_close");
			if (needResult) {
				if (tag == okTag) {
					intent.putExtra("key_selected_item", 1);
				}
				else if(tag == imageTag){
					intent.putExtra("key_selected_item", 3);
				}
				else if(tag == closeTag){
					intent.putExtra("key_selected_item", 4);
				}
			}
			activity.sendBroadcast(intent);
		}catch(Exception e){}
	}

	@SuppressWarnings("deprecation")
	private LinearLayout createWebView(String url) {
		LinearLayout.LayoutParams mMatchParam;
		LinearLayout innerView = null;
		Logger.v("attachWebView");
		this.webContainer = new LinearLayout(activity);

		try {
			int dip = ScreenUtils.getDipToPixel(activity, 4);
			
			mMatchParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setMax(100);
			LinearLayout.LayoutParams linearLayout_params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dip);

			Context mContext = activity.getApplicationContext();
			if(mContext == null) {
				activity.finish();
				return innerView;
			}

			webView = new WebView(mContext){
				@Override
				public boolean canGoBack(){
					boolean result = false;
					
					WebBackForwardList history = webView.copyBackForwardList();
					
					int currentIndex = history.getCurrentIndex();
					if(currentIndex > 0){
						String url = history.getItemAtIndex(currentIndex - 1).getUrl();
						int compare = url.compareTo("");
						if(compare != 0){
							result = super.canGoBack();
						}
					}else{
						result = super.canGoBack();
					}
					
					return result;
				}
			};
			
			WebViewConfigurator.configure(webView, new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean result = true;

					try {
						result = handleUrl(url);
					} catch (Exception e) {
						activity.finish();
						result = false;
					}

					return result;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					Logger.e("error");
					Logger.d("failingUrl : " + failingUrl);
					Logger.d("error code : " + errorCode);
					Logger.d("description : " + description);
				}
			}, new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					if (progress < 100 && progress > 0) {
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
					}

					progressBar.setProgress(progress);
				}
			});
			webView.requestFocus(View.FOCUS_DOWN);

			webView.setBackgroundColor(Color.WHITE);

			webContainer.setOrientation(LinearLayout.VERTICAL);
			webContainer.addView(progressBar, linearLayout_params);
			webContainer.addView(webView, mMatchParam);

			if(url.startsWith("https://play.google.com/store/apps/")){
				try{
					int start = url.indexOf("id=");
					String appId = url.substring(start + "id=".length());

					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appId));
					activity.startActivity(i);
					Logger.v("call store URL:" + appId);
				}
				catch(Exception e){

				}
				finally{
					activity.finish();
				}

				return webContainer;
			}

			webView.loadUrl(url);

		} catch (Exception e) {
			L.printStackTrace(e);
			activity.finish();
		}

		innerView = webContainer;

		return innerView;
	}

	@SuppressWarnings("deprecation")
	private boolean handleUrl(String url) {
		Logger.d("url : " + url);

		if (url.toLowerCase(Locale.ENGLISH).contains("youtube.com")) {
			// 유튜브 링크 연결
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Utils.setIntentFlags(intent);
			activity.startActivity(intent);
		} else if (url.startsWith("market:")) {
			// 결과주소가 마켓일 경우
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Utils.setIntentFlags(intent);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("https://play.google.com/store/apps")) {
			int start = url.indexOf("id=");
			String appId = url.substring(start + "id=".length());

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appId));
			Utils.setIntentFlags(intent);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("naversearchapp://")) {
			// 네이버검색 앱으로 연결
			Timer timer = new Timer();

			timer.schedule(new TimerTask() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(url));
					intent.putExtra(
							"com.android.browser.application_id",
							activity.getPackageName());
					try {
						Utils.setIntentFlags(intent);
						activity.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}, 800);
		} else if (url.startsWith("tstore://")) {
			// T-store 앱으로 연결
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Utils.setIntentFlags(intent);
			activity.startActivity(intent);
			activity.finish();
		} else if (url.startsWith("http://tsto.re/")) {
			// T-store 주소로 접속
			int start = url.indexOf("http://tsto.re/");
			String tstorepid = url.substring(start + "http://tsto.re/"
					.length());

			MarketUtils.goTstore(activity, tstorepid);
			activity.finish();

		} else if (url.startsWith("http://m.tstore.co.kr/")) {
			// T-store 주소로 접속
			if (url.indexOf("param=") >= 0) {
				int start = url.indexOf("param=");
				String tstorepid = url.substring(start + "param=".length(),
						start + "param=".length() + 10);

				try {
					Integer.parseInt(tstorepid);

					MarketUtils.goTstore(activity, tstorepid);
					activity.finish();
				} catch (Exception e) {
				}

			}
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			Utils.setIntentFlags(intent);
			activity.startActivity(intent);
		} else if (url.contains("http://tstore.co.kr/userpoc/mp.jsp")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Utils.setIntentFlags(intent);
			activity.startActivity(intent);
		} else if (url.startsWith("intent://")) {
			Intent intent = null;
			try {
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// a page-supplied intent must not target a specific component
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= 15) {
					intent.setSelector(null);
				}
				Utils.setIntentFlags(intent);
				activity.startActivity(intent);
			} catch (Throwable t) {
				if (intent != null) {
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ intent.getPackage()));
						Utils.setIntentFlags(i);

						activity.startActivity(i);
					} catch (ActivityNotFoundException e) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ intent.getPackage()));

						Utils.setIntentFlags(i);

						activity.startActivity(i);
					}
				}
			}
		} else if (url.startsWith("http://www.examplecorp.example")
				|| url.indexOf("examplecorp") >= 0) {
			this.webView.loadUrl(url);
		} else if(url.startsWith("http://") || url.startsWith("https://")){
			MarketUtils.startWithDefaultWebBrowser(activity, url); 
			activity.finish();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		  intent.setData(Uri.parse(url));
		  intent.addCategory(Intent.CATEGORY_BROWSABLE);
		  intent.putExtra("com.android.browser.application_id", activity.getPackageName());
		  
		  Utils.setIntentFlags(intent);
		  activity.startActivity(intent);
		  activity.finish();
		}

		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.v("onDetachedFromWindow");
		releaseResources();
	}

	protected void releaseResources() {
		try {
			if(viewType == TYPE_WEBVEW || viewType == TYPE_EXTERNAL_WEB_AD) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (closeButton != null) {
							closeButton.setVisibility(View.GONE);
						}
					}
				});
				
				if (webView != null) {
					webView.clearHistory();
					webView.clearCache(true);
					try {
						if (Build.VERSION.SDK_INT >= 18) {
							webView.loadUrl("about:blank");
						} else {
							webView.clearView();
						}
					} catch (Exception e) {
					}
				}
				
				if (webContainer != null) {
					webContainer.removeAllViews();
				}

				if (webView != null) {
					webView.removeAllViews();
					webView.destroy();
					webView = null;
				}
			}
						
			for (int i = 0; i < imageViews.length; i++) {
				try {
					if(imageViews[i] instanceof GifImageView) {
						((GifImageView) imageViews[i]).stopAnimation();
					}
				} catch (Exception e) {
					L.printStackTrace(e);
				}
			
				imageViews[i].setImageDrawable(null);
				bitmaps[i].recycle();
				bitmaps[i] = null;
		 } 
			
			if(bannerWebView != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bannerWebView.clearHistory();
						bannerWebView.clearCache(true);
						try {
							if (Build.VERSION.SDK_INT >= 18) {
								bannerWebView.loadUrl("about:blank");
							} else {
								bannerWebView.clearView();
							}
						} catch (Exception e) {
						}
						bannerWebView.destroy();
					}
				});
	
			}
			
			if(this.contentLayout != null) {
				this.contentLayout.removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	public void onBackPressed() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					sendCloseBroadcast(closeTag);

					releaseResources();

					activity.finish();
				} catch (Exception e) {
					
				}
			}
		}).start();
	}

	@SuppressLint("NewApi")
	public void processAttachBanner(ImageView imageView, Bitmap bitmap){
		try{
			int orientation = ScreenUtils.getScreenOrientation(activity);
			int imageWidth = bitmap.getWidth();
			int imageHeight = bitmap.getHeight();
			
			if(ScreenUtils.isPortrait(orientation)) {	
				int dip = ScreenUtils.getDipToPixel(activity, 20);
				float processedHeight = ScreenUtils.calcBitmapHeight(this.activity, imageWidth, imageHeight, dip);
				imageView.getLayoutParams().height = (int) processedHeight;
				((RelativeLayout) imageView.getParent()).getLayoutParams().height = (int) processedHeight;
			}
			else if(ScreenUtils.isLandscape(orientation)){
				int dip = ScreenUtils.getDipToPixel(activity, 50);
				float processedWidth = ScreenUtils.calcBitmapWidth(this.activity, imageWidth, imageHeight, dip);
				imageView.getLayoutParams().width = (int) processedWidth;
				((RelativeLayout) imageView.getParent()).getLayoutParams().width = (int) processedWidth; 
			}
		} catch (Exception e) {
			L.printStackTrace(e);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Logger.d("visibility : " + visibility);
	
		if(visibility == View.INVISIBLE || visibility == View.GONE) {
			activity.finish();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Logger.d("visibility : " + visibility);
		if(visibility == View.INVISIBLE || visibility == View.GONE) {
			activity.finish();
		}
	}

	interface ItemCreator {
		void onItemCreate(int position);
	}
}
