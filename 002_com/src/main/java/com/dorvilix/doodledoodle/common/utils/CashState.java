/*
 * Fetches the user's coin count from the server on a background thread, caches it in the "getcoin"
 * preferences and reports it to a GetCoin listener, together with the cached account thumbnail and
 * name. Constructing the object starts the request at once, and the listener is called from
 * onPostExecute on the main thread. If the response is not a number, the last cached count, or 0
 * when none is cached, is reported instead.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.listener.GetCoin;

import java.io.IOException;

public class CashState {
	private static final String TAG = CashState.class.getSimpleName();
	
	GetCoin getcoin;
	private Context context;
	
	public CashState(Context context, GetCoin get) {
		this.context = context;
		getcoin = get;
		
		try {
			Coin coinTask = new Coin();
			// Running on the thread pool executor lets this task run alongside other AsyncTasks;
			// if scheduling throws, a connection toast is shown and the listener is never called.
			coinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch(Exception e) {
			ToastUtils.ToastShow(context, context.getString(R.string.alert_internet_connection));
		}			
	}
	
	private class Coin extends AsyncTask<Void, Void, String> {			
		@Override
		protected String doInBackground(Void... args) {
			String resultJson = "";
			
			HttpConnectionHandler h;
			try {
				h = new HttpConnectionHandler("https://api.app-service.example/doodle/list/getCoin.php?id=" + SharedPreferencesHandler.getUserId());
				resultJson = h.doConnection();
				if (resultJson == null)
					resultJson = "";				
				BLog.d(TAG, "result : " + resultJson);				
			} catch (IOException e) {
				BLog.e(TAG, e.toString());
			}
			// An IO failure or a null body leaves "", which later fails parsing and takes the
			// cached-value fallback. Newlines are stripped so that a body like "120\n" parses as
			// 120.
			resultJson = resultJson.replace("\n", "");
			
			return resultJson;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			BLog.i(TAG, "Coin onPostExecute start.");
			
			if (result != null) {							
				SharedPreferences spCoin = context.getSharedPreferences("getcoin", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editCoin = spCoin.edit();
				
				try {
					editCoin.putInt("coin", Integer.parseInt(result.trim()));
					editCoin.commit();
					
					SharedPreferences account = context.getSharedPreferences("account", Activity.MODE_PRIVATE);					
					getcoin.onGetCoin(account.getString("thumb", ""), account.getString("name", ""), Integer.parseInt(result));									
				} catch (NumberFormatException n) {
					BLog.w(TAG, n);									
					try {
						// fall back to the last stored coin count
						SharedPreferences account = context.getSharedPreferences("account", Activity.MODE_PRIVATE);					
						getcoin.onGetCoin(account.getString("thumb", ""), account.getString("name", ""), spCoin.getInt("coin", 0));
					} catch (Exception e) {
						// If the fallback call throws, the listener is called once more with 0.
						SharedPreferences account = context.getSharedPreferences("account", Activity.MODE_PRIVATE);					
						getcoin.onGetCoin(account.getString("thumb", ""), account.getString("name", ""), 0);
					}					
				}			
			}
			
			BLog.i(TAG, "Coin onPostExecute finish.");
		}				
	}
}
