/*
 * Registers or refreshes the signed-in account on the server. In the background it gathers the
 * stored id and nickname plus the device account and device id, and builds a form string from
 * them. That string is sent to user_controller, and the raw response goes to
 * LoginCompleteListener.onLoginComplete on the UI thread. Execute arguments are ignored, and any
 * failure yields null.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.os.AsyncTask;

import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.listener.LoginCompleteListener;

public class LoginAsyncTask extends AsyncTask <String, Void, String>{

    private static final String TAG = LoginAsyncTask.class.getSimpleName();
    private LoginCompleteListener listener;
    
    public LoginAsyncTask(LoginCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arg0) {
        
        String resultJson = null;
        
        try {           
            
            // Every value is read at run time from preferences or AppContext rather than from the
            // execute arguments.
            StringBuffer params = new StringBuffer();
            params.append("id=").append(encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()));
            params.append("&name=").append(encode(SharedPreferencesHandler.getNickName()));
            params.append("&deviceAccount=").append(encode(AppContext.getDeviceAccount()));
            params.append("&deviceid=").append(encode(AppContext.getDeviceId()));
            
            // Passing the parameters as the second argument sends them as the request body; values
            // are URL encoded as UTF-8.
            HttpConnectionHandler handler = new HttpConnectionHandler("https://api.service.example/doodle/user/user_controller.php", params.toString());
            resultJson = handler.doConnection();
            
            params.toString();
            
        } catch (Exception e) {
             // Any exception, including runtime ones, is logged and leaves resultJson null.
             BLog.e(TAG, e);
        }
        
        return resultJson;
    }

    /**
     * String.valueOf turns a null value into the text "null", so a missing value is sent as that
     * word instead of being dropped.
     */
    private static String encode(Object value) {
        return StringUtils.toUTF8String(String.valueOf(value));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // listener is not null-checked and receives null after a failure.
        listener.onLoginComplete(result);
    }
}
