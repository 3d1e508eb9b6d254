package tv.pandora.prismadp_lib.data;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a tracking URL with a GET off the UI thread: execute(url, logMessage). The listener gets
 * the log message with the outcome on the UI thread.
 */
public class SendTracking extends AsyncTask<String, Void, String> {
    private static final int TIMEOUT_MS = 3000;

    private SendTrackingListener mListener;

    public void setListener(SendTrackingListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String logMsg = params.length > 1 ? params[1] : params[0];
        return logMsg + " : " + get(params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (mListener != null) {
            mListener.onLog(result);
        }
    }

    /** GETs url and returns the HTTP status, or the failure. Shared with SendError. */
    static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            return "HTTP " + conn.getResponseCode();
        } catch (Exception e) {
            return "failed " + e;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public interface SendTrackingListener {
        void onLog(String msg);
    }
}
