/*
 * Main home screen that pages through four content fragments under a sliding tab strip and sets up
 * the ad, analytics and popup-banner machinery around them. onCreate builds the pager (reusing
 * fragments the FragmentManager restored after recreation), starts background fetches for exit
 * banners and an ad toggle, and registers the device. onResume consumes the launching intent once:
 * it picks a tab from extras or a deep-link category and, after a splash launch, prunes the local
 * ad_table and fetches popup ads, whose task either opens ad_dialog or shows a start interstitial.
 * pagePosition and analyticsScreenName are shared by the tab listener, intent handling and onStart
 * analytics, and lists filled by the async tasks are later read by the dialog and the back-key
 * exit prompt.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.astuetz.PagerSlidingTabStrip;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.activity.fragment.CastFragment;
import com.dorvilix.doodledoodle.activity.fragment.DecorFragment;
import com.dorvilix.doodledoodle.activity.fragment.TalkFragment;
import com.dorvilix.doodledoodle.activity.fragment.WebtoonFragment;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.asynctask.IncreaseCountAsyncTask;
import com.dorvilix.doodledoodle.asynctask.VipCheckAsyncTask;
import com.dorvilix.doodledoodle.common.ad.component.ExitAdContainer;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.MainBanner;
import com.co.garridor.sdk.api.GarriDor;
import com.doodleb.doodle_u.Doodleb;
import com.facebook.FacebookSdk;
import com.igaworks.IgawCommon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoodleDoodleFragmentActivity extends DrawerBaseActivityWithToolbar {
	private final static String TAG = DoodleDoodleFragmentActivity.class.getSimpleName();

	private ViewPager viewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private PagerAdapter adapter;
	private ProgressBar pb;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = (new LoadImageBuilder()).getOptions();
	private ExitAdContainer mExitAdContainer;
	/**
	 * Written on a worker thread by GetCloseADAsyncTask; ends up reflecting only the last entry of
	 * the fetched array.
	 */
	private boolean tnk_state;
	/**
	 * Enabled exit banners, appended on a worker thread and shuffled on the UI thread, then handed
	 * to the exit prompt when back is pressed on the first tab.
	 */
	private ArrayList<MainBanner> banner_list = new ArrayList<>();

	public static boolean init = false;

	/**
	 * These default instances are swapped for restored ones in onCreate, so the adapter and the
	 * page listeners call the fragments that are actually attached.
	 */
	private DecorFragment mDecorFragment = new DecorFragment();
	private CastFragment mCastFragment = new CastFragment();
	private WebtoonFragment mWebtoonFragment = new WebtoonFragment();
	private TalkFragment mCommunityFragment = new TalkFragment();

	/**
	 * Enabled popup ads; cleared by initDoodlePopupAd before each fetch and read by ad_dialog
	 * through its count argument.
	 */
	private ArrayList<MainBanner> mDoodlePopupAdvertisements = new ArrayList<>();

	/**
	 * The popup ad chosen by ad_dialog; its click and close listeners read these fields, and url
	 * is also passed to the exit prompt.
	 */
	private String num = null;
	private String image = null;
	private String url = null;
	private String extra = null;
	
	/**
	 * Parallel lists built from ad_table rows: index i of arr_num and arr_image describe the same
	 * row.
	 */
	private ArrayList<String> arr_num = new ArrayList<>();
	private ArrayList<String> arr_image = new ArrayList<>();

	/**
	 * Current tab index, 0 to 3, matching the adapter's switch.
	 */
	private int pagePosition = 0;
	private boolean splash = false;

	/**
	 * Screen name reported in onStart; it starts on the first tab and changes with every tab
	 * switch or intent-driven jump.
	 */
	private String analyticsScreenName = DecorFragment.TAG;	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BLog.d(TAG, "onCreate start");

		FacebookSdk.sdkInitialize(this);
		setContentView(DoodleDoodleFragmentActivity.this, R.layout.activity_doodle_fragment_home, true);
		initActionBar();
		initAllMainMenuContents();
		// After recreation the FragmentManager reattaches the fragments itself, so the fields are
		// pointed at those instances; this must run before initViewValues because the adapter's
		// getItem returns these fields.
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof DecorFragment) {
					mDecorFragment = (DecorFragment) f;
				} else if (f instanceof CastFragment) {
					mCastFragment = (CastFragment) f;
				} else if (f instanceof WebtoonFragment) {
					mWebtoonFragment = (WebtoonFragment) f;
				} else if (f instanceof TalkFragment) {
					mCommunityFragment = (TalkFragment) f;
				}
			}
		}
		initViewValues();

		// Both fetches run only when a connection is present; offline, banner_list stays empty and
		// tnk_state stays false.
		if (AppContext.isOnConnection()) {
			new GetDoodleCloseAdvertisementsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.drawing-app.example/doodle/closebanner/Development/ad_json.php?intercept=0;");
			new GetCloseADAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.drawing-app.example/doodle/ad_change/select_closead.php");
		}

		setAdConfiguration();
		insertDeviceInfo();

		// Registers this activity as the application's context; onDestroy hands it back to the
		// application's own context.
		DoodledoodleApplication.getInstance().setContext(this);

		BLog.d(TAG, "onCreate finish.");
	}

	private void setAdConfiguration() {
		initLuxAd();
		initAdPopcorn(); // 애드팝콘
		initAdBuzzScreen();
		GarriDor.initialize(this); // 쉘위

		mExitAdContainer = new ExitAdContainer(DoodleDoodleFragmentActivity.this);
	}

	private void initAdBuzzScreen() {
	}

	/**
	 * init common action bar
	 */
	private void initActionBar() {
		getTitleImage();
	}

	private void initAllMainMenuContents() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	private void initAdPopcorn() {
		// Starts the ad SDK session on a separate thread so the call does not hold up onCreate.
		Thread thread = new Thread() {
			@Override
			public void run() {
				IgawCommon.startApplication(DoodleDoodleFragmentActivity.this);
			}
		};

		thread.start();
	}

	private void initViewValues() {
		BLog.i(TAG, "set start.");
		adapter = new DoodleDoodleFragmentActivity.PagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(adapter);
		// A limit of 4 keeps every page of the four-tab pager alive, so switching tabs does not
		// destroy and rebuild fragments.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0);

		mPagerSlidingTabStrip.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_nap)), Typeface.NORMAL);
		mPagerSlidingTabStrip.setViewPager(viewPager);

		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				BLog.d(TAG, "call onPageScrolled");
			}

			@Override
			public void onPageSelected(final int position) {
				pagePosition = position;
				viewPager.setCurrentItem(position);
				BLog.d(TAG, "onPageSelected - posion : " + position);
				switch (position) {
					case 0:
						analyticsScreenName = DecorFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);
						break;
					case 1:
						analyticsScreenName = CastFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);
						mCastFragment.initList("S700", "", "");
						break;
					case 2:
						analyticsScreenName = WebtoonFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);
						break;
					case 3:
						analyticsScreenName = TalkFragment.TAG;
						AppContext.sendAnalytics(analyticsScreenName);
						mCommunityFragment.initList();
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				BLog.d(TAG, "call onPageScrollStateChanged - state : " + state);
			}
		});
	}
	
	/**
	 * When the "today" flag is set and the stored "checked" day differs from today's yyyy-MM-dd
	 * string, the stale mark is removed so it no longer applies.
	 */
	private void initLuxAd(){
		SharedPreferences luxad_sp = SharedPreferencesHandler.getAppPref("luxad");
		
		boolean luxad_today = luxad_sp.getBoolean("today", false);
		if(luxad_today){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String activeDate = sdf.format(new Date());

			String checkedDate = luxad_sp.getString("checked", "");
			
			if(!activeDate.equals(checkedDate)){
				luxad_sp.edit().remove("checked").commit();
			}
		}
	}

	/**
	 * Runs in two phases: first prune the newest ad_table date if it has aged, then rebuild the
	 * excluded-ad lists and request popup ads that skip those numbers.
	 */
	private void initDoodlePopupAd() {
		/*
		 * DB 오래된 데이터 삭제
		 * */
		String date = null;
		int db_year = 0;
		int db_month = 0;
		int db_day = 0;
		Calendar cal = Calendar.getInstance();

		Cursor c;
		c = AppContext.getDB().rawQuery("SELECT date FROM ad_table ORDER BY date DESC limit 1", null);

		// The query returns at most one row, so after the loop date holds the newest stored date
		// or stays null for an empty table.
		while (c.moveToNext()) {
			date = c.getString(0);
		}
		// Dates are stored unpadded as year-month-day: the year is the first four characters, the
		// month sits between the first and second dash, and the day follows the last dash.
		if (date != null) {
			db_year = Integer.parseInt(date.substring(0, 4));

			String month_day = date.substring(5, date.length());

			db_month = Integer.parseInt(month_day.substring(0, month_day.indexOf("-")));

			db_day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1, date.length()));

			// When the helper reports a difference of one or more between today and the stored
			// day, every row with that date is deleted.
			if (DorviLixUtils.GetDifferenceOfDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), db_year, db_month, db_day) >= 1) {
				AppContext.getDB().execSQL("DELETE FROM ad_table where date = ?;", new Object[]{date});
			}
		}

		c.close();

		arr_num.clear();
		arr_image.clear();
		mDoodlePopupAdvertisements.clear();
		c = AppContext.getDB().rawQuery("SELECT num, image, date FROM ad_table order by date DESC", null);
		while (c.moveToNext()) {
			String num = c.getString(0);
			String image = c.getString(1);
			BLog.d(TAG, "arr_image : " + image);
			// Rows with a null num are skipped so the two lists stay index-aligned.
			if(num != null){
				arr_num.add(num);
				arr_image.add(image);
			}
		}

		c.close();
		StringBuilder sb = new StringBuilder("");
		// Numbers are joined with trailing semicolons, e.g. nums 5 and 9 give "5;9;"; with no rows
		// getAdFlag sends "0".
		for (int i = 0; i < arr_num.size(); i++) {
			sb.append(arr_num.get(i)).append(";");
		}

		if (AppContext.isOnConnection()) {
			String doodlePopupAdverUrl = "https://api.drawing-app.example/doodle/ad/ad_jsonV2.php?intercept=" +  getAdFlag(sb);
			BLog.d(TAG, "doodlePopupAdverUrl : " + doodlePopupAdverUrl);
			new GetDoodlePopupAdvertisementsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, doodlePopupAdverUrl);
		}else{
			ToastUtils.ToastShow(this, R.string.common_network_error);
		}
	}

	private String getAdFlag(StringBuilder sb) {
		return sb.toString().equals("") ? "0" : sb.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the next onResume process this intent rather than the
		// one that first launched the activity.
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BLog.d(TAG, "onStart start.");
		AppContext.sendAnalytics(analyticsScreenName);
		BLog.d(TAG, "onStart end.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		BLog.d(TAG, "onResume start.");

		// Order is VIP check, then intent handling, then resuming the exit-ad container.
		showVipCheckDialog();

		getDoodleIntent();

		if (mExitAdContainer != null) {
			mExitAdContainer.onResume();
		}

		Doodleb.doodleb(DoodleDoodleFragmentActivity.this);
	}

	/**
	 * Extras choose the tab first, then a data URI's category query parameter can override it; a
	 * splash launch additionally triggers the popup-ad fetch.
	 */
	private void getDoodleIntent() {
		try {
			Intent intent = getIntent();
			BLog.d(TAG, "intent : " + intent);
			if (intent != null) {
				if (intent.getExtras() != null) {
					splash = intent.getBooleanExtra("splash", false);
					// Defaulting to the current pagePosition keeps the present tab when the extra
					// is absent.
					pagePosition = intent.getIntExtra("from_position", pagePosition);
					BLog.d(TAG, "position : " + pagePosition);
					viewPager.setCurrentItem(pagePosition);
					switch (pagePosition) {
						case 0:
							analyticsScreenName = DecorFragment.TAG;
							break;
						case 1:
							analyticsScreenName = CastFragment.TAG;
							mCastFragment.initList("S700", "", "");
							break;
						case 2:
							analyticsScreenName = WebtoonFragment.TAG;
							break;
						case 3:
							analyticsScreenName = TalkFragment.TAG;
							mCommunityFragment.initList();
							break;
					}
				}
				BLog.d(TAG, "intent.getData() : " + intent.getData());

				// Deep-link categories map as decor to 0, cast to 1, webtoon to 2 and talktalktalk
				// to 3; any other value leaves the tab unchanged.
				if(intent.getData() != null){
					String category = intent.getData().getQueryParameter("category");
					BLog.d(TAG, "category : " + category);
					if ("decor".equals(category)) {
						pagePosition = 0;
						viewPager.setCurrentItem(pagePosition);
						analyticsScreenName = DecorFragment.TAG;
					} else if ("cast".equals(category)) {
						pagePosition = 1;
						viewPager.setCurrentItem(pagePosition);
						analyticsScreenName = CastFragment.TAG;
						mCastFragment.initList("S700", "", "");
					} else if ("webtoon".equals(category)) {
						pagePosition = 2;
						viewPager.setCurrentItem(pagePosition);
						analyticsScreenName = WebtoonFragment.TAG;
					} else if ("talktalktalk".equals(category)) {
						pagePosition = 3;
						viewPager.setCurrentItem(pagePosition);
						analyticsScreenName = TalkFragment.TAG;
						mCommunityFragment.initList();
					}
				}
			}

			// splash is cleared before the fetch so a later resume does not show the popup again.
			if (splash) {
				splash = false;
				initDoodlePopupAd();
			}
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		// Clearing the intent means later resumes see a null intent and skip all of the above
		// until onNewIntent supplies a new one.
		setIntent(null); // 값을 처리하고 나서 null로 비워줌

	}

	private void showVipCheckDialog() {
		SharedPreferences vip_sp = SharedPreferencesHandler.getAppPref("vip");
		String myPackage = vip_sp.getString("package", null);

		// The VIP check runs only when a "package" preference exists, passing the stored adcode or
		// an empty string.
		if (myPackage != null) {
			new VipCheckAsyncTask(DoodleDoodleFragmentActivity.this, SharedPreferencesHandler.getAppPref("vip").getString(
					"adcode", "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void insertDeviceInfo() {
		if (AppContext.isOnConnection()) {
			// The device is registered only when online and a non-empty user id exists; the id is
			// URI-encoded into the form body posted on a plain thread.
			if(StringUtils.isNotEmptyString(SharedPreferencesHandler.getUserId())){
				new Thread(new DefaultPostRunnable("https://api.drawing-app.example/doodle/insert_device.php",
						"u_id=" + Uri.encode(SharedPreferencesHandler.getUserId()) + "&device=" + AppContext.getDeviceId())).start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		IgawCommon.endSession();

		if (mExitAdContainer != null) {
			mExitAdContainer.onDestroy();
		}

		DoodledoodleApplication.getInstance().setContext(DoodledoodleApplication.getContext());
		super.onDestroy();
	}

	/**
	 * doodle popup advertisements
	 *
	 * @param count of list items
	 */
	private void ad_dialog(final int count) {
		// count is the size of mDoodlePopupAdvertisements; the only caller checks it is above
		// zero, so the random pick below always has a valid range.
		final Dialog ad_dialog = new Dialog(DoodleDoodleFragmentActivity.this);
		ad_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 커스텀 다이얼로그 -
		// 타이틀바 없애기
		ad_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = View.inflate(this, R.layout.activity_dialog_old_ad, null);
		// 다이얼로그 바탕 오버라이드
		ad_dialog.setContentView(view);
		// With cancel disabled, only the close, today-close or image buttons dismiss the dialog.
		ad_dialog.setCancelable(false); // 다이얼로그 이외의 부분에 touch event 비활성화
		ad_dialog.show();
		pb = (ProgressBar) view.findViewById(R.id.progress_bar);
		pb.setVisibility(View.VISIBLE);
		Button close = (Button) view.findViewById(R.id.ad_close);
		Button ad_today_close = (Button) view.findViewById(R.id.ad_today_close);
		ImageView ad_image = (ImageView) view.findViewById(R.id.ad_image);


		// On screens up to 480 pixels wide the image is fixed at 270 by 400 dp, converted to
		// pixels with the current display metrics, and centred.
		if (AppContext.getScreenWidth() <= 480) {
			int ad_image_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, getResources()
					.getDisplayMetrics());
			int ad_image_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources()
					.getDisplayMetrics());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ad_image_width, ad_image_height, Gravity.CENTER);
			ad_image.setLayoutParams(params);
		}

		// When ad_table has entries, each ad whose image URL lacks at least one stored image
		// string qualifies, and the last qualifying ad overwrites the fields; if none qualify, the
		// fields keep the values they already held.
		if(arr_num.size() != 0) {
			for (int i = 0; i < mDoodlePopupAdvertisements.size(); i++){
				boolean isExist = false;
				int position = 0;
				String tmp = mDoodlePopupAdvertisements.get(i).getImage();
				
				for(int j= 0 ; j < arr_image.size() ; j++){
					if(!tmp.contains(arr_image.get(j))){
						isExist = true;
						position = i;
						break;
					}
				}
				
				if(isExist){
					num = Integer.toString(mDoodlePopupAdvertisements.get(position).getNum());
					image = mDoodlePopupAdvertisements.get(position).getImage();
					url = mDoodlePopupAdvertisements.get(position).getLink();
					extra = mDoodlePopupAdvertisements.get(position).getExtra();
				}
			}
		}else{
			// Without stored entries an index in 0 to count-1 is drawn, e.g. count 3 gives 0, 1 or
			// 2, on top of the shuffle the fetch task already did.
			Random r = new Random();
			int ran_num = r.nextInt(count);
			num = Integer.toString(mDoodlePopupAdvertisements.get(ran_num).getNum());
			image = mDoodlePopupAdvertisements.get(ran_num).getImage();
			url = mDoodlePopupAdvertisements.get(ran_num).getLink();
			extra = mDoodlePopupAdvertisements.get(ran_num).getExtra();
		}

		BLog.d(TAG, "main banner cache before.");
		imageLoader.displayImage(image, ad_image, options);
		pb.setVisibility(View.GONE);
		BLog.d(TAG, "main banner complete.");

		// The view counter is reported with the shown image URL, URI-encoded, as its key.
		if (AppContext.isOnConnection()) {
			new IncreaseCountAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"https://api.drawing-app.example/doodle/ad/Development/view_ad.php?imageurl=" + Uri.encode(image));
		}else{
			ToastUtils.ToastShow(this, R.string.common_network_error);
		}

		ad_image.setOnClickListener(v -> {
			ad_dialog.dismiss();
			if (AppContext.isOnConnection()) {
				new IncreaseCountAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"https://api.drawing-app.example/doodle/ad/Development/click_ad.php?imageurl=" + Uri.encode(image));
			}else{
				ToastUtils.ToastShow(this, R.string.common_network_error);
			}
			
			try{
				Intent intent;
				// Routing goes by prefix first (http, market:, or a com. class name loaded by
				// reflection), then by marker substrings; a url shorter than the prefix being
				// compared throws, and the catch below swallows it so nothing starts.
				if (url.substring(0,4).equals("http")) {
					Uri uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} else if (url.substring(0,7).equals("market:")){
					final Uri uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				} else if(url.substring(0,4).equals("com.")){
					intent = new Intent(DoodleDoodleFragmentActivity.this, Class.forName(url));
					
					if(!"".equals(extra)){
						// For a class-name link, this talk marker in extra switches the pager to
						// tab 3 while the class activity still starts; any other non-empty extra
						// is passed as push_theme.
						if(extra.trim().equals("톡톡톡")){	
							viewPager.setCurrentItem(3);
						}else{
							intent.putExtra("push_theme", extra);
						}
					}
				} else if(url.contains(":fullset")){
					intent = new Intent(DoodleDoodleFragmentActivity.this, FullsetListActivity.class);
					intent.putExtra("num", extra);
				} else if(url.contains(":notice")){
					if(!"".equals(extra)){
						intent = new Intent(DoodleDoodleFragmentActivity.this, NoticeDetailActivity.class);
						intent.putExtra("num", extra);
					} else{
						intent = new Intent(DoodleDoodleFragmentActivity.this, NoticeActivity.class);
					}
				}else if(url.contains(":helplist")){
					intent = new Intent(DoodleDoodleFragmentActivity.this, HelpActivity.class);
				}else if(url.contains(":help")){
					if(!extra.equals("")){
						intent = new Intent(DoodleDoodleFragmentActivity.this, HelpDetailActivity.class);
						intent.putExtra("num", extra);
					}else{
						intent = new Intent(DoodleDoodleFragmentActivity.this, HelpActivity.class);
					}
				}else{
					Uri uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
				startActivity(intent);
			} catch (Exception e) { 
				e.printStackTrace();
			}
		});

		close.setOnClickListener(v -> {
			ad_dialog.dismiss();
		});

		// Records the shown ad in ad_table with today's unpadded year-month-day date, so later
		// launches send its num in the intercept list until initDoodlePopupAd prunes that date.
		ad_today_close.setOnClickListener(v -> {

			Calendar cal = Calendar.getInstance();
			Cursor c;

			c = AppContext.getDB().rawQuery("SELECT num FROM ad_table WHERE num = ?", new String[]{num});

			AppContext.getDB().execSQL(
					"INSERT INTO ad_table ( _id, num, image, date)" + "VALUES (null, ?, ?, ?);",
					new Object[]{num, image, cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-"
					+ cal.get(Calendar.DAY_OF_MONTH)});
			c.close();
			ad_dialog.dismiss();
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		// Back is handled in order: close the drawer, else return to the first tab, else, only
		// when online, ask to exit with the exit banners and the last popup url; in every case the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 메인메뉴 화면에서 뒤로가기를 눌렀을
			// 경우
			if (isSlideMenu()) {
				closeSlideMenu();
			} else if (viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0);
			} else if (AppContext.isOnConnection()) {
				mExitAdContainer.askForExit(banner_list, url);
			}

			returnValue = true;
		} else {
			// 기본 onKeyDown() 을 반환값으로 설정
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	/**
	 * Only logs, so the default finish never runs; all back handling lives in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		BLog.v(TAG, "onBackPressed call.");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BLog.d(TAG, "requestCode : " + requestCode + " / resultCode : " + resultCode + " / data : " + data);

		// For non-VIP users, once the ad timer reports that the configured load time has elapsed
		// (default 6), a full-screen ad is prepared and shown, and the current time is stored
		// under fullscreenad/time.
		if (!VipUtils.isVipServiceTime(getApplicationContext())) {
			if (AppContext.isAdTimer(Integer.parseInt(SharedPreferencesHandler.getAppPref("adconfig").getString(
					"fullscreen_ad_loadtime", String.valueOf(6))))) {
				BLog.d(TAG, "TnkSTART");
				TnkSession.prepareInterstitialAd(DoodleDoodleFragmentActivity.this, "doodle_fullscreen", new TnkAdListener() {
					@Override
					public void onClose(int type) {
						BLog.d(TAG, "onClose : " + type);
					}

					@Override
					public void onShow() {
						BLog.d(TAG, "onShow");
					}

					@Override
					public void onFailure(int errorcode) {
						BLog.d(TAG, "onFailure : " + errorcode);
					}

					@Override
					public void onLoad() {
						BLog.d(TAG, "onLoad");
					}
				});
				// 전면광고 호출
				TnkSession.showInterstitialAd(DoodleDoodleFragmentActivity.this, "doodle_fullscreen");

				SharedPreferencesHandler
				.getAppPref("fullscreenad")
				.edit()
				.putLong("time", System.currentTimeMillis())
				.commit();
			}
		}
	}

	/**
	 * Fetches the exit-banner JSON array and keeps only entries with enable equal to 1; the caller
	 * reads the list later, on the back key.
	 */
	private class GetDoodleCloseAdvertisementsAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... inUrl) {
			String url = inUrl[0];

			try {
				HttpConnectionHandler httpRequest = new HttpConnectionHandler(url);
				String resultJson = httpRequest.doConnection();

				if(StringUtils.isNotEmptyString(resultJson)){
					JSONArray jarr = new JSONArray(resultJson);
					String extra = "";
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jobject = jarr.getJSONObject(i);

						int num = jobject.getInt("num");
						String date = jobject.getString("date");
						int enable = jobject.getInt("enable");
						String url_image = jobject.getString("url_image");
						String url_link = jobject.getString("url_link");
						try {
							extra = jobject.getString("extra");
						} catch (Exception e) {
						}

						if (enable == 1) {
							banner_list.add(new MainBanner(num, date, enable, url_image, url_link, extra));
						}
					}
				}

			} catch (Exception e) {
				BLog.e(TAG, e);
			}

			BLog.d(TAG, "GetDoodleCloseAdvertisementsAsyncTask doInBackground() finish.");

			return banner_list.size();
		}

		@Override
		protected void onPostExecute(Integer size) {
			super.onPostExecute(size);
			BLog.d(TAG, "GetDoodleCloseAdvertisementsAsyncTask onPostExecute()");
			// Shuffling on the UI thread randomizes which exit banners the prompt gets.
			Collections.shuffle(banner_list);
		}
	}

	private class GetDoodlePopupAdvertisementsAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... inUrl) {
			String url = inUrl[0];

			try {
				HttpConnectionHandler httpRequest = new HttpConnectionHandler(url);

				String resultJson = httpRequest.doConnection();
				if(StringUtils.isNotEmptyString(resultJson)){
					JSONArray jarr = new JSONArray(resultJson);
					String extra = "";
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jobject = jarr.getJSONObject(i);
						// extra is reset for each entry, so an entry without an "extra" key gets
						// an empty string.
						extra = "";

						int num = jobject.getInt("num");
						String date = jobject.getString("date");
						int enable = jobject.getInt("enable");
						String url_image = jobject.getString("url_image");
						String url_link = jobject.getString("url_link");
						try {
							extra = jobject.getString("extra");
						} catch (Exception e) {
						}

						if (enable == 1) {
							mDoodlePopupAdvertisements.add(new MainBanner(num, date, enable, url_image, url_link, extra));
						}
					}
				}

			} catch (Exception e) {
				BLog.e(TAG, e);
			}

			BLog.d(TAG, "getADAsyncTask doInBackground() finish.");

			return mDoodlePopupAdvertisements.size();
		}

		@Override
		protected void onPostExecute(Integer size) {
			super.onPostExecute(size);
			BLog.d(TAG, "getADAsyncTask onPostExecute.");

			Collections.shuffle(mDoodlePopupAdvertisements);

			BLog.d(TAG, "getADAsyncTask complete.");
			BLog.d(TAG, "mDoodlePopupAdvertisements size : " + mDoodlePopupAdvertisements.size());

			// When any enabled popup ad arrived the dialog opens; otherwise non-VIP users see a
			// start interstitial if adconfig's start_ad is "T".
			if(mDoodlePopupAdvertisements.size() > 0){
				ad_dialog(mDoodlePopupAdvertisements.size());
			}
			else {
				/*
				 * 전면광고 하단 배너 광고가 출력되지 않는 경우 전면광고를 실행 시킨다.
				 * */
				if(!VipUtils.isVipServiceTime(getApplicationContext())){
					if("T".equals(SharedPreferencesHandler.getAppPref("adconfig").getString("start_ad", "F"))){
					TnkSession.prepareInterstitialAd(DoodleDoodleFragmentActivity.this, "doodle_start", new TnkAdListener() {
						@Override
						public void onClose(int type) {
							BLog.d(TAG, "onClose : " + type);
						}

						@Override
						public void onShow() {
							BLog.d(TAG, "onShow");
						}

						@Override
						public void onFailure(int errorcode) {
							BLog.d(TAG, "onFailure : " + errorcode);
						}

						@Override
						public void onLoad() {
							BLog.d(TAG, "onLoad");
						}

					});

					// 전면광고 호출
					TnkSession.showInterstitialAd(DoodleDoodleFragmentActivity.this, "doodle_start");
					}
				}
			}
		}
	}

	private class GetCloseADAsyncTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... url) {
			try {
				HttpConnectionHandler httpRequest = new HttpConnectionHandler(url[0]);
				String resultJson = httpRequest.doConnection();

				if(StringUtils.isNotEmptyString(resultJson)){
					JSONArray jarr = new JSONArray(resultJson);
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject jobject = jarr.getJSONObject(i);

						String title = jobject.getString("title");
						String ad_yn = jobject.getString("ad_yn");

						// Each entry overwrites tnk_state, true only when title is "tnk" and ad_yn
						// is "Y", so the final value comes from the last entry.
						if (title != null && ad_yn != null) {
							if ("tnk".equals(title) && "Y".equals(ad_yn)) {
								tnk_state = true;
							} else {
								tnk_state = false;
							}
						} else {
							tnk_state = false;
						}
					}
				}

			} catch (Exception e) {
				BLog.e(TAG, e);
			}

			return null;
		}
	}

	/**
	 * Titles are resolved through the outer activity's getString when the adapter is built, so it
	 * can only be created once the activity exists.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		private final String[] TITLES = {
				getString(R.string.home_category_decorate),
				getString(R.string.home_category_cast),
				getString(R.string.home_category_webtoon),
				getString(R.string.home_category_talk), };

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			BLog.d(TAG, "getItem() - position : " + position);
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = mDecorFragment;
					break;
				case 1:
					fragment = mCastFragment;
					break;
				case 2:
					fragment = mWebtoonFragment;
					break;
				case 3:
					fragment = mCommunityFragment;
					break;
			}

			return fragment;
		}
	}
	
	/**
	 * Selects the talk tab at index 3, the same index used by the deep-link talktalktalk category
	 * and the popup's talk marker.
	 */
	public void moveToTalkTalkTalk(){
		viewPager.setCurrentItem(3);
	}

}
