/*
 * Shows a list of coin usage records under two tabs: recent (category "0") and popular (category
 * "1"). The first load in onCreate and each tab tap go through getUsageInfo. It checks the
 * connection, stores the chosen category, cancels the previous UsageAsyncTask and starts a new
 * one. The task empties the list and posts the user id, category and device id to the server. It
 * parses the JSON array into Usage rows on a worker thread, then on the main thread copies them
 * into the shared usages list, hands that list to the adapter and restyles the tab bar. The banner
 * ad follows the activity's resume, pause and destroy.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.UsageAdapter;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Usage;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomNetworkingDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分获取内容
 */
public class CoinUsageActivity extends Activity implements OnClickListener {

	private final String TAG = CoinUsageActivity.class.getSimpleName();
	private ImageView top_back, top_fullset;
	private TextView top_title, recently_text, popular_text;
	private LinearLayout coinusage_top_layout, recently_layout, popular_layout;
	private ListView list;
	private TextView tv;
	private UsageAdapter adapter;
	/**
	 * The tab requested last, "0" for recent and "1" for popular. It is set on the main thread
	 * before a task starts and is read again in that task's background and post-execute steps.
	 */
	private String category;
	/**
	 * Each finished task fills this list on the main thread. The same instance is handed to the
	 * adapter, so it is cleared and refilled in place, never replaced.
	 */
	private ArrayList<Usage> usages = new ArrayList<Usage>();
	private UsageAsyncTask usageTask;
	private BannerView mAdContainer;
	/**
	 * Set by each getUsageInfo call that starts a task; onPreExecute shows the loading dialog only
	 * while it is true.
	 */
	private boolean stated =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coinusage);
		FontConfigurationManager.getCustomView(this, getWindow().getDecorView());

		// 返回
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		top_fullset = (ImageView) findViewById(R.id.top_fullset);
		// The icon is hidden but still takes its space.
		top_fullset.setVisibility(View.INVISIBLE);
		// 标题
		top_title = (TextView) findViewById(R.id.top_title);
		String title = getIntent().getStringExtra("title");
		if(StringUtils.isNotEmptyString(title)) {
			top_title.setText(title);
		}
		// 顶部布局
		coinusage_top_layout = (LinearLayout) findViewById(R.id.coinusage_top_layout);
		// 列表View
		list = (ListView) findViewById(R.id.coinusage_list);
		// 列表说明文字
		tv = (TextView) findViewById(R.id.coinusage_recently_text);

		// 按钮 - 最近的获取
		recently_text = (TextView) findViewById(R.id.coinusage_recently_t);
		// 按钮 - 最高人气
		popular_text = (TextView) findViewById(R.id.coinusage_popular_t);
		// 按钮布局
		recently_layout = (LinearLayout) findViewById(R.id.coinusage_recently_layout);
		popular_layout = (LinearLayout) findViewById(R.id.coinusage_popular_layout);
		// 默认最近的获取
		tv.setText(getString(R.string.coin_usage_recently));
		// Each tab's layout and its label get the same listener, so a tap anywhere on a tab loads
		// it.
		recently_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUsageInfo(getString(R.string.coin_usage_recently), "0");
			}
		});
		recently_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUsageInfo(getString(R.string.coin_usage_recently), "0");
			}
		});
		popular_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUsageInfo(getString(R.string.coin_usage_popular), "1");
			}
		});
		popular_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUsageInfo(getString(R.string.coin_usage_popular), "1");
			}
		});
		getUsageInfo(getString(R.string.coin_usage_recently), "0");

		// Looked up after the first load has started; the pause, resume and destroy hooks each
		// check it for null before use.
		mAdContainer = (BannerView) findViewById(R.id.coin_usage_banner_container);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mAdContainer != null) {
			mAdContainer.destroy();
			mAdContainer = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mAdContainer != null) {
			mAdContainer.onResumeApp();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mAdContainer != null) {
			mAdContainer.onPauseApp();
		}
	}

	/**
	 * Starts a load for one tab. For example, tapping popular passes its label and "1", so the
	 * list caption changes and the posted body carries category=1. When offline, only the dialog
	 * appears; the previous category, list and tab styling stay.
	 */
	private void getUsageInfo(String textMsg, String cate) {
		if(AppContext.isOnConnection()) {
			stated = true;
			category = cate;
			tv.setText(textMsg);
			// cancel(false) lets a running request finish. That task then gets onCancelled instead
			// of onPostExecute, so its rows are dropped and only the newest tab reaches the list.
			if(usageTask != null) usageTask.cancel(false);
			usageTask = new UsageAsyncTask();
			usageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new CustomNetworkingDialog(CoinUsageActivity.this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Each instance keeps its own rows list, so rows parsed by a cancelled task never touch the
	 * shared usages list.
	 */
	private class UsageAsyncTask extends AsyncTask<String, Void, String> {

		CustomCircleProgressDialog circle_dialog = null;
		private final ArrayList<Usage> rows = new ArrayList<Usage>();

		@Override
		protected void onPreExecute() {	
			if(stated) {
				circle_dialog = new CustomCircleProgressDialog(CoinUsageActivity.this);
				circle_dialog.setTitleText(getString(R.string.coin_usage_loading));
				if(!circle_dialog.isShowing()) circle_dialog.show();
			}
			// The adapter exists only after the first finished load, so the first run skips this
			// step. Later runs empty the list while the new request is in flight.
			if(adapter != null) {
				if(usages.size() > 0) {
					usages.clear();
				}
				adapter.init();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				StringBuffer sBuffer = new StringBuffer();
				// The form body looks like id=<encoded user id>&category=0&deviceid=<device id>;
				// only the user id is URL-encoded.
				sBuffer.append("id=" + URLEncoder.encode(SharedPreferencesHandler.getUserId(), "UTF-8"));
				sBuffer.append("&category=" + category);
				sBuffer.append("&deviceid=" + AppContext.getDeviceId());
				String resultJson = new HttpConnectionHandler("https://api.sketchapp.example/doodle/coinshop/usage.php",sBuffer.toString()).doConnection();
				// An empty response leaves rows empty, so the list is shown empty.
				if (StringUtils.isNotEmptyString(resultJson)) {
					JSONArray ja = new JSONArray(resultJson);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Usage ul = new Usage();
						ul.setNum(jo.getString("num"));
						ul.setId(jo.getString("id"));
						ul.setAppName("appname");
						ul.setContents(jo.getString("contents"));
						ul.setChange(jo.getString("change"));
						ul.setDate(jo.getString("date"));
						rows.add(ul);
					}
				}

			} catch (Exception e) {
				// A failure partway through parsing keeps the rows added before it, so a partial
				// list can still be shown.
				BLog.e(TAG, e);
			}
			// The result is unused. Rows reach the UI through the shared usages list, filled in onPostExecute.
			return null;
		}

		@Override
		protected void onCancelled() {
			// Runs on the main thread in place of onPostExecute, so this is the only place a
			// cancelled task closes its dialog.
			if(circle_dialog!=null && circle_dialog.isShowing()) circle_dialog.dismiss();
		}

		@Override
		protected void onPostExecute(String result) {
			// Created on the first completed load and reused by later tabs.
			if(adapter == null) {
				adapter = new UsageAdapter(CoinUsageActivity.this);
				list.setAdapter(adapter);
			}
			usages.clear();
			usages.addAll(rows);
			adapter.setUsages(usages);
			adapter.setCategory(category);
			adapter.notifyDataSetChanged();

			// The tab bar styling follows the category this task loaded. "0" picks the left
			// background and turns the recent label white; any other value picks the right
			// background.
			if(category.equals("0")) {
				coinusage_top_layout.setBackgroundResource(R.drawable.list_left);
				recently_text.setTextColor(Color.WHITE);
				popular_text.setTextColor(Color.parseColor("#5BD7D3"));
			} else {
				coinusage_top_layout.setBackgroundResource(R.drawable.list_right);
				recently_text.setTextColor(Color.parseColor("#5BD7D3"));
				popular_text.setTextColor(Color.WHITE);
			}

			// Closes the dialog only after the list and the tabs are updated.
			if(circle_dialog!=null && circle_dialog.isShowing()) circle_dialog.dismiss();
		}
	}

}
