package com.dorretec.android.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorretec.android.bean.AdverTiseInfoBeanv2;
import com.dorretec.android.listner.ManAdListner;
import com.dorretec.android.network.NetWork;
import com.dorretec.android.network.traceGPS;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.view_old.AlertNotiView_old;
import com.dorretec.android.view_old.MultimediaView_old;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Image banner of the ad server. StartService requests an ad (JSON, see JsonParser), shows its image,
 * reports it to the listener and the impression URL, and asks again every "rotatetime" seconds until
 * StopService. A tap reports the click URLs and opens the landing URL by click_action_type
 * ("2" video, "3" web popup, otherwise the browser).
 */
public class AdView extends FrameLayout implements View.OnClickListener {

	/** onFailedToReceive codes besides 0 (received). */
	public static final int ERROR_NO_NETWORK = 1;
	public static final int ERROR_NO_AD = 2;
	public static final int AD_CLICKED = 3;
	public static final int ERROR_BAD_RESPONSE = 4;

	private static final String AD_SERVER = "http://ad.examplecorp.example/dorretec/adsinfo.php";
	private static final int DEFAULT_ROTATE_SECONDS = 60;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ImageView mImageView;
	private String mServerUrl;
	private String mPublisherId = "";
	private String mMediaId = "";
	private String mSectionId = "";
	private boolean mUseLocation = false;
	private boolean mAnimate = false;
	private boolean mRunning = false;
	/** Bumped by StartService/StopService; replies of an older run are dropped. */
	private int mRun = 0;
	private ManAdListner mListener;
	private AdverTiseInfoBeanv2 mShownAd;
	protected String mAdKind = "banner";
	protected boolean mRotate = true;
	protected boolean mReportClick = false;

	/**
	 * @param serverUrl ad request URL; "" for the ad server's own
	 * @param bgColor   background behind the image; 0 for none
	 * @param width     image width in px; 0 to fill the view
	 * @param height    image height in px; 0 to fill the view
	 */
	public AdView(Context context, String serverUrl, int bgColor, int width, int height) {
		super(context);
		useServer(serverUrl);
		setBackgroundColor(bgColor);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnClickListener(this);
		addView(mImageView, new LayoutParams(width > 0 ? width : LayoutParams.MATCH_PARENT,
				height > 0 ? height : LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
	}

	void useServer(String serverUrl) {
		mServerUrl = (serverUrl == null || serverUrl.length() == 0) ? AD_SERVER : serverUrl;
	}

	public void setAD_Infomation(String publisherId, String mediaId, String sectionId) {
		mPublisherId = publisherId;
		mMediaId = mediaId;
		mSectionId = sectionId;
	}

	/** With true, the device location and postal code go with each request. */
	public void setLoaction(boolean useLocation) {
		mUseLocation = useLocation;
	}

	public void setManAdListner(ManAdListner listener) {
		mListener = listener;
	}

	/** With true, each new image fades in. */
	public void isAnimateImageBanner(boolean animate) {
		mAnimate = animate;
	}

	public void StartService() {
		if (mRunning) {
			return;
		}
		mRunning = true;
		mRun++;
		if (mUseLocation) {
			traceGPS.GetDeviceLocation(getContext(), false);
		}
		request(mRun);
	}

	public void StopService() {
		mRunning = false;
		mRun++;
		mHandler.removeCallbacksAndMessages(null);
		if (mUseLocation) {
			traceGPS.GpsTraceStop();
		}
	}

	private void request(final int run) {
		final Context context = getContext();
		new Thread(new Runnable() {
			public void run() {
				AdverTiseInfoBeanv2 ad = null;
				Bitmap image = null;
				int code;
				if (!new NetWork(context).IsNetWorkConnected()) {
					code = ERROR_NO_NETWORK;
				} else {
					ad = requestAd(requestUrl(context));
					if (ad == null) {
						code = ERROR_BAD_RESPONSE;
					} else if (!"0".equals(ad.getError_code())) {
						code = ERROR_NO_AD;
					} else {
						byte[] bytes = fetchBytes(ad.getImg_path());
						image = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						code = image == null ? ERROR_BAD_RESPONSE : 0;
					}
				}
				final AdverTiseInfoBeanv2 shown = ad;
				final Bitmap shownImage = image;
				final int result = code;
				mHandler.post(new Runnable() {
					public void run() {
						if (run == mRun) {
							onReply(run, result, shown, shownImage);
						}
					}
				});
			}
		}).start();
	}

	private void onReply(final int run, int code, AdverTiseInfoBeanv2 ad, Bitmap image) {
		if (code != 0) {
			if (mListener != null) {
				mListener.onFailedToReceive(this, code);
			}
			return;
		}
		mShownAd = ad;
		try {
			mImageView.setBackgroundColor(Color.parseColor(ad.getBg_color().startsWith("#") ? ad.getBg_color() : "#" + ad.getBg_color()));
		} catch (IllegalArgumentException e) {
			mImageView.setBackgroundColor(Color.TRANSPARENT);
		}
		mImageView.setImageBitmap(image);
		if (mAnimate) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(500);
			mImageView.startAnimation(fade);
		}
		if (mListener != null) {
			mListener.onChargeableBannerType(this, !"house".equals(ad.getAd_type()));
			mListener.onFailedToReceive(this, 0);
		}
		ping(ad.getImpression_api());

		int seconds;
		try {
			seconds = Integer.parseInt(ad.getRotatetime().trim());
		} catch (NumberFormatException e) {
			seconds = DEFAULT_ROTATE_SECONDS;
		}
		if (mRotate && seconds > 0) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (run == mRun) {
						request(run);
					}
				}
			}, seconds * 1000L);
		}
	}

	@Override
	public void onClick(View v) {
		AdverTiseInfoBeanv2 ad = mShownAd;
		if (ad == null || ad.getLanding_url().length() == 0) {
			return;
		}
		ping(ad.getClick_api());
		ping(ad.getClick_tracking_api());

		Context context = getContext();
		Intent intent;
		if ("2".equals(ad.getClick_action_type())) {
			intent = new Intent(context, MultimediaView_old.class).putExtra("mediaURL", ad.getLanding_url());
		} else if ("3".equals(ad.getClick_action_type())) {
			intent = new Intent(context, AlertNotiView_old.class).putExtra("weburl", ad.getLanding_url());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLanding_url()));
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}

		if (mReportClick && mListener != null) {
			mListener.onFailedToReceive(this, AD_CLICKED);
		}
	}

	private String requestUrl(Context context) {
		StringBuilder url = new StringBuilder(mServerUrl);
		url.append(mServerUrl.indexOf('?') < 0 ? '?' : '&');
		url.append("publisher=").append(encode(mPublisherId));
		url.append("&media=").append(encode(mMediaId));
		url.append("&section=").append(encode(mSectionId));
		url.append("&kind=").append(encode(mAdKind));
		url.append("&adid=").append(encode(ShareUtil.getgoogleAdvertiseID(context)));
		if (mUseLocation) {
			url.append("&lat=").append(encode(traceGPS.m_strlatitude));
			url.append("&lng=").append(encode(traceGPS.m_strlongitude));
			url.append("&zip=").append(encode(traceGPS.mUzipcode));
		}
		return url.toString();
	}

	/** Runs on the worker thread; null when the server can't be read. */
	protected AdverTiseInfoBeanv2 requestAd(String url) {
		byte[] body = fetchBytes(url);
		return body == null ? null : new JsonParser().getJSONFromData(new String(body, java.nio.charset.StandardCharsets.UTF_8));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/** GET (or file read) on the calling thread; the body, or null on any failure or an HTTP status other than 200. */
	protected static byte[] fetchBytes(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		URLConnection connection = null;
		try {
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/** Fire-and-forget GET of a tracking URL. */
	private static void ping(final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				fetchBytes(url);
			}
		}).start();
	}
}
