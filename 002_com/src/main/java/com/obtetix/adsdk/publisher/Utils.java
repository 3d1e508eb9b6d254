package com.obtetix.adsdk.publisher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {
	/**
	 * userAgent 값을 재활용하기 위해 만든 변수.
	 */
	private static String userAgent = null;
	public static String apiVersion = "1.53";

	/**
	 * UserAgent값을 구하기 위한 메소드.
	 *
	 * @return UserAgent값.
	 */
	public static String getUserAgent(Context context) {
		if (userAgent != null) {
			return userAgent;
		}else{
			try {
				WebView webView = new WebView(context);
				userAgent = webView.getSettings().getUserAgentString();
				webView.destroy();
			} catch(Exception e) { }
			return userAgent;
		}
	}

    /**
     * Convenience method to test if the application has been granted a specific
     * permission by the current context.
     *
     * @param permission  The permission to check.
     * @param context     The current context.
     * @return True if the permission has been granted, false otherwise.
     */
    public static boolean checkSelfPermission(String permission, Context context) {
        boolean ret = false;

        try {
            ret = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException ignore) {
        }
        return ret;
    }


    /**
     * Get the Google Play Services advertising ID and limitTracking status.
     *
     * @param context A context.
     * @return A map holding the ID under "androidId" and the
     * limitTracking status under "limitTracking".
     */
	
    public static Map<String, Object> getParams(Context context) {

    	Map<String, Object> map = new HashMap<String, Object>();
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient
                .getAdvertisingIdInfo(context);
            map.put("androidId", advertisingIdInfo.getId());
            map.put("limitTracking", advertisingIdInfo.isLimitAdTrackingEnabled());
        } catch (Exception e) {
    		map.put("androidId", "");
    		map.put("limitTracking", false);
        }
        
        return map;
    }
    
    /**
     * DeviceLanguage를 구한다..
     */
    public static String getLanguage(Context context){
    	String language = Locale.ENGLISH.toString();
    	try {
    		language = context.getResources().getConfiguration().locale.getLanguage();
    	} catch (Exception e){}
    	return language;
    }
    
}
