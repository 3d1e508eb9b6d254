/*
 * Plays one video ad inside a FrameLayout. It fetches an ad XML document over HTTP, parses its
 * VAST-style tags into an AdInfo, then plays the first media file in a PrismADPTextureView with
 * poster, skip, click, sound, time and progress views layered on top. Control runs requestAd →
 * AdRequestTask (network and parseXml off the UI thread) → setAd on the UI thread → prepareAdVideo
 * or the poster → the prepared listener, which starts a 1 s chkTimeLoop and, in in-read mode, a
 * 100 ms showProgress loop. chkTimeLoop drives the skip countdown, stall detection and start,
 * quartile and progress tracking. Completion, skip, close and click end in endingAD; stalls and
 * slow starts end in onForceStopHandler. The methods share many fields (sendedStart, skipTimeFlag,
 * mAdPlayFinish, cancelFlag and the rest), the player held by MyMediaPlayer, and preference keys
 * VID, freq and gaid, and they reach the host only through the string-keyed
 * onPrismADPLayoutListener dispatcher.
 */
package tv.pandora.prismadp_lib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.ViewGroup;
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
 * Timer tasks cast mContext to Activity to reach runOnUiThread, so the view must be built with an
 * Activity context. With any other Context, the first timer tick throws a ClassCastException on
 * the timer thread.
 */
public class PrismADPLayout extends FrameLayout {
    private static final String TAG = "[PRISM]";
	/**
	 * Reported through getSDKVersion, which init logs once per construction.
	 */
	public final static String SDKVersion = "1_2_6";
    /**
     * ClickThrough URL of the first creative, filled by setAd. The click button's listener ignores
     * taps while it is null or empty.
     */
    private String adClickURL = "";
    /**
     * Ad kind given to the five-argument requestAd; it stays empty otherwise. "native" together
     * with mAutoPlay selects the muted start and the sound-button handling. "preroll" lets start
     * and creativeView tracking through whatever isAuto says. The value is passed to every
     * SendError.
     */
    private String adType = "";
    /**
     * Tag segment cut from the media URL in requestAd and sent with every SendError. It keeps its
     * previous value when the URL has fewer than four '/'-separated parts.
     */
    private String mAdTag = "";

    private Context mContext;
    private AdInfo mAdInfo;
    private AnimatingProgressBar mProgressbar;
    private ImageView mSoundBtn;
    private ImageView mSkipBackImage;
    /**
     * Label that shows first the countdown and then the skip text. With custom data it is a
     * standalone TextView that chkTimeLoop adds to mOverlayLayout. With the default layout it is
     * found inside layout_skip.
     */
    private TextView tv_duration;
    /**
     * Remaining-time label, created only by setInRead; chkTimeLoop skips it while it is null.
     */
    private TextView mTimeText;
    /**
     * Countdown format with a %d slot. Custom countdown text has __NUM__ replaced, so "Skip in
     * __NUM__" becomes "Skip in %d", and with 3 seconds left chkTimeLoop shows "Skip in 3".
     */
    private String mDurationText;
    /**
     * Label shown once skipping is allowed; chkTimeLoop falls back to "SKIP" when this is null or
     * empty.
     */
    private String mSkipText;
    /**
     * Set once the skip label is shown, which stops chkTimeLoop from recomputing skip state.
     * onPrepared clears it for each new playback.
     */
    private Boolean skipTimeFlag = false;
    /**
     * Countdown background image. chkTimeLoop replaces it on each tick while counting down and
     * clears its drawable once skipping opens.
     */
    private ImageView mCountdownBackImage;
    private ImageView mPosterImageView;
    private ImageView mPosterPlayImageView;
    private PrismADPTextureView textureView;

    /**
     * Quartile flags. Each quartile event is sent once, while its flag is false, and init is the
     * only place that clears them.
     */
    private boolean firstQ = false;
    private boolean midQ = false;
    private boolean thirdQ = false;
    private boolean sec15Q = false;
    /**
     * Set by a click outside in-read mode. While it is true, pausePlayback and resumePlayback
     * leave the player alone. prepareAdVideo and playAdVideo clear it.
     */
    private boolean adClicked = false;
    private boolean sendTrack_viewed15 = false;
    /**
     * Once true, chkTimeLoop sends no more quartile, start or progress tracking. Set by endingAD
     * and onForceStopHandler and cleared by onPrepared.
     */
    private boolean mAdPlayFinish;

    /**
     * Skip control container. Null means no skip UI: chkTimeLoop's skip block and the end-of-ad
     * hiding both test for null.
     */
    private View layout_skip;
    /**
     * Click-through button, rebuilt by setPrismClickButton after each prepare. chkTimeLoop makes
     * it visible once the position passes zero.
     */
    private View layout_click;

    /**
     * Last non-zero position seen by chkTimeLoop. -1 before the first tick, so the first
     * comparison can't count as a stall.
     */
    private int prevTime = -1;
    /**
     * Whole seconds played, from chkTimeLoop. Sent as the time for skip, close and click, and
     * compared with progress offsets.
     */
    private int current_sec;
    /**
     * Number of consecutive ticks in which the position did not move.
     */
    private int delayTime = 0;
    /**
     * Milliseconds before chkDelayVOD checks that playback actually began.
     */
    private int vdDelayTime = 7000;
    /**
     * Consecutive unchanged ticks allowed before the ad is abandoned. With 5 and a 1 s loop, a
     * frozen position ends the ad about five seconds after it last moved.
     */
    private int bufferingCount = 5;
    /**
     * Delay-check timer and task, created by prepareAdVideo, playAdVideo and both resume methods.
     * chkDelayVOD cancels the timer on its first run.
     */
    private TimerTask vdTask;
    private Timer vdTimer;
    /**
     * The 1 s chkTimeLoop timer, started in onPrepared and in both resume methods.
     */
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Progress refresh every 100 ms. onPrepared starts it only when setInRead has created the bar.
     */
    private TimerTask mProgressTask;
    private Timer mProgressTimer;
    /**
     * Seconds before skipping opens. -1 means not yet computed. setAd fills it only while it is
     * still -1, so the first ad's value stays for later ads shown on the same view.
     */
    private int mSkipOffset = -1;

    /**
     * Poster image with a centred play button. Shown instead of autoplay, or after the ad ends
     * when mPlayFinishShowPoster is set.
     */
    private FrameLayout mPosterLayout;

    /**
     * Raw response, kept so setAd can log it when the ad can't be used.
     */
    private String mXml;

    /**
     * True starts playback straight after setAd; false shows the poster and waits for the play
     * button. It also decides which start and creativeView tracking entries sendTrackEvent sends.
     */
    private boolean mAutoPlay = true;
    /**
     * When true, endingAD brings the poster back after playback ends.
     */
    private boolean mPlayFinishShowPoster = false;
    /**
     * Guards the single START_AD callback and start tracking per playback; onPrepared clears it.
     */
    private boolean sendedStart = false;
    /**
     * Set by pausePlayback and cleared by requestAd, the prepare and play methods, the resume
     * methods and onDestroyTimer. Public so the host can read it.
     */
    public boolean pauseFlag = false;
    /**
     * Position in milliseconds saved by pausePlayback and sought to by resumePlayback; -1 until a
     * pause saves one.
     */
    private int pauseTime = -1;
    /**
     * Width divided by height of the first media file, computed in setAd. It must be set before
     * setVideoViewSize divides by it.
     */
    private float mVideoRatio;
    /**
     * Image loader for every remote image: poster, play button, sound icons, skip and countdown
     * images, and the click button.
     */
    private AQuery aq;

    /**
     * Set just before endingAD stops a playing view, so that errors raised by the deliberate stop
     * are not reported as VIDEO_ERROR.
     */
    private boolean isStopTextureView = false;
    /**
     * Set by onDestroyTimer. While it is set, setAd does nothing, so an ad that arrives after the
     * host stopped the view is not played. requestAd and the resume methods clear it.
     */
    private boolean cancelFlag = false;
    /**
     * Mute state of the shared player as set by the sound button, onPrepared, setInRead and
     * requestAd. The toggle reads it to decide which way to switch.
     */
    private boolean muteFlag = false;
    /**
     * URL from the clickBTN ad parameter. It is the click button's image when no custom image is
     * set, or when the custom image fails to load.
     */
    private String mClickBtnUrl;
    /**
     * In-read mode, set by setInRead. It starts the ad muted, keeps playback running after a
     * click, and is the mode that shows the close, time and progress views.
     */
    private boolean isInRead = false;

    /**
     * Reports player errors to the host as VIDEO_ERROR unless endingAD stopped the view on
     * purpose. Returning true marks the error as handled, so MediaPlayer does not also call the
     * completion listener.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (!isStopTextureView){
                Log.d(TAG, "[ PRISM ] OnErrorListener");
                onPrismADPLayoutListener("VIDEO_ERROR", "");
            }
            Log.e("sepet","onError!!!!!!!!! what = "+what+", extra = " + extra);
            return true;
        }

    };

    /**
     * Runs when the video is ready. It resets per-playback state, restarts the check loop and,
     * when a bar exists, the progress loop. It then tells the host, rebuilds the click button and
     * picks the sound icon.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
        	Log.d(TAG, "[ PRISM ] setOnPreparedListener =========================");
            // In-read ads and auto-playing native ads start silent. muteFlag and the off icon are
            // set together with the volume, so the first tap on the sound button unmutes.
            if(isInRead || (adType.equals("native") && mAutoPlay != false)){
                MyMediaPlayer.getMediaPlayer().setVolume(0,0);
                muteFlag = true;
                mSoundBtn.setImageResource(R.drawable.btn_sound_off);
            }

            // Hidden until chkTimeLoop decides whether to show the countdown or the skip label.
            if(layout_skip != null) {
                layout_skip.setVisibility(View.INVISIBLE);
            }
            // Clearing mAdPlayFinish re-enables tracking in chkTimeLoop. The two flags after it
            // let start and the skip reveal happen again for this playback.
            mAdPlayFinish = false;
            sendedStart = false;

            skipTimeFlag = false;
            if(mProgressbar != null) {
                // Max is the duration in milliseconds, so showProgress can pass the raw position.
                // On a 30000 ms clip, a position of 7500 fills a quarter of the bar.
                mProgressbar.setMax(MyMediaPlayer.getMediaPlayer().getDuration());
            }
            // A loop left from an earlier prepare is cancelled, so two check loops never run at
            // once.
            if (mTimer != null){
                mTimer.cancel();
            }
            // Stall detection restarts: with prevTime at -1 the first tick can't match, and
            // delayTime counts from zero.
            prevTime = -1;
            delayTime = 0;
            mTask = new TimerTask() {
                @Override
                public void run() {
                    chkTimeLoop();
                }
            };
            mTimer = new Timer();
            // First tick at once, then every 1000 ms on the Timer's own thread; chkTimeLoop moves
            // its work onto the UI thread.
            mTimer.schedule(mTask, 0, 1000);

            if(mProgressbar != null) {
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
            // Built here, after setAd has read the clickBTN parameter into mClickBtnUrl. Each
            // prepare creates and adds a new button.
            setPrismClickButton(mClickBtnUrl);

            // Custom icons are used only when both the on and off URLs are set; otherwise the
            // bundled drawables are used.
            if(mCustomData != null && mCustomData.getSoundData() != null) {
                final CustomData.CustomDataSound sound = mCustomData.getSoundData();
                if (sound.getSoundOnImage() != null && sound.getSoundOnImage().length() > 0 && sound.getSoundOffImage() != null && sound.getSoundOffImage().length() > 0) {
                    // In-read playback starts muted, so it shows the off icon; other modes show
                    // the on icon.
                    if(isInRead){
                        if (sound.getSoundOffImage() != null && sound.getSoundOffImage().length() > 0) {
                            aq.id(mSoundBtn).image(sound.getSoundOffImage(), true, true, 0, 0, new BitmapAjaxCallback() {
                                @Override
                                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                    super.callback(url, iv, bm, status);
                                    // An opacity below 1 redraws the icon at partial alpha: 0.6
                                    // becomes makeTransparent(bm, 60), which is alpha 153.
                                    if(sound.getSoundOpacity() != 1.0 && sound.getSoundOpacity() < 1.0 && bm != null) {
                                        iv.setImageBitmap(makeTransparent(bm, (int)(sound.getSoundOpacity()*100)));
                                    }
                                }
                            });
                        } else {
                            mSoundBtn.setImageResource(R.drawable.btn_sound_off);
                        }
                    } else {
                        if (sound.getSoundOnImage() != null && sound.getSoundOnImage().length() > 0) {
                            aq.id(mSoundBtn).image(sound.getSoundOnImage(), true, true, 0, 0, new BitmapAjaxCallback() {
                                @Override
                                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                    super.callback(url, iv, bm, status);
                                    if(sound.getSoundOpacity() != 1.0 && sound.getSoundOpacity() < 1.0 && bm != null) {
                                        iv.setImageBitmap(makeTransparent(bm, (int)(sound.getSoundOpacity()*100)));
                                    }
                                }
                            });
                        } else {
                            mSoundBtn.setImageResource(R.drawable.btn_sound_on);
                        }
                    }
                } else {

                    if(isInRead){
                        mSoundBtn.setImageResource(R.drawable.btn_sound_off);
                    } else {
                        mSoundBtn.setImageResource(R.drawable.btn_sound_on);
                    }

                }
            }
        }
    };


    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        // 재생끝났을 때 처리
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Only the muted-start modes reveal the sound button at start, so only they hide it
            // again here.
            if((isInRead || (adType.equals("native") && mAutoPlay != false)) && mSoundBtn != null)
                mSoundBtn.setVisibility(View.GONE);
            // The host hears of completion before complete tracking goes out and before endingAD
            // stops the timers and the view.
            onPrismADPLayoutListener("VIDEO_COMPLETE","");
            requestTrackEvent("complete");
            endingAD();

        }
    };

    /**
     * Every constructor stores the context and runs init, which builds all the child views.
     */
    public PrismADPLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PrismADPLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PrismADPLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21; the lint suppression
     * leaves that check to the caller.
     */
    @SuppressLint("NewApi")
    public PrismADPLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
    }

    /**
     * Custom layout XML is parsed before init runs, so init can size and place the sound button
     * from mCustomData. A null xml leaves mCustomData null, and the default layouts apply
     * throughout.
     */
    public PrismADPLayout(Context context, String xml) {
        super(context);
        mContext = context;
        if(xml != null)
            setCustomUI(mContext, xml);
        init();
    }

    public String getSDKVersion() {
        return "PrismADP Version = " + SDKVersion;
    }

/**
 * Creates the CustomData object, which SaxHandler then fills in place during parsing.
 */
private void setCustomUI(Context context, String xml){
        mCustomData = new CustomData();
        parsing(xml);
    }

/**
 * Reads an asset whole into a String using the platform default charset. If the asset can't be
 * opened or read, the IOException is printed and null is returned.
 */
private String getXml(Context context, String _file) {
        String xml = null;
        AssetManager am = context.getAssets();

        try {
            InputStream is = am.open(_file);

            int length = is.available();
            byte[] data = new byte[length];
            is.read(data);
            xml = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return xml;
    }

/**
 * Runs a namespace-aware SAX parse of the layout XML into mCustomData through SaxHandler. Failures
 * in setup, parsing or I/O are reported as code 1003 and leave whatever fields were filled before
 * the failure.
 */
private CustomData parsing(String xml) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // 외부 엔티티는 읽지 않는다
            try {
                // A parser that lacks one of these features throws SAXException; it is printed and
                // parsing goes on with the parser's defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            SaxHandler saxHandler = new SaxHandler(mCustomData);
            reader.setContentHandler(saxHandler);

            // The bytes are UTF-8, which matches the parser's default when the document declares
            // no encoding.
            InputStream istream = new ByteArrayInputStream(xml.getBytes("utf-8"));
            reader.parse(new InputSource(istream));
        } catch (SAXException e) {
            e.printStackTrace();
            SendError error = new SendError(adType, "1003", mAdTag);
            error.execute("");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            SendError error = new SendError(adType, "1003", mAdTag);
            error.execute("");
        } catch (IOException e) {
            e.printStackTrace();
            SendError error = new SendError(adType, "1003", mAdTag);
            error.execute("");
        }
        return null;
    }

/**
 * Builds the skip control in one of three ways. With custom data, it inflates layoutId plus a
 * standalone tv_duration that chkTimeLoop adds later, but only when the skip count is zero or
 * more. Without custom data, visible "off" leaves no skip UI. Any other value inflates layoutId,
 * finds tv_duration by textviewId and uses the given texts. visible must not be null when there is
 * no custom data.
 */
public void setSkipView(int layoutId, int textviewId, String durationText, String skipText, String visible) {
        if(mCustomData != null) {
            CustomData.CustomDataSkip skipInfo = mCustomData.getSkipData();
            // A negative count leaves layout_skip null, so no skip UI appears.
            if(skipInfo != null && skipInfo.getCount() >= 0) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout_skip = vi.inflate(layoutId, null, true);
                layout_skip.setVisibility(View.INVISIBLE);
                tv_duration = new TextView(mContext);
                tv_duration.setTextColor(Color.WHITE);
                tv_duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv_duration.setGravity(Gravity.CENTER);

                if(skipInfo.getCountdownText() != null && skipInfo.getCountdownText().length() > 0) {
                    // Null or empty custom text leaves mDurationText as it was, and chkTimeLoop
                    // then falls back to its built-in countdown text.
                    mDurationText = skipInfo.getCountdownText().replace("__NUM__", "%d");
                }

                mSkipText = skipInfo.getSkipText();

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The two-letter align code sets the gravity, and the margins go on the sides it
                // names. "BR" gives bottom-right with a right margin of X and a bottom margin of
                // Y. "MC" names none of L, R, T or B, so it gets no margins.
                if(skipInfo.getCountdownAlign() != null && skipInfo.getCountdownAlign().length() > 0) {
                    params = setAlign(params, skipInfo.getCountdownAlign());
                    if(skipInfo.getCountdownAlign().contains("L")) {
                        params.leftMargin = getDpToPixel(skipInfo.getCountdownTextMarginX());
                    } else if(skipInfo.getCountdownAlign().contains("R")) {
                        params.rightMargin = getDpToPixel(skipInfo.getCountdownTextMarginX());
                    }

                    if(skipInfo.getCountdownAlign().contains("T")) {
                        params.topMargin = getDpToPixel(skipInfo.getCountdownTextMarginY());
                    } else if(skipInfo.getCountdownAlign().contains("B")) {
                        params.bottomMargin = getDpToPixel(skipInfo.getCountdownTextMarginY());
                    }
                } else {
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    params.bottomMargin = getDpToPixel(12);
                    params.rightMargin = getDpToPixel(12);
                }
                layout_skip.setLayoutParams(params);
                // Both views get the same params object until chkTimeLoop hands them fresh ones.
                tv_duration.setLayoutParams(params);
                // Only the container is added here; tv_duration joins mOverlayLayout when
                // chkTimeLoop reaches the countdown or skip step.
                mOverlayLayout.addView(layout_skip);
            }
        } else if (visible.equals("off")) {
            // Only reached without custom data: with "off", layout_skip stays null and
            // chkTimeLoop's skip block never runs.
            layout_skip = null;
        } else {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout_skip = vi.inflate(layoutId, null, true);
            layout_skip.setVisibility(View.INVISIBLE);
            // In this mode the label lives inside the inflated layout, so chkTimeLoop only changes
            // its text and the container's background.
            tv_duration = (TextView) layout_skip.findViewById(textviewId);
            mDurationText = durationText;
            mSkipText = skipText;
            // Default control: 40 dp high, at the bottom right with 12 dp margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDpToPixel(40));
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.bottomMargin = getDpToPixel(12);
            params.rightMargin = getDpToPixel(12);
            mOverlayLayout.addView(layout_skip, params);
        }
    }

    /**
     * Adds the close button, progress bar, time label and sound button, and starts muted. Call it
     * once: each call adds new views. mSoundBtn is added only when it has no parent yet.
     */
    public void setInRead(boolean b){
        isInRead = b;
        // Only the flag is set here; onPrepared applies the zero volume once the video is ready.
        muteFlag = b;
        Button closeBtn = new Button(mContext);
        // Close button, 30 dp at the top right. Tapping it runs forceStop, which sends close
        // tracking and ends the ad.
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));
        params6.gravity = Gravity.RIGHT | Gravity.TOP;
        params6.topMargin = getDpToPixel(12);
        params6.rightMargin = getDpToPixel(12);
        closeBtn.setLayoutParams(params6);
        closeBtn.setBackgroundResource(R.drawable.btn_close);
        addView(closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                forceStop();
            }
        });
        // The progress bar and the time label exist only after this call. onPrepared starts the
        // progress timer only when the bar exists.
        mProgressbar = new AnimatingProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDpToPixel(4));
        params5.gravity = Gravity.BOTTOM;
        mProgressbar.setLayoutParams(params5);
        mProgressbar.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progressbar));
        addView(mProgressbar);


        mTimeText = new TextView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDpToPixel(72), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = getDpToPixel(4);
        mTimeText.setBackgroundColor(Color.parseColor("#80000000"));
        mTimeText.setTextColor(Color.WHITE);
        mTimeText.setTextSize(13);
        mTimeText.setGravity(Gravity.CENTER);
        mTimeText.setLayoutParams(params);
        addView(mTimeText);

        // The sound button that init created is repositioned. It is added only if neither init nor
        // requestAd has added it yet.
        if(mCustomData != null && mCustomData.getSoundData() != null) {
            final CustomData.CustomDataSound sound = mCustomData.getSoundData();
            FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(getDpToPixel(sound.getSoundWidth()), getDpToPixel(sound.getSoundHeight()));
            if (sound.getSoundAlign() != null && sound.getSoundAlign().length() > 0) {
                params4 = setAlign(params4, sound.getSoundAlign());
                if (sound.getSoundAlign().contains("L")) {
                    params4.leftMargin = getDpToPixel(sound.getSoundMarginX());
                } else if (sound.getSoundAlign().contains("R")) {
                    params4.rightMargin = getDpToPixel(sound.getSoundMarginX());
                }

                if (sound.getSoundAlign().contains("T")) {
                    params4.topMargin = getDpToPixel(sound.getSoundMarginY());
                } else if (sound.getSoundAlign().contains("B")) {
                    params4.bottomMargin = getDpToPixel(sound.getSoundMarginY());
                }
            } else {
                params4.gravity = Gravity.TOP | Gravity.LEFT;
                params4.topMargin = getDpToPixel(12);
                params4.leftMargin = getDpToPixel(12);
            }
            mSoundBtn.setLayoutParams(params4);
            if (mSoundBtn.getParent() == null) addView(mSoundBtn);
        } else {
            // Without custom data: a fixed 30 dp off icon at the top left, matching the muted
            // start.
            if(isInRead){
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));
                params4.gravity = Gravity.TOP | Gravity.LEFT;
                params4.topMargin = getDpToPixel(12);
                params4.leftMargin = getDpToPixel(12);
                mSoundBtn.setLayoutParams(params4);
                mSoundBtn.setImageResource(R.drawable.btn_sound_off);
                addView(mSoundBtn);
            }
        }
    }
    public void setVideoView(boolean b){

    }

    /**
     * Milliseconds before chkDelayVOD checks that playback started. Used by the next prepare, play
     * or resume.
     */
    public void setDelayTime(int time){
        vdDelayTime = time;
    }

    /**
     * Number of consecutive unchanged positions on the 1 s loop that chkTimeLoop tolerates before
     * ending the ad with VIDEO_ERROR.
     */
    public void setBufferingCount(int count) {
        bufferingCount = count;
    }

    /**
     * Changes the margins, in dp, of the default skip control only. It has no effect with custom
     * data or before setSkipView has created the control.
     */
    public void setSkipViewMargin(int left, int right, int top, int bottom) {
        if(mCustomData == null && layout_skip != null) {
            FrameLayout.LayoutParams params = (LayoutParams)layout_skip.getLayoutParams();
            params.leftMargin = getDpToPixel(left);
            params.rightMargin = getDpToPixel(right);
            params.topMargin = getDpToPixel(top);
            params.bottomMargin = getDpToPixel(bottom);
            layout_skip.setLayoutParams(params);
        }
    }



	  
	/**
	 * Builds every child view and wires the player listeners. Beyond that, it only starts the
	 * advertising-ID lookup when the preferences hold no gaid yet.
	 */
	private void init() { // AAID가 없을경우 가져온다
		String gaid = getKey("gaid");
		if (gaid == null || gaid.length() == 0) {
			// The advertising ID is read on a background thread because the Play services lookup
			// blocks. The result is stored under "gaid" and appended to the ad request and
			// tracking URLs.
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {

					AdvertisingIdClient.Info idInfo = null;
					try {
						idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
					} catch (GooglePlayServicesNotAvailableException e) {
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// When the lookup failed, idInfo is null and the NullPointerException below is
					// caught, so null is returned.
					String advertId = null;
					try {
						advertId = idInfo.getId();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					return advertId;
				}

				@Override
				protected void onPostExecute(String advertId) {
					Log.d("sepet", "gaid = " + advertId);
					// Storing null through putString removes the key, so the next init tries the
					// lookup again.
					saveKey("gaid", advertId);

				}
			};
			task.execute();
		}

		Log.d(TAG, "" + getSDKVersion());
		aq = new AQuery(mContext);

		// Children are added in drawing order: video, poster, overlay, then the sound button. Each
		// later view draws over the earlier ones.
		FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		vparams.gravity = Gravity.CENTER;
		textureView = new PrismADPTextureView(mContext);
		addView(textureView, vparams);

		// Per-ad flags start cleared; no other code resets the quartile flags.
		firstQ = false;
		midQ = false;
		thirdQ = false;
		sec15Q = false;
		adClicked = false;
		current_sec = 0;
		pauseFlag = false;
		pauseTime = -1;

		// The same three listeners serve every video that this view plays.
		textureView.setOnErrorListener(mOnErrorListener);
		textureView.setOnPreparedListener(mOnPreparedListener);
		textureView.setOnCompletionListener(mOnCompletionListener);

		// 포스터 화면
		mPosterLayout = new FrameLayout(mContext);
		// The poster copies the video's MATCH_PARENT size.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vparams.width, vparams.height);
		params.gravity = Gravity.CENTER;
		mPosterLayout.setLayoutParams(params);
		mPosterImageView = new ImageView(mContext);
		mPosterImageView.setScaleType(ScaleType.FIT_XY);
		mPosterImageView.setLayoutParams(params);
		mPosterLayout.addView(mPosterImageView);
		mPosterPlayImageView = new ImageView(mContext);
		mPosterPlayImageView.setScaleType(ScaleType.FIT_XY);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(getDpToPixel(50), getDpToPixel(50));
		params2.gravity = Gravity.CENTER;
		mPosterPlayImageView.setLayoutParams(params2);
		// The play button starts playback synchronously through playAdVideo, unlike autoplay,
		// which prepares asynchronously.
		mPosterPlayImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playAdVideo();
			}
		});
		mPosterLayout.addView(mPosterPlayImageView);
		addView(mPosterLayout);
		// Hidden until setAd chooses the poster instead of autoplay, or endingAD shows it again.
		mPosterLayout.setVisibility(View.GONE);

		// Overlay that holds the skip, countdown and click views above the video. setVideoViewSize
		// and setAd change its height.
		mOverlayLayout = new FrameLayout(mContext);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params3.gravity = Gravity.CENTER;
		mOverlayLayout.setLayoutParams(params3);
		addView(mOverlayLayout);

		// Created for every layout so that other code can always reference it; it becomes a child
		// only under the conditions below.
		mSoundBtn = new ImageView(mContext);
		if(mCustomData != null && mCustomData.getSoundData() != null) {
			CustomData.CustomDataSound sound = mCustomData.getSoundData();
			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(getDpToPixel(sound.getSoundWidth()), getDpToPixel(sound.getSoundHeight()));
			if (sound.getSoundAlign() != null && sound.getSoundAlign().length() > 0) {
				params4 = setAlign(params4, sound.getSoundAlign());
				if (sound.getSoundAlign().contains("L")) {
					params4.leftMargin = getDpToPixel(sound.getSoundMarginX());
				} else if (sound.getSoundAlign().contains("R")) {
					params4.rightMargin = getDpToPixel(sound.getSoundMarginX());
				}

				if (sound.getSoundAlign().contains("T")) {
					params4.topMargin = getDpToPixel(sound.getSoundMarginY());
				} else if (sound.getSoundAlign().contains("B")) {
					params4.bottomMargin = getDpToPixel(sound.getSoundMarginY());
				}
			} else {
				params4.gravity = Gravity.TOP | Gravity.LEFT;
				params4.topMargin = getDpToPixel(12);
				params4.leftMargin = getDpToPixel(12);
			}
			// With custom sound data, the button joins the layout only when at least one icon URL
			// is configured.
			if ((sound.getSoundOnImage() != null && sound.getSoundOnImage().length() > 0) || (sound.getSoundOffImage() != null && sound.getSoundOffImage().length() > 0)) {
				mSoundBtn.setLayoutParams(params4);
				addView(mSoundBtn);
			}
		} else {
			if(isInRead){
				FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));
				params4.gravity = Gravity.TOP | Gravity.LEFT;
				params4.topMargin = getDpToPixel(12);
				params4.leftMargin = getDpToPixel(12);
				mSoundBtn.setLayoutParams(params4);
				mSoundBtn.setImageResource(R.drawable.btn_sound_off);
				addView(mSoundBtn);
			}
		}

		// 음소거 토글
		mSoundBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unmuting: full volume on both channels, with the custom on icon when a URL is
				// set and the bundled icon otherwise. Volume and muteFlag change together in each
				// branch, so flag and player stay in step.
				if(muteFlag) {
					if(mCustomData != null && mCustomData.getSoundData() != null) {
						final CustomData.CustomDataSound sound = mCustomData.getSoundData();
						if(sound.getSoundOnImage() != null && !sound.getSoundOnImage().equals("")) {
							MyMediaPlayer.getMediaPlayer().setVolume(1, 1);
							muteFlag = false;
							aq.id(mSoundBtn).image(sound.getSoundOnImage(), true, true, 0, 0, new BitmapAjaxCallback() {
								@Override
								protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
									super.callback(url, iv, bm, status);
									if(sound.getSoundOpacity() != 1.0 && sound.getSoundOpacity() < 1.0 && bm != null) {
										iv.setImageBitmap(makeTransparent(bm, (int)(sound.getSoundOpacity()*100)));
									}
								}
							});
						} else {
							MyMediaPlayer.getMediaPlayer().setVolume(1, 1);
							muteFlag = false;
							mSoundBtn.setImageResource(R.drawable.btn_sound_on);
						}
					} else {
						MyMediaPlayer.getMediaPlayer().setVolume(1, 1);
						muteFlag = false;
						mSoundBtn.setImageResource(R.drawable.btn_sound_on);
					}
				} else if(mCustomData != null && mCustomData.getSoundData() != null) {
					// Muting mirrors the unmute branch: zero volume, muteFlag set, and the custom
					// or bundled off icon.
					final CustomData.CustomDataSound sound = mCustomData.getSoundData();
					if(sound.getSoundOffImage() != null && !sound.getSoundOffImage().equals("")) {
						MyMediaPlayer.getMediaPlayer().setVolume(0, 0);
						muteFlag = true;
						aq.id(mSoundBtn).image(sound.getSoundOffImage(), true, true, 0, 0, new BitmapAjaxCallback() {
							@Override
							protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
								super.callback(url, iv, bm, status);
								if(sound.getSoundOpacity() != 1.0 && sound.getSoundOpacity() < 1.0 && bm != null) {
									iv.setImageBitmap(makeTransparent(bm, (int)(sound.getSoundOpacity()*100)));
								}
							}
						});
					} else {
						MyMediaPlayer.getMediaPlayer().setVolume(0, 0);
						muteFlag = true;
						mSoundBtn.setImageResource(R.drawable.btn_sound_off);
					}
				} else {
					MyMediaPlayer.getMediaPlayer().setVolume(0, 0);
					muteFlag = true;
					mSoundBtn.setImageResource(R.drawable.btn_sound_off);
				}
			}
		});
	}


    /**
     * Replaces the overlay's layout params; setVideoViewSize and setAd later change only its
     * height.
     */
    public void setOverlayLayoutParam(FrameLayout.LayoutParams params) {
        mOverlayLayout.setLayoutParams(params);
    }

    /**
     * Starts loading an ad. It stores the listener, clears pause and cancel state, derives mAdTag
     * and fetches the ad XML on an AsyncTask whose result goes through setAd. The listener is
     * stored first so that errors from that task reach it.
     */
    public void requestAd(String mediaURL, PrismADPLayout.PrismADPLayoutListener listener) {
        mPrismADPLayoutListener = listener;
        textureView.setVisibility(View.VISIBLE);
        textureView.setMediaController(null);
        // Not list mode, so setAd sends creativeView tracking itself.
        mIsList = false;

        // Auto-playing native ads get a fixed 30 dp mute button at the top left. mSoundBtn is
        // added only when it has no parent yet.
        if(adType.equals("native") && mAutoPlay != false) {
            // mAutoPlay and adType must already be set, which is why the overloads assign them
            // before delegating here.
            FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(getDpToPixel(30), getDpToPixel(30));
            params4.gravity = Gravity.TOP | Gravity.LEFT;
            params4.topMargin = getDpToPixel(12);
            params4.leftMargin = getDpToPixel(12);
            mSoundBtn.setLayoutParams(params4);
            mSoundBtn.setImageResource(R.drawable.btn_sound_off);
            if (mSoundBtn.getParent() == null) addView(mSoundBtn);
            muteFlag = true;
        }


        // Clearing cancelFlag lets setAd run even after an earlier onDestroyTimer.
        pauseFlag = false;
        cancelFlag = false;

        String[] filter;
        filter = mediaURL.split("/");
        if (filter.length >= 4) {
            mAdTag = filter[3];
        }

        // Each call starts a separate request task.
        new AdRequestTask().execute(mediaURL);
    }

    /**
     * mAutoPlay is set before delegating because requestAd reads it for the native sound button.
     */
    public void requestAd(String mediaURL, boolean autoPlay, PrismADPLayout.PrismADPLayoutListener listener) {
        mAutoPlay = autoPlay;
        this.requestAd(mediaURL, listener);
    }

    /**
     * adType and mAutoPlay are set before delegating, because requestAd reads both to decide on
     * the native sound button.
     */
    public void requestAd(String mediaURL, boolean autoPlay, boolean showPoster, PrismADPLayout.PrismADPLayoutListener listener, String _adType) {
        adType = _adType;
        mAutoPlay = autoPlay;
        mPlayFinishShowPoster = showPoster;
        this.requestAd(mediaURL, listener);
    }

    public void setPrismADPLayoutListener(PrismADPLayout.PrismADPLayoutListener _l) {
        mPrismADPLayoutListener = _l;
    }

    /**
     * Takes effect at the next setAd. It also changes which start and creativeView tracking
     * entries sendTrackEvent sends.
     */
    public void setAutoPlay(boolean _autoPlay) {
        mAutoPlay = _autoPlay;
    }

    public void setAdFinishShowPoster(boolean _isPoster) {
        mPlayFinishShowPoster = _isPoster;
    }


    /**
     * Height comes from the ratio computed in setAd: width 1080 with a 1280×720 media file gives
     * 1080 / 1.7778, which is 607 px. The overlay is given the same height so that controls line
     * up with the video.
     */
    public void setVideoViewSize(int width) {
        int height = (int)(width/mVideoRatio);
        textureView.setDimensions(width, height);

        FrameLayout.LayoutParams params = (LayoutParams)mOverlayLayout.getLayoutParams();
        params.height = height;
        mOverlayLayout.setLayoutParams(params);

    }

    /**
     * List mode: the caller supplies an already parsed AdInfo, so no request is made. setAd skips
     * creativeView, which the caller sends through sendCreativeViewTracking. cancelFlag from an
     * earlier onDestroyTimer still blocks setAd here.
     */
    public void setAdInfo(AdInfo adInfo) {
        mIsList = true;
        mAdInfo = adInfo;
        setAd();


    }

    /**
     * Sends creativeView tracking for each ad from selectedPosition to the end of the list, using
     * each ad's first creative and the same isAuto rules as sendTrackEvent. Ads without creatives
     * are skipped, and a start past the end sends nothing.
     */
    public void sendCreativeViewTracking(int selectedPosition, ArrayList<AdInfo> adInfolist) {
        for(int i=selectedPosition; i <adInfolist.size(); i++) {
            if (adInfolist.get(i).getCreatives().isEmpty()) continue;
            ArrayList<TrackingEventInfo> trackingEvents = adInfolist.get(i).getCreatives().get(0).getTrackingEvents();
            if (trackingEvents != null) {
                sendTrackEvent(trackingEvents, "creativeView");
            }
        }
    }

    /**
     * Turns the parsed ad into playback on the UI thread. The steps run in order: impression and
     * creativeView tracking, skip offset, ad parameters, click URL, video ratio, poster image,
     * then autoplay or the poster. No ad or no creative reports NO_AD, and an exception while
     * reading the data reports REQ_ERROR; both log the raw XML.
     */
    private void setAd() {
        Log.d(TAG, "[ PRISM ] XML 로드완료 후 데이터 참조 및 광고 실행");

        if(!cancelFlag) {
            if (mAdInfo != null && mAdInfo.getCreatives().size() > 0) {
                if(!mIsList) {
                    // Only the first creative's creativeView entries go out, filtered by isAuto in
                    // sendTrackEvent.
                    requestTrackEvent("creativeView");
                }

                try {
                    // Impression tracking
                    ArrayList<String> impressions = mAdInfo.getImpression();
                    // Impressions are sent as soon as the ad is accepted, before any video has
                    // loaded.
                    sendImpression(impressions);

                    Log.d(TAG, "[ PRISM ] init mSkipoffset= " + mSkipOffset);

                    // The offset is computed only once. Without custom skip data the server's
                    // skipoffset is used. With custom data, the smaller of the server and custom
                    // values wins, unless the custom section has no texts and no images.
                    if (mSkipOffset == -1) {
                        if (mAdInfo.getCreatives().get(0).getSkipoffset() != null) {
                            int serverSkipOffset = mAdInfo.getCreatives().get(0).getSkipoffset();

                            if (mCustomData != null) {
                                if (mCustomData.getSkipData() != null) {
                                    int customSkipOffset = mCustomData.getSkipData().getCount();
                                    Log.d(TAG, "[ PRISM ] customSkipOffset = " + customSkipOffset);
                                    // A custom skip section with no texts and no images changes
                                    // only timing, so the server offset is taken as is.
                                    if (mCustomData.getSkipData().getCountdownText() == null && mCustomData.getSkipData().getSkipText() == null && mCustomData.getSkipData().getCountdownImagePath() == null && mCustomData.getSkipData().getSkipPath() == null) {
                                        mSkipOffset = serverSkipOffset;
                                    } else {
                                        // Otherwise the smaller offset wins: server 10 and custom
                                        // 5 give 5.
                                        if (serverSkipOffset < customSkipOffset) {
                                            mSkipOffset = serverSkipOffset;
                                        } else {
                                            mSkipOffset = customSkipOffset;
                                        }
                                    }
                                } else {
                                    mSkipOffset = serverSkipOffset;
                                }
                            } else {
                                mSkipOffset = mAdInfo.getCreatives().get(0).getSkipoffset();
                            }
                        } else {
                            // Without a skipoffset attribute the offset is 0, so skipping opens as
                            // soon as the position passes zero, plus any custom view time.
                            mSkipOffset = 0;
                        }
                    }

                    Log.d(TAG, "[ PRISM ] current mSkipoffset = " + mSkipOffset);

                    Log.d(TAG, "[ PRISM ] ============== adParams : start ==================");
                    // AdParams 부분
                    ArrayList<AdparametersInfo> getData = mAdInfo.getCreatives().get(0).getAdParam();
                    // Ad parameters by key: clickBTN is the default click icon and VID is saved if
                    // none is stored yet. FREQ is a URL whose body is fetched into preferences,
                    // playBTN is the poster play icon, and NATIVE is handed to the host as JSON.
                    // Unknown keys are ignored.
                    for (AdparametersInfo info : getData) {
                        if (info.getKey().equals("clickBTN")) {
                            mClickBtnUrl = info.getData();
                        } else if (info.getKey().equals("VID")) {
                            String getVID = getKey("VID");
                            // A VID that is already stored is kept; only the first one received is
                            // saved.
                            if (getVID == null || getVID.equals("")) {
                                saveKey("VID", info.getData());
                            }
                            Log.d(TAG, "[ PRISM ] >>getKey==" + info.getKey());
                            Log.d(TAG, "[ PRISM ] >>getData==" + info.getData());
                        } else if (info.getKey().equals("FREQ")) {
                            Log.d(TAG, "[ PRISM ] >>getKey==" + info.getKey());
                            Log.d(TAG, "[ PRISM ] >>getData==" + info.getData());
                            sendFrequency(info.getData());
                        } else if (info.getKey().equals("playBTN")) {
                            aq.id(mPosterPlayImageView).image(info.getData(), true, true, 0, 0);
                        } else if (info.getKey().equals("NATIVE")) {
                            onPrismADPLayoutListener("REQ_NATIVE", info.getData());
                            Log.d(TAG, "[ PRISM ] >>getKey==" + info.getKey());
                            Log.d(TAG, "[ PRISM ] >>getData==" + info.getData());
                        }
                    }
                    Log.d(TAG, "[ PRISM ] ============== adParams : end ==================");

                    // Media 부분
                    ArrayList<MediaFileInfo> MediaFiles =
                            mAdInfo.getCreatives().get(0).getMediaFiles();

                    // An empty click URL hides any existing click button; the new button built in
                    // onPrepared ignores taps while the URL is empty.
                    adClickURL = mAdInfo.getCreatives().get(0).getVideoClicksInfo().getClickThrough();
                    if ((adClickURL == null || adClickURL.length() == 0) && layout_click != null) {
                        layout_click.setVisibility(View.GONE);
                    }

                    // Only the first media file is used, both for the size here and for the URL in
                    // prepareAdVideo and playAdVideo.
                    if (MediaFiles != null && MediaFiles.size() > 0) {
                        MediaFileInfo info = MediaFiles.get(0);

                        try {
                            int videoW = Integer.parseInt(info.getWidth());
                            int videoH = Integer.parseInt(info.getHeight());

                            // A zero dimension falls back to 640×360. A non-numeric one throws, is
                            // printed and leaves mVideoRatio as it was.
                            if(videoW == 0) {
                                videoW = 640;
                            }
                            if(videoH == 0) {
                                videoH = 360;
                            }

                            // 1280×720 gives a ratio of 1.7778.
                            mVideoRatio = (float) videoW / (float) videoH;
                            int videoPlayerHeight = (int)(getResources().getDisplayMetrics().widthPixels / mVideoRatio);

                            FrameLayout.LayoutParams params = (LayoutParams)mOverlayLayout.getLayoutParams();
                            // The overlay goes back to filling the view; setVideoViewSize may
                            // later give it an exact height.
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            mOverlayLayout.setLayoutParams(params);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }


                        // The poster is loaded in both cases, so it is ready for the play button
                        // or for the end-of-ad poster.
                        String posterurl = mAdInfo.getCreatives().get(0).getMediaPosterUrl();
                        aq.id(mPosterImageView).image(posterurl, true, true, 0, 0);

                        // With autoplay the video is prepared asynchronously; without it, the
                        // poster waits for a tap on the play button.
                        if (mAutoPlay == true) {
                            prepareAdVideo();
                        } else {
                            mPosterLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onPrismADPLayoutListener("REQ_ERROR", "MediaFiles error");
                        Log.e(TAG, "REQ_ERROR MediaFiles error! MediaFiles.size() = " + (MediaFiles == null ? "null" : MediaFiles.size()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onPrismADPLayoutListener("REQ_ERROR", " XML-data-processing Error");
                    Log.d(TAG, "XML-data-processing Error = ");
                    // The XML is logged in 2000-character pieces. 4500 characters give pieces
                    // [0,2000), [2000,4000) and [4000,4500). An exact multiple such as 4000 ends
                    // with one empty piece.
                    int maxLogSize = 2000;
                    if (mXml != null) {
                        for (int i = 0; i <= mXml.length() / maxLogSize; i++) {
                            int start = i * maxLogSize;
                            int end = (i + 1) * maxLogSize;

                            if (end > mXml.length()) {
                                end = mXml.length();
                            }
                            Log.d(TAG, mXml.substring(start, end));
                        }
                    }
                }
            } else {
                // Reached when the response gave no Ad element, or an ad without creatives.
                onPrismADPLayoutListener("NO_AD", "");
                Log.d(TAG, "NO_AD = ");
                int maxLogSize = 2000;
                if (mXml != null) {
                    for (int i = 0; i <= mXml.length() / maxLogSize; i++) {
                        int start = i * maxLogSize;
                        int end = (i + 1) * maxLogSize;

                        if (end > mXml.length()) {
                            end = mXml.length();
                        }
                        Log.d(TAG, mXml.substring(start, end));
                    }
                }
            }
        }
    }

    /**
     * Fetches the FREQ URL with GET on a background AsyncTask, with a 15 s connect timeout and a
     * 10 s read timeout. On success it stores the response body under "freq". Failures are printed
     * and leave the stored value unchanged.
     */
    private void sendFrequency(final String url) {
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpURLConnection conn = null;
                try {
                    URL frequencyUrl = new URL(url);
                    conn = (HttpURLConnection) frequencyUrl.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(false);


                    // The status is read but not branched on. getInputStream throws for error
                    // statuses, and that lands in the catch below.
                    int responseCode = conn.getResponseCode();

                    InputStream is = conn.getInputStream();

                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    StringBuffer response = new StringBuffer();
                    String line;
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                        response.append('\n');
                    }
                    br.close();

                    if(response != null) {
                        // The whole body is stored with a newline after each line. AdRequestTask
                        // trims it and sends it URI-encoded as freq on the next request.
                        saveKey("freq", response.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released on every path.
                    if (conn != null) conn.disconnect();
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
     * Returns the player held by MyMediaPlayer, the same object that the mute toggle and
     * clearMediaPlayer use.
     */
    public MediaPlayer getMediaPlayer() {
        return MyMediaPlayer.getMediaPlayer();
    }

    public void seekTo(int seekPos) {
        textureView.seekTo(seekPos);
    }


    public void start() {
        textureView.start();
    }

    /**
     * Autoplay path: hides the poster, loads the first media file asynchronously and arms a
     * one-time start check. The prepared listener then starts the check loops. mAdInfo must hold a
     * creative with at least one media file, or the list lookups throw.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void prepareAdVideo(){
        pauseFlag = false;
        adClicked = false;
        if(mAdInfo != null) {
            mPosterLayout.setVisibility(View.GONE);
            String videourl = mAdInfo.getCreatives().get(0).getMediaFiles().get(0).getUrl();
            // Resource 0 removes any background so it can't cover the video frames.
            textureView.setBackgroundResource(0);
            textureView.setVideoURIAsync(videourl);
            textureView.requestFocus();
            vdTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chkDelayVOD();
                        }
                    });
                }
            };
            vdTimer = new Timer();
            Log.d(TAG, "[ PRISM ] vdDelayTime = " + vdDelayTime);
            // The first run comes after vdDelayTime ms, and chkDelayVOD cancels the timer at that
            // point, so the check runs once. With the default 7000, a video not playing after 7 s
            // ends with VIDEO_ERROR.
            vdTimer.schedule(vdTask, vdDelayTime, vdDelayTime);
            Log.d(TAG, "[ PRISM ] mediaURL = " + videourl);
        }
    }

    /**
     * Play-button path: the same as prepareAdVideo, except that the URI is set synchronously and
     * playback starts at once.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void playAdVideo(){
        pauseFlag = false;
        adClicked = false;
        // Without ad data it only logs, and the poster stays as it is.
        if(mAdInfo == null) {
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
                    ((Activity)mContext).runOnUiThread(new Runnable() {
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
     * Runs on the UI thread from the delay timer. A null vdTimer means onDestroyTimer already
     * stopped everything, so nothing happens. Otherwise the timer is cancelled, and a view that is
     * not playing ends the ad through onForceStopHandler.
     */
    private void chkDelayVOD() {
        if (vdTimer != null) {
            vdTimer.cancel();
            vdTimer.purge();
            if (!textureView.isPlaying()) {
                Log.d(TAG, "[ PRISM ] chkDelayVOD() : 광고재생이 지연되어 광고점프");
                onForceStopHandler("VIDEO_ERROR");
                return;
            }
        }
    }

    /**
     * Parses the VAST-style response with a pull parser. Start tags create the Ad, Creative,
     * Tracking, VideoClicks, MediaFile and AdParameters objects and read their attributes. End
     * tags store the most recent text and attach each child to the current creative. Any exception
     * is printed, sets mParseFailed and reports code 1001, and whatever was built so far is
     * returned.
     */
    private AdInfo parseXml(String xml) {
        Log.d(TAG, "[ PRISM ] Loaded VAST XML Data");
        XmlPullParserFactory parserCreator;

        AdInfo adInfo = null;

        try {
            parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            parser.setInput(new StringReader(xml));

            CreativeInfo creative = null;
            TrackingEventInfo trackingEvent = null;
            VideoClicksInfo videoClicks = null;
            MediaFileInfo mediaFile = null;
            AdparametersInfo adParams = null;

            int parserEvent = parser.getEventType();
            String strXml = null;
            int curTabCount = 0;
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        if (!TextUtils.isEmpty(strXml)) {
                            String TAB = "";
                            for (int i = 0; i < curTabCount; i++) {
                                TAB += " ";
                            }
                        }
                        // Start tags match case-sensitively while end tags ignore case. A second
                        // Ad element replaces adInfo, so the last one is returned.
                        if (tagName.equals("Ad")) {
                            adInfo = new AdInfo();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("id")) {
                                    adInfo.setAdId(parser.getAttributeValue(i));
                                }
                            }
                        } else if (tagName.equals("Creative")) {
                            creative = new CreativeInfo();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("sequence")) {
                                    creative.setSequence(parser.getAttributeValue(i));
                                } else if (attrName.equals("id")) {
                                    creative.setId(parser.getAttributeValue(i));
                                }
                            }
                        } else if (tagName.equals("Linear")) {
                            // Linear has no object of its own; its skipoffset goes on the current
                            // creative, which must already exist.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                if (parser.getAttributeName(i).equals("skipoffset")) {
                                    creative.setSkipoffset(parser.getAttributeValue(i));
                                }
                            }
                        } else if (tagName.equals("Tracking")) {
                            trackingEvent = new TrackingEventInfo();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("event")) {
                                    trackingEvent.setEvent(parser.getAttributeValue(i));
                                } else if (attrName.equals("isAuto")) {
                                    trackingEvent.setIsAuto(parser.getAttributeValue(i));
                                } else if (attrName.equals("offset")) {
                                    trackingEvent.setOffset(parser.getAttributeValue(i));
                                }
                            }
                        } else if (tagName.equals("VideoClicks")) {
                            videoClicks = new VideoClicksInfo();
                        } else if (tagName.equals("ClickTracking")) {
                            // The ClickTracking id goes onto the VideoClicks object opened by the
                            // enclosing element.
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("id")) {
                                    videoClicks.setClickTrackingId(parser.getAttributeValue(i));
                                }
                            }
                        } else if (tagName.equals("MediaFile")) {
                            mediaFile = new MediaFileInfo();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("id")) {
                                    mediaFile.setId(parser.getAttributeValue(i));
                                } else if (attrName.equals("delivery")) {
                                    mediaFile.setDelivery(parser.getAttributeValue(i));
                                } else if (attrName.equals("type")) {
                                    mediaFile.setType(parser.getAttributeValue(i));
                                } else if (attrName.equals("bitrate")) {
                                    mediaFile.setBitrate(parser.getAttributeValue(i));
                                } else if (attrName.equals("width")) {
                                    mediaFile.setWidth(parser.getAttributeValue(i));
                                } else if (attrName.equals("height")) {
                                    mediaFile.setHeight(parser.getAttributeValue(i));
                                }
                            }
                        } else if (tagName.equals("AdParameters")) {
                            adParams = new AdparametersInfo();
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equals("id")) {
                                    adParams.setKey(parser.getAttributeValue(i));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mPrismADPLayoutListener != null && !TextUtils.isEmpty(strXml)) {
                            String TAB = "";
                            for (int i = 0; i < curTabCount; i++) {
                                TAB += " ";
                            }
                        }
                        // 닫는 태그에서 직전 텍스트 값을 저장
                        if (tagName.equalsIgnoreCase("AdSystem")) {
                            // For leaf elements, strXml holds the element's content, such as the
                            // URL inside Impression. Creative and VideoClicks use their end tag
                            // only to attach the object that was built.
                            adInfo.setAdSystem(strXml);
                        } else if (tagName.equalsIgnoreCase("AdTitle")) {
                            adInfo.setAdTitle(strXml);
                        } else if (tagName.equalsIgnoreCase("Impression")) {
                            adInfo.addImpression(strXml);
                        } else if (tagName.equalsIgnoreCase("Creative")) {
                            adInfo.addCreative(creative);
                        } else if (tagName.equalsIgnoreCase("Duration")) {
                            // An empty Duration is reported as code 3001 but is still stored.
                            if(strXml==null||strXml.length()==0){
                                SendError error = new SendError(adType,"3001", mAdTag);
                                error.execute("");
                            }
                            creative.setDuration(strXml);
                        } else if (tagName.equalsIgnoreCase("Tracking")) {
                            // An empty Tracking URL is reported with a code chosen by event, for
                            // example 5001 for start; any other event sends an empty code. The
                            // entry is still added to the creative.
                            if(strXml==null||strXml.length()==0){
                                String errType = "";
                                if(trackingEvent.getEvent().equals("start")){
                                    errType = "5001";
                                }else if (trackingEvent.getEvent().equals("close")){
                                    errType = "5002";
                                }else if (trackingEvent.getEvent().equals("skip")){
                                    errType = "5003";
                                }else if (trackingEvent.getEvent().equals("firstQuartile")){
                                    errType = "5004";
                                }else if (trackingEvent.getEvent().equals("midpoint")){
                                    errType = "5005";
                                }else if (trackingEvent.getEvent().equals("thirdQuartile")){
                                    errType = "5006";
                                }else if (trackingEvent.getEvent().equals("complete")){
                                    errType = "5007";
                                }else if (trackingEvent.getEvent().equals("progress")){
                                    errType = "5008";
                                }else if (trackingEvent.getEvent().equals("creativeView")){
                                    errType = "5009";
                                }
                                SendError error = new SendError(adType,errType, mAdTag);
                                error.execute("");
                            }
                            trackingEvent.setUrl(strXml);
                            creative.addTrackingEvent(trackingEvent);
                        } else if (tagName.equalsIgnoreCase("ClickThrough")) {
                            videoClicks.setClickThrough(strXml);
                        } else if (tagName.equalsIgnoreCase("ClickTracking")) {
                            videoClicks.addClickTrackingUrl(strXml);
                        } else if (tagName.equalsIgnoreCase("VideoClicks")) {
                            creative.setVideoClicksInfo(videoClicks);
                        } else if (tagName.equalsIgnoreCase("MediaFile")) {
                            // MediaFile content is the video URL. Files are added in document
                            // order, so the first MediaFile in the XML is the one that plays.
                            mediaFile.setUrl(strXml);
                            creative.addMediaFiles(mediaFile);
                        } else if (tagName.equalsIgnoreCase("MediaPoster")) {
                            creative.setMediaPosterUrl(strXml);
                        } else if (tagName.equalsIgnoreCase("AdParameters")) {
                            // Empty AdParameters report code 3002 and are still added.
                            if(strXml==null||strXml.length()==0){
                                SendError error = new SendError(adType,"3002", mAdTag);
                                error.execute("");
                            }
                            adParams.setData(strXml);
                            creative.addAdParam(adParams);
                        }
                        break;
                    // next() reports CDATA sections as TEXT, so URLs wrapped in CDATA arrive here
                    // like plain text.
                    case XmlPullParser.TEXT:
                        strXml = parser.getText();
                        if (!TextUtils.isEmpty(strXml)) {
                            String trimXml = strXml.replace(" ", "");
                            if (trimXml.length() == 0) {
                                curTabCount = strXml.length();
                            } else {
                                String TAB = "";
                                for (int i = 0; i < curTabCount; i++) {
                                    TAB += " ";
                                }
                            }
                        }
                        break;
                    case XmlPullParser.IGNORABLE_WHITESPACE:
                        break;
                    default:
                        break;
                }
                parserEvent = parser.next();
            }
        } catch (Exception e) {
            // This also catches null objects from elements out of their expected nesting, such as
            // a Tracking end before any Creative start.
            e.printStackTrace();
            // Read and cleared in onPostExecute, which then reports REQ_ERROR instead of calling
            // setAd.
            mParseFailed = true;
            Log.e(TAG, "XML Parsing error = " + xml);
            SendError error = new SendError(adType,"1001", mAdTag);
            error.execute("");
        }
        return adInfo;
    }

    /**
     * Stops the delay check, the check loop and the progress loop. It also sets cancelFlag, so a
     * pending setAd from an in-flight request does nothing. The resume methods call it and then
     * clear cancelFlag again.
     */
    public void onDestroyTimer() {
        cancelFlag = true;
        pauseFlag = false;

        // Each timer is cancelled and dropped; chkDelayVOD treats a null vdTimer as already
        // stopped. Runnables that were already posted to the UI thread still run.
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

        if (vdTask != null) {
            vdTask.cancel();
            vdTask = null;
        }

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer.purge();
            mProgressTimer = null;
        }

        if (mProgressTask != null) {
            mProgressTask.cancel();
            mProgressTask = null;
        }
    }

    public int getCurrentPosition() {
        return textureView.getCurrentPosition();
    }

    /**
     * Runs from the 100 ms timer and posts to the UI thread. A failed position read leaves the bar
     * at 0 for that tick.
     */
    private void showProgress() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                int now = 0;
                try {
                    now = textureView.getCurrentPosition();
                } catch(Exception e) {
                    e.printStackTrace();
                }


                if(mProgressbar != null) {
                    mProgressbar.setProgress(now);
                }
            }
        });
    }

    /**
     * The 1 s playback check, run on the UI thread. It updates the remaining-time label, detects
     * stalls, shows the click button, drives the skip countdown and label, and sends quartile,
     * start and progress tracking until mAdPlayFinish is set. Only the label runs until the
     * duration is known.
     */
    public void chkTimeLoop() {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                int total = textureView.getDuration(); // 동영상 전체길이
                int now = textureView.getCurrentPosition(); // 동영상 현재시간
                int midpoint, firstQuartile, thirdQuartile = 0;

                if (mTimeText != null) {
                    // Remaining whole seconds: total 95500 and now 20000 give 75 s, shown as
                    // 01:15. At ten minutes or more the minutes lose their padding, so 605 s shows
                    // 10:05.
                    long duration = (Long.parseLong(String.valueOf(total)) - Long.parseLong(String.valueOf(now))) / 1000;
                    long min = duration / 60;
                    long sec = duration - ( 60 * min );

                    String runtime = "00:00";
                    try {
                        if(min > 9) {
                            runtime = String.format("%d:%02d", min, sec);
                        } else {
                            runtime = String.format("%02d:%02d",min,sec);
                        }
                    } catch(Exception e) {}

                    mTimeText.setText("광고 " + runtime);
                }


                // Duration is 0 or less until the player knows it; until then nothing below runs.
                if (total > 0) {
                    midpoint = (int) (total * 0.5); // video 중간지점
                    firstQuartile = (int) (total * 0.25); // video 1/4
                    thirdQuartile = (int) (total * 0.75); // video 3/4

                    // 12900 ms gives 12. A 20000 ms clip has its quartiles at 5000, 10000 and
                    // 15000 ms.
                    current_sec = (now == 0) ? 0 : (int) (now / 1000);

                    // Stall trace with bufferingCount 5: a tick at 4000 sets prevTime 4000. The
                    // next five ticks at 4000 raise delayTime from 1 to 5, and the fifth ends the
                    // ad. A position stuck at 0 never matches, because prevTime changes only for
                    // positions above 0; chkDelayVOD covers that case.
                    if (prevTime == now) {
                        Log.d(TAG, "[ PRISM ] 광고 재생 지연(버퍼링) 체크 ");
                        delayTime++;
                        Log.d(TAG, "[ PRISM ] prevTime = " + prevTime + " ::: now = " + now + " /// delayTime = " + delayTime);

                        if (delayTime == bufferingCount) {
                            Log.d(TAG, "[ PRISM ] 광고 재생 지연(버퍼링)으로 인한 광고점프");
                            onForceStopHandler("VIDEO_ERROR");
                            return;
                        }
                    } else {
                        delayTime = 0;
                    }

                    // Position 0 means not started yet: the skip control stays hidden and prevTime
                    // keeps its value.
                    if (now > 0) {
                        prevTime = now;

                        if(layout_click != null) {
                            layout_click.setVisibility(View.VISIBLE);
                        }

                        // Runs on each tick until the skip label has been shown once.
                        if(skipTimeFlag.equals(false) && layout_skip != null) {
                            boolean isVisible = false;

                            if(mCustomData != null && mCustomData.getSkipData() != null) {
                                // Custom data delays skipping by its view time: view time 2 and
                                // offset 5 open skipping at 7 s played. The default layout needs
                                // only the offset, so 5 opens it at 5 s.
                                int second = mCustomData.getSkipData().getViewTime() + mSkipOffset - current_sec;
                                if (second <= 0) {
                                    isVisible = true;
                                }
                            } else {
                                int second = mSkipOffset - current_sec;
                                if (second <= 0) {
                                    isVisible = true;
                                }
                            }

                            if (isVisible == true) {
                                if(layout_skip != null)
                                    layout_skip.setVisibility(View.VISIBLE);

                                Log.d(TAG, "[ PRISM ] SKIP 버튼 활성화");

                                // This branch runs once per playback; onPrepared clears the flag
                                // again.
                                skipTimeFlag = true;

                                // The default label is used unless mSkipText holds text.
                                String skipText = "SKIP";
                                if(!TextUtils.isEmpty(mSkipText)) {
                                    skipText = mSkipText;
                                }

                                if(mCustomData != null && mCustomData.getSkipData() != null) {
                                    final CustomData.CustomDataSkip skip = mCustomData.getSkipData();
                                    if(skip.getSkipText() != null && skip.getSkipText().length() > 0) {
                                        SpannableString styledText = new SpannableString(skipText);
                                        if(skip.getSkipTextSize() != 0) {
                                            styledText.setSpan(new AbsoluteSizeSpan(skip.getSkipTextSize(), true), 0, skipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.getSkipTextColor() != null) {
                                            // Opacity becomes a two-digit hex alpha before the
                                            // colour: 0.5 gives 50, then 127, then "7f", so
                                            // "#FF0000" becomes "#7fFF0000". Only a nine-character
                                            // result is used. An alpha under 16 gives one hex
                                            // digit, such as 0.05 giving "c", and the colour span
                                            // is then left off.
                                            if (skip.getSkipTextOpacity() != 1.0 && skip.getSkipTextOpacity() < 1.0) {
                                                int opacity = (int) (skip.getSkipTextOpacity() * 100);
                                                int alpha = opacity * 255 / 100;
                                                if(alpha > 255) {
                                                    alpha = 255;
                                                }
                                                String hexColor = "#" + Integer.toHexString(alpha) + skip.getSkipTextColor().replace("#","");
                                                if(hexColor.length() == 9)
                                                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)), 0, skipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            } else {
                                                // Without partial opacity, only a #RRGGBB colour is
                                                // applied.
                                                if(skip.getSkipTextColor().length() == 7)
                                                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor(skip.getSkipTextColor())), 0, skipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }

                                        if(skip.isSkipTextUnderline() == true) {
                                            styledText.setSpan(new UnderlineSpan(), 0, skipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.isSkipTextBold() == true) {
                                            styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, skipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.isSkipTextItalic() == true) {
                                            styledText.setSpan(new StyleSpan(Typeface.ITALIC), 0, skipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        tv_duration.setText(styledText);
                                    } else {
                                        tv_duration.setText(skipText);
                                    }

                                    // The skip label follows the same align and margin rules as
                                    // the countdown.
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    if(skip.getSkipAlign() != null && skip.getSkipAlign().length() > 0) {
                                        params = setAlign(params, skip.getSkipAlign());



                                        if(skip.getSkipAlign().contains("L")) {
                                            params.leftMargin = getDpToPixel(skip.getSkipTextMarginX());
                                        } else if(skip.getSkipAlign().contains("R")) {
                                            params.rightMargin = getDpToPixel(skip.getSkipTextMarginX());
                                        }

                                        if(skip.getSkipAlign().contains("T")) {
                                            params.topMargin = getDpToPixel(skip.getSkipTextMarginY());
                                        } else if(skip.getSkipAlign().contains("B")) {
                                            params.bottomMargin = getDpToPixel(skip.getSkipTextMarginY());
                                        }
                                    } else {
                                        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                        params.bottomMargin = getDpToPixel(12);
                                        params.rightMargin = getDpToPixel(12);
                                    }


                                    // With a skip image, the image is added first, and tv_duration
                                    // is removed and added after it, so the text draws above the
                                    // image. The image takes the label's gravity with its own
                                    // margins and also triggers skip.
                                    if(skip.getSkipPath() != null && skip.getSkipPath().length() > 0) {
                                        FrameLayout.LayoutParams backImg = new FrameLayout.LayoutParams(getDpToPixel(skip.getSkipImageWidth()), getDpToPixel(skip.getSkipImageHeight()));
                                        backImg.gravity = params.gravity;

                                        if (skip.getSkipAlign().contains("L")) {
                                            backImg.leftMargin = getDpToPixel(skip.getSkipMarginX());
                                        } else if (skip.getSkipAlign().contains("R")) {
                                            backImg.rightMargin = getDpToPixel(skip.getSkipMarginX());
                                        }

                                        if (skip.getSkipAlign().contains("T")) {
                                            backImg.topMargin = getDpToPixel(skip.getSkipMarginY());
                                        } else if (skip.getSkipAlign().contains("B")) {
                                            backImg.bottomMargin = getDpToPixel(skip.getSkipMarginY());
                                        }

                                        if(tv_duration != null) {
                                            mOverlayLayout.removeView(tv_duration);
                                        }

                                        mSkipBackImage = new ImageView(mContext);
                                        mSkipBackImage.setLayoutParams(backImg);
                                        mSkipBackImage.setScaleType(ScaleType.FIT_XY);
                                        aq.id(mSkipBackImage).image(skip.getSkipPath(), true, true, 0, 0, new BitmapAjaxCallback() {
                                            @Override
                                            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                                super.callback(url, iv, bm, status);
                                                if(skip.getSkipOpacity() != 1.0 && skip.getSkipOpacity() < 1.0 && bm != null) {
                                                    iv.setImageBitmap(makeTransparent(bm, (int)(skip.getSkipOpacity()*100)));
                                                }
                                            }
                                        });

                                        // The container turns transparent because the image and
                                        // the styled label now carry the look.
                                        layout_skip.setBackgroundColor(Color.parseColor("#00000000"));
                                        mOverlayLayout.addView(mSkipBackImage);
                                        mOverlayLayout.addView(tv_duration);
                                        tv_duration.setLayoutParams(params);
                                        mSkipBackImage.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                skip();

                                            }
                                        });
                                    } else {
                                        // Without an image, the label moves to the top of the
                                        // overlay with its new params.
                                        layout_skip.setBackgroundColor(Color.parseColor("#00000000"));
                                        if(tv_duration != null) {
                                            mOverlayLayout.removeView(tv_duration);
                                        }
                                        tv_duration.setLayoutParams(params);
                                        mOverlayLayout.addView(tv_duration);
                                    }
                                    layout_skip.setLayoutParams(params);
                                } else {
                                    // Default layout: tv_duration sits inside layout_skip, so only
                                    // its text and the container's background change.
                                    tv_duration.setText(skipText);
                                    layout_skip.setBackgroundColor(Color.parseColor("#B3000000"));
                                }

                                // The countdown image is cleared once skipping is open.
                                if(mCountdownBackImage != null) {
                                    mCountdownBackImage.setImageDrawable(null);
                                }

                                // The label becomes tappable only now; skip() sends skip tracking
                                // and ends the ad.
                                tv_duration.setEnabled(true);
                                tv_duration.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        skip();
                                    }
                                });



                            } else {
                                // Countdown branch: the label is disabled so that it can't be used
                                // to skip yet.
                                tv_duration.setEnabled(false);

                                // The default text embeds the seconds left, mSkipOffset -
                                // current_sec.
                                String duration = (mSkipOffset - current_sec) + "초 후에 광고를 건너뛸 수 있습니다";
                                if(mCustomData != null && mCustomData.getSkipData() != null) {
                                    final CustomData.CustomDataSkip skip = mCustomData.getSkipData();
                                    if(!TextUtils.isEmpty(mDurationText)) {
                                         // With custom data, the count also includes the view
                                         // time: view time 2, offset 5 and 3 s played show 4.
                                         duration = String.format(mDurationText, (skip.getViewTime() + mSkipOffset - current_sec));
                                    }

                                    if(skip.getCountdownText() != null && skip.getCountdownText().length() > 0) {
                                        SpannableString styledText = new SpannableString(duration);
                                        if(skip.getCountdownTextSize() != 0) {
                                            styledText.setSpan(new AbsoluteSizeSpan(skip.getCountdownTextSize(), true), 0, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.getCountdownTextColor() != null) {
                                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor(skip.getCountdownTextColor())), 0, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.isCountdownTextUnderline() == true) {
                                            styledText.setSpan(new UnderlineSpan(), 0, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.isCountdownTextBold() == true) {
                                            styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        if(skip.isCountdownTextItalic() == true) {
                                            styledText.setSpan(new StyleSpan(Typeface.ITALIC), 0, duration.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        // Each run of digits gets the count style on top of the
                                        // text style, for example the 4 in "Skip in 4".
                                        Pattern pattern = Pattern.compile("[0-9]+");
                                        Matcher matcher = pattern.matcher(styledText.toString());
                                        while (matcher.find())
                                        {
                                            if(skip.getCountdownCountTextSize() != 0) {
                                                styledText.setSpan(new AbsoluteSizeSpan(skip.getCountdownCountTextSize(), true), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }

                                            if(skip.getCountdownCountTextColor() != null) {
                                                styledText.setSpan(new ForegroundColorSpan(Color.parseColor(skip.getCountdownCountTextColor())), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }


                                            if(skip.isCountdownCountTextUnderline() == true) {
                                                styledText.setSpan(new UnderlineSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }

                                            if(skip.isCountdownCountTextBold() == true) {
                                                styledText.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }

                                            if(skip.isCountdownCountTextItalic() == true) {
                                                styledText.setSpan(new StyleSpan(Typeface.ITALIC), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                        tv_duration.setText(styledText);

                                    } else { // countdownText
                                        if(!TextUtils.isEmpty(mDurationText)) {
                                            duration = String.format(mDurationText, (mSkipOffset - current_sec));
                                        }
                                        tv_duration.setText(duration);
                                    }


                                    // Countdown image: the image and the label are removed, then
                                    // added again with a fresh image, so the label stays above it.
                                    // This happens only once current_sec reaches the view time;
                                    // viewTime + offset - current_sec <= offset reduces to
                                    // current_sec >= viewTime.
                                    if(skip.getCountdownImagePath() != null && skip.getCountdownImagePath().length() > 0) {
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout_skip.getLayoutParams();
                                        FrameLayout.LayoutParams backImage = new FrameLayout.LayoutParams(getDpToPixel(skip.getCountdownWidth()), getDpToPixel(skip.getCountdownHeight()));
                                        backImage.gravity = params.gravity;
                                        if(skip.getCountdownAlign().contains("L")) {
                                            backImage.leftMargin = getDpToPixel(skip.getCountdownMarginX());
                                        } else if(skip.getCountdownAlign().contains("R")) {
                                            backImage.rightMargin = getDpToPixel(skip.getCountdownMarginX());
                                        }

                                        if(skip.getCountdownAlign().contains("T")) {
                                            backImage.topMargin = getDpToPixel(skip.getCountdownMarginY());
                                        } else if(skip.getCountdownAlign().contains("B")) {
                                            backImage.bottomMargin = getDpToPixel(skip.getCountdownMarginY());
                                        }
                                        if(mCountdownBackImage != null) {
                                            mOverlayLayout.removeView(mCountdownBackImage);
                                        }
                                        if(tv_duration != null) {
                                            mOverlayLayout.removeView(tv_duration);
                                        }
                                        if(skip.getViewTime() + mSkipOffset - current_sec <= mSkipOffset) {
                                            String path = skip.getCountdownImagePath();
                                            // 카운트다운 이미지 번호(_cN)를 노출 후 경과 초에 맞춘다
                                            if (path.contains("_c1")) {
                                                // With view time 2, at 2 s played _c1 stays _c1, and
                                                // at 3 s it becomes _c2.
                                                path = path.replace("_c1", "_c" + (current_sec+1-skip.getViewTime()));
                                            }

                                            mCountdownBackImage = new ImageView(mContext);
                                            mCountdownBackImage.setLayoutParams(backImage);
                                            mCountdownBackImage.setScaleType(ScaleType.FIT_XY);
                                            aq.id(mCountdownBackImage).image(path, true, true, 0, 0, new BitmapAjaxCallback() {
                                                @Override
                                                protected void callback(String url1, ImageView iv, Bitmap bm, AjaxStatus status) {
                                                    // This callback doesn't call super, so it sets the
                                                    // bitmap itself in both branches.
                                                    if(skip.getCountdownOpacity() != 1.0 && skip.getCountdownOpacity() < 1.0 && bm != null) {
                                                        iv.setImageBitmap(makeTransparent(bm, (int)(skip.getCountdownOpacity()*100)));
                                                    } else {
                                                        iv.setImageBitmap(bm);
                                                    }
                                                }
                                            });
                                            mOverlayLayout.addView(mCountdownBackImage);
                                            mOverlayLayout.addView(tv_duration);
                                        }
                                        if(layout_skip!=null)
                                            layout_skip.setVisibility(View.VISIBLE);
                                        layout_skip.setBackgroundColor(Color.parseColor("#00000000"));
                                    } else {
                                        // No countdown image: the label is removed and re-added
                                        // only once the view time has passed, which also moves it
                                        // to the top.
                                        layout_skip.setBackgroundColor(Color.parseColor("#00000000"));
										if(tv_duration != null) {
                                            mOverlayLayout.removeView(tv_duration);
                                        }
                                        if(skip.getViewTime() + mSkipOffset - current_sec <= mSkipOffset) {
                                            if(layout_skip!= null) {
                                                layout_skip.setVisibility(View.VISIBLE);
                                            }
                                            mOverlayLayout.addView(tv_duration);
                                        }
                                    }
                                } else {
                                    // Default layout shows the container with the plain countdown
                                    // text.
                                    if(layout_skip!= null) {
                                        layout_skip.setVisibility(View.VISIBLE);
                                    }
                                    if(!TextUtils.isEmpty(mDurationText)) {
                                        duration = String.format(mDurationText, (mSkipOffset - current_sec));
                                    }
                                    tv_duration.setText(duration);
                                    layout_skip.setBackgroundColor(Color.parseColor("#B3000000"));
                                }
                            }
                        }
                    } else {
                        if(layout_skip != null) {
                            layout_skip.setVisibility(View.INVISIBLE);
                        }
                    }

                    // After skip, close, completion or a forced stop, this loop sends no further
                    // tracking.
                    if(mAdPlayFinish) return;

                    // The else-if chain sends at most one quartile per tick. If a 20 s clip jumps
                    // from 4 s to 16 s between ticks, firstQuartile goes out on that tick,
                    // midpoint on the next and thirdQuartile on the one after.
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
                    // Start fires on the first tick with a position above 1 ms. In muted-start
                    // modes it also reveals the sound button.
                    if (now > 1 && sendedStart == false) {
                        sendedStart = true;
                        onPrismADPLayoutListener("START_AD","");
                        requestTrackEvent("start");
                        if((isInRead || (adType.equals("native") && mAutoPlay != false)) && mSoundBtn != null)
                            mSoundBtn.setVisibility(View.VISIBLE);
                    }

                    // Progress offsets are read as H:MM:SS. "00:01:05.000" gives 1 minute and
                    // "05", which is 65 s, so the event fires on the tick where current_sec is 65.
                    // The hours field is ignored, so "01:00:10" counts as 10 s.
                    ArrayList<TrackingEventInfo> trackingEvents = mAdInfo.getCreatives().get(0).getTrackingEvents();
                    if (trackingEvents != null) {
                        for(TrackingEventInfo info : trackingEvents) {
                            if(info.getEvent().equals("progress")) {
                                try {
                                    String[] times = info.getOffset().split(":");
                                    int min = Integer.parseInt(times[1]);
                                    String source1 = times[2].substring(0, 2);
                                    String source2 = times[2].length() >= 6 ? times[2].substring(3, 6) : "";

                                    int sec = Integer.parseInt(source1);

                                    int trackingTime = (min * 60) + sec;

                                    if(current_sec == trackingTime) {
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
        });
    }

    /**
     * Stops the timers, which also sets cancelFlag, and stops the view if it is playing. No
     * tracking or callback is sent.
     */
    public void stopPlayer() {
        onDestroyTimer();
        if (textureView != null && textureView.isPlaying()) {
            textureView.stopPlayback();
        }
    }

    /**
     * The timers stop first, so the stall check can't fire while paused. After a click (adClicked)
     * the position is neither saved nor paused.
     */
    public void pausePlayback() {
        onDestroyTimer();
        pauseFlag = true;
        if(adClicked == false) {
            pauseTime = textureView.getCurrentPosition();
            if (textureView != null && textureView.isPlaying()) {
                textureView.pause();
            }
        }
    }

    /**
     * Seeks back to the paused position and restarts the delay check and both loops. After a click
     * (adClicked) it does nothing beyond clearing pauseFlag.
     */
    public void resumePlayback() {
        pauseFlag = false;
        if(adClicked == false) {
            if (textureView != null && !textureView.isPlaying()) {

                textureView.seekTo(pauseTime);
                textureView.start();
            }

            // onDestroyTimer also sets cancelFlag, which is cleared again so a pending setAd still
            // runs after a resume.
            onDestroyTimer();
            cancelFlag = false;

            vdTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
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

            // Stall detection restarts, so the time spent paused does not count as a stall.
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

            // The progress loop starts even without a bar; showProgress skips a null bar.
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
     * The same as resumePlayback, but playback continues from the player's current position
     * instead of pauseTime.
     */
    public void resumePlaybackNoSeek() {
        pauseFlag = false;
        if(adClicked == false) {
            if (textureView != null && !textureView.isPlaying()) {

                textureView.start();
            }

            onDestroyTimer();
            cancelFlag = false;

            vdTask = new TimerTask() {
                @Override
                public void run() {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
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
     * Skip path from the skip label or image: skip tracking with the seconds played, VIDEO_SKIP to
     * the host, then endingAD. An exception, such as missing ad data, is printed and the rest of
     * the sequence is dropped.
     */
    private void skip() {
        try {
            requestTrackEvent("skip");
            String timeStr = String.valueOf(current_sec);
            onPrismADPLayoutListener("VIDEO_SKIP", timeStr);
            endingAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close path used by the in-read close button. It sends close tracking instead of skip, but
     * the host still gets onAdSkipped with the seconds played.
     */
    public void forceStop() {
        try {
            requestTrackEvent("close");
            String timeStr = String.valueOf(current_sec);
            onPrismADPLayoutListener("VIDEO_SKIP", timeStr);
            endingAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops and releases the player held by MyMediaPlayer and clears that slot. Later volume and
     * player calls in this class go through the same slot.
     */
    public void clearMediaPlayer() {
        if(MyMediaPlayer.getMediaPlayer() != null) {
            MyMediaPlayer.getMediaPlayer().stop();
            MyMediaPlayer.getMediaPlayer().release();
            MyMediaPlayer.setMediaPlayer(null);
        }
    }

    /**
     * Common end for completion, skip, close and a non-in-read click. Timers stop first, so no
     * loop runs against a stopped view. isStopTextureView is set before the stop so the error
     * listener stays quiet.
     */
    private void endingAD(){
        onDestroyTimer();
        mAdPlayFinish = true;

        if (textureView != null) {
            if (textureView.isPlaying()) {
                isStopTextureView = true;
                textureView.stopPlayback();
            }
        }

        if (layout_skip != null) {
            layout_skip.setVisibility(View.GONE);
        }

        if (layout_click != null) {
            layout_click.setVisibility(View.GONE);
        }

        // The poster returns only when the host asked for it through showPoster or
        // setAdFinishShowPoster.
        if (mPlayFinishShowPoster == true) {
            mPosterLayout.setVisibility(View.VISIBLE);
        }

        if((isInRead || (adType.equals("native") && mAutoPlay != false)) && mSoundBtn != null)
            mSoundBtn.setVisibility(View.GONE);

        if(mSkipBackImage != null) mSkipBackImage.setImageDrawable(null);
    }

    /**
     * Failure end used by the stall and delay checks. It stops the view whether or not it is
     * playing, hides the skip and click controls and sends the given event to the host. Unlike
     * endingAD, it leaves the poster and the sound button alone.
     */
    public void onForceStopHandler(String _msg) {
        onDestroyTimer();
        mAdPlayFinish = true;
        if (textureView != null) {
            textureView.stopPlayback();
        }

        if(layout_skip != null) {
            layout_skip.setVisibility(View.GONE);
        }

        if(layout_click != null) {
            layout_click.setVisibility(View.GONE);
        }

        onPrismADPLayoutListener(_msg,"");
    }

    /**
     * Sends each impression URL, trimmed, with "&vid=" and the stored VID appended, so a URL
     * ending in "?a=1" becomes "?a=1&vid=V". The URLs are expected to carry a query already; an
     * unset VID gives an empty value.
     */
    private void sendImpression(ArrayList<String> impList) {
        for (String URls : impList) {
            SendTracking send = new SendTracking();
            send.setListener(new SendTracking.SendTrackingListener() {
                @Override
                public void onLog(String _msg) {
                    Log.d(TAG, "[ PRISM ] " + _msg);

                }
            });

            String getVID = getKey("VID");
            String url = URls.trim() + "&vid=" + getVID;

            send.execute(url, "impression");
        }
    }

    /**
     * Sends every tracking entry whose event equals _eType, so duplicates in the XML are each
     * sent. Each URL gets vid, dev=1 and gaid appended, plus time for close and skip. Start and
     * creativeView are filtered by isAuto, and progress by its offset.
     */
    private void sendTrackEvent(ArrayList<TrackingEventInfo> trackingEventInfo, String _eType) {
        for (TrackingEventInfo info : trackingEventInfo) {
            if (info.getEvent().equals(_eType)) {
                SendTracking send = new SendTracking();
                send.setListener(new SendTracking.SendTrackingListener() {
                    @Override
                    public void onLog(String _msg) {
                        Log.d(TAG, "[ PRISM ] " + _msg);
                    }
                });

                String url = null;
                String getVID = getKey("VID");

                if (info.getEvent().equals("close") || info.getEvent().equals("skip")) {
                    // A skip at 7 s gives base + "&time=7&vid=V", and the next step adds
                    // "&dev=1&gaid=G".
                    url = info.getUrl() + "&time=" + current_sec + "&vid=" + getVID;
                } else {
                    url = info.getUrl() + "&vid=" + getVID;
                }
                url = url+"&dev=1&gaid="+ getKey("gaid");

                // Start and creativeView are sent when mAutoPlay is true and isAuto is "true", or
                // mAutoPlay is false and isAuto is "false". Otherwise they go out only for preroll
                // ads, whatever isAuto says.
                if (info.getEvent().equals("start") || info.getEvent().equals("creativeView")) {
                    if (mAutoPlay == true && "true".equals(info.getIsAuto())) {
                        send.execute(url, "trackingEvent: " + info.getEvent());
                        Log.d(TAG, "1 event = " + info.getEvent() + ",isAuto = " + info.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
                    } else if (mAutoPlay == false && "false".equals(info.getIsAuto())) {
                        send.execute(url, "trackingEvent: " + info.getEvent());
                        Log.d(TAG, "2 event = " + info.getEvent() + ",isAuto = " + info.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
                    } else if (adType.equals("preroll")) {
                        send.execute(url, "trackingEvent: " + info.getEvent());
                        Log.d(TAG, "3 event = " + info.getEvent() + ",isAuto = " + info.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
                    }
                } else if (info.getEvent().equals("progress")) {
                    // Same H:MM:SS reading as chkTimeLoop; only entries whose offset equals
                    // current_sec are sent.
                    try {
                        String[] times = info.getOffset().split(":");
                        int min = Integer.parseInt(times[1]);
                        String source1 = times[2].substring(0, 2);
                        String source2 = times[2].length() >= 6 ? times[2].substring(3, 6) : "";

                        int sec = Integer.parseInt(source1);
                        int trackingTime = (min * 60) + sec;
                        if (current_sec == trackingTime) {
                            send.execute(url, "trackingEvent: " + info.getEvent());
                            Log.d(TAG, "4 event = " + info.getEvent() + ",isAuto = " + info.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    send.execute(url, "trackingEvent: " + info.getEvent());
                    Log.d(TAG, "event = " + info.getEvent() + ",isAuto = " + info.getIsAuto() + ", mAutoPlay = " + mAutoPlay + ", url = " + url);
                }
            }
        }
    }

    /**
     * Sends each click-tracking URL, trimmed, with vid and gaid appended; unlike sendTrackEvent,
     * it adds no dev parameter.
     */
    private void sendClickTracking(ArrayList<String> etcTrackingEvent, String _eType) {
        for (String URls : etcTrackingEvent) {
            SendTracking send = new SendTracking();
            send.setListener(new SendTracking.SendTrackingListener() {
                @Override
                public void onLog(String _msg) {
                    Log.d(TAG, "[ PRISM ] " + _msg);

                }
            });

            String getVID = getKey("VID");
            String url = URls.trim() + "&vid=" + getVID+"&gaid="+ getKey("gaid");

            send.execute(url, "trackingEvent: " + _eType + " //  url = " + URls.trim());
        }
    }

    /**
     * Routes ClickTracking to the VideoClicks URLs and all other names to the tracking events of
     * the first creative. mAdInfo must hold at least one creative, or the lookup throws.
     */
    private void requestTrackEvent(String eType) {
        Log.d(TAG, "[ PRISM ] eType =  " + eType);

        if( eType.equals("ClickTracking")) {
            ArrayList<String> ClickTrackingURL = mAdInfo.getCreatives().get(0).getVideoClicksInfo().getClickTrackingURL();

            if (ClickTrackingURL != null) {
                sendClickTracking(ClickTrackingURL, eType);
            }
        } else {
            ArrayList<TrackingEventInfo> trackingEvents = mAdInfo.getCreatives().get(0).getTrackingEvents();

            if (trackingEvents != null) {
                sendTrackEvent(trackingEvents, eType);
            }
        }
    }

    /**
     * commit writes synchronously; this is also called from sendFrequency's background thread.
     */
    private void saveKey(String key, String value) {
        SharedPreferences pref = mContext.getSharedPreferences("tv.pandora.prismadp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as "", so vid and gaid appear with empty values in URLs until they are
     * stored.
     */
    private String getKey(String key) {
        SharedPreferences pref = mContext.getSharedPreferences("tv.pandora.prismadp", Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Maps an event name to the matching listener method and ignores unknown names. Nothing
     * happens while no listener is set. A REQ_NATIVE payload that is not valid JSON is logged and
     * dropped.
     */
    private void onPrismADPLayoutListener(String Events, String msg) {
        if (mPrismADPLayoutListener != null) {
            switch (Events) {
                case "NO_AD":
                    mPrismADPLayoutListener.onAdNo();
                    break;
                case "VIDEO_PREPARED":
                    mPrismADPLayoutListener.onAdPrepared();
                    break;
                case "VIDEO_ERROR":
                    mPrismADPLayoutListener.onAdVideoLoadError();
                    break;
                case "START_AD":
                    mPrismADPLayoutListener.onAdStart();
                    break;
                case "VIDEO_COMPLETE":
                    mPrismADPLayoutListener.onAdCompletion();
                    break;
                case "REQ_NATIVE":
                    Log.d(TAG, "[ PRISM ] REQ_NATIVE DATA -- msg =" + msg);
                    try {
                        JSONObject jsonData = new JSONObject(msg);
                        mPrismADPLayoutListener.onReqNative(jsonData);
                    } catch(Exception e) {
                        Log.d(TAG, "[ PRISM ] ERROR REQ_NATIVE DATA");
                    }
                    break;
                case "REQ_ERROR":
                    mPrismADPLayoutListener.onAdRequestFail(msg);
                    break;
                case "VIDEO_SKIP":
                    // Skip and click times come from current_sec as text, so parseInt always
                    // receives whole seconds here.
                    int skipTime = Integer.parseInt(msg);
                    mPrismADPLayoutListener.onAdSkipped(skipTime);
                    break;
                case "VIDEO_CLICK":
                    int clickTime = Integer.parseInt(msg);
                    mPrismADPLayoutListener.onAdClicked(clickTime);
                    break;
            }
        }
    }

    /**
     * Creates a new click button and its tap handler, then places it. With custom click data it
     * uses that size, position, image and view time, and an all-empty section adds nothing.
     * Without custom data, a 40 dp button with the clickBTN image goes at the bottom left at once.
     */
    private void setPrismClickButton(final String url){
        layout_click = new ImageView(mContext);
        layout_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adClickURL != null && !adClickURL.equals("")) {
                    // In-read playback continues after a click, so adClicked stays false there and
                    // pause and resume keep working.
                    if(!isInRead) adClicked = true;
                    String getVID = getKey("VID");

                    // The time and VID are appended to a copy of adClickURL, so each click sends
                    // them once.
                    String clickURL = adClickURL + "&time=" + current_sec + "&vid=" + getVID;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickURL));
                    try {
                        // With no app to open the URL, the exception is ignored and the click is
                        // still reported and tracked.
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    String timeStr = String.valueOf(current_sec);
                    onPrismADPLayoutListener("VIDEO_CLICK", timeStr);
                    Log.d(TAG, "[ PRISM ] adClickURL = " + adClickURL);
                    requestTrackEvent("ClickTracking");
                    Log.d("sepet", "isInRead = " + isInRead);
                    // Outside in-read mode a click ends the ad; in-read keeps it playing.
                    if(!isInRead) endingAD();
                }
            }
        });

        FrameLayout.LayoutParams params = null;

        if(mCustomData != null) {
            final CustomData.CustomDataClick click = mCustomData.getClickData();
            if(click != null) {
                // A click section with every field empty or zero means no click button:
                // layout_click exists but is never added, so chkTimeLoop only changes a detached
                // view.
                if(click.getImagePath() == null && click.getAlign() == null && click.getImageWidth() == 0 && click.getImageHeight() == 0 &&
                        click.getMarginX() == 0 && click.getMarginY() == 0 && click.getOpacity() == 0 && click.getViewTime() == 0) {
                    return;
                }

                // A custom size needs both dimensions; otherwise the button is 40×40 dp.
                if(click.getImageHeight() != 0 && click.getImageWidth() != 0) {
                    params = new FrameLayout.LayoutParams(getDpToPixel(click.getImageWidth()), getDpToPixel(click.getImageHeight()));
                } else {
                    params = new FrameLayout.LayoutParams(getDpToPixel(40), getDpToPixel(40));
                }

                if(click.getAlign() != null && !click.getAlign().equals("")) {
                    params = setAlign(params, click.getAlign());
                    if(click.getAlign().contains("L")) {
                        params.leftMargin = getDpToPixel(click.getMarginX());
                    } else if(click.getAlign().contains("R")) {
                        params.rightMargin = getDpToPixel(click.getMarginX());
                    }

                    if(click.getAlign().contains("T")) {
                        params.topMargin = getDpToPixel(click.getMarginY());
                    } else if(click.getAlign().contains("B")) {
                        params.bottomMargin = getDpToPixel(click.getMarginY());
                    }
                } else {
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    params.leftMargin = getDpToPixel(12);
                    params.bottomMargin = getDpToPixel(12);
                }

                if(click.getImagePath() != null && !click.getImagePath().equals("")) {
                    aq.id(layout_click).image(click.getImagePath(), true, true, 0, 0, new BitmapAjaxCallback() {
                        @Override
                        protected void callback(String url1, ImageView iv, Bitmap bm, AjaxStatus status) {
                            super.callback(url1, iv, bm, status);
                            // If the custom image fails to load, the clickBTN image from the ad is
                            // loaded instead.
                            if(status.getCode() != 200) {
                                aq.id(iv).image(url, true, true, 0, 0);
                            }

                            if(click.getOpacity() != 1.0 && click.getOpacity() < 1.0 && bm != null) {
                                iv.setImageBitmap(makeTransparent(bm, (int)(click.getOpacity()*100)));
                            }
                        }
                    });
                } else {
                    aq.id(layout_click).image(url, true, true, 0, 0);
                }
            layout_click.setLayoutParams(params);

            // The button appears after the view time: 3 gives 3000 ms, and 0 adds it on the next
            // pass of the message loop.
            int delay = 0;
            if(click.getViewTime() != 0) {
                delay = (click.getViewTime() * 1000);
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOverlayLayout.addView(layout_click);
                }
            }, delay);
            }
        } else {
            // Default click button: 40 dp at the bottom left with 12 dp margins, added
            // immediately.
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(getDpToPixel(40), getDpToPixel(40));
            params1.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params1.leftMargin = getDpToPixel(12);
            params1.bottomMargin = getDpToPixel(12);

            aq.id(layout_click).image(url, true, true);
            mOverlayLayout.addView(layout_click, params1);
        }
    }

    /**
     * Returns a new ARGB_8888 copy of src drawn at the given percent opacity: 60 gives alpha 153,
     * 50 gives 127, and values above 100 are capped at 255.
     */
    private Bitmap makeTransparent(Bitmap src, int value) {
        int alpha = value * 255 / 100;
        if(alpha > 255) {
            alpha = 255;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap transBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBitmap);
        canvas.drawARGB(0,0,0,0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(src, 0, 0, paint);
        return transBitmap;
    }

    /**
     * Sets gravity from a two-letter code, row T, M or B and column L, C or R. Any other code
     * falls back to bottom-left. Callers then set margins by checking which letters the code
     * contains.
     */
    private LayoutParams setAlign(LayoutParams params, String align) {
        if(align.equals("TL")) {
            params.gravity = Gravity.TOP | Gravity.LEFT;
        } else if(align.equals("TC")) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if(align.equals("TR")) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if(align.equals("ML")) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if(align.equals("MC")) {
            params.gravity = Gravity.CENTER;
        } else if(align.equals("MR")) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else if(align.equals("BL")) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if(align.equals("BC")) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if(align.equals("BR")) {
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        return params;
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 12 dp gives 33.0 and then 33, and 30 dp gives
     * 82.5 plus 0.5, which is 83.
     */
    private int getDpToPixel(int dp) {
        float density = getResources().getDisplayMetrics().density;
        float pixelf = dp * density;
        return (int) (pixelf + 0.5);
    }

    /**
     * Fetches the ad XML and parses it in doInBackground, then onPostExecute, on the UI thread,
     * calls setAd or reports a parse failure. Both steps share the outer fields mXml, mAdInfo and
     * mParseFailed.
     */
    public class AdRequestTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(String... params) {

            String xml = "";
            // params[0] gets "&vid=V" when a VID is stored and "&freq=" with the trimmed,
            // URI-encoded frequency body when one is stored. "&dev=1&gaid=G" is added
            // unconditionally.
            String getVID = getKey("VID");
            String getFreq = getKey("freq");
            Log.d(TAG, "[ PRISM ] getKey(VID) :" + getVID);

            String adTag  = params[0];
            if (getVID != null && !getVID.equals("")) {
                adTag += "&vid=" + getVID;
            }
            if (getFreq != null && !getFreq.equals("")) {
                adTag += "&freq=" + Uri.encode(getFreq.trim());
            }
            adTag = adTag+"&dev=1&gaid="+ getKey("gaid");


            HttpURLConnection conn = null;
            try {
                // A 3 s limit for both connecting and reading; expiry becomes code 4002.
                final int TIMEOUT_VALUE = 3000;

                try {
                    URL url = new URL(adTag);

                    Log.d(TAG, "[ PRISM ] adTag :" + url);
                    conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(TIMEOUT_VALUE);
                    conn.setReadTimeout(TIMEOUT_VALUE);
                    conn.setRequestMethod("GET");

                    conn.connect();

                    // A non-200 status reports 4001 and leaves xml empty, so the empty-body check
                    // below also reports 1001. A timeout reports 4002 and then 1001 in the same
                    // way.
                    if(conn.getResponseCode()==200) {
                        Map<String, List<String>> headerItr = conn.getHeaderFields();

                        for(String key : headerItr.keySet()) {
                            List<String> headerValues = headerItr.get(key);
                            StringBuffer headerMessage = new StringBuffer();
                            for(int i=0; i<headerValues.size(); i++) {
                                String headerStr = ";" + headerValues.get(i);
                                headerMessage.append(headerStr);
                            }
                        }

                        // The body is read line by line with a newline added after each line.
                        InputStream is = conn.getInputStream();
                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                        String str;
                        while ((str = br.readLine()) != null) {
                            xml = xml + str + "\n";
                        }
                        br.close();
                        is.close();
                    }else{
                        SendError error = new SendError(adType,"4001", mAdTag);
                        error.execute("");
                    }
                } catch (SocketTimeoutException e) {
                    SendError error = new SendError(adType,"4002", mAdTag);
                    error.execute("");
                }  catch (Exception e) {
                    e.printStackTrace();
                }

            } finally {
                if(conn!=null)
                    conn.disconnect();
            }

            if (!TextUtils.isEmpty(xml)) {
                int maxLogSize = 2000;
                for (int i = 0; i <= xml.length() / maxLogSize; i++) {
                    int start = i * maxLogSize;
                    int end = (i + 1) * maxLogSize;
                    if (end > xml.length()) {
                        end = xml.length();
                    }
                    Log.d(TAG, xml.substring(start, end));
                }

                // Kept only for logging in setAd.
                mXml = xml;
                // Parsing runs on this background thread; onPostExecute then reads mAdInfo and
                // mParseFailed on the UI thread.
                mAdInfo = parseXml(xml);
            }else{
                Log.d("sepet","xml EMPTY?? = " + xml);
                SendError error = new SendError(adType,"1001", mAdTag);
                error.execute("");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A parse failure becomes REQ_ERROR and clears the flag for the next request.
            // Otherwise setAd runs, and it reports NO_AD when no ad was built.
            if (mParseFailed) {
                mParseFailed = false;
                onPrismADPLayoutListener("REQ_ERROR", "XML Parsing error");
            } else {
                setAd();
            }

        }
    }

    /**
     * Created in init and parent of the skip, countdown and click views; its height follows the
     * video in setVideoViewSize.
     */
    private FrameLayout mOverlayLayout;
    /**
     * Null unless the view was built with layout XML. Null selects the default skip, sound and
     * click layouts throughout.
     */
    private CustomData mCustomData;
    /**
     * Host callbacks. Null until requestAd or setPrismADPLayoutListener sets it; events are
     * dropped while it is null.
     */
    private PrismADPLayout.PrismADPLayoutListener mPrismADPLayoutListener;
    /**
     * True after setAdInfo and false after requestAd. When true, setAd leaves creativeView
     * tracking to the caller.
     */
    private boolean mIsList = false;
    /**
     * Set on the background thread by parseXml and cleared in onPostExecute.
     */
    private boolean mParseFailed = false;

    /**
     * Host callbacks, reached through onPrismADPLayoutListener. onAdSkipped receives the whole
     * seconds played for both skip and close, and onAdClicked receives them for a click.
     */
    public interface PrismADPLayoutListener {
        void onReqNative(JSONObject jsonObject);
        void onNativeListItem(JSONObject jsonObject, boolean isAuto);
        void onAdRequestFail(String msg);
        void onAdNo();
        void onAdPrepared();
        void onAdVideoLoadError();
        void onAdStart();
        void onAdSkipped(int timeStr);
        void onAdClicked(int timeStr);
        void onAdCompletion();
    }
}
