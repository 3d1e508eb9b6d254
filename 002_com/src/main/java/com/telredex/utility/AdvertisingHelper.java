/*
 * Supplies two identifiers: the Play services advertising ID, with a stored preference as
 * fallback, and the telephony device ID encoded through AES256Util. Both methods swallow every
 * exception.
 */
package com.telredex.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingHelper {

        public static String getAdId(Context context)
        {
            String gid = "";
            try
            {
                 AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                 gid =  adInfo.getId();
            }
            catch (Exception e)
            {
                // On any failure, the value comes from Pref.load, read through the Facebook SDK's
                // application context rather than the passed context.
                gid = (String) Pref.load(FacebookSdk.getApplicationContext(), "");
            }
            return gid;
        }

    public static String getDeviceID (Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String did = tm.getDeviceId();
            id = new AES256Util().aesEncode(did);
        } catch (Exception ex) {

        }

        // This is null whenever the lookup or the encoding throws, for example when permission is
        // missing.
        return id;
    }
}
