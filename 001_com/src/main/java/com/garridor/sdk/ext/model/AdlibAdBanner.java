/*
 * Builds the request JSON for a banner web ad at construction time, filling the same keys as
 * AdlibAd but with a 50-pixel height, and stores it with the timeout, priority, address, URL and
 * listener in the ExternalWebAd fields.
 */
package com.garridor.sdk.ext.model;

import android.content.Context;
import android.webkit.WebView;

import com.co.garridor.sdk.util.ADIDUtil;
import com.garridor.sdk.ext.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdlibAdBanner extends ExternalWebAd  {

    public AdlibAdBanner(Context context, int priority, int timeout, String ip, String url, ResultListener listener) {
        this.timeout = timeout;
        this.priority = priority;
        this.ip = ip;
        this.url = url;
        this.listener = listener;
        // The param(context) call must stay after this.ip is set, since the request reads this.ip
        // and would otherwise send null.
        this.param = param(context);
    }

    private JSONObject param(Context context) {
        JSONObject param = new JSONObject();
        try {
            String id = new SimpleDateFormat("MMddHHmmSS").format(new Date());
            WebView wv = new WebView(context);
            String ua = wv.getSettings().getUserAgentString();
            wv.destroy();
            param.put("sid", "YOUR_ADLIB_SID"); // banner id
            param.put("w", "320"); // width
            // The height is 50 here, against 480 in AdlibAd, and it is the only value that differs
            // between the two request builders.
            param.put("h", "50"); // height
            param.put("id", id);
            param.put("cur", "KRW"); // currency
            param.put("mtype", 2); // media_type
            param.put("mid", Utils.getAppKeyFormManifest(context)); // media key
            param.put("mname", "test"); // media name
            param.put("ua", ua); // user_agent
            param.put("os", "android"); // os
            param.put("ptype", "1");
            param.put("price", "80");
            param.put("ip", this.ip);
            // If getGoogleAdId returns null, JSONObject.put removes the udid key instead of
            // storing null.
            param.put("udid", ADIDUtil.getGoogleAdId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
