/*
 * Shows a four-column grid of profile images loaded page by page from a remote JSON service. A
 * five-tab bottom bar and a search dialog choose which list is loaded. Each tab or search action
 * resets the shared paging state (tab1_click, plus, upgrade, refresh, adapterSwitch), clears the
 * list and starts a WallpaperListAsyncTask. The task's result returns through
 * onWallpaperTaskComplete, which either replaces the list under a new WallpaperAdapter or appends
 * a page to it. The adapter reads the fragment's list directly, caches built cells by position
 * and, when scrolling nears the end, asks getDataByCategory for the next page using the same
 * tab1_click routing. Vertical drags over the grid slide the bottom bar away and back, and
 * bottom_menu_clickasynctask blocks further tab taps until a load finishes or a dialog closes.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.net.Uri;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.KakaoProfileDetailActivity;
import com.dorvilix.doodledoodle.asynctask.WallpaperListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.listener.GetWallpaper;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

@SuppressLint("ClickableViewAccessibility") public class KakaoProfileFragment extends Fragment
		implements View.OnClickListener, GetWallpaper {

	/** For Log **/
	public static final String TAG = KakaoProfileFragment.class.getSimpleName();

	/**
	 * Shared with WallpaperAdapter, which reads items from it by position. It is replaced by the
	 * task's own list on a fresh load and appended to when a further page arrives.
	 */
	private List<Wallpaper> kakaoprofile_list = new ArrayList<Wallpaper>();

	/** GridView. **/
	private GridView mKakaoProfileGridView;
	/**
	 * Kept non-null by clearAdapter, which only empties it. The refresh branch of
	 * onWallpaperTaskComplete relies on that to rebuild it in place.
	 */
	private WallpaperAdapter mAdapter;
	private ProgressBar pb;
	/**
	 * search holds the URL-encoded search term for paging in search mode. category_value is the
	 * category string sent with category list requests.
	 */
	private String search = "", category_value = "";
	private DisplayImageOptions options;
	/**
	 * tab1_click selects which request getDataByCategory sends: 0 recent, 1 to 4 sort states, 5 to
	 * 7 categories, 9 bookmarks and -1 search. plus is the paging offset sent as length_count.
	 */
	private int tab1_click = 0, plus = 0;
	/**
	 * upgrade marks a pending next-page load, so its result is appended rather than replacing the
	 * list. refresh marks a recent-tab reload. adapterSwitch records that an adapter was built for
	 * the current list. isLoaded stops initList from loading twice. isViewingThisFragment records
	 * that an adapter was built while no grid view existed.
	 */
	private boolean upgrade = false, refresh, adapterSwitch = false, isLoaded, isViewingThisFragment;
	/**
	 * Added to the server's total count on every item after each load. Each tab and search action
	 * resets it to 0.
	 */
	private int FocusM_Count = 0;
	private LinearLayout bottom_menu, bottom_menu_child1, bottom_menu_child2, bottom_menu_child3, bottom_menu_child4,
			bottom_menu_child5;
	private ImageView bottom_menu_imageview1, bottom_menu_imageview2, bottom_menu_imageview3, bottom_menu_imageview4,
			bottom_menu_imageview5;
	private TextView bottom_menu_textview1, bottom_menu_textview2, bottom_menu_textview3, bottom_menu_textview4,
			bottom_menu_textview5;

	private ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Set false when a page request is skipped while offline. The last cell then retries
	 * getDataByCategory when it is next built.
	 */
	private boolean network = true;

	/**
	 * Y of the last drag reference point. A value of 0 means no reference has been taken yet in
	 * the current gesture.
	 */
	private float touchY;
	/**
	 * animation_bool is true while a bar animation runs, so no second one starts.
	 * bottom_menu_clickasynctask is false while a tab action is in progress.
	 */
	private boolean animation_bool = false, bottom_menu_clickasynctask = true;

	public KakaoProfileFragment() {
		this.tab1_click = 0;
		this.category_value = "";
	}

	/**
	 * Setting count to 0 and notifying makes the grid show no cells even before the list itself is
	 * cleared. The view cache is dropped so later cells are rebuilt for the new data.
	 */
	public void clearAdapter() {

		if (mAdapter != null) {
			mAdapter.count = 0;
			mAdapter.notifyDataSetChanged();
			mAdapter.viewArray.clear();
		}
	}

	/**
	 * Builds the grid and bottom bar, highlights the recent tab, and attaches an adapter if a load
	 * completed while the view did not exist.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_kakaoprofile, null);

		setHasOptionsMenu(true);
		FontConfigurationManager.getCustomView(getActivity(), mainView);

		// Without a pending adapter, the old list is dropped so it is not shown under a fresh
		// load.
		if (!isViewingThisFragment)
			this.kakaoprofile_list.clear();

		FocusMPartner.GetPuid(getActivity());

		this.options = new LoadImageBuilder().getOptions();

		this.pb = (ProgressBar) mainView.findViewById(R.id.pb_Loading);

		this.mKakaoProfileGridView = (GridView) mainView.findViewById(R.id.kakaoprofile_gridview);

		this.mKakaoProfileGridView.setBackgroundColor(DorviLixUtils.getColor(getActivity(), R.color.WHITE));

		// Four columns with zero spacing match the cells built in getView, which are each a
		// quarter of the screen width.
		this.mKakaoProfileGridView.setNumColumns(4);

		this.mKakaoProfileGridView.setVerticalSpacing(0);
		this.mKakaoProfileGridView.setHorizontalSpacing(0);

		bottom_menu = (LinearLayout) mainView.findViewById(R.id.bottom_menu);

		bottom_menu_child1 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child1);
		bottom_menu_child2 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child2);
		bottom_menu_child3 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child3);
		bottom_menu_child4 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child4);
		bottom_menu_child5 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child5);

		bottom_menu_imageview1 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview1);
		bottom_menu_imageview2 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview2);
		bottom_menu_imageview3 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview3);
		bottom_menu_imageview4 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview4);
		bottom_menu_imageview5 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview5);

		bottom_menu_textview1 = (TextView) mainView.findViewById(R.id.bottom_menu_textview1);
		bottom_menu_textview2 = (TextView) mainView.findViewById(R.id.bottom_menu_textview2);
		bottom_menu_textview3 = (TextView) mainView.findViewById(R.id.bottom_menu_textview3);
		bottom_menu_textview4 = (TextView) mainView.findViewById(R.id.bottom_menu_textview4);
		bottom_menu_textview5 = (TextView) mainView.findViewById(R.id.bottom_menu_textview5);

		// All tabs are reset to the unselected look first, then the recent tab is highlighted as
		// the starting list.
		bottom_menu_init();

		bottom_menu_imageview1.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_recently_selected);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));

		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child3.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);

		// Hide the bottom menu while scrolling down, show it again while scrolling up
		mKakaoProfileGridView.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				touchY = 0;
				break;

			case MotionEvent.ACTION_MOVE:

				// A new reference point is taken only after the finger moves more than 20 px. For
				// example, with touchY 500 and the event at 470, the difference is 30, so the bar
				// reacts and touchY becomes 470.
				if (touchY != 0) {

					if (Math.abs((int) (touchY - event.getY())) > 20) {

						// A touchY greater than the current Y means the finger moved up, so the
						// bar slides out. A downward move slides it back in.
						if (touchY > event.getY()) {
							// The isShown check keeps a hidden bar from animating out again.
							// animation_bool keeps a second animation from starting mid-run.
							if (!animation_bool && bottom_menu.isShown()) {

								Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_out_100);
								ani.setAnimationListener(new Animation.AnimationListener() {

									@Override public void onAnimationStart(Animation animation) {
										animation_bool = true;
									}

									@Override public void onAnimationRepeat(Animation animation) {

									}

									@Override public void onAnimationEnd(Animation animation) {
										// The bar is made GONE only when the slide-out ends, so
										// the animation stays visible while it plays.
										bottom_menu.setVisibility(View.GONE);
										animation_bool = false;
									}
								});
								bottom_menu.startAnimation(ani);
							}

						} else {

							if (!animation_bool && !bottom_menu.isShown()) {
								Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_in_100);
								ani.setAnimationListener(new Animation.AnimationListener() {

									@Override public void onAnimationStart(Animation animation) {
										// The bar must be visible when the slide-in starts, or the
										// animation would not be drawn.
										bottom_menu.setVisibility(View.VISIBLE);
										animation_bool = true;
									}

									@Override public void onAnimationRepeat(Animation animation) {

									}

									@Override public void onAnimationEnd(Animation animation) {
										animation_bool = false;
									}
								});

								bottom_menu.startAnimation(ani);

							}

						}

						// The reference moves only after the threshold is passed, so small jitters
						// are measured against the same point.
						touchY = event.getY();
					}

				} else {
					touchY = event.getY();
				}

				break;

			}
			// Returning false lets the grid handle the touch as well, so scrolling still works.
			return false;
		});

		// A load may finish before this view exists; in that case the adapter was kept and the
		// flag set, so it is attached here once the grid is available, with the activity that
		// its cells open the detail from.
		if (isViewingThisFragment) {
			isViewingThisFragment = false;
			mAdapter.context = getActivity();
			mKakaoProfileGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mKakaoProfileGridView.setSelected(false);
			mKakaoProfileGridView.setSelector(new ColorDrawable(0x00000000));
		}
		return mainView;
	}


	/**
	 * Starts the first page (offset 0) once, and only while online. isLoaded is set before the
	 * request so repeated calls do not start duplicate loads.
	 */
	public void initList() {

		if (isLoaded == false) {

			if (AppContext.isOnConnection()) {

				this.isLoaded = true;

				// Tab value 5 loads the category list with category_value. Every other value loads
				// the recent list in state 1.
				if (this.tab1_click == 5) {
					new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/kakaoprofile/profile/category_list_json.php?length_count=0&category="
									+ category_value + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
									+ "&email=" + Uri.encode(AppContext.getDeviceAccount()));
				} else {
					new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/kakaoprofile/profile/wallpaper_list_json.php?length_count=0&state=1&u_id="
									+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
									+ Uri.encode(AppContext.getDeviceAccount()));
				}
			} else {
				// Offline, isLoaded stays false, so a later call can try again.
				ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
			}

		}
	}

	/**
	 * Receives each page from WallpaperListAsyncTask. The refresh and upgrade flags decide whether
	 * the result replaces the list or extends it, then the adapter is built or resized and every
	 * item's total count is rewritten.
	 */
	@Override public void onWallpaperTaskComplete(List<Wallpaper> contents) {

		boolean mBool = true;

		BLog.d(TAG, "kakaoprofile_list_size : " + contents.size());

		if (pb != null) {
			pb.setVisibility(View.GONE);
		}

		// Finishing a load re-enables the bottom tabs that onClick disabled.
		bottom_menu_clickasynctask = true;

		try {

			// The refresh replacement happens only when an adapter already exists. Without one,
			// the list is taken here and its adapter is built in the adapterSwitch block further down.
			if (this.refresh) {
				if (mAdapter != null) {
					this.clearAdapter();

					this.kakaoprofile_list.clear();
					// The task's list object itself becomes the shared list, so later appends go
					// into it.
					this.kakaoprofile_list = contents;

					this.mAdapter = new WallpaperAdapter(getActivity(), this.kakaoprofile_list.size());

					if (this.mKakaoProfileGridView != null) {
						mKakaoProfileGridView.setAdapter(this.mAdapter);
					} else {
						isViewingThisFragment = true;
					}

					this.refresh = false;

				} else {
					this.kakaoprofile_list = contents;
					this.refresh = false;
				}
			} else {
				// In a non-refresh load, a non-empty list with upgrade set receives the new page.
				// A non-empty list without upgrade is replaced by the result.
				if (this.kakaoprofile_list.size() > 0) {
					if (this.upgrade) {
						for (int j = 0; j < contents.size(); j++) {
							this.kakaoprofile_list.add(contents.get(j));
						}
						this.mAdapter.count = this.kakaoprofile_list.size();
						this.mAdapter.notifyDataSetChanged();
						// Always sets upgrade to false here, because this branch runs only while
						// upgrade is true. That lets the block below resize the adapter.
						this.upgrade = this.upgrade ? false : mBool;
					} else {
						this.clearAdapter();
						this.kakaoprofile_list.clear();
						this.kakaoprofile_list = contents;
					}
				} else {
					// An empty list with upgrade set drops the result and leaves upgrade true, so
					// the adapter block below is skipped.
					if (!this.upgrade)
						this.kakaoprofile_list = contents;
				}
			}

			if (!this.upgrade) {

				// Once an adapter exists for this list, only its count is updated. Otherwise any
				// old adapter is detached and a new one is built with the list's size.
				if (this.adapterSwitch) {
					if (this.mAdapter != null) {
						this.mAdapter.count = this.kakaoprofile_list.size();
					}
				} else {
					if (this.mAdapter != null) {
						this.mAdapter = null;
						if (this.mKakaoProfileGridView != null) {
							this.mKakaoProfileGridView.setAdapter(null);
						}
					}

					this.mAdapter = new WallpaperAdapter(getActivity(), this.kakaoprofile_list.size());

					if (this.mKakaoProfileGridView != null) {
						this.mKakaoProfileGridView.setAdapter(this.mAdapter);
					} else {
						// With no grid view yet, the flag tells onCreateView to attach this
						// adapter later.
						this.isViewingThisFragment = true;
					}

					this.adapterSwitch = true;

				}
			}

			// Each item gets FocusM_Count plus the last item's server total. For example, with a
			// last-item total of 120 and FocusM_Count 0, every item is set to 120, which getView
			// then compares against positions for paging.
			for (int i = 0; i < this.kakaoprofile_list.size(); i++) {

				int num = this.kakaoprofile_list.get(this.kakaoprofile_list.size() - 1).getTotalCount();
				this.kakaoprofile_list.get(i).setTotal_count(FocusM_Count + num);

			}

			if (mKakaoProfileGridView != null) {
				mKakaoProfileGridView.setSelected(false);
				mKakaoProfileGridView.setSelector(new ColorDrawable(0x00000000));
			}

		} catch (Exception e) {
			// Any failure is logged, leaving the list and flags as far as they were updated.
			BLog.e(TAG,e);
		}
	}

	/**
	 * Resets paging and empties the list and adapter, so a new view starts from the first page.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		tab1_click = 0;
		plus = 0;
		kakaoprofile_list.clear();
		this.clearAdapter();
	}

	/**
	 * Sends one request and reads the whole response body as text. The result is null when the URL
	 * or the read fails.
	 */
	private class ClickCountAsyncTask extends AsyncTask<String, Integer, String> {
		private final String TAG = getClass().getSimpleName();

		@Override
		protected String doInBackground(String... urls) {
			String result = null;

			InputStreamReader isr = null;
			BufferedReader reader = null;

			StringBuilder sb = null;
			String temp = null;

			URL url_;

			try {

				url_ = new URL(urls[0]);

				// The body is decoded as UTF-8 and read line by line, with a newline appended
				// after each line.
				isr = new InputStreamReader(url_.openStream(), "UTF-8"); // 웹서버에서 온
						// 결과 읽을 수 있게 연결
				reader = new BufferedReader(isr);

				sb = new StringBuilder();
				while ((temp = reader.readLine()) != null) {
					sb.append(temp).append("\n");
				}
				result = sb.toString();

			} catch (MalformedURLException e) {
				BLog.e(TAG, e.getMessage());
			} catch (Exception e) {
				BLog.e(TAG, e.toString());
			} finally {
				try {
					if (isr != null)
						isr.close();

					if (reader != null)
						reader.close();
				} catch (IOException e) {
					BLog.e(TAG, e.toString());
				}

			}
			return result;
		}
	}

	/**
	 * Wallpaper Adapter class.
	 */
	public class WallpaperAdapter extends BaseAdapter {

		/**
		 * Cells built so far, keyed by position. Weak references let the system reclaim cells that
		 * are no longer held.
		 */
		private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
		/**
		 * Number of cells the grid shows. It can differ from the list size: clearAdapter sets it
		 * to 0, and onWallpaperTaskComplete sets it to the list size.
		 */
		public int count = 0;
		/**
		 * Used to start the detail screen. It is cast to Activity, so it must be one; the
		 * constructor and onCreateView both set it from getActivity().
		 */
		Context context;

		public WallpaperAdapter(Context c, int count) {
			this.context = c;
			this.count = count;
		}

		@Override public int getCount() {
			return count;
		}

		/**
		 * Reads the fragment's shared list, so a position must be below that list's size.
		 */
		@Override public Wallpaper getItem(int position) {
			return kakaoprofile_list.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(final int position, View convertView, ViewGroup parent) {

			// A live cached cell is returned as is, with no rebinding. The paging checks below run
			// only when a cell is newly built.
			if (viewArray != null && viewArray.get(position) != null) {
				convertView = viewArray.get(position).get();
				if (convertView != null)
					return convertView;
			}

			try {

				convertView = View.inflate(getActivity(), R.layout.gridview_row2, null);

				final ViewHolder holder = new ViewHolder();

				holder.themePreviewLayout = (LinearLayout) convertView.findViewById(R.id.ll_theme_container);
				holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.iv_theme_preview);

				ViewGroup.LayoutParams params = holder.themePreviewImageView.getLayoutParams();

				// Each cell is square, a quarter of the screen width. For example, a 1080 px wide
				// screen gives 270 by 270 cells.
				int w = AppContext.getScreenWidth() / 4;
				int h = AppContext.getScreenWidth() / 4;

				params.width = w;
				params.height = h;

				holder.themePreviewImageView.setLayoutParams(params);

				convertView.setTag(holder);

				// Tapping a cell records a click on the server when online, then always opens the
				// detail screen for that item.
				holder.themePreviewImageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (AppContext.isOnConnection()) {

							try {
								// Fire and forget: the response is only read in the background,
								// and any error while starting the task is printed.
								new ClickCountAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										"https://api.wallpaper-service.example/app/kakaoprofile/profile/click_wallpaper_list_json.php?num="
												+ kakaoprofile_list.get(position).getNum());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// The item number is passed as a string.
						Intent i = new Intent(getActivity(), KakaoProfileDetailActivity.class);
						i.putExtra("num", Integer.toString(kakaoprofile_list.get(position).getNum()));
						String category = kakaoprofile_list.get(position).getCategory();
						// Only the part before the first ';' is passed on (the whole string when
						// there is none), for example "a;b" passes "a".
						i.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));

						((Activity) context).startActivityForResult(i, 0);
					}
				});


				// The image URL is loaded asynchronously into the cell with the shared display
				// options.
				imageloader.displayImage(kakaoprofile_list.get(position).getFileListImage(), holder.themePreviewImageView,
						options);

			} finally {
				// The built cell is cached even when inflation or binding fails, in which case a
				// null or partly bound view is stored.
				if (viewArray != null)
					viewArray.put(position, new WeakReference<View>(convertView));
			}

			// The next page is requested when the cell 10 from the end is built and the server
			// total shows more items. For example, with 30 items, position 19 gives 29 == 29, and
			// a total of 100 gives 99 > 29, so a load starts.
			if (kakaoprofile_list != null && position < kakaoprofile_list.size()) {
				if (count > 10 && kakaoprofile_list.size() - 1 == (position + 10)
						&& kakaoprofile_list.get(position).getTotalCount() - 1 > position + 10) {
					getDataByCategory();
				}

				// Reaching the last cell after an offline skip tries again.
				if (kakaoprofile_list.size() - 1 == position && network == false) {
					getDataByCategory();
				}
			}
			return convertView;
		}

		/**
		 * Requests the next page for the current tab. The 30-item step is added to plus, and
		 * upgrade is set so onWallpaperTaskComplete appends the result.
		 */
		private void getDataByCategory() {

			if (AppContext.isOnConnection()) {

				network = true;
				// For example, the first call moves the offset from 0 to 30 and the second to 60.
				plus += 30;
				upgrade = true;

				// Routes by tab1_click. A value of 9 from the bookmark tab matches no branch, so
				// no page request is sent for it.
				if (tab1_click == 0) {

					new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/kakaoprofile/profile/wallpaper_list_json.php?length_count=" + plus + "&u_id="
									+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
									+ Uri.encode(AppContext.getDeviceAccount()));

				} else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {

					new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/kakaoprofile/profile/sort_background_list_json.php?length_count=" + plus
									+ "&state=" + tab1_click + "&u_id="
									+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
									+ Uri.encode(AppContext.getDeviceAccount()));

				} else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7) {

					new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/kakaoprofile/profile/category_list_json.php?length_count=" + plus
									+ "&category=" + category_value + "&u_id="
									+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
									+ Uri.encode(AppContext.getDeviceAccount()));

				} else if (tab1_click == -1) {

					// Search mode reuses the encoded term from searchTask with the fixed category
					// 4.
					new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/wallpaper/Development/search_wallpaper_list_json_V4.php?value="
									+ search + "&category=" + 4 + "&length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email="
									+ Uri.encode(AppContext.getDeviceAccount()));

				}
			} else {
				// network is set false so the last cell can retry later.
				network = false;
				ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
			}
		}

		class ViewHolder {
			LinearLayout themePreviewLayout;
			ImageView themePreviewImageView;
		}

	}

	/**
	 * Each tab responds to its container, icon and label ids. Tabs 1 to 4 clear the guard flag
	 * before acting, so repeated taps are ignored until a load completes, a dialog is dismissed,
	 * or the action finds no connection.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_menu_child1:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;

		case R.id.bottom_menu_imageview1:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}

			break;

		case R.id.bottom_menu_textview1:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}

			break;

		case R.id.bottom_menu_child2:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;

		case R.id.bottom_menu_imageview2:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;

		case R.id.bottom_menu_textview2:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;

		case R.id.bottom_menu_child3:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;

		case R.id.bottom_menu_imageview3:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;

		case R.id.bottom_menu_textview3:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;

		case R.id.bottom_menu_child4:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}

			break;

		case R.id.bottom_menu_imageview4:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}

			break;

		case R.id.bottom_menu_textview4:

			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}

			break;

		// The top tab only scrolls, so it is not guarded.
		case R.id.bottom_menu_child5:
			top_button_click();
			break;

		case R.id.bottom_menu_imageview5:
			top_button_click();
			break;

		case R.id.bottom_menu_textview5:
			top_button_click();
			break;
		}

	}

	/**
	 * Resets every paging field and reloads the recent list from offset 0. refresh is set so
	 * onWallpaperTaskComplete rebuilds the adapter around the new list.
	 */
	private void recently_button_click() {
		if (AppContext.isOnConnection()) {
			search = "";
			category_value = "";
			tab1_click = 0;
			plus = 0;
			FocusM_Count = 0;
			upgrade = false;
			this.clearAdapter();
			kakaoprofile_list.clear();
			refresh = true;
			adapterSwitch = false;

			bottom_menu_init();
			bottom_menu_imageview1.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_recently_selected);
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));

			pb.setVisibility(View.VISIBLE);
			new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"https://api.wallpaper-service.example/app/kakaoprofile/profile/wallpaper_list_json.php?length_count=" + plus
							+ "&state=1&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
							+ Uri.encode(AppContext.getDeviceAccount()));
		} else {
			// Offline, the guard is released at once, since no load will clear it.
			bottom_menu_clickasynctask = true;
			ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
		}
	}

	/**
	 * Offers four sort choices mapped to states 1 to 4. Dismissing the dialog, by a choice or
	 * otherwise, re-enables the bottom tabs.
	 */
	private void favorite_button_click() {
		final CustomSelect_4_Dialog customSelect_4_Dialog = new CustomSelect_4_Dialog(getActivity());
		customSelect_4_Dialog.setButtonText1(getString(R.string.string_detail_state_favorite));
		customSelect_4_Dialog.setButtonText2(getString(R.string.string_detail_state_recommended));
		customSelect_4_Dialog.setButtonText3(getString(R.string.string_detail_state_wallpaper_set));
		customSelect_4_Dialog.setButtonText4(getString(R.string.string_detail_state_download));

		customSelect_4_Dialog.getButton1().setOnClickListener(view -> favoriteClickTask(1, customSelect_4_Dialog));

		customSelect_4_Dialog.getButton2().setOnClickListener(view -> favoriteClickTask(2, customSelect_4_Dialog));

		customSelect_4_Dialog.getButton3().setOnClickListener(view -> favoriteClickTask(3, customSelect_4_Dialog));

		customSelect_4_Dialog.getButton4().setOnClickListener(view -> favoriteClickTask(4, customSelect_4_Dialog));

		customSelect_4_Dialog.setOnDismissListener(dialogInterface -> bottom_menu_clickasynctask = true);

		customSelect_4_Dialog.show();
	}

	/**
	 * Offers three categories. Each maps to a tab value of 5, 6 or 7 plus a category string
	 * converted by StringUtils.toUTF8String.
	 */
	private void category_button_click() {
		final CustomSelect_3_Dialog customSelect_3_Dialog = new CustomSelect_3_Dialog(getActivity());
		customSelect_3_Dialog.setButtonText1(getString(R.string.string_category_cartoon));
		customSelect_3_Dialog.setButtonText2(getString(R.string.string_category_landscape));
		customSelect_3_Dialog.setButtonText3(getString(R.string.string_category_picture));

		customSelect_3_Dialog.getButton1().setOnClickListener(view -> categoryClickTask(5, StringUtils.toUTF8String("캐릭터"), customSelect_3_Dialog));

		customSelect_3_Dialog.getButton2()
				.setOnClickListener(view -> categoryClickTask(6, StringUtils.toUTF8String("일러스트"), customSelect_3_Dialog));

		customSelect_3_Dialog.getButton3().setOnClickListener(view -> categoryClickTask(7, StringUtils.toUTF8String("사진"), customSelect_3_Dialog));

		customSelect_3_Dialog.setOnDismissListener(dialogInterface -> bottom_menu_clickasynctask = true);

		customSelect_3_Dialog.show();
	}

	/**
	 * Resets paging and loads the sort list for the chosen state from offset 0. Offline nothing is
	 * sent, but the dialog is still dismissed, and its dismiss listener releases the tab guard.
	 */
	private void favoriteClickTask(int categoryNumber, CustomSelect_4_Dialog c) {
		if (AppContext.isOnConnection()) {
			search = "";
			category_value = "";
			tab1_click = categoryNumber;
			plus = 0;
			FocusM_Count = 0;
			refresh = false;
			adapterSwitch = false;
			upgrade = false;

			this.clearAdapter();

			kakaoprofile_list.clear();

			bottom_menu_init();
			bottom_menu_imageview2.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_favorite_selected);
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));

			String url = "https://api.wallpaper-service.example/app/kakaoprofile/profile/sort_background_list_json.php?length_count=" + plus
					+ "&state=" + tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
					+ Uri.encode(AppContext.getDeviceAccount());

			pb.setVisibility(View.VISIBLE);
			new WallpaperListAsyncTask(KakaoProfileFragment.this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
		// Dismissing always triggers the dialog's dismiss listener, which clears the tab guard.
		if(c!=null) {
			c.dismiss();
		}
	}

	/**
	 * Like favoriteClickTask, but stores the category string in category_value so further pages
	 * request the same category.
	 */
	private void categoryClickTask(int categoryNumber,String str, CustomSelect_3_Dialog c)
	{
		if (AppContext.isOnConnection()) {
			search = "";
			category_value = str;
			tab1_click = categoryNumber;
			plus = 0;
			FocusM_Count = 0;
			refresh = false;
			adapterSwitch = false;
			upgrade = false;

			this.clearAdapter();

			kakaoprofile_list.clear();

			bottom_menu_init();
			bottom_menu_imageview3.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_category_selected);
			bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));

			pb.setVisibility(View.VISIBLE);
			new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"https://api.wallpaper-service.example/app/kakaoprofile/profile/category_list_json.php?length_count=" + plus
							+ "&category=" + str + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
							+ "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		}
		if(c!=null) {
			c.dismiss();
		}
	}

	/**
	 * Loads the bookmark list. It sets tab1_click to the given number, which is 9 from onClick.
	 */
	private void bookmark_button_click(int categoryNumber) {
		if (AppContext.isOnConnection()) {
			search = "";
			category_value = "";
			tab1_click = categoryNumber;
			plus = 0;
			FocusM_Count = 0;
			refresh = false;
			adapterSwitch = false;
			upgrade = false;

			this.clearAdapter();

			kakaoprofile_list.clear();

			bottom_menu_init();
			bottom_menu_imageview4.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_bookmark_select);
			bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));

			pb.setVisibility(View.VISIBLE);
			// The bookmark request sends only the account and the category number from
			// ThemeRequestAddressUtils, with no paging offset.
			new WallpaperListAsyncTask(KakaoProfileFragment.this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.wallpaper-service.example/app/favorite/bottom_bookmark_json_v3.php?email="
									+ android.net.Uri.encode(AppContext.getDeviceAccount()) + "&category="
									+ ThemeRequestAddressUtils.getCategoryNumber("kakaoprofile"));
		} else {
			// Offline, the guard is released so the tabs stay usable.
			bottom_menu_clickasynctask = true;
		}

	}

	/**
	 * Puts all five tabs in their unselected look. Callers then highlight the chosen tab.
	 */
	private void bottom_menu_init() {
		bottom_menu_imageview1.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_recently);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));

		bottom_menu_imageview2.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_favorite);
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));

		bottom_menu_imageview3.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_category);
		bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));

		bottom_menu_imageview4.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_bookmark);
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));

		bottom_menu_imageview5.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_top_gray);
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));
	}


	/**
	 * Jumps the grid to the first cell and reattaches the current adapter. With no adapter, it
	 * only sets the selection.
	 */
	private void top_button_click() {
		mKakaoProfileGridView.setSelection(0);
		mKakaoProfileGridView.requestLayout();

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mKakaoProfileGridView.setAdapter(mAdapter);
		}
	}

	/**
	 * The search item is forced to always show in the action bar.
	 */
	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_globle, menu);

		MenuItem search = menu.findItem(R.id.menu_search);
		search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Opens the search dialog only when online. The search item is reported as handled even when
	 * offline.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			if (AppContext.isOnConnection()) {

				CustomSearchDialog customSearchDialog = new CustomSearchDialog(getActivity());
				customSearchDialog.show();

				customSearchDialog.getEditText().setText("");

				// Enter on key-down behaves like the search button. An empty term shakes the field
				// and shows a hint instead of searching.
				customSearchDialog.getEditText().setOnKeyListener((view, keyCode, event) -> {
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (!customSearchDialog.getEditText().getText().toString().equals("")) {
							customSearchDialog.dismiss();
							searchTask(customSearchDialog.getEditText().getText().toString());
						} else {

							customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
							ToastUtils.ToastShow(getActivity(), R.string.string_theme_search_request_hint);
						}
					}
					// Returning false lets the text field still receive the key.
					return false;
				});

				customSearchDialog.getSearchButton().setOnClickListener(view -> {

					BLog.d(TAG, "SEARCH BUTTON ON CLICK");

					if (!"".equals(customSearchDialog.getEditText().getText().toString())) {
						customSearchDialog.dismiss();
						searchTask(customSearchDialog.getEditText().getText().toString());
					} else {
						customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
						ToastUtils.ToastShow(getActivity(), R.string.string_theme_search_request_hint);
					}

				});

				customSearchDialog.getCancelButton().setOnClickListener(view -> {
					BLog.d(TAG, "CANCEL BUTTON ON CLICK");
					customSearchDialog.dismiss();
				});

			} else {
				ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Resets paging, clears the grid and loads the first page of search results. No connectivity
	 * check is made here.
	 */
	public void searchTask(String searchValue) {

		search = "";
		category_value = "";
		plus = 0;
		FocusM_Count = 0;
		refresh = false;
		adapterSwitch = false;
		upgrade = false;

		this.clearAdapter();

		kakaoprofile_list.clear();

		try {
			// The term is stored URL-encoded so it can be appended to both this request and later
			// pages. If encoding fails, search stays empty.
			search = URLEncoder.encode(searchValue, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			BLog.e(TAG, uee);
		}

		pb.setVisibility(View.VISIBLE);
		// -1 sends the later pages from getDataByCategory to the search request.
		tab1_click = -1;
		new WallpaperListAsyncTask(KakaoProfileFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				"https://api.wallpaper-service.example/app/wallpaper/Development/search_wallpaper_list_json_V4.php?value=" + search
						+ "&category=" + 4 + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email="
						+ Uri.encode(AppContext.getDeviceAccount()));
	}

}
