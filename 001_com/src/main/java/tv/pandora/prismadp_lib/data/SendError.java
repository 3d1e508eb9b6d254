package tv.pandora.prismadp_lib.data;

import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.pandora.prismadp_lib.PrismADPLayout;

/**
 * Reports an error code (1001.. parse/request, 3001/3002 empty tags, 4001.. HTTP, 5001.. empty
 * tracking URLs) with the ad type and ad tag to the PrismADP error endpoint, off the UI thread.
 */
public class SendError extends AsyncTask<String, Void, String> {
    private static final String ERROR_URL = "http://vast.prismadp.example/error";

    private final String mUrl;

    public SendError(String adType, String errorCode, String adTag) {
        mUrl = ERROR_URL + "?code=" + encode(errorCode) + "&type=" + encode(adType)
                + "&tag=" + encode(adTag) + "&ver=" + PrismADPLayout.SDKVersion;
    }

    @Override
    protected String doInBackground(String... params) {
        return SendTracking.get(mUrl);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("[PRISM]", "error report " + mUrl + " : " + result);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
