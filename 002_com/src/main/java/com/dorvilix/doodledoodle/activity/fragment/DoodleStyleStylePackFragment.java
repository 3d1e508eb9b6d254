/*
 * Shows a grid of style pack icons loaded page by page from a web service. A bottom menu switches
 * between the newest list, four sort orders and bookmarks, and a search dialog sits in the options
 * menu. Every list request goes through DoodleStyleStylePackListAsyncTask, which reports back
 * through onIconTaskComplete. That callback interleaves partner ads, appends to or replaces the
 * shared icons list, and builds or refreshes the IconAdapter. The adapter reads icons directly;
 * when the row ten from the end is first built, it calls getDataByCategory, which raises the
 * offset by 30 and sets upgrade so the next result is appended. Each menu action and search first
 * resets the paging fields (plus, upgrade, focusmCount, adapterSwitch) before sending its request.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.activity.StylePackDetailActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.asynctask.DoodleStyleStylePackListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.DateUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.model.FocusMAdvertisement;
import com.dorvilix.doodledoodle.model.Icon;
import com.dorvilix.doodledoodle.model.listener.GetIcon;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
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
import java.util.Random;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

/**
 * Implements GetIcon so the list task can hand its result to onIconTaskComplete, and
 * OnClickListener for the bottom menu. All list state lives in fields shared by the fragment and
 * its inner IconAdapter.
 */
public class DoodleStyleStylePackFragment extends Fragment implements View.OnClickListener, GetIcon{

	public static final String TAG = DoodleStyleStylePackFragment.class.getSimpleName();
	View mainView;
	private GridView mThemeGridView;
	private IconAdapter mAdapter;
	private ProgressBar pb;
	/**
	 * Backing list for the grid, read directly by IconAdapter.getView; the adapter's own count,
	 * not this list's size, decides how many rows the grid asks for, so the two are updated
	 * together.
	 */
	private ArrayList<Icon> icons = new ArrayList<Icon>();
	/**
	 * URL-encoded search text; every action other than search resets it to empty.
	 */
	private String search = "";
	/**
	 * Which list is showing: 0 newest, 1 to 4 the sort states picked in the sort dialog, 9
	 * bookmarks, -1 search. Only 0 to 4 are paged by getDataByCategory.
	 */
	private int tab1_click = 0;
	/**
	 * Paging offset sent as length_count; reset to 0 by each new list and raised by 30 for each
	 * page request.
	 */
	private int plus = 0;
	/**
	 * True while a pending page request's result must be appended to icons rather than replace
	 * them; onIconTaskComplete sets it back to false after appending.
	 */
	private boolean upgrade = false;

	public IconAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Sets the row count to zero and notifies the grid before recycling the cached rows, so the
	 * grid stops showing them before they are recycled and forgotten; does nothing when no adapter
	 * exists.
	 */
	public void clearAdapter() {
		if (mAdapter != null) {
			mAdapter.count = 0;
			mAdapter.notifyDataSetChanged();
			mAdapter.recycle();
			mAdapter.viewArray.clear();
		}
	}
	/**
	 * Image display options read by getView; onCreateView sets them from LoadImageBuilder and each
	 * IconAdapter constructor replaces them, so rows use whichever was assigned last.
	 */
	protected DisplayImageOptions options;
	protected final ImageLoader imageLoader = ImageLoader.getInstance();
	protected SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();

	private Animation ani_up;
	private Animation ani_down;
	private LinearLayout bottom_menu;
	private LinearLayout bottom_menu_child1;
	private LinearLayout bottom_menu_child2;
	private LinearLayout bottom_menu_child3;
	private LinearLayout bottom_menu_child4;
	private LinearLayout bottom_menu_child5;
	private ImageView bottom_menu_imageview1;
	private ImageView bottom_menu_imageview2;
	private ImageView bottom_menu_imageview4;
	private ImageView bottom_menu_imageview5;
	private TextView bottom_menu_textview1;
	private TextView bottom_menu_textview2;
	private TextView bottom_menu_textview4;
	private TextView bottom_menu_textview5;
	/**
	 * Set when a list result builds an adapter while no grid view exists, so the next onCreateView
	 * attaches it.
	 */
	private boolean isViewingThisFragment;

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mainView =inflater.inflate(R.layout.fragment_theme, null);
		// Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
		// fragment.
		setHasOptionsMenu(true);
		FontConfigurationManager.getCustomView(getActivity(), mainView);

		LoadImageBuilder loadImageBuilder = new LoadImageBuilder();
		options = loadImageBuilder.getOptions();

		mThemeGridView = (GridView) mainView.findViewById(R.id.theme_gridview);
		pb = (ProgressBar) mainView.findViewById(R.id.pb);
		bottom_menu = (LinearLayout) mainView.findViewById(R.id.bottom_menu);
		bottom_menu_child1 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child1);
		bottom_menu_child2 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child2);
		bottom_menu_child3 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child3);
		bottom_menu_child4 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child4);
		bottom_menu_child5 = (LinearLayout) mainView.findViewById(R.id.bottom_menu_child5);
		bottom_menu_imageview1 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview1);
		bottom_menu_imageview2 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview2);
		bottom_menu_imageview4 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview4);
		bottom_menu_imageview5 = (ImageView) mainView.findViewById(R.id.bottom_menu_imageview5);
		bottom_menu_textview1 = (TextView) mainView.findViewById(R.id.bottom_menu_textview1);
		bottom_menu_textview2 = (TextView) mainView.findViewById(R.id.bottom_menu_textview2);
		bottom_menu_textview4 = (TextView) mainView.findViewById(R.id.bottom_menu_textview4);
		bottom_menu_textview5 = (TextView) mainView.findViewById(R.id.bottom_menu_textview5);
		
		// The third menu slot is not used on this screen.
		bottom_menu_child3.setVisibility(View.GONE);

		// Every button gets its normal look first, then the newest-list button is marked as
		// selected, matching the list that initList and recently_button_click request.
		bottom_menu_init();
		bottom_menu_imageview1.setBackgroundResource(R.drawable.menu_btn_recent_press);//최신(press)
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red));
		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);

		// scale_up hides the menu: animation_bool stays true while it runs so the touch handler
		// starts no other animation, and the menu is set GONE only when it ends.
		ani_up = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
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
		// scale_down shows the menu, so the menu is made VISIBLE at its start, otherwise the
		// animation would not be drawn.
		ani_down = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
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

		// touchY holds the reference Y for the gesture, with 0 meaning none yet. Once the finger
		// moves more than 20 px from it, an upward drag hides the menu and a downward drag shows
		// it, and the reference moves to the current Y. For example, reference 500 and a move to
		// 475 is 25 px upward, which starts ani_up if the menu is shown. Returning false leaves
		// the event to the grid so it still scrolls.
		mThemeGridView.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (touchY == 0) {
						touchY = event.getY();
					} else if (Math.abs((int) (touchY - event.getY())) > 20) {
						if (touchY > event.getY()) {
							if (!animation_bool && bottom_menu.isShown()) {
								bottom_menu.startAnimation(ani_up); //사라짐
							}
						} else {
							if (!animation_bool && !bottom_menu.isShown()) {
								bottom_menu.startAnimation(ani_down); //보여짐
							}
						}
						touchY = event.getY();
					}
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger clears the reference, so the next drag starts fresh.
					touchY = 0;
			}
			return false;
		});
		
		// An adapter built earlier, including one from a list result that arrived while the view
		// was absent, is attached to the new grid here.
		if(isViewingThisFragment || mAdapter != null){
			// The flag is consumed here. mAdapter is non-null whenever the flag was set, because
			// onIconTaskComplete sets it right after creating an adapter.
			isViewingThisFragment = false;
			// Cached rows belonged to the old grid, so they are dropped and rebuilt for the new
			// one.
			mAdapter.viewArray.clear();
			mThemeGridView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mThemeGridView.setSelected(false);
			//GridView의 onClickListener 배경 Color 사라지게 하기
			mThemeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
		return mainView;
	}
	
	/**
	 * Set only when the request is actually sent, so a call made while offline can be repeated
	 * later.
	 */
	private boolean isLoaded;
	/**
	 * Requests the newest list at the current offset at most once per fragment instance; plus is
	 * still 0 unless paging has already run. Offline, it only shows a toast.
	 */
	public void initList() {
		if(!isLoaded) {
			if(AppContext.isOnConnection()) {
				isLoaded = true;
				DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(this);
				dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"https://api.stylepack.example/doodle/icon_wallpaper/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
			} else {
				ToastUtils.ToastShow(getActivity(), R.string.text_msg_to_set_on_connection);
			}
		}
	}

	/**
	 * Callback from the list task. It merges the result into icons in one of three ways: append
	 * when upgrade is set and icons already has items, replace when icons has items but upgrade is
	 * clear, and take the result as the new list when icons is empty. It then builds a fresh
	 * adapter when adapterSwitch is clear, and finally rewrites every item's total count.
	 */
	@Override
	public void onIconTaskComplete(ArrayList<Icon> contents) {
		// Re-enables the recent, sort and bookmark buttons that onClick locked.
		bottom_menu_clickasynctask = true;
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}

		// A null result clears upgrade and leaves icons and the adapter as they were.
		if (contents == null) { upgrade = false; return; } //데이터가 없습니다
		// Partner ads are inserted only when SplashActivity has loaded some.
		if (SplashActivity.arrayfocusm != null && SplashActivity.arrayfocusm.size() > 0) {
			// insert an advertisement after every 10 items
			int count = 0;
			for (int i = 0; i < contents.size(); i++) {
				if (count == 10) {
					// focusmCount picks partner ads in turn, wrapping with the modulo, and keeps
					// rising across pages until a new list resets it. An ad entry copies the total
					// count of the item it displaces and carries ad flag O, which getView uses to
					// choose the ad branch.
					FocusMAdvertisement amobadvertisement = SplashActivity.arrayfocusm.get(focusmCount % SplashActivity.arrayfocusm.size());
					contents.add(i, new Icon(0, "date", 0, amobadvertisement.getAppPackage(), amobadvertisement.getViewDesc(), "", amobadvertisement.getAdType(), "comment_en", "file_image_zip", amobadvertisement.getAddImage3(), "file_review_zip", "file_icon_zip", "file_resolution", 0, "creator_image", "creator_name", "creator_name_en", "creator_url", 0, 0, 0, 0, 0, contents.get(i).getTotalCount(), "mybookmark", "free_pay", "coin", "pay_image", "O", amobadvertisement.getAdId()));
					focusmCount++;
					// Set to -1 so the increment below makes the count 0 for the item that now
					// follows the ad.
					count = -1;
				}
				count++;
				if (contents.size() == 32 && count == 10) {
					FocusMAdvertisement amobadvertisement = SplashActivity.arrayfocusm.get(focusmCount % SplashActivity.arrayfocusm.size());
					contents.add(new Icon(0, "date", 0, amobadvertisement.getAppPackage(), amobadvertisement.getViewDesc(), "", amobadvertisement.getAdType(), "comment_en", "file_image_zip", amobadvertisement.getAddImage3(), "file_review_zip", "file_icon_zip", "file_resolution", 0, "creator_image", "creator_name", "creator_name_en", "creator_url", 0, 0, 0, 0, 0, contents.get(i).getTotalCount(), "mybookmark", "free_pay", "coin", "pay_image", "O", amobadvertisement.getAdId()));
					focusmCount++;
					count = -1;
				}
			}
		}
		if (icons.size() > 0) {
			//추가 목록
			if (upgrade) {
				for (int i = 0; i < contents.size(); i++) {
					icons.add(contents.get(i));
				}
				if (mAdapter == null){
					mAdapter = new IconAdapter(icons.size());
				}
				mAdapter.count = icons.size();
				mAdapter.notifyDataSetChanged();
				upgrade = !upgrade;
			} else {
				//새로운 목록
				if (mAdapter == null) mAdapter = new IconAdapter(0);
				// An adapter is created if needed so clearAdapter has rows to drop; the result
				// then replaces the list with no DoodleAd inserted on this path.
				clearAdapter();

				icons.clear();
				icons = contents;
			}
		} else {
			//새로운 목록
			if (!upgrade) {
				icons = contents;
				if(icons.size() > 0) {
					putInDoodleAd();
				}
			}
		}
		// At this point upgrade is false for new lists and appends alike. A clear adapterSwitch
		// means a menu action or search has just reset the list: the old adapter is detached and a
		// new one sized to icons is attached, or kept for onCreateView if there is no grid yet.
		// Otherwise only the count is updated.
		if (!upgrade) {
			if (adapterSwitch) {
				mAdapter.count = icons.size();
			} else {
				if (mAdapter != null) {
					mAdapter = null;
					if (mThemeGridView != null) {
						mThemeGridView.setAdapter(mAdapter);
					}
				}
				mAdapter = new DoodleStyleStylePackFragment.IconAdapter(icons.size());
				if (mThemeGridView != null){
					mThemeGridView.setAdapter(mAdapter);
				} else {
					isViewingThisFragment = true;
				}
				adapterSwitch = true;
			}
		}

		// Every item's total count becomes the last item's total plus the number of ads inserted
		// so far; getView compares it with row positions to decide whether more pages exist. For
		// example, a last total of 100 after 3 ads makes every item report 103.
		for (int i = 0; i < icons.size(); i++) {
			if (icons.get(icons.size() - 1) != null) {
				if (icons.get(i) != null) {
					int num = icons.get(icons.size() - 1).getTotalCount();
					icons.get(i).setTotal_count(focusmCount + num);
				}
			}
		}

		if (mThemeGridView != null) {
			mThemeGridView.setSelected(false);
			//GridView의 onClickListener 배경 Color 사라지게 하기
			mThemeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Picks one of the app's own ads at random, puts it at the top of icons, and runs a
	 * DefaultPostRunnable with the ad's number and category on a new thread, off the main thread.
	 * Does nothing when there are no ads.
	 */
	private void putInDoodleAd() {
        List<DoodleAd> doodleAds = AppContext.getDoodleAds();
        if(doodleAds.size()>0) {
            Random r = new Random();
            DoodleAd doodleAd = doodleAds.get(r.nextInt(doodleAds.size()));
            icons.add(0, new Icon(doodleAd));
            Thread t = new Thread(new DefaultPostRunnable("https://api.stylepack.example/doodle/ad/increaseAdViewCount.php",
                            String.format("num=%d&ad_category=%s", doodleAd.getNum(),
                                    doodleAd.getAd_category()))
            );
            t.start();
        }
	}

	/**
	 * Reference Y for the drag that hides or shows the bottom menu.
	 */
	private float touchY;

	/**
	 * Each menu button is matched by its container, icon and label ids. Recent, sort and bookmark
	 * run only while bottom_menu_clickasynctask is true and clear it first, so a second tap cannot
	 * start another request before the menu is re-enabled; TOP is never locked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			//최신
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

			//정렬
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

			//즐겨찾기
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

			//TOP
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

	//최신 버튼 클릭
	private boolean bottom_menu_clickasynctask = true;
	/**
	 * This resets all paging and search state before loading the first page of the newest list.
	 * When offline, nothing changes and the menu is unlocked again.
	 */
	private void recently_button_click() {
		if (AppContext.isOnConnection()) {
			search = "";
			tab1_click = 0;
			plus = 0;
			upgrade = false;
			focusmCount = 0;
			icons.clear();
			// Unlike the other actions, this does not call clearAdapter; the old adapter is
			// replaced when the result arrives, because adapterSwitch is now false.
			adapterSwitch = false;
			bottom_menu_init();
			bottom_menu_imageview1.setBackgroundResource(R.drawable.menu_btn_recent_press);//최신(press)
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red));

			pb.setVisibility(View.VISIBLE);
			DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(this);
			dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"https://api.stylepack.example/doodle/icon_wallpaper/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		} else {
			bottom_menu_clickasynctask = true;
		}
	}

	/**
	 * Offers four sort choices, and its buttons map to sort states 1 to 4. Any way of closing the
	 * dialog re-enables the menu, including favoriteAsyncTask's own dismiss after a choice, so the
	 * menu accepts taps again as soon as a choice is made.
	 */
	private void favorite_button_click() {
		final CustomSelect_4_Dialog customSelect_4_Dialog_Favorite = new CustomSelect_4_Dialog(getActivity());
		customSelect_4_Dialog_Favorite.setButtonText1(getString(R.string.text_alert_select_favorite));
		customSelect_4_Dialog_Favorite.setButtonText2(getString(R.string.text_alert_select_preview_theme_view_count_title));
		customSelect_4_Dialog_Favorite.setButtonText3(getString(R.string.text_select_2));
		customSelect_4_Dialog_Favorite.setButtonText4(getString(R.string.text_alert_select_favorite_max));
		customSelect_4_Dialog_Favorite.getButton1().setOnClickListener(v -> favoriteAsyncTask(1, customSelect_4_Dialog_Favorite));
		customSelect_4_Dialog_Favorite.getButton2().setOnClickListener(v -> favoriteAsyncTask(2, customSelect_4_Dialog_Favorite));
		customSelect_4_Dialog_Favorite.getButton3().setOnClickListener(v -> favoriteAsyncTask(3, customSelect_4_Dialog_Favorite));
		customSelect_4_Dialog_Favorite.getButton4().setOnClickListener(v -> favoriteAsyncTask(4, customSelect_4_Dialog_Favorite));
		customSelect_4_Dialog_Favorite.setOnDismissListener(dialog -> bottom_menu_clickasynctask = true);
		customSelect_4_Dialog_Favorite.show();
	}
	
	/**
	 * The parameter shadows the field, so the field is set through this. Online, it resets paging,
	 * marks the sort button and requests the first page of that sort state; offline, it only
	 * closes the dialog.
	 */
	private void favoriteAsyncTask(int tab1_click, CustomSelect_4_Dialog customSelect_4_Dialog_Favorite) {
		if (AppContext.isOnConnection()) {
			search = "";
			this.tab1_click = tab1_click;
			plus = 0;
			upgrade = false;
			focusmCount = 0;
			adapterSwitch = false;
			clearAdapter();
			icons.clear();
			bottom_menu_init();
			bottom_menu_imageview2.setBackgroundResource(R.drawable.menu_btn_cast_press);//정렬(press)
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red));

			pb.setVisibility(View.VISIBLE);
			DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(this);
			dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.stylepack.example/doodle/icon_wallpaper/Development/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + this.tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		}
		customSelect_4_Dialog_Favorite.dismiss();
	}

	/**
	 * Called with 9, the bookmark state, which getDataByCategory does not page, so this one
	 * request supplies the bookmark list. The category number sent is the one
	 * ThemeRequestAddressUtils returns for icon.
	 */
	private void bookmark_button_click(int tabNum) {
        if (AppContext.isOnConnection()) {
			search = "";
			tab1_click = tabNum;
			plus = 0;
			upgrade = false;
			focusmCount = 0;
			adapterSwitch = false;
			clearAdapter();
			icons.clear();
			bottom_menu_init();
			bottom_menu_imageview4.setBackgroundResource(R.drawable.menu_btn_favorites_press);//즐겨찾기(press)
			bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red));

            pb.setVisibility(View.VISIBLE);
            DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(this);
            dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.stylepack.example/doodle/favorite/bottom_bookmark_json_v3.php?email=" + Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("icon"));
        } else {
			bottom_menu_clickasynctask = true;
		}
	}

	/**
	 * Gives all four visible buttons their unpressed image and text color; callers then mark the
	 * active one.
	 */
	private void bottom_menu_init() {
		bottom_menu_imageview1.setBackgroundResource(R.drawable.menu_btn_recent);//최신
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.light_black));
		bottom_menu_imageview2.setBackgroundResource(R.drawable.menu_btn_cast);//정렬
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.light_black));
		bottom_menu_imageview4.setBackgroundResource(R.drawable.menu_btn_favorites);//즐겨찾기
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.light_black));
		bottom_menu_imageview5.setBackgroundResource(R.drawable.menu_btn_top);//top
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.light_black));
	}
	
	/**
	 * Jumps to the first row; attaching the adapter again makes the grid lay out its rows from the
	 * top, reusing cached row views where they still exist.
	 */
	private void top_button_click() {
		if(mThemeGridView != null) {
			mThemeGridView.setSelection(0);
			mThemeGridView.requestLayout();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mThemeGridView.setAdapter(mAdapter);
		}
	}

	/**
	 * Empties icons and the adapter's cached rows before the fragment is destroyed, then requests
	 * a garbage collection.
	 */
	@Override
	public void onDestroy() {
		if (icons != null) {
			icons.clear();
		}
		clearAdapter();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Inflates the style pack menu and forces the search item to show as an action button.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.style_pack_option_menu, menu);
		MenuItem searchMI = menu.findItem(R.id.action_search_menu);
		searchMI.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // 검색 아이템만 다루자

	}

	/**
	 * Only the search item is handled here; any other item goes to the superclass. Offline, a
	 * toast is shown instead of the dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.action_search_menu) {
			if (AppContext.isOnConnection()) {
				CustomSearchDialog mSearchCustomSearchDialog = new CustomSearchDialog(getActivity());
				mSearchCustomSearchDialog.show();
				mSearchCustomSearchDialog.getEditText().setText("");

				// Enter is acted on only at key-down, so one press runs one search; returning
				// false leaves the key unconsumed.
				mSearchCustomSearchDialog.getEditText().setOnKeyListener((v, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // An empty query shakes the field and shows a toast instead of searching.
                        if (!mSearchCustomSearchDialog.getEditText().getText().toString().equals("")) {
                            mSearchCustomSearchDialog.dismiss();
                            searchTask(mSearchCustomSearchDialog.getEditText().getText().toString());
                        } else {
                            mSearchCustomSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                            // 검색어를 입력하셔야합니다.
                            ToastUtils.ToastShow(getActivity(), R.string.text_search_no_text);
                        }
                    }
                    return false;
                });

                // The search button applies the same empty-text rule as Enter.
                mSearchCustomSearchDialog.getSearchButton().setOnClickListener(v -> {
                    if (!mSearchCustomSearchDialog.getEditText().getText().toString().equals("")) {
                        mSearchCustomSearchDialog.dismiss();
                        searchTask(mSearchCustomSearchDialog.getEditText().getText().toString());
                    } else {
                        mSearchCustomSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                        // 검색어를 입력하셔야합니다.
                        ToastUtils.ToastShow(getActivity(), R.string.text_search_no_text);
                    }
                });

                mSearchCustomSearchDialog.getCancelButton().setOnClickListener(v -> mSearchCustomSearchDialog.dismiss());

			} else {
				ToastUtils.ToastShow(getActivity(), R.string.text_msg_to_set_on_connection);
			}
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Resets paging and the adapter, then requests results for str. The text is URL-encoded as
	 * UTF-8; if that throws, search stays empty from the reset above and the request is sent with
	 * an empty value. tab1_click -1 keeps getDataByCategory from paging, and no offset is sent.
	 */
	public void searchTask(String str) {
		search = "";
		plus = 0;
		upgrade = false;
		focusmCount = 0;
		adapterSwitch = false;
		clearAdapter();
		icons.clear();
		try {
			search = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			BLog.w(TAG, uee);
		}
		pb.setVisibility(View.VISIBLE);
		tab1_click = -1;
		String url = "https://api.stylepack.example/doodle/icon_wallpaper/Development/search_wallpaper_list_json_V2.php?value=" + search + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount());
		DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(this);
		dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	/**
	 * False after a reset, which tells onIconTaskComplete to build a new adapter; true once it
	 * has, so later results only update the count.
	 */
	private boolean adapterSwitch = false;
	/**
	 * False after getDataByCategory found no connection; the last row then retries the page
	 * request when it is built.
	 */
	private boolean network = true;
	/**
	 * Number of partner ads inserted into the current list; it selects the next partner ad and is
	 * added to every total count.
	 */
	private int focusmCount = 0;

	/**
	 * Grid adapter whose row count is set from outside through count; getView takes row data from
	 * the fragment's icons and starts paging.
	 */
	@SuppressLint("ViewHolder")
	public class IconAdapter extends BaseAdapter {

		public int count = 0;
		private final SparseArray<WeakReference<View>> viewArray;

		/**
		 * Also replaces the fragment's image options with a sample size of 5, RGB_565 bitmaps,
		 * disk caching and a placeholder shown while loading.
		 */
		public IconAdapter(int count) {
			this.count = count;
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 5;
			options = new DisplayImageOptions.Builder().decodingOptions(option)
					.showImageOnLoading(R.drawable.themeview_default).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
			viewArray = new SparseArray<>();
		}

		@Override
		public int getCount() {
			return count;
		}

		/**
		 * Returns the position itself rather than the Icon; row data comes from icons.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are cached per position as weak references. If a cached row still exists, it is
		 * returned unchanged and convertView is ignored. Binding and the paging checks below
		 * therefore run only when a position's row is first built, or after its cached view has
		 * been collected.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (viewArray.get(position) != null) {
				convertView = viewArray.get(position).get();
				if (convertView != null) {
					return convertView;
				}
			}

			try {
				convertView = View.inflate(getActivity(), R.layout.list_theme_1, null);

				ViewHolder holder = new ViewHolder();
				holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.theme_preview_imageview);
				holder.themeTitleTextView = (TextView) convertView.findViewById(R.id.theme_title_textview);
				holder.themNewmarkImageView = (ImageView) convertView.findViewById(R.id.themNewmarkImageView);

				// The preview is a third of the screen width, and its height is 1.6657143 times
				// that; on a 1080 px screen that is 360 by 599 px after truncation.
				ViewGroup.LayoutParams params = holder.themePreviewImageView.getLayoutParams();
				params.width = AppContext.getScreenWidth() / 3;
				float ratio = 1.6657143f;
				params.height = (int) (params.width * ratio);
				holder.themePreviewImageView.setLayoutParams(params);

				FontConfigurationManager.getCustomView(getActivity(), convertView);
				convertView.setTag(holder);

				if (null != icons && position < icons.size()) {
					final Icon localIcon = icons.get(position);

					if(null != localIcon) {
						// Entries flagged O are partner ads built in onIconTaskComplete. A tap
						// opens the partner ad page with this ad code and the FocusMPartner user
						// id in a view intent; install-type ads record the click through
						// FocusMPartner first.
						if("O".equals(localIcon.getAdFlag())) {
							try {
								imageLoader.displayImage(localIcon.getFileListImage(), holder.themePreviewImageView, options, imageloaderlistener);
							} catch(Exception e) {
								BLog.e(TAG, e);
							}
							holder.themePreviewImageView.setOnClickListener(v -> {
                                if (AppContext.isOnConnection()) {
                                    String URL = "http://ad.focusm.kr/service/freeGoto.php?mid=YOUR_FOCUSM_MEDIA_ID&aid=" + localIcon.getAdCode() + "&uid=&puid=" + FocusMPartner.GetPuid(getActivity());
                                    if ("install".equals(localIcon.getComment())) {
                                        FocusMPartner.SetClick(getActivity(), localIcon.getAdCode(), "YOUR_FOCUSM_MEDIA_ID", localIcon.getCategory(), "");
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                    startActivity(intent);
                                } else {
                                    ToastUtils.ToastShow(getActivity(), R.string.text_msg_to_set_on_connection);
                                }
                            });
							holder.themeTitleTextView.setText(localIcon.getTitle());
							holder.themeTitleTextView.setSelected(true);
							holder.themNewmarkImageView.setVisibility(View.GONE);
						} else if ("B".equals(localIcon.getAdFlag())) {
							final DoodleAd doodleAd = localIcon.getDoodleAd();
							try {
								imageLoader.displayImage(doodleAd.getImageurl(), holder.themePreviewImageView, options, imageloaderlistener);
							} catch(Exception e) {
								BLog.e(TAG, e);
							}
							holder.themePreviewImageView.setOnClickListener(v -> {
                                if(AppContext.isOnConnection()) {
                                    Intent intent;
                                    if (doodleAd.getLinkurl().startsWith("doodledoodle")) {
                                        Thread t = new Thread(new DefaultPostRunnable("https://api.stylepack.example/doodle/ad/increaseAdClickCount.php",
                                                String.format("num=%d&ad_category=%s", doodleAd.getNum(),
                                                        doodleAd.getAd_category()))
                                        );
                                        t.start();
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(doodleAd.getLinkurl()));
                                    } else {
                                        String uri = String.format("https://api.stylepack.example/doodle/ad/adController.php?num=%d&ad_category=%s", doodleAd.getNum(), doodleAd.getAd_category());
                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                    }
                                    startActivity(intent);
                                }else {
                                    ToastUtils.ToastShow(getActivity(), R.string.text_msg_to_set_on_connection);
                                }
                            });
							holder.themeTitleTextView.setText(doodleAd.getTitle());
							holder.themeTitleTextView.setSelected(true);
							holder.themNewmarkImageView.setVisibility(View.GONE);
						} else {
							try {
								imageLoader.displayImage(localIcon.getFileListImage(), holder.themePreviewImageView, options, imageloaderlistener);
							} catch(Exception e) {
								BLog.e(TAG, e);
							}
							// Opens the detail screen for this item's number through the hosting
							// activity, so the result goes back to the activity; the click is
							// reported on a new thread.
							holder.themePreviewImageView.setOnClickListener(v -> {
                                if (AppContext.isOnConnection()) {
                                    Intent intent = new Intent (getActivity(), StylePackDetailActivity.class);
                                    intent.putExtra("num", "" + localIcon.getNum());
                                    getActivity().startActivityForResult(intent, 0);
                                    Thread t = new Thread(new DefaultPostRunnable("https://api.stylepack.example/doodle/icon_wallpaper/Development/click_wallpaper_list_json.php",
                                            "num=" + localIcon.getNum()));
                                    t.start();
                                } else {
                                    ToastUtils.ToastShow(getActivity(), R.string.text_msg_to_set_on_connection);
                                }
                            });
							// The Korean locale shows the Korean title; any other locale shows the
							// English one.
							holder.themeTitleTextView.setText((AppContext.localeInfo().equals(Locale.KOREAN.toString())) ? localIcon.getTitle() : localIcon.getTitle_en());
							holder.themeTitleTextView.setSelected(true);

							// A date that fails to parse or compare hides the new mark.
							try {
								if (DateUtils.compareTo(DateUtils.stringToDate(localIcon.getDate()), -1) < 0) {
									holder.themNewmarkImageView.setVisibility(View.GONE);
								} else {
									holder.themNewmarkImageView.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								holder.themNewmarkImageView.setVisibility(View.GONE);
							}
						}
						// With more than 10 rows, building the row 10 before the last requests the
						// next page when the total count shows items beyond the last index. For
						// example, 33 entries make position 22 the trigger, and a total of 103
						// passes because 102 is greater than 32.
						if (count > 10) {
							if (icons.size() - 1 == (position + 10)) {
								if (localIcon.getTotalCount() - 1 > position + 10) {
									getDataByCategory();
								}
							}
						}
					}
					// Building the last row retries a page request that earlier failed for lack of
					// a connection.
					if (icons.size() - 1 == position) {
						if (!network) {
							getDataByCategory();
						}
					}
				}
			} finally {
				// The row is recorded even when binding throws, so that position is not bound
				// again while its view is alive.
				viewArray.put(position, new WeakReference<>(convertView));
			}

			return convertView;
		}

		class ViewHolder {
			ImageView themePreviewImageView;
			TextView themeTitleTextView;
			ImageView themNewmarkImageView;
		}

		/**
		 * Raises the offset by 30 and, when a request is sent, marks the result as an append. Only the newest list (tab 0)
		 * and sort states 1 to 4 send a request. Both send the raised offset.
		 */
		private void getDataByCategory() {
			if (AppContext.isOnConnection()) {
				// Set before the request, so the last-row retry in getView stops.
				network = true;
				plus += 30;
				upgrade = tab1_click >= 0 && tab1_click <= 4;
				if (tab1_click == 0) {
					DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(DoodleStyleStylePackFragment.this);
					dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							"https://api.stylepack.example/doodle/icon_wallpaper/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));

				} else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {
					DoodleStyleStylePackListAsyncTask dsspla = new DoodleStyleStylePackListAsyncTask(DoodleStyleStylePackFragment.this);
					dsspla.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.stylepack.example/doodle/icon_wallpaper/Development/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
				}
			} else {
				network = false;
				ToastUtils.ToastShow(getActivity(), R.string.text_msg_to_set_on_connection);
			}
		}

		/**
		 * Hands the cached rows to RecycleUtils; clearAdapter clears the cache right after.
		 */
		public void recycle() {
			RecycleUtils.recursiveRecycle(viewArray);
		}
	}

	/**
	 * True while either menu animation runs; the touch handler starts no new animation in the
	 * meantime.
	 */
	private boolean animation_bool = false;
}
