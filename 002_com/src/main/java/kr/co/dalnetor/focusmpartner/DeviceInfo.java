/*
 * Supplies device identifiers and keeps the advertising identifier in private shared preferences.
 * The device id comes from the telephony service, with the Wi-Fi MAC address as a fallback, and
 * can be returned as a SHA-256 hex digest. The advertising id is fetched either on a new
 * background thread or on the calling thread, and both paths store it through setPrevCurrentAdid,
 * which keeps the current value and the value it replaced; getAdid reads the pair back. The
 * volatile isInitialized flag is shared between these threads and reports progress of the fetch.
 */
package kr.co.dalnetor.focusmpartner;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

    /**
     * Cleared when a fetch starts. The background thread sets it once a value is stored, whatever
     * the outcome, while InitSyncAdid sets it only when the id was actually obtained.
     */
    public static volatile boolean isInitialized = false;

    public static String getDeviceID(Context context) {
        // "empdevice" is the start value and the fallback whenever a lookup yields null.
        String result = "empdevice";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if(telManager != null) {
            try {
                // A SecurityException leaves the result at its fallback value.
                result = telManager.getDeviceId();
            } catch (SecurityException e) {
            }
            if(result == null) result = "empdevice";
        }

        if(wifiManager != null) {
            // The MAC address is tried only when the telephony lookup gave nothing usable or no
            // telephony service exists.
            if(result.equals("empdevice")) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAddress = wifiInfo.getMacAddress();
                result = macAddress;
            }
        }

        // Covers a null MAC address.
        if(result == null) result = "empdevice";

        return result;
    }

    public static String getEncryptedDeviceID(Context context) {
        String result;

        String deviceID = getDeviceID(context);

        StringBuffer encryptString = null;
        try {
            MessageDigest sh = MessageDigest.getInstance("SHA-256");
            sh.update(deviceID.getBytes("UTF-8"));
            byte byteData[] = sh.digest();

            encryptString = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits so that dropping the first leaves exactly
                // two with any leading zero kept: byte 0x0a becomes 0x10a, "10a", then "0a". The
                // 32-byte digest gives 64 hex characters.
                encryptString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            result = encryptString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If hashing fails, the unhashed device id is returned instead.
            result = deviceID;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = deviceID;
        }


        return result;
    }

    /**
     * Returns at once; completion can only be seen by polling isInitialized.
     */
    public static void InitAdid(Context context) {

        Thread initThread = new Thread(new SetAdidThread(context));
        initThread.start();
    }

    public static boolean InitSyncAdid(Context context) {
        String adidString = null;
        isInitialized = false;
        try {
            adidString = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            isInitialized = true;
        } catch(GooglePlayServicesNotAvailableException e) {
            // Failures store a marker string instead of an id, so getAdid still finds a value; the
            // boolean result is what tells whether a real id was fetched.
            adidString = "__not_support_adid";
        } catch(IOException e) {
            adidString = "__not_support_adid";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            adidString = "__error_google_play";
        } catch (GooglePlayServicesRepairableException e) {
            adidString = "__error_google_play";
            e.printStackTrace();
        }

        setPrevCurrentAdid(context, adidString);

        return isInitialized;
    }

    /**
     * Element 0 is the current id and element 1 the previous one; both are null before any id has
     * been stored.
     */
    public static String[] getAdid(Context context) {
        String[] result = new String[2];

        result[0] = getCurrentAdidFromSharedPreferences(context);
        result[1] = getPrevAdidFromSharedPreferences(context);

        return result;
    }

    /**
     * On the first store both slots get the same value. Afterwards the old current value moves to
     * the previous slot only when the new value differs: current "A" with new "B" gives previous
     * "A", current "B"; storing "B" again writes nothing.
     */
    private static void setPrevCurrentAdid(Context context, String current) {
        String prevAdidString = null;

        prevAdidString = getCurrentAdidFromSharedPreferences(context);

        if(prevAdidString == null) {

            savePrevAdid(context, current);
            saveCurrentAdid(context, current);
        } else {
            if(!prevAdidString.equals(current)) {
                savePrevAdid(context, prevAdidString);
                saveCurrentAdid(context, current);
            }
        }
    }

    private static String getCurrentAdidFromSharedPreferences(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(
                "focusm_partner", Context.MODE_PRIVATE);
        return sharedPref.getString("curr_adid", null);
    }

    private static String getPrevAdidFromSharedPreferences(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "focusm_partner", Context.MODE_PRIVATE);
        return sharedPref.getString("prev_adid", null);
    }

    private static void saveCurrentAdid(Context context, String adid) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "focusm_partner", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("curr_adid", adid);
        // commit writes synchronously, so the value is saved before this method returns.
        editor.commit();
    }

    private static void savePrevAdid(Context context, String adid) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "focusm_partner", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("prev_adid", adid);
        editor.commit();
    }


    private static class SetAdidThread implements Runnable {
        private Context context;

        public SetAdidThread(Context context) {
            // Cleared in the constructor, on the caller's thread, so the flag already reads false
            // before the thread runs.
            isInitialized = false;
            this.context = context;
        }

        @Override
        public void run() {
            String adidString = "__not_support_adid";
            AdvertisingIdClient.Info adInfo = null;

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                adidString = adInfo.getId();

            } catch(IOException ex) {
                adidString = "__not_support_adid";
            } catch(IllegalStateException ex) {
                ex.printStackTrace();
                adidString = "__error_google_play";
            } catch(GooglePlayServicesRepairableException e) {
                adidString = "__error_google_play";
                e.printStackTrace();
            } catch(GooglePlayServicesNotAvailableException ex) {
                adidString = "__not_support_adid";
            }

            setPrevCurrentAdid(context, adidString);

            isInitialized = true;
        }
    }

}
