/*
 * Sends a join-fan request while a spinner dialog is shown. The caller supplies the complete
 * parameter string as params[0]. The trimmed response text, or null after any failure, goes to the
 * listener once the spinner is dismissed.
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
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

public class JoinFan extends AsyncTask<String, Void, String> {

	public static final String TAG = JoinFan.class.getSimpleName(); 
	
	private Activity activity;
	private Dialog loadingDialog = null;
	
	private OnHttpCompleteListener listener;
	
	public JoinFan(Activity activity, OnHttpCompleteListener listener) {
		
		this.activity = activity;
		this.listener = listener;
		
	}

	@Override
	public void onPreExecute() {
		
	    this.loadingDialog = new Dialog(this.activity);
	    this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    this.loadingDialog.setContentView(View.inflate(this.activity, R.layout.loading_spinner, null));
	    this.loadingDialog.setCancelable(true);
	    this.loadingDialog.show();

	}
	
	@Override
	protected String doInBackground(String... params) {
		
		HttpConnectionHandler handler = null;
		String resultJson = null;
		
		try {
			
			// params[0] is passed through unchanged as the handler's second argument, so the
			// caller must build and encode it.
			handler = new HttpConnectionHandler("https://api.service.example/doodle/list/join_fan.php", params[0]);
			// trim removes surrounding whitespace. A null response would throw here and, like any
			// other failure, be logged and leave resultJson null.
			resultJson = handler.doConnection().trim();

		} catch(Exception e) {
			BLog.e(TAG, e);
		}
		
		return resultJson;
	}
	
	@Override
	public void onPostExecute(String result) {
		
		// The reference is cleared only when the spinner was still showing.
		if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
    
		// Called even after a failure, with result null.
		if(this.listener != null) this.listener.onHttpCompleteListener(this, result);
		
	}
}
