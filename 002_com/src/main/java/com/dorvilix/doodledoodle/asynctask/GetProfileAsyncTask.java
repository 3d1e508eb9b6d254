/*
 * Fetches one user's profile for display. onPreExecute shows a cancelable spinner dialog on the UI
 * thread. doInBackground requests the profile endpoint with the viewed user's id and the stored
 * own id, then parses the JSON into a MypageUser with Gson. onPostExecute dismisses the spinner
 * and passes the result to the listener. The result is null after an empty response, an I/O error
 * or malformed JSON. loadingDialog is created in the first phase and cleared in the last, so both
 * run around the same request.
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
import com.dorvilix.doodledoodle.model.MypageUser;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

/**
 * 
 * 프로필 정보를 가지고 오기 위한 Thread
 * 	id 와 myid 를 넘기고 json 데이터로 받아 MypageUser 객체에 넣어서 를 반환 한다.
 *
 */
public class GetProfileAsyncTask extends AsyncTask<String, String, MypageUser> {

	private final String TAG = GetProfileAsyncTask.class.getSimpleName();
	private final String URL = "https://api.service.example/doodle/mypage/profile.php?";
    private Activity activity;
    private OnHttpCompleteListener listener;
    /**
     * Id of the profile being viewed, sent as the id parameter; myid is read from stored
     * preferences at request time.
     */
    private String mUserId;
    private Dialog loadingDialog = null;
    
    public GetProfileAsyncTask(Activity activity, OnHttpCompleteListener listener, String userId) {
        this.activity = activity;
        this.listener = listener;
        this.mUserId = userId;
    }


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        loadingDialog = new Dialog(this.activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout is inflated with no parent because the Dialog supplies its own window.
        loadingDialog.setContentView(View.inflate(this.activity, R.layout.loading_spinner, null));
        // Backing out only hides the spinner; the request keeps running and the listener is still
        // called afterwards.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
	}



	@Override
	protected MypageUser doInBackground(String... params) {

		HttpConnectionHandler handler = null;
		String jsonresult = "";
		Gson gson = null;
		MypageUser mypageUser = null;
		try {
			// Both ids are concatenated without URL encoding, so an empty mUserId yields
			// "id=&myid=..." and the server decides what that means.
			handler = new HttpConnectionHandler(URL + "id="+mUserId+"&myid="+SharedPreferencesHandler.getUserId());
			jsonresult = handler.doConnection();
			// An empty or null body leaves mypageUser null rather than handing Gson an empty
			// string.
			if (StringUtils.isNotEmptyString(jsonresult)) {
				gson = new Gson();
				mypageUser =  gson.fromJson(jsonresult, new TypeToken<MypageUser>() {}.getType());
			}
		} catch (IOException e) {

			BLog.e(TAG, e);

		} catch (JsonParseException e) {

			BLog.e(TAG, e);

		}
		// Null here covers three cases: an empty body, an IOException and a JsonParseException.
		return mypageUser;
	}



	@Override
	protected void onPostExecute(MypageUser result) {
		super.onPostExecute(result);
		
        // If the user already cancelled the spinner, isShowing is false, so dismiss is skipped and
        // the reference is left as is.
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
       // If the activity is finishing, the dialog is still dismissed but the listener is never called,
       // so callers must not rely on a callback in that case.
       if(this.activity.isFinishing()) return;
        
        // The task passes itself so one listener can tell several concurrent tasks apart.
        if (this.listener != null)
        	this.listener.onHttpCompleteListener(this, result);
	}



}
