/*
 * Shows the themes of one category in a three-column grid. A hideable bottom menu switches the
 * listing between a plain list, four sort orders, sub-categories and a bookmark list, and the
 * options menu adds a search. Every listing follows the same path: state is reset in initValues or
 * searchTask, a URL is built, ThemeListAsyncTask runs, and onThemeTaskComplete mixes in ad
 * entries, fills themes and refreshes ThemeRecyclerAdapter. The adapter reserves row 9 for an ad
 * view and asks for the next page of 30 while binding near the end, using the mode, offset and
 * search or category value saved when the listing began.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.activity.ThemeDetailActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.asynctask.ThemeListAsyncTask;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.DateUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.model.FocusMAdvertisement;
import com.dorvilix.doodledoodle.model.ThemeInfo;
import com.dorvilix.doodledoodle.model.listener.GetTheme;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_2_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.telredex.ad.FacebookNativeExpress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

public class ThemeFragment extends Fragment implements View.OnClickListener, GetTheme {

	public static final String TAG = ThemeFragment.class.getSimpleName();

	/**
	 * options stays null until the first ThemeRecyclerAdapter is built, and each new adapter
	 * replaces it.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	@BindView(R.id.theme_list_recycler_view)
	RecyclerView mRecyclerView;

	@BindView(R.id.include_progressbar)
	ProgressBar mProgressBar;

	/**
	 * Numeric form of mThemeCategoryCode, derived in onCreateView. It selects the sub-category
	 * dialog, goes into sort and bookmark requests, and is the request code for the detail screen.
	 */
	private int mThemeCategoryNumber;
	private String mThemeCategoryCode = "";
	/**
	 * The listing on screen, which rows read directly by index. onThemeTaskComplete may replace it
	 * with the received list when it is empty, so no other code should keep its own reference to
	 * it.
	 */
	private List<ThemeInfo> themes;
	private ThemeRecyclerAdapter mThemeRecyclerAdapter;
	private GridLayoutManager layoutManager;

	@BindView(R.id.bottom_menu)
	LinearLayout bottom_menu;

	@BindView(R.id.bottom_menu_child1)
	LinearLayout bottom_menu_child1;
	@BindView(R.id.bottom_menu_imageview1)
	ImageView bottom_menu_imageview1;
	@BindView(R.id.bottom_menu_textview1)
	TextView bottom_menu_textview1;

	@BindView(R.id.bottom_menu_child2)
	LinearLayout bottom_menu_child2;
	@BindView(R.id.bottom_menu_imageview2)
	ImageView bottom_menu_imageview2;
	@BindView(R.id.bottom_menu_textview2)
	TextView bottom_menu_textview2;

	@BindView(R.id.bottom_menu_child3)
	LinearLayout bottom_menu_child3;
	@BindView(R.id.bottom_menu_imageview3)
	ImageView bottom_menu_imageview3;
	@BindView(R.id.bottom_menu_textview3)
	TextView bottom_menu_textview3;

	@BindView(R.id.bottom_menu_child4)
	LinearLayout bottom_menu_child4;
	@BindView(R.id.bottom_menu_imageview4)
	ImageView bottom_menu_imageview4;
	@BindView(R.id.bottom_menu_textview4)
	TextView bottom_menu_textview4;

	@BindView(R.id.bottom_menu_child5)
	LinearLayout bottom_menu_child5;
	@BindView(R.id.bottom_menu_imageview5)
	ImageView bottom_menu_imageview5;
	@BindView(R.id.bottom_menu_textview5)
	TextView bottom_menu_textview5;

	private Animation ani_up, ani_down;
	/**
	 * Set when results arrive while mRecyclerView is still null, so that onCreateView attaches the
	 * adapter later.
	 */
	private boolean isViewingThisFragment;
	/**
	 * Set once initList has sent the first request; later initList calls return at once.
	 */
	private boolean isLoaded;
	/**
	 * True from a next-page request until its result arrives, so binding does not ask for the same
	 * page twice.
	 */
	private boolean isPageLoading;

	/**
	 * Y of the reference touch used to pick the menu direction. 0 means no reference yet, and
	 * ACTION_UP resets it to 0.
	 */
	private float touchY;

	private String search = "";
	private String category_value = "";
	/**
	 * Listing mode that getThemesByCategory follows for later pages: 0 is the plain list, 1 to 4
	 * are sort orders, 5 to 7 are sub-categories and -1 is search. The bookmark button sets 9.
	 */
	private int tab1_click = 0;
	/**
	 * Offset of the page last requested: 0 for the first page, raised by 30 before each further
	 * page.
	 */
	private int mStartIndexOfList = 0;
	/**
	 * False when the last next-page attempt found no connection; binding the last row then tries
	 * again.
	 */
	private boolean network = true;
	private String mUserId = "";
	/**
	 * Number of ad entries mixed in since the last reset. It rotates through arrayfocusm and is
	 * added to every entry's total count.
	 */
	private int focusmCount = 0;

	/**
	 * Starts with an empty category code. A fragment the system re-creates this way takes its code
	 * back from the arguments in onCreateView.
	 */
	public ThemeFragment() {
		themes = new ArrayList<ThemeInfo>();
	}

	/**
	 * The code is also kept in the arguments Bundle, so a fragment the system re-creates through
	 * the no-argument constructor takes it back in onCreateView.
	 */
	public ThemeFragment(String theme_category) {
		mThemeCategoryCode = theme_category;
		themes = new ArrayList<ThemeInfo>();
		Bundle args = new Bundle();
		args.putString("theme_category", theme_category);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. ButterKnife.bind must run before any @BindView field below is
		// used, or those fields are still null.
		View themeView = layoutinflater.inflate(R.layout.layout_theme_list, null);
		ButterKnife.bind(this, themeView);

		this.mUserId = SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount();
		if (getArguments() != null) {
			mThemeCategoryCode = getArguments().getString("theme_category");
		}
		// Derived only after the arguments are read; deriving it earlier would use the empty
		// default code.
		mThemeCategoryNumber = ThemeRequestAddressUtils.getCategoryNumber(mThemeCategoryCode);

		// Puts all five menu entries in their plain look, then marks the first as active, matching
		// the mode 0 listing that initList loads.
		bottom_menu_init();
		bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_recentlyicon_click);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.main_color_all));

		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child3.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);

		// ani_up hides the menu and ani_down shows it. Both listeners hold animation_bool true
		// while running, so the touch handler starts no second animation. The menu becomes GONE
		// only at the end of ani_up and VISIBLE at the start of ani_down, so it stays visible
		// through both animations.
		ani_up = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_menu_up_down);
		ani_up.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animation_bool = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_menu.setVisibility(View.GONE);
				animation_bool = false;
			}
		});
		ani_down = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_menu_down_up);
		ani_down.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				bottom_menu.setVisibility(View.VISIBLE);
				animation_bool = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animation_bool = false;
			}
		});

		// Three columns; the span lookup gives position 9 the full width, matching the ad row the
		// adapter places there.
		layoutManager = new GridLayoutManager(getActivity(), 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// the native ad row at position 9 spans the whole grid width
				return position == 9 ? layoutManager.getSpanCount() : 1;
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					// The first move only records a reference. Later moves act once the finger is
					// more than 20 pixels from it: a move from 500 to 470 goes 30 upward and hides
					// a shown menu, while 500 to 525 shows a hidden one. The reference then moves
					// to the current Y.
					if (touchY != 0.0f) {
						if (Math.abs((int) (touchY - event.getY())) > 20) {
							if (touchY > event.getY()) { // UP
								if (!animation_bool) {
									if (bottom_menu.isShown()) {
										bottom_menu.startAnimation(ani_up);
									}
								}
							} else {
								if (!animation_bool) {
									if (!bottom_menu.isShown()) {
										bottom_menu.startAnimation(ani_down);
									}
								}
							}
							touchY = event.getY();
						}
					} else {
						touchY = event.getY();
					}

					break;
				case MotionEvent.ACTION_UP:
					touchY = 0.0f;
					break;
				}
				// Returning false leaves the event to the RecyclerView, so scrolling still works.
				return false;
			}
		});

		// This flag is set in onThemeTaskComplete when results arrive before the view exists. The
		// adapter built then is attached here once the view is built, as is the adapter that a
		// view rebuilt on the same instance finds with the themes loaded so far.
		if (isViewingThisFragment || mThemeRecyclerAdapter != null) {
			isViewingThisFragment = false;
			mRecyclerView.setAdapter(mThemeRecyclerAdapter);
		}

		// Needed for onCreateOptionsMenu to be called, which adds the search action.
		setHasOptionsMenu(true);

		FontConfigurationManager.getCustomView(getActivity(), themeView);

		return themeView;
	}

	/**
	 * Sends the first request only once. isLoaded is set only when online, so an offline call
	 * shows a toast and can be repeated later.
	 */
	public void initList() {
		if (isLoaded) {
			return;
		} else {
			if (AppContext.isOnConnection()) {
				isLoaded = true;
				String themeListUrl = ThemeRequestAddressUtils.getListUrl(mThemeCategoryCode, String.valueOf(mStartIndexOfList), mUserId,
						AppContext.getDeviceAccount());
				getThemes(themeListUrl);
			} else {
				ToastUtils.ToastShow(getActivity(), R.string.str_network_disconnect_msg);
			}
		}
	}

	/**
	 * Runs on the shared thread pool, so several listing requests can be in flight at once; each
	 * result comes back through onThemeTaskComplete.
	 */
	private void getThemes(String themeListUrl) {
		new ThemeListAsyncTask(this).executeOnExecutor(ThemeListAsyncTask.THREAD_POOL_EXECUTOR, themeListUrl);
	}

	/**
	 * Next-page request. The offset grows by 30 before the URL is built, so after the first page
	 * it asks for 30, then 60. The URL builder follows tab1_click, and getSearchUrl and
	 * getCategoryUrl reuse the search or category_value saved when the mode was chosen. No branch
	 * matches mode 9, so a bookmark listing sends no further page request. Offline, neither the
	 * offset nor isPageLoading changes.
	 */
	private void getThemesByCategory() {
		if (AppContext.isOnConnection()) {
			isPageLoading = true;
			mStartIndexOfList = mStartIndexOfList + 30;
			if (tab1_click == 0) {
				String themeListUrl = ThemeRequestAddressUtils.getListUrl(mThemeCategoryCode, String.valueOf(mStartIndexOfList), mUserId,
						AppContext.getDeviceAccount());
				getThemes(themeListUrl);
			} else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {
				String themeListUrl = ThemeRequestAddressUtils.getSortUrl(mThemeCategoryCode, String.valueOf(mStartIndexOfList), mUserId, String.valueOf(tab1_click), AppContext.getDeviceAccount());
				getThemes(themeListUrl);
			} else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7) {
				String themeListUrl = ThemeRequestAddressUtils.getCategoryUrl(mThemeCategoryCode, String.valueOf(mStartIndexOfList), mUserId, category_value, AppContext.getDeviceAccount());
				getThemes(themeListUrl);
			} else if (tab1_click == -1) { // search
				String themeListUrl	= ThemeRequestAddressUtils.getSearchUrl(mThemeCategoryCode, String.valueOf(mStartIndexOfList), mUserId, search, AppContext.getDeviceAccount());
				getThemes(themeListUrl);
			}
			// Read by the retry on the last row in onBindBasicItemView.
			network = true;
		} else {
			network = false;
		}
	}

	@Override
	public void onThemeTaskComplete(List<ThemeInfo> contents) {
		// Reopens the bottom menu gate and clears isPageLoading whatever the result, including a
		// null list.
		hideProgressBar();
		bottom_menu_clickasynctask = true;
		isPageLoading = false;

		if (contents != null) {
			// mix a FocusM ad entry into the list after every 10 themes
			if (AppContext.getVerticalDoodleNativeAds() != null) {
				if (SplashActivity.arrayfocusm.size() > 0) {
					// count tracks themes seen since the last ad, and the loop rereads size as the
					// list grows. With 30 themes, ads are inserted at index 10 and 21, each after
					// ten themes, which leaves 32 entries. When count reaches 10 again at index
					// 31, the size check appends a third ad at the end without advancing
					// focusmCount. Each ad copies the total count of the entry at i.
					int count = 0;
					for (int i = 0; i < contents.size(); i++) {
						if (count == 10) {
							// Taking focusmCount modulo the list size rotates the ads, continuing
							// across pages until a reset sets it to 0.
							FocusMAdvertisement focusMAdvertisement = SplashActivity.arrayfocusm.get(focusmCount % SplashActivity.arrayfocusm.size());

							contents.add(i, new ThemeInfo("", "", "", "", focusMAdvertisement.getAppPackage(), focusMAdvertisement.getViewDesc(),
									"", focusMAdvertisement.getAdType(), "", "", focusMAdvertisement.getAddImage3(), "", "", "", "", "",
									"", "", "", "", "", "", contents.get(i).getTotal_count(), "", "", "", "", "", "O", "0", "0", "0", focusMAdvertisement.getAdId()));
							focusmCount++;
							// Set to -1 because the increment below brings it to 0 at the inserted
							// ad, so the next ten themes are counted from the following index.
							count = -1;
						}
						count++;

						if (contents.size() == 32 && count == 10) {
							FocusMAdvertisement focusMAdvertisement = SplashActivity.arrayfocusm.get(focusmCount % SplashActivity.arrayfocusm.size());
							contents.add(new ThemeInfo("", "", "", "", focusMAdvertisement.getAppPackage(), focusMAdvertisement.getViewDesc(),
									"", focusMAdvertisement.getAdType(), "", "", focusMAdvertisement.getAddImage3(), "", "", "", "", "",
									"", "", "", "", "", "", contents.get(i).getTotal_count(), "", "", "", "", "", "O", "0", "0", "0", focusMAdvertisement.getAdId()));
							count = -1;
						}
					}
				}
			}

			// On the first page the received list itself becomes themes, and a DoodleAd goes to
			// index 0 if any arrived; later pages are copied onto the end.
			if (themes.size() == 0) {
				themes = contents;
				if (contents.size() > 0) {
					putInDoodleAd();
				}
			} else {
				for (int i = 0; i < contents.size(); i++) {
					themes.add(contents.get(i));
				}
			}
			// A new adapter is built after each reset, because initValues, searchTask and
			// clearAdapter drop the old one. When the view is not built yet, the flag hands the
			// adapter to onCreateView.
			if (mThemeRecyclerAdapter == null) {
				mThemeRecyclerAdapter = new ThemeRecyclerAdapter(themes.size());
				if (mRecyclerView != null) {
					mRecyclerView.setAdapter(mThemeRecyclerAdapter);
				} else {
					isViewingThisFragment = true;
				}
			}
			// count drives getBasicItemCount, and the full refresh also covers rows shifted by the
			// inserted ads.
			mThemeRecyclerAdapter.count = themes.size();
			mThemeRecyclerAdapter.notifyDataSetChanged();

			// Every non-null entry gets the last entry's total plus the ads mixed in so far; a
			// total of 100 with focusmCount 2 becomes 102. parseInt throws on a non-numeric total.
			// The paging check in the adapter reads this value.
			for (int i = 0; i < themes.size(); i++) {
				if (themes.get(themes.size() - 1) != null) {
					if (themes.get(i) != null) {
						int num = Integer.parseInt(themes.get(themes.size() - 1).getTotal_count());
						themes.get(i).setTotal_count(num + focusmCount + "");
					}
				}
			}
		}
	}

	/**
	 * Chooses one DoodleAd at random, puts it first, and reports a view through a POST on its own
	 * thread, off the UI thread.
	 */
	private void putInDoodleAd() {
		List<DoodleAd> doodleAds = AppContext.getDoodleAds();
		if (doodleAds.size() > 0) {
			Random rand = new Random();
			DoodleAd doodleAd = doodleAds.get(rand.nextInt(doodleAds.size()));
			themes.add(0, new ThemeInfo(doodleAd));

			String url = "https://api.theme-server.example/doodle/ad/increaseAdViewCount.php";
			String data = String.format("num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category());
			Thread thread = new Thread(new DefaultPostRunnable(url, data));
			thread.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_menu_child1:
		case R.id.bottom_menu_imageview1:
		case R.id.bottom_menu_textview1:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				clickedRecentlyButton();
			}
			break;
		case R.id.bottom_menu_child2:
		case R.id.bottom_menu_imageview2:
		case R.id.bottom_menu_textview2:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				clickedFavoriteButton();
			}
			break;
		case R.id.bottom_menu_child3:
		case R.id.bottom_menu_imageview3:
		case R.id.bottom_menu_textview3:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;
		case R.id.bottom_menu_child4:
		case R.id.bottom_menu_imageview4:
		case R.id.bottom_menu_textview4:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				// The bookmark listing runs as mode 9.
				bookmark_button_click(9);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * When offline, nothing changes and the click gate is opened again.
	 */
	private void clickedRecentlyButton() {
		// initValues runs first, so themes are empty and the offset is 0 when the URL is built.
		if (AppContext.isOnConnection()) {
			initValues("", 0);
			bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_recentlyicon_click);
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.main_color_all));

			String themeListUrl = ThemeRequestAddressUtils.getListUrl(mThemeCategoryCode, ""+mStartIndexOfList, mUserId, AppContext.getDeviceAccount());
			getThemes(themeListUrl);
		} else {
			bottom_menu_clickasynctask = true;
		}
	}

	/**
	 * Each of the four buttons picks a sort order from 1 to 4, used both as the listing mode and
	 * as the order parameter, and always starts from offset 0.
	 */
	private void clickedFavoriteButton() {
		CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.str_select_recomend));
		dialog.setButtonText2(getString(R.string.str_select_favorite));
		dialog.setButtonText3(getString(R.string.str_select_download_increase));
		dialog.setButtonText4(getString(R.string.str_select_newly));
		dialog.getButton1().setOnClickListener(v -> {
			favoriteClickTask(
					1,
					String.valueOf(0),
					mUserId,
					"1",
					""+mThemeCategoryNumber,
					AppContext.getDeviceAccount());
			dialog.dismiss();
		});
		dialog.getButton2().setOnClickListener(v -> {
			favoriteClickTask(
					2,
					String.valueOf(0),
					mUserId,
					"2",
					""+mThemeCategoryNumber,
					AppContext.getDeviceAccount());
			dialog.dismiss();
		});
		dialog.getButton3().setOnClickListener(v -> {
			favoriteClickTask(
					3,
					String.valueOf(0),
					mUserId,
					"3",
					""+mThemeCategoryNumber,
					AppContext.getDeviceAccount());
			dialog.dismiss();
		});
		dialog.getButton4().setOnClickListener(v -> {
			favoriteClickTask(
					4,
					String.valueOf(0),
					mUserId,
					"4",
					""+mThemeCategoryNumber,
					AppContext.getDeviceAccount());
			dialog.dismiss();
		});
		// Each button dismisses the dialog, so this reopens the gate right after a choice, whether
		// or not a request went out, and also when the dialog is cancelled.
		dialog.setOnDismissListener(dismissedDialog -> bottom_menu_clickasynctask = true);
		dialog.show();
	}

	/**
	 * The category number decides which choices appear: 13 gives two, 25 gives four and any other
	 * number gives three. Each button passes a fixed label through StringUtils.toUTF8String as the
	 * category value.
	 */
	private void category_button_click(){
		if(mThemeCategoryNumber == 13){
			CustomSelect_2_Dialog dialog = new CustomSelect_2_Dialog(getActivity());
			dialog.setButtonText1(getString(R.string.str_clock));
			dialog.setButtonText2(getString(R.string.str_weather));
			dialog.getButton1().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\uc2dc\uacc4"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.getButton2().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\ub0a0\uc528"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.setOnDismissListener(dismissedDialog -> bottom_menu_clickasynctask = true);
			dialog.show();
		}else if(mThemeCategoryNumber == 25){
			CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
			dialog.setButtonText1(getString(R.string.str_alarm));
			dialog.setButtonText2(getString(R.string.str_home));
			dialog.setButtonText3(getString(R.string.str_using_status_bar));
			dialog.setButtonText4(getString(R.string.str_snotnote));
			dialog.getButton1().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\ub3c4\ub3cc\ub7f0\ucc98"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.getButton2().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\uace0\ub7f0\ucc98"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.getButton3().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\uc2a4\ud0c0\uc77c\uc704\uc82f"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.getButton4().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\uc288\ud37c\ub178\ud2b8"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.setOnDismissListener(dismissedDialog -> bottom_menu_clickasynctask = true);
			dialog.show();
		}else{
			CustomSelect_3_Dialog dialog = new CustomSelect_3_Dialog(getActivity());
			dialog.setButtonText1(getString(R.string.str_character));
			dialog.setButtonText2(getString(R.string.str_illust));
			dialog.setButtonText3(getString(R.string.str_artwork));
			
			dialog.getButton1().setOnClickListener(v -> {
				categoryClickTask(
						5,
						StringUtils.toUTF8String("\uce90\ub9ad\ud130"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.getButton2().setOnClickListener(v -> {
				categoryClickTask(
						6,
						StringUtils.toUTF8String("\uc77c\ub7ec\uc2a4\ud2b8"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.getButton3().setOnClickListener(v -> {
				categoryClickTask(
						7,
						StringUtils.toUTF8String("\uc0ac\uc9c4"),
						"0",
						mUserId,
						mThemeCategoryCode,
						""+mThemeCategoryNumber,
						AppContext.getDeviceAccount());
				dialog.dismiss();
			});
			dialog.setOnDismissListener(dismissedDialog -> bottom_menu_clickasynctask = true);
			dialog.show();
		}
	}

	/**
	 * Offline, nothing changes and nothing is sent; the dialog's dismiss listener still reopens
	 * the gate.
	 */
	private void favoriteClickTask(int tab1_click, String length_count, String u_id, String order, String theme_category_number, String email) {
		if (AppContext.isOnConnection()) {
			initValues("", tab1_click);
			bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_favoriteicon_click);
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_color_all));

			String themeListUrl = ThemeRequestAddressUtils.getThemeSortListAddress(""+length_count, u_id, ""+order, ""+theme_category_number, email);
			getThemes(themeListUrl);
		}
	}

	/**
	 * initValues stores category_str in category_value before the URL is built, and the URL takes
	 * the category from that field; later pages reuse it through getCategoryUrl.
	 */
	private void categoryClickTask(int tab1_click, String category_str, String length_count, String u_id, String category, String theme_category_number, String email) {
		if (AppContext.isOnConnection()) {
			initValues(category_str, tab1_click);
			bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_categoryicon_click);
			bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_color_all));

			String themeListUrl = ThemeRequestAddressUtils.getThemeCategoryListAddress(length_count, u_id, category_value, theme_category_number, email);
			getThemes(themeListUrl);
		}
	}

	/**
	 * The account is encoded with Uri.encode before it goes into the query string; offline, only
	 * the gate is reopened.
	 */
	private void bookmark_button_click(int tab1_click) {
		if (AppContext.isOnConnection()) {
			initValues("", tab1_click);
			bottom_menu_imageview4.setBackgroundResource(R.drawable.bottom_bookmarkicon_click);
			bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_color_all));

			String themeListUrl = "https://api.theme-server.example/doodle/favorite/bottom_bookmark_json_v3.php?email=" + Uri.encode(AppContext.getDeviceAccount()) +
					"&category="+mThemeCategoryNumber;
			getThemes(themeListUrl);
		} else {
			bottom_menu_clickasynctask = true;
		}
	}

	/**
	 * Common reset before a new listing: it clears the search, offset and ad rotation, empties
	 * themes, drops the adapter, shows the progress bar and unmarks all five menu entries. Callers
	 * then mark their own entry.
	 */
	private void initValues(String categoryValue, int tab1_click) {
		category_value = categoryValue;
		this.tab1_click = tab1_click;
		search = "";
		mStartIndexOfList = 0;
		focusmCount = 0;
		themes.clear();
		clearAdapter();
		showProgressBar();
		bottom_menu_init();
	}

	/**
	 * count is set to 0 and notified before the reference is dropped, so the RecyclerView shows no
	 * rows until onThemeTaskComplete attaches a new adapter.
	 */
	public void clearAdapter() {
		if (mThemeRecyclerAdapter != null) {
			mThemeRecyclerAdapter.count = 0;
			mThemeRecyclerAdapter.notifyDataSetChanged();
			mThemeRecyclerAdapter = null;
		}
	}


	/**
	 * The row count is kept by hand in count rather than read from themes; onThemeTaskComplete and
	 * clearAdapter update it.
	 */
	public class ThemeRecyclerAdapter extends CommonRecyclerViewAdapter {
		public int count = 0;
		protected SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();
		public ThemeRecyclerAdapter(int count) {
			this.count = count;

			final BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 5;
			
			// Writes the fragment's shared options: a decode sample size of 5, RGB_565 bitmaps,
			// disk caching, exact scaling and a placeholder while loading.
			options = new DisplayImageOptions.Builder()
														  .decodingOptions(option)
				                                          .showImageOnLoading(R.drawable.init_image_display_bg)
				                                          .cacheOnDisk(true)
				                                          .imageScaleType(ImageScaleType.EXACTLY)
				                                          .bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		
		@Override
		public boolean useHeader() {
			return false;
		}

		@Override
		public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
		}

		@Override
		public boolean useFooter() {
			return false;
		}

		@Override
		public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
			return null;
		}

		@Override
		public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {
		}

		@Override
		public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
			RecyclerView.ViewHolder holder;
			// Type 1 is the full-width row at position 9, an empty RelativeLayout handed to
			// FacebookViewHolder. Every other row inflates row_theme.
			if (viewType == 1) {
				RelativeLayout layout = new RelativeLayout(parent.getContext());
				holder = new FacebookViewHolder(layout);
			} else {
				View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_theme, parent, false);
				holder = new ThemeItemViewHolder(itemView);
			}
			
			return holder;
		}

		@Override
		public void onBindBasicItemView(RecyclerView.ViewHolder holder, int pos) {
			// skip the native ad slot at position 9 when mapping to the theme list
			int resPos = pos;
			// For example, adapter position 12 binds themes index 11. Position 9 itself holds an
			// ad view, so the instanceof check below skips it.
			if (pos >= 9) {
				resPos--;
			}
			final int position = resPos;

			if (holder instanceof ThemeItemViewHolder) {
				// Guards against count running ahead of themes; such positions bind nothing.
				if (themes != null && position < themes.size()) {

					final ThemeInfo themeInfo = themes.get(position);
					if (themeInfo != null) {
						// "O" marks the ad entries built in onThemeTaskComplete. A tap opens the
						// ad link in a browser, and for an entry whose comment is "install" it
						// first records the click with the ad code and category.
						if ("O".equals(themeInfo.getAdFlag())) {
							try {
								String url = themeInfo.getFile_list_image();
								imageLoader.displayImage(url, ((ThemeItemViewHolder) holder).themePreviewImageView, options, imageloaderlistener);
							} catch (Exception e) {
								BLog.e(TAG, e);
							}
							((ThemeItemViewHolder) holder).themePreviewImageView.setOnClickListener(v -> {
								if (AppContext.isOnConnection()) {
									String url = "http://ad.focusm.kr/service/freeGoto.php?mid=" + "FOCUSM_MEDIA_ID" + "&aid=" + themeInfo.getAdCode() + "&uid=&puid=" + FocusMPartner.GetPuid(getActivity());
									if ("install".equals(themeInfo.getComment())) {
										FocusMPartner.SetClick(getActivity(), themeInfo.getAdCode(), "FOCUSM_MEDIA_ID", themeInfo.getCategory(), themeInfo.getComment());
									}
									Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(browseIntent);
								} else {
									ToastUtils.ToastShow(getActivity(), R.string.str_network_disconnect_msg);
								}
							});
							((ThemeItemViewHolder) holder).themeTitleTextView.setText(themeInfo.getTitle());
							((ThemeItemViewHolder) holder).themeTitleTextView.setSelected(true);
							((ThemeItemViewHolder) holder).themNewmarkImageView.setVisibility(View.GONE);
						} else if ("B".equals(themeInfo.getAdFlag())) {
							// "B" entries carry a DoodleAd, like the one putInDoodleAd places
							// first.
							final DoodleAd doodleAd = themeInfo.getDoodleAd();

							try {
								imageLoader.displayImage(doodleAd.getImageurl(), ((ThemeItemViewHolder) holder).themePreviewImageView, options, imageloaderlistener);
							} catch (Exception e) {
								BLog.e(TAG, e);
							}

							((ThemeItemViewHolder) holder).themePreviewImageView.setOnClickListener(v -> {
								if (AppContext.isOnConnection()) {
									Intent browseIntent = null;

									// A link starting with "doodledoodle" is opened directly after
									// a click count is posted on another thread. Any other link is
									// opened through the server's ad controller address with the
									// ad number and category.
									if (doodleAd.getLinkurl().startsWith("doodledoodle")) {
										final String url = "https://api.theme-server.example/doodle/ad/increaseAdClickCount.php";
										final String data = String.format("num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category());
										Thread thread = new Thread(new DefaultPostRunnable(url, data));
										thread.start();

										browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(doodleAd.getLinkurl()));
									} else {
										String uri = String.format("https://api.theme-server.example/doodle/ad/adController.php?num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category());
										browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
									}

									startActivity(browseIntent);
								} else {
									ToastUtils.ToastShow(getActivity(), R.string.str_network_disconnect_msg);
								}
							});

							((ThemeItemViewHolder) holder).themeTitleTextView.setText(doodleAd.getTitle());
							((ThemeItemViewHolder) holder).themeTitleTextView.setSelected(true);
							((ThemeItemViewHolder) holder).themNewmarkImageView.setVisibility(View.GONE);
						} else {
							// Plain theme rows. A tap opens ThemeDetailActivity with the theme
							// number and category code, then posts a click update on another
							// thread.
							try {
								imageLoader.displayImage(themeInfo.getFile_list_image(), ((ThemeItemViewHolder) holder).themePreviewImageView, options, imageloaderlistener);
							} catch (Exception e) {
								BLog.e(TAG, e);
							}

							((ThemeItemViewHolder) holder).themePreviewImageView.setOnClickListener(v -> {
								if (AppContext.isOnConnection()) {
									Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
									intent.putExtra("num", themeInfo.getNum());
									intent.putExtra("theme_category", mThemeCategoryCode);

									// Started through the activity, so the result goes to the
									// activity with the category number as request code, not to
									// this fragment.
									getActivity().startActivityForResult(intent, mThemeCategoryNumber);

									String url = "https://api.theme-server.example/doodle/theme/Development/theme_click_updateV2.php";
									String data = String.format("num=%s&theme_category=%s", themeInfo.getNum(), ThemeRequestAddressUtils.convertThemeNameToCode(mThemeCategoryCode));
									Thread thread = new Thread(new DefaultPostRunnable(url, data));
									thread.start();
								} else {
									ToastUtils.ToastShow(getActivity(), R.string.str_network_disconnect_msg);
								}
							});

							((ThemeItemViewHolder) holder).themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? themeInfo.getTitle() : themeInfo.getTitle_en());
							((ThemeItemViewHolder) holder).themeTitleTextView.setSelected(true);

							// The new mark shows unless DateUtils.compareTo of the theme date with
							// -1 is negative. A missing or unparsable date hides it.
							try {
								if ((DateUtils.compareTo(DateUtils.stringToDate(themeInfo.getDate()), -1)) < 0) {
									((ThemeItemViewHolder) holder).themNewmarkImageView.setVisibility(View.GONE);
								} else {
									((ThemeItemViewHolder) holder).themNewmarkImageView.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								((ThemeItemViewHolder) holder).themNewmarkImageView.setVisibility(View.GONE);
							}
						}

						// load the next page when 10 items remain before the end
						if (count > 10) {
							// Fires when the bound entry is exactly 10 before the last one and the
							// total count says more exist. For example, with 30 entries, binding
							// index 19 (row 20) loads the page at the next offset if the total is
							// above 30 and no page is still loading. It needs more than 10 entries
							// and a numeric total count.
							if (!isPageLoading && ((themes.size() - 1) == position + 10) && (Integer.parseInt(themes.get(position).getTotal_count()) - 1) > (position + 10)) {
								getThemesByCategory();
							}
						}
					}

					// Retry path: binding the last entry after a next-page attempt found no
					// connection sends the request again. The failed attempt did not advance the
					// offset, so the retry asks for the same page.
					if (((themes.size() - 1) == position) && network != true) {
						getThemesByCategory();
					}
				}
			}
		}

		@Override
		public int getBasicItemCount() {
			// One extra row appears once there are more than 9 entries, for the ad at position 9.
			// For example, count 33 gives 34 rows: rows 0 to 8 and 10 to 33 show themes 0 to 32.
			return count > 9? count + 1 : count;
		}

		@Override
		public int getBasicItemType(int position) {
			if (position == 9) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Empties the list and drops the adapter before the fragment is destroyed; System.gc()
		// only requests a collection.
		if (themes != null)
			themes.clear();
		
		clearAdapter();
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.theme, menu);

		// The search action is always shown in the action bar, whatever the menu resource
		// declares.
		menu.findItem(R.id.action_search_bt).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_search_bt:

			if (AppContext.isOnConnection()) {

				final CustomSearchDialog search_cd = new CustomSearchDialog(getActivity());
				search_cd.show();
				search_cd.getEditText().setText("");
				// Only the key-down of enter is handled and consumed; other keys and the key-up
				// pass on. Blank input shakes the field and shows a toast, and the dialog stays
				// open.
				search_cd.getEditText().setOnKeyListener((v, keyCode, event) -> {
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (!search_cd.getEditText().getText().toString().equals("")) {
							search_cd.dismiss();
							searchTask(search_cd.getEditText().getText().toString());
						} else {
							Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
							search_cd.getEditText().startAnimation(shake);
							ToastUtils.ToastShow(getActivity(), R.string.input_category);
						}
						return true;
					}
					return false;
				});
				search_cd.getSearchButton().setOnClickListener(v -> {
					if (!search_cd.getEditText().getText().toString().equals("")) {
						search_cd.dismiss();
						searchTask(search_cd.getEditText().getText().toString());
					} else {
						Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
						search_cd.getEditText().startAnimation(shake);
						ToastUtils.ToastShow(getActivity(), R.string.input_category);
					}
				});
				search_cd.getCancelButton().setOnClickListener(v -> search_cd.dismiss());
			} else {
				ToastUtils.ToastShow(getActivity(), R.string.str_network_disconnect_msg);
			}

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		// Returning true marks the search item as handled; other items go to the superclass.
		return true;
	}

	/**
	 * Resets like initValues, but does not touch the bottom menu marks or check the connection,
	 * and reads the user id afresh from preferences. The keyword is URL-encoded as UTF-8 into
	 * search, which later pages reuse through getSearchUrl; if encoding throws, search stays
	 * empty.
	 */
	public void searchTask(String searchKeyword) {
		search = "";
		category_value = "";
		mStartIndexOfList = 0;
		focusmCount = 0;
		clearAdapter();
		themes.clear();
		
		try {
			search = URLEncoder.encode(searchKeyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		showProgressBar();
		tab1_click = -1; // search

		String url = ThemeRequestAddressUtils.getSearchUrl(mThemeCategoryCode, "0", SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), search, AppContext.getDeviceAccount());
		new ThemeListAsyncTask(this).executeOnExecutor(ThemeListAsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private void showProgressBar() {
		// Visibility changes only when it would differ; the null check covers calls before the
		// view is bound.
		if(mProgressBar != null && !mProgressBar.isShown()) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgressBar() {
		if(mProgressBar != null && mProgressBar.isShown()) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * True while a show or hide animation of the menu runs; the animation listeners in
	 * onCreateView set and clear it.
	 */
	private boolean animation_bool = false;
	/**
	 * Gate for the bottom menu. It is cleared on click and set again when a listing completes, a
	 * dialog closes or an offline tap sends nothing.
	 */
	private boolean bottom_menu_clickasynctask = true;

	/**
	 * Puts all five menu entries back to their plain icon and text color; each selection handler
	 * then marks its own entry.
	 */
	private void bottom_menu_init(){
		bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_recentlyicon_primary);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_text_color_all));
		bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_favoriteicon_primary);
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_text_color_all));
		bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_categoryicon_primary);
		bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_text_color_all));
		bottom_menu_imageview4.setBackgroundResource(R.drawable.bottom_bookmarkicon_primary);
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_text_color_all));
		bottom_menu_imageview5.setBackgroundResource(R.drawable.bottom_menuicon_primary);
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(),R.color.main_text_color_all));
	}

	public class ThemeItemViewHolder extends RecyclerView.ViewHolder {
		public ImageView themePreviewImageView;
		public TextView themeTitleTextView;
		public ImageView themNewmarkImageView;

		public ThemeItemViewHolder(final View itemView) {
			super(itemView);

			themePreviewImageView = (ImageView)itemView.findViewById(R.id.theme_row_preview_image);
			themeTitleTextView = (TextView)itemView.findViewById(R.id.time_row_title_text);
			themNewmarkImageView = (ImageView)itemView.findViewById(R.id.theme_row_newmark_image);

			// Each preview is a third of the screen wide and about 1.666 times as tall. A
			// 1080-pixel screen gives 360 by 599, the product truncated by the int cast.
			ViewGroup.LayoutParams params = themePreviewImageView.getLayoutParams();
			params.width = AppContext.getScreenWidth() / 3;
			params.height = (int)(params.width * 1.6657142857142857142857142857143f);
			themePreviewImageView.setLayoutParams(params);

			FontConfigurationManager.getCustomView(getActivity(), itemView);
		}
	}

	public class FacebookViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout mAdContainer;

		public FacebookViewHolder(View itemView) {
			super(itemView);

			mAdContainer = (RelativeLayout)itemView;
			// Runs once per created holder, not once per bind, so a recycled ad row keeps whatever
			// was placed in its container.
			new FacebookNativeExpress(getActivity(), 0, mAdContainer);
		}
	}
}
