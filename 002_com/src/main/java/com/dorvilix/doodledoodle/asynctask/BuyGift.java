/*
 * Sends a gift card purchase request while a loading dialog is shown. onPreExecute opens the
 * dialog. doInBackground posts a form built from the three execute arguments plus the stored user
 * id and the device id. onPostExecute closes the dialog and passes the response text, with
 * newlines removed, to the listener.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;

import java.net.URLEncoder;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;

public class BuyGift extends AsyncTask<String, Void, String> {
	private Context activity;
	private Dialog loadingDialog = null;
	private OnHttpCompleteListener listener;
	
	public BuyGift(Context activity, OnHttpCompleteListener listener) {
		this.activity = activity;
		this.listener = listener;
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
		// The dialog is cancelable, so the user may close it first; onPostExecute checks isShowing
		// before dismissing it.
		this.loadingDialog.setCancelable(true);
		this.loadingDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// Returned when building or sending the request throws, since the catch block swallows
		// every exception.
		String resultCode = "R9999";
		
		try {
			StringBuilder parameters = new StringBuilder();
			// Argument order: params[0] is the card kind, params[1] the phone number and params[2]
			// the amount. Only the phone number and the user id are URL-encoded; the others go in
			// as given.
			parameters.append("num=").append(params[0]).append("&phone=").append(URLEncoder.encode(params[1], "UTF-8"));	//기프트카드 종류, 전화번호
			parameters.append("&id=").append(URLEncoder.encode(SharedPreferencesHandler.getUserId(), "UTF-8"));
			parameters.append("&pay=").append(params[2]);		//돈
			parameters.append("&device=").append(AppContext.getDeviceId());
			
			HttpConnectionHandler conn = new HttpConnectionHandler("https://backend.drawapp.example/" + "doodle/coinshop/buy_gift.php", parameters.toString());
			resultCode = conn.doConnection();
			
		} catch (Exception e) {
		}
		return resultCode.replaceAll("\n", "");
	}
	
	/**
	 * Overrides AsyncTask.onPostExecute despite lacking the annotation, so it runs on the UI
	 * thread after doInBackground.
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
