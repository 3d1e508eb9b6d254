/*
 * Manages a time-limited VIP state and the ad flow around it. setVipServiceTime writes the
 * window's start time, guerrilla flag and bonus days into Pref, and isVipServiceTime and
 * getVipTimeString read them back: a guerrilla window lasts 1 day, and a normal one lasts 5 days
 * plus up to 2 bonus days. getVipCheck asks a server once per day whether the user is VIP and
 * keeps the answer and the check date in the "checkvip" preferences. The ad methods fetch an ad
 * list, pick the first usable ad and report completion or deletion, with background threads
 * handing results to a Handler.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.format.DateFormat;
import android.util.Log;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.VipJoinActivity;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.VipUserCheck;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telredex.packet.pts.FocusMLanding;
import com.telredex.packet.pts.PTSSession;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ServerList;
import com.telredex.packet.pts.VipPacket;
import com.telredex.utility.AdvertisingHelper;
import com.telredex.utility.BrowserUtil;
import com.telredex.utility.Pref;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VipUtils {

    private final static String TAG = VipUtils.class.getSimpleName();


    /**
     * Gson target for the adpopcorn check response; the field name must match the JSON key it is
     * read from.
     */
    public static class AdPopCorn {
        public String ResultMsg;
    }

    /**
     * Returns at once without doing anything while the VIP window is open or once today's check
     * has been recorded. Otherwise the request, the parsing and the preference writes run on a new
     * thread, so their results land after this method returns.
     */
    public static void getVipCheck(final Context context) {
        if (!isVipServiceTime(FacebookSdk.getApplicationContext())) {
            if (isVipUpdateCheck(context)) {
                BLog.d(TAG, "isVipUpdateCheck");

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String url = "https://api.sample-app.example/app/vip/vipUserCheck.php?id=" + SharedPreferencesHandler.getUserId();
                            HttpConnectionHandler connectionHandler =
                                    new HttpConnectionHandler(url);
                            String resultJson = connectionHandler.doConnection();
                            if (StringUtils.isNotEmptyString(resultJson)) {
                                Gson gson = new Gson();
                                VipUserCheck vipCheck = gson.fromJson(resultJson, new TypeToken<VipUserCheck>() {}.getType());
                                String duration = vipCheck == null ? null : vipCheck.getDuration();
                                // A duration of "0" stores isvip N and any other non-empty value
                                // stores Y; an empty or missing duration leaves isvip as it was.
                                if (StringUtils.isNotEmptyString(duration)) {
                                    if (isVipCheck(duration)) {
                                        BLog.d(TAG, "isVipCheck");
                                        SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "Y").commit();
                                    } else {
                                        BLog.d(TAG, "isNotVipCheck");

                                        if (!isVipServiceTime(FacebookSdk.getApplicationContext())) {
                                            try {
                                                SimpleDateFormat formatter = new SimpleDateFormat(
                                                        "yyyyMMdd", Locale.KOREA);

                                                Date currentTime = Calendar.getInstance().getTime();
                                                String curDate = formatter.format(currentTime);
                                                String mLastCheckVipExtendTime = (String) Pref.load(context, "key_str_vip_last_check_vip_extend_time");
                                                // Compares yyyyMMdd strings, so the join screen with
                                                // expiration=true opens at most once per calendar
                                                // day, however often the check runs.
                                                if (!curDate.equals(mLastCheckVipExtendTime)) {
                                                    Pref.save(context, "key_str_vip_last_check_vip_extend_time", curDate);
                                                    Intent intent = new Intent(context, VipJoinActivity.class);
                                                    intent.putExtra("expiration", true);
                                                    context.startActivity(intent);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "N").commit();
                                    }
                                }
                            }
                            // Reached after every completed request, even one with an empty body,
                            // so isVipUpdateCheck returns false for the rest of the day. An
                            // IOException or JsonParseException skips this write, and the next
                            // call retries.
                            SharedPreferencesHandler.getAppPref("checkvip").edit().putString("date", getToday()).commit();
                        } catch (IOException | JsonParseException e) {
                            BLog.e(TAG, e);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Only the exact string "0" means not VIP; "00", "-1" or any other text counts as VIP.
     */
    public static boolean isVipCheck(String duration) {
        return !"0".equals(duration);
    }

    /**
     * Returns false only when the window is closed and the stored check date equals today. With no
     * stored date it records today and still returns true, so the first call of a day goes ahead.
     * While the window is open it returns true.
     */
    public static boolean isVipUpdateCheck(Context context) {
        boolean isUpdate = true;
        String insert_time = SharedPreferencesHandler.getAppPref("checkvip").getString("date", null);
        if (!isVipServiceTime(context)) {
            if (insert_time == null) {
                SharedPreferencesHandler.getAppPref("checkvip").edit().putString("date", getToday()).commit();
            } else {
                if (getToday().equals(insert_time)) {
                    isUpdate = false;
                }
            }
        }
        return isUpdate;
    }

    public static String getToday() {
        Date date = new Date();
        // Uses the default locale and time zone; this yyyyMMdd string is what the stored "date"
        // entry is compared against.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        return formatter.format(date);
    }

    /**
     * The window is open when the stored start is strictly before now and now is strictly before
     * the end. Example: a normal start with add_day 2 ends 5 + 2 = 7 days later, and a stored
     * add_day of 5 is capped to 2.
     */
    public static boolean isVipServiceTime(Context context) {
        if (context == null)
            return false;

        if (!(Boolean) Pref.load(context, "pref_set_vipzone")) {
            return false;
        } else {


            Calendar cal = Calendar.getInstance();
            long currentTime = cal.getTimeInMillis();
            long vipTime = (Long) Pref.load(context, "pref_set_vipdate");
            long vip_STime = vipTime;
            boolean isGuerrilla = (Boolean) Pref.load(context, "pref_bool_vip_guerrilla");
            int addDay = (Integer) Pref.load(context, "pref_int_vip_add_day");
            if (addDay > 2) addDay = 2;

            if (isGuerrilla) {
                vipTime += (1 * 24 * 60 * 60 * 1000);
            } else {
                int baseTime = 5;
                // The int products stay below Integer.MAX_VALUE: 7 days is 604,800,000 ms, so this
                // arithmetic does not overflow.
                vipTime += (baseTime * 24 * 60 * 60 * 1000) + (addDay * 24 * 60 * 60 * 1000);
            }

            if (currentTime < vipTime && vip_STime < currentTime) {
                return true;
            } else {
                if (isGuerrilla && vipTime > 0) {
                    // When a guerrilla window ends, the start moves to the end minus 8 days.
                    // Example: start S gives end S+1d and a new start of S-7d, so a later normal
                    // read ends at S-2d plus at most 2 days, which is already past, and the window
                    // stays closed.
                    long before6Day = vipTime - (8 * 24 * 60 * 60 * 1000);
                    Pref.save(context, "pref_set_vipdate", before6Day);
                }

                // Each closed result in this branch clears the guerrilla flag, so later reads use
                // the 5-day rule.
                Pref.save(context, "pref_bool_vip_guerrilla", false);
                return false;
            }
        }
    }

    /**
     * Does nothing when handler is null. Otherwise it sends exactly one message with the given
     * what, whose obj is a VIP_TOTAL_AD_ITEM. Its vipAdItem stays unset when no usable ad was
     * found or the request failed.
     */
    public static void requestAdList(final Activity activity, final int what, final Handler handler) {
        if (handler != null) {
            new Thread(new Runnable() {
                public void run() {

                    Message msg = handler.obtainMessage();

                    msg.what = what;
                    VipPacket.AD_LIST item = getVipItem(activity);
                    VipPacket.VIP_TOTAL_AD_ITEM adItem = new VipPacket.VIP_TOTAL_AD_ITEM();
                    if (item != null) {
                        adItem.vipAdItem = item;
                    }
                    msg.obj = adItem;
                    handler.sendMessage(msg);

                }
            }).start();
        }
    }

    /**
     * Runs the ad-list request on the calling thread. It returns null when no response arrives or
     * when any exception occurs, including a failed cast of the response data to AD_LIST[].
     */
    private static VipPacket.AD_LIST getVipItem(Activity activity) {
        try {
            VipPacket.REQUEST_AD_LIST r_ad = new VipPacket.REQUEST_AD_LIST();
            r_ad.device_id = AdvertisingHelper.getDeviceID(activity);
            r_ad.device_ad_id = AdvertisingHelper.getAdId(activity);
            r_ad.user_idx = SharedPreferencesHandler.getUserId();
            r_ad.vcode = String.valueOf(Build.VERSION.SDK_INT);
            r_ad.useFocusM = true;
            Log.d("LYK", "request AdId : " + AdvertisingHelper.getAdId(activity));
            Pref.save(FacebookSdk.getApplicationContext(), "", r_ad.device_ad_id);
            Packet<?> packet = PTSSession.sendPacket("http://vip.adserver.example:302/ad_to_server/app_ad", new Packet<>(r_ad));
            Log.d("LYK", "getVipItem Result : " + packet);
            if (packet != null) {
                return getPossibleAdListVIP(activity, (VipPacket.AD_LIST[]) packet.getData());

            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * An ad is excluded when its package is already installed or its version parses to a non-zero
     * number above the device SDK level. Example: on SDK 30, version "33" is excluded, while "0"
     * or unparsable text keeps the ad. The method returns the first remaining ad, in list order,
     * with ad_type "0" or "1" that passes isPossibleADParticipation, and null when none does.
     */
    public static VipPacket.AD_LIST getPossibleAdListVIP(Context context,
                                                         VipPacket.AD_LIST adList[]) {
        String pkg = null;
        int count = adList.length;

        boolean installedCheck[] = new boolean[count];
        for (int i = 0; i < installedCheck.length; i++) {
            installedCheck[i] = false;
        }

        for (int i = 0; i < count; i++) {
            pkg = adList[i].app_package;
        }
        for (int i = 0; i < count; i++) {
            try {
                pkg = adList[i].app_package;
                if (isAppExist(context, pkg)) {
                    installedCheck[i] = true;
                } else {
                    if (adList[i].version != null) {
                        try {
                            int version = Integer.parseInt(adList[i].version);
                            if (version != 0 && version > Build.VERSION.SDK_INT) {
                                installedCheck[i] = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < count; i++) {

            // Short-circuit order leaves the participation check, which may make network calls and
            // rewrite requestUrl, to ads that already passed the cheap checks. The loop stops at
            // the first match.
            if (!installedCheck[i] && (adList[i].ad_type.equalsIgnoreCase("0") || adList[i].ad_type.equalsIgnoreCase("1"))
                    && isPossibleADParticipation(adList[i])) {

                Log.d("LYK", "변환된 리스트 리퀘스트 url " + adList[i].requestUrl);
                return adList[i];
            }
        }
        return null;

    }

    /**
     * Ads with no requestUrl, and ads whose URL matches neither known kind, pass without a
     * request. For the fm_0003 key the landing response must carry ResultCode "10" and a
     * LandingURL. That URL then replaces requestUrl on the ad object itself, so the caller
     * receives the resolved link.
     */
    private static boolean isPossibleADParticipation(VipPacket.AD_LIST adInfo) {

        if (adInfo.requestUrl == null) {
            return true;
        }

        if ("fm_0003".equals(adInfo.ad_c_key)) {
            String ret = ServerList.getServerText(adInfo.requestUrl);
            Gson gson = new Gson();
            FocusMLanding result = gson.fromJson(ret, FocusMLanding.class);
            if (result != null && "10".equals(result.ResultCode) && result.LandingURL != null) {
                adInfo.requestUrl = result.LandingURL;
                return true;
            } else {
                return false;
            }
        } else if (adInfo.requestUrl.startsWith("http://api.adpopcorn.com")) {
            // The flag is joined with &, so requestUrl is expected to hold a query string already.
            String checkUrl = adInfo.requestUrl + "&response_json=true";
            return isPossibleMoveToMarket(checkUrl);
        } else {
            return true;
        }
    }

    /**
     * Returns false for a null response and for any ResultMsg other than exactly "Success".
     */
    private static boolean isPossibleMoveToMarket(String adPopCornLand) {
        String ret = ServerList.getServerText(adPopCornLand);
        if (ret != null) {
            Gson gson = new Gson();
            AdPopCorn ad = gson.fromJson(ret, AdPopCorn.class);
            if (ad != null && "Success".equals(ad.ResultMsg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the completion report on the calling thread and returns true whether or not it
     * succeeded, because every exception is swallowed.
     */
    public static boolean requestIconnectAppExcute(Context context, String idx, String mDate, String kind, String mAdType, String ad_c_key) {
        try {
            VipPacket.REQUEST_AD_COMPLETE r_ad = new VipPacket.REQUEST_AD_COMPLETE();
            r_ad.ad_idx = idx;
            r_ad.device_id = AdvertisingHelper.getDeviceID(context);
            r_ad.device_ad_id = AdvertisingHelper.getAdId(context);
            r_ad.user_idx = SharedPreferencesHandler.getUserId();
            r_ad.wdate = mDate;
            r_ad.kind = kind;
            r_ad.ad_type = mAdType;
            r_ad.ad_c_key = ad_c_key;
            PTSSession.sendPacket("http://vip.adserver.example:302/ad_to_server/app_ad", new Packet<>(r_ad));
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Starts a window at the current time. A guerrilla start turns both popup flags off and leaves
     * add_day as stored, which the guerrilla rule ignores. A normal start turns both flags on and
     * grants 2 bonus days only when the join type is 300 or 301, resetting the type to 0 so the
     * bonus applies once.
     */
    public static void setVipServiceTime(Context context, boolean isGuerrilla) {
        Pref.save(context, "pref_set_vipzone", true);
        Pref.save(context, "pref_set_vipdate", Calendar.getInstance().getTimeInMillis());
        if (isGuerrilla) {
            Pref.save(context, "pref_popup_vip_remain", false);
            Pref.save(context, "pref_popup_vip_dday", false);
        } else {
            Pref.save(context, "pref_popup_vip_remain", true);
            Pref.save(context, "pref_popup_vip_dday", true);

            int userJoinType = (Integer) Pref.load(context, "pref_int_vip_user_join_type");
            int VIP_DDAY = 300;
            int VIP_COMPLETE = 301;
            if (userJoinType == VIP_DDAY || userJoinType == VIP_COMPLETE) {
                Pref.save(context, "pref_int_vip_user_join_type", 0);
                Pref.save(context, "pref_int_vip_add_day", 2);
            } else {
                Pref.save(context, "pref_int_vip_add_day", 0);
            }
        }

        Pref.save(context, "pref_bool_vip_guerrilla", isGuerrilla);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an uninstalled package, which leaves the
     * result false; a null package returns false without a lookup.
     */
    public static boolean isAppExist(Context context, String given_pkg) {
        boolean bExist = false;
        if (null != given_pkg) {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(given_pkg, 0);
                bExist = true;
            } catch (PackageManager.NameNotFoundException ne) {
            }
        }
        return bExist;
    }

    /**
     * The handler, if given, receives what 0 with the response data, or a null obj when no
     * response came. An exception ends the thread without sending any message.
     */
    public static void requestAppDelete(final Context context, final String idx, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    VipPacket.REQUEST_AD_DELETE r_ad = new VipPacket.REQUEST_AD_DELETE();
                    r_ad.ad_idx = idx;
                    r_ad.device_id = AdvertisingHelper.getDeviceID(context);
                    r_ad.device_ad_id = AdvertisingHelper.getAdId(context);
                    r_ad.user_idx = SharedPreferencesHandler.getUserId();
                    Packet<?> packet = PTSSession.sendPacket("http://vip.adserver.example:8080/AD/ad", new Packet<>(r_ad));
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        if (packet != null) {
                            msg.obj = packet.getData();
                        }
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Returns "" when the VIP zone flag is off. Otherwise it returns the window's length in days,
     * measured from the stored start date to the end date rather than from today: for example "1"
     * for guerrilla and "7" for a normal window with 2 bonus days. Both dates are formatted with
     * the regist_date_expression resource and parsed back as yyyy-MM-dd, so text that pattern
     * cannot parse gives "-1".
     */
    public static String getVipTimeString(Context context) {
        String before7Str = "";
        if ((Boolean) Pref.load(context, "pref_set_vipzone")) {
            long vipTime = (Long) Pref.load(context, "pref_set_vipdate");
            Calendar beforeCal = Calendar.getInstance();
            beforeCal.setTimeInMillis(vipTime);

            boolean isGuerrilla = (Boolean) Pref.load(context, "pref_bool_vip_guerrilla");

            if (isGuerrilla) {
                vipTime += (1 * 24 * 60 * 60 * 1000);
            } else {
                int baseTime = 5;
                int addDay = (Integer) Pref.load(context, "pref_int_vip_add_day");
                if (addDay > 2) addDay = 2;
                vipTime += (baseTime * 24 * 60 * 60 * 1000) + (addDay * 24 * 60 * 60 * 1000);
            }

            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(vipTime);

            String dUpdate = context.getString(R.string.regist_date_expression);
            String beforeDateString = DateFormat.format(dUpdate, beforeCal.getTime()).toString();
            String afterDateString = DateFormat.format(dUpdate, endCal.getTime()).toString();
            before7Str = String.valueOf(doDiffOfDate(beforeDateString, afterDateString));
        }

        return before7Str;
    }

    /**
     * Returns -1 when either string fails to parse. Otherwise it returns the whole days between
     * the two parsed dates, truncated by integer division.
     */
    private static long doDiffOfDate(String start, String end) {
        long diffDays = -1;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate = formatter.parse(start);
            Date endDate = formatter.parse(end);

            long diff = endDate.getTime() - beginDate.getTime();
            diffDays = diff / (24 * 60 * 60 * 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffDays;
    }

    public static void openPlayStore(final Context context, final String url, final String pkgName, int delayTime) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (url != null && url.length() > 0) {
                    BrowserUtil.openBrowser(context, url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pkgName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                            pkgName);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                    }
                }
            }
        }, delayTime);
    }

}
