/*
 * Sends ad show, click, not-able, user info and install reports through an AdRequester built for
 * each call, using the URLs from AdRuntimeConfig. The show and click reports for an AdBasicDTO
 * also stamp the DTO with the current time and save it to the local history through StorageUtils.
 * That save runs in its own try, so the history entry is still written when the request fails. The
 * JSON-based external web ad variants only send and keep no local history. Every exception is
 * logged and swallowed, so callers never see a failure.
 */
package com.garridor.sdk.ext.util;

import android.content.Context;

import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.config.AdRuntimeConfig;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.request.AdRequester;

import org.json.JSONObject;

public class ReportUtils {
    
    /**
     * Ad type codes; the values jump from 8 to 10, so 9 is not one of them.
     */
    public static final int TYPE_BANNER = 1;                //배너
    public static final int TYPE_INTERSTITIAL = 2;          //전면
    public static final int TYPE_EXIT = 3;                  //이탈
    public static final int TYPE_EXTERNAL_BANNER = 4;       //외부배너
    public static final int TYPE_EXTERNAL_INTERSTITAL = 5;  //외부전면
    public static final int TYPE_EXTERNAL_EXIT = 6;         //외부이탈
    public static final int TYPE_KEYBOARD = 7;              //키보드
    public static final int TYPE_SCROLL_BANNER = 8;         //스크롤배너
    public static final int TYPE_FINAL_BANNER = 10;         //최종단배너
    public static final int TYPE_FINAL_INTERSTITIAL = 11;
    public static final int TYPE_FINAL_EXIT = 12;
    public static final int TYPE_FINAL_SCROLL_BANNER = 13;
    public static final int TYPE_EXIT_CATCHER_POPUP = 14;   //이탈감지용 플로팅팝업 유형
    
    public static final int REASON_EMPTY = 1;
    public static final int REASON_NOT_MATCH = 2;
    
    /**
     * Values for the installClick flag; reportInstall passes whatever int it receives straight to
     * sendSizedAdRequest.
     */
    public static final int INSTALL_NOCLICK = 0;
    public static final int INSTALL_CLICK = 1;
    
    public static void reportClick(Context context, AdBasicDTO adDTO, String schemePackageName) {
        try {
            AdRequester adReq = new AdRequester(context);
            // Only the final flag differs from reportAutoClick, which passes true.
            adReq.sendAdRequest(AdRuntimeConfig.getClickUrl(context), adDTO, schemePackageName, false);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
        
        // This call sits outside the try above, so the click is saved locally even when building
        // or sending the request throws.
        saveClickHistory(context, adDTO, schemePackageName);
    }
    
    public static void reportAutoClick(Context context, AdBasicDTO adDTO, String schemePackageName) {
        try {
            AdRequester adReq = new AdRequester(context);
            adReq.sendAdRequest(AdRuntimeConfig.getClickUrl(context), adDTO, schemePackageName, true);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
        
        saveClickHistory(context, adDTO, schemePackageName);
    }
    
    
    /**
     * Stamps the click time as epoch milliseconds in decimal text and saves the DTO under history
     * code 2; the show methods use code 1.
     */
    private static void saveClickHistory(Context context, AdBasicDTO adDTO, String schemePackageName) {
        try {
            adDTO.setClickDate(System.currentTimeMillis() + ""); 
            StorageUtils.saveShowAndClickAndInstallHistory(context, adDTO, 2);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    public static void reportClickExternalWebAd(Context context, JSONObject paramJson, String schemePackageName) {
        try {
            AdRequester adReq = new AdRequester(context);
            // No DTO is involved here, so nothing is stamped or saved to local history.
            adReq.sendJsonRequest(AdRuntimeConfig.getClickUrl(context), paramJson, schemePackageName);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    public static void reportShow(Context context, AdBasicDTO adDTO, String schemePackageName) {
        try {
            AdRequester adReq = new AdRequester(context);
            adReq.sendAdRequest(AdRuntimeConfig.getShowUrl(context), adDTO, schemePackageName, false);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
        
        try {
            // This changes the caller's DTO before saving, so the same object carries the show
            // time afterwards.
            adDTO.setShownDate(System.currentTimeMillis() + ""); 
            StorageUtils.saveShowAndClickAndInstallHistory(context, adDTO, 1);
        } catch(Exception e) {
            L.printStackTrace(e);
        } 
    }
    
    public static void reportShowBanner(Context context, AdBasicDTO adDTO, String schemePackageName, long runningTime) {
        try {
            AdRequester adReq = new AdRequester(context);
            // The running time is set inside the request try, before sending, so sendAdRequest
            // receives it; if the AdRequester constructor throws, it is never set.
            adDTO.setRunningTime(runningTime);
            adReq.sendAdRequest(AdRuntimeConfig.getShowUrl(context), adDTO, schemePackageName, false);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
        
        try {
            adDTO.setShownDate(System.currentTimeMillis() + ""); 
            StorageUtils.saveShowAndClickAndInstallHistory(context, adDTO, 1);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    /**
     * Same JSON path as reportClickExternalWebAd, but sent to the show URL.
     */
    public static void reportShowExternalWebAd(Context context, JSONObject paramJson, String schemePackageName) {
        try {
            AdRequester adReq = new AdRequester(context);
            adReq.sendJsonRequest(AdRuntimeConfig.getShowUrl(context), paramJson, schemePackageName);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    public static void reportNotAble(Context context, AdBasicDTO adDTO) {
        try {
            AdRequester adReq = new AdRequester(context);
            // Unlike the show and click paths, no scheme package name is sent and no history is
            // saved.
            adReq.sendDtoRequest(AdRuntimeConfig.getNotAbleUrl(context), adDTO);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    public static void reportExternalWebAdNotAble(Context context, JSONObject paramJson) {
        try {
            AdRequester adReq = new AdRequester(context);
            // The JSON variant goes through sendItemRequest instead of sendDtoRequest, to the same
            // not-able URL.
            adReq.sendItemRequest(AdRuntimeConfig.getNotAbleUrl(context), paramJson);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    public static void reportUserInfo(Context context, JSONObject paramJson) {
        try {
            AdRequester adReq = new AdRequester(context);
            // User info goes through sendResultRequest, with the caller's JSON sent as given.
            adReq.sendResultRequest(AdRuntimeConfig.getUserInfoUrl(context), paramJson);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
    public static void reportInstall(Context context, AdBasicDTO adDTO, int installClick, int buttonType) {
        try {
            AdRequester adReq = new AdRequester(context);
            // installClick and buttonType pass through unchanged, and nothing is stored locally
            // for installs here.
            adReq.sendSizedAdRequest(AdRuntimeConfig.getInstallUrl(context), adDTO, installClick, buttonType);
        } catch(Exception e) {
            L.printStackTrace(e);
        }
    }
    
}
