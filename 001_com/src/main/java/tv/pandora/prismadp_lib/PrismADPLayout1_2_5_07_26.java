/*
 * Shows one video ad inside a FrameLayout. requestAd fetches an XML ad response on a background
 * AsyncTask, parseXml turns it into an AdInfo, and setAd reads that ad's first creative to fix the
 * skip offset, click URL, poster and media URL before loading the video into a
 * PrismADPTextureView. Once the player reports prepared, a one-second Timer runs chkTimeLoop on
 * the UI thread to drive the countdown and skip button, the quartile, start and progress tracking
 * and a stall check, while a 100 ms Timer feeds the progress bar. An optional skin XML, parsed
 * with SAX into CustomData, replaces the default placement, text and images of the skip, sound and
 * click controls. Results reach the host through PrismADPLayoutListener by way of
 * onPrismADPLayoutListener, and onDestroyTimer tears down every timer before each restart or
 * ending.
 */
package tv.pandora.prismadp_lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import tv.pandora.prismadp_lib.data.AdInfo;
import tv.pandora.prismadp_lib.data.AdparametersInfo;
import tv.pandora.prismadp_lib.data.AnimatingProgressBar;
import tv.pandora.prismadp_lib.data.CreativeInfo;
import tv.pandora.prismadp_lib.data.CustomData;
import tv.pandora.prismadp_lib.data.MediaFileInfo;
import tv.pandora.prismadp_lib.data.SendError;
import tv.pandora.prismadp_lib.data.SendTracking;
import tv.pandora.prismadp_lib.data.TrackingEventInfo;
import tv.pandora.prismadp_lib.data.VideoClicksInfo;

/**
 * The view stacks four layers in add order, so later ones draw on top: the texture view, the
 * poster layer, the overlay for the skip and click controls, and the sound button. Every
 * constructor stores the context and calls init. Timer callbacks cast that context to Activity to
 * reach runOnUiThread, so the context must be an Activity.
 */
public class PrismADPLayout1_2_5_07_26 extends FrameLayout {

	private static final String TAG = "[PRISM]";

	/**
	 * The host receives results through these methods. Each call in this class goes through
	 * onPrismADPLayoutListener, which maps an event string to one method and drops the event when
	 * no listener is set.
	 */
	public interface PrismADPLayoutListener {
		public void onAdNo();
		/**
		 * Receives the data of the NATIVE ad parameter parsed as a JSONObject. It is not called
		 * when that data fails to parse as JSON.
		 */
		public void onReqNative(JSONObject data);
		public void onAdStart();
		public void onAdCompletion();
		/**
		 * skipTime is current_sec, the whole seconds played. Both the skip button and forceStop
		 * report through this method.
		 */
		public void onAdSkipped(int skipTime);
		public void onAdPrepared();
		public void onAdVideoLoadError();
		/**
		 * clickTime is current_sec at the moment the click button was tapped.
		 */
		public void onAdClicked(int clickTime);
		/**
		 * errorMsg is one of the short texts passed with REQ_ERROR, such as "MediaFiles error" or
		 * "XML Parsing error".
		 */
		public void onAdRequestFail(String errorMsg);
		public void onNativeListItem(JSONObject getVastdata, boolean errorState);
		
	}
	
	/**
	 * The one-second loop that runs chkTimeLoop. It is created in onPrepared and by both resume
	 * methods, and onDestroyTimer cancels it and sets it to null.
	 */
	private Timer mTimer;
	private TimerTask mTask;
	
	/**
	 * The 100 ms loop that runs showProgress. It is only started in onPrepared when mProgressbar
	 * exists, or by the resume methods.
	 */
	private Timer mProgressTimer;
	private TimerTask mProgressTask;
	
	/**
	 * Holds the ad being played. It is written by AdRequestTask on its worker thread or by
	 * setAdInfo. Playback code reads only creative 0 and media file 0.
	 */
	private AdInfo mAdInfo;
	
	/**
	 * The poster layer holds mPosterImageView and mPosterPlayImageView. It is shown when autoplay
	 * is off, and again after the ad ends when mPlayFinishShowPoster is set.
	 */
	private ImageView mPosterImageView;
	private ImageView mSoundBtn;
    private ImageView mPosterPlayImageView;
    private FrameLayout mPosterLayout;
	
    /**
     * Holds the skip, countdown and click views over the video. setVideoViewSize and
     * setOverlayLayoutParam resize it.
     */
    private FrameLayout mOverlayLayout;
    
    /**
     * The ClickThrough URL of creative 0. When it is empty, the click button does nothing when
     * tapped.
     */
    private String adClickURL = "";
    /**
     * Set only by the five-argument requestAd. Other code compares it with "native" and "preroll",
     * and every SendError receives it.
     */
    private String adType = "";
    /**
     * The fourth slash-separated part of the ad tag. It is passed to every SendError and stays
     * empty until requestAd runs.
     */
    private String mAdTag = "";
    
    /**
     * This flag latches true once the skip button has replaced the countdown, which stops
     * chkTimeLoop from rebuilding the skip UI. onPrepared resets it. As a Boolean object, it is
     * tested with equals(false).
     */
    private Boolean skipTimeFlag =false;
    
    /**
     * Each flag latches after its quartile event is sent, so the one-second loop sends that event
     * only once. Only init resets these flags.
     */
    private boolean firstQ = false;
	private boolean midQ = false;
	private boolean thirdQ = false;
	private boolean sec15Q = false;
	private boolean adClicked = false;
	private boolean sendTrack_viewed15 = false;
	
	/**
	 * The last nonzero position in ms that chkTimeLoop saw, with -1 meaning none yet. A position
	 * equal to this value counts as a stalled tick.
	 */
	private int prevTime = -1;
	/**
	 * Counts consecutive stalled ticks. Any change of position resets it to 0.
	 */
	private int delayTime = 0;
	/**
	 * The delay in ms before chkDelayVOD checks whether playback has started. prepare, play and
	 * resume schedule this check, and setDelayTime overrides the value.
	 */
	private int vdDelayTime = 7 *1000;
	/**
	 * The loop runs once a second, so the default of 5 means the ad is stopped after about five
	 * seconds with an unchanged position.
	 */
	private int bufferingCount = 5; // consecutive stalled checks before onForceStopHandler(msg)
	/**
	 * The playback position in whole seconds, refreshed by chkTimeLoop. It drives the skip
	 * countdown, the progress events and the time reported for skips and clicks.
	 */
	private int current_sec;
	
	/**
	 * Loads remote images into the poster, the buttons and the skip images, optionally through a
	 * BitmapAjaxCallback.
	 */
	private AQuery aq;
	
	/**
	 * When true, setAd prepares the video at once; when false, it shows the poster with the play
	 * button. sendTrackEvent also compares this value with each start or creativeView event's
	 * isAuto attribute.
	 */
	private boolean mAutoPlay = true;
	private boolean mPlayFinishShowPoster = false;
	
	/**
	 * The start watchdog. chkDelayVOD cancels it on its first run, so it acts as a one-shot timer.
	 */
	private Timer vdTimer;
	private TimerTask vdTask;

	/**
	 * onPrepared resets this flag, so START_AD and the start tracking fire once per prepared
	 * video.
	 */
	private boolean sendedStart = false;
	/**
	 * pausePlayback sets this flag. requestAd, prepareAdVideo, playAdVideo, the resume methods and
	 * onDestroyTimer clear it.
	 */
	public boolean pauseFlag = false;
	/**
	 * The position in ms captured by pausePlayback, which resumePlayback seeks back to. It stays
	 * -1 if no pause has happened.
	 */
	private int pauseTime = -1;
	
	/**
	 * endingAD sets this flag when it stops a playing video, so that mOnErrorListener no longer
	 * reports VIDEO_ERROR.
	 */
	private boolean isStopTextureView = false;
	private PrismADPLayoutListener mPrismADPLayoutListener;

	/**
	 * The number of seconds before the skip button appears. The value -1 means not yet computed,
	 * so setAd works it out once per layout instance and later ads reuse it.
	 */
	private int mSkipOffset = -1;
	/**
	 * onDestroyTimer sets this flag and requestAd clears it. setAd does nothing while it is set.
	 */
	private boolean cancelFlag = false;
	
	/**
	 * The width-to-height ratio of media file 0, for example 640x360 gives about 1.778.
	 * setVideoViewSize divides by it.
	 */
	private float mVideoRatio;
	
	/**
	 * The image URL from the clickBTN ad parameter. setPrismClickButton uses it as the click
	 * button image, or as the fallback when a skin image fails.
	 */
	private String mClickBtnUrl;
	/**
	 * The inflated skip and countdown container. It stays null when setSkipView is not called or
	 * payType is "off" without a skin, which turns off all skip UI in chkTimeLoop.
	 */
	private View layout_skip;
	private View layout_click;
	/**
	 * Shows the countdown first and then the skip label. The skip click listener is attached when
	 * skip becomes available.
	 */
	private TextView tv_duration;
	/**
	 * Only setInRead creates this bar. onPrepared sets its maximum to the media duration in ms.
	 */
	private AnimatingProgressBar mProgressbar;
	
	/**
	 * A String.format pattern with one %d for the seconds left. It comes from the skin countdown
	 * text or from the host through setSkipView.
	 */
	private String mDurationText;
	private String mSkipText;
	
	/**
	 * Tracks whether the shared player's volume is zero. The sound button flips it, and in-read or
	 * native autoplay starts it as true.
	 */
	private boolean muteFlag = false;
	
	/**
	 * The skin settings. They are non-null only when the SkinXml constructor received XML, and
	 * most layout code branches on that.
	 */
	private CustomData mCustomData;
	/**
	 * chkTimeLoop recreates these image views. endingAD clears the skip image, and the countdown
	 * image is cleared once skip becomes available.
	 */
	private ImageView mSkipBackImage;
	private ImageView mCountdownBackImage;
	/**
	 * The raw ad response text, kept so that setAd can log it on NO_AD or on a processing error.
	 */
	private String mXml;
	
	/**
	 * The remaining-time label, which only setInRead creates. chkTimeLoop updates it every second.
	 */
	private TextView mTimeText;
	private Context mContext;
	
	private PrismADPTextureView textureView;
	/**
	 * True when the ad came through setAdInfo. In that case setAd skips creativeView tracking,
	 * which sendCreativeViewTracking covers.
	 */
	private boolean mIsList;
	
	//Inread
	private boolean isInRead = false;
	/**
	 * endingAD and onForceStopHandler set this flag and onPrepared clears it. While it is set,
	 * chkTimeLoop sends no tracking.
	 */
	private boolean mAdPlayFinish;
	
	/**
	 * Returns a label built from the SDKVersion constant and logs nothing itself. init logs the
	 * value.
	 */
	public String getSDKVersion(){
		
		return "PrismADP Version = " + SDKVersion;
	}
	
	
	public final static String SDKVersion = "1_2_5";
	

	/**
	 * Every constructor sets mContext before init because init uses it for the advertising ID, the
	 * views and preferences.
	 */
	public PrismADPLayout1_2_5_07_26(Context context) {
		super(context);
		mContext = context;
		
		init();
	}
	
	public PrismADPLayout1_2_5_07_26(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PrismADPLayout1_2_5_07_26(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	/**
	 * Uses the four-argument FrameLayout constructor. SuppressLint silences the lint check for its
	 * platform level.
	 */
	@SuppressLint("NewApi")
	public PrismADPLayout1_2_5_07_26(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
		init();
	}
	
	/**
	 * The skin is parsed before init so that init can place the sound button from mCustomData.
	 * With null SkinXml, this matches the one-argument constructor.
	 */
	public PrismADPLayout1_2_5_07_26(Context context, String SkinXml){
		super(context);
		mContext = context;
		if(SkinXml!=null) {
			setCustomUI(context, SkinXml);
		}
		init();
	}
	
	/**
	 * Starts from a fresh CustomData that the SAX handler fills. The context argument is not read.
	 */
	private void setCustomUI(Context context, String SkinXml) {
		mCustomData = new CustomData();
		parsing(SkinXml);
	}

	/**
	 * Reads a whole asset into a String, sizing the buffer with available() and decoding with the
	 * platform default charset. It returns null when opening or reading throws IOException.
	 */
	private String getXml(Context context, String filename){
		String xml = null;

		AssetManager am = context.getAssets();

		InputStream is;
		try {
			is = am.open(filename);
			int size = is.available();
			byte[] data = new byte[size];
			is.read(data);
			xml = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return xml;
	}

	/**
	 * The result is written into mCustomData by SaxHandler, and this method always returns null. A
	 * parse failure is printed and reported as code 1003.
	 */
	private CustomData parsing(String Xml) {
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			SaxHandler myExampleHandler = new SaxHandler(mCustomData);
			xr.setContentHandler(myExampleHandler);
			
			// The skin is encoded to UTF-8 bytes so that the parser reads the same text whatever
			// the device's default charset is.
			InputStream istream = new ByteArrayInputStream(Xml.getBytes("utf-8"));
			
			xr.parse(new InputSource(istream));
		} catch (SAXException | ParserConfigurationException | IOException e) {
			e.printStackTrace();
			
			// This runs from a constructor, before any requestAd, so adType and mAdTag are still
			// empty strings here.
			SendError se1003= new SendError(adType, "1003", mAdTag);
			se1003.execute("");
		}
		
		return null;
	}
	
	/**
	 * Builds the skip container, with two paths. With a skin, the container is built only when the
	 * skip count is at least 0, and a new tv_duration is placed by the countdown alignment;
	 * chkTimeLoop adds it later. Without a skin, payType "off" disables skip, and otherwise the
	 * host's layout is inflated and its text view found by id. The result is added to
	 * mOverlayLayout, so init must already have run, which every constructor ensures.
	 */
	public void setSkipView(int layoutId, int duriationTextViewId, String durationText, String skipText, String payType){
		
		if(mCustomData!=null) {
			CustomData.CustomDataSkip skipData = mCustomData.getSkipData();
			if(skipData!=null && skipData.getCount()>=0) {
				LayoutInflater vi;
		        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        
		        layout_skip =vi.inflate(layoutId ,null, true);
				layout_skip.setVisibility(View.INVISIBLE);
				
				tv_duration = new TextView(mContext);
				tv_duration.setTextColor(Color.WHITE);
				tv_duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv_duration.setGravity(Gravity.CENTER);
				
				if(skipData.getCountdownText()!=null && skipData.getCountdownText().length()>0) {
					// For example, a skin text of "Skip in __NUM__s" becomes the format "Skip in
					// %ds".
					mDurationText = skipData.getCountdownText().replace("__NUM__", "%d"); //카운트다운 대치
				}
				
				mSkipText = skipData.getSkipText();
				
				// The same LayoutParams object goes to both layout_skip and tv_duration, so both
				// share gravity and margins.
				FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				if(skipData.getCountdownAlign()!=null && skipData.getCountdownAlign().length()>0) {
					params_fl = setAlign(params_fl, skipData.getCountdownAlign());
					
					// The L or R letter picks which horizontal margin gets the X offset, and T or
					// B picks the vertical margin for Y. "BR" sets the right and bottom margins,
					// while "MC" matches none and leaves all margins at 0.
					if(skipData.getCountdownAlign().contains("L")){
						params_fl.leftMargin = getDpToPixel(skipData.getCountdownTextMarginX());
					} else if(skipData.getCountdownAlign().contains("R")){
						params_fl.rightMargin = getDpToPixel(skipData.getCountdownTextMarginX());
					}
					
					if(skipData.getCountdownAlign().contains("T")){
						params_fl.topMargin = getDpToPixel(skipData.getCountdownTextMarginY());
					} else if(skipData.getCountdownAlign().contains("B")){
						params_fl.bottomMargin = getDpToPixel(skipData.getCountdownTextMarginY());
					}
				} else {
					params_fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					params_fl.bottomMargin = getDpToPixel(12);
					params_fl.rightMargin = getDpToPixel(12);
				}
				
				layout_skip.setLayoutParams(params_fl);
				
				tv_duration.setLayoutParams(params_fl);
				
				mOverlayLayout.addView(layout_skip);
				
			}
		} else {
			
			// Only the exact string "off" turns skip off; any other payType inflates the default
			// skip view.
			if(payType.equals("off")){
				layout_skip = null;
			} else {
			
				LayoutInflater vi;
		        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        
		        layout_skip =vi.inflate(layoutId ,null, true);
				layout_skip.setVisibility(View.INVISIBLE);
				
				tv_duration = (TextView) layout_skip.findViewById(duriationTextViewId);
				mDurationText = durationText;
				mSkipText = skipText;

				// The default skip view is 40 dp high and sits 12 dp from the bottom-right corner.
				FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getDpToPixel(40));
				params_fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				params_fl.bottomMargin = getDpToPixel(12);
				params_fl.rightMargin = getDpToPixel(12);
				
				mOverlayLayout.addView(layout_skip, params_fl);
			}
		}
		
	}
	
	/**
	 * Switches to in-read mode, in which playback starts muted, and adds a close button that calls
	 * forceStop, a 4 dp progress bar, a remaining-time label and the sound button. Each call adds
	 * another set of these views.
	 */
	public void setInRead(boolean isInread) {
		isInRead = isInread;
		// muteFlag starts equal to isInread, so the first tap on the sound button in in-read mode
		// unmutes.
		muteFlag = isInread;
		
		Button closeInreadBtn = new Button(mContext);
		FrameLayout.LayoutParams params_btn = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));
		params_btn.gravity = Gravity.RIGHT | Gravity.TOP;
		params_btn.topMargin = getDpToPixel(12);
		params_btn.rightMargin = getDpToPixel(12);
		closeInreadBtn.setLayoutParams(params_btn);
		closeInreadBtn.setBackgroundResource(R.drawable.btn_close);
		
		addView(closeInreadBtn);
		
		closeInreadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				forceStop();
			}
		});
				
		// The bar's progress is set every 100 ms by showProgress, in ms against the duration set
		// in onPrepared.
		mProgressbar=new AnimatingProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
    	
    	FrameLayout.LayoutParams params_bar = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDpToPixel(4));
		params_bar.gravity = Gravity.BOTTOM;	
		mProgressbar.setLayoutParams(params_bar);
		mProgressbar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
		
		addView(mProgressbar);
    	
    	mTimeText = new TextView(mContext);
		
    	FrameLayout.LayoutParams params_time = new FrameLayout.LayoutParams(getDpToPixel(72), LayoutParams.WRAP_CONTENT);	
    	params_time.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params_time.bottomMargin = getDpToPixel(4);
		
		mTimeText.setBackgroundColor(Color.parseColor("#80000000"));
		mTimeText.setTextColor(Color.WHITE);
		mTimeText.setTextSize(13);
		mTimeText.setGravity(Gravity.CENTER);		
		mTimeText.setLayoutParams(params_time);
		
		addView(mTimeText);
		
        // This repositions the sound button created in init. It is added only if init did not
        // already add it, which happens when the skin gives neither an on image nor an off image.
        if(mCustomData!=null && mCustomData.getSoundData()!=null) {
        	CustomData.CustomDataSound soundData = mCustomData.getSoundData();
        	
        	FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(getDpToPixel(soundData.getSoundWidth()), getDpToPixel(soundData.getSoundHeight()));

        	if(soundData.getSoundAlign()!=null && soundData.getSoundAlign().length()>0) {
        		params_fl = setAlign(params_fl, soundData.getSoundAlign());
        		
        		if(soundData.getSoundAlign().contains("L")){
        			params_fl.leftMargin = getDpToPixel(soundData.getSoundMarginX());
        		} else if(soundData.getSoundAlign().contains("R")){
        			params_fl.rightMargin = getDpToPixel(soundData.getSoundMarginX());
        		}
        		
        		if(soundData.getSoundAlign().contains("T")){
        			params_fl.topMargin = getDpToPixel(soundData.getSoundMarginY());
        		} else if(soundData.getSoundAlign().contains("B")){
        			params_fl.bottomMargin = getDpToPixel(soundData.getSoundMarginY());
        		}
        		
        	} else {
        		params_fl.gravity = Gravity.LEFT | Gravity.TOP;
        		params_fl.topMargin = getDpToPixel(12);
        		params_fl.leftMargin = getDpToPixel(12);
        	}
        	
            mSoundBtn.setLayoutParams(params_fl);
            
            if(mSoundBtn.getParent()==null) addView(mSoundBtn);
            
        } else {
        	// Without skin sound data, in-read mode uses a 30 dp muted icon 12 dp from the
        	// top-left corner. init could not add it, because isInRead was still false then.
        	if(isInRead) {
        		FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));

        		params_fl.gravity = Gravity.LEFT | Gravity.TOP;
        		params_fl.topMargin = getDpToPixel(12);
        		params_fl.leftMargin = getDpToPixel(12);
        		mSoundBtn.setLayoutParams(params_fl);
            
        		mSoundBtn.setImageResource(R.drawable.btn_sound_off);
        		
        		addView(mSoundBtn);
        	}
        }
		
	}
	
	public void setVideoView(boolean VideoView){
	}
	
	/**
	 * The value is in ms and applies the next time the watchdog is scheduled. Timer.schedule
	 * rejects a period that is zero or less, so the value must be positive.
	 */
	public void setDelayTime(int i) {
		vdDelayTime = i;
	}
	
	/**
	 * The stall counter starts at 1 and must reach this value exactly, so a value below 1 never
	 * triggers the stop.
	 */
	public void setBufferingCount(int i) {
		bufferingCount = i;
		
	}
	
	/**
	 * Takes values in dp and applies only without a skin, and only after setSkipView has created
	 * layout_skip; otherwise it does nothing.
	 */
	public void setSkipViewMargin(int left, int right, int top, int bottom) {
		
		if(mCustomData==null){
			if(layout_skip!=null) {
				FrameLayout.LayoutParams params = (LayoutParams) layout_skip.getLayoutParams();
				params.leftMargin = getDpToPixel(left);
				params.rightMargin = getDpToPixel(right);
				params.topMargin = getDpToPixel(top);
				params.bottomMargin = getDpToPixel(bottom);
				
				layout_skip.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * Starts the advertising ID lookup if none is stored, then builds the view stack and wires the
	 * player listeners and the sound toggle. The constructors call it once.
	 */
	private void init() {
		
		// getAdvertisingIdInfo blocks, so the lookup runs in doInBackground. Until it finishes,
		// getKey("gaid") returns "" and requests carry an empty gaid.
		String gaid = getKey("gaid");
    	if(gaid==null || gaid.length()==0) {
    		AsyncTask<Void,Void,String>		task = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					AdvertisingIdClient.Info adInfo = null;
					try {
						adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
					} catch (GooglePlayServicesNotAvailableException e) {
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}	
					// When the lookup throws, adInfo stays null. The NullPointerException from
					// getId is caught and null is returned.
					String advertId = null;
						try {
						    advertId = adInfo.getId();
						} catch (NullPointerException e){
						    e.printStackTrace();
						}
				    return advertId;
				}
				@Override
				protected void onPostExecute(String gaid) {
					Log.d("sepet","gaid = " + gaid);
					
					// This callback runs on the main thread, and the ID is stored under "gaid" for
					// later requests.
					saveKey("gaid", gaid);
			    }
    		};
    		task.execute();
    	}
		
		Log.d(TAG, "" + getSDKVersion());
		
		aq = new AQuery(mContext);
		
		FrameLayout.LayoutParams params;
		
		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		
		// The video surface is added first, so every later child draws over it.
		textureView = new PrismADPTextureView(mContext);
		addView(textureView, params);
		
		// Resets the per-playback flags. Only this method resets the quartile flags.
		firstQ = false;
		midQ = false;
		thirdQ = false;
		sec15Q = false;		
		
		adClicked = false;
		
		current_sec = 0;
		
		pauseFlag = false;
		pauseTime = -1;
				
		// Player events from the texture view reach the three listener fields defined further
		// down.
		textureView.setOnErrorListener(mOnErrorListener);
		textureView.setOnPreparedListener(mOnPreparedListener);
		textureView.setOnCompletionListener(mOnCompletionListener);
		
		mPosterLayout = new FrameLayout(mContext);
        // Copies the MATCH_PARENT size. One params object is shared by the poster layer and its
        // image.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(params.width, params.height);
        params2.gravity = Gravity.CENTER;
        mPosterLayout.setLayoutParams(params2);
        
		mPosterImageView = new ImageView(mContext);
		mPosterImageView.setScaleType(ScaleType.FIT_XY);
		mPosterImageView.setLayoutParams(params2);
        
        mPosterLayout.addView(mPosterImageView);
        
        mPosterPlayImageView = new ImageView(mContext);
        mPosterPlayImageView.setScaleType(ScaleType.FIT_XY);
        
        // The play button is 50 dp and centered. Tapping it runs playAdVideo, which loads and
        // starts the video directly.
        FrameLayout.LayoutParams playtmp = new FrameLayout.LayoutParams(getDpToPixel(50), getDpToPixel(50));        
        playtmp.gravity = Gravity.CENTER;
        
        mPosterPlayImageView.setLayoutParams(playtmp);
        mPosterPlayImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playAdVideo();
			}
		});
        mPosterLayout.addView(mPosterPlayImageView);
        
        addView(mPosterLayout);
        
        mPosterLayout.setVisibility(View.GONE);
        
        
        // The overlay is added after the poster layer, so the skip and click controls draw above
        // the poster.
        mOverlayLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(params.width, params.height);
        params3.gravity = Gravity.CENTER;
        mOverlayLayout.setLayoutParams(params3);
        
        addView(mOverlayLayout);
        
        // The sound button is always created but only added in some cases. setInRead, requestAd
        // and onPrepared may position it and add it later.
        mSoundBtn = new ImageView(mContext);
        
        if(mCustomData!=null && mCustomData.getSoundData()!=null) {
        	CustomData.CustomDataSound soundData = mCustomData.getSoundData();
        	
        	FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(getDpToPixel(soundData.getSoundWidth()), getDpToPixel(soundData.getSoundHeight()));

        	if(soundData.getSoundAlign()!=null && soundData.getSoundAlign().length()>0) {
        		params_fl = setAlign(params_fl, soundData.getSoundAlign());
        		
        		if(soundData.getSoundAlign().contains("L")){
        			params_fl.leftMargin = getDpToPixel(soundData.getSoundMarginX());
        		} else if(soundData.getSoundAlign().contains("R")){
        			params_fl.rightMargin = getDpToPixel(soundData.getSoundMarginX());
        		}
        		
        		if(soundData.getSoundAlign().contains("T")){
        			params_fl.topMargin = getDpToPixel(soundData.getSoundMarginY());
        		} else if(soundData.getSoundAlign().contains("B")){
        			params_fl.bottomMargin = getDpToPixel(soundData.getSoundMarginY());
        		}
        		
        	} else {
        		params_fl.gravity = Gravity.LEFT | Gravity.TOP;
        		params_fl.topMargin = getDpToPixel(12);
        		params_fl.leftMargin = getDpToPixel(12);
        	}
        	
        	// With a skin, the button is added only when an on image or an off image is given.
        	if( (soundData.getSoundOnImage()!=null&&soundData.getSoundOnImage().length()>0) ||
        			(soundData.getSoundOffImage()!=null&&soundData.getSoundOffImage().length()>0) ) {
        		mSoundBtn.setLayoutParams(params_fl);
        		addView(mSoundBtn);
        	}
        	
        } else {
        	// isInRead is still false while a constructor runs init, so this branch adds nothing
        	// at construction time.
        	if(isInRead) {
        		FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));

        		params_fl.gravity = Gravity.LEFT | Gravity.TOP;
        		params_fl.topMargin = getDpToPixel(12);
        		params_fl.leftMargin = getDpToPixel(12);
        		mSoundBtn.setLayoutParams(params_fl);
            
        		mSoundBtn.setImageResource(R.drawable.btn_sound_off);
        		
        		addView(mSoundBtn);
        	}
        }
        
        
        // Each tap flips muteFlag and sets the volume of the player from MyMediaPlayer to 0 or 1.
        // The icon comes from the skin URL when set, otherwise from a built-in drawable. An
        // opacity below 1 redraws the loaded bitmap, so 0.5 becomes 50 percent and alpha 127.
        mSoundBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(muteFlag==true) {
					
					if(mCustomData!=null && mCustomData.getSoundData()!=null) {
			        	
						CustomData.CustomDataSound soundData = mCustomData.getSoundData();
						
						if(soundData.getSoundOnImage()!=null && !soundData.getSoundOnImage().equals("")) {
							
							
							MyMediaPlayer.getMediaPlayer().setVolume(1.0f, 1.0f);
							muteFlag = false;
							
							aq.id(mSoundBtn).image(soundData.getSoundOnImage(), true, true,0,0, new BitmapAjaxCallback() {

								@Override
								protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									super.callback(url, iv, bm, status);
									if(soundData.getSoundOpacity()!=1.0f && soundData.getSoundOpacity()<1.0f) {
										if(bm!=null) {
											iv.setImageBitmap(makeTransparent(bm, (int) (soundData.getSoundOpacity()*100)));
										}
									}
								}
								
							});
						} else {
							MyMediaPlayer.getMediaPlayer().setVolume(1.0f, 1.0f);
							muteFlag = false;
							mSoundBtn.setImageResource(R.drawable.btn_sound_on);
						}
						
					} else {
						MyMediaPlayer.getMediaPlayer().setVolume(1.0f, 1.0f);
						muteFlag = false;
						mSoundBtn.setImageResource(R.drawable.btn_sound_on);
					}
				} else {

					if(mCustomData!=null && mCustomData.getSoundData()!=null) {
			        	
						CustomData.CustomDataSound soundData = mCustomData.getSoundData();
						
						if(soundData.getSoundOffImage()!=null && !soundData.getSoundOffImage().equals("")) {
							MyMediaPlayer.getMediaPlayer().setVolume(0.0f, 0.0f);
							muteFlag = true;
							
							aq.id(mSoundBtn).image(soundData.getSoundOffImage(), true, true,0,0, new BitmapAjaxCallback() {

								@Override
								protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									super.callback(url, iv, bm, status);
									if(soundData.getSoundOpacity()!=1.0f && soundData.getSoundOpacity()<1.0f) {
										if(bm!=null) {
											iv.setImageBitmap(makeTransparent(bm, (int) (soundData.getSoundOpacity()*100)));
										}
									}
								}
								
							});
						} else {
							MyMediaPlayer.getMediaPlayer().setVolume(0.0f, 0.0f);
							muteFlag = true;
							mSoundBtn.setImageResource(R.drawable.btn_sound_off);
						}
						
					} else {
						MyMediaPlayer.getMediaPlayer().setVolume(0.0f, 0.0f);
						muteFlag = true;
						mSoundBtn.setImageResource(R.drawable.btn_sound_off);
					}
				}
			}
        });
        
	}
	
	public void setOverlayLayoutParam(FrameLayout.LayoutParams param) {
		mOverlayLayout.setLayoutParams(param);
	}
	
	/**
	 * Stores the listener, shows the video surface, clears pauseFlag and cancelFlag, derives
	 * mAdTag and starts AdRequestTask. Its onPostExecute then runs setAd on the main thread. For
	 * native autoplay, the sound button is shown muted first.
	 */
	public void requestAd(String adTag, PrismADPLayoutListener l) {
		
		mPrismADPLayoutListener = l;
		textureView.setVisibility(View.VISIBLE);
		textureView.setMediaController(null);

		// The request path sends creativeView from setAd; setAdInfo sets this to true instead.
		mIsList = false;
		
		// adType is set only by the five-argument overload before it delegates here, so other
		// overloads reuse the previous value.
		if(adType.equals("native")){
			
			if(mAutoPlay) {
				FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));

        		params_fl.gravity = Gravity.LEFT | Gravity.TOP;
        		params_fl.topMargin = getDpToPixel(12);
        		params_fl.leftMargin = getDpToPixel(12);
        		mSoundBtn.setLayoutParams(params_fl);
        		mSoundBtn.setImageResource(R.drawable.btn_sound_off);
        		if(mSoundBtn.getParent()==null) addView(mSoundBtn);
        		muteFlag = true;	
			}
		}
		
		
		pauseFlag = false;
		// Clearing cancelFlag lets setAd run even when onDestroyTimer ran after the previous ad.
		cancelFlag = false;
		String[] ads = adTag.split("/");
		if(ads.length >= 4) {
			mAdTag = ads[3];
		}
		
		new AdRequestTask().execute(adTag);
		
	}
	
	/**
	 * Sets the autoplay mode before delegating, so setAd sees it when the response arrives.
	 */
	public void requestAd(String adTag, boolean autoPlay, PrismADPLayoutListener l) {
		mAutoPlay = autoPlay;
		
		requestAd(adTag, l);
	}
	
	/**
	 * This is the only entry point that sets adType, which controls the native muting and preroll
	 * tracking rules.
	 */
	public void requestAd(String adTag, boolean autoPlay, boolean adFinishShowPoster, PrismADPLayoutListener l, String adType1) {
		adType = adType1;
		mAutoPlay = autoPlay;
		mPlayFinishShowPoster = adFinishShowPoster;
		
		requestAd(adTag, l);
	}
	
	public void setPrismADPLayoutListener(PrismADPLayoutListener l) {
		mPrismADPLayoutListener = l;
	}
	
	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
		
	}
	
	public void setAdFinishShowPoster(boolean showPoster) {
		mPlayFinishShowPoster = showPoster;
	}
	
	/**
	 * Scales the video to the given width while keeping mVideoRatio: 1080 px at 640x360 gives
	 * (int)(1080 / 1.7778) = 607 px. The overlay height follows, so call this only after setAd has
	 * computed the ratio.
	 */
	public void setVideoViewSize(int width) {
		int height = (int) (width / mVideoRatio);
		textureView.setDimensions(width, height);
		
		FrameLayout.LayoutParams params_overlaylayout = (LayoutParams) mOverlayLayout.getLayoutParams();
		params_overlaylayout.height = height;
		mOverlayLayout.setLayoutParams(params_overlaylayout);
	}
	
	/**
	 * Plays an AdInfo the caller already has, with no network request. cancelFlag is not cleared
	 * here, so after an onDestroyTimer call setAd does nothing until the next requestAd.
	 */
	public void setAdInfo(AdInfo adinfo) {
		mIsList = true;
		mAdInfo = adinfo;
		setAd();
	}
	
	/**
	 * Sends creativeView for every ad from index i to the end, using each ad's creative 0. An
	 * index at or beyond the size sends nothing, and sendTrackEvent still applies its isAuto
	 * filter.
	 */
	public void sendCreativeViewTracking(int i, ArrayList<AdInfo> adinfo) {
		for(int k= i ; k<adinfo.size();k++){
			
			ArrayList<TrackingEventInfo> etcTrackingEvent =  adinfo.get(k).getCreatives().get(0).getTrackingEvents();
			
			if(etcTrackingEvent != null) {
				sendTrackEvent(etcTrackingEvent, "creativeView");
			}
		}
	}
	
	
	/**
	 * Runs on the main thread once an ad is available. It sends creativeView and the impressions,
	 * resolves the skip offset, applies the ad parameters, then either prepares the video or shows
	 * the poster. It reports NO_AD when there is no creative, and REQ_ERROR on a missing media
	 * file or any exception.
	 */
	private void setAd() {
		Log.d(TAG, "[ PRISM ] XML 로드완료 후 데이터 참조 및 광고 실행");
		// The body runs only while cancelFlag is false, so a teardown between request and response
		// drops the ad with no callback.
		if (!cancelFlag) {

		if (mAdInfo != null && mAdInfo.getCreatives().size() > 0) {
			
			// Ads from setAdInfo skip this because their creativeView goes through
			// sendCreativeViewTracking.
			if (!mIsList) {
				
				requestTrackEvent("creativeView");
			}
			
			try {
				ArrayList<String> impression = mAdInfo.getImpression();
				sendImpression(impression);

				Log.d(TAG, "[ PRISM ] init mSkipoffset= " + mSkipOffset);

				// Without a skipoffset attribute, skip is allowed from 0 seconds. With skin skip
				// data that sets any visual field, the smaller of the creative and skin values
				// wins, so 5 and 3 give 3, and 2 and 3 give 2. Otherwise the creative's value is
				// used.
				if (mSkipOffset == -1) {
					if (mAdInfo.getCreatives().get(0).getSkipoffset() != null) {
						int customSkipOffset = -1;

						int pdSkipOffset = mAdInfo.getCreatives().get(0).getSkipoffset(); // 일단 기본값

						if (mCustomData != null) {
							if (mCustomData.getSkipData() != null) {

								customSkipOffset = mCustomData.getSkipData()
										.getCount();
								Log.d(TAG, "[ PRISM ] customSkipOffset = "+ customSkipOffset);

								if (mCustomData.getSkipData().getCountdownText() != null
										|| mCustomData.getSkipData()
												.getSkipText() != null
										|| mCustomData.getSkipData()
												.getCountdownImagePath() != null
										|| mCustomData.getSkipData()
												.getSkipPath() != null) {

									if (pdSkipOffset < customSkipOffset) {
										mSkipOffset = pdSkipOffset;
									} else {
										// pd skip 값이랑 다양한 디자인 커스터마이징 값이 들어올 때
										// (스킵을 보여주기 위한 커스터마이징)
										mSkipOffset = customSkipOffset;
									}
								} else {// 그 외의 커스터마이징 값이 들어와 있을 때 -> pd skip
										// 가져옴
									mSkipOffset = pdSkipOffset;
								}

							} else {
								// 커스터마이징 skip이 없을 때 pd만 주는 상황
								mSkipOffset = pdSkipOffset;
							}

						} else {
							//커스터마이징이 없을 때 그냥 pd 값 가져옴
							mSkipOffset = mAdInfo.getCreatives().get(0).getSkipoffset();
						}

					} else {
						// With no skipoffset, the offset of 0 makes skip available on the first
						// tick that has a position above 0 (plus the skin viewTime).
						mSkipOffset = 0;
					}

				}

				Log.d(TAG, "[ PRISM ] current mSkipoffset = " + mSkipOffset);

				Log.d(TAG, "[ PRISM ] ============== adParams : start ==================");

				// Handles the known keys clickBTN, VID, FREQ, playBTN and NATIVE, and ignores
				// others. VID and FREQ persist into later requests through preferences.
				ArrayList<AdparametersInfo> getData = mAdInfo.getCreatives().get(0).getAdParam();

				for (AdparametersInfo obj : getData) {

					if (obj.getKey().equals("clickBTN")) {
						mClickBtnUrl = obj.getData();
					} else if (obj.getKey().equals("VID")) {

						String getVID = getKey("VID");

						// Only the first VID ever received is stored. Later ads append that stored
						// value to tracking and request URLs.
						if (getVID == null || getVID.equals("")) {
							saveKey("VID", obj.getData());
						}

						Log.d(TAG, "[ PRISM ] >>getKey==" + obj.getKey());
						Log.d(TAG, "[ PRISM ] >>getData==" + obj.getData());
					} else if (obj.getKey().equals("FREQ")) {
						// FREQ holds a URL. Its response body is stored as "freq" and appended to
						// the next ad request.
						Log.d(TAG, "[ PRISM ] >>getKey==" + obj.getKey());
						Log.d(TAG, "[ PRISM ] >>getData==" + obj.getData());
						sendFrequency(obj.getData());
					} else if (obj.getKey().equals("playBTN")) {
						aq.id(mPosterPlayImageView).image(obj.getData(), true, true, 0, 0);
					} else if (obj.getKey().equals("NATIVE")) {
						onPrismADPLayoutListener("REQ_NATIVE",obj.getData());

						Log.d(TAG, "[ PRISM ] >>getKey==" + obj.getKey());
						Log.d(TAG, "[ PRISM ] >>getData==" + obj.getData());
					}
				}

				Log.d(TAG,"[ PRISM ] ============== adParams : end ==================");

				// Only media file 0 and the creative's ClickThrough are used for playback and
				// landing.
				ArrayList<MediaFileInfo> MediaFiles = mAdInfo.getCreatives().get(0).getMediaFiles();
				adClickURL = mAdInfo.getCreatives().get(0).getVideoClicksInfo().getClickThrough();

				// layout_click exists only after an earlier onPrepared, so this hides a button
				// left over from a previous ad.
				if ((adClickURL == null || adClickURL.length() == 0) && layout_click != null) {
					layout_click.setVisibility(View.GONE);
				}

				if (MediaFiles != null && MediaFiles.size() > 0) {

					MediaFileInfo mediainfo = MediaFiles.get(0);

					try {

						// A non-numeric size throws, and the local catch leaves mVideoRatio as it
						// was. A zero width or height falls back to 640 or 360.
						int width = Integer.parseInt(mediainfo.getWidth());
						int height = Integer.parseInt(mediainfo.getHeight());

						if(width==0) {
							width = 640;
						}

						if(height==0){
							height = 360;
						}

						mVideoRatio = ((float) width / (float) height);
						height = (int) (getResources().getDisplayMetrics().widthPixels / mVideoRatio);

						LayoutParams params = (LayoutParams) mOverlayLayout.getLayoutParams();
						params.height = LayoutParams.MATCH_PARENT;
						mOverlayLayout.setLayoutParams(params);

					} catch (Exception e) {
						e.printStackTrace();
					}

					String posterurl = mAdInfo.getCreatives().get(0).getMediaPosterUrl();

					// The poster is loaded in both modes so that it is ready when
					// mPlayFinishShowPoster shows it after the ad.
					aq.id(mPosterImageView)
							.image(posterurl, true, true, 0, 0);

					// The autoplay path calls prepareAdVideo, which loads the video and arms the
					// start watchdog without calling start itself.
					if (mAutoPlay) {
						prepareAdVideo();

					} else {
						mPosterLayout.setVisibility(View.VISIBLE);
					}

				} else {
					// An empty or missing media list makes the ad unplayable, which is reported as
					// REQ_ERROR.
					onPrismADPLayoutListener("REQ_ERROR","MediaFiles error");

					// MediaFiles can be null on this path, so the size is logged only when the list
					// exists.
					Log.e("[PRISM]", "REQ_ERROR MediaFiles error! MediaFiles.size() = "+ (MediaFiles == null ? "null" : MediaFiles.size()));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				onPrismADPLayoutListener("REQ_ERROR", " XML-data-processing Error");

				// The response is logged in 2000-character slices, running length/2000 + 1 times.
				// A 4500-character text logs 0-2000, 2000-4000 and 4000-4500, and a text of
				// exactly 4000 characters ends with an empty slice.
				final int maxLogSize = 2000;
				Log.d(TAG, "XML-data-processing Error = ");
				if(mXml!=null){
					for (int i = 0; i <= mXml.length() / maxLogSize; i++) {
						int start = i * maxLogSize;
						int end = (i + 1) * maxLogSize;
						end = end > mXml.length() ? mXml.length() : end;
						Log.d(TAG, mXml.substring(start, end));
					}
				}
			}
		} else {

			onPrismADPLayoutListener("NO_AD", "");

			final int maxLogSize = 2000;
			Log.d(TAG, "NO_AD = ");

			if(mXml!=null){
				for (int i = 0; i <= mXml.length() / maxLogSize; i++) {
					int start = i * maxLogSize;
					int end = (i + 1) * maxLogSize;
					end = end > mXml.length() ? mXml.length() : end;
					Log.d(TAG, mXml.substring(start, end));
				}
			}
		}
	}

	}
	
	/**
	 * Sends a GET to the FREQ URL on a background AsyncTask with a 15 s connect and 10 s read
	 * timeout, and stores the body under "freq" with a newline after each line. On any exception
	 * the previous stored value stays.
	 */
	private void sendFrequency(String url) {

		final String temp = url;
		
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			
			@Override
			protected String doInBackground(String... params) {
				HttpURLConnection con = null;
				try {
					URL obj = new URL(temp);
					con = (HttpURLConnection) obj.openConnection();

					con.setReadTimeout(10000);
					con.setConnectTimeout(15000);
					con.setRequestMethod("GET");

					con.setDoInput(true);
					con.setDoOutput(false);

					// The status code is read but not checked. getInputStream throws for error
					// statuses, and the catch then skips saving.
					int responseCode = con.getResponseCode();
					
					InputStream is = con.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer response = new StringBuffer();
					String line = null;
					
					 while ((line = br.readLine()) != null) {
				            response.append(line);
				            response.append('\n');
				        }
				        br.close();
				        
				        if(response != null){
				        	saveKey("freq", response.toString());
				        }
	
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
				
				return null;
			}
		};
		
		task.execute("");
	}

	public boolean isPlaying() {
		return textureView.isPlaying();
	}
	
	
	/**
	 * Returns whatever MyMediaPlayer currently holds, which is null after clearMediaPlayer.
	 */
	public MediaPlayer getMediaPlayer() {
		return MyMediaPlayer.getMediaPlayer();
	}
	
	public void seekTo(int msec) {
		textureView.seekTo(msec);
		
	}
	
	public void start() {
		textureView.start();
	}
	
	/**
	 * Hides the poster and loads the video asynchronously, then arms the start watchdog. mAdInfo
	 * must have creative 0 with media file 0, or the list lookups throw.
	 */
	@TargetApi(14)
	public void prepareAdVideo() {
		
		pauseFlag = false;
		adClicked = false;
		
		if(mAdInfo!=null) {
			
			mPosterLayout.setVisibility(View.GONE);
			
			String videourl = mAdInfo.getCreatives().get(0).getMediaFiles().get(0).getUrl();		
			
			textureView.setBackgroundResource(0);
			
			textureView.setVideoURIAsync(videourl);
			textureView.requestFocus();
			
			// The Timer thread cannot touch views, so the task moves chkDelayVOD onto the UI
			// thread through the Activity.
			vdTask = new TimerTask() {
				
				@Override
				public void run() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							chkDelayVOD();
						}
					});
				}
			};
			vdTimer = new Timer();
			Log.d(TAG, "[ PRISM ] vdDelayTime = " + vdDelayTime);
			// The period equals the delay, but chkDelayVOD cancels the timer on its first run, so
			// the check happens once, vdDelayTime ms after this call.
			vdTimer.schedule(vdTask, vdDelayTime, vdDelayTime);
			
			Log.d(TAG, "[ PRISM ] mediaURL = " + videourl);
			
		}
	}
	
	
	/**
	 * Used by the poster play button. It loads the URI synchronously, starts at once and arms the
	 * same start watchdog as prepareAdVideo.
	 */
	@TargetApi(14)
	public void playAdVideo() {
		pauseFlag = false;
		adClicked = false;
		if(mAdInfo==null) {
			Log.d("sepet","mAdInfo is Null?????????????");
		} else {
			
			mPosterLayout.setVisibility(View.GONE);
			
			String videourl = mAdInfo.getCreatives().get(0).getMediaFiles().get(0).getUrl();		
			
			textureView.setBackgroundResource(0);
			textureView.setVideoURI(videourl);
			textureView.requestFocus();
			textureView.start();
			
			vdTask = new TimerTask() {
				
				@Override
				public void run() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							chkDelayVOD();
						}
					});
				}
			};
			vdTimer = new Timer();
			Log.d(TAG, "[ PRISM ] vdDelayTime = " + vdDelayTime);
			vdTimer.schedule(vdTask, vdDelayTime, vdDelayTime);
			
			Log.d(TAG, "[ PRISM ] mediaURL = " + videourl);
		}
	}
	
	/**
	 * If playback has not started when the watchdog fires, the ad is stopped with VIDEO_ERROR. A
	 * null vdTimer means onDestroyTimer already ran, and then a late run does nothing.
	 */
	private void chkDelayVOD() {
		if(vdTimer !=null) {
			vdTimer.cancel();
			vdTimer.purge();
			
			if(!textureView.isPlaying()) {
				Log.d(TAG, "[ PRISM ] chkDelayVOD() : 광고재생이 지연되어 광고점프");
				onForceStopHandler("VIDEO_ERROR");
			}
			
		}
	}
	
	
	/**
	 * Walks the XML with a pull parser. It starts an AdInfo at each Ad tag and the nested objects
	 * at their start tags, and fills them with text at the matching end tags. A later Ad element
	 * replaces the earlier one, so the last Ad is returned. Empty Duration, Tracking or
	 * AdParameters text sends an error code. Any exception reports REQ_ERROR and code 1001 and
	 * returns whatever was built, possibly null. It runs on AdRequestTask's worker thread, so that
	 * REQ_ERROR callback does too.
	 */
	private AdInfo parseXml(String xml){
		
		AdInfo adinfo = null;
		

		Log.d(TAG, "[ PRISM ] Loaded VAST XML Data");

		try{

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parse = factory.newPullParser(); 

			parse.setInput(new StringReader(xml));

			int partype = parse.getEventType(); 		
			String attrname;
			String tagname;
			String parser_data = null;

			CreativeInfo mCreativeInfo = null;
			TrackingEventInfo mTrackingEventInfo= null;
			VideoClicksInfo mVideoClicksInfo = null;
			MediaFileInfo mMediaFileInfo = null;
			AdparametersInfo mAdparametersInfo = null;

			int prevTab = 0;

			while (partype != XmlPullParser.END_DOCUMENT){  
				// getName is null for text and document events, so tagname is read only in the
				// START_TAG and END_TAG branches.
				tagname =  parse.getName();			

				switch (partype) { 
				case XmlPullParser.START_TAG:		
					if (parser_data != null && !parser_data.equals("")) {
						String prev = "";
						for (int i=0; i<prevTab; i++)  prev += " ";
					}
					// Start tags are matched case-sensitively, while the END_TAG branch uses
					// equalsIgnoreCase.
					if (tagname.equals("Ad")) {
						adinfo = new AdInfo();
						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("id")){
								adinfo.setAdId(parse.getAttributeValue(i));
							}
						}
					} 
					else if (tagname.equals("Creative")) {
						mCreativeInfo = new CreativeInfo();
						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("sequence")){
								mCreativeInfo.setSequence(parse.getAttributeValue(i));
							}
							else if(attrname.equals("id")){
								mCreativeInfo.setId(parse.getAttributeValue(i));
							}
						}
					} 
					else if (tagname.equals("Linear")) {
						// The skipoffset attribute goes onto the creative opened by the preceding
						// Creative tag, so a Linear tag outside a Creative has nowhere to store
						// it.
						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("skipoffset")){
								mCreativeInfo.setSkipoffset(parse.getAttributeValue(i));
							}
						}
					} 
					else if (tagname.equals("Tracking")) {
						// The isAuto attribute later decides whether start and creativeView fire
						// in the current play mode. The offset attribute gives a progress event's
						// time as hours:minutes:seconds.millis.
						mTrackingEventInfo = new TrackingEventInfo();
						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("event")){
								mTrackingEventInfo.setEvent(parse.getAttributeValue(i));
							}
							else if(attrname.equals("isAuto")){
								mTrackingEventInfo.setIsAuto(parse.getAttributeValue(i));
							}
							else if(attrname.equals("offset")) {
								mTrackingEventInfo.setOffset(parse.getAttributeValue(i));
							}
						}
					} 
					else if(tagname.equals("VideoClicks")){
						mVideoClicksInfo = new VideoClicksInfo();
					} 
					else if(tagname.equals("ClickTracking")){
						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("id")){
								mVideoClicksInfo.setClickTrackingId(parse.getAttributeValue(i));
							}
						}
					} 
					else if(tagname.equals("MediaFile")){
						mMediaFileInfo = new MediaFileInfo();
						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("id")){
								mMediaFileInfo.setId(parse.getAttributeValue(i));
							}
							else if(attrname.equals("delivery")){
								mMediaFileInfo.setDelivery(parse.getAttributeValue(i));
							}
							else if(attrname.equals("type")){
								mMediaFileInfo.setType(parse.getAttributeValue(i));
							}
							else if(attrname.equals("bitrate")){
								mMediaFileInfo.setBitrate(parse.getAttributeValue(i));
							}
							else if(attrname.equals("width")){
								mMediaFileInfo.setWidth(parse.getAttributeValue(i));
							}
							else if(attrname.equals("height")){
								mMediaFileInfo.setHeight(parse.getAttributeValue(i));
							}
						}
					} 
					else if (tagname.equals("AdParameters")) {
						mAdparametersInfo = new AdparametersInfo();

						for(int i=0; i<parse.getAttributeCount(); i++){ 		
							attrname = parse.getAttributeName(i); 
							if(attrname.equals("id")){
								mAdparametersInfo.setKey(parse.getAttributeValue(i));
							}
						}
					} 
					break; 


				case XmlPullParser.END_TAG:
					if (mPrismADPLayoutListener != null && parser_data != null && !parser_data.equals("")) {
						String prev = "";
						for (int i=0; i<prevTab; i++)  prev += " ";
					}

					// Each closing tag takes parser_data, the most recent TEXT event. That event
					// is never cleared and includes whitespace between tags.
					if (tagname.equalsIgnoreCase("AdSystem")) {
						adinfo.setAdSystem(parser_data);
					}
					else if (tagname.equalsIgnoreCase("AdTitle")){
						adinfo.setAdTitle(parser_data);
					} 
					else if (tagname.equalsIgnoreCase("Impression")){
						adinfo.addImpression(parser_data);
					}
					else if (tagname.equalsIgnoreCase("Creative")){   		
						adinfo.addCreative(mCreativeInfo);
					}	
					else if (tagname.equalsIgnoreCase("Duration")){   	
						// The empty Duration text is still stored after code 3001 is sent.
						if(parser_data==null || parser_data.length()==0) {
							SendError se3001 = new SendError(adType, "3001", mAdTag);
							se3001.execute("");
						}
						mCreativeInfo.setDuration(parser_data);
					}
					else if (tagname.equalsIgnoreCase("Tracking")){      	
						// The error code depends on the event name, and an event outside this list
						// sends an empty code.
						if(parser_data==null || parser_data.length()==0) {
							String code = "";
							if(mTrackingEventInfo.getEvent().equals("start")) {
								code = "5001";
							} else if(mTrackingEventInfo.getEvent().equals("close")) {
								code = "5002";
							} else if(mTrackingEventInfo.getEvent().equals("skip")) {
								code = "5003";
							} else if(mTrackingEventInfo.getEvent().equals("firstQuartile")) {
								code = "5004";
							} else if(mTrackingEventInfo.getEvent().equals("midpoint")) {
								code = "5005";
							} else if(mTrackingEventInfo.getEvent().equals("thirdQuartile")) {
								code = "5006";
							} else if(mTrackingEventInfo.getEvent().equals("complete")) {
								code = "5007";
							} else if(mTrackingEventInfo.getEvent().equals("progress")) {
								code = "5008";
							} else if(mTrackingEventInfo.getEvent().equals("creativeView")) {
								code = "5009";
							}
							SendError se = new SendError(adType, code, mAdTag);
							se.execute("");
						}
						// The tracking event is added even when its URL is empty, so
						// sendTrackEvent can still request it.
						mTrackingEventInfo.setUrl(parser_data);
						mCreativeInfo.addTrackingEvent(mTrackingEventInfo);
					}
					else if (tagname.equalsIgnoreCase("ClickThrough")){   		
						mVideoClicksInfo.setClickThrough(parser_data);
					}
					else if (tagname.equalsIgnoreCase("ClickTracking")){      	
						mVideoClicksInfo.addClickTrackingUrl(parser_data);
					}
					else if (tagname.equalsIgnoreCase("VideoClicks")){   	
						mCreativeInfo.setVideoClicksInfo(mVideoClicksInfo);
					}				
					else if (tagname.equalsIgnoreCase("MediaFile")){     	
						// Each MediaFile is added in document order, and playback uses only the
						// first one.
						mMediaFileInfo.setUrl(parser_data);
						mCreativeInfo.addMediaFiles(mMediaFileInfo);
					}
					else if (tagname.equalsIgnoreCase("MediaPoster")){  	
						mCreativeInfo.setMediaPosterUrl(parser_data);
					}
					else if (tagname.equalsIgnoreCase("AdParameters")){     
						if(parser_data==null || parser_data.length()==0) {
							SendError se3002 = new SendError(adType, "3002", mAdTag);
							se3002.execute("");
						}
						mAdparametersInfo.setData(parser_data);
						mCreativeInfo.addAdParam(mAdparametersInfo);
					}

					break; 

				case XmlPullParser.TEXT:			
					// The text is kept for the next END_TAG. Whitespace-only text only updates
					// prevTab.
					parser_data = parse.getText();

					if (parser_data != null && !parser_data.equals("")) {

						String stripped = parser_data.replace(" ", "");
						if (stripped.length() == 0) {
							prevTab = parser_data.length();
						} else {
							String prev = "";
							for (int i=0; i<prevTab; i++)  prev += " ";
						}
					}
					break; 

				}

				partype = parse.next(); 
			}

		}catch(Exception e){
			// Malformed XML is reported both to the listener and as code 1001. The partly built
			// AdInfo is still returned.
			e.printStackTrace();
			onPrismADPLayoutListener("REQ_ERROR", "XML Parsing error");
			Log.e("[PRISM]", "XML Parsing error = " + xml);
			SendError se1001 = new SendError(adType, "1001", mAdTag);
			se1001.execute("");
		}

		return adinfo; 

	}

	/**
	 * Cancels and clears all three timers and their tasks, so that chkDelayVOD's null check stops
	 * any late run. It also sets cancelFlag and clears pauseFlag, which is why pausePlayback sets
	 * pauseFlag only after calling it. endingAD, stopPlayer, pause, both resumes and
	 * onForceStopHandler call it.
	 */
	public void onDestroyTimer() {
		// cancelFlag is cleared again by the next requestAd, so a request already running when
		// this is called skips setAd's work.
		cancelFlag = true;
		pauseFlag = false;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (vdTimer != null) {
			vdTimer.cancel();
			vdTimer.purge();
			vdTimer = null;
		}
		
		if (vdTask	 != null) {
			vdTask.cancel();
			vdTask = null;
		}
		
		if (mTask	 != null) {
			mTask.cancel();
			mTask = null;
		}
		
		if (mProgressTimer != null) {
			mProgressTimer.cancel();
			mProgressTimer.purge();
			mProgressTimer = null;
		}
		
		if(mProgressTask!=null) {
			mProgressTask.cancel();
			mProgressTask = null;
		}
		
	}
	
	public int getCurrentPosition() {
		return textureView.getCurrentPosition();
	}
	
	/**
	 * The Timer thread moves the work to the UI thread. A failing position read leaves the bar at
	 * 0 for that tick.
	 */
	private void showProgress() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				int now = 0;
				
				try {
					now = textureView.getCurrentPosition();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				if(mProgressbar!=null) {
					mProgressbar.setProgress(now);
				}
			}
		});
	}

	/**
	 * Runs once a second through mTimer. On the UI thread it updates the remaining-time label,
	 * stops the ad after bufferingCount stalled ticks, builds the countdown and then the skip
	 * control, and sends the quartile, start and progress tracking until the ad finishes.
	 */
	public void chkTimeLoop() {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int total = textureView.getDuration();
				int now = textureView.getCurrentPosition();

				if (mTimeText != null) {

					// Remaining ms become whole seconds, then minutes and seconds: 95,400 ms left
					// is 95 s, shown as "01:35". Past nine minutes the minutes are unpadded, so
					// 725 s gives "12:05".
					long diffTime = Long.parseLong(String.valueOf(total))
							- Long.parseLong(String.valueOf(now));

					diffTime = diffTime / 1000;
					long min = diffTime / 60;
					long sec = diffTime - 60 * min;

					String showTime = "00:00";

					try {
						if (min > 9) {
							showTime = String.format("%d:%02d", min, sec);
						} else {
							showTime = String.format("%02d:%02d", min, sec);
						}
					} catch (Exception e) {
					}

					mTimeText.setText("광고 " + showTime);
				}

				// Before the player reports a positive duration, only the time label is updated.
				if (total > 0) {
					// These are thresholds in ms; a 30,000 ms ad gives 7,500, 15,000 and 22,500.
					int midpoint = (int) (total * 0.5);
					int firstQuartile = (int) (total * 0.25);
					int thirdQuartile = (int) (total * 0.75);

					// Rounded down, so 6,999 ms is still second 6.
					current_sec = (now == 0) ? 0 : (int) (now / 1000);
					
					// prevTime only takes positions above 0, so a video stuck at 0 never counts as
					// stalled. The start watchdog covers that case.
					if(prevTime == now) {
						Log.d(TAG, "[ PRISM ] 광고 재생 지연(버퍼링) 체크 ");
						delayTime++;
						Log.d(TAG, "[ PRISM ] prevTime = " + prevTime + " ::: now = " + now + " /// delayTime = " + delayTime);

						// On the tick where the count reaches bufferingCount, onForceStopHandler
						// cancels this timer and reports VIDEO_ERROR, and the return skips the
						// rest of the tick.
						if (delayTime == bufferingCount) {
							Log.d(TAG, "[ PRISM ] 광고 재생 지연(버퍼링)으로 인한 광고점프");
							onForceStopHandler("VIDEO_ERROR");	
							return;
						}
					} else {
						delayTime = 0;
					}
					

					// A position of 0 hides the skip view, so the countdown waits for actual
					// playback.
					if (now > 0) {
						prevTime = now;
					
						if(layout_click != null) layout_click.setVisibility(View.VISIBLE);
					
						// With a skin, skip becomes available at viewTime plus mSkipOffset
						// seconds, so viewTime 2 and offset 5 give second 7. Without a skin it is
						// available at mSkipOffset.
						if (skipTimeFlag.equals(false) && layout_skip != null) {

							boolean skipTimeEndFlag = false;

							if (mCustomData != null&& mCustomData.getSkipData() != null) {

								if ((mCustomData.getSkipData().getViewTime() + mSkipOffset)
										- current_sec <= 0) {
									skipTimeEndFlag = true;
								}
							} else {
								if (mSkipOffset - current_sec <= 0) {
									skipTimeEndFlag = true;

								}
							}

							if (skipTimeEndFlag) {

								if (layout_skip != null)
									layout_skip.setVisibility(View.VISIBLE);

								Log.d(TAG, "[ PRISM ] SKIP 버튼 활성화");
								skipTimeFlag = true;

								// The label is "SKIP" unless setSkipView or the skin supplied
								// mSkipText.
								String skipString = "SKIP";

								if (!TextUtils.isEmpty(mSkipText)) {
									skipString = mSkipText;
								}

								if (mCustomData != null
										&& mCustomData.getSkipData() != null) {

									CustomData.CustomDataSkip skipData = mCustomData
											.getSkipData();

									if (skipData.getSkipText() != null
											&& skipData.getSkipText().length() > 0) {

										SpannableString str = new SpannableString(
												skipString);

										if (skipData.getSkipTextSize() != 0) {
											str.setSpan(
													new AbsoluteSizeSpan(
															skipData.getSkipTextSize(),
															true), 0,
															skipString.length(),
															Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.getSkipTextColor() != null) {

												// The opacity becomes a two-digit alpha prefix: 0.5
												// gives 50, then 127, then "7f", so "#FF0000"
												// becomes "#7fFF0000" with length 9. An alpha below
												// 16 gives one hex digit and length 8, and then no
												// color is set.
												if(skipData.getSkipTextOpacity()!=1.0f && skipData.getSkipTextOpacity()<1.0f) {
													
													//.. opacity 100으로 변환해서
													int o_int = (int) (skipData.getSkipTextOpacity()*100);
													
													//.. 255기준으로 변환시켜줌(255-100%)
													int trans = (255*o_int/100);
													if(trans>255){
														trans = 255;	
													}													
													
													String hexStr = "#" + Integer.toHexString(trans) + skipData.getSkipTextColor().replace("#", "");
													
													if(hexStr.length()==9) {
														str.setSpan(new ForegroundColorSpan(Color.parseColor(hexStr)), 0,
																skipString.length(),
																Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
													
												} else {
													
													//.. 7자리
													if(skipData.getSkipTextColor().length()==7) {
														// Without opacity, the color applies only in the
														// seven-character "#RRGGBB" form.
														str.setSpan(new ForegroundColorSpan(Color.parseColor(skipData.getSkipTextColor())), 0,
																skipString.length(),
																Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
													}
													
												}
										}

										if (skipData.isSkipTextUnderline()) {
											str.setSpan(new UnderlineSpan(), 0,
													skipString.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.isSkipTextBold()) {
											str.setSpan(new StyleSpan(Typeface.BOLD), 0,
													skipString.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.isSkipTextItalic()) {
											str.setSpan(new StyleSpan(Typeface.ITALIC), 0,
													skipString.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										tv_duration.setText(str);

									} else {
										tv_duration.setText(skipString);
									}

									FrameLayout.LayoutParams params_fl = new FrameLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);

									if (skipData.getSkipAlign() != null
											&& skipData.getSkipAlign().length() > 0) {
										params_fl = setAlign(params_fl,
												skipData.getSkipAlign());

										if (skipData.getSkipAlign().contains(
												"L")) {
											params_fl.leftMargin = getDpToPixel(skipData
													.getSkipTextMarginX());
										} else if (skipData.getSkipAlign()
												.contains("R")) {
											params_fl.rightMargin = getDpToPixel(skipData
													.getSkipTextMarginX());
										}

										if (skipData.getSkipAlign().contains(
												"T")) {
											params_fl.topMargin = getDpToPixel(skipData
													.getSkipTextMarginY());
										} else if (skipData.getSkipAlign()
												.contains("B")) {
											params_fl.bottomMargin = getDpToPixel(skipData
													.getSkipTextMarginY());
										}
									} else {
										params_fl.gravity = Gravity.RIGHT
												| Gravity.BOTTOM;
										params_fl.bottomMargin = getDpToPixel(12);
										params_fl.rightMargin = getDpToPixel(12);
									}

									// With a skip background image, tv_duration is removed and
									// re-added after the image so the text draws above it, and
									// tapping the image also skips. Removing first is needed
									// because a view that already has a parent cannot be added
									// again.
									if (skipData.getSkipPath() != null
											&& skipData.getSkipPath().length() > 0) {

										FrameLayout.LayoutParams backimage_fl = new FrameLayout.LayoutParams(
												getDpToPixel(skipData
														.getSkipImageWidth()),
												getDpToPixel(skipData
														.getSkipImageHeight()));

										backimage_fl.gravity = params_fl.gravity;

										if (skipData.getSkipAlign().contains(
												"L")) {
											backimage_fl.leftMargin = getDpToPixel(skipData
													.getSkipMarginX());
										} else if (skipData.getSkipAlign()
												.contains("R")) {
											backimage_fl.rightMargin = getDpToPixel(skipData
													.getSkipMarginX());
										}

										if (skipData.getSkipAlign().contains(
												"T")) {
											backimage_fl.topMargin = getDpToPixel(skipData
													.getSkipMarginY());
										} else if (skipData.getSkipAlign()
												.contains("B")) {
											backimage_fl.bottomMargin = getDpToPixel(skipData
													.getSkipMarginY());
										}

										if (tv_duration != null)
											mOverlayLayout.removeView(tv_duration);

										mSkipBackImage = new ImageView(mContext);
										mSkipBackImage
												.setLayoutParams(backimage_fl);
										mSkipBackImage
												.setScaleType(ScaleType.FIT_XY);

										aq.id(mSkipBackImage).image(skipData.getSkipPath(), true,true,0,0, new BitmapAjaxCallback() {

											@Override
											protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
												super.callback(url, iv, bm, status);
												
												if(skipData.getSkipOpacity()!=1.0f && skipData.getSkipOpacity()<1.0f) {
													if(bm!=null) {
														iv.setImageBitmap(makeTransparent(bm, (int) (skipData.getSkipOpacity() * 100)));
													}
												}
											}
											
										});

										// The image supplies the background here, so the container
										// is made transparent.
										layout_skip.setBackgroundColor(Color.parseColor("#00000000"));

										mOverlayLayout.addView(mSkipBackImage);
										mOverlayLayout.addView(tv_duration);

										tv_duration.setLayoutParams(params_fl);

										mSkipBackImage
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View arg0) {
														skip();
													}
												});

									} else {
										layout_skip.setBackgroundColor(Color
												.parseColor("#00000000"));

										if (tv_duration != null)
											mOverlayLayout.removeView(tv_duration);

										tv_duration.setLayoutParams(params_fl);

										mOverlayLayout.addView(tv_duration);
									}

									layout_skip.setLayoutParams(params_fl);

								} else {
									// Without a skin, the text becomes the skip label on a
									// translucent black background.
									tv_duration.setText(skipString);
									layout_skip.setBackgroundColor(Color
											.parseColor("#B3000000"));

								}

								// The last countdown frame is cleared once skip is available.
								if (mCountdownBackImage != null)
									mCountdownBackImage.setImageDrawable(null);

								// tv_duration was disabled during the countdown. It is enabled and
								// given the skip listener only from this tick on.
								tv_duration.setEnabled(true);

								tv_duration.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										skip();
									}
								});
							} else {

								// Countdown branch. The text stays disabled, so taps before the
								// offset do nothing.
								tv_duration.setEnabled(false);
								
								// The default countdown sentence counts down mSkipOffset -
								// current_sec seconds.
								String duration = mSkipOffset - current_sec + "초 후에 광고를 건너뛸 수 있습니다";

								if (mCustomData != null
										&& mCustomData.getSkipData() != null) {

									CustomData.CustomDataSkip skipData = mCustomData
											.getSkipData();

									// With a skin, the number counts toward viewTime plus
									// mSkipOffset: with viewTime 2, offset 5 and second 3, it
									// shows 4.
									if (!TextUtils.isEmpty(mDurationText))
										duration = String.format(mDurationText,
												(mCustomData.getSkipData()
														.getViewTime() + mSkipOffset)
														- current_sec);

									if (skipData.getCountdownText() != null
											&& skipData.getCountdownText()
													.length() > 0) {

										SpannableString str = new SpannableString(duration);
										
										if (skipData.getCountdownTextSize() != 0) {
											str.setSpan(
													new AbsoluteSizeSpan(
															skipData.getCountdownTextSize(),
															true), 0,
															duration.length(),
															Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.getCountdownTextColor() != null) {
											str.setSpan(
													new ForegroundColorSpan(
															Color.parseColor(skipData
																	.getCountdownTextColor())),
																	0, duration.length(),
																	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.isCountdownTextUnderline()) {
											str.setSpan(new UnderlineSpan(), 0,
													duration.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.isCountdownTextBold()) {
											str.setSpan(new StyleSpan(Typeface.BOLD), 0,
													duration.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}

										if (skipData.isCountdownTextItalic()) {
											str.setSpan(new StyleSpan(Typeface.ITALIC), 0,
													duration.length(),
													Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										}
										
										// style the digits of the countdown separately
										Pattern p = Pattern.compile("[0-9]+");
										// Each run of digits gets its own spans, so in "Skip in
										// 4s" only the "4" takes the count size, color and style.
										Matcher m = p.matcher(str.toString()); 
										
										while(m.find()) {
											if (skipData.getCountdownCountTextSize() != 0) {
												str.setSpan(
													new AbsoluteSizeSpan(skipData.getCountdownCountTextSize(), true), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}

											if (skipData.getCountdownCountTextColor() != null) {
												str.setSpan(
													new ForegroundColorSpan(Color.parseColor(skipData.getCountdownCountTextColor())), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}

											if (skipData.isCountdownCountTextUnderline()) {
												str.setSpan(new UnderlineSpan(), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}

											if (skipData.isCountdownCountTextBold()) {
												str.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}

											if (skipData.isCountdownCountTextItalic()) {
												str.setSpan(new StyleSpan(Typeface.ITALIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
											}
										}

										tv_duration.setText(str);
									} else {
										
										if (!TextUtils.isEmpty(mDurationText))
											duration = String.format(
													mDurationText, mSkipOffset
													- current_sec);

										tv_duration.setText(duration);
									}

									// The countdown image and text are rebuilt on each tick: the
									// previous views are removed and new ones added. The gravity
									// is taken from layout_skip, so the image lines up with the
									// text.
									if (skipData.getCountdownImagePath() != null
											&& skipData.getCountdownImagePath().length() > 0) {

										FrameLayout.LayoutParams params_fl = (LayoutParams) layout_skip.getLayoutParams();

										FrameLayout.LayoutParams backimage_fl = new FrameLayout.LayoutParams(
												getDpToPixel(skipData.getCountdownWidth()),
												getDpToPixel(skipData.getCountdownHeight()));

										backimage_fl.gravity = params_fl.gravity;
										
										if (skipData.getCountdownAlign().contains("L")) {
											backimage_fl.leftMargin = getDpToPixel(skipData.getCountdownMarginX());
										} else if (skipData.getCountdownAlign().contains("R")) {
											backimage_fl.rightMargin = getDpToPixel(skipData.getCountdownMarginX());
										}

										if (skipData.getCountdownAlign().contains("T")) {
											backimage_fl.topMargin = getDpToPixel(skipData.getCountdownMarginY());
										} else if (skipData.getCountdownAlign().contains("B")) {
											backimage_fl.bottomMargin = getDpToPixel(skipData.getCountdownMarginY());
										}

										if (mCountdownBackImage != null)
											mOverlayLayout.removeView(mCountdownBackImage);

										if (tv_duration != null)
											mOverlayLayout.removeView(tv_duration);
										
										// This condition reduces to current_sec >= viewTime, so
										// nothing is drawn during the skin's initial view delay.
										if (mSkipOffset + mCustomData.getSkipData().getViewTime() - current_sec <= mSkipOffset) {
											
											// "_c1" in the image path is swapped for the current countdown frame
											String imagePath = skipData.getCountdownImagePath();

											// With viewTime 2, second 2 uses frame _c1, second 3
											// uses _c2, and so on.
											if (imagePath.contains("_c1"))
												imagePath = imagePath.replace("_c1","_c" + (current_sec + 1 - skipData.getViewTime()));

											mCountdownBackImage = new ImageView(mContext);
											mCountdownBackImage.setLayoutParams(backimage_fl);
											mCountdownBackImage.setScaleType(ScaleType.FIT_XY);

											aq.id(mCountdownBackImage).image(imagePath, true,true,0,0, new BitmapAjaxCallback() {

												@Override
												protected void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
													
													// This callback skips super and sets the bitmap
													// itself, which is null when loading failed.
													if(skipData.getCountdownOpacity()!=1.0f && skipData.getCountdownOpacity()<1.0f && bm!=null) {
														iv.setImageBitmap(makeTransparent(bm, (int) (skipData.getCountdownOpacity() * 100)));
													} else {
														iv.setImageBitmap(bm);
													}
												}
												
											});

											mOverlayLayout.addView(mCountdownBackImage);
											mOverlayLayout.addView(tv_duration);

										}

										if (layout_skip != null) layout_skip.setVisibility(View.VISIBLE);

										layout_skip.setBackgroundColor(Color.parseColor("#00000000"));

									} else {
										layout_skip.setBackgroundColor(Color.parseColor("#00000000"));

										if (tv_duration != null)
											mOverlayLayout.removeView(tv_duration);

										// As with the image, the text reappears only once
										// current_sec reaches viewTime.
										if (skipData.getViewTime() + mSkipOffset - current_sec <= mSkipOffset) {
											if (layout_skip != null) layout_skip.setVisibility(View.VISIBLE);
											mOverlayLayout.addView(tv_duration);
										}

									}

								} else {
									// Without a skin, the countdown text goes on a translucent
									// black background and uses the host's format when one was
									// given.
									if (layout_skip != null) layout_skip.setVisibility(View.VISIBLE);

									if (!TextUtils.isEmpty(mDurationText))
										duration = String.format(mDurationText,mSkipOffset - current_sec);

									tv_duration.setText(duration);

									layout_skip.setBackgroundColor(Color.parseColor("#B3000000"));
								}
							}
						}
					} else {
						if (layout_skip != null) layout_skip.setVisibility(View.INVISIBLE);
					}

					// After endingAD or a forced stop, no more tracking is sent even if a tick
					// still runs.
					if (!mAdPlayFinish) {

						// The else-if chain sends at most one quartile per tick. A jump past the
						// midpoint sends firstQuartile on this tick and midpoint on the next.
						if (now >= firstQuartile && firstQ == false) {
							firstQ = true;
							requestTrackEvent("firstQuartile");

						} else if (now >= midpoint && midQ == false) {
							midQ = true;
							requestTrackEvent("midpoint");

						} else if (now >= thirdQuartile && thirdQ == false) {
							thirdQ = true;
							requestTrackEvent("thirdQuartile");

						}

						// Start fires on the first tick with a position above 1 ms. The listener's
						// onAdStart runs before the start tracking.
						if (now > 1 && sendedStart == false) {
							sendedStart = true;

							onPrismADPLayoutListener("START_AD", "");

							requestTrackEvent("start");

							// The sound button is revealed at start for in-read and native
							// autoplay, and hidden again at completion or ending.
							if(isInRead || (adType.equals("native")&&mAutoPlay)){
								if(mSoundBtn!=null) {
									mSoundBtn.setVisibility(View.VISIBLE);
								}
							}
						}

						ArrayList<TrackingEventInfo> etcTrackingEvent = mAdInfo.getCreatives().get(0).getTrackingEvents();

						if (etcTrackingEvent != null) {
							for (TrackingEventInfo obj : etcTrackingEvent) {
								String event = obj.getEvent();

								if (event.equals("progress")) {

									try {
										int progressSec = 0;

										// The offset "00:01:05.000" splits into minutes 1 and the
										// seconds digits "05", which gives 65. The hours are
										// ignored, and an offset of another shape throws and is
										// caught.
										String[] temp = obj.getOffset().split(":");
										int min = Integer.parseInt(temp[1]);
										String temp2 = temp[2].substring(0, 2);
										String temp3 = temp[2].substring(3, 6);
										progressSec = (min * 60)	+ Integer.parseInt(temp2);

										if (current_sec == progressSec) {
											requestTrackEvent("progress");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Tears down the timers and stops the video if it is playing, without sending any listener
	 * callback or tracking.
	 */
	public void stopPlayer(){
		onDestroyTimer();
		
		if(textureView!=null && textureView.isPlaying()){
			textureView.stopPlayback();
		}
	}
	
	/**
	 * onDestroyTimer must come first because it clears pauseFlag. After a non-in-read click,
	 * endingAD has already stopped the video, so the position is not recorded.
	 */
	public void pausePlayback(){
		
		onDestroyTimer();
		
		pauseFlag = true;
		
		if(!adClicked){
			pauseTime = textureView.getCurrentPosition(); 
			
			if(textureView!=null && textureView.isPlaying()) {
				textureView.pause();
			}
			
		}
		
	}

	/**
	 * Seeks back to pauseTime and starts, then restarts the watchdog, the one-second loop and the
	 * progress loop. Without an earlier pausePlayback, pauseTime is -1. Nothing happens after a
	 * click-through ended the ad.
	 */
	public void resumePlayback(){
		pauseFlag = false;
		if(!adClicked){

			if(textureView!=null && !textureView.isPlaying()){
				textureView.seekTo(pauseTime);
				textureView.start();
			}
			
			// Cancelling first keeps one set of timers running. onDestroyTimer also sets
			// cancelFlag, so a pending setAd would return early.
			onDestroyTimer();
			
			vdTask = new TimerTask() {
				
				@Override
				public void run() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							chkDelayVOD();
						}
					});
				}
			};
			vdTimer = new Timer();
			
			Log.d(TAG, "[ PRISM ] resumePlayback >> vdDelayTime = " + vdDelayTime);
			vdTimer.schedule(vdTask, vdDelayTime, vdDelayTime);

			// The stall history is reset so that the paused position is not counted as a stalled
			// tick.
			prevTime = -1;
			delayTime = 0;
			
			mTask = new TimerTask() {

				@Override
				public void run() {
					chkTimeLoop();
				}
			};

			mTimer = new Timer();
			mTimer.schedule(mTask, 0, 1000);

			
			mProgressTask = new TimerTask() {
				
				@Override
				public void run() {
					showProgress();
				}
			};

			mProgressTimer = new Timer();
			mProgressTimer.schedule(mProgressTask, 0, 100);
			
		}
	}

	 
	/**
	 * Same as resumePlayback but without seeking, so playback continues from the player's own
	 * position.
	 */
	public void resumePlaybackNoSeek(){
		pauseFlag = false;
		if(!adClicked){

			if(textureView!=null && !textureView.isPlaying()){
				textureView.start();
			}
			
			onDestroyTimer();
			
			vdTask = new TimerTask() {
				
				@Override
				public void run() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							chkDelayVOD();
						}
					});
				}
			};
			vdTimer = new Timer();
			
			Log.d(TAG, "[ PRISM ] resumePlayback >> vdDelayTime = " + vdDelayTime);
			vdTimer.schedule(vdTask, vdDelayTime, vdDelayTime);

			prevTime = -1;
			delayTime = 0;
			
			mTask = new TimerTask() {

				@Override
				public void run() {
					chkTimeLoop();
				}
			};

			mTimer = new Timer();
			mTimer.schedule(mTask, 0, 1000);

			
			mProgressTask = new TimerTask() {
				
				@Override
				public void run() {
					showProgress();
				}
			};

			mProgressTimer = new Timer();
			mProgressTimer.schedule(mProgressTask, 0, 100);
			
		}
	}
	
	
	/**
	 * Sends the skip tracking with the current second, reports VIDEO_SKIP, then ends the ad.
	 * Exceptions are printed and not rethrown.
	 */
	private void skip() {

		try {
			
			requestTrackEvent("skip");

			String timeStr = String.valueOf(current_sec);
			onPrismADPLayoutListener("VIDEO_SKIP", timeStr );
			
			endingAD();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Sends "close" tracking instead of "skip", but still reports VIDEO_SKIP, so the host sees
	 * onAdSkipped for both.
	 */
	public void forceStop() {

		try {
			
			requestTrackEvent("close");

			String timeStr = String.valueOf(current_sec);
			onPrismADPLayoutListener("VIDEO_SKIP", timeStr );
			
			endingAD();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Stops and releases the shared player and clears MyMediaPlayer's reference. Later calls that
	 * expect a player from MyMediaPlayer, such as the sound toggle, then get null.
	 */
	public void clearMediaPlayer() {
		if(MyMediaPlayer.getMediaPlayer()!=null) {
			MyMediaPlayer.getMediaPlayer().stop();
			MyMediaPlayer.getMediaPlayer().release();
			MyMediaPlayer.setMediaPlayer(null);
		}
	}

	/**
	 * Ends the ad locally: it stops the timers and playback, hides the controls and shows the
	 * poster if that was requested. It sends no listener event, so each caller reports its own
	 * outcome first.
	 */
	private void endingAD() {
		onDestroyTimer();

		mAdPlayFinish = true;
		
		if (textureView!=null && textureView.isPlaying()) {
			// Marks the stop as intended, so an error raised afterwards is not reported as
			// VIDEO_ERROR.
			isStopTextureView = true;
			textureView.stopPlayback();
		}
		
		if (layout_skip != null) {
			layout_skip.setVisibility(View.GONE);
		}
		
		if(layout_click != null) {
			layout_click.setVisibility(View.GONE);
		}
		
		if (mPlayFinishShowPoster) {
			mPosterLayout.setVisibility(View.VISIBLE);
		}
		
		if(isInRead || (adType.equals("native")&&mAutoPlay)){
			if(mSoundBtn!=null) {
				mSoundBtn.setVisibility(View.GONE);
			}
		}
		
		if (mSkipBackImage != null) {
			mSkipBackImage.setImageDrawable(null);
		}

	}
	
	/**
	 * Public stop used by the start watchdog and the stall check. Unlike endingAD, it stops the
	 * video whether or not it is playing, and it passes msg to the listener. A message outside the
	 * switch in onPrismADPLayoutListener is dropped.
	 */
	public void onForceStopHandler(String msg) {
		
		onDestroyTimer();
		mAdPlayFinish = true;
		
		if (textureView!=null) {
			textureView.stopPlayback();
		}
		
		if (layout_skip != null) {
			layout_skip.setVisibility(View.GONE);
		}
		
		if(layout_click != null) {
			layout_click.setVisibility(View.GONE);
		}

		onPrismADPLayoutListener(msg,"");
		
	}
	
	/**
	 * Reports VIDEO_ERROR unless endingAD stopped the video on purpose.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			
			if(!isStopTextureView) {
				
				Log.d(TAG, "[ PRISM ] OnErrorListener");
				
				onPrismADPLayoutListener("VIDEO_ERROR","");
			}
			Log.e("sepet","onError!!!!!!!!! what = " + what + ", extra = " + extra);
			// Returning true is MediaPlayer's signal that the error was handled.
			return true;
		}
	};

	/**
	 * Runs for each prepared video. It mutes in-read and native autoplay, resets the per-video
	 * flags, sets the progress maximum, starts the one-second and 100 ms loops, reports
	 * VIDEO_PREPARED, builds the click button and sets the sound icon.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
    	
    	@Override
    	public void onPrepared(MediaPlayer mp) {
    		
    		Log.d(TAG, "[ PRISM ] setOnPreparedListener =========================");
    		
    		if(isInRead) {
    			MyMediaPlayer.getMediaPlayer().setVolume(0.0f, 0.0f);
    			muteFlag = true;
    			mSoundBtn.setImageResource(R.drawable.btn_sound_off);
    		} else if(adType.equals("native")&&mAutoPlay) {
    			MyMediaPlayer.getMediaPlayer().setVolume(0.0f, 0.0f);
    			muteFlag = true;
    			mSoundBtn.setImageResource(R.drawable.btn_sound_off);
    		}
    		
    		if(layout_skip!=null) layout_skip.setVisibility(View.INVISIBLE);
    		
    		mAdPlayFinish = false;
    		
    		sendedStart = false;
    		skipTimeFlag =false;
    		
    		if(mProgressbar!=null) {
    			mProgressbar.setMax(MyMediaPlayer.getMediaPlayer().getDuration());
    		}
    		
    		// An older loop from a previous prepare is cancelled, so only one chkTimeLoop timer
    		// runs.
    		if(mTimer!=null) {
    			mTimer.cancel();
    		}
    		
    		prevTime = -1;
    		delayTime = 0;
    		
    		mTask = new TimerTask() {
    			
    			@Override
    			public void run() {
    				chkTimeLoop();
    			}
    		};
    		
    		mTimer = new Timer();
    		mTimer.schedule(mTask, 0, 1000);
    		
    		if(mProgressbar!=null) {
    			mProgressTask = new TimerTask() {
    				
    				@Override
    				public void run() {
    					showProgress();
    				}
    			};
    			
    			mProgressTimer = new Timer();
    			mProgressTimer.schedule(mProgressTask, 0, 100);
    		}
    		
    		onPrismADPLayoutListener("VIDEO_PREPARED", "");
    		Log.d(TAG, "[ PRISM ] VIDEO_PREPARED");
    		// A new click ImageView is created and added on every prepare.
    		setPrismClickButton(mClickBtnUrl);
    		
    		if(mCustomData!=null && mCustomData.getSoundData()!=null) {
    			
    			final CustomData.CustomDataSound soundData  = mCustomData.getSoundData();
    			
    			// The skin icons are used only when both the on and off URLs are set; otherwise
    			// the built-in drawables are used.
    			if( (soundData.getSoundOnImage()!=null&&soundData.getSoundOnImage().length()>0) &&
    					(soundData.getSoundOffImage()!=null&&soundData.getSoundOffImage().length()>0) ) {
    				
    				if(isInRead) {
    					
    					if(soundData.getSoundOffImage()!=null && soundData.getSoundOffImage().length()>0){
    						aq.id(mSoundBtn).image(soundData.getSoundOffImage(), true, true,0,0, new BitmapAjaxCallback() {

    							@Override
    							protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
    								super.callback(url, iv, bm, status);
    								
    								if(soundData.getSoundOpacity()!=1.0f && soundData.getSoundOpacity()<1.0f) {
    									if(bm!=null) {
    										iv.setImageBitmap(makeTransparent(bm, (int) (soundData.getSoundOpacity() * 100)));
    									}
    								}
    							}
    							
    						});
    					} else {
    						mSoundBtn.setImageResource(R.drawable.btn_sound_off);
    					}
    				
    				} else {
    					if(soundData.getSoundOnImage()!=null && soundData.getSoundOnImage().length()>0){
    						aq.id(mSoundBtn).image(soundData.getSoundOnImage(), true, true,0,0, new BitmapAjaxCallback() {

    							@Override
    							protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
    								super.callback(url, iv, bm, status);
    								
    								if(soundData.getSoundOpacity()!=1.0f && soundData.getSoundOpacity()<1.0f) {
    									if(bm!=null) {
    										iv.setImageBitmap(makeTransparent(bm, (int) (soundData.getSoundOpacity() * 100)));
    									}
    								}
    							}
    							
    						});
    					} else {
    						mSoundBtn.setImageResource(R.drawable.btn_sound_on);
    					}
    				}
    			} else {
    				if(isInRead) mSoundBtn.setImageResource(R.drawable.btn_sound_off);
    				else mSoundBtn.setImageResource(R.drawable.btn_sound_on);
    			}
    		}
    	}
    };


	/**
	 * Hides the sound button, reports VIDEO_COMPLETE, sends the complete tracking and then ends
	 * the ad.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			
			if((isInRead || (adType.equals("native")&&mAutoPlay)) && mSoundBtn!=null) {
    			mSoundBtn.setVisibility(View.GONE);
			}
			
			onPrismADPLayoutListener("VIDEO_COMPLETE", "");
			
			requestTrackEvent("complete");
			endingAD();
		}
	};

	/**
	 * Requests the ad XML on a background thread and parses it there. onPostExecute then hands
	 * over to setAd on the main thread.
	 */
	public class AdRequestTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected Void doInBackground(String... params) {
			
			// The text stays empty on any failure, so a non-200 status or a timeout also leads to
			// the empty-body code 1001 below, after 4001 or 4002.
			String xml = "";
			
			String getVID = getKey("VID");
			String getFreq = getKey("freq");
			Log.d(TAG, "[ PRISM ] getKey(VID) :" + getVID);
			
			String reqURL = params[0];
			
			// The tag must already contain a query string, because every extra is joined with "&".
			// For example, "…?z=1" becomes "…?z=1&vid=V&freq=F&dev=1&gaid=G".
			if(getVID != null && !getVID.equals("") ){
				reqURL = reqURL + "&vid=" + getVID;
			} 
			
			if(getFreq != null && !getFreq.equals("")){
				// trim drops the trailing newline that sendFrequency stored, and Uri.encode makes
				// the body safe as one query value.
				reqURL = reqURL + "&freq=" + Uri.encode(getFreq.trim());
			} 
			reqURL = reqURL + "&dev=1&gaid=" + getKey("gaid");
	
			HttpURLConnection conn = null;
			try {
				// A 3000 ms limit applies separately to connecting and to reading.
				int TIMEOUT_VALUE = 3000;
				
				URL url = new URL(reqURL);
				Log.d(TAG, "[ PRISM ] adTag :" + url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(TIMEOUT_VALUE);
				conn.setReadTimeout(TIMEOUT_VALUE);

				conn.setRequestMethod("GET");

				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 정상(200)인 경우

					Map<String, List<String>> headerMap = conn.getHeaderFields();// response header 조회
					for (Iterator<String> it = headerMap.keySet().iterator(); it.hasNext();) {
						String key = it.next();
						List<String> valueList = headerMap.get(key);
						StringBuffer valueBuff = new StringBuffer();
						for (int i = 0; i < valueList.size(); i++) {
							valueBuff.append(";" + valueList.get(i));
						}
					}

					// response body 조회
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					String s;
					// readLine strips line ends, so a newline is appended after each line.
					while ((s = br.readLine()) != null) {
						xml += s + "\n";
					}
					br.close();
					is.close();
					
				} else {// 정상이 아닌 경우
					SendError se4001 = new SendError(adType, "4001", mAdTag);
					se4001.execute("");
				}
			} catch (SocketTimeoutException e) {
				
				SendError se4002 = new SendError(adType, "4002", mAdTag);
				se4002.execute("");
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			if(!TextUtils.isEmpty(xml)) {
				final int maxLogSize = 2000;
				for(int i = 0; i <= xml.length() / maxLogSize; i++) {
				    int start = i * maxLogSize;
				    int end = (i+1) * maxLogSize;
				    end = end > xml.length() ? xml.length() : end;
				    Log.d(TAG, xml.substring(start, end));
				}
				
				// mXml and mAdInfo are written here on the worker thread and read by setAd in
				// onPostExecute.
				mXml = xml;
				mAdInfo = parseXml(xml);
			} else {
				Log.d("sepet", "xml EMPTY?? = " + xml);
				
				SendError se1001 = new SendError(adType, "1001", mAdTag);
				se1001.execute("");
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			setAd();
			
		}
	}
	
	/**
	 * Each impression URL is trimmed and has the stored VID appended. An empty VID still adds
	 * "&vid=".
	 */
	private void sendImpression(ArrayList<String> impression) {
		
		for(String obj : impression) {
			SendTracking st = new SendTracking();
			st.setListener(new SendTracking.SendTrackingListener() {
				
				@Override
				public void onLog(String msg) {
					Log.d(TAG, "[ PRISM ] " + msg);
				}
			});
			
			
			String getVID = getKey("VID");
			String impURL = obj.trim() + "&vid=" + getVID;
			st.execute(impURL, "impression");
		}
	}

	/**
	 * Sends every tracking entry whose event equals eType. Close and skip URLs also get the
	 * current second; all get vid, dev and gaid. For example, a skip at second 7 appends
	 * "&time=7&vid=V&dev=1&gaid=G".
	 */
	private void sendTrackEvent(ArrayList<TrackingEventInfo> etcTrackingEvent, String eType) {
		
		for(TrackingEventInfo obj : etcTrackingEvent) {
			if(obj.getEvent().equals(eType)) {
				SendTracking st = new SendTracking();
				st.setListener(new SendTracking.SendTrackingListener() {
					
					@Override
					public void onLog(String msg) {
						Log.d(TAG, "[ PRISM ] " + msg);
					}
				});
				
				String getVID = getKey("VID");
				
				String url;
				
				if(obj.getEvent().equals("close") || obj.getEvent().equals("skip")) {
					url = obj.getUrl() + "&time=" + current_sec + "&vid=" + getVID;
				} else {
					url = obj.getUrl() + "&vid=" + getVID;
				}
				
				url += "&dev=1&gaid=" + getKey("gaid");
				
				if(obj.getEvent().equals("start") || obj.getEvent().equals("creativeView")) {
					// start and creativeView are sent only when the event's isAuto matches the
					// play mode, except for preroll, which sends all of them. A missing isAuto
					// attribute matches neither mode.
					if(mAutoPlay && "true".equals(obj.getIsAuto())) {
						st.execute(url, "trackingEvent: " + obj.getEvent());
						Log.d(TAG, "1 event = " + obj.getEvent()+ ",isAuto = " + obj.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
					} else if(!mAutoPlay && "false".equals(obj.getIsAuto())){
						st.execute(url, "trackingEvent: " + obj.getEvent());
						Log.d(TAG, "2 event = " + obj.getEvent()+ ",isAuto = " + obj.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
					} else if (adType.equals("preroll")) {
						st.execute(url, "trackingEvent: " + obj.getEvent());
						Log.d(TAG, "3 event = " + obj.getEvent()+ ",isAuto = " + obj.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
					}
				} else {
					// A progress entry is sent only if its offset matches the current whole
					// second. Offsets that fail to parse are printed and skipped.
					if(obj.getEvent().equals("progress")) {
						try {

								int progressSec = 0;
								
								String[] temp = obj.getOffset().split(":");
								int min = Integer.parseInt(temp[1]);
								String temp2 = temp[2].substring(0, 2);
								String temp3 = temp[2].substring(3, 6);
								progressSec = ((min * 60) + Integer.parseInt(temp2));
								
								if(current_sec == progressSec) {
									st.execute(url, "trackingEvent: " + obj.getEvent());
									Log.d(TAG, "4 event = " + obj.getEvent()+ ",isAuto = " + obj.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
								}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else {
						st.execute(url, "trackingEvent: " + obj.getEvent());
						Log.d(TAG, "event = " + obj.getEvent()+ ",isAuto = " + obj.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
					}
				}
				
			}
		}
		
	}

	/**
	 * Each click tracking URL is trimmed and gets vid and gaid but no dev. eType only labels the
	 * log.
	 */
	private void sendClickTracking(ArrayList<String> etcTrackingEvent, String eType) {
		for(String obj : etcTrackingEvent) {
			SendTracking st = new SendTracking();
			st.setListener(new SendTracking.SendTrackingListener() {
				
				@Override
				public void onLog(String msg) {
					Log.d(TAG, "[ PRISM ] " + msg);
				}
			});
			
			String getVID = getKey("VID");
			String url = obj.trim() + "&vid=" + getVID + "&gaid=" + getKey("gaid");
			st.execute(url, "trackingEvent: " + eType + " // " + " url = " + obj.trim());
		}
		
		
	}
	
	/**
	 * "ClickTracking" uses the VideoClicks URLs of creative 0, and any other name goes through
	 * that creative's tracking events. mAdInfo must be set.
	 */
	private void requestTrackEvent(String eType) {
		Log.d(TAG, "[ PRISM ] eType =  " + eType);
		
		if(eType.equals("ClickTracking")) {

			ArrayList<String> etcTrackingEvent = mAdInfo.getCreatives().get(0).getVideoClicksInfo().getClickTrackingURL();
			if(etcTrackingEvent != null) {
				sendClickTracking(etcTrackingEvent, eType);

			}
		} else {
			ArrayList<TrackingEventInfo> etcTrackingEvent = mAdInfo.getCreatives().get(0).getTrackingEvents();
			if(etcTrackingEvent != null) {
				sendTrackEvent(etcTrackingEvent, eType);
			}
		}
	}
	
	/**
	 * Stores the value in the private preferences file with a synchronous commit. The adTag
	 * parameter holds any value, not just tags.
	 */
	private void saveKey(String key, String adTag) {
		SharedPreferences pref = mContext.getSharedPreferences("tv.pandora.prismadp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, adTag);
		editor.commit();
	}

	
	/**
	 * Returns "" for a missing key, which callers treat the same as null.
	 */
	private String getKey(String key) {
		String adTag = "";
		SharedPreferences pref = mContext.getSharedPreferences("tv.pandora.prismadp", Context.MODE_PRIVATE);
		adTag = pref.getString(key, "");
		
		return adTag;
	}

	
	private void onPrismADPLayoutListener(String Events, String msg){
		if(mPrismADPLayoutListener!=null){

			switch(Events){
				case "REQ_NATIVE":
					Log.d(TAG, "[ PRISM ] REQ_NATIVE DATA -- msg =" + msg); 
					JSONObject jsonData;

					try
					{
					    jsonData = new JSONObject(msg);
						mPrismADPLayoutListener.onReqNative(jsonData);
					}
					catch (Exception ex)
					{
						Log.d(TAG, "[ PRISM ] ERROR REQ_NATIVE DATA");
					}
					
					break;
					
				case "NO_AD":
					mPrismADPLayoutListener.onAdNo();
					break;
					
				case "VIDEO_ERROR":
					mPrismADPLayoutListener.onAdVideoLoadError();
					break;
					
				case "VIDEO_PREPARED":
					mPrismADPLayoutListener.onAdPrepared();
					break;
					
				case "VIDEO_COMPLETE":
					mPrismADPLayoutListener.onAdCompletion();
					break;
					
				case "START_AD":
					mPrismADPLayoutListener.onAdStart();
					break;
					
				case "VIDEO_SKIP":
					// VIDEO_SKIP and VIDEO_CLICK callers pass String.valueOf(current_sec), so the
					// parse always sees digits.
					int skipTime = Integer.parseInt(msg);
					mPrismADPLayoutListener.onAdSkipped(skipTime);
					break;
					
				case "VIDEO_CLICK":
					int clickTime = Integer.parseInt(msg);
					mPrismADPLayoutListener.onAdClicked(clickTime);
					
					break;
					
				case "REQ_ERROR":
					mPrismADPLayoutListener.onAdRequestFail(msg);
					break;
					
			}
			
			
		}
	}
	
	
	
	/**
	 * Creates a new click ImageView. A tap opens the landing URL, reports VIDEO_CLICK, sends click
	 * tracking and, outside in-read, ends the ad. The skin sets its size, alignment, image,
	 * opacity and delay, and otherwise it is a 40 dp button at the bottom left. url is the
	 * clickBTN image and may be null.
	 */
	private void setPrismClickButton(final String url) {

		layout_click = new ImageView(mContext);
		layout_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Without a click-through URL, a tap does nothing at all.
				if(adClickURL != null && !adClickURL.equals("")) { 
					// adClicked keeps pausePlayback and resumePlayback from touching the player
					// after the click ended the ad. In in-read the ad keeps playing, so it is not
					// set.
					if(!isInRead) {
						adClicked = true;
					}
					
					// The landing URL is built from adClickURL on each tap, so time and vid are
					// appended only once.
					String getVID = getKey("VID");
					String landingURL = adClickURL + "&time=" + current_sec + "&vid=" + getVID;
					
					// Opening the link from the Activity context needs no new-task flag.
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(landingURL));
					mContext.startActivity(intent);
					
					String timeStr = String.valueOf(current_sec);
					onPrismADPLayoutListener("VIDEO_CLICK", timeStr);
					
					Log.d(TAG, "[ PRISM ] adClickURL = " + adClickURL);
					
					requestTrackEvent("ClickTracking");
					Log.d("sepet","isInRead = " + isInRead);
					// In-read keeps playing after a click, and all other modes stop the ad.
					if(!isInRead) endingAD();
				}
			}
		});
		
		// This stays null until one of the branches below assigns it.
		FrameLayout.LayoutParams params_fl = null;
		
		if(mCustomData!=null){
			
			final CustomData.CustomDataClick clickData = mCustomData.getClickData();
			
			if(clickData!=null){
				
				// When every skin click field is empty or zero, the method returns before any
				// addView, so no click button is shown.
				if(clickData.getImagePath()==null && clickData.getAlign()==null && 
						clickData.getImageWidth()==0 && clickData.getImageHeight()==0 &&
						clickData.getMarginX()==0 && clickData.getMarginY()==0 &&
						clickData.getOpacity()==0.0f && clickData.getViewTime()==0) {
					return;
				}
				
				// A custom size needs both a width and a height; otherwise the button is 40 by 40
				// dp.
				if(clickData.getImageHeight()!=0 && clickData.getImageWidth()!=0) {
					params_fl = new FrameLayout.LayoutParams(
							getDpToPixel(clickData.getImageWidth()), getDpToPixel(clickData.getImageHeight()));
				} else {
					params_fl = new FrameLayout.LayoutParams(
							getDpToPixel(40), getDpToPixel(40));
				}
				
				if(clickData.getAlign()!=null && !clickData.getAlign().equals("")) {
					
					params_fl = setAlign(params_fl, clickData.getAlign());
						
					if(clickData.getAlign().contains("L")){
						params_fl.leftMargin = getDpToPixel(clickData.getMarginX());
					} else if(clickData.getAlign().contains("R")){
						params_fl.rightMargin = getDpToPixel(clickData.getMarginX());
					}

					if(clickData.getAlign().contains("T")){
						params_fl.topMargin = getDpToPixel(clickData.getMarginY());
					} else if(clickData.getAlign().contains("B")){
						params_fl.bottomMargin = getDpToPixel(clickData.getMarginY());
					}
				} else {
					params_fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
					params_fl.leftMargin = getDpToPixel(12);
					params_fl.bottomMargin = getDpToPixel(12);
				}
				
				if(clickData.getImagePath()!=null && !clickData.getImagePath().equals("")) {
					
					// falls back to the ad's click button image when the custom image fails to load
					aq.id(layout_click).image(clickData.getImagePath(), true, true,0,0, new BitmapAjaxCallback() {
					
						@Override
						protected void callback(String imageUrl, ImageView iv, Bitmap bm, AjaxStatus status) {
							super.callback(imageUrl, iv, bm, status);
							
							if(status.getCode()!=200) {
								aq.id(iv).image(url, true, true, 0, 0);
							} 
							
							if(clickData.getOpacity()!=1.0f && clickData.getOpacity()<1.0f) {
								if(bm!=null) {
									iv.setImageBitmap(makeTransparent(bm, (int) (clickData.getOpacity()*100)));
								}
							
							}
						}
							
					});
				}  else {
					aq.id(layout_click).image(url, true, true,0,0);
				}
				
				layout_click.setLayoutParams(params_fl);
				
				int viewTime = 0;
				
				// viewTime is in seconds: 3 posts the addView 3000 ms later, and 0 posts it at
				// once.
				if(clickData.getViewTime()!=0) {
					viewTime = clickData.getViewTime()*1000;
				}
				
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mOverlayLayout.addView(layout_click);
					}
				}, viewTime);
			}
			
		} else {
		
			// Without a skin, the button uses the clickBTN image 12 dp from the bottom-left corner
			// and is added immediately.
			params_fl = new FrameLayout.LayoutParams(
					getDpToPixel(40), getDpToPixel(40));
			params_fl.gravity = Gravity.LEFT | Gravity.BOTTOM;
			params_fl.leftMargin = getDpToPixel(12);
			params_fl.bottomMargin = getDpToPixel(12);
			
			aq.id(layout_click).image(url, true, true);
			
			mOverlayLayout.addView(layout_click,params_fl);
		}
	}
	
	
	/**
	 * Turns a percent into alpha: 50 gives 255 * 50 / 100 = 127. Values above 100 are capped at
	 * 255. The source is drawn at that alpha onto a new ARGB_8888 bitmap, and src itself is not
	 * changed.
	 */
	private Bitmap makeTransparent(Bitmap src, int value) {
		
		int o_int = value;
			
			//.. 255기준으로 변환시켜줌(255-100%)
			int trans = (255*o_int/100);
			if(trans>255){
				trans = 255;	
			}
		
	    int width =  src.getWidth();
	    int height = src.getHeight();
	    Bitmap transBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
	    Canvas canvas = new Canvas(transBitmap);
	    canvas.drawARGB(0, 0, 0, 0);
	    Paint paint = new Paint();
	    paint.setAlpha(trans);
	    canvas.drawBitmap(src, 0, 0, paint);
	    return transBitmap;
	}
	
	/**
	 * A two-letter code gives the row (T, M, B) and the column (L, C, R); any other string,
	 * including lower case, falls back to bottom-left. The same params object is changed in place
	 * and returned.
	 */
	private FrameLayout.LayoutParams setAlign(FrameLayout.LayoutParams params, String align) {
		if(align.equals("TL")){
			params.gravity = Gravity.LEFT | Gravity.TOP;
		} else if(align.equals("TC")){
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		} else if(align.equals("TR")){
			params.gravity = Gravity.RIGHT | Gravity.TOP;
		} else if(align.equals("ML")){
			params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if(align.equals("MC")){
			params.gravity = Gravity.CENTER;
		} else if(align.equals("MR")){
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else if(align.equals("BL")){
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		} else if(align.equals("BC")){
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		} else if(align.equals("BR")){
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		} else {
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		}
		
		return params;
		
	}
	
	
	/**
	 * Converts dp to pixels and rounds half up: 13 dp at density 1.5 is 19.5, plus 0.5 gives 20
	 * px.
	 */
	private int getDpToPixel(int dp) {
		float d = getResources().getDisplayMetrics().density; 
		int px = (int)(dp * d + 0.5);
		return px;
	}
	
}
