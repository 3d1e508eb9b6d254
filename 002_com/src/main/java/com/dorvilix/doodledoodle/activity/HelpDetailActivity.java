/*
 * Shows one help entry: the entry number arrives in the launching intent's extras, and two
 * background fetches from the server folder named by section load the HTML body and the title/date
 * JSON for it in parallel. The body task owns a blocking loading dialog that is shown before its
 * fetch and dismissed when it finishes, while the title task updates the header views on its own.
 * Pressing back reopens listScreen when no running task is based on it, so the user lands on a
 * list rather than leaving the app.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDetailActivity extends ActionbarActivityBase {
	/**
	 * The simple class name, which is also sent as the analytics screen name from onStart.
	 */
	private final String TAG = getClass().getSimpleName();
	/** The server folder and the list screen of this detail screen; NoticeDetailActivity sets its own. */
	protected String section = "help";
	protected Class<?> listScreen = HelpActivity.class;
	TextView notice_detail_title, notice_detail_date;
	WebView notice_detail_content;
	
	SharedPreferences newmark_sp;
	SharedPreferences.Editor newmark_editor;
	boolean sp_help = false;


	@Override
	public void onResume() {
		super.onResume();
		// Hides the toolbar's new-item button each time this screen returns to the foreground.
		getNewButton().setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_help_detail);
		FontConfigurationManager.getCustomView(HelpDetailActivity.this, getWindow().getDecorView());
		getBackButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				onBackPressed();
			}
		});
		
		newmark_sp = PreferenceManager.getDefaultSharedPreferences(this);
		newmark_editor = newmark_sp.edit();
		sp_help = newmark_sp.getBoolean("notice", sp_help);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The entry number is appended unencoded to both request URLs below.
		String getnum = extras.getString("num");

		setTitle("도움말");
		
		notice_detail_title = (TextView) findViewById(R.id.notice_detail_title);
		notice_detail_date = (TextView) findViewById(R.id.notice_detail_date);
		notice_detail_content = (WebView) findViewById(R.id.notice_detail_content);
		notice_detail_content.setHorizontalScrollBarEnabled(false);
		
		// Both tasks run on the thread pool rather than the serial executor, so they run
		// concurrently and either may finish first. Offline, neither starts and only the toast is
		// shown.
		if(AppContext.isOnConnection()){
			new HelpDetailContentsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://api.doodle.example/doodle/" + section + "/content_json.php?num="+getnum);
			new TitleDateInfoAsycTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"https://api.doodle.example/doodle/" + section + "/title_date_json.php?num="+getnum);
		}else{
			ToastUtils.ToastShow(this, R.string.common_notAvailableNetwork);
		}
	}
	
	
	
	/**
	 * Fetches the entry's HTML body and puts it in the WebView, covering the screen with a
	 * non-cancelable dialog until it is done.
	 */
	private class HelpDetailContentsAsyncTask extends AsyncTask<String, Integer, String> {
		private final String TAG = getClass().getSimpleName();
		Dialog loading_dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			loading_dialog = new Dialog(HelpDetailActivity.this);
			loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        View v = View.inflate(HelpDetailActivity.this,R.layout.dialog_notice_loading, null);
	        
	        loading_dialog.setContentView(v);
	        // Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
	        loading_dialog.setCancelable(false);
	        loading_dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads the whole response as UTF-8 text, line by line. Any failure leaves text null,
			// which onPostExecute treats as a failed fetch.
			URL url = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			String line;

			String text = null;
			try {
				url = new URL(params[0]);
			} catch (MalformedURLException e) {
				BLog.w(TAG, e.toString(), e);
			}
			try {
				isr = new InputStreamReader(url.openStream(),"UTF-8");
				br = new BufferedReader(isr);

				StringBuilder sb = new StringBuilder();

				while ((line = br.readLine()) != null) {
					// readLine strips line breaks, so one newline is added back after each line.
					sb.append(line + "\n");
				}
				text = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (isr != null)
						isr.close();
					if (br != null)
						br.close();
				} catch (IOException e) {
				}
			}

			return text;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Loads the bundled notice page first, and a successful result then replaces it with
			// the fetched body.
			notice_detail_content.loadUrl("file:///android_asset/notice/notice.html");
			// A null result means the fetch failed, so a message is shown instead of the body.
			if (result == null)
				ToastUtils.ToastShow(HelpDetailActivity.this, R.string.common_notAvailableNetwork);
			else
				notice_detail_content.loadDataWithBaseURL(null, "<body bgcolor='#f2f2f2'>"+result+"</body>", "text/html", "utf-8", null);

			if (loading_dialog.isShowing())
				loading_dialog.dismiss();
		}
	}

	/**
	 * Fetches a JSON array for the entry and fills the title and date views from it, with no
	 * loading dialog.
	 */
	private class TitleDateInfoAsycTask extends AsyncTask<String, Integer, String> {
		private final String TAG = getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			// The read loop here matches the content task's: it returns null on any failure.
			URL url = null;
			InputStreamReader isr = null;
			BufferedReader br = null;
			String line;
			
			String text = null;
			try {
				url = new URL(params[0]);
			} catch (MalformedURLException e) {
				BLog.w(TAG, e.toString(), e);
			}
			try {
				isr = new InputStreamReader(url.openStream(), "UTF-8");
				br = new BufferedReader(isr);

				StringBuilder sb = new StringBuilder();

				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				text = sb.toString();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (isr != null)
						isr.close();
					if (br != null)
						br.close();
				} catch (IOException e) {
				}
			}

			return text;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			String title = null;
			String date = null;

			try {
				JSONArray jarray = new JSONArray(result);		
				// Every element overwrites title and date, so with several entries the last one
				// wins.
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject jObject = jarray.getJSONObject(i); // JSONObject 추출
					title = jObject.getString("title").toString();
					date = jObject.getString("date").toString();
				}
				
				// Both values are parsed as HTML so that entities and tags from the server are
				// rendered.
				notice_detail_title.setText(Html.fromHtml(title));
				notice_detail_date.setText(Html.fromHtml(date));
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.ToastShow(HelpDetailActivity.this, R.string.common_notAvailableNetwork);
			}
		}
	}
	
	@Override
	public void onBackPressed() {

        ActivityManager act = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

         // Scans at most the 50 newest running tasks.
         List<ActivityManager.RunningTaskInfo> info = act.getRunningTasks(50); 
         
         // Reopen the help list when it is not already in the task stack
         boolean isTop = false;
         // The flag ends true only if tasks were listed and none has listScreen as its base
         // activity. A match breaks with false, and an empty list leaves false.
         for(int i = 0; i < info.size(); i++) { 
        	 if (info.get(i).baseActivity.getClassName().equals(listScreen.getName())) {
        		 isTop = false; 
        		 break; 
        	 } 
        	 isTop = true; 
        	 
        } 
		
		if (isTop)
		{
			// Starts the list screen before finishing this one, so back leads to the list instead
			// of out of the app.
			Intent intent = new Intent(this, listScreen) ;
			startActivity(intent) ;
		}
		
		// Always called, so this screen is finished whether or not the list was started.
		super.onBackPressed();
	}

}
