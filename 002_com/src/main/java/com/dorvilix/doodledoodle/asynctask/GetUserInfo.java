/*
 * Loads the signed-in user's account record. A spinner is shown while the userInfo endpoint is
 * requested with the id stored in preferences. The JSON is decoded directly into a User and handed
 * to the listener after the spinner is dismissed. Every exception is logged and becomes a null
 * result. There is no check on whether the activity is finishing, so the listener is called in
 * that case too.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.User;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;

public class GetUserInfo extends AsyncTask<String, Void, User> {

    public static final String TAG = GetUserInfo.class.getSimpleName(); 
    private Dialog loadingDialog = null;
    
    private Activity activity;
    private OnHttpCompleteListener listener;
    
    public GetUserInfo(Activity activity, OnHttpCompleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.loadingDialog = new Dialog(this.activity);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.loadingDialog.setContentView(View.inflate(this.activity, R.layout.loading_spinner, null));
        this.loadingDialog.setCancelable(true);
        this.loadingDialog.show();
    }
    
    
    @Override
    protected User doInBackground(String... params) {
        
        HttpConnectionHandler handler = null;
        
        try {
            
            // The id comes from SharedPreferencesHandler, so any arguments passed to execute are
            // ignored.
            String address = "https://api.service.example/doodle/user/userInfo.php?id="
                    + SharedPreferencesHandler.getUserId();
            
            handler = new HttpConnectionHandler(address);
            String resultJson = handler.doConnection();
            
            // An empty or null body falls through to the final return null without parsing.
            if(StringUtils.isNotEmptyString(resultJson)) {
                
                Gson gson = new Gson();
                
                // Returning inside the try means a Gson failure is caught below and also ends as
                // null.
                return gson.fromJson(resultJson, User.class);
            }
        } 
        catch(Exception e) {
            // The catch is broad: runtime exceptions from the handler or Gson are logged here, not
            // thrown.
            BLog.e(TAG, e);
        }
        
        return null;
    }

    @Override
    protected void onPostExecute(User result) {
        // isShowing is false after the user cancels the spinner, so dismiss is skipped in that
        // case.
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        
        // The listener receives null for an empty body or any failure and must handle it.
        if (this.listener != null)
        	this.listener.onHttpCompleteListener(this, result);
    }
}
