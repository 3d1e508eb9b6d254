/*
 * Runs a charging lock screen. It inflates one layout, styles it from the theme held by
 * LockScreenThemeManager, and shows the battery percentage and charge state, a swipe-to-unlock
 * strip, a sliding ad drawer, optional rising bubbles, a drawn clock and a weather box. The host
 * drives it from outside: it feeds battery intents to updateBatteryState, calls
 * updateClockTimeInfo and powerUnpluged, and hears unlock or stop requests through
 * OnScreenLockListener. The init methods look up views by id into fields, so refreshTheme must
 * reload the theme, re-inflate and rerun the same init chain before other methods use those
 * fields. Weather arrives through a background request whose result is saved in Pref and read back
 * by updateWeatherInfo; the ad drawer's open state lives in mbAdViewOpend.
 */
package com.telredex.lock;

import com.dorvilix.doodledoodle.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telredex.activity.ChargeLockThemeStorageActivity;
import com.telredex.lock.viewhelper.shimmer.Shimmer;
import com.telredex.lock.viewhelper.shimmer.ShimmerTextView;
import com.telredex.lock.weather.adapter.AddressExpandableAdapter;
import com.telredex.lock.weather.data.WeatherLocationItem;
import com.telredex.packet.pts.PTSSession;
import com.telredex.packet.pts.Packet;
import com.telredex.utility.DisplayHelper;
import com.telredex.utility.Pref;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Extends FrameLayout so the inflated lock layout becomes its child; the handlers below are built
 * at field init, so they deliver on the looper of the thread that constructs the view.
 */
public class ChargeScreenLockView extends FrameLayout{

    private ImageView mIvClock;

    private ImageView mIvBackGround;

    private RelativeLayout mLayoutCircleContainer;

    /**
     * Parent into which the bubble handler adds each bubble view.
     */
    private RelativeLayout mLayoutInCharge;

    private CircleProgressWheel mCircleProgressWheel;

    private ShimmerTextView mTxtUnLock;

    private ImageView mIvCenter;

    private TextView mTxBatteryState;

    private TextView mTxtChargeRemainTime;

    private RelativeLayout mLayoutChargeDesc;

    private ImageView mImgChargeStatus;

    private TextView mTxtChargeStatus;

    private ImageView mImgTrickleChargeStatus;

    private TextView mTxtTickeChargeStatus;

    private ImageView mImgChargeStatusDotLeft;

    private ImageView mImgChargeStatusDotRight;

    private RelativeLayout mLayoutAdContainer;

    private ImageView mIvAdArrowUP;

    private ImageView mIvAdArrowDown;

    private LockAdView mLockAdView;

    /**
     * Kept at the same height as mLockAdView; both initLockAd and resizeADView set the two
     * together.
     */
    private LockDummyView mLockDummyView;

    /**
     * Sliding part of the ad drawer; startLockAdAnimation moves it by translationY between 0
     * (open) and MAX_LOCK_AD_MARGIN (closed), while the two margin handlers step its top margin
     * instead.
     */
    private LinearLayout mLayoutAdRemover;

    private Shimmer mShimmerAnimation;

    private LockScreenThemeManager mLockScreenThemeManager;

    private FrameLayout mLayoutWeatherContainer;

    private View mSoftMeneView;

    /**
     * Settings popup toggled by the setting icon; each of its three items hides it again before
     * acting.
     */
    private LinearLayout mLayoutSettingMore;

    private ExpandableListView mExpandableListView;

    /**
     * Closed offset of the ad drawer in pixels; initLockAd replaces this 150 with a value computed
     * from the screen width, and the hide handler clamps to it.
     */
    private int MAX_LOCK_AD_MARGIN = 150;

    /**
     * Number of bubble views created by initBubbleEffectUI; each becomes its own endless animation
     * loop, so this is also how many bubbles move at once.
     */
    private int DEFAULT_BUBBLE_COUNT = 20;

    /**
     * Circle size in dp, read only by startBubbleAnimation to work out where bubbles start and
     * end.
     */
    private int DEFAULT_IN_CIRCLE_SIZE = 250;

    private Context mContext;

    private View mViewAdDeco;

    /**
     * True while the ad drawer counts as open; setAdArrowAction reads it to choose between opening
     * and closing, and onReceivedAd reads it to open the drawer on a refresh. Most writes happen
     * when a slide ends, so during a slide it still holds the old state.
     */
    private boolean mbAdViewOpend = false;

    /**
     * Set by updateBatteryState from the plug type: true for AC, USB or wireless. powerUnpluged
     * leaves it alone, so it changes only on the next battery intent.
     */
    private boolean mbChargingBattery = false;

    private OnScreenLockListener mScreenListener;

    private boolean isAdArrowUpDown = false;

    /**
     * Pixels per step for the two margin-stepping handlers; the constructor sets it to five times
     * the display density, e.g. 15 px at density 3.0.
     */
    private int mAdAnimationSpeed = 10;

    /**
     * Current-based fast-charge flag set in updateBatteryState. Inside the AC and wireless branch
     * it is only ever set to true, so once raised it stays until a USB or unplugged intent clears
     * it.
     */
    private boolean mbHighChargeFromLollipop = false;

    /**
     * PowerProfile instance made by reflection on each plugged-in battery update; used only to
     * call getAveragePower for the battery capacity.
     */
    private Object mPowerProfile_;

    /**
     * Last percentage put on the progress wheel, -1 until the first battery intent.
     * initInnerChargeView uses it to restore the wheel after re-inflation, and powerUnpluged uses
     * it to pick the full-battery text at 100.
     */
    private int mLastBatteryLevel = -1;

    /**
     * Where the finger went down in the unlock strip; compared with the ACTION_UP point to measure
     * the swipe.
     */
    private float mTouchDownX;

    private float mTouchDownY;

    /**
     * Chains to the three-argument constructor, which does all setup.
     */
    public ChargeScreenLockView(Context context) {
        this(context, null);
    }

    public ChargeScreenLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Callbacks to the host: onUnlock after a long enough swipe, an ad click or opening the theme
     * screen; onStopFromUserSetting after the user confirms stopping the charge lock in the
     * caution panel.
     */
    public interface OnScreenLockListener {
        void onUnlock();

        void onStopFromUserSetting();

    }

    /**
     * Holds one listener; a new one replaces the old, and null is accepted because every call site
     * checks for it.
     */
    public void setOnScreenLockListener(OnScreenLockListener listener) {
        mScreenListener = listener;
    }

    /**
     * Stops the arrow frame animations and ad loading and clears the arrow view animations, for
     * use before the host drops the view. Any exception is swallowed, so teardown never throws to
     * the caller.
     */
    public void destroy() {
        try {
            if (mAnimAdArrowUp != null) {
                mAnimAdArrowUp.stop();
            }

            if (mAnimAdArrowDown != null) {
                mAnimAdArrowDown.stop();
            }

            if (mLockAdView != null) {
                mLockAdView.stopAdLoad();
            }
            mIvAdArrowUP.clearAnimation();
            mIvAdArrowDown.clearAnimation();

            // System.gc only hints to the runtime that a collection would be welcome; it may run
            // none.
            System.gc();
            System.gc();

        } catch (Exception ignored) {
        }
    }

    /**
     * Delegates to the theme manager; when this is false the init methods skip all theme styling
     * and the views keep their layout defaults.
     */
    public boolean isThemeLoaded() {
        return mLockScreenThemeManager.isThemeLoaded();
    }

    public ChargeScreenLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Slide step scales with density: 5 times the density, truncated, e.g. density 2.75 gives
        // 13 px.
        mAdAnimationSpeed = (int) (mContext.getResources().getDisplayMetrics().density * 5);
        // Inflates the lock layout straight into this FrameLayout; every findViewById in the init
        // methods depends on the ids in it.
        LayoutInflater.from(mContext).inflate(R.layout.layout_screen_lock, this);
        mLockScreenThemeManager = new LockScreenThemeManager(context);
        // With no theme on disk the default theme is copied first; a failure in copying or loading
        // is swallowed and construction carries on, with each init method checking isThemeLoaded
        // for itself.
        if (mLockScreenThemeManager.isThemeExist()) {
            mLockScreenThemeManager.loadIni();
        } else {
            try {
                mLockScreenThemeManager.copyDefaultTheme();
                mLockScreenThemeManager.loadIni();
            } catch (Exception ignored) {
            }
        }

        // initInnerChargeView must have set mLayoutInCharge before the bubble handler runs; bubble
        // messages arrive at least 100 ms after initBubbleEffectUI posts them, so the order below
        // holds that.
        initSettingUI();

        initSlideUnlockUI();

        initInnerChargeView();

        initBubbleEffectUI();

        initLockAd();

        initThemeUI();

        initClockUI();

        initWeather();
    }

    /**
     * Applies a theme that changed on disk: reloads the ini, drops every child view, re-inflates
     * and reruns the init chain so every view field points at the new views. mLastBatteryLevel
     * survives, so the wheel comes back with the last percentage.
     */
    public void refreshTheme() {
        mLockScreenThemeManager.loadIni();
        removeAllViews();
        LayoutInflater.from(mContext).inflate(R.layout.layout_screen_lock, this);
        initSettingUI();
        initSlideUnlockUI();
        initInnerChargeView();
        initBubbleEffectUI();
        initLockAd();
        initThemeUI();
        initClockUI();
        initWeather();
        initLockAd();
    }

    /**
     * Adds a fresh weather view to the container; only with a loaded theme does it then place the
     * box by the theme's percentage position, style its texts and show or fetch the data.
     */
    private void initWeather() {
        mLayoutWeatherContainer = (FrameLayout) findViewById(R.id.layout_weather_container);
        View weatherView = LayoutInflater.from(getContext()).inflate(R.layout.layout_weather_container, null);
        mLayoutWeatherContainer.addView(weatherView);

        if (mLockScreenThemeManager.isThemeLoaded()) {
            int deviceWidth = DisplayHelper.getDeviceWidth(mContext);
            // The usable height leaves out the status bar, so a y of 100 maps to the activity
            // height minus that bar.
            int deviceHeight = DisplayHelper.getActivityHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());

            int weatherWidth = DisplayHelper.PxFromDp(getContext(), 140);
            int weatherHeight = DisplayHelper.PxFromDp(getContext(), 60);

            Point weatherInfoPosition = mLockScreenThemeManager.getWeatherInfoPosition();

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutWeatherContainer.getLayoutParams();

            // Theme positions are percentages of the screen: with deviceWidth 1080 and x 80,
            // xPosition starts at 864.
            int xPosition = (weatherInfoPosition.x * deviceWidth) / 100;
            int yPosition = (weatherInfoPosition.y * deviceHeight) / 100;

            // 50 means centred rather than 50 % from the edge; any other value is pulled back so
            // the box does not pass the right edge. E.g. if weatherWidth comes to 420 px, 1080 -
            // 864 = 216 is too little, so xPosition becomes 1080 - 420 = 660.
            if (weatherInfoPosition.x == 50) {// center
                xPosition = (deviceWidth / 2) - (weatherWidth / 2);
            } else if ((deviceWidth - xPosition) < weatherWidth) {
                xPosition = deviceWidth - weatherWidth;
            }
            // The same two rules apply vertically against deviceHeight and weatherHeight.
            if (weatherInfoPosition.y == 50) {// center
                yPosition = (deviceHeight / 2) - (weatherHeight / 2);
            } else if ((deviceHeight - yPosition) < weatherHeight) {
                yPosition = deviceHeight - weatherHeight;
            }

            // Only the exact edges 0 and 100 get the theme's extra dp margin, moving the box
            // inward from the left or right edge.
            if (weatherInfoPosition.x == 0) {
                xPosition += DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getWeatherInfoLeftMargin());
            } else if (weatherInfoPosition.x == 100) {
                xPosition -= DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getWeatherInfoRightMargin());
            }

            lp.topMargin = yPosition;
            lp.leftMargin = xPosition;

            mLayoutWeatherContainer.setLayoutParams(lp);

            try {
                // Any exception while styling is swallowed, so the position set above is kept and
                // the weather data is still shown and refreshed after the try.
                TextView weatherTemp = (TextView) mLayoutWeatherContainer.findViewById(R.id.tv_weather_temp);
                TextView weatherLocation = (TextView) mLayoutWeatherContainer.findViewById(R.id.tv_weather_location);
                TextView dustState = (TextView) mLayoutWeatherContainer.findViewById(R.id.tv_dust_state);
                if (weatherTemp != null) {
                    if (mLockScreenThemeManager.isShowWeatherInfoTempText()) {
                        weatherTemp.setVisibility(VISIBLE);
                        weatherTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getWeatherInfoTempFontSize());
                        weatherTemp.setTextColor(mLockScreenThemeManager.getWeatherInfoTempTextColor());
                    } else {
                        // INVISIBLE keeps the hidden text's space, so the other texts stay where
                        // the layout puts them.
                        weatherTemp.setVisibility(INVISIBLE);
                    }
                }
                if (weatherLocation != null) {
                    if (mLockScreenThemeManager.isShowWeatherInfoLocation()) {
                        weatherLocation.setVisibility(VISIBLE);
                        // Location text uses the location font settings, and dust text the dust
                        // font settings, below.
                        weatherLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getWeatherInfoLocationFontSize());
                        weatherLocation.setTextColor(mLockScreenThemeManager.getWeatherInfoLocationFontColor());
                    } else {
                        weatherLocation.setVisibility(INVISIBLE);
                    }
                }
                // Dust text is always styled here; whether it is shown is decided later in
                // updateWeatherInfo.
                if (dustState != null) {
                    dustState.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getDustFontSize());
                    dustState.setTextColor(mLockScreenThemeManager.getDustFontColor());
                }

            } catch (Exception ignored) {
            }

            // Shows any saved weather at once, then asks for fresh data if the hourly rule allows
            // it.
            updateWeatherInfo();
            refreshWeatherInfo();
        }
    }

    public void refreshWeatherInfo() {
        String lastUpdateDate = (String) Pref.load(getContext(), "pref_key_str_last_update_weather_time");
        // Weather is refreshed at most once per clock hour: the stored values are the hour of day
        // and the time of the last success, so the same hour on a later day refreshes. The hour is
        // parsed with Integer.valueOf, so a non-numeric stored value throws.
        if (lastUpdateDate != null) {// 마지막 업데이트와 같은 시간대이면 갱신하지 않는다.
            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int updateHour = Integer.valueOf(lastUpdateDate);
            // 0: no time stored yet (an hour saved by an older version); the hour alone decides.
            long lastUpdateMillis = (Long) Pref.load(getContext(), "pref_key_long_last_update_weather_millis");
            if (currentHour == updateHour && (lastUpdateMillis == 0
                    || System.currentTimeMillis() - lastUpdateMillis < 60 * 60 * 1000L)) {
                return;
            }
        }
        // Reached when nothing is stored yet, or the hour differs, or a full hour has passed; the
        // fetch itself happens in mWeatherHandler 30 ms later.
        mWeatherHandler.sendEmptyMessageDelayed(0, 30);
    }

    /**
     * Refresh worker: it reads the saved place and does nothing without one. In the shown code
     * that place is saved only by the two result handlers, so weather is fetched automatically
     * only after a place has been picked or fetched once.
     */
    private Handler mWeatherHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final String location = (String) Pref.load(getContext(), "pref_key_str_last_update_weather_location");
            if (location != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        com.telredex.packet.pts.Result.Request_Get_Cover_Info info = new com.telredex.packet.pts.Result.Request_Get_Cover_Info();
                        info.location = location;
                        // sendRequest cancels any request still running, and a cancelled task
                        // delivers no result, so when this refresh and a list pick overlap the
                        // later call is the one that reports.
                        sendRequest("http://weather.example:300/news_cover", info, new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                try {
                                    // msg.obj is whatever doInBackground returned, null after any
                                    // network error; a null or item-less result saves nothing, yet
                                    // updateWeatherInfo still redraws from the values saved
                                    // before.
                                    com.telredex.packet.pts.Result.Result_Cover_Info info = (com.telredex.packet.pts.Result.Result_Cover_Info) msg.obj;
                                    if (info != null && info.weatherItem != null) {
                                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                        Pref.save(getContext(), "pref_key_str_last_update_weather_location", info.weatherItem.location);
                                        Pref.save(getContext(), "pref_key_str_last_update_weather_temp", info.weatherItem.temp);
                                        // The hour is saved as text because refreshWeatherInfo
                                        // parses it with Integer.valueOf; the millis saved with it
                                        // feed that method's one-hour check. This path never saves
                                        // the short place name.
                                        Pref.save(getContext(), "pref_key_str_last_update_weather_time", String.valueOf(hour));
                                        Pref.save(getContext(), "pref_key_long_last_update_weather_millis", System.currentTimeMillis());
                                        Pref.save(getContext(), "pref_key_str_last_update_weather_wf", info.weatherItem.wfKor);
                                        if (info.weatherItem.dust != null) {
                                            Pref.save(getContext(), "pref_key_str_last_update_dust_state", info.weatherItem.dust);
                                        }
                                    }
                                } catch (Exception ignored) {

                                }
                                updateWeatherInfo();
                                return false;
                            }
                        }));


                    }
                });
            }

            return false;
        }
    });

    /**
     * Opens the drawer by lowering its top margin mAdAnimationSpeed px per message and resending
     * itself after 1 ms until the margin reaches 0, where it clamps and marks the drawer open.
     * E.g. 15 px steps from 300 take 20 messages.
     */
    private Handler mShowAdHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutAdRemover.getLayoutParams();
            lp.topMargin -= mAdAnimationSpeed;
            if (lp.topMargin <= 0) {
                lp.topMargin = 0;
                mbAdViewOpend = true;
            } else {
                mShowAdHandler.sendEmptyMessageDelayed(0, 1);
            }
            mLayoutAdRemover.setLayoutParams(lp);
            return false;
        }
    });

    /**
     * Mirror of the show handler: raises the top margin by the same step toward MAX_LOCK_AD_MARGIN
     * and clamps there.
     */
    private Handler mHideAdHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutAdRemover.getLayoutParams();
            lp.topMargin += mAdAnimationSpeed;
            if (lp.topMargin >= MAX_LOCK_AD_MARGIN) {
                lp.topMargin = MAX_LOCK_AD_MARGIN;
                mbAdViewOpend = false;
            } else {
                mHideAdHandler.sendEmptyMessageDelayed(0, 1);
            }
            mLayoutAdRemover.setLayoutParams(lp);
            mbAdViewOpend = false;
            return false;
        }
    });

    /**
     * Redraws the weather box purely from saved Pref values, so it can run before any fetch. The
     * box is shown only when the theme allows weather and both the weather code and temperature
     * have been saved.
     */
    private void updateWeatherInfo() {
        if (mLockScreenThemeManager.isThemeLoaded()) {
            final String wfKor = (String) Pref.load(getContext(), "pref_key_str_last_update_weather_wf");
            final String temp = (String) Pref.load(getContext(), "pref_key_str_last_update_weather_temp");
            // The short name is saved only when the user picks a place from the list, so after
            // hourly refreshes this still shows the picked name.
            final String location = (String) Pref.load(getContext(), "pref_key_str_last_update_weather_short_location");
            if (mLockScreenThemeManager.isShowWeatherInfo()) {
                if (wfKor != null && temp != null) {
                    mLayoutWeatherContainer.setVisibility(View.VISIBLE);
                    try {
                        TextView weatherTemp = (TextView) mLayoutWeatherContainer.findViewById(R.id.tv_weather_temp);
                        TextView weatherLocation = (TextView) mLayoutWeatherContainer.findViewById(R.id.tv_weather_location);
                        ImageView weatherInfo = (ImageView) mLayoutWeatherContainer.findViewById(R.id.iv_weather_info);
                        // Temperature is stored as text: "23.6" becomes 24 and is shown as 24˚.
                        // Text that is not a number throws, and the catch leaves the rest of the
                        // box as it was.
                        int tmp = Math.round(Float.valueOf(temp));
                        weatherTemp.setText(tmp + "˚");

                        // The theme chooses the weather-state image from the saved wfKor text.
                        weatherInfo.setImageDrawable(mLockScreenThemeManager.getDrawableWeatherState(wfKor));

                        if (location != null) {
                            weatherLocation.setText(location);
                        }
                        TextView tvDustState = (TextView) mLayoutWeatherContainer.findViewById(R.id.tv_dust_state);
                        ImageView ivDustState = (ImageView) mLayoutWeatherContainer.findViewById(R.id.iv_dust_state);
                        String dust = (String) Pref.load(getContext(), "pref_key_str_last_update_dust_state");
                        // The dust image is hidden in both branches; only the text form is shown,
                        // using the theme's label for the saved state.
                        if (dust != null) {
                            tvDustState.setVisibility(View.VISIBLE);
                            tvDustState.setText(mLockScreenThemeManager.getStringDustState(dust));
                            ivDustState.setVisibility(View.GONE);
                        } else {
                            tvDustState.setVisibility(View.GONE);
                            ivDustState.setVisibility(View.GONE);
                        }
                    } catch (Exception ignored) {
                    }
                } else {// 아직 업데이트가 되지 않아 날씨 정보가 없으면 숨긴다.
                    mLayoutWeatherContainer.setVisibility(View.GONE);
                }
            } else {
                mLayoutWeatherContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the settings icon and its three popup items (theme, stop lock, weather place) and
     * sizes the spacer for a soft navigation bar.
     */
    private void initSettingUI() {
        mSoftMeneView = findViewById(R.id.view_soft_menu);
        // On devices with an on-screen navigation bar, the spacer takes that bar's height and an
        // opaque black fill.
        if (DisplayHelper.hasSoftNavigationBar(getContext())) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mSoftMeneView.getLayoutParams();
            rlp.height = DisplayHelper.getNavigationBarHeight(getContext());
            mSoftMeneView.setLayoutParams(rlp);
            mSoftMeneView.setBackgroundColor(0xFF000000);
        }

        findViewById(R.id.iv_lock_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutSettingMore.getVisibility() == View.VISIBLE) {
                    mLayoutSettingMore.setVisibility(View.GONE);
                } else {
                    mLayoutSettingMore.setVisibility(View.VISIBLE);
                }
            }
        });

        mLayoutSettingMore = (LinearLayout) findViewById(R.id.layout_setting_more);
        mLayoutSettingMore.findViewById(R.id.layout_setting_theme).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutSettingMore.setVisibility(View.GONE);
                Intent intent = new Intent(getContext(), ChargeLockThemeStorageActivity.class);
                // NEW_TASK is needed because getContext() need not be an Activity; CLEAR_TOP with
                // SINGLE_TOP brings back a theme screen already in the task instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                // Then onUnlock asks the host to dismiss the lock, the same call a swipe makes.
                if (mScreenListener != null) {
                    mScreenListener.onUnlock();
                }
            }
        });

        mLayoutSettingMore.findViewById(R.id.layout_setting_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutSettingMore.setVisibility(View.GONE);
                // Opens a caution panel instead of stopping at once; its two buttons get their
                // listeners on each click, replacing the ones set before.
                findViewById(R.id.layout_lock_caution).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_caution_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findViewById(R.id.layout_lock_caution).setVisibility(View.GONE);
                    }
                });

                findViewById(R.id.tv_caution_stop_lock_screen).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The use-charge-locker key is saved as false before the callback, so the
                        // host already reads the setting as off when onStopFromUserSetting runs.
                        Pref.save(getContext(), "pref_key_bool_use_charge_locker", false);
                        if (mScreenListener != null) {
                            mScreenListener.onStopFromUserSetting();
                        }
                    }
                });
            }
        });

        mLayoutSettingMore.findViewById(R.id.layout_setting_weather).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so the work runs after the current click has been handled.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutSettingMore.setVisibility(View.GONE);
                        // A new adapter and list listeners are built each time the overlay opens.
                        setWeatherListView();
                        findViewById(R.id.lock_weather_layout).setVisibility(View.VISIBLE);
                        // An empty click listener makes the overlay clickable, so taps on it are
                        // consumed instead of reaching the lock views beneath.
                        findViewById(R.id.lock_weather_layout).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        findViewById(R.id.tv_weather_settint_close).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                findViewById(R.id.lock_weather_layout).setVisibility(View.GONE);
                            }
                        });
                    }
                });

            }
        });

        // The theme may replace the settings icon; a null drawable keeps the layout's icon.
        if (mLockScreenThemeManager.isThemeLoaded()) {
            Drawable d = mLockScreenThemeManager.getDrawableIconMore();
            if (d != null) {
                ((ImageView) findViewById(R.id.iv_lock_setting)).setImageDrawable(d);
            }
        }

    }

    /**
     * Fills the place list from WeatherLocationItem; a non-empty pick closes the overlay, requests
     * weather for that place, and saves the result together with a short display name.
     */
    private void setWeatherListView() {
        WeatherLocationItem item = new WeatherLocationItem();
        mExpandableListView = (ExpandableListView) findViewById(R.id.expanable_weather_listview);
        final AddressExpandableAdapter addressAdapter = new AddressExpandableAdapter(mExpandableListView,
                getContext(), item.getLocationItem(), new AddressExpandableAdapter.onSelectedLocation() {
            @Override
            public void onSelected(String locationName) {
                if (!TextUtils.isEmpty(locationName)) {
                    findViewById(R.id.lock_weather_layout).setVisibility(View.GONE);
                    final String location = locationName;
                    if (location != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                com.telredex.packet.pts.Result.Request_Get_Cover_Info info = new com.telredex.packet.pts.Result.Request_Get_Cover_Info();

                                // Splits on single spaces: "A B C" gives three parts and the short
                                // name "C"; four or more parts give an empty short name.
                                String[] duplication = location.split(" ");
                                String shortLocation;

                                // 마지막 단어를 짧은 지역명으로 사용한다.
                                if (duplication.length == 2) {
                                    shortLocation = duplication[1];
                                } else if (duplication.length == 1) {
                                    shortLocation = duplication[0];
                                } else if (duplication.length == 3) {
                                    shortLocation = duplication[2];
                                } else {
                                    shortLocation = "";
                                }

                                // 같은 지역명이 두 번 들어 왔을때는 하나만 사용한다.
                                if (duplication.length == 2) {
                                    // E.g. "X X" is sent as "X", while "X Y" and any one- or
                                    // three-word pick are sent unchanged.
                                    if (duplication[0].equals(duplication[1])) {
                                        info.location = duplication[0];
                                    } else {
                                        info.location = location;
                                    }
                                } else {
                                    info.location = location;
                                }

                                // Copied into a final local so the result handler below can save
                                // it.
                                final String s = shortLocation;
                                sendRequest("http://weather.example:300/news_cover", info, new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        // Unlike the hourly refresh, this path also saves the
                                        // short name; a null result still ends in a redraw from
                                        // the old values.
                                        com.telredex.packet.pts.Result.Result_Cover_Info info = (com.telredex.packet.pts.Result.Result_Cover_Info) msg.obj;
                                        if (info != null) {
                                            try {
                                                if (info.weatherItem != null) {
                                                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                                    Pref.save(getContext(), "pref_key_str_last_update_weather_location", info.weatherItem.location);
                                                    Pref.save(getContext(), "pref_key_str_last_update_weather_temp", info.weatherItem.temp);
                                                    Pref.save(getContext(), "pref_key_str_last_update_weather_time", String.valueOf(hour));
                                                    Pref.save(getContext(), "pref_key_long_last_update_weather_millis", System.currentTimeMillis());
                                                    Pref.save(getContext(), "pref_key_str_last_update_weather_wf", info.weatherItem.wfKor);
                                                    Pref.save(getContext(), "pref_key_str_last_update_weather_short_location", s);
                                                    if (info.weatherItem.dust != null) {
                                                        Pref.save(getContext(), "pref_key_str_last_update_dust_state", info.weatherItem.dust);
                                                    }
                                                }
                                            } catch (Exception ignored) {

                                            }
                                        }
                                        updateWeatherInfo();
                                        return false;
                                    }
                                }));


                            }
                        });
                    }
                }
            }
        });
        // The listeners below return false or do nothing, leaving the list's default expand and
        // collapse; the pick itself reaches onSelected through the adapter, which was handed the
        // list view.
        mExpandableListView.setAdapter(addressAdapter);

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }

    /**
     * Makes the unlock strip react to a swipe longer than 70 dp in any direction and starts the
     * shimmer on its text.
     */
    private void initSlideUnlockUI() {
        mTxtUnLock = (ShimmerTextView) findViewById(R.id.tx_unlock);
        findViewById(R.id.layout_txt_unlock_container).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // Returning true for every event keeps the gesture: a touch listener that declines
                // ACTION_DOWN is not sent the later ACTION_UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch in the strip also closes an open charge help popup.
                        hideBatteryChargePopup();
                        mTouchDownX = x;
                        mTouchDownY = y;
                        break;
                    case MotionEvent.ACTION_UP:

                        // Only the straight distance from down to up counts, not the path: if 70
                        // dp comes to 210 px, a down at (100,500) and up at (340,500) is 240 px
                        // and unlocks, while up at (280,500) is 180 px and does nothing.
                        double distance = getDistance(mTouchDownX, mTouchDownY, x, y);
                        if (distance > DisplayHelper.PxFromDp(getContext(), 70)) {
                            long lastUnlockTime = (long) Pref.load(getContext(), "pref_key_long_last_unlock_time");
                            long currTime = Calendar.getInstance().getTimeInMillis();

                            // The unlock time is saved before the callback, as the ad-click path
                            // also does.
                            Pref.save(getContext(), "pref_key_long_last_unlock_time", Calendar.getInstance().getTimeInMillis());
                            if (mScreenListener != null) {
                                mScreenListener.onUnlock();
                            }
                            // After unlocking, the ad is cleared, the drawer snapped closed with
                            // zero duration and LockAdView asked to refresh next time, so the next
                            // lock shows a closed drawer.
                            if (mLayoutAdContainer != null) {
                                mLayoutAdContainer.setVisibility(View.INVISIBLE);
                            }
                            mLockAdView.removeAllAdViews();
                            startLockAdAnimation(false, 0);

                            if (mLockAdView != null) {
                                mLockAdView.refreshAdNextTime();
                            }
                            isAdArrowUpDown = false;

                        }

                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The shimmer takes theme colours and duration when a theme is loaded, otherwise its own
        // defaults.
        mShimmerAnimation = new Shimmer();
        if (mLockScreenThemeManager.isThemeLoaded()) {
            mTxtUnLock.setTextColor(mLockScreenThemeManager.getUnlockTextColor());
            mTxtUnLock.setReflectionColor(mLockScreenThemeManager.getUnlockReflectionColor());
            mShimmerAnimation.setDuration(mLockScreenThemeManager.getUnlockTextDuration());
        }
        mShimmerAnimation.start(mTxtUnLock);
    }

    /**
     * Places the battery circle, binds the charge-status views and styles the progress wheel from
     * the theme, then wires the two help icons.
     */
    private void initInnerChargeView() {
        mLayoutCircleContainer = (RelativeLayout) findViewById(R.id.layout_circle_container);

        RelativeLayout.LayoutParams circleLp = (RelativeLayout.LayoutParams) mLayoutCircleContainer.getLayoutParams();
        int deviceHeight = DisplayHelper.getActivityHeight(getContext());
        // The circle sits at 1/5.4 of the activity height: 1920 px gives a top margin of 355.
        circleLp.topMargin = (int) (deviceHeight / 5.4f);
        mLayoutCircleContainer.setLayoutParams(circleLp);

        mLayoutInCharge = (RelativeLayout) findViewById(R.id.layout_incharge);
        mCircleProgressWheel = (CircleProgressWheel) findViewById(R.id.progressWheel);
        mIvCenter = (ImageView) findViewById(R.id.iv_circle_center);
        mTxBatteryState = (TextView) findViewById(R.id.txt_battery_state);
        mTxtChargeRemainTime = (TextView) findViewById(R.id.txt_charge_time);
        mImgChargeStatus = (ImageView) findViewById(R.id.img_charging_status);
        mTxtChargeStatus = (TextView) findViewById(R.id.txt_charge_status);
        mImgChargeStatusDotLeft = (ImageView) findViewById(R.id.img_status_dot_opacity);
        mImgChargeStatusDotRight = (ImageView) findViewById(R.id.img_status_dot);

        mImgTrickleChargeStatus = (ImageView) findViewById(R.id.img_trickle_charging_status);
        mTxtTickeChargeStatus = (TextView) findViewById(R.id.txt_trickle_charging_status);
        mLayoutChargeDesc = (RelativeLayout) findViewById(R.id.layout_charge_desc);

        if (mLockScreenThemeManager.isThemeLoaded()) {
            if (mLockScreenThemeManager.isShowChargeStatusMsg()) {
                mLayoutChargeDesc.setVisibility(View.VISIBLE);
                mTxtChargeRemainTime.setTextColor(mLockScreenThemeManager.getChargeStatusFontColor());
                mTxtTickeChargeStatus.setTextColor(mLockScreenThemeManager.getChargeStatusFontColor());
                mTxtChargeStatus.setTextColor(mLockScreenThemeManager.getChargeStatusFontColor());

                // 50 centres the percentage text vertically; any other value is a percent of 190
                // dp from the top, e.g. 30 gives 30 % of 190 dp, about 57 dp, in pixels.
                int pos = mLockScreenThemeManager.getCircleChargeFontPosition();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTxBatteryState.getLayoutParams();
                if (pos == 50) {
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                } else {
                    lp.topMargin = (DisplayHelper.PxFromDp(getContext(), 190) * pos) / 100;
                }
                mTxBatteryState.setLayoutParams(lp);
            } else {
                mLayoutChargeDesc.setVisibility(View.GONE);
            }

            // The percentage text is styled even when the status message area is hidden.
            mTxBatteryState.setTextColor(mLockScreenThemeManager.getBatteryStatusFontColor());
            mTxBatteryState.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLockScreenThemeManager.getCircleChargeFontSize());

            if (mLockScreenThemeManager.isShowCircleCharacter()) {
                mIvCenter.setVisibility(View.VISIBLE);
                mIvCenter.setImageDrawable(mLockScreenThemeManager.getDrawableCircleCharacter());
            } else {
                mIvCenter.setVisibility(View.GONE);
            }
            // Each wheel width below is a theme dp value turned into pixels.
            int defaultPadding = DisplayHelper.PxFromDp(getContext(), 20);
            mCircleProgressWheel.setPadding(defaultPadding);

            mCircleProgressWheel.setRimColor(mLockScreenThemeManager.getCircleCenterBGLineColor());
            mCircleProgressWheel.setBarColor(mLockScreenThemeManager.getCircleCenterFillLineColor());

            mCircleProgressWheel.setOutCircleColor(mLockScreenThemeManager.getCircleOutLineColor());
            mCircleProgressWheel.setInCircleColor(mLockScreenThemeManager.getCircleInLineColor());
            mCircleProgressWheel.setUseImageRotate(mLockScreenThemeManager.isUseCircleLineImageRotate());
            mCircleProgressWheel.setBarWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleCenterLineWidth()));
            mCircleProgressWheel.setRimWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleRimWidth()));
            mCircleProgressWheel.setCircleGab(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleCenterLineGab()));
            mCircleProgressWheel.setOutCircleWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleOutLineWidth()));
            mCircleProgressWheel.setInCircleWidth(DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getCircleInLineWith()));

            // The arrow image is set, at 60 dp, only when the theme asks for a line image.
            if (mLockScreenThemeManager.isUseCircleLineImage()) {
                mCircleProgressWheel.setBitmapArrow(mLockScreenThemeManager.getBitmapCircleArrow(), DisplayHelper.PxFromDp(getContext(), 60));
            }

            // Restores the last known percentage after refreshTheme rebuilds the wheel, without
            // waiting for the next battery intent.
            if (mLastBatteryLevel != -1) {
                mCircleProgressWheel.setProgress(mLastBatteryLevel);
            }
        }
        // The two help popups exclude each other: opening one hides the other, and tapping the
        // icon of the open one closes it.
        findViewById(R.id.iv_question_charge_method).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_demod_charge_method).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_demod_charge_method).setVisibility(GONE);
                } else {
                    findViewById(R.id.layout_demod_charge_method).setVisibility(VISIBLE);
                    findViewById(R.id.layout_demod_charging_status).setVisibility(GONE);

                }
            }
        });

        findViewById(R.id.iv_battery_status_question).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_demod_charging_status).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_demod_charging_status).setVisibility(GONE);
                } else {
                    findViewById(R.id.layout_demod_charging_status).setVisibility(VISIBLE);
                    findViewById(R.id.layout_demod_charge_method).setVisibility(GONE);

                }
            }
        });
    }

    /**
     * Sets the ad view and its dummy to one height: the ad width is the screen width minus 70 dp,
     * DisplayHelper.getResizeHeight scales the ad size to that width, and 120 dp is added. A
     * missing size (-1) falls back to 720x480.
     */
    private void resizeADView(int adType, int width, int height) {
        int imgW;
        int imgH;

        // 광고 크기 정보가 없으면(-1) 기본 크기를 사용한다.
        if (width > 0 && height > 0) {
            imgW = width;
            imgH = height;
        } else {//방어로직
            imgW = 720;
            imgH = 480;
        }

        int adWidth = DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.PxFromDp(getContext(), 70);
        int adHeight = DisplayHelper.getResizeHeight(adWidth, imgW, imgH);
        int lockAdHeight = adHeight + DisplayHelper.PxFromDp(getContext(), 120);
        int totalAdHeight = lockAdHeight + DisplayHelper.PxFromDp(getContext(), 33);


        // Each LayoutParams cast must match the view's parent in the layout, RelativeLayout for
        // the ad view and LinearLayout for the dummy, or it throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLockAdView.getLayoutParams();
        lp.height = lockAdHeight;
        mLockAdView.setLayoutParams(lp);

        LinearLayout.LayoutParams lockAdLp = (LinearLayout.LayoutParams) mLockDummyView.getLayoutParams();
        lockAdLp.height = lockAdHeight;
        mLockDummyView.setLayoutParams(lockAdLp);
    }

    /**
     * Binds the ad drawer, sizes it for a default 720x480 ad, builds the arrow frame animations
     * from the theme and connects LockAdView's callbacks to the unlock and drawer logic.
     */
    private void initLockAd() {
        mViewAdDeco = findViewById(R.id.view_ad_deco);
        mLayoutAdContainer = (RelativeLayout) findViewById(R.id.layout_ad_container);
        mLayoutAdRemover = (LinearLayout) findViewById(R.id.layout_ad_remover);

        // The drawer height starts from the default ad shape before any ad arrives; resizeADView
        // later resizes the views for the real ad.
        int adHeight = DisplayHelper.getResizeHeight((DisplayHelper.getDeviceWidth(getContext()) - DisplayHelper.PxFromDp(getContext(), 70)), 720, 480);
        int lockAdHeight = adHeight + DisplayHelper.PxFromDp(getContext(), 120);
        int totalAdHeight = lockAdHeight + DisplayHelper.PxFromDp(getContext(), 33);

        mLockAdView = (LockAdView) findViewById(R.id.lock_ad_view);

        mLockDummyView = (LockDummyView) findViewById(R.id.dummy_ad_view);

        LinearLayout.LayoutParams lockAdLp = (LinearLayout.LayoutParams) mLockDummyView.getLayoutParams();
        lockAdLp.height = lockAdHeight;
        mLockDummyView.setLayoutParams(lockAdLp);

        LinearLayout.LayoutParams adRemoverLp = (LinearLayout.LayoutParams) mLayoutAdRemover.getLayoutParams();
        adRemoverLp.topMargin = 0;

        // Closed offset: total height minus 95 dp, which comes to about the scaled ad height plus
        // 58 dp (120 + 33 - 95).
        MAX_LOCK_AD_MARGIN = totalAdHeight - DisplayHelper.PxFromDp(getContext(), 95);


        mIvAdArrowUP = (ImageView) findViewById(R.id.iv_ad_arrow_up);
        mIvAdArrowDown = (ImageView) findViewById(R.id.iv_ad_arrow_down);

        // Both arrows share one listener; which arrow is visible reflects the drawer state, and a
        // tap on either toggles it.
        OnClickListener adArrowListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAdArrowAction();
            }
        };

        mIvAdArrowDown.setOnClickListener(adArrowListener);
        mIvAdArrowUP.setOnClickListener(adArrowListener);

        if (mLockScreenThemeManager.isThemeLoaded()) {
            mLockAdView.setBackgroundColor(mLockScreenThemeManager.getAdBGColor());
            mLockAdView.setAdTitleFontColor(mLockScreenThemeManager.getAdTitleFontColor());
            mAnimAdArrowUp = new AnimationDrawable();
            mAnimAdArrowDown = new AnimationDrawable();

            mAnimAdArrowUp.setOneShot(false);
            mAnimAdArrowDown.setOneShot(false);

            // Frames 1 to 6 are requested from the theme; missing ones are skipped, each kept
            // frame shows 200 ms, and the loop repeats because one-shot is off.
            for (int i = 1; i <= 6; i++) {
                Drawable upDrawlable = mLockScreenThemeManager.getDrawableAdUp(i);
                if (upDrawlable != null) {
                    mAnimAdArrowUp.addFrame(upDrawlable, 200);
                }
                Drawable downDrawable = mLockScreenThemeManager.getDrawableAdDown(i);
                if (downDrawable != null) {
                    mAnimAdArrowDown.addFrame(downDrawable, 200);
                }
            }
            mIvAdArrowUP.setBackgroundDrawable(mAnimAdArrowUp);
            mIvAdArrowDown.setBackgroundDrawable(mAnimAdArrowDown);
            // Only the up-arrow animation starts here; setAdArrowAction later swaps which one
            // runs.
            mAnimAdArrowUp.start();
        }

        mLockAdView.setOnLockAdViewTouchListener(new LockAdView.OnLockAdViewTouchListener() {

            @Override
            public void onAdClicked() {
                // An ad click counts as an unlock: the same saved time and callback as a swipe,
                // then the ad is cleared, the drawer closed at once and the flag reset without
                // waiting for the slide to end.
                Pref.save(getContext(), "pref_key_long_last_unlock_time", Calendar.getInstance().getTimeInMillis());

                if (mScreenListener != null) {
                    mScreenListener.onUnlock();
                }
                if (mLockAdView != null) {
                    isAdArrowUpDown = false;


                    mLockAdView.refreshAdNextTime();
                    mLockAdView.removeAllAdViews();
                    if (mLayoutAdContainer != null) {
                        mLayoutAdContainer.setVisibility(View.INVISIBLE);
                    }
                    startLockAdAnimation(false, 0);
                    mbAdViewOpend = false;

                }
            }

            // A received ad makes the container visible and, when a type is given, resizes the
            // views; on a refresh with the drawer closed, setAdArrowAction opens it.
            @Override
            public void onReceivedAd(boolean isRefresh, int width, int height, int adType) {
                if (mLayoutAdContainer != null) {
                    mLayoutAdContainer.setVisibility(View.VISIBLE);
                    if (adType != -1) {
                        resizeADView(adType, width, height);
                    }

                    if (isRefresh) { // 광고 새로고침
                        if (mbAdViewOpend == false) {
                            setAdArrowAction();
                        }
                    }
                }
            }

            @Override
            public void onFailedAd() {
                // A failed ad hides the container but keeps its space.
                if (mLayoutAdContainer != null) {
                    mLayoutAdContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPrepareAD(int viewType) {
                // For view type 17 the size is reset before the ad arrives; passing -1 sends
                // resizeADView to its 720x480 default.
                if (17 == viewType) {
                    resizeADView(viewType, -1, -1);
                }
            }
        });

    }

    /**
     * Arrow frame animations; they stay null when no theme is loaded, hence the null checks before
     * every start and stop.
     */
    private AnimationDrawable mAnimAdArrowUp;

    private AnimationDrawable mAnimAdArrowDown;

    /**
     * Toggles the drawer from mbAdViewOpend: if open, it shows the up arrow and slides closed over
     * 300 ms; if closed, it shows the down arrow and opens at once. The flag changes only when the
     * slide ends, so a second tap during the 300 ms close still takes the open branch.
     */
    private void setAdArrowAction() {
        if (mbAdViewOpend == true) {
            mIvAdArrowDown.setVisibility(View.GONE);
            mIvAdArrowUP.setVisibility(View.VISIBLE);

            if (mAnimAdArrowDown != null) {
                mAnimAdArrowDown.stop();
            }

            if (mAnimAdArrowUp != null) {
                mAnimAdArrowUp.start();
            }
            startLockAdAnimation(false);
        } else {
            mIvAdArrowDown.setVisibility(View.VISIBLE);
            mIvAdArrowUP.setVisibility(View.GONE);
            if (mAnimAdArrowUp != null) {
                mAnimAdArrowUp.stop();
            }

            if (mAnimAdArrowDown != null) {
                mAnimAdArrowDown.start();
            }
            startLockAdAnimation(true, 0);
        }

    }

    /**
     * Uses the default 300 ms slide.
     */
    public void startLockAdAnimation(final boolean bShow) {
        startLockAdAnimation(bShow, 300);
    }

    /**
     * Slides mLayoutAdRemover by translationY, to 0 to show the drawer or to MAX_LOCK_AD_MARGIN to
     * push it down; the listener records bShow as the new state only on end, and does nothing on
     * cancel.
     */
    public void startLockAdAnimation(final boolean bShow, int duration) {
        final Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mbAdViewOpend = bShow;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        if (bShow) {
            ViewPropertyAnimator.animate(mLayoutAdRemover)
                    .translationY(0)
                    .setDuration(duration)
                    .setListener(listener)
                    .start();
        } else {
            ViewPropertyAnimator.animate(mLayoutAdRemover)
                    .translationY(MAX_LOCK_AD_MARGIN)
                    .setDuration(duration)
                    .setListener(listener)
                    .start();
        }
    }

    /**
     * Holds the one view a bubble uses: circleView for colour bubbles or bubbleImageView for theme
     * images; the other stays null and startBubbleAnimation skips it.
     */
    public class BubbleImageHolder {
        CircleView circleView = null;
        ImageView bubbleImageView = null;
    }

    /**
     * Staggers bubble creation: each of the DEFAULT_BUBBLE_COUNT messages carries its index and
     * arrives between 100 and 8099 ms later.
     */
    private void initBubbleEffectUI() {
        if (mLockScreenThemeManager.isThemeLoaded()) {
            if (mLockScreenThemeManager.isShowBubbleEffect()) {
                for (int i = 0; i < DEFAULT_BUBBLE_COUNT; i++) {
                    Message msg = new Message();
                    msg.obj = i;
                    mBubbleHandler.sendMessageDelayed(msg, getRandData(8000) + 100);
                }
            }
        }
    }

    /**
     * Creates one bubble view per message in mLayoutInCharge, either the theme image chosen by the
     * message index or a theme-coloured circle, then starts its endless animation.
     */
    private Handler mBubbleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final BubbleImageHolder holder = new BubbleImageHolder();
            if (mLockScreenThemeManager.isThemeLoaded()) {
                if (mLockScreenThemeManager.useBubbleFromImage()) {
                    // The index, from 0 to DEFAULT_BUBBLE_COUNT - 1 and boxed when sent, picks
                    // which bubble image the theme supplies.
                    int pos = (int) msg.obj;
                    holder.bubbleImageView = new ImageView(getContext());
                    holder.bubbleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.bubbleImageView.setImageDrawable(mLockScreenThemeManager.getDrawableBubbleEffect(pos));
                    mLayoutInCharge.addView(holder.bubbleImageView);
                } else {
                    holder.circleView = new CircleView(getContext());
                    holder.circleView.setColor(mLockScreenThemeManager.getBubbleEffectColor());
                    mLayoutInCharge.addView(holder.circleView);
                }
            }
            startBubbleAnimation(holder);
            return false;
        }
    });

    /**
     * Runs one random rise of a bubble; the translate animation's end callback calls this method
     * again with new random values, so each bubble keeps looping on the same view.
     */
    private void startBubbleAnimation(final BubbleImageHolder holder) {
        // Size is 10 dp plus a random part below 20 dp, e.g. with 10 dp at 30 px and a random 25
        // px, a 55 px square.
        int baseImageSize = DisplayHelper.PxFromDp(getContext(), 10);

        baseImageSize += getRandData(DisplayHelper.PxFromDp(getContext(), 20));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(baseImageSize, baseImageSize);

        // The start alpha is 0.20 to 0.99 and the end alpha is drawn from 0 up to just below it,
        // so every bubble fades as it rises; the duration runs from 3000 to 12999 ms.
        final float fromAlpha = (getRandData(80) + 20) / 100.f;
        final float toAlpha = getRandData((int) (100 * fromAlpha)) / 100f;
        final int duration = getRandData(10000) + 3000;

        // Horizontal start and end are each picked between a quarter and 45 % of the circle size,
        // so bubbles drift a little; vertically they travel from just below the circle (circleSize
        // + size) to just above its top (-size).
        int circleSize = DisplayHelper.PxFromDp(getContext(), DEFAULT_IN_CIRCLE_SIZE);
        int sX = circleSize / 4;
        int gab = circleSize / 5;
        final float toX = getRandData(gab) + sX;
        final float toY = -baseImageSize;
        float fromX = getRandData(gab) + sX;
        float fromY = circleSize + baseImageSize;

        // The alpha listener is empty; the restart hangs on the translate listener alone.
        AlphaAnimation aAnim = new AlphaAnimation(fromAlpha, toAlpha);
        aAnim.setDuration(duration);
        final TranslateAnimation tAnim = new TranslateAnimation(fromX, toX, fromY, toY);
        tAnim.setDuration(duration);
        tAnim.setRepeatCount(0);
        tAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startBubbleAnimation(holder);
            }
        });
        aAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // AnimationSet(false) lets each child keep its own interpolator; both children share one
        // duration, so they end together.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(aAnim);
        animSet.addAnimation(tAnim);

        if (holder.circleView != null) {
            holder.circleView.setLayoutParams(lp);
            holder.circleView.setAlpha(fromAlpha);
            holder.circleView.startAnimation(animSet);
        }

        if (holder.bubbleImageView != null) {
            holder.bubbleImageView.setLayoutParams(lp);
            holder.bubbleImageView.setAlpha(fromAlpha);
            holder.bubbleImageView.startAnimation(animSet);
        }


    }

    /**
     * Returns a whole number from 0 to max - 1 for a positive max, since Math.random() is below 1;
     * max 0 gives 0. E.g. max 8000 and a random 0.42 give 3360.
     */
    private int getRandData(int max) {
        double rand = Math.random();
        return (int) (max * rand);
    }

    /**
     * Wallpaper from the theme; without a theme the layout's own image stays.
     */
    private void initThemeUI() {
        if (mLockScreenThemeManager.isThemeLoaded()) {
            mIvBackGround = (ImageView) findViewById(R.id.iv_wall_paper);
            mIvBackGround.setImageDrawable(mLockScreenThemeManager.getDrawableWallPaper());
        }
    }

    /**
     * Sizes and places the clock image by theme percentages, then draws the current time into a
     * bitmap of the theme's clock size.
     */
    private void initClockUI() {
        mIvClock = (ImageView) findViewById(R.id.iv_clock);
        if (mLockScreenThemeManager.isThemeLoaded()) {
            int deviceWidth = DisplayHelper.getDeviceWidth(mContext);
            int deviceHeight = DisplayHelper.getActivityHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());

            // Clock width is a percent of the screen width, e.g. rate 60 on 1080 px gives 648 px;
            // the height comes from DisplayHelper.getResizeHeight with the theme's clock size.
            int clockWidth = (mLockScreenThemeManager.getClockRate() * deviceWidth) / 100;
            Point clockSize = mLockScreenThemeManager.getClockSize();

            int clockHeight = DisplayHelper.getResizeHeight(clockWidth, clockSize.x, clockSize.y);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvClock.getLayoutParams();
            lp.width = clockWidth;
            lp.height = clockHeight;

            Point clockPosition = mLockScreenThemeManager.getClockPositionPoint();

            int xPosition = (clockPosition.x * deviceWidth) / 100;
            int yPosition = (clockPosition.y * deviceHeight) / 100;

            // Same placement rules as the weather box: 50 centres, other values are clamped
            // against the right or bottom edge, and 0 or 100 add the theme's side margin.
            if (clockPosition.x == 50) {// center
                xPosition = (deviceWidth / 2) - (clockWidth / 2);
            } else if ((deviceWidth - xPosition) < clockWidth) {
                xPosition = deviceWidth - clockWidth;
            }
            if (clockPosition.y == 50) {// center
                yPosition = (deviceHeight / 2) - (clockHeight / 2);
            } else if ((deviceHeight - yPosition) < clockHeight) {
                yPosition = deviceHeight - clockHeight;
            }

            if (clockPosition.x == 0) {
                xPosition += DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getClockLeftMargin());
            } else if (clockPosition.x == 100) {
                xPosition -= DisplayHelper.PxFromDp(getContext(), mLockScreenThemeManager.getClockRightMargin());
            }

            lp.topMargin = yPosition;
            lp.leftMargin = xPosition;

            mIvClock.setLayoutParams(lp);

            // A bitmap at the theme's own clock size; updateClockTimeInfo, called right after,
            // recycles it and draws a fresh one.
            mClockBmp = Bitmap.createBitmap(clockSize.x, clockSize.y, Bitmap.Config.ARGB_8888);
            mClockCanvas = new Canvas(mClockBmp);

            updateClockTimeInfo();
        }
    }

    /**
     * Entry for an unplug: it picks the text from mLastBatteryLevel, the last percentage
     * updateBatteryState put on the wheel, hides every charge-status icon and closes both help
     * popups.
     */
    public void powerUnpluged() {
        if (mLastBatteryLevel == 100) {
            mTxtChargeRemainTime.setText(getContext().getString(R.string.battery_state_100));
            setChargeStatusImageVisible(View.INVISIBLE);
        } else {
            mTxtChargeRemainTime.setText(getContext().getString(R.string.message_charge_activity_3));
            setChargeStatusImageVisible(View.INVISIBLE);
        }
        hideBatteryChargePopup();
    }

    /**
     * Shows or hides all six status icons and texts together.
     */
    private void setChargeStatusImageVisible(int visible) {
        mImgChargeStatus.setVisibility(visible);
        mTxtChargeStatus.setVisibility(visible);
        mImgTrickleChargeStatus.setVisibility(visible);
        mTxtTickeChargeStatus.setVisibility(visible);
        mImgChargeStatusDotLeft.setVisibility(visible);
        mImgChargeStatusDotRight.setVisibility(visible);
    }

    private Bitmap mClockBmp;

    private Canvas mClockCanvas;

    /**
     * Redraws the clock for the current time: the previous bitmap is recycled, a new one of the
     * theme's clock size is made, and the theme draws the time into it through a new canvas.
     */
    public void updateClockTimeInfo() {
        if (mLockScreenThemeManager.isThemeLoaded()) {
            Time t = new Time();
            t.setToNow();
            if (mClockBmp != null) {
                mClockBmp.recycle();
                mClockBmp = null;
            }

            Point clockSize = mLockScreenThemeManager.getClockSize();

            // Negative sizes skip the drawing step.
            if (clockSize.x >= 0 && clockSize.y >= 0) {
                mClockBmp = Bitmap.createBitmap(clockSize.x, clockSize.y, Bitmap.Config.ARGB_8888);
                mClockCanvas = new Canvas(mClockBmp);
                mLockScreenThemeManager.makeClockImage(mClockCanvas, t);
                mIvClock.setImageBitmap(mClockBmp);
            }
        }
    }

    public boolean isBatteryCharging() {
        return mbChargingBattery;
    }

    /**
     * Reads the whole stream as text with a newline after every line, the last one included, and
     * closes the reader; InputStreamReader without a charset uses the platform default.
     */
    public String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Reads a whole file as text; the stream is closed in finally even when reading throws.
     */
    public String getStringFromFile(File file) throws Exception {
        FileInputStream fin = new FileInputStream(file);
        try {
            return convertStreamToString(fin);
        } finally {
            //Make sure you close all streams.
            fin.close();
        }
    }

    /**
     * Main battery entry: from a battery intent it works out the percentage and the charge kind
     * and, when plugged in, extra facts from sysfs and the power profile; it then updates the
     * status text, the progress wheel, the status icons and the remaining-time text.
     */
    public void updateBatteryState(Intent intent) {
        /*
        description : //충전 상태(0 - 방전 중, 1 - 충전기를 통한 충전 중, 2 - 컴퓨터를 통한 충전 중, 4 - 무선 충전 중)
         */
        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);// 충전 상태
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 충전 레벨
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);// 배터리 전압

        // Percentage with integer division: level 45 of scale 100 gives 45, and level 90 of scale
        // 200 also gives 45.
        int ratio = level * 100 / scale;// 배터리 충전 비율

        boolean bFindHvCharge = false;

        String result;
        String[] splite;
        boolean bFindRemainchargeTime = false;
        int timeforSec;
        String remainTime = "";

        double batteryCapacity = -1;

        // The sysfs, extras and current checks run only when plugged in by AC, USB or wireless;
        // otherwise the defaults above stand, with no sysfs time and capacity -1.
        if (BatteryManager.BATTERY_PLUGGED_AC == plugType || BatteryManager.BATTERY_PLUGGED_WIRELESS == plugType
                || BatteryManager.BATTERY_PLUGGED_USB == plugType) {
            // The battery uevent file holds KEY=VALUE lines and is read only when it exists and
            // the API level is 23 or lower; TIME_TO_FULL_NOW is kept as the remaining time, later
            // read as seconds, and ONLINE values 22, 24 or 100 set bFindHvCharge.
            final File file = new File("/sys/class/power_supply/battery/uevent");
            if (file.exists()) {
                try {
                    try {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            result = getStringFromFile(file);
                            splite = result.split("\n");
                            for (String r : splite) {
                                String[] res = r.split("=");
                                if (res.length > 1) {
                                    if ("POWER_SUPPLY_TIME_TO_FULL_NOW".equals(res[0])) {
                                        bFindRemainchargeTime = true;
                                        remainTime = res[1];
                                    }
                                    if ("POWER_SUPPLY_ONLINE".equals(res[0])) {
                                        if ("22".equals(res[1]) || "24".equals(res[1]) || "100".equals(res[1])) {
                                            bFindHvCharge = true;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } finally {
                }
            }
            // A true boolean extra named hv_charger also sets bFindHvCharge.
            final Bundle bundle = intent.getExtras();

            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);

                    if ("hv_charger".equals(key) && (Boolean) value) {
                        bFindHvCharge = true;
                    }
                }
            }

            try {
                // For AC or wireless on API 21 and later, the current check sets
                // mbHighChargeFromLollipop. For brands other than the one named in the check,
                // CURRENT_NOW is divided by 1000 and a usb CURRENT_MAX strictly between 900 and
                // 2000 is enough on its own.
                if (BatteryManager.BATTERY_PLUGGED_AC == plugType || BatteryManager.BATTERY_PLUGGED_WIRELESS == plugType) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        BatteryManager manager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
                        long value = manager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

                        int currentMaxValue = getPowerSupplyCurrentMax();

                        if (Build.BRAND.equalsIgnoreCase("samsung")) {
                        } else {
                            if(currentMaxValue > 900 && currentMaxValue < 2000){
                                mbHighChargeFromLollipop = true;
                            }

                            value /= 1000;
                        }

                        // Then, for every brand, the flag is also set when CURRENT_MAX is outside
                        // 1 to 1999 and the current is at least 900; e.g. CURRENT_MAX -1 (no file)
                        // with a current of 1500 sets it, while CURRENT_MAX 1500 never sets it
                        // here.
                        if ((currentMaxValue > 0 && currentMaxValue < 2000) || value < 900) {
                        } else {
                            mbHighChargeFromLollipop = true;
                        }
                    }
                } else {
                    mbHighChargeFromLollipop = false;
                }
                // Battery capacity comes from the hidden PowerProfile class by reflection; any
                // exception in this try leaves batteryCapacity at -1, which makes
                // getChargeRemainTime use its per-percent estimate.
                Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
                Constructor<?> PowerProfileConstructor = powerProfile
                        .getConstructor(new Class[]{Context.class});
                mPowerProfile_ = PowerProfileConstructor
                        .newInstance(getContext());
                Method batCapacity = powerProfile.getMethod("getAveragePower",
                        new Class[]{String.class});
                batteryCapacity = (Double) batCapacity.invoke(mPowerProfile_,
                        "battery.capacity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Charge type codes used for icons and time estimates: 1 when bFindHvCharge, 2 when only
        // the current check found fast charging, 0 for plain AC or wireless, 3 for USB. An
        // unplugged intent keeps the old code, but nothing reads it while not charging.
        if (BatteryManager.BATTERY_PLUGGED_AC == plugType) {
            if (bFindHvCharge) {
                mTxtChargeStatus.setText(R.string.battery_state_high_charging);
                mBatteryChargeType = 1;
            } else if (mbHighChargeFromLollipop) {
                mTxtChargeStatus.setText(R.string.battery_state_high_charging);
                mBatteryChargeType = 2;
            } else {
                mBatteryChargeType = 0;
                mTxtChargeStatus.setText(R.string.battery_state_charging);
            }

            mbChargingBattery = true;
        } else if (BatteryManager.BATTERY_PLUGGED_USB == plugType) {// USB로 충전
            mBatteryChargeType = 3;
            mbChargingBattery = true;

            mTxtChargeStatus.setText(R.string.battery_state_usb_charg);
        } else if (BatteryManager.BATTERY_PLUGGED_WIRELESS == plugType) {
            if (bFindHvCharge) {
                mTxtChargeStatus.setText(R.string.battery_state_high_charging);
                mBatteryChargeType = 1;
            } else if (mbHighChargeFromLollipop) {
                mTxtChargeStatus.setText(R.string.battery_state_high_charging);
                mBatteryChargeType = 2;
            } else {
                mBatteryChargeType = 0;
                mTxtChargeStatus.setText(R.string.battery_state_charging);
            }

            mbChargingBattery = true;

        } else {
            mbChargingBattery = false;
            mbHighChargeFromLollipop = false;

            mTxtChargeStatus.setText(R.string.battery_state_normal);
        }

        // The percentage text is set even without a theme.
        mTxBatteryState.setText("" + ratio + "%");

        if (mLockScreenThemeManager.isThemeLoaded()) {
            try {
                if (mCircleProgressWheel != null) {
                    // The wheel is set only when the percentage changes or when it reads 0, so
                    // repeated intents at the same level leave it alone.
                    if (mLastBatteryLevel != ratio) {
                        mCircleProgressWheel.setProgress(ratio);
                        mLastBatteryLevel = ratio;
                    } else {
                        if (mCircleProgressWheel.getProgress() == 0) {
                            mCircleProgressWheel.setProgress(ratio);
                        }
                    }

                }
            } catch (Exception ignored) {
            }
        }
        // At 100 % while charging, the ok trickle image replaces its hidden form, and the two dots
        // swap images compared with the below-100 case.
        if (ratio == 100) {
            mTxtChargeRemainTime.setText(R.string.battery_state_100);

            if (mbChargingBattery) {
                mImgTrickleChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_5, "charging_ok.png"));
                mImgChargeStatusDotLeft.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_1, "charging_dot_opacity.png"));
                mImgChargeStatusDotRight.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_0, "charging_dot.png"));

                mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_3, "charging_hide.png"));
                setChargeStatusImageVisible(View.VISIBLE);
            } else {
                mTxtChargeRemainTime.setText(R.string.message_charge_activity_3);
                setChargeStatusImageVisible(View.INVISIBLE);
            }
        } else {// 끝나지 않은 나머지 충전단계.
            String calculateChargeTime;
            if (mbChargingBattery) {
                // The hide image is set first and then replaced by the one for mBatteryChargeType:
                // types 1 and 2 share the fast image, 3 gets the slow one, and 0 or any other
                // value the normal one.
                mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_3, "charging_hide.png"));

                if (mBatteryChargeType == 2) {
                    mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_2, "charging_fast.png"));
                } else if (mBatteryChargeType == 0) {
                    mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_3_0, "charging_normal.png"));
                } else if (mBatteryChargeType == 1) {
                    mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_2, "charging_fast.png"));
                } else if (mBatteryChargeType == 3) {// USB
                    mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_5_0, "charging_slow.png"));
                } else {
                    mImgChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_3_0, "charging_normal.png"));
                }

                mImgChargeStatusDotLeft.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_0, "charging_dot.png"));
                mImgChargeStatusDotRight.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_1, "charging_dot_opacity.png"));

                mImgTrickleChargeStatus.setImageDrawable(mLockScreenThemeManager.getChargeDescDrawable(getContext(), R.drawable.img_battery_2_6, "charging_ok_hide.png"));
                setChargeStatusImageVisible(View.VISIBLE);

                // The sysfs time is used before any estimate: 5430 s gives 1 hour and 30 minutes,
                // while 3600 s gives only the hour part. Zero or less falls back to the generic
                // calculating message.
                if (bFindRemainchargeTime) {
                    timeforSec = Integer.valueOf(remainTime);

                    if (timeforSec > 0) {
                        calculateChargeTime = getContext().getText(R.string.message_remain_charge_time).toString();
                        int hour = (timeforSec / 3600);
                        int min = (timeforSec - (hour * 3600)) / 60;

                        if (hour > 0) {
                            calculateChargeTime = calculateChargeTime + "" + hour + getContext().getText(R.string.time_hour).toString();
                        }

                        if (min > 0) {
                            if (hour > 0) {
                                calculateChargeTime = calculateChargeTime + " ";
                            }
                            calculateChargeTime = calculateChargeTime + "" + min + getContext().getText(R.string.message_charge_activity_5).toString();
                        }
                    } else {
                        calculateChargeTime = getContext().getText(R.string.message_cal_charge_time).toString();
                    }
                } else {
                    // Without a sysfs time, the estimate uses the reflected capacity, which is -1
                    // when the power profile call failed.
                    calculateChargeTime = getChargeRemainTime((int) batteryCapacity, ratio, mBatteryChargeType);
                }

                mTxtChargeRemainTime.setText(calculateChargeTime);
            } else {
                mTxtChargeRemainTime.setText(R.string.message_charge_activity_3);
                setChargeStatusImageVisible(View.INVISIBLE);
            }
        }
    }

    private void getPowerSupplyACCurrentMax() {
        String result;
        String[] splite;
        final File file = new File("/sys/class/power_supply/ac/uevent");
        if (file.exists()) {

            try {
                try {
                    result = getStringFromFile(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } finally {
            }
        }
    }

    /**
     * Reads POWER_SUPPLY_CURRENT_MAX from the usb supply's uevent file and returns the first such
     * value. It returns -1 when the file is missing or unreadable or has no such key, and also
     * when the value is not an integer, since the parse error is swallowed and the loop still
     * stops.
     */
    private int getPowerSupplyCurrentMax() {
        String result;
        String[] splite;

        int currentMax = -1;
        final File file = new File("/sys/class/power_supply/usb/uevent");
        if (file.exists()) {
            try {
                try {
                    result = getStringFromFile(file);
                    splite = result.split("\n");
                    for (String r : splite) {
                        String[] res = r.split("=");
                        if (res.length > 1) {
                            if ("POWER_SUPPLY_CURRENT_MAX".equals(res[0])) {
                                try {
                                    currentMax = Integer.parseInt(res[1]);
                                } catch (Exception e) {

                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } finally {
            }
        }
        return currentMax;
    }

    /**
     * Charge kind from the last plugged-in intent, 0 to 3 as set in updateBatteryState; 0 until
     * then.
     */
    private int mBatteryChargeType = 0;

    /**
     * Builds the remaining-time text as prefix, hours and minutes, leaving out any zero part. With
     * no capacity each missing percent counts as 120 s; otherwise the missing share of the
     * capacity is multiplied by a per-type factor, and unknown types return the calculating
     * message.
     */
    private String getChargeRemainTime(int capacity, int level, int type) {
        int totalSec = 0;
        String str;
        if (capacity <= 0) {// 배터리 용량을 알 수 없으면 1%당 120초로 계산한다.
            // E.g. level 40: 60 × 120 = 7200 s, which gives 2 hours and no minutes part.
            totalSec = (100 - level) * 120;
            str = getContext().getText(R.string.message_remain_charge_time).toString();

            int hour = (totalSec / 3600);
            int min = (totalSec - (hour * 3600)) / 60;

            if (hour > 0) {
                str = str + hour + getContext().getText(R.string.time_hour).toString();
            }

            if (min > 0) {
                if (hour > 0) {
                    str = str + " ";
                }
                str = str + min + getContext().getText(R.string.message_charge_activity_5).toString();
            }
        } else {
            float chargePermA = 0f;
            if (type == 0) {
                chargePermA = 4.5498037f;
            } else if (type == 1) {/*하이 차저*/
                chargePermA = 2.7988236f;
            } else if (type == 2) {/*펌웨어 상 하이차저*/
                chargePermA = 2.9627452f;
            } else if (type == 3) {/*USB*/
                chargePermA = 8.588235f;
            } else {
                return getContext().getString(R.string.message_cal_charge_time).toString();
            }

            // The division is done in integers before becoming a float: capacity 3000 at level 40
            // gives 60 × 3000 / 100 = 1800, and type 0 then gives 1800 × 4.5498037 = 8189 s, which
            // is 2 hours 16 minutes.
            float chargingCapacity = (100 - level) * capacity / 100;
            totalSec = (int) (chargePermA * chargingCapacity);
            str = getContext().getText(R.string.message_remain_charge_time).toString();

            int hour = (int) (totalSec / 3600f);
            int min = (int) ((totalSec - (hour * 3600)) / 60f);

            if (hour > 0) {
                str = str + hour + getContext().getText(R.string.time_hour).toString();
            }

            if (min > 0) {
                if (hour > 0) {
                    str = str + " ";
                }
                str = str + min + getContext().getText(R.string.message_charge_activity_5).toString();
            }
        }
        return str;
    }

    /**
     * Closes both help popups; used on touch-down in the unlock strip and on unplug.
     */
    public void hideBatteryChargePopup() {
        findViewById(R.id.layout_demod_charge_method).setVisibility(GONE);
        findViewById(R.id.layout_demod_charging_status).setVisibility(GONE);
    }

    /**
     * Task from the most recent sendRequest; older ones are cancelled when a new one starts.
     */
    private AsyncTask<?, ?, ?> mCurrentSentTask;

    /**
     * 서버에 Request 메시지를 보냈을 때의 처리를 합니다.
     */
    public synchronized void sendRequest(final String serverUrl, final Object req,
                                         final Handler resultHandler) {
        // Only one request runs at a time: the previous task is cancelled before the new one is
        // created.
        cancelSentRequest();

        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected Object doInBackground(Void... params) {
                // Wraps the request in a Packet, sends it through PTSSession and returns the
                // response data; any exception is printed and becomes a null result.
                try {
                    Packet<?> sendPacket = new Packet<>(req); // request 작성
                    Packet<?> result = PTSSession.sendPacket(serverUrl, sendPacket);
                    Object resultData = result.getData(); // 서버 응답의 response 메시지
                    return resultData;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // A cancelled task delivers nothing; otherwise the result, possibly null, goes to
                // resultHandler as msg.obj on that handler's own looper.
                if (!isCancelled()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);

                    if (resultHandler != null) {
                        Message msg = resultHandler.obtainMessage();
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                }
            }
        };

        mCurrentSentTask = task;
        task.execute((Void) null);
    }

    /**
     * 현재 보낸 요청 작업이 있으면 취소합니다.
     */
    public void cancelSentRequest() {
        if (mCurrentSentTask != null) {
            // cancel(true) may interrupt the running network call; the field keeps the finished or
            // cancelled task, and cancelling it again has no further effect.
            mCurrentSentTask.cancel(true);
        }
    }

    /**
     * Ad control passthroughs for the host; each does nothing while mLockAdView is null.
     */
    public void checkLockScreenAd() {
        if (mLockAdView != null) {
            mLockAdView.checkLockScreenAd();
        }
    }

    public void noRefreshAd() {
        if (mLockAdView != null) {
            mLockAdView.noRefreshAd();
        }
    }

    public void stopAdLoad() {
        if (mLockAdView != null) {
            mLockAdView.stopAdLoad();
        }
    }

    public void startAdLoad() {
        if (mLockAdView != null) {
            mLockAdView.startAdLoad();
        }
    }

    /**
     * E.g. (0,0) to (3,4) gives 5; the unlock strip compares this with 70 dp.
     */
    double getDistance(float x, float y, float otherX, float otherY) {
        // 거리 공식으로 두 점 사이의 거리를 구해서 리턴합니다.
        return Math.sqrt(Math.pow(Math.abs(x - otherX), 2) + Math.pow(Math.abs(y - otherY), 2));
    }
}
