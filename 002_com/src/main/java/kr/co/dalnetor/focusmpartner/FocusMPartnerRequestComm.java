package kr.co.dalnetor.focusmpartner;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import kr.peopledream.android.VolleySingleton;

import org.json.JSONObject;

/**
 * Campaign list request: POSTs {"mid":...} as JSON and hands the JSON reply to the listener.
 */
public class FocusMPartnerRequestComm {

    static final String CAMPAIGN_URL = "http://ad.focusm.kr/service/campaign.php";

    public static void RequestCampaign(Context context, JSONObject body,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(CAMPAIGN_URL, body, listener, errorListener);
        request.setShouldCache(false);
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
