/*
 * Shows a banner ad inside a RelativeLayout. When first attached to a window it checks network
 * permissions, adds a transparent JavaScript-enabled WebView sized to the ad height, and creates a
 * BannerAdContoller given viewAd(true). loadAd builds a GET query from the ids, close flag,
 * locale, advertising parameters and device data, and fetches HTML synchronously on the calling
 * thread. It then posts the result through updateHandler, so the WebView load and listener
 * callbacks run on that handler's thread. Http and market links in the WebView, and every link in
 * pop-up windows it opens, go to an ACTION_VIEW intent and are reported as clicks. Visibility
 * changes and detachment are forwarded to the controller through viewAd, and close tears down the
 * controller, child views and WebView.
 */
package com.obtetix.adsdk.publisher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obtetix.adsdk.publisher.AdView.OnAdClickedListener;
import com.obtetix.adsdk.publisher.AdView.OnAdClosedListener;
import com.obtetix.adsdk.publisher.AdView.OnAdFailedListener;
import com.obtetix.adsdk.publisher.AdView.OnAdLoadedListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * JavaScript is enabled in createWebView for the ad markup and the tpmn_android bridge, and this
 * annotation silences the lint warning for it.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class BannerAdView extends RelativeLayout {

	private static final String className = BannerAdView.class.getSimpleName();
	private String inventoryId = "";
	private String publisherId = "";
	/**
	 * Holds the last response body from loadAd; the posted Runnable reads this field when it runs,
	 * not the value at posting time.
	 */
	private String requestData = "";
	private String userAgent = "";
	private WebView mWebView;
	private WebSettings webSettings;
	/**
	 * Bound to the looper of the thread that constructs the view, so WebView calls and listener
	 * callbacks posted by loadAd run there rather than on the thread that made the HTTP request.
	 */
	private final Handler updateHandler = new Handler();
	/**
	 * Height in dp; getDensityPixcel turns it into pixels, e.g. 50 at density 2.0 gives 100 px.
	 */
	private int adHeight = 50;
	private Context mContext;
	/**
	 * Filled lazily by the first loadAd from Utils.getParams and reused afterwards, so the
	 * advertising id is looked up once per view.
	 */
	private Map<String, Object> adParams = null;
	private BannerAdContoller bannerAdContoller ;
	/**
	 * In seconds, exposed through getRefreshInterval; values set through setRefreshInterval never
	 * stay below 30.
	 */
	private int refreshInterval = 60;
	private OnAdClosedListener adClosedListener;
	private OnAdLoadedListener adLoadListener;
	private OnAdFailedListener adFailedListener;
	private OnAdClickedListener adClickedListener;
	/**
	 * Looked up once by reflection in the static block; setLayer uses them only when both were
	 * found.
	 */
	private static Method mWebView_SetLayerType = null;
    private static Field mWebView_LAYER_TYPE_SOFTWARE = null;
    /**
     * Mirrors whether visibility is VISIBLE; kept in sync by setVisibility and returned by
     * isInForeground.
     */
    private boolean bVisible = false;
    /**
     * Sent in the ad request as close_yn=Y or close_yn=N.
     */
    private boolean useClose = false;
    /**
     * Applied to the WebView when it is created and again by setUseCache; when the view is
     * inflated from XML the attribute defaults to true, while views built in code keep false.
     */
    private boolean useCache = false;

    static {
        initCompatibility();
    };
    
	public BannerAdView(Context context) {
		this(context, null, 0);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads XML attributes first, then records the context and initial visibility; Utils caches
	 * the user agent, and any exception here keeps the field's previous value.
	 */
	public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if ( attrs != null ){
			setParams(context, attrs);
		} 
		
		mContext = context;
		bVisible = ( getVisibility()==View.VISIBLE ) ? true : false;
		
		try {
			userAgent = Utils.getUserAgent(getContext());
		} catch(Exception e) {
		}
	}
	

	/**
	 * Attributes are read with a null namespace, so they must be plain unprefixed names in the
	 * layout. Blank ids are ignored and leave the current values. refreshInterval defaults to 60
	 * and passes through the 30-second floor.
	 */
	private void setParams(Context context, AttributeSet attrs){
		if ( context == null || attrs == null ){
			return ;
		}
		setRefreshInterval(attrs.getAttributeIntValue(null, "refreshInterval", 60));
		String ii = attrs.getAttributeValue(null, "inventoryId");
		String pi = attrs.getAttributeValue(null, "publisherId");
		if ( ii != null && !ii.trim().equals("") ){
			setInventoryId(ii);
		} 
		if ( pi != null && !pi.trim().equals("") ){
			setPublisherId(pi);
		} 
		setUseCache( attrs.getAttributeBooleanValue(null, "useCache", true) );
	}
	
	/**
	 * The WebView and controller are built lazily on attach; the null check makes a reattach reuse
	 * them, and retries setup after a failed permission check left both null.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ( bannerAdContoller==null || mWebView==null) {
			initialize();	
		}
	}
	
	/**
	 * Only sends viewAd(false); the WebView and controller are kept, so a later attach does not
	 * rebuild them.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if ( bannerAdContoller != null ){
			bannerAdContoller.viewAd(false);
		}
	}
	
	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		adLoadListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		adFailedListener = listener;
	}
	
	public void setOnAdClosedListener(OnAdClosedListener listener) {
		adClosedListener = listener;
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
		adClickedListener = listener;
	}

	/**
	 * Converts dp to pixels by truncating dp times density, e.g. 50 dp at 1.5 gives 75.
	 */
	private int getDensityPixcel( int pxl ){
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();	
		return  (int)(pxl*dm.density);
	}
	
	/**
	 * On missing permissions it reports the failure, shows a non-cancelable dialog and returns
	 * before anything is created. The WebView is added before the controller is created and given
	 * viewAd(true), so mWebView is already in place when the controller starts.
	 */
	private void initialize() {		
		setFocusable(true);
        setFocusableInTouchMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
		
        if (!checkPermission()) {
            String errString = "Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml";
        	notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_PERMISSION_DENIED, errString);
        	new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Tpmn Android SDK")
        		.setMessage(errString).setCancelable(false).show();
			return;
		} 
        
		if ( mWebView == null ){
			mWebView = createWebView(mContext, this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, getDensityPixcel(adHeight));
			params.gravity = Gravity.CENTER;
			addView(mWebView, params);
		}
		if ( bannerAdContoller == null ){
			bannerAdContoller = new BannerAdContoller(this);
			bannerAdContoller.viewAd(true);
		}
	}
	
	/**
	 * Blocks the caller for the network request, with 10-second connect and read timeouts. Only a
	 * 200 status with a non-empty body leads to loadDataWithBaseURL and OnAdLoaded; every other
	 * outcome, including exceptions, posts OnAdFailed with AD_DOWNLOAD_ERROR_HTTPFAILED.
	 */
	public void loadAd(){
		if ( adParams == null ){
		    adParams = Utils.getParams(mContext);
		}
	    
		String requestUrl = "http://ad.tpmn.co.kr/adRequestBannerAdApp.tpmn";
		
		// Query values are appended as they stand; only device_model goes through URLEncoder.
		requestUrl += "?ii="+inventoryId;
		requestUrl += "&pi="+publisherId;
		requestUrl += "&close_yn="+( useClose ? "Y" : "N" );
		requestUrl += "&locale="+Utils.getLanguage(getContext());
		
		try {
			// Utils.getParams stores an empty id and false when the advertising id lookup fails,
			// so both keys are present.
			requestUrl += "&googleadid=" + adParams.get("androidId");
			requestUrl += "&googlednt=" + adParams.get("limitTracking");
		} catch (Exception e) {}
		requestUrl += "&os=" + "android";
		requestUrl += "&api=" + Utils.apiVersion;
		
		try {
			requestUrl += "&os_version=" + android.os.Build.VERSION.RELEASE;
			requestUrl += "&device_model=" + URLEncoder.encode( android.os.Build.MODEL, "UTF-8");
		} catch (Exception e) {}
		// The double is appended with Java's default formatting, e.g. a random value of 0.42 gives
		// 42000000.0, which prints as 4.2E7.
		requestUrl += "&rand="+(Math.random()*100000000);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),   10 * 1000);
		HttpProtocolParams.setUserAgent(httpClient.getParams(), userAgent);
		HttpConnectionParams.setSocketBufferSize(httpClient.getParams(), 8192);

		HttpGet httpGet = new HttpGet(requestUrl);
		try {
			HttpResponse execution = httpClient.execute(httpGet);

			if (execution.getStatusLine().getStatusCode() == 200) {
				StringBuilder result = new StringBuilder();

				BufferedReader bfreader = new BufferedReader(
						new InputStreamReader(execution.getEntity().getContent()));
				String temp = "";

				// readLine drops line breaks, so the body reaches the WebView joined into one
				// line.
				while ((temp = bfreader.readLine()) != null) {
					result.append(temp);
				}
				bfreader.close();
				requestData = result.toString();
				if ( requestData != null && requestData.length() > 0 ){
					updateHandler.post(new Runnable() {
						public void run() {
							try{
							// With a null base URL the WebView treats the page as about:blank.
							mWebView.loadDataWithBaseURL(null, requestData, "text/html",
									"utf-8", null);
							notifyAdLoaded();
							}catch(Exception e){
								notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
							}
						}
					});
				} else {
					updateHandler.post(new Runnable() {
						public void run() {
							notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
						}
					});
				}
			} else {
				
				updateHandler.post(new Runnable() {
					public void run() {
						notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
					}
				});
			}

		} catch (Exception e) {
			updateHandler.post(new Runnable() {
				public void run() {
					notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
				}
			});

		} finally {
			// Runs in finally so the connection is released whatever the outcome; each loadAd call
			// builds a new client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds the ad WebView with JavaScript, DOM storage from API 7, pop-up windows, and a
	 * JavaScript bridge named tpmn_android bound to the given banner.
	 */
	private WebView createWebView(Context context, BannerAdView bannerAdView) {
		WebView newWebView = new WebView(getContext()) {
			// Skips drawing while the WebView has zero width or height, e.g. before layout has
			// sized it.
			@Override
			public void draw(Canvas canvas) {
				if (getWidth() > 0 && getHeight() > 0) {
					super.draw(canvas);
				}
			}
		};
		
		webSettings = newWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setDomStorageEnabled(true);
        }
        webSettings.setUserAgentString(userAgent);
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Both branches clear the cache; they differ only in cache mode and drawing cache.
        if( useCache ){
        	newWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);		//기본값이 이다.
        	newWebView.clearCache(true);
        	newWebView.setDrawingCacheEnabled(true);
        }else{
        	newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	 	//캐시를 사용하지 않는다.
        	newWebView.clearCache(true);
        	newWebView.setDrawingCacheEnabled(false);
        }
        
		newWebView.addJavascriptInterface(new BannerAndroidBridge(bannerAdView), "tpmn_android");
		newWebView.setBackgroundColor(Color.TRANSPARENT);
		
		// Switches to the software layer when setLayerType was found reflectively at class load.
		setLayer(newWebView);
		
		newWebView.setWebViewClient(new WebViewClient() { 
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				// Only URLs starting with http or market leave the WebView through doOpenUrl and
				// count as clicks; other schemes get the default handling.
				if ( url.startsWith("http") || url.startsWith("market")  ){
					doOpenUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				notifyAdFailed(AdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}
		});
		newWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view,
                    boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        doOpenUrl(url);
                        return true;
                    }
                });
                // The transport must receive the new WebView and the message must be sent back, or
                // the window request is not completed.
                WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
		newWebView.setVerticalScrollBarEnabled(false);
		newWebView.setHorizontalScrollBarEnabled(false);
		return newWebView;
	}
	
	
	
	public String getInventoryId() {
		return inventoryId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
	
	public int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * refresh interval을 설정한다.
	 * 설정값이 30초 미만이면 30초로 자동 설정된다.
	 * @param refreshInterval
	 */
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval < 30 ? 30 : refreshInterval;
	}
	
	/**
	 * Closes and drops the controller but leaves the WebView and child views in place; close does
	 * the full teardown.
	 */
	public void destroy() {
		if ( bannerAdContoller != null ){
			try {
				if (bannerAdContoller != null) {
					bannerAdContoller.closeAd();
					bannerAdContoller = null;
				}
			} catch (Exception e) {}
		}
	}
	/**
	 * The controller is closed and cleared before setVisibility(GONE), so the override sends no
	 * viewAd(false) to it, and OnAdClosed fires before views are removed. The outer null check
	 * makes a second close, or a close after destroy, do nothing.
	 */
	public void close() {
		if ( bannerAdContoller != null ){
			try {
				if (bannerAdContoller != null) {
					bannerAdContoller.closeAd();
					bannerAdContoller = null;
				}
				this.setVisibility( View.GONE );
				notifyAdClosed();
				this.removeAllViews();
				mWebView.destroy();
				destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Forwards every change to the controller; INVISIBLE and GONE alike count as hidden.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		bVisible = ( visibility==View.VISIBLE ) ? true : false;
		if ( bannerAdContoller != null )
			bannerAdContoller.viewAd(bVisible);
	}
	
	public boolean isInForeground() {
		return bVisible;
	}
	
	public void setUseClose(boolean bUseClose) {
		useClose = bUseClose;
	}
	
	/**
	 * Before the WebView exists the flag is only stored for createWebView; afterwards the settings
	 * are applied at once and the cache is cleared.
	 */
	public void setUseCache(boolean bUseCache) {
		useCache = bUseCache;
		if ( mWebView != null ) {
			if( useCache ){
		     	mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);		//기본값이 이다.
		     	mWebView.clearCache(true);
		     	mWebView.setDrawingCacheEnabled(true);
		     }else{
		     	mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	 	//캐시를 사용하지 않는다.
		     	mWebView.clearCache(true);
		     	mWebView.setDrawingCacheEnabled(false);
		     }
		}
	}
	
    /**
     * The click is reported before the intent is tried, so it counts even when no activity can
     * handle the URL, a case that is silently ignored.
     */
    private void doOpenUrl(String url){
    	notifyAdClicked();
    	
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(url));
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Finds setLayerType by name among WebView's public methods, plus the LAYER_TYPE_SOFTWARE
     * constant; where they are missing, the fields stay null and setLayer does nothing.
     */
    private static void initCompatibility() {
        try {
            for ( Method m : WebView.class.getMethods() ) {
                if ( m.getName().equals("setLayerType") ){
                    mWebView_SetLayerType = m;
                    break ;
                }
            }

            mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
        } catch ( SecurityException e ) {
        } catch ( NoSuchFieldException e ) {
        }
    }

    private static void setLayer( WebView webView ) {
        if ( mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null ){
            try {
                // The constant is static, so getInt ignores its argument; the null third argument
                // is the Paint.
                mWebView_SetLayerType.invoke(webView, mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
            } catch ( InvocationTargetException e ) {
            } catch ( IllegalArgumentException e ) {
            } catch ( IllegalAccessException e ) {
            }
        }
    }
    
	/**
	 * Each notify method does nothing when its listener is unset.
	 */
	private void notifyAdClicked(){
		if ( adClickedListener != null ){
			adClickedListener.OnAdClicked();
		}
	}
	private void notifyAdLoaded(){
		if ( adLoadListener != null ){
			adLoadListener.OnAdLoaded();
		}
	}
	private void notifyAdFailed(AdError error, String reason){
		if ( adFailedListener != null ){
			adFailedListener.OnAdFailed(error, reason);
		}
	}
	
	private void notifyAdClosed() {
		if( adClosedListener != null ) {
			adClosedListener.OnAdClosed();
		}
	}
	
    /**
    * Permission Test
    */
    private boolean checkPermission() {
        // All three permissions are checked without stopping early; any missing one, or an
        // exception inside Utils.checkSelfPermission, gives false.
        boolean result = true;
        if (!Utils.checkSelfPermission(Manifest.permission.INTERNET, getContext())) {
        	result = false;
        }
        if (!Utils.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE, getContext())) {
        	result = false;
        }
        if (!Utils.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE, getContext())) {
        	result = false;
        }
        return result;
    }
}
