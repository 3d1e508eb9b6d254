/*
 * Shows a pull-to-refresh, paged list of font links for one category code, with a fixed manual row
 * at index 0 and support for keyword search. Each page URL comes from ThemeRequestAddressUtils and
 * is fetched by a ThemeListAsyncTask, which is given this fragment as its GetTheme listener.
 * onThemeTaskComplete receives each page: the first page replaces the list, and later pages are
 * appended. The adapter's getView requests the next page once rows near the end are built.
 * mStartIndexOfList, tab1_click, search and themes are shared state. onCreateView, onRefresh and
 * searchTask reset them before fetching from offset zero.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.DataHandlingAsycTask;
import com.dorvilix.doodledoodle.asynctask.ThemeListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.ThemeInfo;
import com.dorvilix.doodledoodle.model.listener.GetTheme;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FontLinkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GetTheme {
	private static final String TAG = ThemeFragment.class.getSimpleName();
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mThemeListView;
	private List<ThemeInfo> themes;
	private ThemeAdapter mThemeAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Category code passed into every URL builder; the no-argument constructor leaves it empty.
	 */
	private String mThemeCategoryCode = "";
	private String search = "";
	private String category_value = "";
	/**
	 * Selects which URL the next page uses: 0 is the plain list, 1 to 4 are sort codes, 5 to 7 use
	 * category_value, and -1 is search. Within this class only 0 and -1 are ever assigned.
	 */
	private int tab1_click = 0;
	/**
	 * Server offset of the most recently requested page; it grows by 30 for each extra page.
	 */
	private int mStartIndexOfList = 0;
	private Button btn_top;
	private ProgressBar mProgressBar;
	private String mUserId = "";
	
	/**
	 * Set false when a page load was skipped for lack of a connection, so that building the last
	 * row tries again.
	 */
	private boolean network = true;

	public FontLinkFragment(String theme_category) {
		super();
		this.mThemeCategoryCode = theme_category;
		themes = new ArrayList<ThemeInfo>();
	}

	public FontLinkFragment() {
		super();
		themes = new ArrayList<ThemeInfo>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.thema_fragment, null);
		mUserId = SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount();
		this.mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_thema_swipe_refresh_layout);
		this.mSwipeLayout.setOnRefreshListener(this);
		this.mSwipeLayout.setColorSchemeResources(R.color.color_xml_aaaaaa);

		this.mThemeListView = (ListView) view.findViewById(R.id.grid);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		btn_top = (Button) view.findViewById(R.id.btn_top);

		mThemeListView.setBackgroundColor(DorviLixUtils.getColor(getActivity(), R.color.color_xml_cccccc));
		// Row positions index straight into themes, because the manual row occupies index 0 in
		// both. Each click first fires a click-count request on the pool executor, then opens the
		// item's file_apk string with ACTION_VIEW.
		mThemeListView.setOnItemClickListener((parent, parentView, pos, id)->{
					new DataHandlingAsycTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { 
						ThemeRequestAddressUtils.getClickUrl(mThemeCategoryCode, themes.get(pos).getNum())
					});
					Uri uri = Uri.parse(themes.get(pos).getFile_apk());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				});
		btn_top.setVisibility(View.INVISIBLE);
		// Jumps to the first row and hides the button again. The same adapter is then re-attached
		// so the list rebuilds from position 0.
		btn_top.setOnClickListener((v) ->{
			btn_top.setVisibility(View.INVISIBLE);
			mThemeListView.setSelection(0);
			mThemeListView.requestLayout();
			mThemeAdapter.notifyDataSetChanged();
			mThemeListView.setAdapter(mThemeAdapter);
		});
		
		mThemeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe-to-refresh is enabled only while the first row sits flush with the top, so
				// a pull gesture mid-list scrolls instead of refreshing.
				boolean enable = false;
				if (mThemeListView != null && mThemeListView.getChildCount() > 0) {
					// check if the first item of the list is visible
					boolean firstItemVisible = mThemeListView.getFirstVisiblePosition() == 0;
					// check if the top of the first item is visible
					boolean topOfFirstItemVisible = mThemeListView.getChildAt(0).getTop() == 0;
					// enabling or disabling the refresh layout
					enable = firstItemVisible && topOfFirstItemVisible;
				}
				mSwipeLayout.setEnabled(enable);
			}
		});
		// A recreated view starts from the first page with a new adapter.
		clearAdapter();
		themes.clear();
		mStartIndexOfList = 0;
		tab1_click = 0;
		search = "";
		
		// Without a connection nothing is requested; the list stays empty until a refresh or
		// search succeeds.
		if (AppContext.isOnConnection()) {
			String url = ThemeRequestAddressUtils.getListUrl(mThemeCategoryCode,
					String.valueOf(mStartIndexOfList), mUserId, AppContext.getDeviceAccount());

			getThemes(url);

		} else {
			ToastUtils.ToastShow(getActivity(), R.string.connection_cant_connected_internet);
		}
		setHasOptionsMenu(true);
		FontConfigurationManager.getCustomView(getActivity(), view);
		return view;
	}

	/**
	 * Every request in this class goes through here, or builds the same task directly, on the pool
	 * executor so list requests do not queue behind other AsyncTasks.
	 */
	private void getThemes(String url) {
		new ThemeListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url });
	}

	@Override
	public void onRefresh() {
		// Same reset as view creation: dropping the adapter and emptying themes makes
		// onThemeTaskComplete treat the reply as a first page.
		if (AppContext.isOnConnection()) {
			clearAdapter();
			
			mStartIndexOfList = 0;
			tab1_click = 0;
			search = "";
			themes.clear();
			
			String url = ThemeRequestAddressUtils.getListUrl(mThemeCategoryCode,
					String.valueOf(mStartIndexOfList), mUserId, AppContext.getDeviceAccount());
			
			getThemes(url);
		} else {
			ToastUtils.ToastShow(getActivity(), R.string.connection_cant_connected_internet);
		}
	}
	/**
	 * Position 0 leaves the button as it is; 1 to 10 hide it; 11 and above show it. For example,
	 * building row 12 shows it, and building row 3 hides it again.
	 */
	private void showTopButtonWhenPositionSixOver(int position){
		if (position != 0) {
			if (position > 10) {
				btn_top.setVisibility(View.VISIBLE);
			} else {
				btn_top.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onThemeTaskComplete(List<ThemeInfo> contens) {
		// The spinner and the refresh indicator stop even when the result is null; a null result
		// changes nothing else.
		mProgressBar.setVisibility(View.GONE);
		mSwipeLayout.setRefreshing(false);
		if (contens != null) {
			// An empty themes list marks a first page, so the returned list itself becomes themes
			// and the manual row is inserted at index 0. If the page is empty, the manual row's
			// total is "1"; otherwise it copies the first item's total count.
			if (themes.size() == 0) {
				themes = contens;
				String manual_url = ThemeRequestAddressUtils.getManualUrl(mThemeCategoryCode);
				String item_count = contens.size() == 0 ? "1" : contens.get(0).getTotal_count();
				themes.add(0, new ThemeInfo("", "", "", "", "", AppContext.getContext().getResources().getString(R.string.theme_manual), "", "", "",manual_url, "", "", "", "", "", "", "", "", "", "", "", "",item_count, "","", "", "", "", "", "", "", "", ""));
			} else {
				for (int i = 0; i < contens.size(); i++) {
					themes.add(contens.get(i));
				}
			}
			// A new adapter is created only after clearAdapter has nulled the old one; otherwise
			// the existing adapter just gets the new count.
			if (mThemeAdapter == null) {
				mThemeAdapter = new ThemeAdapter(themes.size());
				mThemeListView.setAdapter(mThemeAdapter);
			}

			mThemeAdapter.count = themes.size();
			mThemeAdapter.notifyDataSetChanged();
			// Copies the total count of the last item onto every item, the manual row included, so
			// the paging check in getView can read it at any position. A non-numeric count there
			// makes parseInt throw.
			for (int i = 0; i < themes.size(); i++) {
				if (((themes.size() - 1) >= 0) && (themes.get((themes.size() - 1)) != null) && themes.get(i) != null) {
					int total_count = Integer.parseInt(themes.get((themes.size() - 1)).getTotal_count());
						themes.get(i).setTotal_count(total_count + "");
				}
			}
			
			mThemeListView.setSelected(false);
			mThemeListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
	}
		

	/**
	 * Zeroing count and notifying first makes the list drop its rows before their cached views are
	 * recycled. Nulling the field forces the next page result to build and attach a fresh adapter.
	 */
	public void clearAdapter() {
		if (mThemeAdapter != null) {
			mThemeAdapter.count = 0;
			mThemeAdapter.notifyDataSetChanged();

			mThemeAdapter.recycle();
			mThemeAdapter.viewArray.clear();
			mThemeAdapter = null;
		}
	}

	public class ThemeAdapter extends BaseAdapter {
		/**
		 * Caches one view per position under a weak reference. getView returns a cached view as
		 * long as the garbage collector has not reclaimed it.
		 */
		private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
		public int count = 0;
		protected SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();

		/**
		 * Also sets the fragment's options: bitmaps decode at one fifth of their width and height
		 * in RGB_565, with a placeholder while loading and disk caching on.
		 */
		public ThemeAdapter(int total) {
			count = total;
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 5;
			options = new DisplayImageOptions.Builder().decodingOptions(option)
					.showImageOnLoading(R.drawable.fontcatedefault).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			// count, not themes.size(), decides how many rows are shown; onThemeTaskComplete and
			// clearAdapter keep it in step.
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			showTopButtonWhenPositionSixOver(position);

			// A cached row returns early, before the paging check below. A page trigger at a
			// position therefore runs again only if that view was reclaimed.
			if (null != viewArray && null != viewArray.get(position)) {
				convertView = viewArray.get(position).get();

				// reuse the cached view while it has not been collected
				if (null != convertView) {
					return convertView;
				}
			}
			
			BLog.i(TAG, "normal position : " + position);
			ViewHolder viewHolder;

			try {
				// Row 0 is always the manual layout, with no holder and no bound data; it is still
				// cached in the finally block.
				if (position == 0){
					convertView = View.inflate(getActivity(), R.layout.theme_manual_view, null);
				}else{
					convertView = View.inflate(getActivity(), R.layout.thema_list_item, null);
					viewHolder = new ViewHolder();
					viewHolder.fontLinkTitleTextView = (TextView) convertView.findViewById(R.id.font_link_title_TextView);
					viewHolder.fontLinkArrowImageView = (ImageView) convertView.findViewById(R.id.font_link_arrow_ImagView);

					FontConfigurationManager.getCustomView(getActivity(), convertView);
	
					if (themes != null && position < themes.size()) {
						ThemeInfo theme = themes.get(position);
						if (theme != null) {
							// Korean locales show the title field; all others show title_en.
							viewHolder.fontLinkTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? theme.getTitle() : theme.getTitle_en());
							viewHolder.fontLinkTitleTextView.setSelected(true);
	
							// load the next page when getView reaches ten items before the end of the list and more items remain
							if (count > 10 && themes.size() - 1 == position + 10
									&& Integer.parseInt(themes.get(position).getTotal_count()) > (position + 10)) {
								getThemesByCategory();
							}
						}
						// retry loading more at the end of the list if the network was unavailable
						if (themes.size() - 1 == position && !network) {
							getThemesByCategory();
						}
					}
					convertView.setTag(viewHolder);
				}
			} finally {
				// Runs even if inflation throws, so the position's cache entry always matches
				// whatever convertView holds.
				if (null != viewArray) {
					viewArray.put(position, new WeakReference<View>(convertView));
				}
			}

			return convertView;
		}

		/**
		 * The offset advances only when a connection exists, so a skipped load keeps the same
		 * offset for the retry. The branch on tab1_click keeps later pages in the same list, sort,
		 * category or search mode as the first.
		 */
		private void getThemesByCategory() {
			if (AppContext.isOnConnection()) {
				mStartIndexOfList = mStartIndexOfList + 30;
				if (tab1_click == 0) {
					String url = ThemeRequestAddressUtils.getListUrl(mThemeCategoryCode,
							String.valueOf(mStartIndexOfList), mUserId, AppContext.getDeviceAccount());
					getThemes(url);
				} else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {
					String url = ThemeRequestAddressUtils.getSortUrl(mThemeCategoryCode,
							String.valueOf(mStartIndexOfList),mUserId, String.valueOf(tab1_click), AppContext.getDeviceAccount());
					getThemes(url);
				} else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7) {
					String url = ThemeRequestAddressUtils.getCategoryUrl(mThemeCategoryCode,
							String.valueOf(mStartIndexOfList), mUserId, category_value, AppContext.getDeviceAccount());
					getThemes(url);
				}else if (tab1_click == -1){
					String url = ThemeRequestAddressUtils.getSearchUrl(mThemeCategoryCode,
							String.valueOf(mStartIndexOfList), mUserId, search, AppContext.getDeviceAccount());
					getThemes(url);
				}
				network = true;
			} else {
				network = false;
			}
		}
		class ViewHolder {
			ImageView fontLinkArrowImageView;
			TextView fontLinkTitleTextView;
		}
		
		/**
		 * Recycles every view still held in viewArray; clearAdapter calls this before emptying the
		 * cache.
		 */
		public void recycle() {
			RecycleUtils.recursiveRecycle(viewArray);
		}
	}

	@Override
	public void onDestroy() {
		if (themes != null)
			themes.clear();

		clearAdapter();
		// Only a hint to the runtime after the cached views and items have been released.
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.search_menu, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		// The search action stays in the action bar rather than the overflow menu.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_search:
			if (AppContext.isOnConnection()){
				final CustomSearchDialog search_cd = new CustomSearchDialog(getActivity());
				search_cd.show();
				search_cd.getEditText().setText("");
				
				// Only the key-down of Enter is handled and consumed; other keys fall through to
				// the default handling of the edit text.
				search_cd.getEditText().setOnKeyListener((v, keyCode, event) -> {
							if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
								// An empty query keeps the dialog open, shakes the field and shows
								// a toast. A non-empty query closes the dialog before searching.
								if (!search_cd.getEditText().getText().toString().equals("")) {
									search_cd.dismiss();
									searchTask(search_cd.getEditText().getText().toString());
								} else {
									search_cd.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_shake));
									ToastUtils.ToastShow(getActivity(), R.string.dialog_search_plasefillcontent);
								}
								return true;
							}
							return false;
						});
				
				search_cd.getSearchButton().setOnClickListener((v) -> {
							if (!search_cd.getEditText().getText().toString().equals("")) {
								search_cd.dismiss();
								searchTask(search_cd.getEditText().getText().toString());
							} else {
								search_cd.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_shake));
								ToastUtils.ToastShow(
										getActivity(), R.string.dialog_search_plasefillcontent);
							}
						});
				
				search_cd.getCancelButton().setOnClickListener((v) -> search_cd.dismiss());
			}else{
				ToastUtils.ToastShow(getActivity(), R.string.connection_cant_connected_internet);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Resets paging state so the search reply is handled as a first page. tab1_click becomes -1 so
	 * later pages keep using the search URL with the encoded keyword.
	 */
	public void searchTask(String searchKeywoard) {
		search = "";
		category_value = "";
		mStartIndexOfList = 0;
		clearAdapter();
		themes.clear();
		
		try {
			// The keyword is URL-encoded as UTF-8. If encoding fails, search stays the empty
			// string set above.
			search = URLEncoder.encode(searchKeywoard, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mProgressBar.setVisibility(View.VISIBLE);
		tab1_click = -1;
		// The first search page always starts at offset "0". The user id is read from preferences
		// again rather than taken from mUserId.
		String url = ThemeRequestAddressUtils.getSearchUrl(mThemeCategoryCode, "0", 
				SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount(), search, AppContext.getDeviceAccount());

		new ThemeListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url });

	}

}
