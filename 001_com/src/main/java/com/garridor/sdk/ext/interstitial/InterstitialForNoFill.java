/*
 * Runs a no-fill interstitial show flow with the same filter, interval and launch steps as
 * Interstitial, written inline in showInterstitial with its own private static manager, receivers
 * and candidate list. The manager is created with a true second argument, every launched Intent
 * carries isNoFill true, and not-able reports use view type 11. Failures are split finer: a
 * blocked list reports reason 2 and returns code 3, a list emptied by filtering reports reason 2
 * with code 1, and a null pick gives a false callback with no report. There is no get path, no
 * notShowInterIds filter, and no ps, pi, pp or isAutoLanding extras.
 */
package com.garridor.sdk.ext.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.co.garridor.sdk.activity.GarriDorActivity;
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

public class InterstitialForNoFill {
    /**
     * The action values are the same as in Interstitial, so a broadcast with one of these actions
     * reaches receivers registered by either class.
     */
    public static final String ACTION_INTERSTITIAL_CLOSE = "action_interstitial_close";
    public static final String ACTION_EXTERNAL_WEB_AD_RESULT = "action_external_web_ad";
    public static final String INTERSTITIAL_RESULT_DATA = "interstitial_result_data";

    /**
     * Set to a copy of the filtered candidates only when at least one ad survives filtering.
     */
    public static ArrayList<AdBasicDTO> adList;
    /**
     * Private and separate from the fields in Interstitial. Each registration overwrites the
     * reference with the newest receiver.
     */
    private static ExternalWebAdResultReceiver externalWebReceiver;
    private static InterstitialCloseReceiver closeReceiver;
    /**
     * Created on the first show call; initialize passes whatever value it holds, which is null
     * before that call.
     */
    private static AdRequestManager adRequestManager;

    public static void initialize(Context context) {
        Logger.v("init");
        // Uses the no-fill initializer of AdContentUtil rather than the one Interstitial calls.
        AdContentUtil.initializeForNoFill(context, adRequestManager);
    }

    /**
     * The nofillAd flag is ignored, so this behaves exactly like the one-argument form.
     */
    public static void initialize(Context context, boolean nofillAd) {
        initialize(context);
    }

    /**
     * Only Exception is caught, so an Error from the show flow reaches the caller. Any Exception
     * ends as a reason 1 report and a false callback with code 1.
     */
    public static void showInterstitialAd (Context context, GarriDor.GarriDorListener listener) {
        try {
            showInterstitial(context, listener, false);
        } catch (Exception e) {
            L.printStackTrace(e);
            failWithReason(context, 1, 1, listener);
        }
    }

    /**
     * needResult true puts need_result in the Intent and registers the close receiver on launch.
     */
    public static void showInterstitialAdForResult(Context context, GarriDor.GarriDorListener listener) {
        try {
            showInterstitial(context, listener, true);
        } catch (Exception e) {
            L.printStackTrace(e);
            failWithReason(context, 1, 1, listener);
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
            // The second constructor argument true distinguishes this manager from the one
            // Interstitial creates.
            adRequestManager = new AdRequestManager(context, true);
        }

        InterstitialAdConfig config = adRequestManager.getInterstitialConfig();

        // The clone is shallow: filtering removes entries from the copy only, while the ad objects
        // stay shared with the config.
        ArrayList<AdBasicDTO> modelListToSend = (ArrayList<AdBasicDTO>) config.getAdList().clone();

        // For an empty config list, reason 1 is reported and the listener gets false with code 1.
        if (config == null || modelListToSend == null || modelListToSend.size() == 0) {
            Logger.e("model data is null or 0");
            failWithReason(context, 1, 1, listener);
            return;
        } else if(AdContentUtil.isAdBlocked(context, modelListToSend)) {
            failWithReason(context, 2, 3, listener);
            return;
        } else {
            // Only the show filter runs here; ids stored under notShowInterIds are not removed on
            // this path.
            AdContentUtil.filterAdList(context, modelListToSend);

            if (modelListToSend.isEmpty()) {
                // When filtering removed everything, reason 2 is reported but the listener code
                // stays 1.
                failWithReason(context, 2, 1, listener);
                return;
            } else {
                // adList holds all remaining candidates and is set before pickAd chooses one.
                adList = new ArrayList<AdBasicDTO>();
                adList = (ArrayList<AdBasicDTO>) modelListToSend.clone();
                AdBasicDTO nowAd = AdContentUtil.pickAd(context, modelListToSend, config.getSelectType());

                if (nowAd != null) {
                    // The interval is checked after an ad is picked. A result of 1 or 2 goes to
                    // the listener as false without a report.
                    int canRequest = checkRequestInterval(context, config);
                    if (canRequest == 0) {
                        int resultCode = openAdByType(context, nowAd, listener, needResult);
                        notifyResultCode(listener, resultCode);
                    } else {
                        notifyListener(listener, false, canRequest);
                    }
                } else {
                    // A null pick ends with a false callback and code 1 but, unlike the other
                    // failures here, sends no not-able report.
                    notifyListener(listener, false, 1);
                }
            }
        }
    }

    /**
     * 요청 간격 체크
     * @param context
     * @param config
     * @return
     */
    private static int checkRequestInterval(Context context, InterstitialAdConfig config) {
        // Follows the same rule as in Interstitial: 0 allows, 1 for interval -999, and 2 when the
        // getBetweenMinute result is below the interval, for example 10 against 30. It reads the
        // same stored time as Interstitial through getLastInterstitialAdDate.
        int result = 0;
        long nowTime = System.currentTimeMillis();
        int interval = config.getInterval();
        if (interval == -999) {
            result = 1;
        } else {
            long lastRequestTime = ManageAccessTimeUtil.getLastInterstitialAdDate(context);
            if (lastRequestTime <= -1) {
                Logger.v("is first request");
            } else if (lastRequestTime == 0) {
                Logger.v("interval is 0");
            } else {
                Logger.v("check interval");
                Logger.d("interval : " + interval + " / last request : " + Utils.getDateStringFromTimeStamp(lastRequestTime));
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
        boolean isSuccess = false;
        // The listener was handed to the external web receiver registered at launch.
        if (resultCode == 4) { // 4 : 웹 광고는 여기서 콜백하지 않음
        } else {
            if(resultCode == 1){
                isSuccess = false;
            }else if(resultCode == 99){
                isSuccess = true;
            }
            // Any code other than 99 is reported as false.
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

        // Only view type 3 is launched as an external web ad.
        boolean isWebView = nowAd.getViewType() == 3; // 3 : WebView

        if(isWebView){
            result = startWebAdActivity(context, nowAd, listener, needResult);
        }else{
            result = startAdActivity(context, nowAd, listener, needResult);
        }

        return result;
    }

    private static void failWithReason(Context context, int reason, int resultCode, GarriDor.GarriDorListener listener) {
        // 광고 못받았다고 보고
        AdBasicDTO reportModel = new AdBasicDTO();
        // View type 11 separates these reports from the view type 2 reports sent by Interstitial.
        reportModel.setViewType(11);
        reportModel.setReason(reason);
        ReportUtils.reportNotAble(context, reportModel);

        // 콜백
        notifyListener(listener, false, resultCode);
    }

    /**
     * Runs synchronously on the caller's thread and skips a null listener silently.
     */
    private static void notifyListener(GarriDor.GarriDorListener listener, boolean isSuccess, int resultCode) {
        if (listener != null) {
            listener.onResultInterstitial(isSuccess, resultCode);
        }
    }

    private static int startAdActivity(Context context, AdBasicDTO nowAd, GarriDor.GarriDorListener listener, boolean needResult){
        // Stays 1 if canShowAd refuses or any step throws, and is set to 99 only after
        // startActivity returns.
        int resultCode = 1;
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
                it.putExtra("need_result", needResult);
                it.putExtra("contact_name", nowAd.getContactName());
                it.putExtra("contact_number", nowAd.getContactNumber());
                it.putExtra("camp_id", nowAd.getCampId());
                it.putExtra("frequency", nowAd.getFrequency());
                it.putExtra("frequencyType", nowAd.getFrequencyType());
                it.putExtra("autoPlay", nowAd.getAutoPlay());
                // Marks the launch as no-fill for the activity. The ps, pi, pp and isAutoLanding
                // extras that Interstitial sends are not added here.
                it.putExtra("isNoFill", true);

                // Non-icon types, including 6, get the image extras, and no video_term is added
                // for type 6.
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

                // Registered before startActivity, so the receiver exists before the activity can
                // send the close action.
                if (needResult) {
                    registerCloseReceiver(context, listener);
                }

                context.startActivity(it);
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
        // Returns 4 on a successful start, which suppresses the immediate callback, and 1 if
        // anything throws.
        int resultCode = 1;

        try {
            Intent it = new Intent(context, GarriDorActivity.class);
            Utils.setIntentFlags(it);
            it.putExtra("id",nowAd.getId());

            //6 : 외부 웹 광고
            it.putExtra("viewtype", 6);
            it.putExtra("need_result", needResult);
            it.putExtra("external_web_url", nowAd.getWebViewUrl());
            // Web launches are marked no-fill as well.
            it.putExtra("isNoFill", true);

            try{
                it.putExtra("saveorientation", context.getResources().getConfiguration().orientation);
            } catch(Exception e){
                Logger.e("SAVEORIENTATION can not find");
                it.putExtra("saveorientation",-99);
            }

            // The web result receiver is registered on every web launch, and the close receiver
            // only when needResult is true.
            registerExternalWebReceiver(context, listener);

            if (needResult) {
                registerCloseReceiver(context, listener);
            }

            context.startActivity(it);
            resultCode = 4;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("back Activity Open error");
            resultCode = 1;
        }
        return resultCode;
    }

    private static void registerExternalWebReceiver(Context context, GarriDor.GarriDorListener listener) {
        try {
            // A new receiver per launch replaces the previous reference in the field.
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
        // From Tiramisu on, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from within the
        // app. Earlier versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
