/*
 * Chooses one interstitial ad from the config supplied by a shared AdRequestManager, then either
 * launches it or returns a prepared launch Intent. The show path runs selectAd, then
 * checkRequestInterval, then openAdByType. openAdByType sends view type 3 to startWebAdActivity
 * and every other type to startAdActivity, and notifyResultCode turns the returned code into a
 * listener call. The get path runs the same selection with its own filter, skips the interval
 * check, and posts an InterstitialAdInfo wrapping the built Intent to the main thread without
 * starting anything. Static fields hold the manager, the last candidate list and the latest
 * registered receivers, and all callers share them. Failures send a not-able report with view type
 * 2 and give the listener a false result.
 */
package com.garridor.sdk.ext.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.co.garridor.sdk.activity.GarriDorActivity;
import com.co.garridor.sdk.api.InterstitialAdInfo;
import com.co.garridor.sdk.api.GarriDor;
import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.interstitial.model.InterstitialAdConfig;
import com.garridor.sdk.ext.interstitial.receiver.ExternalWebAdResultReceiver;
import com.garridor.sdk.ext.interstitial.receiver.InterstitialCloseReceiver;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.AdRequestManager;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.ManageAccessTimeUtil;
import com.garridor.sdk.ext.util.ReportUtils;
import com.garridor.sdk.ext.util.Utils;

import java.util.ArrayList;
import java.util.Date;

public class Interstitial {
    /**
     * These action values match the ones in InterstitialForNoFill, so a broadcast with either
     * action reaches receivers registered by both classes.
     */
    public static final String ACTION_INTERSTITIAL_CLOSE = "action_interstitial_close";
    public static final String ACTION_EXTERNAL_WEB_AD_RESULT = "action_external_web_ad";
    public static final String INTERSTITIAL_RESULT_DATA = "interstitial_result_data";

    /**
     * Replaced by a copy of the filtered candidates whenever selectAd finds at least one ad. It is
     * left untouched when nothing survives filtering, so it can still hold an earlier call's list.
     */
    public static ArrayList<AdBasicDTO> adList;
    /**
     * Each registration creates a new receiver and overwrites this reference, so it points only at
     * the latest one.
     */
    protected static ExternalWebAdResultReceiver externalWebReceiver;
    protected static InterstitialCloseReceiver closeReceiver;
    /**
     * Created on the first show or get call from that call's context and reused afterwards.
     * initialize passes the current value, which is null if neither call has run yet.
     */
    protected static AdRequestManager adRequestManager;

    public static void initialize(Context context) {
        Logger.v("init");
        AdContentUtil.initialize(context, adRequestManager);
    }

    /**
     * Any Exception or Error from the show flow becomes a not-able report with reason 1 and a
     * false callback with code 1, so the throw never reaches the caller.
     */
    public static void showInterstitialAd (Context context, GarriDor.GarriDorListener listener) {
        try {
            showInterstitial(context, listener, false);
        } catch (Exception e) {
            L.printStackTrace(e);
            failWithReason(context, 1, 1, listener);
        } catch (Error error) {
            L.printStackTrace(error);
            failWithReason(context, 1, 1, listener);
        }
    }

    /**
     * Differs from showInterstitialAd only in passing needResult true. That value is written as
     * the need_result extra and makes the launch register the close receiver.
     */
    public static void showInterstitialAdForResult(Context context, GarriDor.GarriDorListener listener) {
        try {
            showInterstitial(context, listener, true);
        } catch (Exception e) {
            L.printStackTrace(e);
            failWithReason(context, 1, 1, listener);
        } catch (Error error) {
            L.printStackTrace(error);
            failWithReason(context, 1, 1, listener);
        }
    }

    /**
     * Only Exception is caught here, so an Error thrown while selecting the ad or building the
     * Intent reaches the caller, unlike in the two show methods.
     */
    public static void getInterstitial(Context context, GarriDor.GetInterstitialListener listener) {
        try {
            requestInterstitial(context, listener);
        } catch (Exception e) {
            failWithReasonForGet(context, 1, 1, listener);
        }
    }

    /**
     * 광고 요청
     * @param context
     * @param listener
     */
    private static void requestInterstitial (Context context, GarriDor.GetInterstitialListener listener) {
        L.resetList();

        // The manager built from the first caller's context is kept for every later call.
        if (adRequestManager == null) {
            adRequestManager = new AdRequestManager(context);
        }

        InterstitialAdConfig config = adRequestManager.getInterstitialConfig();

        // needResult is false and fromGetMethod is true, so selection uses filterAdListForGet
        // instead of filterAdList.
        AdBasicDTO nowAd = selectAd(context, config, false, true);

        if (nowAd != null) {
            Intent it = new Intent(context, GarriDorActivity.class);
            Utils.setIntentFlags(it);

            int viewType = nowAd.getViewType();

            // Every view type other than 5 is sent as 2. For example, a type 6 ad gets the image
            // extras below and also video_term in the type 6 branch.
            int intentViewType;
            if (viewType == 5) {
                intentViewType = 5;
            } else {
                intentViewType = 2;
            }

            //2 : 이미지, 5 : 아이콘
            it.putExtra("viewtype", intentViewType);
            it.putExtra("id",nowAd.getId());
            it.putExtra("type",nowAd.getType());
            it.putExtra("packagename", nowAd.getPackageName());
            it.putExtra("url"  , nowAd.getUrl());
            it.putExtra("tstorepid",nowAd.getTstorePid());
            it.putExtra("marketdirecturl",nowAd.getMarketDirectURL());
            it.putExtra("isexecutetype",nowAd.isExecuteType());
            // Fixed to false because this path registers no close receiver.
            it.putExtra("need_result", false);
            it.putExtra("contact_name", nowAd.getContactName());
            it.putExtra("contact_number", nowAd.getContactNumber());
            it.putExtra("camp_id", nowAd.getCampId());
            it.putExtra("frequency", nowAd.getFrequency());
            it.putExtra("frequencyType", nowAd.getFrequencyType());
            it.putExtra("autoPlay", nowAd.getAutoPlay());

            // If reading any of these throws, the remaining ones are skipped and the Intent is
            // still returned without them.
            try {
                it.putExtra("ps", nowAd.getCollectVersion());
                it.putExtra("pi", nowAd.getCollectIndex());
                it.putExtra("pp", nowAd.getCollectPackageNames());
            } catch (Exception e){

            }

            // A failure here only drops the isAutoLanding extra; the exception is printed and
            // building continues.
            try {
                L.e("isAutoLanding : " + nowAd.getIsAutoLanding());

                it.putExtra("isAutoLanding", nowAd.getIsAutoLanding());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (intentViewType == 2) {
                it.putExtra("image",nowAd.getImage());
                it.putExtra("images", nowAd.getImageArray());
                it.putExtra("image_land",nowAd.getImage_land());
                it.putExtra("land_images", nowAd.getImageLandArray());
            }
            // Icon ads carry the icon image fields and the dialog texts. getIconImage must return
            // an object because its fields are read directly; otherwise the exception ends in the
            // failure callback of getInterstitial.
            if(viewType == 5){
                ImageInfo iconImage = nowAd.getIconImage();

                it.putExtra("icon_id",iconImage.getId());
                it.putExtra("icon_image",iconImage.getImage());
                it.putExtra("icon_checksum",iconImage.getChecksum());
                it.putExtra("dialog_title", nowAd.getDialogTitle());
                it.putExtra("dialog_desc", nowAd.getDescription());
                it.putExtra("info_text", nowAd.getInfoText());
                it.putExtra("dialog_url", nowAd.getWebViewUrl());
                it.putExtra("video_term", nowAd.getFrequencyVideoTerm());
            } else if (viewType == 6) {
                it.putExtra("video_term", nowAd.getFrequencyVideoTerm());
            }


            // If the configuration cannot be read, -99 is stored, so the saveorientation extra is
            // always present.
            try{
                it.putExtra("saveorientation",context.getResources().getConfiguration().orientation);
            }catch(Exception e){
                Logger.e("SAVEORIENTATION can not find");
                it.putExtra("saveorientation",-99);
            }

            // Success is code 99 and the Intent is only wrapped, not started. The caller decides
            // when to start it, and the show path's interval check is not applied.
            postListenerResult(listener, true, 99, new InterstitialAdInfo(it));

        } else {
            // Reached when the config is empty or blocked, or when filtering left nothing. Reason
            // 1 is reported, and false with code 1 and null info is posted.
            failWithReasonForGet(context, 1, 1, listener);
        }
    }

    /**
     * 노출
     * @param context
     * @param listener
     * @param needResult
     */
    private static void showInterstitial(Context context, GarriDor.GarriDorListener listener, boolean needResult) {
        L.resetList();

        if (adRequestManager == null) {
            adRequestManager = new AdRequestManager(context);
        }

        InterstitialAdConfig config = adRequestManager.getInterstitialConfig();

        // Selection runs before the interval check, so an empty or blocked list reports a failure
        // even inside the interval.
        AdBasicDTO nowAd = selectAd(context, config, needResult, false);
        if (nowAd != null) {
            // 0 allows the launch. A result of 1 or 2 goes to the listener unchanged as a false
            // result, and no not-able report is sent.
            int canRequest = checkRequestInterval(context, config);
            if (canRequest == 0) {
                // openAdByType returns 99 after a launch, 1 on failure, or 4 for a web launch, and
                // notifyResultCode decides whether the listener hears about it now.
                int resultCode = openAdByType(context, nowAd, listener, needResult);
                notifyResultCode(listener, resultCode);
            } else {
                notifyListener(listener, false, canRequest);
            }
        } else {
            // An empty, blocked or fully filtered list ends here as reason 1 with code 1.
            failWithReason(context, 1, 1, listener);
        }
    }

    /**
     * 광고 선택
     * @param context
     * @param config
     * @param needResult
     * @param fromGetMethod
     * @return
     */
    private static AdBasicDTO selectAd(Context context, InterstitialAdConfig config, boolean needResult, boolean fromGetMethod) {
        AdBasicDTO nowAd = null;
        // ArrayList.clone makes a shallow copy. Filtering removes entries from this copy only,
        // while the ad objects themselves stay shared with the config.
        ArrayList<AdBasicDTO> modelListToSend = (ArrayList<AdBasicDTO>) config.getAdList().clone();

        if (config == null || modelListToSend == null || modelListToSend.size() == 0) {
            Logger.e("model data is null or 0");
        } else if(AdContentUtil.isAdBlocked(context, modelListToSend)) {
        } else {
            // The get path and the show path each apply their own filter before the common
            // stored-id filter.
            if (fromGetMethod) {
                AdContentUtil.filterAdListForGet(context, modelListToSend);
            } else {
                AdContentUtil.filterAdList(context, modelListToSend);
            }

            // Ads whose ids are stored under notShowInterIds are dropped on both paths.
            AdContentUtil.filterByStoredIds(context, "notShowInterIds", modelListToSend);

            if (modelListToSend.isEmpty()) {
            } else {
                // adList receives every remaining candidate, not only the chosen ad, before pickAd
                // runs. The first new list is replaced at once by the clone.
                adList = new ArrayList<AdBasicDTO>();
                adList = (ArrayList<AdBasicDTO>) modelListToSend.clone();
                // pickAd chooses among the candidates using the config's select type and may
                // return null, which both callers treat as no ad.
                nowAd = AdContentUtil.pickAd(context, modelListToSend, config.getSelectType());
            }
        }

        return nowAd;
    }

    /**
     * 요청 간격 체크
     * @param context
     * @param config
     * @return
     */
    private static int checkRequestInterval(Context context, InterstitialAdConfig config) {
        // Returns 0 to allow a show, 1 when the config interval is -999, and 2 when the last show
        // is too recent.
        int result = 0;
        long nowTime = System.currentTimeMillis();
        int interval = config.getInterval();
        // This value blocks every show, whatever time is stored.
        if (interval == -999) {
            result = 1;
        } else {
            long lastRequestTime = ManageAccessTimeUtil.getLastInterstitialAdDate(context);
            // A stored time of -1 or lower, or exactly 0, skips the comparison and allows the
            // show.
            if (lastRequestTime <= -1) {
                Logger.v("is first request");
            } else if (lastRequestTime == 0) {
                Logger.v("interval is 0");
            } else {
                Logger.v("check interval");
                Logger.d("interval : " + interval + " / last request : " + Utils.getDateStringFromTimeStamp(lastRequestTime));
                // For example, with interval 30 and a getBetweenMinute result of 10, 10 < 30 gives
                // 2; a result of 30 or more leaves 0. Nothing here updates the stored time.
                long diffTime = Utils.getBetweenMinute(new Date(lastRequestTime), new Date(nowTime));
                if (diffTime < interval) {
                    result = 2;
                }
            }
        }

        return result;
    }

    /**
     * 결과 코드 전달
     * @param listener
     * @param resultCode
     */
    private static void notifyResultCode(GarriDor.GarriDorListener listener, int resultCode) {
        // Only codes 1 and 99 are mapped explicitly, and isSuccess starts false, so any other code
        // except 4 also reaches the listener as false.
        boolean isSuccess = false;
        // The listener was already handed to the external web receiver in startWebAdActivity.
        if (resultCode == 4) { // 4 : 웹 광고는 여기서 콜백하지 않음
        } else {
            if(resultCode == 1){
                isSuccess = false;
            }else if(resultCode == 99){
                isSuccess = true;
            }
            notifyListener(listener, isSuccess, resultCode);
        }
    }

    /**
     * 광고 타입 별 노출
     * @param context
     * @param nowAd
     * @param listener
     * @param needResult
     * @return
     */
    private static int openAdByType(Context context, AdBasicDTO nowAd, GarriDor.GarriDorListener listener, boolean needResult) {
        int result;

        // Only view type 3 takes the web launch; types 5, 6 and all others go through
        // startAdActivity.
        boolean isWebView = nowAd.getViewType() == 3; // 3 : WebView

        if(isWebView){
            result = startWebAdActivity(context, nowAd, listener, needResult);
        }else{
            result = startAdActivity(context, nowAd, listener, needResult);
        }

        return result;
    }

    /**
     * resultCode is the code given to the listener. reason is only used in the report, which is sent
     * with viewType 2 for this class.
     */
    private static void failWithReason(Context context, int reason, int resultCode, GarriDor.GarriDorListener listener) {
        // 광고 못받았다고 보고
        reportNotAble(context, reason);

        // 콜백
        notifyListener(listener, false, resultCode);
    }

    /**
     * Sends the same report as failWithReason, but the get listener is called later on the main
     * thread with null ad info.
     */
    private static void failWithReasonForGet(Context context, int reason, int resultCode, GarriDor.GetInterstitialListener listener) {
        // 광고 못받았다고 보고
        reportNotAble(context, reason);

        // 콜백
        postListenerResult(listener, false, resultCode, null);
    }

    /**
     * Calls the listener synchronously on the current thread. A null listener is skipped, and any
     * report has already been sent by then.
     */
    private static void notifyListener(GarriDor.GarriDorListener listener, boolean isSuccess, int resultCode) {
        if (listener != null) {
            listener.onResultInterstitial(isSuccess, resultCode);
        }
    }

    /**
     * Posting to the main looper means the get callback runs on the main thread and only after the
     * current call returns, even when invoked from the main thread.
     */
    private static void postListenerResult(final GarriDor.GetInterstitialListener listener, final boolean isSuccess, final int resultCode, final InterstitialAdInfo adInfo) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(isSuccess, resultCode, adInfo);
                }
            });
        }
    }

    private static void reportNotAble (Context context, int reason) {
        AdBasicDTO reportModel = new AdBasicDTO();
        // View type 2 marks these reports; InterstitialForNoFill uses 11 for the same kind of
        // report.
        reportModel.setViewType(2);
        reportModel.setReason(reason);
        ReportUtils.reportNotAble(context, reportModel);
    }

    /**
     * start ad Activity
     * @param context
     * @param nowAd
     * @return
     */
    private static int startAdActivity(Context context, AdBasicDTO nowAd, GarriDor.GarriDorListener listener, boolean needResult){
        // Stays 1 when canShowAd refuses or when any step throws. It becomes 99 only after
        // startActivity returns.
        int resultCode = 1;
        // This check applies only to non-web launches; neither the web path nor the get path calls
        // it.
        if(AdContentUtil.canShowAd(context, nowAd)) {
            try {
                Intent it = new Intent(context, GarriDorActivity.class);
                Utils.setIntentFlags(it);

                int viewType = nowAd.getViewType();

                int intentViewType;
                if (viewType == 5) {
                    intentViewType = 5;
                } else {
                    intentViewType = 2;
                }

                //2 : 이미지, 5 : 아이콘
                it.putExtra("viewtype", intentViewType);
                it.putExtra("id",nowAd.getId());
                it.putExtra("type",nowAd.getType());
                it.putExtra("packagename", nowAd.getPackageName());
                it.putExtra("url"  , nowAd.getUrl());
                it.putExtra("tstorepid",nowAd.getTstorePid());
                it.putExtra("marketdirecturl",nowAd.getMarketDirectURL());
                it.putExtra("isexecutetype",nowAd.isExecuteType());
                // Unlike the get path, this reflects the caller's needResult.
                it.putExtra("need_result", needResult);
                it.putExtra("contact_name", nowAd.getContactName());
                it.putExtra("contact_number", nowAd.getContactNumber());
                it.putExtra("camp_id", nowAd.getCampId());
                it.putExtra("frequency", nowAd.getFrequency());
                it.putExtra("frequencyType", nowAd.getFrequencyType());
                it.putExtra("autoPlay", nowAd.getAutoPlay());

                try {
                    it.putExtra("ps", nowAd.getCollectVersion());
                    it.putExtra("pi", nowAd.getCollectIndex());
                    it.putExtra("pp", nowAd.getCollectPackageNames());
                } catch (Exception e){

                }

                try {
                    L.e("isAutoLanding : " + nowAd.getIsAutoLanding());

                    it.putExtra("isAutoLanding", nowAd.getIsAutoLanding());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Here view type 6 gets only the image extras, since video_term is added just for
                // type 5.
                if (intentViewType == 2) {
                    it.putExtra("image",nowAd.getImage());
                    it.putExtra("images", nowAd.getImageArray());
                    it.putExtra("image_land",nowAd.getImage_land());
                    it.putExtra("land_images", nowAd.getImageLandArray());
                }
                if(viewType == 5){
                    ImageInfo iconImage = nowAd.getIconImage();

                    it.putExtra("icon_id",iconImage.getId());
                    it.putExtra("icon_image",iconImage.getImage());
                    it.putExtra("icon_checksum",iconImage.getChecksum());
                    it.putExtra("dialog_title", nowAd.getDialogTitle());
                    it.putExtra("dialog_desc", nowAd.getDescription());
                    it.putExtra("info_text", nowAd.getInfoText());
                    it.putExtra("dialog_url", nowAd.getWebViewUrl());
                    it.putExtra("video_term", nowAd.getFrequencyVideoTerm());
                }


                try{
                    it.putExtra("saveorientation", context.getResources().getConfiguration().orientation);
                }catch(Exception e){
                    Logger.e("SAVEORIENTATION can not find");
                    it.putExtra("saveorientation",-99);
                }

                // Registered before startActivity, so the receiver is already in place when the
                // activity can send the close action.
                if (needResult) {
                    registerCloseReceiver(context, listener);
                }

                context.startActivity(it);
                // Reached only if startActivity did not throw.
                resultCode = 99;
            }catch(Exception e) {
                e.printStackTrace();
                Logger.e("back Activity Open error");
            }
        }
        return resultCode;
    }




    /***
     * 웹뷰일 경우
     * @param context
     * @return
     **/

    private static int startWebAdActivity(Context context, AdBasicDTO nowAd, GarriDor.GarriDorListener listener, boolean needResult){
        int resultCode = 1;

        try {
            Intent it = new Intent(context, GarriDorActivity.class);
            Utils.setIntentFlags(it);
            // Only the id, view type 6, need_result, the web URL and the orientation are sent; no
            // image or tracking extras are included.
            it.putExtra("id",nowAd.getId());

            //6 : 외부 웹 광고
            it.putExtra("viewtype", 6);
            it.putExtra("need_result", needResult);
            it.putExtra("external_web_url", nowAd.getWebViewUrl());

            try{
                it.putExtra("saveorientation",context.getResources().getConfiguration().orientation);
            } catch(Exception e){
                Logger.e("SAVEORIENTATION can not find");
                it.putExtra("saveorientation",-99);
            }

            // The web result receiver is registered on every web launch, and the close receiver
            // only when a result is wanted.
            registerExternalWebReceiver(context, listener);

            if (needResult) {
                registerCloseReceiver(context, listener);
            }

            context.startActivity(it);
            // 4 tells notifyResultCode to skip the immediate callback.
            resultCode = 4;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("back Activity Open error");
            resultCode = 1;
        }

        return resultCode;
    }

    /**
     * A new receiver is built for each launch and carries that call's context and listener.
     */
    private static void registerExternalWebReceiver(Context context, GarriDor.GarriDorListener listener) {
        try {
            externalWebReceiver = new ExternalWebAdResultReceiver(context, listener);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_EXTERNAL_WEB_AD_RESULT);

            registerAppReceiver(context, externalWebReceiver, filter);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    private static void registerCloseReceiver(Context context, GarriDor.GarriDorListener listener) {
        try {
            closeReceiver = new InterstitialCloseReceiver(context, listener);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_INTERSTITIAL_CLOSE);

            registerAppReceiver(context, closeReceiver, filter);
        } catch (Exception e) {
            L.printStackTrace(e);
        }
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From Tiramisu on, the receiver is registered as not exported, so only broadcasts sent
        // from within the app reach it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
