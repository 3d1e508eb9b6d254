/*
 * Builds the JSON request body for a web ad at construction time and stores it, along with the
 * timeout, priority, address, URL and listener, in the ExternalWebAd fields that the base class
 * getters expose.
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

public class AdlibAd extends ExternalWebAd {

    /**
     * The ip assignment must come before the call to param(context), because that method copies
     * this.ip into the request.
     */
    public AdlibAd(Context context, int priority, int timeout, String ip, String url, ResultListener listener) {
        this.timeout = timeout;
        this.priority = priority;
        this.ip = ip;
        this.url = url;
        this.listener = listener;
        this.param = param(context);
    }

    private JSONObject param(Context context) {
        JSONObject param = new JSONObject();
        try {
            String id = new SimpleDateFormat("MMddHHmmSS").format(new Date());
            // A WebView is created only to read its default user-agent string and is destroyed
            // right away, so this constructor is bound by WebView's rules on which thread may
            // create one.
            WebView wv = new WebView(context);
            String ua = wv.getSettings().getUserAgentString();
            wv.destroy();
            param.put("sid", "YOUR_ADLIB_SID");
            param.put("w", "320");
            param.put("h", "480");
            param.put("id", id);
            param.put("cur", "KRW");
            param.put("mtype", 2);
            param.put("mid", Utils.getAppKeyFormManifest(context));
            param.put("mname", "test");
            param.put("ua", ua);
            param.put("os", "android");
            param.put("ptype", "1");
            param.put("price", "80");
            param.put("ip", this.ip);
            param.put("udid", ADIDUtil.getGoogleAdId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
