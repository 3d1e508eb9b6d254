package com.telredex.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.telredex.packet.pts.PTSSession;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.VipPacket;
import com.telredex.utility.BrowserUtil;
import com.telredex.utility.DisplayHelper;
import com.telredex.utility.ImageManager3;
import com.telredex.utility.Pref;

import java.util.Calendar;

/**
 * The slide-up ad panel of the lock screen. It asks the lock server for the banner list
 * (Packet of Request "main" {req: charge_lock_ad_list}, answered with VipPacket.BANNER_LIST[]),
 * shows the banners one after another (the last shown image is kept in
 * pref_key_str_charge_lock_ad_sequence) and opens a banner's link when it is tapped.
 */
public class LockAdView extends RelativeLayout {

    public interface OnLockAdViewTouchListener {
        void onAdClicked();

        void onReceivedAd(boolean isRefresh, int width, int height, int adType);

        void onFailedAd();

        void onPrepareAD(int viewType);
    }

    /** View type of an image banner; the lock view sizes the panel for it before the image arrives. */
    public static final int AD_TYPE_IMAGE_BANNER = 17;

    static final String AD_SERVER_URL = "http://api.lockserver.example:201/app/server";
    static final String REQ_AD_LIST = "charge_lock_ad_list";
    private static final long AD_LIST_CACHE_TIME = 1000 * 60 * 30;
    private static final long AD_SHOW_TIME = 1000 * 60 * 10;

    private static VipPacket.BANNER_LIST[] sAdList;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mTitleView;
    private ImageView mAdImageView;
    private OnLockAdViewTouchListener mListener;
    private Thread mLoadThread;
    private boolean mRefreshNext = false;
    private boolean mHasShownAd = false;
    private VipPacket.BANNER_LIST mCurrentAd;

    public LockAdView(Context context) {
        this(context, null);
    }

    public LockAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.lock_ad_title);
        mTitleView.setText(R.string.charge_lock_ad_title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.topMargin = DisplayHelper.PxFromDp(context, 8);
        addView(mTitleView, lp);
    }

    public void setOnLockAdViewTouchListener(OnLockAdViewTouchListener listener) {
        mListener = listener;
    }

    public void setAdTitleFontColor(int color) {
        mTitleView.setTextColor(color);
    }

    /** Called when the lock screen is shown: a new ad is due if one was asked for or the shown one is old. */
    public void checkLockScreenAd() {
        long received = (Long) Pref.load(getContext(), Pref.pref_key_long_last_charge_ad_received);
        if (mAdImageView == null || now() - received >= AD_SHOW_TIME) {
            mRefreshNext = true;
        }
    }

    /** The lock screen stays as it is: keep the shown ad. */
    public void noRefreshAd() {
        mRefreshNext = false;
    }

    /** The next start loads the next ad. */
    public void refreshAdNextTime() {
        mRefreshNext = true;
    }

    /** Loads an ad in the background unless one is shown and no refresh is due. */
    public synchronized void startAdLoad() {
        if (mLoadThread != null || (mAdImageView != null && !mRefreshNext)) {
            return;
        }
        mRefreshNext = false;
        if (mListener != null) {
            mListener.onPrepareAD(AD_TYPE_IMAGE_BANNER);
        }
        final Context context = getContext().getApplicationContext();
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                VipPacket.BANNER_LIST ad = null;
                Bitmap bitmap = null;
                try {
                    ad = nextAd(context);
                    if (ad != null && ad.img != null) {
                        bitmap = ImageManager3.getInstance(context).getBitmap(ad.img);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Thread self = Thread.currentThread();
                final VipPacket.BANNER_LIST loadedAd = ad;
                final Bitmap loadedBitmap = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LockAdView.this) {
                            if (mLoadThread != self) {
                                return; // stopped meanwhile
                            }
                            mLoadThread = null;
                        }
                        showAd(loadedAd, loadedBitmap);
                    }
                });
            }
        });
        mLoadThread.start();
    }

    /** Drops a load in progress; its result is not shown. */
    public synchronized void stopAdLoad() {
        if (mLoadThread != null) {
            mLoadThread.interrupt();
            mLoadThread = null;
        }
    }

    public void removeAllAdViews() {
        if (mAdImageView != null) {
            removeView(mAdImageView);
            mAdImageView = null;
        }
        mCurrentAd = null;
    }

    private void showAd(VipPacket.BANNER_LIST ad, Bitmap bitmap) {
        if (ad == null || bitmap == null) {
            if (mListener != null) {
                mListener.onFailedAd();
            }
            return;
        }
        removeAllAdViews();
        mCurrentAd = ad;
        mAdImageView = new ImageView(getContext());
        mAdImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAdImageView.setAdjustViewBounds(true);
        mAdImageView.setImageBitmap(bitmap);
        mAdImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentAd != null && mCurrentAd.link != null) {
                    BrowserUtil.openBrowser(getContext(), mCurrentAd.link);
                }
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
        int side = DisplayHelper.PxFromDp(getContext(), 35);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(BELOW, mTitleView.getId());
        lp.leftMargin = side;
        lp.rightMargin = side;
        lp.topMargin = DisplayHelper.PxFromDp(getContext(), 8);
        addView(mAdImageView, lp);

        Pref.save(getContext(), Pref.pref_key_long_last_charge_ad_received, now());
        boolean isRefresh = mHasShownAd;
        mHasShownAd = true;
        if (mListener != null) {
            mListener.onReceivedAd(isRefresh, bitmap.getWidth(), bitmap.getHeight(), AD_TYPE_IMAGE_BANNER);
        }
    }

    /** The ad after the one shown last; the list is asked for again after 30 minutes. */
    private static VipPacket.BANNER_LIST nextAd(Context context) throws Exception {
        long updated = (Long) Pref.load(context, Pref.pref_key_long_last_charge_lock_update_time);
        if (sAdList == null || now() - updated >= AD_LIST_CACHE_TIME) {
            Request req = new Request("main");
            req.params.put("req", REQ_AD_LIST);
            Packet<?> result = PTSSession.sendPacket(AD_SERVER_URL, new Packet<Request>(req));
            sAdList = (VipPacket.BANNER_LIST[]) result.getData();
            Pref.save(context, Pref.pref_key_long_last_charge_lock_update_time, now());
        }
        if (sAdList == null || sAdList.length == 0) {
            return null;
        }
        String last = (String) Pref.load(context, Pref.pref_key_str_charge_lock_ad_sequence);
        int next = 0;
        for (int i = 0; i < sAdList.length; i++) {
            if (sAdList[i].img != null && sAdList[i].img.equals(last)) {
                next = (i + 1) % sAdList.length;
                break;
            }
        }
        VipPacket.BANNER_LIST ad = sAdList[next];
        Pref.save(context, Pref.pref_key_str_charge_lock_ad_sequence, ad.img);
        return ad;
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }
}
