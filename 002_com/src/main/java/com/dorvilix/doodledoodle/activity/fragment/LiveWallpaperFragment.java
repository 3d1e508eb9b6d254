/*
 * Shows a grid of animated wallpapers, loads it from one of several list endpoints chosen by the
 * bottom menu, a category or sort dialog, or a search, and pages in more as the user scrolls. Each
 * load goes through LiveWallpaperListAsyncTask, whose result comes back to onHttpCompleteListener.
 * That callback inserts SplashActivity.arrayfocusm entries into the page, then replaces or extends
 * gif_list according to the refresh, upgrade and adapterSwitch flags. GifAdapter builds each cell
 * once, caches it per position and starts the next page when a cell near the end is first built. A
 * swipe on the grid hides or shows the bottom menu.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.dorvilix.doodledoodle.activity.LiveWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.asynctask.LiveWallpaperListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.DateUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.LiveWallpaper;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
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

import kr.co.dalnetor.focusmpartner.FocusMPartner;

public class LiveWallpaperFragment extends Fragment implements View.OnClickListener, OnHttpCompleteListener{

    public static final String TAG = LiveWallpaperFragment.class.getSimpleName();
    
    /**
     * Shared ImageLoader singleton; every cell's preview is displayed through it.
     */
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    
    private GridView mThemeGridView;
    private GifAdapter mAdapter;
    private ProgressBar pb;
    /**
     * Backs the grid. A fresh result is usually adopted by reference rather than copied, so after
     * a load this is the list the task returned.
     */
    private List<LiveWallpaper> gif_list = new ArrayList<LiveWallpaper>();//테마 item 리스트
    
    /**
     * search holds the URL-encoded keyword used only by the search endpoint (tab -1);
     * category_value is put unencoded into the category endpoint's query.
     */
    private String search = "", category_value = "";
    /**
     * tab1_click picks the endpoint used by initList and GifAdapter.getDataByCategory: 0 latest, 1
     * to 4 sort state, 5 to 7 category, -1 search, 9 bookmarks. plus is the length_count offset,
     * reset to 0 on each new list and raised by 30 per extra page.
     */
    private int tab1_click = 0, plus = 0;//tab1_click: 클릭한 tab의 pid. plus: 데이터 다시 로드 하기 위한 보조식.최대가져오는 데이터량에 대한 수
    
    /**
     * True while a next-page request is in flight; it tells onHttpCompleteListener to append to
     * gif_list instead of replacing it.
     */
    private boolean upgrade = false; //갱신 유무
    /**
     * Set only by recently_button_click; the next result then gets a brand-new adapter even though
     * one already exists.
     */
    private boolean refresh;
    /**
     * False means the next non-append result must install a new GifAdapter; true means the current
     * adapter is kept and only its count is updated.
     */
    private boolean adapterSwitch = false;
    /**
     * Set false when a paging attempt finds no connection, so that building the last cell's view
     * tries getDataByCategory again.
     */
    private boolean network = true;
    /**
     * Guards initList so the first page is requested once per created view; onCreateView clears it
     * when the view is rebuilt.
     */
    private boolean isLoaded;
    
    private LinearLayout bottom_menu,bottom_menu_child1,bottom_menu_child2,bottom_menu_child3,bottom_menu_child4,bottom_menu_child5;
    private ImageView bottom_menu_imageview1,bottom_menu_imageview2,bottom_menu_imageview3,bottom_menu_imageview4,bottom_menu_imageview5;
    private TextView bottom_menu_textview1,bottom_menu_textview2,bottom_menu_textview3,bottom_menu_textview4,bottom_menu_textview5;
    
    /**
     * ani_up slides the bottom menu away and sets it GONE when it ends; ani_down makes it VISIBLE
     * as it starts.
     */
    private Animation ani_up,ani_down;
    /**
     * Y of the last touch point used as the swipe reference; 0 means no reference yet, so a move
     * event at exactly y=0 also counts as unset.
     */
    private float touchY;
    
    /**
     * puid comes from the partner SDK in onCreateView and, like userid, is only used in the click
     * URL of inserted entries.
     */
    private String userid = "", puid;
    /**
     * Number of arrayfocusm entries inserted into the current list. It picks the next entry by
     * modulo, so inserts cycle through the array, and it is added to every item's total count.
     */
    public int FocusM_Count = 0;
    
	/**
	 * Blocks a second bottom-menu tap while a list request or selection dialog is open. Each tab
	 * click sets it false; a finished list request, a dismissed dialog or a no-connection path
	 * sets it back to true.
	 */
	private boolean bottom_menu_clickasynctask = true;
    /**
     * True while either menu animation runs, so a swipe never starts a second animation mid-way.
     */
    private boolean animation_bool = false;//애니메이션 동작 유무
	
	/**
	 * Default tab 0 with no category, so initList loads the latest list.
	 */
	public LiveWallpaperFragment() {
		tab1_click = 0;
		category_value = "";
	}

	/**
	 * tab decides what initList requests: 5 loads the category list for category, any other value
	 * the latest list.
	 */
	public LiveWallpaperFragment(int tab, String category) {
		this.tab1_click = tab;
		this.category_value = category;
	}
	
   /**
    * Empties the grid by dropping the count to 0 and notifying before recycling the cached views,
    * then forgets them so getView inflates fresh cells. It leaves gif_list alone; callers clear or
    * replace it themselves.
    */
   public void clearAdapter() {
       if(mAdapter != null) {
           mAdapter.count = 0;
           mAdapter.notifyDataSetChanged();
           mAdapter.recycle();  
           mAdapter.viewArray.clear();
       }
   }
   
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = layoutinflater.inflate(R.layout.fragment_gif, null);
        setHasOptionsMenu(true);
        
        FontConfigurationManager.getCustomView(getActivity(), mainView);
        
        // Read once per view; used only when an inserted entry is tapped.
        puid = FocusMPartner.GetPuid(getActivity());
        
        // When a previous view existed, the fragment instance is being reused, so the load and
        // paging state is reset so initList fetches again from offset 0.
        gif_list.clear();
        if (mThemeGridView != null) {
            isLoaded = false;
            adapterSwitch = false;
            upgrade = false;
            plus = 0;
            FocusM_Count = 0;
        }
        mThemeGridView = (GridView)mainView.findViewById(R.id.f_gif_gridview);
        pb = (ProgressBar)mainView.findViewById(R.id.progress_bar);
        bottom_menu = (LinearLayout)mainView.findViewById(R.id.f_gif_bottom_menu);
        bottom_menu_child1 = (LinearLayout)mainView.findViewById(R.id.f_gif_bottom_menu_child1);
        bottom_menu_child2 = (LinearLayout)mainView.findViewById(R.id.f_gif_bottom_menu_child2);
        bottom_menu_child3 = (LinearLayout)mainView.findViewById(R.id.f_gif_bottom_menu_child3);
        bottom_menu_child4 = (LinearLayout)mainView.findViewById(R.id.f_gif_bottom_menu_child4);
        bottom_menu_child5 = (LinearLayout)mainView.findViewById(R.id.f_gif_bottom_menu_child5);
        bottom_menu_imageview1 = (ImageView)mainView.findViewById(R.id.f_gif_bottom_imageview1);
        bottom_menu_imageview2 = (ImageView)mainView.findViewById(R.id.f_gif_bottom_imageview2);
        bottom_menu_imageview3 = (ImageView)mainView.findViewById(R.id.f_gif_bottom_imageview3);
        bottom_menu_imageview4 = (ImageView)mainView.findViewById(R.id.f_gif_bottom_imageview4);
        bottom_menu_imageview5 = (ImageView)mainView.findViewById(R.id.f_gif_bottom_imageview5);
        bottom_menu_textview1 = (TextView)mainView.findViewById(R.id.f_gif_bottom_textview1);
        bottom_menu_textview2 = (TextView)mainView.findViewById(R.id.f_gif_bottom_textview2);
        bottom_menu_textview3 = (TextView)mainView.findViewById(R.id.f_gif_bottom_textview3);
        bottom_menu_textview4 = (TextView)mainView.findViewById(R.id.f_gif_bottom_textview4);
        bottom_menu_textview5 = (TextView)mainView.findViewById(R.id.f_gif_bottom_textview5);
        
        // Resets every tab to its normal icon and white text, then marks the latest tab, matching
        // the list initList loads for tab 0.
        bottom_menu_init();
        
        bottom_menu_imageview1.setBackgroundResource(R.drawable.icon_recently_press);
        bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CCE5A30));
        
		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child3.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);
		
		ani_up = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_up);
		// Listener flips animation_bool so the touch handler ignores swipes until the menu has
		// finished moving.
		ani_up.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				animation_bool = true; // 애니메이션 시작
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				bottom_menu.setVisibility(View.GONE);
				animation_bool = false;
			}
		});
		ani_down = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_down);
		
		ani_down.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				bottom_menu.setVisibility(View.VISIBLE);
				animation_bool = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				animation_bool = false;
			}
		});
		
		// Turns vertical drags on the grid into menu hide and show without consuming them.
		mThemeGridView.setOnTouchListener((v, event) -> {
		    switch(event.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    if (touchY != 0) {
                        // A move counts only past 20 pixels from the reference: touchY 500 then
                        // 470 is a 30-pixel upward finger move, so a visible menu slides away; 500
                        // then 530 shows a hidden menu.
                        if(Math.abs((int)(touchY-event.getY())) > 20) {
                            if (touchY > event.getY()) {//상승
                                if(!animation_bool) {
                                    if(bottom_menu.isShown()) {
                                        bottom_menu.startAnimation(ani_up);
                                    }
                                }
                            }else {//하강
                                if(!animation_bool) { 
                                    if(!bottom_menu.isShown()) {
                                        bottom_menu.startAnimation(ani_down);
                                    }
                                }
                            }
                            // The reference only moves once the threshold is passed, so slow drags
                            // accumulate until they exceed 20 pixels.
                            touchY = event.getY();
                        }
                    } else
                        touchY = event.getY();
                }
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger clears the reference so the next drag starts its own
                    // measurement.
                    touchY = 0f;
                    break;
		    }
		    // Returning false leaves the event to the GridView, so scrolling still works.
		    return false;
		});
        return mainView;
    }
    
	/**
	 * Loads the first page only once per created view. isLoaded stays true even if the request later
	 * fails.
	 */
	public void initList() {
	    if (!isLoaded) {
	        if (AppContext.isOnConnection()) {
                isLoaded = true;
                // Tab 5 requests the category list at offset 0 for category_value; every other tab
                // requests the latest list at the current offset.
                if(tab1_click == 5)
                    new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/category_list_json_V2.php?length_count=" + 0 + "&category=" + category_value + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                else
                    new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            } else {
                ToastUtils.ToastShow(getActivity(), R.string.no_network_connection);
            }	        
	    }
	}
   
    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object result) {
        // Only list results are handled; any other task reaching this callback is ignored.
        if(asyncTask instanceof LiveWallpaperListAsyncTask) {
            // Re-enables the bottom menu and hides the spinner even when the result is null, so a
            // failed load still unlocks the tabs.
            bottom_menu_clickasynctask = true;
            if(pb != null)
                pb.setVisibility(View.GONE);
            
            List<LiveWallpaper> liveWapplapers = (List<LiveWallpaper>) result;
            if(liveWapplapers != null) {
                // focus M
            	if(SplashActivity.arrayfocusm != null){
                    if(SplashActivity.arrayfocusm.size() > 0){
                    	int count = 0;
                        for (int i = 0; i < liveWapplapers.size(); i++) {
                        	if(count == 10){
                        	// Cycles through the array: with 3 entries and FocusM_Count 4, entry 1
                        	// is used.
                        	int num = FocusM_Count%SplashActivity.arrayfocusm.size();
                        		// The arguments are built before add runs, so get(i) still reads
                        		// the original item that the insert pushes to i+1.
                        		liveWapplapers.add(i,
                            			new LiveWallpaper(
                            					0,"date",0,SplashActivity.arrayfocusm.get(num).getAppPackage(),
                            					SplashActivity.arrayfocusm.get(num).getViewDesc(),
                            					SplashActivity.arrayfocusm.get(num).getAdId(),
                            					SplashActivity.arrayfocusm.get(num).getAdType(),
                            					"comment_en","file_image",
                            					SplashActivity.arrayfocusm.get(num).getAddImage3(),
                            					"file_review",
                            					"file_resolution",
                            					0,
                            					"creator_image",
                            					"creator_name",
                            					"creator_name_en",
                            					"creator_url",
                            					0,0,0,0,0,liveWapplapers.get(i).getTotalCount(),"mybookmark","true",null));
                                   
                            	FocusM_Count++;
                        		count = -1;
                        	}
                        	count++;
                        	// The loop ends once i reaches the size, so the slot after the final
                        	// ten items of a 30-item page is filled here by appending, when the
                        	// list has reached 32.
                        	if(liveWapplapers.size() == 32 && count == 10){
                        	int num = FocusM_Count%SplashActivity.arrayfocusm.size(); 	
                            		liveWapplapers.add(
                                			new LiveWallpaper(
                                					0,"date",0,SplashActivity.arrayfocusm.get(num).getAppPackage(),
                                					SplashActivity.arrayfocusm.get(num).getViewDesc(),
                                					SplashActivity.arrayfocusm.get(num).getAdId(),
                                					SplashActivity.arrayfocusm.get(num).getAdType(),
                                					"comment_en","file_image",
                                					SplashActivity.arrayfocusm.get(num).getAddImage3(),
                                					"file_review",
                                					"file_resolution",
                                					0,
                                					"creator_image",
                                					"creator_name",
                                					"creator_name_en",
                                					"creator_url",
                                					0,0,0,0,0,liveWapplapers.get(i).getTotalCount(),"mybookmark","true",null));
                                    FocusM_Count++;
                                    count = -1;       		
                        	}
                        	
                        }
                    }
                }
                // Merge rules: refresh replaces everything with a new adapter; an append request
                // adds the page to gif_list; otherwise the result replaces gif_list and the block
                // below decides on the adapter.
                if(mAdapter != null) {
                    if(refresh) {
                        clearAdapter();
                        // Clears the old list object before dropping it, since the adapter's cells
                        // read gif_list by position.
                        gif_list.clear();
                        gif_list = liveWapplapers;
                        mAdapter = new GifAdapter(gif_list.size());
                        mThemeGridView.setAdapter(mAdapter);
                        refresh = false;
                    }else {
                        if(gif_list.size() > 0) {
                            // Paging result: items are copied onto the end, and only the count and
                            // a notify are needed because cached cells stay valid.
                            if(upgrade) {
                                for(int i=0;i<liveWapplapers.size();i++)
                                    gif_list.add(liveWapplapers.get(i));
                                mAdapter.count = gif_list.size();
                                mAdapter.notifyDataSetChanged();
                                // Flips back to false, so the adapter block below runs and just
                                // sets count to the new size.
                                upgrade =! upgrade;
                            }else {
                                // Same-tab reload that is not an append: cached cells are
                                // discarded and the new page replaces the list.
                                clearAdapter();
                                gif_list.clear();
                                gif_list = liveWapplapers;
                            }
                        }else {
                            if(!upgrade) {
                                gif_list = liveWapplapers;
                            }
                        }
                    }    
                }else {
                    if(!upgrade) {
                        gif_list = liveWapplapers;
                    }
                }    
                // After any non-append result the grid either keeps its adapter with an updated
                // count or, when adapterSwitch is false, gets a newly built adapter sized to
                // gif_list.
                if(!upgrade) {
                    if(adapterSwitch) {
                        if(mAdapter != null)
                            mAdapter.count = gif_list.size();
                    }else {
                        if(mAdapter != null) {
                            mAdapter = null;
                            mThemeGridView.setAdapter(null);    
                        }
                        mAdapter = new GifAdapter(gif_list.size());
                        mThemeGridView.setAdapter(mAdapter);
                        adapterSwitch = true;
                    }
                }    
                // Every item's total becomes the last item's total plus the inserts so far: a last
                // total of 100 with 3 inserts gives 103. The last item's own value is only
                // rewritten on the final pass, so all items read the same base.
                for (int i = 0; i < gif_list.size(); i++) {
                    if (gif_list.get(gif_list.size() - 1) != null) {
                        if (gif_list.get(i) != null) {
                            int num = gif_list.get(gif_list.size() - 1).getTotalCount();
                            gif_list.get(i).setTotal_count(FocusM_Count + num);
                        }
                    }
                }
                // A transparent selector stops the grid drawing a highlight over tapped cells.
                if(mThemeGridView != null) {
                    mThemeGridView.setSelected(false);
                    mThemeGridView.setSelector(new ColorDrawable(0)); 
                }    
            }
        }    
    }
    
	@Override
	public void onDestroy() {
		// Empties the list, recycles cached cell views and asks for a garbage collection before
		// the fragment is torn down.
		if(gif_list != null)
			gif_list.clear();
		
		clearAdapter();
		System.gc();
		super.onDestroy();
	}
    
	@Override
	public void onClick(View v) {
		// Each of the four list tabs has three ids, container, icon and label, and all three run
		// the same action behind the one-tap guard.
		switch (v.getId()) {
            case R.id.f_gif_bottom_menu_child1: // 최신
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					recently_button_click(); //최신 버튼 클릭
				}
				break;
			case R.id.f_gif_bottom_imageview1:	
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					recently_button_click(); //최신 버튼 클릭
				}
				break;
			case R.id.f_gif_bottom_textview1:
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					recently_button_click(); //최신 버튼 클릭
				}
				break;
			case R.id.f_gif_bottom_menu_child2: // 인기
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					bookmark_button_click();
				}
				break;
			case R.id.f_gif_bottom_imageview2: // 인기		
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					bookmark_button_click();
				}
				break;
			case R.id.f_gif_bottom_textview2:	 // 인기
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					bookmark_button_click();
				}
				break;
			case R.id.f_gif_bottom_menu_child3: // 카테고리
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					category_button_click();
				}
				break;
			case R.id.f_gif_bottom_imageview3:
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					category_button_click();
				}
				break;
			case R.id.f_gif_bottom_textview3:
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					category_button_click();
				}
				break;
			case R.id.f_gif_bottom_menu_child4: // 즐겨찾기
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					bookmark_button_click(9);
				}
				break;
			case R.id.f_gif_bottom_imageview4: // 즐겨찾기
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					bookmark_button_click(9);
				}
				break;
			case R.id.f_gif_bottom_textview4:
				if(bottom_menu_clickasynctask) {
					bottom_menu_clickasynctask = false;
					bookmark_button_click(9);
				}
				break;
			// The top tab only scrolls, so it skips the guard and works even while a load is
			// running.
			case R.id.f_gif_bottom_menu_child5:
				top_button_click(); //top 버튼 클릭
				break;
			case R.id.f_gif_bottom_imageview5:	
				top_button_click();
				break;
			case R.id.f_gif_bottom_textview5:	
				top_button_click(); //top 버튼 클릭
				break;
		}	
	}
    
    /** 최신 **/
	private void recently_button_click() {
	    // Clears every filter and sets refresh, so the callback builds a new adapter for the
	    // latest list at offset 0.
	    if (AppContext.isOnConnection()) { 
            search = "";
            category_value = "";
            tab1_click = 0;
            plus = 0;
            FocusM_Count = 0;
            
            gif_list.clear();
            refresh = true;
            upgrade = false;
            adapterSwitch = false;
            
            bottom_menu_init();
            bottom_menu_imageview1.setBackgroundResource(R.drawable.icon_recently_press);
            bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CCE5A30));
            pb.setVisibility(View.VISIBLE);
            
		    new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
	    } else {
	        // Offline, no request will call back, so the guard is released here.
	        bottom_menu_clickasynctask = true;
	        ToastUtils.ToastShow(getActivity(), R.string.no_network_connection);
	    }
	}
	
    /** 인기 **/
	private void bookmark_button_click() {
		// Four sort choices; each passes its state number 1 to 4 as the tab, which
		// getDataByCategory later reuses for paging.
		final CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.GooodDownloads));
		dialog.setButtonText2(getString(R.string.TodayBest));
		dialog.setButtonText3(getString(R.string.WeeklyBest));
		dialog.setButtonText4(getString(R.string.MonthlyBest));
	    
		dialog.getButton1().setOnClickListener(v -> favoriteAsyncTask(1, dialog));
		
	    dialog.getButton2().setOnClickListener(v -> favoriteAsyncTask(2, dialog));
	    
	    dialog.getButton3().setOnClickListener(v -> favoriteAsyncTask(3, dialog));
	    
	    dialog.getButton4().setOnClickListener(v -> favoriteAsyncTask(4, dialog));
	    
	    // Closing the dialog by any path, including after a choice, re-enables the bottom menu.
	    dialog.setOnDismissListener((dialog1) -> bottom_menu_clickasynctask = true);
		dialog.show();
	}
	
	/** 카테고리 **/
	private void category_button_click() {
		
		final CustomSelect_3_Dialog dialog = new CustomSelect_3_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.Category_Characters));
		dialog.setButtonText2(getString(R.string.Category_Illustration));
		dialog.setButtonText3(getString(R.string.Category_Picture));
	    // All three categories use tab 5, so paging goes to the category endpoint with
	    // category_value.
	    dialog.getButton1().setOnClickListener(v -> categoryAsyncTask(5, StringUtils.toUTF8String("Characters"), dialog));
	    dialog.getButton2().setOnClickListener(v -> categoryAsyncTask(5, StringUtils.toUTF8String("Illustration"), dialog));
	    dialog.getButton3().setOnClickListener(v -> categoryAsyncTask(5, StringUtils.toUTF8String("Picture"), dialog));
	    dialog.setOnDismissListener((dialog1) -> bottom_menu_clickasynctask = true);
		dialog.show();
	}
	
	/**
	 * Starts a fresh sorted list: state reset, cells discarded, sort tab highlighted, then page 0
	 * requested with state equal to tab1_click.
	 */
	private void favoriteAsyncTask(int tab1_click, CustomSelect_4_Dialog dialog) {
	    if (AppContext.isOnConnection()) {
            search = "";
            category_value = "";
            this.tab1_click = tab1_click;
            plus = 0;
            FocusM_Count = 0;
            
            refresh = false;
            adapterSwitch = false;
            
            clearAdapter();
            gif_list.clear();
            
            bottom_menu_init();
            upgrade = false;
            bottom_menu_imageview2.setBackgroundResource(R.drawable.icon_heart_press);
            bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CCE5A30));
            
            String url = "https://api.wallpaper.example/doodle/gif_wallpaper/Development/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + tab1_click
                       + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount())
                       + "&email=" + Uri.encode(AppContext.getDeviceAccount());
            
            pb.setVisibility(View.VISIBLE);
            new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);	        
	    }
	    // The dialog closes whether or not a connection was found; offline no toast is shown and
	    // nothing else changes.
	    if(dialog!=null) dialog.dismiss();
	}
	
	/**
	 * Same reset as favoriteAsyncTask, but it stores category_str so later pages query the same
	 * category.
	 */
	private void categoryAsyncTask(int tab1_click, String category_str, CustomSelect_3_Dialog dialog) {
	    if (AppContext.isOnConnection()) {
            search = "";
            category_value = category_str;
            upgrade = false;
            this.tab1_click = tab1_click;
            plus = 0;
            FocusM_Count = 0;
            
            refresh = false;
            adapterSwitch = false;
            
            clearAdapter();
            gif_list.clear();
            
            bottom_menu_init();
            bottom_menu_imageview3.setBackgroundResource(R.drawable.icon_category_press);
            bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CCE5A30));
            pb.setVisibility(View.VISIBLE);
            new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/category_list_json_V2.php?length_count=" + plus + "&category=" + category_str + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));	        
	    }
	    if(dialog!=null) dialog.dismiss();
	}
	
	/** 즐겨찾기 **/
	private void bookmark_button_click(int param) {
	    if (AppContext.isOnConnection()) {
            search = "";
            category_value = "";
            this.tab1_click = param;
            upgrade = false;
            plus = 0;
            FocusM_Count = 0;
            
            refresh = false;
            adapterSwitch = false;
            
            clearAdapter();
            gif_list.clear();
            
            bottom_menu_init();
            bottom_menu_imageview4.setBackgroundResource(R.drawable.icon_bookmark_press);
            bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CCE5A30));
            
            // This request carries no length_count offset.
            String url = "https://api.wallpaper.example/doodle/favorite/bottom_bookmark_json_v3.php?email=" + Uri.encode(AppContext.getDeviceAccount())
                       + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("gif");
            
            pb.setVisibility(View.VISIBLE);
            new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);           
	    } else {
	        bottom_menu_clickasynctask = true;
	        ToastUtils.ToastShow(getActivity(), R.string.no_network_connection);
	    }
	}
	
	/**
	 * Resets all five tabs to their normal look; each caller then highlights the one it selected.
	 */
	private void bottom_menu_init() {
		bottom_menu_imageview1.setBackgroundResource(R.drawable.icon_recently_normal);
        bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CFFFFFF));
        bottom_menu_imageview2.setBackgroundResource(R.drawable.icon_heart_normal);
        bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CFFFFFF));
        bottom_menu_imageview3.setBackgroundResource(R.drawable.icon_category_normal);
        bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CFFFFFF));
        bottom_menu_imageview4.setBackgroundResource(R.drawable.icon_bookmark_normal);
        bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CFFFFFF));
        bottom_menu_imageview5.setBackgroundResource(R.drawable.icon_top_normal);
        bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.CFFFFFF));
	}
	
	/**
	 * Jumps the grid back to the first cell and reattaches the current adapter, which may be null
	 * before a list has loaded.
	 */
	private void top_button_click() {
	    if(mThemeGridView != null) {
	        mThemeGridView.setSelection(0);
	        mThemeGridView.requestLayout();
	    }    
	    
	    // the list may not be loaded yet
	    if(mAdapter != null)
	        mAdapter.notifyDataSetChanged();
	    mThemeGridView.setAdapter(mAdapter);	
	}
	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        menu.findItem(R.id.action_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens only when online; other items go to the default handler.
        boolean result = true;
        switch (item.getItemId()) { 
            case R.id.action_search:
                if (AppContext.isOnConnection()) {
                    final CustomSearchDialog customSearchDialog = new CustomSearchDialog(getActivity());
                    customSearchDialog.show();
                    customSearchDialog.getEditText().setText("");
                    customSearchDialog.getEditText().setOnKeyListener((v, keyCode, event) -> {
                        // Only the key-down of Enter starts a search, so one Enter calls
                        // searchTask once. Returning false leaves the key to the EditText.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (!customSearchDialog.getEditText().getText().toString().equals("")) {
                                customSearchDialog.dismiss();
                                searchTask(customSearchDialog.getEditText().getText().toString());
                            } else {
                                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                                customSearchDialog.getEditText().startAnimation(shake);
                                ToastUtils.ToastShow(getActivity(), R.string.searchkeyword_toast);
                            }
                        }
                        return false;
                    });
                    
                    // The button follows the same rule as Enter: a non-empty keyword closes the
                    // dialog and searches, an empty one shakes the field and shows a toast.
                    customSearchDialog.getSearchButton().setOnClickListener(v -> {
                        BLog.d(TAG, "SEARCH BUTTON ON CLICK");
                        if (!"".equals(customSearchDialog.getEditText().getText().toString())) {
                            customSearchDialog.dismiss();
                            searchTask(customSearchDialog.getEditText().getText().toString());
                        } else {
                            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                            customSearchDialog.getEditText().startAnimation(shake);
                            ToastUtils.ToastShow(getActivity(), R.string.searchkeyword_toast);
                        }
                    });
                    
                    customSearchDialog.getCancelButton().setOnClickListener(v -> customSearchDialog.dismiss());
                    
                } else {
                    ToastUtils.ToastShow(getActivity(), R.string.no_network_connection);                            
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    /**
     * Starts a new search list under tab -1 so paging continues with the same keyword. It does not
     * check the connection itself; the menu handler does before opening the dialog.
     */
    public void searchTask(String searchKeyword) {
        search = "";
        category_value = "";
        plus = 0;
        FocusM_Count = 0;
        refresh = false;
        adapterSwitch = false;
        
        clearAdapter();
        gif_list.clear();
        
        try {
            // URLEncoder turns spaces into '+' and non-ASCII text into percent-encoded UTF-8
            // bytes. UTF-8 is supported on every Java platform, so the catch only logs and search
            // stays empty.
            search = URLEncoder.encode(searchKeyword, "UTF-8");  //한글 인코딩을 위한작업
        } catch (UnsupportedEncodingException uee) {
            BLog.e(TAG, uee);
        }
        pb.setVisibility(View.VISIBLE);
        tab1_click = -1;
        upgrade = false;
        new LiveWallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/wallpaper/Development/search_wallpaper_list_json_V4.php?value=" + search + "&category=0&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
    }
	
	/**
	 * Sends a GET to the click endpoint and returns the body, or null after logging any exception;
	 * nothing reads the returned value.
	 */
	private class ClickCount extends AsyncTask<String, Integer, String> {
        final String TAG = getClass().getSimpleName();
        
        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                HttpConnectionHandler httpConnectionHandler = new HttpConnectionHandler(params[0]);
                json = httpConnectionHandler.doConnection();
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return json;
        }
    }
	
	/**
	 * Builds grid cells for gif_list, keeping each built view per position through weak references
	 * so a position is bound only once while its view lives.
	 */
	public class GifAdapter extends BaseAdapter {

        SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();
        private final DisplayImageOptions options;  
        /**
         * Reported size of the grid, set by the fragment apart from gif_list; clearAdapter drops
         * it to 0 before cells are recycled.
         */
        public int count = 0;
        /**
         * Maps position to its built view. Views are weakly held, so one may be collected and then
         * rebuilt.
         */
        private final SparseArray<WeakReference<View>> viewArray;
        
		public GifAdapter(int count) {
			this.count = count;
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Previews are decoded at reduced size with 2-byte RGB_565 pixels and cached on disk
			// to keep memory per cell low.
			option.inSampleSize = 5;
			options = new DisplayImageOptions.Builder()
		    .decodingOptions(option)
			.showImageOnLoading(R.drawable.imageloading)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			viewArray = new SparseArray<WeakReference<View>>();
		}
		
        public void recycle() {
            RecycleUtils.recursiveRecycle(viewArray);
        }
        
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A cached view that is still alive is returned as is, so the binding and paging
		    // checks below run only when a position's view is built.
		    if (viewArray.get(position) != null) {
		        convertView = viewArray.get(position).get();
		        if (convertView != null) return convertView;
		    }
			try {
			convertView = View.inflate(getActivity(), R.layout.listview_gif, null);
				final ViewHolder holder = new ViewHolder();
				holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.listview_gif_imageview_preview);
				holder.themeTitleTextView = (TextView) convertView.findViewById(R.id.listview_gif_textview_title);
				holder.themNewmarkImageView = (ImageView) convertView.findViewById(R.id.listview_gif_newmark_imageview);

                ViewGroup.LayoutParams imageParams = holder.themePreviewImageView.getLayoutParams();
                // Three cells per row: a 1080-pixel screen gives width 360 and height 360 ×
                // 1.6657… = 599.66, truncated to 599.
                int width = AppContext.getScreenWidth() / 3;
                float height = width * 1.6657142857142857142857142857143f;
                imageParams.width = width;
                imageParams.height = (int)height;
                holder.themePreviewImageView.setLayoutParams(imageParams);

				FontConfigurationManager.getCustomView(getActivity(), convertView);
				convertView.setTag(holder);
				// Positions past the end of gif_list, or null entries, keep the bare inflated
				// layout.
				if(gif_list != null) {
				    if(gif_list.size() > position) {
				        if(gif_list.get(position) != null) {
				            // Entries inserted by onHttpCompleteListener carry "true" here and get
				            // their own title and tap behaviour.
				            if("true".equals(gif_list.get(position).getIsFocusm())){		
								try {
									final String url = gif_list.get(position).getFileListImage();
									imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
								} catch (Exception e) {
									e.printStackTrace();
								}	    
								// Opens an external VIEW intent whose query is built from this
								// entry's getTitle_en, userid and puid; the SDK click call runs
								// first only when the comment is "install".
								holder.themePreviewImageView.setOnClickListener(v -> {
									/*focusm*/
									String URL = "http://ad.focusm.kr/service/freeGoto.php?mid=YOUR_FOCUSM_MEDIA_ID"
									+ "&aid=" + gif_list.get(position).getTitle_en()
									+ "&uid=" + userid
									+ "&puid=" + puid;  

									if("install".equals(gif_list.get(position).getComment())){
										FocusMPartner.SetClick(getActivity(),gif_list.get(position).getTitle_en(),"YOUR_FOCUSM_MEDIA_ID",gif_list.get(position).getCategory(),gif_list.get(position).getComment());
									}
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
									startActivity(intent);
								});
								
								holder.themeTitleTextView.setText(gif_list.get(position).getTitle());
								holder.themeTitleTextView.setSelected(true);
								holder.themNewmarkImageView.setVisibility(View.GONE);
							
				            }else {
				                try {
	                                final String url = gif_list.get(position).getFileListImage();
	                                imageLoader.displayImage(url, holder.themePreviewImageView, options, imageloaderlistener);
	                            } catch (Exception e) {
	                                BLog.e(TAG, e);
	                            }
	                            // A tap needs a connection: it fires ClickCount in the background,
	                            // then opens the detail screen with num and category.
	                            holder.themePreviewImageView.setOnClickListener(v -> {
	                                if (AppContext.isOnConnection()) {
	                                    new ClickCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/click_wallpaper_list_json.php?num=" + gif_list.get(position).getNum());
	                                    Intent intent = new Intent(getActivity(), LiveWallpaperDetailActivity.class);
	                                    intent.putExtra("num", Integer.toString(gif_list.get(position).getNum()));
	                                    String category = gif_list.get(position).getCategory();
	                                    // Only the part of the category before the first ';' is
	                                    // passed on, or the whole category when it has none.
	                                    intent.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
	                                    // Started from the activity, so the result goes to the
	                                    // activity's onActivityResult rather than this fragment's.
	                                    getActivity().startActivityForResult(intent, 0);
	                                 }else {
	                                     ToastUtils.ToastShow(getActivity(), R.string.no_network_connection);                            
	                                 }
	                            });
								
				                // Korean locale shows getTitle, every other locale getTitle_en.
				                String localeInfo = AppContext.localeInfo();
				                holder.themeTitleTextView.setText(localeInfo.equals(Locale.KOREAN.toString())
				                        ? gif_list.get(position).getTitle()
				                        : gif_list.get(position).getTitle_en());
				                holder.themeTitleTextView.setSelected(true);
				                
				                try {
				                    // The new mark shows unless the date comparison is negative;
				                    // an unparsable date hides it.
				                    if(DateUtils.compareTo(DateUtils.stringToDate(gif_list.get(position).getDate()),-1) < 0) {
	                                    holder.themNewmarkImageView.setVisibility(View.GONE);
	                                }else {
	                                    holder.themNewmarkImageView.setVisibility(View.VISIBLE);
	                                }    
				                }catch (Exception e) {
                                    holder.themNewmarkImageView.setVisibility(View.GONE);
                                }
							}
							
							// Asks for the next page when the cell ten before the last is built
							// and the server total says more exist. With 33 items and total 103,
							// position 22 triggers it since 102 > 32; count must exceed 10, so
							// short lists never page.
							if (count > 10
									&& gif_list.size() - 1 == position + 10
									&& gif_list.get(position).getTotalCount() - 1 > position + 10) {
								getDataByCategory();
							}   
	                    }
	                    // Building the last cell after an offline paging attempt retries the load.
	                    if(gif_list.size() - 1 == position) {
                            if(!network) {
                                getDataByCategory(); 
                            }    
                        }
				    }
            }
			} finally {
			    // Caches whatever convertView holds even when binding throws, so a position is not
			    // inflated again while its view lives.
			    viewArray.put(position, new WeakReference<View>(convertView));
			}
			return convertView;
		}
		
		/**
		 * Requests the next page for the current tab; the callback appends it because upgrade is
		 * set. Any other tab value, such as 9, sends no request.
		 */
		private void getDataByCategory() {
		    if (AppContext.isOnConnection()) {
                // Offsets grow 0, 30, 60, counting server items only; the inserted entries are not
                // part of this offset.
                plus += 30;
                upgrade = true;
                network = true;
                if (tab1_click == 0)
                    new LiveWallpaperListAsyncTask(LiveWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4)
                    new LiveWallpaperListAsyncTask(LiveWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + tab1_click + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7)
                    new LiveWallpaperListAsyncTask(LiveWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/gif_wallpaper/Development/category_list_json_V2.php?length_count=" + plus + "&category=" + category_value + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                else if (tab1_click == -1)
                    new LiveWallpaperListAsyncTask(LiveWallpaperFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://api.wallpaper.example/doodle/wallpaper/Development/search_wallpaper_list_json_V4.php?value=" + search + "&category=0&length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            } else {
                // Records the failed attempt so the last cell's build retries; plus and upgrade
                // are not touched on this path.
                network = false;
                ToastUtils.ToastShow(getActivity(), R.string.no_network_connection);
            }
	    }
		
        /**
         * Holds the three views of a cell; stored as the view's tag.
         */
        class ViewHolder {
            ImageView themePreviewImageView;
            TextView themeTitleTextView;
            ImageView themNewmarkImageView;
        }
    }
}
