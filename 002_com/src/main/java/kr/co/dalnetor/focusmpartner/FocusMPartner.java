/*
 * Loads a campaign list from a server and links app installs to earlier ad clicks. InitFocusm
 * starts an advertising-id fetch and a worker thread that obtains the id synchronously, requests
 * campaigns, waits on the shared volatile state, preloads campaign images (waiting only for the
 * start campaign's image), then reports success or an error code to the listener through
 * ListenerHandler. SetClick appends a click record to a string in shared preferences; when this
 * receiver sees a package installed, it removes the matching record and, on a worker thread, sends
 * an install report built from the click fields and device identifiers. Records older than one day
 * are dropped whenever the stored string is loaded.
 */
package kr.co.dalnetor.focusmpartner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.peopledream.android.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 ***********************************************************************
 ########## FocusM Partner 디바이스 정보 수집 및 API 수행 클래스 ##########
 ***********************************************************************
 */
public class FocusMPartner extends BroadcastReceiver {



    //FocusM Partner를 사용하는 Publisher의 Mediation Id(AD로 시작하며 총 12개 문자)
    private static String mid = "AD0000000000";

    /**
     * Receives the initialization result; while null, ListenerHandler drops every message.
     */
    private static IFMInitializeListener initListener = null;
    /**
     * Holds the server's result flag from the last campaign response.
     */
    private static boolean validAd = true;
    /**
     * Campaigns from the last parsed response; cleared before each response is read.
     */
    private static ArrayList<CampaignInfo> listCampaign = new ArrayList<CampaignInfo>();
    /**
     * Progress of the campaign request: 0 waiting, 1 campaigns loaded, 2 server reported no valid
     * ad, 3 communication or parse error. Written from the response callbacks and polled by the
     * worker thread, hence volatile.
     */
    private static volatile int state = 0;
    /**
     * Created on the thread that first calls InitFocusm and then reused, so listener callbacks run
     * on that thread's Looper; that thread must therefore have one, such as the main thread.
     */
    private static ListenerHandler handler = null;
    private static Context _context = null;

    public static void InitFocusm(Context context) {
        _context = context;
        // This background fetch and the synchronous one in InitializeRunnable both store into the
        // same preference slots.
        DeviceInfo.InitAdid(context);
        if(handler == null) {
            handler = new ListenerHandler();
        }
        (new Thread(new InitializeRunnable(context))).start();
    }

    public static String GetPuid(Context context) {
        return DeviceInfo.getEncryptedDeviceID(context);
    }

    public static void SetClick(Context context, String aid, String mid, String pkg, String uid) {
        // The click type defaults to 1.
        SetClick(context, aid, mid, pkg, uid, 1);
    }

    public static void SetClick(Context context, String aid, String mid, String pkg, String uid, int type) {
        // A missing or blank uid is stored as "__", so that field is never blank.
        if(uid == null || uid.trim().equals("")) uid = "__";

        // Records are separated by "/" and fields by ";": aid;mid;pkg;uid;time;type;
        StringBuffer arg = new StringBuffer(loadCheckData(context));
        // When the store is empty this leading "/" produces an empty entry, which every reader
        // skips.
        arg.append("/");
        arg.append(aid).append(";");
        arg.append(mid).append(";");
        arg.append(pkg).append(";");
        arg.append(uid).append(";");
        // Written in the same pattern that isValid parses, so the one-day check can read it back.
        arg.append(getNowTime()).append(";");
        arg.append(type).append(";");

        SaveCheckData(context, arg.toString());
    }

    private static String getNowTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.KOREA);

        Date currentTime = Calendar.getInstance().getTime();
        return formatter.format(currentTime);
    }

    private static void ClearCampaign() {
        listCampaign.clear();
    }

    /**
     * If any field is missing or has the wrong type, the whole campaign is skipped rather than
     * added half-filled.
     */
    private static void AddCampaign(JSONObject jobj) {
        CampaignInfo campaign = new CampaignInfo();
        try {
            campaign.type = jobj.getInt("ad_type");
            campaign.adid = jobj.getString("adid");
            campaign.package_name = jobj.getString("app_pkg_name");
            campaign.download_url = jobj.getString("app_down_url");
            campaign.image_url = jobj.getString("ad_image_url");
            campaign.title = jobj.getString("app_title");
            campaign.viewCountLimit = jobj.getInt("day_view");
        } catch (JSONException e) {
            campaign = null;
            e.printStackTrace();
        }

        if(campaign != null) listCampaign.add(campaign);
    }

    /**
     * Among type-4 campaigns still under their daily view limit, returns the one viewed least
     * today; on a tie the earlier one in the list is kept. With counts 3 (limit 5), 1 (limit 1)
     * and 2 (limit 10), the second is over its limit and the third is chosen. Returns null when
     * none qualifies.
     */
    private static CampaignInfo getStartCampaign(Context context) {
        CampaignInfo result = null;

        if(listCampaign == null) return null;
        int i_max = listCampaign.size();

        for(int inx = 0; inx < i_max; inx++) {
            CampaignInfo campaign = listCampaign.get(inx);
            if (campaign.type == 4) {
                boolean isViridCampaign = campaign.isValidViewCount(context);
                if (isViridCampaign) {
                    if (result == null) result = campaign;
                    else if (result.getDayViewCount(context) > campaign.getDayViewCount(context)) {
                        result = campaign;
                    }
                }
            }
        }

        return result;
    }

    /**
     * what 0 means success; what 1 means failure with the error code carried in obj.
     */
    public static class ListenerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(initListener != null) {
                if(msg.what == 0)  {
                    initListener.onSuccess();
                } else if(msg.what == 1) {
                    initListener.onError((IFMInitializeListener.IFMErrorCode) msg.obj);
                }
            }
        }
    }

    private static class InitializeRunnable implements Runnable {

        private Context context;
        /**
         * Set by image callbacks on another thread and polled by run, hence volatile.
         */
        private volatile boolean isCompleteCaching;

        public InitializeRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if(mid == null) {
                handler.sendMessage(handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_NO_MID));
            } else {
                // Blocks until the advertising id is fetched; without it initialization stops with
                // an error.
                boolean result = DeviceInfo.InitSyncAdid(context);
                if (!result) {
                    handler.sendMessage(handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_GOOGLE_ADID_INITIALIZE_FAIL));
                } else {
                    // Reset before the request so the wait below does not see a value left from an
                    // earlier run.
                    state = 0;
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("mid", mid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The callbacks run on Volley's delivery thread, not on this worker thread;
                    // they only update the shared state and campaign list, which this thread reads
                    // after the wait.
                    FocusMPartnerRequestComm.RequestCampaign(context, jobj, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("RequestCampaign", "SUCCESS " + response.toString());
                            JSONArray jarr = null;

                            try {
                                // Cleared even when the server result is false, so such a response
                                // leaves the list empty.
                                ClearCampaign();
                                validAd = response.getBoolean("result");
                                if(!validAd) {
                                    state = 2;
                                } else {
                                    jarr = response.getJSONArray("campaigns");

                                    Log.d("RequestCampaign", "Campaign Count " + jarr.length());

                                    int i_max = jarr.length();
                                    for(int inx = 0; inx < i_max; inx++) {
                                        AddCampaign(jarr.getJSONObject(inx));
                                    }
                                    state = 1;
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing or mistyped field is reported the same way as a
                                // network error.
                                state = 3;
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("RequestCampaign", "ERROR " + error.toString());
                            state = 3;
                        }
                    });

                    // Wait until the campaign request has completed
                    while (state == 0) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only state 1 reaches the final branch, where images are loaded and success
                    // is reported.
                    if(state == 2) {
                        handler.sendMessage(handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_NO_CAMPAIGN));
                    } else if(state == 3) {
                        handler.sendMessage(handler.obtainMessage(1, IFMInitializeListener.IFMErrorCode.ERROR_COMM));
                    } else {

                        // Chosen now, using today's stored view counts.
                        CampaignInfo startCampaign = getStartCampaign(context);
                        if(startCampaign == null) {
                            Log.d("FocusMPartner", "No Start Campaign");
                        } else {
                            // Reset before the request so the wait below cannot end early.
                            isCompleteCaching = false;
                            startCampaign.loadImage(context, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    isCompleteCaching = true;
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    isCompleteCaching = true;
                                }
                            });

                            // Success is reported only after the start campaign's image request
                            // finishes, whether it loads or fails.
                            while(!isCompleteCaching) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Remaining images are requested without waiting. Comparing by URL skips
                        // the start campaign and any other campaign sharing its image URL, so that
                        // image is not requested twice.
                        for(CampaignInfo campaign : listCampaign) {
                            if(startCampaign == null || !campaign.image_url.equals(startCampaign.image_url)) {
                                campaign.loadImage(context, null, null);
                            }
                        }

                        // Success is reported even when no start campaign qualified.
                        handler.sendMessage(handler.obtainMessage(0));
                    }
                }
            }
        }
    }

    /**
     * One campaign from the server response, filled in by AddCampaign.
     */
    public static class CampaignInfo {
        public String adid;
        public String package_name;
        public String download_url;
        public String image_url;
        public String title;
        public int type;
        public int viewCountLimit;

        public boolean isValidViewCount(Context context) {
            // A limit of 0 makes a campaign never valid; with limit 3, two views today is valid
            // and three is not.
            if(getDayViewCount(context) < viewCountLimit) {
                return true;
            } else {
                return false;
            }
        }

        public int getDayViewCount(Context _context) {
            // The id passed on joins adid and type as text, so adid "A1" with type 4 gives "A14".
            return DayViewCountUtil.getDayViewCount(_context, adid + type);
        }

        public void loadImage(Context context, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {

            Log.d("CampaignInfo", "URL *T:" + type + "*A:" + adid + "*U:" + image_url);
            // With no listener given, a success is only logged.
            if(listener == null) {
                listener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        Log.d("FocusMPartner", "Image Load Complete " + image_url);
                    }
                };
            }

            RequestQueue rqueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Passing 0 for both maximum sizes keeps the full size. Failures are reported only
            // when an error listener is given.
            ImageRequest ir = new ImageRequest(
                    image_url,
                    listener,
                    0,
                    0,
                    null,
                    errorListener);

            // Queued and returns at once; completion is known only through the listeners.
            rqueue.add(ir);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RECEIVER ", "FocusMPartner");

        String action = intent.getAction();
        String packageName = null;

        // Only install broadcasts are handled. The package name is the text after the last colon
        // of the data URI, so "package:a.b.c" gives "a.b.c".
        if(action.equalsIgnoreCase("android.intent.action.PACKAGE_INSTALL") ||
           action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {
            String[] packageData = intent.getData().toString().split(":");
            packageName = packageData[packageData.length - 1];
            packageName = packageName.trim();

            Log.d("FocusMPartner", "APP INSTALLED : " + intent.getData().toString() + "(" + packageName + ")");

            // getClickData also removes the matching record from storage, so a later broadcast for
            // the same package finds none.
            String clickData = getClickData(context, packageName);
            if(clickData != null) {
                Log.d("FocusMPartner", "APP INSTALLED2 :" + clickData);
                (new Thread(new OnReceiveTaskRunnable(context, clickData, packageName))).start();
            }
        }
    }

    /**
     * Runs the install report off the broadcast thread because it may block while fetching the
     * advertising id.
     */
    private static class OnReceiveTaskRunnable implements Runnable {
        private Context context;
        private String param;
        private String packageName;

        public OnReceiveTaskRunnable(Context context, String param, String packageName) {
            this.context = context;
            this.param = param;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            String aid;
            String mid;
            String uid;
            String puid;
            String imei;
            String type;
            String[] adid = DeviceInfo.getAdid(context);

            // When no id has been stored yet, it is fetched on this thread before reporting.
            if(adid[0] == null) {
                DeviceInfo.InitSyncAdid(context);
                adid = DeviceInfo.getAdid(context);
            }

            // Fields follow the record layout written by SetClick: index 3 is the uid, 4 the click
            // time, 5 the type; older records without a type are sent as type 1.
            String[] args = param.split(";");
            aid = args[0];
            mid = args[1];
            uid = args[3];
            puid = DeviceInfo.getEncryptedDeviceID(context);
            imei = DeviceInfo.getDeviceID(context);
            if(args.length >= 6) {
                type = args[5];
            } else {
                type = "1";
            }

            // The click time is checked again against the one-day window before anything is sent.
            if(isValid(args[4])) {
                FocusMPartnerReportComm.SendCampaignInstall(context, aid, mid, uid, puid, imei, adid, packageName, Integer.parseInt(type));
            }
        }
    }

    /**
     * When several records match the package, the last one is returned and all of them are
     * removed.
     */
    private String getClickData(Context context, String packageName) {
        String result = null;
        StringBuffer resultString = new StringBuffer();

        String data = loadCheckData(context);

        String[] dataArray = data.split("/");

        // Take out the record for the installed package and keep the rest
        for(int inx = 0; inx < dataArray.length; inx++) {
            if(dataArray[inx] == null || dataArray[inx].trim().equals("")) continue;

            String[] tmpArray = dataArray[inx].split(";");
            // Records with fewer than five fields are neither matched nor kept, so they disappear
            // from storage here.
            if(tmpArray == null || tmpArray.length < 5) continue;

            if(tmpArray[2].equals(packageName)) {
                result = dataArray[inx];
            } else {
                resultString.append(dataArray[inx]).append("/");
            }
        }

        // Only well-formed records for other packages are written back, each followed by "/".
        SaveCheckData(context, resultString.toString());

        return result;
    }

    private static String loadCheckData(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("FocusM_Partner_prefs", Context.MODE_PRIVATE);
        String clickInfo = sharedPref.getString("FocusM_Partner_click", "");

        // Every load prunes expired and malformed records, but the pruned string is stored only
        // when a caller saves it.
        return clearExpiredRecord(clickInfo);
    }

    private static void SaveCheckData(Context context, String data) {
        SharedPreferences sharedPref = context.getSharedPreferences("FocusM_Partner_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("FocusM_Partner_click", data);
        // commit saves synchronously, so the record is stored before the caller continues.
        editor.commit();
    }

    /**
     * Keeps records with at least five fields whose time field passes isValid, each followed by
     * "/".
     */
    private static String clearExpiredRecord(String data) {
        StringBuffer result = new StringBuffer();
        result.append("");


        String[] dataArray = data.split("/");
        if(dataArray == null) {
            Log.d("FocusMPartner", "clearExpiredRecord: is null");
            return "";
        }

        for(int inx = 0; inx < dataArray.length; inx++) {
            if(dataArray[inx] == null || dataArray[inx].trim().equals("")) continue;

            String[] dataRecords = dataArray[inx].split(";");

            if(dataRecords == null || dataRecords.length < 5) continue;

            if(isValid(dataRecords[4])) {
                result.append(dataArray[inx]).append("/");
            }
        }

        return result.toString();
    }

    // A click record stays valid for one day
    private static boolean isValid(String dateString) {
        boolean result = false;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.KOREA);

        try {
            Date beginDate = formatter.parse(dateString);

            Date nowDate = new Date();

            long diff = nowDate.getTime() - beginDate.getTime();

            // 86400000 ms is 24 hours: a click 23 hours old is valid, one 25 hours old is not. A
            // time later than now gives a negative difference and also counts as valid.
            if(diff <= 86400000) result = true;
            else result = false;


        } catch (ParseException e) {
            // A time that cannot be parsed leaves the result false, so such a record counts as
            // expired.
            e.printStackTrace();
        }

        return result;
    }

}
