/*
 * Asks the server whether the stored user id has a VIP history for the given ad code, then acts on
 * the reply on the UI thread. A trimmed reply of "1" grants VIP, but only when the pending "vip"
 * preferences match. That means `execute` with `adtype` "run", or else `install` with `adtype`
 * "install". Granting clears the "vip" preferences, shows a toast and stores `isvip`=Y under
 * "checkvip". Any other non-null reply shows a `VipCheckDialog`. A null reply, which comes from an
 * `IOException`, does nothing.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;

import java.io.IOException;

public class VipCheckAsyncTask extends AsyncTask<String, String, String> {
	private final String TAG = VipCheckAsyncTask.class.getSimpleName();
	private Context mContext;
	private String mAdCode;
	private VipCheckDialog mVipCheckDialog;
	
	public VipCheckAsyncTask(Context context, String adcode) {
		this.mContext = context;
		this.mAdCode = adcode;
	}
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		
		try {
			// The user id is read from shared preferences rather than passed in; the execute
			// arguments are not used.
			result = new HttpConnectionHandler("https://api.drawapp.example/doodle/vip/vipHistoryCheck.php?id=" + SharedPreferencesHandler.getUserId() + "&code=" + mAdCode).doConnection();
		} catch (IOException e) {
			BLog.e(TAG, e);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(result != null){
			// The reply is trimmed first, so "1" with surrounding whitespace or a newline still
			// counts as success.
			if("1".equals(result.trim())){
				// The `execute` flag is checked first. If it is true but `adtype` is not "run",
				// the `install` branch is never tried.
				if(SharedPreferencesHandler.getAppPref("vip").getBoolean("execute", false)){
					if(SharedPreferencesHandler.getAppPref("vip").getString("adtype", "").equals("run")){
						// The pending "vip" record is cleared before the VIP flag is written, so
						// the same ad completion cannot grant VIP a second time.
						SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();
						ToastUtils.ToastShow(mContext, R.string.vip_dialog_ok);
						SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "Y").commit();
					}
				}else if(SharedPreferencesHandler.getAppPref("vip").getBoolean("install", false)){
					if(SharedPreferencesHandler.getAppPref("vip").getString("adtype", "").equals("install")){
						SharedPreferencesHandler.getAppPref("vip").edit().clear().commit();
						ToastUtils.ToastShow(mContext, R.string.vip_dialog_ok);
						SharedPreferencesHandler.getAppPref("checkvip").edit().putString("isvip", "Y").commit();
					}
				}
			}else {
				// Any dialog this task is already showing is dismissed before it is replaced, so
				// two dialogs never stack.
				if(mVipCheckDialog != null && mVipCheckDialog.isShowing()){
					mVipCheckDialog.dismiss();
				}
				
				mVipCheckDialog = new VipCheckDialog(mContext, null);
				
				if(!mVipCheckDialog.isShowing()){
					mVipCheckDialog.show();
				}
			}
		}
		
	}
	
	

}
