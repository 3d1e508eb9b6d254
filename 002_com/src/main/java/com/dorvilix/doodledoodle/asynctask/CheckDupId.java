/*
 * Asks the backend whether a new nickname is already taken, showing a loading dialog meanwhile.
 * The stored user id and the nickname, converted with StringUtils.toUTF8String, go into the query
 * string. After the dialog is closed, the response text with newlines removed is passed to the
 * listener.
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
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

public class CheckDupId extends AsyncTask<String,Void,String> {
	public final static String TAG = CheckDupId.class.getSimpleName();
	
	private Activity activity;	
	private Dialog loadingDialog = null;
	private OnHttpCompleteListener listener;
	private String changedNickName;
	
	public CheckDupId(Activity activity, OnHttpCompleteListener listener, String changedNickName) {
		this.activity = activity;
		this.listener = listener;
		this.changedNickName = changedNickName;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.loadingDialog = new Dialog(this.activity);
		this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.loadingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		this.loadingDialog.setContentView(View.inflate(this.activity,
				R.layout.dialog_loading, null));
		// The user can cancel the dialog, which is why onPostExecute checks isShowing before
		// dismissing it.
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays empty if the request throws, so the listener then receives an empty string.
		String resultJson = "";
		
		try {
			StringBuilder strAddressBuilder = new StringBuilder();
			strAddressBuilder.append("https://backend.drawapp.example/").append("doodle/user/checkDupName.php");
			// The user id is appended as stored; only the nickname goes through toUTF8String.
			strAddressBuilder.append("?id=").append(SharedPreferencesHandler.getUserId());
			strAddressBuilder.append("&nick_name=").append(StringUtils.toUTF8String(changedNickName));
			String strAddress = strAddressBuilder.toString();
			
			HttpConnectionHandler handler = new HttpConnectionHandler(strAddress);
			resultJson = handler.doConnection();
			
		} catch(Exception e) {
			BLog.e(TAG, e);
		}
		
		return resultJson.replaceAll("\n", "");
	}
	
	/**
	 * Overrides AsyncTask.onPostExecute without the annotation, so it runs on the UI thread once
	 * doInBackground returns.
	 */
	protected void onPostExecute(String result) {
		
		if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
		
		if(this.listener != null) {
			this.listener.onHttpCompleteListener(this, result);
		}
		 
	};
}
