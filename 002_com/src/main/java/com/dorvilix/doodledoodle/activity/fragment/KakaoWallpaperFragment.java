/*
 * Shows a grid of wallpapers fetched page by page from a server, with a bottom menu that switches
 * the list between recent items, four sort choices, three categories and bookmarks, plus a keyword
 * search from the options menu. Each menu action resets the shared paging state (tab1_click, plus,
 * upgrade, refresh, adapterSwitch, FocusM_Count), highlights its slot and starts a
 * WallpaperListAsyncTask, whose result comes back through onWallpaperTaskComplete. That callback
 * mixes ad entries into the page and then either replaces or extends the list that
 * WallpaperAdapter reads, setting the adapter's count by hand. As cells near the end of the list
 * are drawn, the adapter requests the next 30 entries with the same source settings. Tapping a
 * cell opens either an ad link or the detail activity, and vertical drags on the grid fade the
 * bottom menu out or back in.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.KakaoWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.asynctask.WallpaperListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.DateUtils;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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
import java.util.Locale;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

/**
 * Acts both as the click listener for the bottom menu and as the GetWallpaper callback, so every
 * WallpaperListAsyncTask started here reports back through onWallpaperTaskComplete on this same
 * instance.
 */
@SuppressLint("ClickableViewAccessibility")
public class KakaoWallpaperFragment extends Fragment  implements OnClickListener,GetWallpaper{
	public static final String TAG = KakaoWallpaperFragment.class.getSimpleName();

	/**
	 * Built anew rather than reused when a new list source is loaded, and null until the first
	 * result arrives, which is why most uses check it.
	 */
	private WallpaperAdapter mAdapter;
	private GridView mKakaoWallpaperGridView ;
	private ProgressBar pb;
	/**
	 * Shared by the fragment and WallpaperAdapter; result handling often replaces it with the list
	 * delivered by the task instead of copying into it, so the adapter always reads through this
	 * field.
	 */
	private List<Wallpaper> kakaowallpaper_list = new ArrayList<Wallpaper>();
	/**
	 * Raised when an adapter was built while the grid view did not exist yet; onCreateView then
	 * attaches that adapter and lowers it again.
	 */
	private boolean isViewingThisFragment;

	private LinearLayout bottom_menu;
	private LinearLayout bottom_menu_child1,bottom_menu_child2,bottom_menu_child3,bottom_menu_child4,bottom_menu_child5;
	private TextView bottom_menu_textview1,bottom_menu_textview2,bottom_menu_textview3,bottom_menu_textview4,bottom_menu_textview5;
	private ImageView bottom_menu_imageview1,bottom_menu_imageview2,bottom_menu_imageview3,bottom_menu_imageview4,bottom_menu_imageview5;
	/**
	 * URL-encoded keyword of the last search, reused by paging while tab1_click is -1.
	 */
	private String search = "";
	/**
	 * Category sent with category requests; set by categoryClickTask and reused by initList and by
	 * paging.
	 */
	private String category_value  = "";
	/**
	 * Y anchor of the current drag; 0 means no anchor yet, and ACTION_UP resets it to 0.
	 */
	private float touchY;
	/**
	 * Selects the endpoint for a load and its following pages: 0 recent, 1 to 4 the sort dialog
	 * choices, 5 to 7 the categories, 9 bookmarks, -1 search.
	 */
	private int tab1_click = 0;
	/**
	 * Offset sent as length_count; starts at 0 for every new list and grows by 30 per extra page.
	 */
	private int plus = 0;
	/**
	 * True while a next-page request is pending, telling onWallpaperTaskComplete to append instead
	 * of replace; it flips back after the append.
	 */
	private boolean upgrade = false;
	/**
	 * Set only by the recent button, so that its result goes through the branch that replaces the
	 * current list and adapter.
	 */
	private boolean refresh;
	/**
	 * False until an adapter has been built for the current list source; after that, results for
	 * the same source only update the adapter's count.
	 */
	private boolean adapterSwitch = false;
	/**
	 * Number of ad entries inserted since the list was last reset; it picks the next ad by modulo
	 * and is added to each item's total count.
	 */
	private int FocusM_Count = 0;
	/**
	 * Sent as uid in ad links; no code in this class assigns it besides this initial value.
	 */
	private String userid = "";
	/**
	 * Partner id read from FocusMPartner each time the view is created and sent with ad links.
	 */
	private String puid;
	
	private DisplayImageOptions options;	
	private ImageLoader imageloader = ImageLoader.getInstance();
	private SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();
	private Animations.AnimateFirstDisplayListener fade;

	/**
	 * Lets initList send its first request only once; it is set only when a request is actually
	 * sent, so a call made offline can be retried.
	 */
	private boolean isLoaded;
	/**
	 * Set false when a page request was skipped for lack of connection; getView then retries when
	 * the last item is drawn.
	 */
	private boolean network = true;
	/**
	 * True while a bottom menu fade runs, so no second fade starts on top of it.
	 */
	private boolean animation_bool = false;
	/**
	 * Gate for menu buttons 1 to 4: cleared when one is pressed and set again when a result
	 * arrives, a dialog is dismissed, or a request could not be sent offline.
	 */
	private boolean bottom_menu_clickasynctask = true;
	
	/**
	 * Empties the grid without dropping the adapter: count 0 makes getCount report no items, and
	 * the per-position view cache is cleared so views of the old list are not handed back for a
	 * new one.
	 */
	public void clearAdapter() {
		if (mAdapter != null) {
			mAdapter.count = 0;
			mAdapter.notifyDataSetChanged();
			mAdapter.viewArray.clear();
		}

	}



	/**
	 * Starts on the recent list with no category; a fragment needs this no-argument form to be
	 * recreated by the system.
	 */
	public KakaoWallpaperFragment(){
		tab1_click = 0;
		category_value = "";	
	}


	/**
	 * Inflates the layout, finds the grid, progress bar and the five menu slots, marks the recent
	 * slot as selected and installs the drag listener. The list starts empty each time the view is
	 * created, and an adapter built earlier while no view existed is attached at the end.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_wallpaper_tab, null);
		setHasOptionsMenu(true);
		FontConfigurationManager.getCustomView(getActivity(), mainView);
		kakaowallpaper_list.clear();
		puid = FocusMPartner.GetPuid(getActivity());

		options = new LoadImageBuilder().getOptions();


		pb = (ProgressBar) mainView.findViewById(R.id.progressDoodle);

		fade = new Animations.AnimateFirstDisplayListener();
		mKakaoWallpaperGridView = (GridView) mainView.findViewById(R.id.doodleGridView);

		bottom_menu = (LinearLayout)mainView.findViewById(R.id.bottom_menu);
		bottom_menu_child1 = (LinearLayout)mainView.findViewById(R.id.bottom_menu_child1);
		bottom_menu_child2 = (LinearLayout)mainView.findViewById(R.id.bottom_menu_child2);
		bottom_menu_child3 = (LinearLayout)mainView.findViewById(R.id.bottom_menu_child3);
		bottom_menu_child4 = (LinearLayout)mainView.findViewById(R.id.bottom_menu_child4);
		bottom_menu_child5 = (LinearLayout)mainView.findViewById(R.id.bottom_menu_child5);
		bottom_menu_imageview1 = (ImageView)mainView.findViewById(R.id.bottom_menu_imageview1);
		bottom_menu_imageview2 = (ImageView)mainView.findViewById(R.id.bottom_menu_imageview2);
		bottom_menu_imageview3 = (ImageView)mainView.findViewById(R.id.bottom_menu_imageview3);
		bottom_menu_imageview4 = (ImageView)mainView.findViewById(R.id.bottom_menu_imageview4);
		bottom_menu_imageview5 = (ImageView)mainView.findViewById(R.id.bottom_menu_imageview5);
		bottom_menu_textview1 = (TextView)mainView.findViewById(R.id.bottom_menu_textView1);	
		bottom_menu_textview2 = (TextView)mainView.findViewById(R.id.bottom_menu_textView2);
		bottom_menu_textview3 = (TextView)mainView.findViewById(R.id.bottom_menu_textView3);
		bottom_menu_textview4 = (TextView)mainView.findViewById(R.id.bottom_menu_textView4);
		bottom_menu_textview5 = (TextView)mainView.findViewById(R.id.bottom_menu_textView5);
		// Every slot is put in its off look first, then slot 1 is highlighted.
		bottom_menu_init();
		bottom_menu_imageview1.setBackgroundResource(R.drawable.recently_touch);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red_menu_color));
		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child3.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);

		// 스크롤 방향에 따라 하단 메뉴를 숨기거나 보여줌
		mKakaoWallpaperGridView.setOnTouchListener((View v, MotionEvent event)-> {

				// Each move is measured against the anchor: a move of more than 20 px upward
				// (anchor 500, finger at 470) fades the menu out, the same distance downward fades
				// it in, and the anchor then moves to the current Y so the next step is measured
				// from there.
				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					if (touchY==0) {  
						
						touchY = event.getY();

					} else {
						if (Math.abs((int) (touchY - event.getY()))>20) {    
							if (touchY>event.getY()) {
								// The isShown check keeps a hidden menu from fading out again, and
								// animation_bool blocks a second fade while one is still running.
								if(animation_bool==false && bottom_menu.isShown()) {
									Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);
									ani.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											animation_bool=true;
										}

										@Override
										public void onAnimationRepeat(Animation animation) {								    
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// Visibility becomes GONE only after the fade ends, so
											// the fade itself stays visible.
											bottom_menu.setVisibility(View.GONE);
											animation_bool=false;
										}
									});

									bottom_menu.startAnimation(ani);

								}

							} else {
								if(animation_bool==false && !bottom_menu.isShown()) {
									Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
									ani.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
											// The menu must be VISIBLE when the fade-in starts,
											// otherwise nothing would be drawn while it runs.
											bottom_menu.setVisibility(View.VISIBLE);
											animation_bool=true;
										}

										@Override
										public void onAnimationRepeat(Animation animation) {
										}

										@Override
										public void onAnimationEnd(Animation animation) {
											animation_bool=false;
										}
									});

									bottom_menu.startAnimation(ani);

								}
							}
							touchY = event.getY();  
						}
					} 
					break;

				case MotionEvent.ACTION_UP:
					touchY = 0;      
					break;
				}       
				// Returning false leaves the event to the grid, so scrolling and item clicks keep
				// working.
				return false;
			

		});

		// mAdapter is non-null whenever this flag is up, since the flag is only raised right after
		// an adapter is built.
		if (isViewingThisFragment)
		{
			isViewingThisFragment = false;

			mKakaoWallpaperGridView.setAdapter(mAdapter);

			mAdapter.notifyDataSetChanged();

			
			mKakaoWallpaperGridView.setSelected(false);
			// A transparent selector hides the grid's default press highlight.
			mKakaoWallpaperGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}

		return mainView;
	}

	/**
	 * Sends the first request for the current source at offset 0, using the category endpoint when
	 * tab1_click is 5 and the recent list otherwise.
	 */
	public void initList()
	{
		if (isLoaded == false)
		{
			if (AppContext.isOnConnection())
			{
				// Set before the task runs, so calls arriving while it loads send no second
				// request.
				isLoaded = true;

				if (tab1_click == 5) {
					new WallpaperListAsyncTask(this)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
									"https://api.content-host.example/service/kakaoprofile/wallpaper/category_list_json_V2.php?length_count="
											+ 0
											+ "&category=" + category_value
											+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
											+ "&email=" + Uri.encode(AppContext.getDeviceAccount())
							});
				} else {
					new WallpaperListAsyncTask(this)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
									"https://api.content-host.example/service/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=" + 0
											+ "&state=1"
											+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
											+ "&email=" + Uri.encode(AppContext.getDeviceAccount())
							});
				}
			}
			else
			{
				ToastUtils.ToastShow(getActivity(), R.string.network_error);
			}
		}
	}

	/**
	 * Receives each page from WallpaperListAsyncTask, inserts ad entries, then replaces or appends
	 * to the list and adapter depending on refresh, upgrade and adapterSwitch, and finally stamps
	 * every item with the total count used for paging.
	 */
	@Override
	public void onWallpaperTaskComplete(List<Wallpaper> contents) {
		
		BLog.d(TAG, "kakaowallpaper_list_size : " + contents.size());

		if (pb != null)
			pb.setVisibility(View.GONE);
		// Reopens the menu gate that a button press closed.
		bottom_menu_clickasynctask = true;  

		// 10개마다 FocusM 광고 항목을 끼워 넣음
		if (SplashActivity.arrayfocusm!=null && SplashActivity.arrayfocusm.size() > 0 ) {
			// Trace for a page of 30: after ten items count reaches 10, so an ad goes in at index
			// 10 and count restarts; the next lands at 21, which grows the list to 32, and at the
			// last original item count reaches 10 again, so the size-32 check appends a third ad,
			// giving 33 entries.
			int count = 0;
			for(int i=0; i<contents.size();i++) {

				BLog.d(TAG, "count : " + count + "/" + i + "/" + FocusM_Count);
				if (count == 10) {
					// Ads are taken in turn: with 2 ads available, FocusM_Count 0, 1, 2 picks ad
					// 0, 1, 0.
					int num = FocusM_Count % SplashActivity.arrayfocusm.size();
					// The ad entry copies its total count from the item it is inserted before, so
					// the total-count pass further down can read it even when an ad ends the list.
					contents.add(i, new Wallpaper(0, "date", 0, "category", SplashActivity.arrayfocusm.get(num).getViewDesc(), SplashActivity.arrayfocusm.get(num).getAdId(),SplashActivity.arrayfocusm.get(num).getAdType(), "comment_en", SplashActivity.arrayfocusm.get(num).getAppPackage(), SplashActivity.arrayfocusm.get(num).getAddImage1(), "file_review", "file_resolution", 0,"creator_image", "creator_name", "creator_name_en", "creator_url", "copyright_mark", 0, 0, 0, contents.get(i).getTotalCount(), "mybookmark", "authorship_content", "authorship_url", "true", "price_icon", "price", "price_State" ));
					FocusM_Count++;
					// Set to -1 because the count++ below brings it to 0 for the ad itself, so the
					// next ten entries are counted from there.
					count = -1;			
				}

				count++;

				// Only a list that reached 32 after two insertions gets the trailing ad, so a page
				// of 30 ends with an ad; other sizes get ads only between items.
				if (contents.size() == 32 && count == 10) {		
					int num = FocusM_Count % SplashActivity.arrayfocusm.size();
					contents.add(new Wallpaper(0, "date", 0, "category", SplashActivity.arrayfocusm.get(num).getViewDesc(), SplashActivity.arrayfocusm.get(num).getAdId(),SplashActivity.arrayfocusm.get(num).getAdType(), "comment_en", SplashActivity.arrayfocusm.get(num).getAppPackage(), SplashActivity.arrayfocusm.get(num).getAddImage1(), "file_review", "file_resolution", 0,"creator_image", "creator_name", "creator_name_en", "creator_url", "copyright_mark", 0, 0, 0, contents.get(i).getTotalCount(), "mybookmark", "authorship_content", "authorship_url", "true", "price_icon", "price", "price_State" ));
					FocusM_Count++;
					count = -1;			
				}
			}
		}
		try{

			//리프레쉬 값이 true일때
			if(refresh){

				// Recent-button path: the old adapter is emptied and a new one sized to the new
				// list is built at once.
				if (mAdapter != null) 
				{
					clearAdapter();	
					kakaowallpaper_list.clear();

					// 대입
					kakaowallpaper_list = contents;

					mAdapter = new WallpaperAdapter(getActivity(), kakaowallpaper_list.size());		
					if (mKakaoWallpaperGridView != null)
					{
						mKakaoWallpaperGridView.setAdapter(mAdapter);
					}
					else
					{
						isViewingThisFragment = true;
					}
					refresh = false;	
				}
				else
				{
					// No adapter yet, as when the first load never ran: the list is taken here and
					// the adapter block below builds its adapter.
					kakaowallpaper_list = contents;
					refresh = false;
				}

			} else {

				// Not a refresh: a non-empty list is either extended by a pending page or replaced
				// by a new source, and an empty one takes the new result unless a page is pending.
				if (kakaowallpaper_list.size() > 0) {

					if (upgrade) {

						for (int i=0; i<contents.size(); i++) {
							kakaowallpaper_list.add(contents.get(i));
						}

						// The count must be raised by hand because getCount reports count, not the
						// list size.
						mAdapter.count = kakaowallpaper_list.size();
						mAdapter.notifyDataSetChanged();
						// Clearing upgrade lets the block below run, which, with adapterSwitch
						// already true, only sets count again.
						upgrade = !upgrade;
					} else {
						clearAdapter();	
						kakaowallpaper_list.clear();
						// 대입
						kakaowallpaper_list = contents;
					}
				} else {
					if (!upgrade) {
						// 대입
						kakaowallpaper_list = contents;
					}
				}  
			}

			// Skipped while upgrade is still true; otherwise an adapter is built once per list
			// source, and later results for the same source only update its count.
			if (!upgrade) {
				if (adapterSwitch) {
					if(mAdapter != null){
						mAdapter.count = kakaowallpaper_list.size();
					}
				} else {
					if (mAdapter != null)
					{
						mAdapter = null;

						if (mKakaoWallpaperGridView != null)
						{
							mKakaoWallpaperGridView.setAdapter(null);
						}
					}

					mAdapter = new WallpaperAdapter(getActivity(), kakaowallpaper_list.size());

					if (mKakaoWallpaperGridView != null)
					{
						mKakaoWallpaperGridView.setAdapter(mAdapter);
					}
					else
					{
						isViewingThisFragment = true;
					}
					adapterSwitch = true;
				}
			}

			// Gives every non-null item the last item's total plus the ads inserted so far: for a
			// server total of 100 with 3 ads, each item gets 103, which getView compares with
			// positions to decide whether another page exists.
			for (int i=0; i< kakaowallpaper_list.size();i++) {
				if(kakaowallpaper_list.get(kakaowallpaper_list.size() - 1) != null) {
					if (kakaowallpaper_list.get(i) != null) { // 광고의 get 값이 없어서 널처리추가
						int num = kakaowallpaper_list.get(kakaowallpaper_list.size() - 1).getTotalCount(); 
						kakaowallpaper_list.get(i).setTotal_count(FocusM_Count + num);
					}
				}
			}

			if (mKakaoWallpaperGridView != null)
			{
				mKakaoWallpaperGridView.setSelected(false);
				mKakaoWallpaperGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			}

		}catch(Exception e){
			// Any failure here is only logged; the menu gate was already reopened above.
			BLog.e(TAG, e);
		}
	}

	/**
	 * Resets the source to recent and the offset to 0, and empties the list and the adapter.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		tab1_click = 0;
		plus = 0;
		kakaowallpaper_list.clear();
		clearAdapter();
	}


	/**
	 * Each slot reacts alike to a click on its layout, icon or label; slots 1 to 4 pass through
	 * the gate so a second press is ignored until the first load or dialog finishes, while slot 5
	 * only scrolls and is never gated.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())   
		{
		case R.id.bottom_menu_child1:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click(); 
			}       
			break;   
		case R.id.bottom_menu_imageview1:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click(); 

			}       
			break; 
		case R.id.bottom_menu_textView1:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click(); 
			}       
			break; 
		case R.id.bottom_menu_child2:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click(); 
			}       
			break; 
		case R.id.bottom_menu_imageview2:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click(); 
			}       
			break;
		case R.id.bottom_menu_textView2:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click(); 
			}       
			break; 
		case R.id.bottom_menu_child3:  
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}       
			break;  
		case R.id.bottom_menu_imageview3:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();  
			}       
			break; 
		case R.id.bottom_menu_textView3:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click(); 
			}       
			break; 
		case R.id.bottom_menu_child4:  
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);  
			}       
			break;
		case R.id.bottom_menu_imageview4:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}    
			break; 
		case R.id.bottom_menu_textView4:
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}       
			break; 
		case R.id.bottom_menu_child5:
			top_button_click();
			break; 
		case R.id.bottom_menu_imageview5:
			top_button_click();
			break; 
		case R.id.bottom_menu_textView5:
			top_button_click();
			break; 			
		}   
	}

	/**
	 * Reloads the recent list from offset 0 with all paging and ad state reset; unlike the other
	 * sources it sets refresh, so its result goes through the refresh branch of
	 * onWallpaperTaskComplete.
	 */
	private void recently_button_click(){  

		if (AppContext.isOnConnection())
		{
			
			String URL_str = "https://api.content-host.example/service/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=" + 0 
					+ "&state=" + 1
					+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
					+ "&email=" + Uri.encode(AppContext.getDeviceAccount());
			search = "";
			category_value  = "";
			tab1_click = 0;
			plus = 0;
			FocusM_Count = 0;
			upgrade = false;
			clearAdapter();
			kakaowallpaper_list.clear();
			refresh = true;
			adapterSwitch = false;

			bottom_menu_init();
			bottom_menu_imageview1.setBackgroundResource(R.drawable.recently_touch);
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red_menu_color));
			pb.setVisibility(View.VISIBLE);
			
			 new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{URL_str});
		}
		else
		{
			// No request will call back, so the gate is reopened here.
			bottom_menu_clickasynctask = true;
			ToastUtils.ToastShow(getActivity(), R.string.network_error);
		}
	}

	
	/**
	 * Offers four sort choices whose button number becomes both tab1_click and the state parameter
	 * of the request.
	 */
	private void favorite_button_click(){

		final CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.hot_popular));
		dialog.setButtonText2(getString(R.string.favorite_my));
		dialog.setButtonText3(getString(R.string.download_my));
		dialog.setButtonText4(getString(R.string.recommend_wallpaper));

		dialog.getButton1().setOnClickListener(v -> {
			favoriteClickTask(1, dialog);
		});
		dialog.getButton2().setOnClickListener(v -> {
			favoriteClickTask(2, dialog);
		});
		dialog.getButton3().setOnClickListener(v -> {
			favoriteClickTask(3, dialog);
		});
		dialog.getButton4().setOnClickListener(v -> {
			favoriteClickTask(4, dialog);
		});
		// Dismissal reopens the gate, and favoriteClickTask dismisses the dialog itself, so the
		// gate opens as soon as a choice is made or the dialog is cancelled, not when the list
		// arrives.
		dialog.setOnDismissListener(dialogInterface -> {
            bottom_menu_clickasynctask = true;
        });
		dialog.show();
	}

	/**
	 * Offers three categories mapped to tab1_click 5, 6 and 7; the converted category text is kept
	 * in category_value so later pages ask for the same category.
	 */
	private void  category_button_click(){
		final CustomSelect_3_Dialog dialog = new CustomSelect_3_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.r_category2_kakaotalk));
		dialog.setButtonText2(getString(R.string.r_category3_line));
		dialog.setButtonText3(getString(R.string.r_category4_photo));

		dialog.getButton1().setOnClickListener(v -> {
			categoryClickTask(5, StringUtils.toUTF8String("캐릭터"), dialog);
		});
		dialog.getButton2().setOnClickListener(v -> {
			categoryClickTask(6, StringUtils.toUTF8String("일러스트"), dialog);
		});
		dialog.getButton3().setOnClickListener(v -> {
			categoryClickTask(7, StringUtils.toUTF8String("사진"), dialog);
		});
		dialog.setOnDismissListener(dialogInterface -> {
            bottom_menu_clickasynctask = true;
        });
		dialog.show();
	}

	/**
	 * Resets paging and ad state, highlights slot 2 and requests the first page of the chosen
	 * sort; when offline it sends nothing and only closes the dialog.
	 */
	private void favoriteClickTask(int tab1_click, CustomSelect_4_Dialog dialog) {
		if (AppContext.isOnConnection()) {
			search = "";
			category_value = "";
			this.tab1_click = tab1_click;
			plus = 0;
			FocusM_Count = 0;
			refresh = false;
			adapterSwitch = false;
			upgrade = false;
			clearAdapter();
			kakaowallpaper_list.clear();
			bottom_menu_init();
			bottom_menu_imageview2.setBackgroundResource(R.drawable.last_download_touch);
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red_menu_color));
			String URL_str = "https://api.content-host.example/service/kakaoprofile/wallpaper/sort_background_list_json_V2.php?length_count=" + plus
					+ "&state=" + tab1_click
					+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
					+ "&email=" + Uri.encode(AppContext.getDeviceAccount());
			pb.setVisibility(View.VISIBLE);

			new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL_str});
		}
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Same reset as favoriteClickTask, but highlights slot 3 and requests the chosen category; the
	 * category text goes into the URL as given, with no further encoding.
	 */
	private void categoryClickTask(int tab1_click, String category_str, CustomSelect_3_Dialog dialog) {
		if (AppContext.isOnConnection()) {
			search = "";
			category_value = category_str;
			this.tab1_click = tab1_click;
			plus = 0;
			FocusM_Count = 0;
			refresh = false;
			adapterSwitch = false;
			upgrade = false;

			clearAdapter();
			kakaowallpaper_list.clear();
			bottom_menu_init();
			bottom_menu_imageview3.setBackgroundResource(R.drawable.template_doodle_touch);
			bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red_menu_color));
			pb.setVisibility(View.VISIBLE);
			String URL_str = "https://api.content-host.example/service/kakaoprofile/wallpaper/category_list_json_V2.php?length_count=" + plus
					+ "&category=" + category_str
					+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
					+ "&email=" + Uri.encode(AppContext.getDeviceAccount());
			new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL_str});
		}
		if (dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * Loads the user's bookmarks for this wallpaper category; tab1_click becomes 9, which none of
	 * the paging branches in getDataByCategory handles, so no further page is requested for this
	 * list.
	 */
	private void bookmark_button_click(int tab1_click){  

		if (AppContext.isOnConnection())
		{

			search = "";
			category_value  = "";
			this.tab1_click = tab1_click;
			plus = 0;
			FocusM_Count = 0;
			refresh = false;
			adapterSwitch = false;
			upgrade = false;
			clearAdapter();
			kakaowallpaper_list.clear();
			bottom_menu_init();
			bottom_menu_imageview4.setBackgroundResource(R.drawable.favorite_touch);
			bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.red_menu_color));

			String URL_str = "https://api.content-host.example/service/favorite/bottom_bookmark_json_v3.php?email="
					+ Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("kakaowallpaper");

			pb.setVisibility(View.VISIBLE);

			 new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{URL_str});
		}
		else
		{
			// Offline, nothing is sent and, unlike the other buttons, no toast is shown; only the
			// gate is reopened.
			bottom_menu_clickasynctask = true;
		}

	}

	
	/**
	 * Puts all five slots in their off look; callers highlight the chosen slot right after.
	 */
	private void bottom_menu_init() {
		bottom_menu_imageview1.setBackgroundResource(R.drawable.recently_touch_off);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.gray_menu_color));
		bottom_menu_imageview2.setBackgroundResource(R.drawable.last_download_touch_off);
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.gray_menu_color));
		bottom_menu_imageview3.setBackgroundResource(R.drawable.template_doodle_touch_off);
		bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.gray_menu_color));
		bottom_menu_imageview4.setBackgroundResource(R.drawable.favorite_touch_off);
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.gray_menu_color));
		bottom_menu_imageview5.setBackgroundResource(R.drawable.top_touch_off);
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.gray_menu_color));
	}
	
	/**
	 * Scrolls to the first item, then refreshes and reattaches the adapter so the grid rebuilds
	 * its rows from the top.
	 */
	private void top_button_click() {
		mKakaoWallpaperGridView.setSelection(0);
		mKakaoWallpaperGridView.requestLayout();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
			mKakaoWallpaperGridView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * Keeps the search action always shown in the action bar instead of the overflow menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        
		inflater.inflate(R.menu.menu_wallpaper, menu);
		MenuItem action = menu.findItem(R.id.menu_search);

		action.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	/**
	 * Handles only the search item and reports it consumed even when only a network toast is
	 * shown; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = false;
	       
		switch (item.getItemId()) { 
		case R.id.menu_search:  //검색을 클릭했을경우            
			if(AppContext.isOnConnection()) {  //검색 다이얼로그 보여주는 부분

				final CustomSearchDialog customSearchDialog = new CustomSearchDialog(getActivity());

				customSearchDialog.show();
				customSearchDialog.getEditText().setText("");

				//검색 에디트 텍스트의 엔터클리어 리스너
				customSearchDialog.getEditText().setOnKeyListener((v, keyCode, event) -> {
					// Only the key-down of Enter triggers, so one press does not search a second
					// time on key-up.
					if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						// An empty field shakes and shows a toast instead of searching; the search
						// button below applies the same rule.
						if(!customSearchDialog.getEditText().getText().toString().equals("")) {
							customSearchDialog.dismiss();
							searchTask(customSearchDialog.getEditText().getText().toString());
						} else {
							customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_vibration));
							ToastUtils.ToastShow(getActivity(), R.string.please_input_letter);
						}
					}
					// Returning false keeps the field's normal key handling.
					return false;
				});

				//검색 버튼 클릭 리스너
				customSearchDialog.getSearchButton().setOnClickListener(v -> {
					BLog.d(TAG, "SEARCH BUTTON ON CLICK");

                   if(!"".equals(customSearchDialog.getEditText().getText().toString())) {
						customSearchDialog.dismiss();
						searchTask(customSearchDialog.getEditText().getText().toString());
					} else {
						customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_vibration));
						ToastUtils.ToastShow(getActivity(), R.string.please_input_letter);
					}
				});

				//취소 버튼 클릭 리스너
				customSearchDialog.getCancelButton().setOnClickListener(v -> {
					BLog.d(TAG, "CANCEL BUTTON ON CLICK");
					customSearchDialog.dismiss();
				});
			}
			else
			{
				ToastUtils.ToastShow(getActivity(), R.string.network_error);
			}
			b = true;
			break;

		default:
			b = super.onOptionsItemSelected(item);
			break;
		}

		return b;
	}
	
	/**
	 * Starts a keyword search from offset 0: resets paging and ad state, encodes the keyword as
	 * UTF-8 and sets tab1_click to -1 so later pages use the search endpoint with the same encoded
	 * keyword.
	 */
	public void searchTask(String searchKeyword) {      
		//검색한채널로 불러오기기능 구현

		search = "";
		category_value  = "";
		plus = 0;
		FocusM_Count = 0;
		upgrade = false;
		refresh = false;
		adapterSwitch = false;
		clearAdapter();
		kakaowallpaper_list.clear();	

		try {
			// If encoding fails, search stays empty as reset above and the request is sent with an
			// empty value.
			search = URLEncoder.encode(searchKeyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			BLog.e(TAG, e);
		}

		pb.setVisibility(View.VISIBLE);
		this.tab1_click = -1;

		// The category parameter is fixed at 5 here and in the search paging request.
		String URL_str = "https://api.content-host.example/service/wallpaper/Development/search_wallpaper_list_json_V4.php?value=" + search
				+ "&category=" + 5
				+ "&u_id=" + SharedPreferencesHandler.getUserId()
				+ "&email=" + Uri.encode(AppContext.getDeviceAccount());

		new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{URL_str});

	}
	
	/**
	 * Backs the grid with the fragment's list, but its size comes from the count field that the
	 * fragment sets; a count of 0 hides the list without discarding it.
	 */
	public class WallpaperAdapter extends BaseAdapter {

		/**
		 * One view per position, held weakly: a view still in memory is returned as is, otherwise
		 * a fresh one is inflated, so the convertView passed in is never reused.
		 */
		private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();

		public int count=0;

		/**
		 * Must be an Activity, since item clicks cast it to start the detail screen.
		 */
		Context context;



		public WallpaperAdapter(Context c, int count){
			context=c;
			this.count = count;
		}



		public int getCount() {

			return count;
		}



		/**
		 * Reads the fragment's current list, so it follows any replacement of that list.
		 */
		public Wallpaper getItem(int position) {
			return kakaowallpaper_list.get(position);
		}



		public long getItemId(int position) {
			return position;
		}



		/**
		 * Returns the cached view for the position or builds one bound to that item, and as a side
		 * effect requests the next page when the position nears the end.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// 캐시된 뷰가 남아 있으면 그대로 반환
			if ((viewArray != null) && (viewArray.get(position) != null))
			{
				convertView = viewArray.get(position).get();
				if (convertView != null)
					return convertView;
			}
			
			try
			{
					convertView = View.inflate(getActivity(), R.layout.item_wallpaper_grid, null);

					ViewHolder viewHolder = new ViewHolder();

					viewHolder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.themepreview);
					viewHolder.themeTitleTextView = (TextView) convertView.findViewById(R.id.title);
					viewHolder.themNewmarkImageView = (ImageView) convertView.findViewById(R.id.new_mark);

					// 미리보기 이미지 사이즈 가로 3분의1과 세로 조절
					LayoutParams params = viewHolder.themePreviewImageView.getLayoutParams();
					// Three columns each one third of the screen wide: on a 1080 px screen the
					// preview is 360 wide and (int)(360 × 1.6657143) = 599 tall.
					int width = AppContext.getScreenWidth() / 3;
					float ratio = 1.6657143f;
					params.width = width;
					params.height = (int)(width * ratio);
					viewHolder.themePreviewImageView.setLayoutParams(params);

					FontConfigurationManager.getCustomView(getActivity(), convertView);

					convertView.setTag(viewHolder);

					// A null entry still gets a sized but empty cell with no click handler.
					if(kakaowallpaper_list != null && kakaowallpaper_list.get(position) != null) {
						viewHolder.themePreviewImageView.setOnClickListener(v -> {

                            // Ad entries open an external link and report the click to
                            // FocusMPartner only when the comment is "install"; other entries
                            // count the click on the server and open the detail screen.
                            if (kakaowallpaper_list.get(position).getIsFocusm().equals("true")) {

                                String URL = ("http://ad.focusm.kr/service/freeGoto.php?mid=YOUR_FOCUSM_MEDIA_ID&aid=" + kakaowallpaper_list.get(position).getTitle_en() + "&uid=" + userid + "&puid=" + puid);
                                if ("install".equals(kakaowallpaper_list.get(position).getComment())) {
                                    FocusMPartner.SetClick(getActivity(), kakaowallpaper_list.get(position).getTitle_en(), "YOUR_FOCUSM_MEDIA_ID", kakaowallpaper_list.get(position).getFileImage(), kakaowallpaper_list.get(position).getComment());
                                }

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));

                                startActivity(i);
                            } else {
                                if (AppContext.isOnConnection()) {

                                    // 클릭한 이미지 번호를 서버로 전송
                                    try {
                                        // The count request runs in the background and its reply
                                        // is not used, so a failure there does not stop the detail
                                        // screen from opening.
                                        new ClickCountAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                new String[]{"https://api.content-host.example/service/kakaoprofile/wallpaper/click_wallpaper_list_json.php?num=" + kakaowallpaper_list.get(position).getNum()});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Started for a result with request code 0 through the adapter's
                                // context, with the item number passed as a string.
                                Intent intent = new Intent(getActivity(), KakaoWallpaperDetailActivity.class);
                                intent.putExtra("num", Integer.toString(kakaowallpaper_list.get(position).getNum()));
                                String category = kakaowallpaper_list.get(position).getCategory();
                                // Only the part of the category before the first ';' is passed on,
                                // or the whole category when it has none.
                                intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));

                                ((Activity) context).startActivityForResult(intent, 0);
                            }
                        });

						// The Korean title is shown only when the locale string equals Korean's;
						// every other locale gets the English title.
						viewHolder.themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? kakaowallpaper_list.get(position).getTitle() : kakaowallpaper_list.get(position).getTitle_en());
						viewHolder.themeTitleTextView.setSelected(true);

						try {
							// The new mark shows when the comparison is not negative; a date that
							// cannot be parsed or compared hides it.
							int isNew = DateUtils.compareTo(DateUtils.stringToDate(kakaowallpaper_list.get(position).getDate()), -1);

							if (isNew < 0)
								viewHolder.themNewmarkImageView.setVisibility(View.GONE);
							else
								viewHolder.themNewmarkImageView.setVisibility(View.VISIBLE);
						} catch (Exception e) { 
							viewHolder.themNewmarkImageView.setVisibility(View.GONE); 
						}

						// Universal Image Loader fetches the list image into the preview in the
						// background, using the display options built in onCreateView.
						imageloader.displayImage(kakaowallpaper_list.get(position).getFileListImage(), viewHolder.themePreviewImageView, options);
					}

			}
			finally
			{
				// Caching in finally stores the view even when binding threw partway through.
				if (viewArray != null)
					viewArray.put(position, new WeakReference<View>(convertView));
			}

			// 목록 끝에 가까워지면 다음 페이지를 불러옴
			if(kakaowallpaper_list != null) {
				if(position < kakaowallpaper_list.size() ) {
					
					// With 33 items the request fires when position 22 is drawn (32 == 22 + 10),
					// and only while the total count minus one lies beyond it, as 103 - 1 > 32;
					// count > 10 keeps short lists from paging.
					if(count > 10 && (kakaowallpaper_list.size() -1 == position+10) && kakaowallpaper_list.get(position) != null) {				
				
						if(kakaowallpaper_list.get(position).getTotalCount()-1 > position+10)
							getDataByCategory();
						
					}
					
					// If the previous page could not be requested offline, drawing the last item
					// tries again.
					if((kakaowallpaper_list.size() -1 == position) && !network){
							getDataByCategory();
					}
					
				}
			}

			return convertView;

		}



		/**
		 * Requests the next 30 entries for the current source: it advances plus and sets upgrade
		 * so the result is appended, choosing the endpoint by tab1_click. Offline it only sets
		 * network false and shows a toast, leaving plus unchanged.
		 */
		private void getDataByCategory() {
			if(AppContext.isOnConnection()) {

				String URL_str;
				network = true;
				plus = plus + 30;
				upgrade = true;

				if (tab1_click == 0) {
					URL_str = "https://api.content-host.example/service/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=" + plus
							+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
							+ "&email=" + Uri.encode(AppContext.getDeviceAccount());

						new WallpaperListAsyncTask(KakaoWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL_str});
				} else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) {
					URL_str = "https://api.content-host.example/service/kakaoprofile/wallpaper/sort_background_list_json_V2.php?length_count=" + plus
							+ "&state=" + tab1_click
							+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
							+ "&email=" + Uri.encode(AppContext.getDeviceAccount());
					new WallpaperListAsyncTask(KakaoWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL_str});
				} else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7) {
					URL_str = "https://api.content-host.example/service/kakaoprofile/wallpaper/category_list_json_V2.php?length_count=" + plus
							+ "&category=" + category_value
							+ "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
							+ "&email=" + Uri.encode(AppContext.getDeviceAccount());
					new WallpaperListAsyncTask(KakaoWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL_str});
				} else if (tab1_click	 == -1) {
					// Search paging repeats the encoded keyword and adds the offset, which the
					// first search request leaves out.
					URL_str = "https://api.content-host.example/service/wallpaper/Development/search_wallpaper_list_json_V4.php?value=" + search
							+ "&category=" + 5
							+ "&length_count=" + plus
							+ "&u_id=" + SharedPreferencesHandler.getUserId()
							+ "&email=" + Uri.encode(AppContext.getDeviceAccount());
					new WallpaperListAsyncTask(KakaoWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{URL_str});
				}
				
			}
			else{
				network = false;
				ToastUtils.ToastShow(getActivity(), R.string.network_error);
			}
		}

		/**
		 * Holds the three views of one cell and is stored as that cell's tag.
		 */
		class ViewHolder {
			ImageView themePreviewImageView;
			TextView themeTitleTextView;
			ImageView themNewmarkImageView;
		}


	}

	/**
	 * Sends a GET to the given URL and reads the whole reply as UTF-8 text, adding a line break
	 * after each line; errors are logged and give null, and with no onPostExecute the reply is
	 * dropped.
	 */
	private class ClickCountAsyncTask extends AsyncTask<String,Integer,String> {

		private final String TAG = getClass().getSimpleName();

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			InputStreamReader is = null;
			BufferedReader br = null;
			try
			{
				URL contentURL = new URL(params[0]);

				is = new InputStreamReader(contentURL.openStream(),"UTF-8");
				br = new BufferedReader(is);
				StringBuilder jsonHtml = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					jsonHtml.append(line + "\n");
				}
				result = jsonHtml.toString();
			} catch (MalformedURLException mue) {
				BLog.e(TAG, mue.getMessage());
			} catch (Exception e) {
				BLog.e(TAG, e.toString());
			} finally {
				// Both readers are closed; closing the BufferedReader also closes the reader it
				// wraps, so the second close acts on an already closed stream.
				try {
					if(is != null) {
						is.close();
					}
					if(br != null) {
						br.close();
					}
				} catch (IOException ioe) {
					BLog.e(TAG, ioe.toString());
				}
			}
			return result;
		}

	}



}
