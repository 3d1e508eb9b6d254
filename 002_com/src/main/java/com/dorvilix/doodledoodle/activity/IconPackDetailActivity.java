/*
 * Shows one icon pack's detail screen and drives its purchase and download. onCreate reads the
 * pack number from the intent extras or from a launching URI, then RefreshData fetches the pack's
 * JSON, stores it in mIconPackInfo, fills the grid header and starts RecommendThemeAsyncTask to
 * fill the rest of the grid. The right header button reaches moveSettingActivity, which picks a
 * path from the pack's my_down and free_pay values: coin purchase through a confirmation dialog
 * and CoinUpdate, in-app purchase through InAppHelper, a VIP check, or a plain free download.
 * Downloads run in WallpaperDownloadAsyncTask, which saves a zip under the external iconpack
 * folder, unzips it and media-scans the extracted files. The user name and coin balance that the
 * purchase dialog reads arrive through onGetCoin after a CashState is built with this activity as
 * its listener.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.IconPackDetailRecyclerAdapter;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.InAppHelper;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.MediaScanningUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.UnzipUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.IconPackInfo;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.VipCheckDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Theme Detail Page
 */
@SuppressWarnings("deprecation")
public class IconPackDetailActivity extends DefaultDetailActivity implements GetCoin{
	/**
	 * Used as the log tag and, in onStart, as the screen name sent to analytics.
	 */
	private final String TAG = IconPackDetailActivity.class.getSimpleName();
	
	private IconPackDetailRecyclerAdapter recyclerAdapter;
	/**
	 * Stays null until RefreshData's onPostExecute gets a non-null result, so the header buttons
	 * depend on that fetch having finished.
	 */
	private IconPackInfo mIconPackInfo;
	
	private GridLayoutManager  layoutManager;
	
	/** vip 자동체크 팝업 */
	private VipCheckDialog vipCheckDialog;
	/**
	 * Read from the intent; when true the full-set button does nothing, so the full-set list is
	 * not opened again from here.
	 */
	private boolean isFullset;
	/**
	 * Built only when the fetched pack has free_pay "2"; the in-app branch of moveSettingActivity
	 * reads it.
	 */
	private InAppHelper themeinapp;
	
	/**
	 * Set with coin by onGetCoin; an empty name is read as "not logged in" by the coin purchase
	 * branch.
	 */
	private String name;
	private String num;
	private int coin;
	
	/**
	 * Intent 정보
	 */
	private void initIntent(){
		final Intent intent = getIntent();
		// The normal launch path passes the pack number as the "num" extra.
		num = intent.getStringExtra("num");
		isFullset = intent.getBooleanExtra("isFullset", false);
		BLog.d(TAG, "INTENT GET => NUM : " + num);

		//푸시메세지 전송 URL으로 첫 구동되었을 경우를 위한 처리
		if(StringUtils.isEmptyString(num)) {
			// Fallback for a launch by URI: the number comes from its "num" query parameter, e.g.
			// a URI ending in "?num=12" gives "12". Any parsing failure is only logged.
			try {
					//Intent GET_Data 방식으로 처리 업데이트 푸시 알림에서 넘어오는 정보 
					if (intent.getData()!=null) {
						Uri Url = intent.getData();
						BLog.i(TAG, " uri => " + Url.toString());
											
						num = Url.getQueryParameter("num");
					}					
				} catch(Exception e){
					BLog.w(TAG, e);
				}				
				BLog.d(TAG, "INTENT GET DATA => NUM : " + num);
			
			// With no number from either source there is nothing to load, so the screen is closed.
			if(StringUtils.isEmptyString(num)) {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//focusm analytics 설정 초기화
		BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());
		FocusMPartner.InitFocusm(this);
		BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

		// Intent 정보
		initIntent();

		// Three columns; the span lookup gives position 0 (the pack header) all three spans and
		// every other cell one, e.g. position 0 -> 3, position 4 -> 1.
		layoutManager = new GridLayoutManager(this,  3);    
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			//해더 아이템은 3개 썻 적용 일반 아이템은 하나씩만
	        @Override
	        public int getSpanSize(int position)
	        {
	        	return position == 0 ? layoutManager.getSpanCount() : 1;
	        }
	    });

		recyclerAdapter = new IconPackDetailRecyclerAdapter(this, "iconpack", num, false);

		initValue(layoutManager,recyclerAdapter);
		// The detail fetch runs only when online; offline the grid stays empty and mIconPackInfo
		// stays null.
		if(AppContext.isOnConnection()){
			new RefreshData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                "https://api.iconpacks.example/doodle/iconpack/Development/iconpack_detail_json_v2.php?u_id=" + SharedPreferencesHandler.getUserId() + "&num=" + num + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		}else{
			ToastUtils.ToastShow(this,R.string.noconnection_msg);
		}
	}

	@Override
	boolean isShowLeftTextView() {
		return true;
	}

	@Override
	boolean isShowRightTextView() {
		return true;
	}

	@Override
	int setLeftTextView() {
		return  R.string.ui_detail_fullset;
	}

	@Override
	int setRightTextView() {
		return R.string.ui_detail_set;
	}

	@Override
	void clickLeftTextView() {
		// Ignored until the detail fetch has stored the pack.
		if(mIconPackInfo != null){
			// An empty fullset value means the pack belongs to no set, so only a toast is shown;
			// otherwise the set number is passed on as "num".
			if(StringUtils.isEmptyString(mIconPackInfo.getFullset())){
				ToastUtils.ToastShow(this, R.string.ui_detail_noset);
			}else{

				if (!isFullset) {
					Intent it = new Intent(this, FullsetListActivity.class);
					it.putExtra("num", mIconPackInfo.getFullset());
					it.putExtra("isSpecial", true);
					startActivity(it);
				}
			}
		}

	}

	@Override
	void clickRightTextView() {
		// Purchase and download all need the network, so the check happens once here before any
		// branch in moveSettingActivity.
		if(AppContext.isOnConnection()){
			moveSettingActivity();
		}else{
			ToastUtils.ToastShow(IconPackDetailActivity.this, R.string.noconnection_msg);
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// inner Method
	/////////////////////////////////////////////////////////////////////////


	/**
	 * Button 설정
	 */
	private void moveSettingActivity(){
		// 구매 내역있으면 아예 다운로드됨.
		if ("1".equals(mIconPackInfo.getMy_down())) {
			// my_down "1" means the user already has this pack, so no charge is taken: each
			// free_pay branch ("1" coin, "2" in-app, "3" VIP, anything else free) posts the
			// download count, and the zip download below follows.
			if ("1".equals(mIconPackInfo.getFree_pay())) {
				// Posts num, the encoded user id, extend=0 and count=1 on a separate thread;
				// nothing waits for or reads the reply.
				new Thread(new DefaultPostRunnable(
						"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
						+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
						+ "&extend=0&count=1")).start();
			} else if (mIconPackInfo.getFree_pay().equals("2")) {
				new Thread(new DefaultPostRunnable(
						"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
						+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
						+ "&extend=0&count=1")).start();
			} else if (mIconPackInfo.getFree_pay().equals("3")) {
				// VIP packs need an active VIP period; otherwise VipJoinActivity is opened with
				// request code 999, which onActivityResult handles.
				if( VipUtils.isVipServiceTime(getApplicationContext())  ) {
					new Thread(new DefaultPostRunnable(
							"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
							+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
							+ "&extend=0&count=1")).start();
					new WallpaperDownloadAsyncTask(mIconPackInfo.getTitle_en()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        mIconPackInfo.getFile_icon_zip());
				} else {
					Intent intent = new Intent(this, VipJoinActivity.class);
					startActivityForResult(intent, 999);
				}
			} else {
				new Thread(new DefaultPostRunnable(
						"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
						+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
						+ "&extend=0&count=1")).start();
			}
			// Reached after whichever free_pay branch ran above; the folder name is the pack's
			// English title and the URL is its icon zip.
			new WallpaperDownloadAsyncTask(mIconPackInfo.getTitle_en()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mIconPackInfo.getFile_icon_zip());
		} else {
			// Not yet owned: the free_pay value decides how the pack is paid for.
			if (mIconPackInfo.getFree_pay().equals("1")) {
				// onGetCoin supplies the name; an empty one leads to the login prompt in the else
				// branch.
				if (!name.equals("")) {
					// have
					final CustomQuestionDialog questionDialog = new CustomQuestionDialog(
							IconPackDetailActivity.this);
					if (!questionDialog.isShowing()) {
						questionDialog.show();
					}

					// The price comes as a string and is parsed here; e.g. a balance of 50 with
					// price "30" shows the confirm dialog, a balance of 20 shows the coin shop
					// offer.
					if (coin >= Integer.parseInt(mIconPackInfo.getCoin())) {
						questionDialog.setButtonText1(getString(R.string.popup_okay));
						questionDialog.setButtonText2(getString(R.string.popup_no));
						questionDialog.setContent(getString(R.string.item_sign, Integer.parseInt(mIconPackInfo.getCoin())));
						questionDialog.getButton1().setOnClickListener(view -> {
							questionDialog.dismiss();
							new Thread(new DefaultPostRunnable(
									"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
									+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
									+ "&extend=0&count=1")).start();
							// Marks the pack owned locally, so a second press goes straight to the
							// owned branch without charging again.
							mIconPackInfo.setMy_down("1");
							String coin_title;
							// The purchase label sent to CoinUpdate as its category uses the
							// Korean title for a "ko" locale and the English title otherwise.
							if (AppContext.localeInfo().equals("ko")) {
								coin_title = "두들스타일(" + mIconPackInfo.getTitle()  + ") 구입";
							} else {
								coin_title = "DoodleStyle(" + mIconPackInfo.getTitle_en()  + ") Buy";
							}
							new CoinUpdate(SharedPreferencesHandler.getUserId(),
									mIconPackInfo.getCoin(), coin_title).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							new WallpaperDownloadAsyncTask( mIconPackInfo.getTitle_en()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                mIconPackInfo.getFile_icon_zip());
						});

						questionDialog.getButton2().setOnClickListener(view -> questionDialog.dismiss());
					} else {

						// Not enough coins: the first button opens the coin shop instead of
						// buying.
						questionDialog.setButtonText1(getString(R.string.coinshop));
						questionDialog.setButtonText2(getString(2131230991));
						questionDialog.setContent(getString(R.string.popup_coin_buy_txt));
						questionDialog.getButton1().setOnClickListener(view -> {
							questionDialog.dismiss();
							startActivity(new Intent(IconPackDetailActivity.this,
									CoinShopFragmentActivity.class));
						});

						questionDialog.getButton2().setOnClickListener(view -> questionDialog.dismiss());
					}
				} else {
					// no id
					final CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(
							IconPackDetailActivity.this);
					if (!customQuestionDialog.isShowing()) {
						customQuestionDialog.show();
					}
					// No user name: the first button shows a login-needed toast and opens
					// LoginActivity.
					customQuestionDialog.setButtonText1(getString(R.string.popup_login));
					customQuestionDialog.setButtonText2(getString(2131231287));
					customQuestionDialog.setContent(getString(R.string.popup_no_login_txt));
					customQuestionDialog.getButton1().setOnClickListener(view -> {
						customQuestionDialog.dismiss();

						// 로그인 필요 Toast
						ToastUtils.ToastShow(IconPackDetailActivity.this,
								R.string.noid);

						startActivity(new Intent(
								IconPackDetailActivity.this,
								LoginActivity.class));
					});

					customQuestionDialog.getButton2().setOnClickListener(view -> customQuestionDialog.dismiss());
				}

			} else if (mIconPackInfo.getFree_pay().equals("2")) {
				BLog.d(TAG, "themeinapp.IsPurcase() : " + themeinapp.IsPurchase());
				// If InAppHelper reports a purchase, only the download count is posted and no zip
				// download is started here; otherwise InAppClick starts the purchase flow.
				if (themeinapp.IsPurchase()) {
					new Thread(new DefaultPostRunnable(
							"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
							+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
							+ "&extend=0&count=1")).start();
				} else {
					themeinapp.InAppClick();
				}
			} else if (mIconPackInfo.getFree_pay().equals("3")) {
				// Same VIP rule as in the owned branch: an active VIP period downloads, otherwise
				// the VIP join screen opens for a result.
				if( VipUtils.isVipServiceTime(getApplicationContext())  ) {
					new Thread(new DefaultPostRunnable(
							"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
							+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
							+ "&extend=0&count=1")).start();
					new WallpaperDownloadAsyncTask(mIconPackInfo.getTitle_en()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        mIconPackInfo.getFile_icon_zip());
				} else {
					Intent intent = new Intent(this, VipJoinActivity.class);
					startActivityForResult(intent, 999);
				}
			} else {
				// Any other free_pay value, including the "0" that RefreshData puts in place of a
				// missing one, is a free download.
				new Thread(new DefaultPostRunnable(
						"https://api.iconpacks.example/doodle/iconpack/Development/download_wallpaper_list_json.php", "num="
						+ num + "&u_id=" + Uri.encode(SharedPreferencesHandler.getUserId())
						+ "&extend=0&count=1")).start();
				new WallpaperDownloadAsyncTask(mIconPackInfo.getTitle_en()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mIconPackInfo.getFile_icon_zip());
			}
		}
	}

	@Override
	public void onGetCoin(String thumb, String name, int coin_) {
		// Listener callback; the stored values are what the coin purchase dialog compares against
		// the price.
		this.name = name;
		coin = coin_;
	}

	// google analytics track.
	//////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume while online, so a balance changed in the coin shop is seen on
		// return.
		if(AppContext.isOnConnection()) {
			new CashState(this, this);
		}
	}

	/////////////////////////////////////////////////////////////////////////
	// Activity  Event
	/////////////////////////////////////////////////////////////////////////
	
    /* 뒤로가기 버튼 이벤트 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Back goes through movePreActivity instead of the default, so a screen opened from a push
		// does not leave the app.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			movePreActivity();
			return true;
		} else {
			return super.onKeyDown(KeyCode, event);
		}
	}

    /* 상단 back 버튼 이벤트*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			movePreActivity();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 이전 Activity로 이동
	 */
	private void movePreActivity() {
		// Looks through up to ten running tasks for one whose base activity is either main screen;
		// if none is found, DoodleStyleFragmentActivity is started with the "push_theme" extra
		// before this screen closes.
		boolean isExistActivity = false;
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager
				.getRunningTasks(10);

		for (int i = 0; i < recentTaskInfos.size(); i++) {
			
			if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity"
					.equals(recentTaskInfos.get(i).baseActivity.getClassName())
					|| "com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity"
					.equals(recentTaskInfos.get(i).baseActivity
							.getClassName())) {
				isExistActivity = true;
				break;
			}
		}
		if (!isExistActivity) {
			final Intent intent = new Intent(this,
					DoodleStyleFragmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("push_theme", "아이콘팩");
			startActivity(intent);
		}
		finish();
	}
	
	//////////////////////////////////////////////////////////////
	// Inner class
	//////////////////////////////////////////////////////////////
	/*
	 * 코인 업데이트
	 * */

	public class CoinUpdate extends AsyncTask<String, Void, String> {
		/**
		 * Account id, coin amount as a string, and purchase label for the coin update request.
		 */
		private final String id;
		private final String pay;
		private final String category;

		public CoinUpdate(String id, String pay,String category) {
			this.id =id;
			this.pay =pay;
			this.category = category;
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// Post할 메세지 만듬.
				final StringBuffer sBuffer = new StringBuffer();
				// id and category are URL-encoded, pay and the device id are sent as they are;
				// e.g. an id "a b" is sent as "a%20b".
				sBuffer.append("id=" + Uri.encode(id));
				sBuffer.append("&pay=" + pay);
				sBuffer.append("&category=" + Uri.encode(category));
				sBuffer.append("&device=" + AppContext.getDeviceId());


				final HttpConnectionHandler connection = new HttpConnectionHandler("https://api.iconpacks.example/doodle/list/coinUpdate.php",
						sBuffer.toString());
				connection.doConnection();

				// After the update post, a new CashState refreshes the balance shown to this
				// activity.
				new CashState(IconPackDetailActivity.this, IconPackDetailActivity.this);
			} catch (IOException e) {
				BLog.e(TAG, e);
			}
			// The result is not used; onPostExecute is not overridden.
			return null;
		}
	}


	/*
	* 아이콘팩 zip 다운로드 후 압축 해제
	* */
	class WallpaperDownloadAsyncTask extends AsyncTask<String, Integer, File> {
		/**
		 * Base folder for all packs; isInsideIconPackDir measures targets against it.
		 */
		final String ICONPACK_PATH = Environment.getExternalStorageDirectory()
				+ "/doodledoodle/iconpack";
		URL url;
		InputStream is;
		FileOutputStream fos;
		CustomProgressDialog ProgressDialog = null;
		int totalFileSize = 0;
		int downloadedSize = 0;
		/**
		 * Set by the dialog's cancel button on the UI thread and by any exception; the read loop
		 * and onPostExecute both check it.
		 */
		boolean cancel = false;
		File path = null;
		String filename = null;
		String download_path = "";

		public WallpaperDownloadAsyncTask(String filename) {
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ProgressDialog = new CustomProgressDialog(IconPackDetailActivity.this);
			ProgressDialog.setButtonText(getString(2131231067));
			ProgressDialog.getButton().setOnClickListener(view -> {
				ProgressDialog.dismiss();
				cancel = true;
			});
			if (!ProgressDialog.isShowing())
				ProgressDialog.show();

			// The pack's folder is the base path plus the title given to the constructor; the zip
			// is written beside it with ".zip" added.
			download_path = ICONPACK_PATH + "/" + filename;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			ProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected File doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			try {
				File target = new File(download_path);
				// Rejects a target whose canonical path is not under the iconpack folder, e.g. a
				// title of "../x" resolves beside the folder and returns null, so onPostExecute
				// only dismisses the dialog.
				if (!isInsideIconPackDir(target)) {
					BLog.w(TAG, "invalid iconpack path : " + download_path);
					return null;
				}

				url = new URL(params[0]);

				urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.connect();

				path = target;

				// Creates the pack folder itself, which also ensures the parent exists for the
				// sibling zip file.
				if (!path.exists()) {
					path.mkdirs();
				}

				fos = new FileOutputStream(path + ".zip");
				is = urlConnection.getInputStream();

				int buffer_size = 1024;
				int bufferLength = 0;
				byte[] data = new byte[buffer_size];
				// May be -1 when the server sends no length; progress is then not published.
				totalFileSize = urlConnection.getContentLength();
				downloadedSize = 0;

				// read returns -1 at end of stream; cancel is checked after each read, so at most
				// one more 1024-byte block is read after the button is pressed.
				while ((bufferLength = is.read(data)) > 0) {
					if (cancel) {
						break;
					}
					fos.write(data, 0, bufferLength);
					downloadedSize += bufferLength;
					// Percent of the total, e.g. 128000 of 512000 bytes gives 25.
					float per = ((float) downloadedSize / (float) totalFileSize) * 100;

					if (totalFileSize > 0)
						publishProgress((int) per);
				}
				// Closed before unzipping so the zip is fully written when it is read.
				fos.close();
				is.close();

				// A cancelled download leaves a partial zip, so it is not unzipped; onPostExecute
				// deletes it.
				if (!cancel) {
					UnzipUtils unzip = new UnzipUtils();
					unzip.unZip(download_path + ".zip", download_path);
				}

			} catch (final Exception e) {
				e.printStackTrace();
				// Setting cancel makes onPostExecute skip the toast and media scan; path may still
				// be set so the zip is deleted.
				cancel = true;
			} finally {
				// Closes again in case an exception skipped the closes above.
				try { if (fos != null) fos.close(); } catch (IOException ignored) { }
				try { if (is != null) is.close(); } catch (IOException ignored) { }
				if (urlConnection != null) urlConnection.disconnect();
			}

			// Null when the target was rejected or an exception happened before path was set.
			return path;
		}

		private boolean isInsideIconPackDir(File target) throws IOException {
			// The separator is appended so a sibling such as ".../iconpackX" does not match a base
			// of ".../iconpack".
			String base = new File(ICONPACK_PATH).getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);

			if (result != null) {
				// The zip is deleted whether or not the download completed; the unzipped folder
				// remains.
				File f = new File(result + ".zip");
				if (!cancel) {
					ToastUtils.ToastShow(IconPackDetailActivity.this, getString(R.string.ui_detail_down_toast));
					// Scans only the top-level entries of the unzipped folder; list returns null
					// if the folder is missing.
					String[] file_list = result.list();
					if (file_list != null) {
						for (String j : file_list) {
							File iconfile = new File( result + "/"+ j);
							BLog.d(TAG,iconfile.toString());
							new MediaScanningUtils(
									IconPackDetailActivity.this, iconfile);
						}
					}
				}
				if (f.exists()) {
					f.delete();
				}
			}

			// The cancel button may already have dismissed the dialog.
			if(ProgressDialog != null && ProgressDialog.isShowing())
				ProgressDialog.dismiss();
		}

	}
	/**
	 * Recommend theme AsyncTask Class
	 *
	 */

	private class RecommendThemeAsyncTask extends AsyncTask<String, String, List<Recommend>> {
		@Override
		protected List<Recommend> doInBackground(String... params) {
			// Starts empty, so a failed fetch returns an empty list and onPostExecute leaves the
			// adapter unchanged.
			List<Recommend> themeRecommends = new ArrayList<>();

			try {
				BLog.i(TAG, "recommend_theme_url : " + params[0]);
				String resultJson = new HttpConnectionHandler(params[0]).doConnection();

				// json성공
				JSONArray jarr = new JSONArray(resultJson);
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jObject = jarr.getJSONObject(i);
					// Each entry needs num, title, title_en and thumb; a missing key throws, is
					// logged, and the entries parsed before it are kept.
					themeRecommends.add(new Recommend(jObject.getString("num"),
							jObject.getString("title"), jObject.getString("title_en"),
							jObject.getString("thumb")));
				}
			} catch (Exception e) {
				BLog.e(TAG, e);
			}
			return themeRecommends;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(List<Recommend> result) {
			if (result != null && result.size() > 0 ) {
				recyclerAdapter.setList(result);
				IconPackDetailActivity.this.recyclerAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/*
	 * Background - JSON Http Date Get
	 * */
	private class RefreshData extends AsyncTask<String, Integer, IconPackInfo> {
		/**
		 * Starts empty so a failed or empty fetch makes doInBackground return null.
		 */
		List<IconPackInfo> arrayIconPackInfo = new ArrayList<>();

		@Override
		protected IconPackInfo doInBackground(String... params) {

			try {
				BLog.i(TAG, "deatil_url : " + params[0]);

				String resultJson = new HttpConnectionHandler(params[0]).doConnection();
				if (StringUtils.isNotEmptyString(resultJson)) {
					Gson gson = new Gson();
					arrayIconPackInfo = gson.fromJson(resultJson, new TypeToken<List<IconPackInfo>>() {}.getType());
				}
			} catch (final Exception e) {
				BLog.e(TAG, e);
			}
			// Only the first element of the JSON array is used as this pack.
			return arrayIconPackInfo.size() > 0 ? arrayIconPackInfo.get(0) : null;
		}//end doInBackground()

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(IconPackInfo result) {
			super.onPostExecute(result);

			if (result != null) {
				mIconPackInfo = result;
				// Title follows the locale: the Korean title for "ko", the English title
				// otherwise.
				String s = "ko".equals(AppContext
						.localeInfo()) ? result.getTitle() : result.getTitle_en();
				IconPackDetailActivity.this.setTitle(s);
				// 리스트 화면 어뎁터
				recyclerAdapter.setHeader(result);
				recyclerAdapter.notifyDataSetChanged();

				// A missing free_pay becomes "0" so the equals calls in moveSettingActivity have a
				// value, and "0" takes the free download branch.
				if(result.getFree_pay() == null){
					mIconPackInfo.setFree_pay("0");
				}
                /*
                * 인앱 결재 검증.
                * */
				if ("2".equals(result.getFree_pay())) {
					// The in-app helper is built with the pack's coin value only for in-app packs.
					themeinapp = new InAppHelper(IconPackDetailActivity.this,
							result.getCoin());
				}

				// 추천 테마 Parsing
				String recommendUrl = "https://api.iconpacks.example/doodle/iconpack/Development/recommends_V3.php"
						+ "?except=" + num;

				RecommendThemeAsyncTask recommendTask = new RecommendThemeAsyncTask();
				recommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recommendUrl);
			}

		}
	}

	/** vip 이동 관련
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 999:
				// Only a return from the VIP join screen with result 1003 re-registers this
				// activity with the application and rechecks the VIP popup.
				if (resultCode == 1003) {
					DoodledoodleApplication.getInstance().setActivity(this);
					showVipPopup();
				}
				break;
			default:
				break;
		}
	}

	/** vip 자동체크 팝업
	 */
	public void showVipPopup() {
		// Created once and reused, so repeated checks show or dismiss the same dialog.
		if( vipCheckDialog == null ) {
			vipCheckDialog =  new VipCheckDialog(this, null);
		}

		String checkPopup = SharedPreferencesHandler.getAppPref("vip").getString("adtype", "");
		String vipYn = SharedPreferencesHandler.getAppPref("checkvip").getString("isvip", "");

		// The popup is shown only when the "adtype" preference is non-empty and "isvip" is not
		// "Y"; an "isvip" of "Y" or an empty "adtype" dismisses it.
		if(checkPopup != null && StringUtils.isNotEmptyString(checkPopup) ) {
			if("Y".equalsIgnoreCase(vipYn)) {
				if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
					vipCheckDialog.dismiss();
				}
			} else {
				if(vipCheckDialog != null && !vipCheckDialog.isShowing()) {
					vipCheckDialog.show();
				}
			}
		} else {
			if(vipCheckDialog != null && vipCheckDialog.isShowing()) {
				vipCheckDialog.dismiss();
			}
		}
	}

}
