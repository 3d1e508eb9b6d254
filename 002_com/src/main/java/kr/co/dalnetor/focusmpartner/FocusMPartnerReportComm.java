package kr.co.dalnetor.focusmpartner;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import kr.peopledream.android.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Install conversion report: POSTs the click record, the device ids and the installed package.
 */
public class FocusMPartnerReportComm {

    static final String INSTALL_URL = "http://ad.focusm.kr/service/install.php";

    public static void SendCampaignInstall(Context context, String aid, String mid, String uid, String puid,
                                           String imei, String[] adid, String packageName, int type) {
        JSONObject body = new JSONObject();
        try {
            body.put("aid", aid);
            body.put("mid", mid);
            body.put("uid", uid);
            body.put("puid", puid);
            body.put("imei", imei);
            body.put("curr_adid", adid[0]);
            body.put("prev_adid", adid[1]);
            body.put("pkg", packageName);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(INSTALL_URL, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("SendCampaignInstall", "SUCCESS " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SendCampaignInstall", "ERROR " + error.toString());
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
