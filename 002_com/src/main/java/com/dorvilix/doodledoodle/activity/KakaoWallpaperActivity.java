/*
 * Shows a paged grid of wallpapers loaded from a server and lets the user switch lists from a
 * bottom menu: latest, four sort options, three categories and a bookmark list. A tapped wallpaper
 * is downloaded to external storage, and its file URI becomes the activity result. Each list
 * request runs a WallpaperListAsyncTask, whose reply arrives in onWallpaperTaskComplete; that
 * method merges the reply into wallpaper_list and builds or refreshes WallpaperAdapter. The
 * adapter reads wallpaper_list directly. When a cell ten from the end is built, the adapter
 * requests the next 30 items, using the mode in tab1_click and the offset in plus. The flags
 * refresh, upgrade, adapterSwitch and bottom_menu_clickasynctask carry state from a request to its
 * reply, so each menu action sets them before starting its request.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.asynctask.WallpaperListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.DateUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.listener.GetWallpaper;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements GetWallpaper so list tasks can hand their result back through
 * onWallpaperTaskComplete, and acts as the click listener for the back button and the five bottom
 * menu cells.
 */
public class KakaoWallpaperActivity extends Activity implements OnClickListener, GetWallpaper {

	/**
	 * Log Tag
	 */
	private final String TAG = KakaoWallpaperActivity.class.getSimpleName();
	
	private ImageView mActionBarBackButton;
	/**
	 * Replaced with a new instance whenever a reply that is not an appended page arrives while
	 * adapterSwitch is false.
	 */
	private WallpaperAdapter mAdapter;
	private GridView mKakaoWallpaperGridView;
	/**
	 * Current items shown by the grid. WallpaperAdapter reads this field on every call, so
	 * pointing it at a reply list takes effect without a new adapter, provided the adapter's count
	 * is updated to match.
	 */
	private List<Wallpaper> wallpaper_list = new ArrayList<Wallpaper>();
	private String search = "";
	private String category_value = "";
	/**
	 * Mode of the current list: 0 latest, 1 to 4 a sort choice, 5 to 7 a category, 9 the bookmark
	 * list. The paging code in getView chooses its request by this value.
	 */
	private int tab1_click = 0;
	/**
	 * Offset sent as length_count. It is reset to 0 on each mode change and raised by 30 for each
	 * further page, giving 0, 30, 60.
	 */
	private int plus = 0;
	/**
	 * Set before a paging request and cleared in onWallpaperTaskComplete, which appends the reply
	 * instead of replacing the list while it is true.
	 */
	private boolean upgrade = false;  // 다음 페이지를 불러오는 중인지
	/**
	 * Set true only by the latest button, so its reply replaces the list and rebuilds the adapter
	 * when one exists.
	 */
	private boolean refresh;  // asynctask 종료후 원할한 진행을 위해 상태 유지
	private int screen_width;
	/**
	 * While true, a reply that is not a page only resets the adapter's count instead of creating a
	 * new adapter.
	 */
	private boolean adapterSwitch = false;  // 배경 타입 버튼으로 변경을 위한 adpater 리스트를 맨앞으로 올려줌
	
	// Image loader
	private DisplayImageOptions options;
	private final ImageLoader imageloader = ImageLoader.getInstance();
	
	/**
	 * Cleared only in WallpaperDownloadAsyncTask.onPostExecute, just before the activity finishes.
	 */
	private boolean download_click = false;  // 다운로드 눌렀을시 적용 버튼 중복을 막기 위해
	private ProgressBar pb;
	/**
	 * Set false when a paging request is skipped because there is no connection. getView then
	 * retries when the last cell is built and a connection exists.
	 */
	private boolean network = true;
	
	// bottom menu
	private LinearLayout bottom_menu,bottom_menu_child1,bottom_menu_child2,bottom_menu_child3,bottom_menu_child4,bottom_menu_child5;
	private ImageView bottom_menu_imageview1,bottom_menu_imageview2,bottom_menu_imageview3,bottom_menu_imageview4,bottom_menu_imageview5;
	private TextView bottom_menu_textview1,bottom_menu_textview2,bottom_menu_textview3,bottom_menu_textview4,bottom_menu_textview5;
	
	/**
	 * True while a bottom menu slide animation runs, so a drag cannot start a second animation on
	 * top of it.
	 */
	private boolean animation_bool = false;
	/**
	 * Gate for the list buttons of the bottom menu. It is cleared when one is pressed and set
	 * again when a reply arrives, when a dialog is dismissed or when the device is offline, so a
	 * second press cannot start an overlapping request.
	 */
	private boolean bottom_menu_clickasynctask = true;
	
	/**
	 * Y of the last move event that counted; 0 means no reference point yet.
	 */
	private float touchY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kakaowallpaper);
		
		mActionBarBackButton = (ImageView)findViewById(R.id.left_text);
		mActionBarBackButton.setOnClickListener(this);
		
		View gridview = this.getWindow().getDecorView(); 
		FontConfigurationManager.getCustomView(this, gridview);  // 모든 폰트 변경.

		screen_width = AppContext.getScreenWidth();
		wallpaper_list.clear();
		options = new LoadImageBuilder().getOptions();
		
		pb = (ProgressBar)findViewById(R.id.progress_wheel);
		mKakaoWallpaperGridView = (GridView)findViewById(R.id.theme_grid);
		
		// bootom_menu linearlayout
		bottom_menu =(LinearLayout)findViewById(R.id.bottom_menu);
		
		bottom_menu_child1 = (LinearLayout)findViewById(R.id.bottom_menu_child1);
		bottom_menu_child2 = (LinearLayout)findViewById(R.id.bottom_menu_child2);
		bottom_menu_child3 = (LinearLayout)findViewById(R.id.bottom_menu_child3);
		bottom_menu_child4 = (LinearLayout)findViewById(R.id.bottom_menu_child4);
		bottom_menu_child5 = (LinearLayout)findViewById(R.id.bottom_menu_child5);

		// bootom menu imageview
		bottom_menu_imageview1 = (ImageView)findViewById(R.id.bottom_menu_imageview1);
		bottom_menu_imageview2 = (ImageView)findViewById(R.id.bottom_menu_imageview2);
		bottom_menu_imageview3 = (ImageView)findViewById(R.id.bottom_menu_imageview3);
		bottom_menu_imageview4 = (ImageView)findViewById(R.id.bottom_menu_imageview4);
		bottom_menu_imageview5 = (ImageView)findViewById(R.id.bottom_menu_imageview5);

		// bootom menu textview
		bottom_menu_textview1 = (TextView)findViewById(R.id.bottom_menu_textview1);
		bottom_menu_textview2 = (TextView)findViewById(R.id.bottom_menu_textview2);
		bottom_menu_textview3 = (TextView)findViewById(R.id.bottom_menu_textview3);
		bottom_menu_textview4 = (TextView)findViewById(R.id.bottom_menu_textview4);
		bottom_menu_textview5 = (TextView)findViewById(R.id.bottom_menu_textview5);
		
		// bottom menu init
		bottom_menu_init();
		
		// 최신버튼 선택하였을때
		bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_back2);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c023));

		// All five cells share this listener; onClick tells them apart by view id.
		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child3.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);

		// Drag detection for the bottom menu. The listener returns false so the grid still
		// receives the events and scrolls.
		mKakaoWallpaperGridView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				
					case MotionEvent.ACTION_DOWN:
						
						break;

					case MotionEvent.ACTION_MOVE:

						if(touchY != 0)  // 처음 터치시 날라오는 값 방지를 위해
						{
							// Only a move of more than 20 pixels from the stored point counts: 300
							// to 275 passes, 300 to 285 does not. The stored point is updated only
							// after a move that counts.
							if((int) Math.abs(touchY - event.getY()) > 20)
							{
								// 위로 드래그
								if(touchY > event.getY()){
									if(!animation_bool)
									{
										// Hides the menu only when it is shown. GONE is set at
										// animation end so the menu stays visible while it slides
										// away.
										if(bottom_menu.isShown()) {
											final Animation ani = AnimationUtils.loadAnimation
				                            		(KakaoWallpaperActivity.this, R.anim.translate);
											
											ani.setAnimationListener(new AnimationListener() {
												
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

											bottom_menu.startAnimation(ani);

										}
									}
								}
								// 아래로 드래그
								else{
									if(!animation_bool)
									{
										// Shows the menu only when it is hidden. VISIBLE is set at
										// animation start so the menu can be seen while it slides
										// in.
										if(!bottom_menu.isShown()) {

											final Animation ani = AnimationUtils.loadAnimation
				                            		(KakaoWallpaperActivity.this, R.anim.translate2);
											
											ani.setAnimationListener(new AnimationListener() {
												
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
											
											bottom_menu.startAnimation(ani);
										}
									}
								}
								
								touchY = event.getY();
							}
						}
						else
							touchY = event.getY();

						break;

					case MotionEvent.ACTION_UP:
						// Clears the reference point so the next gesture starts fresh, then falls
						// through to default, which only breaks.
						touchY= 0;
					default:
						break;
				}

				return false;
			}
		});
		
		
		// Requests only the first page, at offset 0. When offline, the grid stays empty and only a
		// toast is shown.
		if(AppContext.isOnConnection()) {
			
            if( tab1_click == 5)
				new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
                        "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/category_list_json_V2.php?length_count=0&category=" + category_value + "&u_id="+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
            else
            	new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
                        "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=0&state=1&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		}
		else
			ToastUtils.ToastShow(KakaoWallpaperActivity.this, R.string.min_network_error);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Analytics
		AppContext.sendAnalytics(TAG);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.left_text:
			// Back button: the activity finishes without a result URI.
			setResult(RESULT_CANCELED);
			finish();
			break;	
			
			
		// bottom menu 버튼 클릭시
		case R.id.bottom_menu_child1:  // 최신 버튼 클릭시 
			// Latest list. The matching image and text ids below run the same action as their
			// cell.
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;

		case R.id.bottom_menu_imageview1:  // 최신 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;

		case R.id.bottom_menu_textview1:  // 최신 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;


		case R.id.bottom_menu_child2:  // 인기 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;

		case R.id.bottom_menu_imageview2:  // 인기 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;

		case R.id.bottom_menu_textview2:  // 인기 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;


		case R.id.bottom_menu_child3:  // 카테고리 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;

		case R.id.bottom_menu_imageview3:  // 카테고리 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;

		case R.id.bottom_menu_textview3:  // 카테고리 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;


		case R.id.bottom_menu_child4:  // 내보관함 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}
			break;

		case R.id.bottom_menu_imageview4:  // 내보관함 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}
			break;

		case R.id.bottom_menu_textview4:  // 내보관함 버튼 클릭시
			if(bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}
			break;


		// Scrolling to the top starts no request, so it does not use the gate.
		case R.id.bottom_menu_child5:  // 최상단 버튼 클릭시
			top_button_click();
			break;

		case R.id.bottom_menu_imageview5:  // 최상단 버튼 클릭시
			top_button_click();
			break;

		case R.id.bottom_menu_textview5:  // 최상단 버튼 클릭시
			top_button_click();
			break;
		}
	}
	
	@Override
	public void onWallpaperTaskComplete(List<Wallpaper> kakaowallpaper_list) {

		BLog.d(TAG, "kakaowallpaper_list_size : " + kakaowallpaper_list.size());
		
		// Hides the spinner and reopens the bottom menu gate so another list button can be
		// pressed.
		pb.setVisibility(View.GONE);
		bottom_menu_clickasynctask = true;
		
		try {
			
			if(kakaowallpaper_list != null) {

				// A refresh is applied only when an adapter already exists. Otherwise refresh
				// is cleared and the reply falls through to the normal path below.
				if(refresh && mAdapter != null) {
					clearAdapter();
					wallpaper_list.clear();
					wallpaper_list = kakaowallpaper_list;
					// Builds a new adapter sized to the reply. The block after this one still
					// runs; because the latest button cleared adapterSwitch, that block replaces
					// this adapter once more and then sets adapterSwitch.
					mAdapter = new WallpaperAdapter(KakaoWallpaperActivity.this, wallpaper_list.size());
					mKakaoWallpaperGridView.setAdapter(mAdapter);
					refresh = false;
				}
				else {
					refresh = false;
					// A non-empty list here means items from an earlier reply are still shown. A
					// page reply is appended to them; any other reply replaces them.
					if(wallpaper_list.size() > 0)
					{
						if(upgrade){
							for(int i = 0; i < kakaowallpaper_list.size(); i++) {
								wallpaper_list.add(kakaowallpaper_list.get(i));
							}
							
							// Only the count is raised and the grid notified, because the adapter
							// reads wallpaper_list directly.
							mAdapter.count = wallpaper_list.size();
							mAdapter.notifyDataSetChanged();
							// Clearing upgrade lets the block below run. With adapterSwitch set,
							// that block only reapplies the count.
							upgrade = (upgrade == true) ? false:upgrade;
						}
						else {
							clearAdapter();
							wallpaper_list.clear();
							wallpaper_list = kakaowallpaper_list;
						}
					}
					else
					{
						// An empty list is the usual case after a menu action, which cleared it:
						// the reply becomes the list. A page reply that arrives on an empty list
						// is dropped and only clears upgrade.
						if(!upgrade)
							wallpaper_list = kakaowallpaper_list;
						else
							upgrade = false;
					}
				}
				
				// Runs for every reply that is not an appended page. For example, after the sort
				// dialog adapterSwitch is false, so the old adapter is detached, a new one sized
				// to the list is attached, and adapterSwitch becomes true.
				if(!upgrade)
				{
					if(adapterSwitch)
					{
						mAdapter.count = wallpaper_list.size();  // 처음부터 올라와야 해서 그냥 수정 안하고 count만 재수정
						mAdapter.notifyDataSetChanged();
					}
					else
					{
						if(mAdapter != null)
						{
							mAdapter = null;
							mKakaoWallpaperGridView.setAdapter(null);
						}
						mAdapter = new WallpaperAdapter(KakaoWallpaperActivity.this, wallpaper_list.size());
						mKakaoWallpaperGridView.setAdapter(mAdapter);
						adapterSwitch = true;
					}
				}

				mKakaoWallpaperGridView.setSelected(false);
				// A transparent selector removes the grid's press highlight.
				mKakaoWallpaperGridView.setSelector(new ColorDrawable(0));
			}
		}catch ( Exception e ) {
			// A failure while applying the reply is only logged; the list and adapter keep
			// whatever state they had reached.
			BLog.e(TAG, e);
		}
	}
	
	// 최신
	private void recently_button_click(){
		
		if(AppContext.isOnConnection()){
			
			// Returns to mode 0 at offset 0 and sets refresh so the reply replaces the list.
			// clearAdapter runs before the list is cleared, so the adapter's count never exceeds
			// the list size. bottom_menu_init then resets all five cells before this cell is
			// highlighted.
			search = "";				
			category_value = "";
			tab1_click = 0;
			plus = 0;
			clearAdapter();
			wallpaper_list.clear();
			refresh = true;
			adapterSwitch = false;  // 버튼은 또 처음부터 다시 초기화 해야하므로 초기화해줌
			
			bottom_menu_init();
			
			// 최신버튼 선택하였을때
			bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_back2);
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this,R.color.c023));
			
			pb.setVisibility(View.VISIBLE);
			
			// Requests only the first page; later pages come from getView.
			new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=0&state=1&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		
		}
		else {
			// Offline: this branch reopens the gate itself, since no reply will arrive to do it.
			bottom_menu_clickasynctask = true;
			ToastUtils.ToastShow(KakaoWallpaperActivity.this, R.string.min_network_error);
		}
	}

	// 인기
	private void favorite_button_click(){

		// Each of the four buttons passes its type, 1 to 4, which becomes tab1_click and the state
		// parameter of the sort request.
		CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(KakaoWallpaperActivity.this);
		dialog.setButtonText1(getString(R.string.custom_dialog_favorite_button1));
		dialog.setButtonText2(getString(R.string.custom_dialog_favorite_button2));
		dialog.setButtonText3(getString(R.string.custom_dialog_favorite_button3));
		dialog.setButtonText4(getString(R.string.custom_dialog_favorite_button4));

		dialog.getButton1().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favoriteClickTask(1, dialog);
			}
		});

		dialog.getButton2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favoriteClickTask(2, dialog);
			}
		});

		dialog.getButton3().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favoriteClickTask(3, dialog);
			}
		});

		dialog.getButton4().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favoriteClickTask(4, dialog);
			}
		});

		// Dismissing the dialog by any means, including through the button handlers, reopens the
		// bottom menu gate.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				bottom_menu_clickasynctask = true;
			}
		});

		dialog.show();

	}

	// 카테고리
	private void category_button_click(){

		// The three buttons map to types 5, 6 and 7, each with a UTF-8 converted category name.
		// The name is sent in the request and kept in category_value for paging.
		final CustomSelect_3_Dialog dialog = new CustomSelect_3_Dialog(KakaoWallpaperActivity.this);
		dialog.setButtonText1(getString(R.string.custom_dialog_button_category1));
		dialog.setButtonText2(getString(R.string.custom_dialog_button_category2));
		dialog.setButtonText3(getString(R.string.custom_dialog_button_category3));

		dialog.getButton1().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				categoryClickTask(5, StringUtils.toUTF8String("캐릭터"), dialog);
			}
		});

		dialog.getButton2().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				categoryClickTask(6, StringUtils.toUTF8String("일러스트"), dialog);
			}
		});

		dialog.getButton3().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				categoryClickTask(7, StringUtils.toUTF8String("사진"), dialog);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				bottom_menu_clickasynctask = true;
			}
		});
		dialog.show();
	}

	/**
	 * When online, starts the given sort type at offset 0; the dialog is closed in every case.
	 * When offline, nothing is reset and the dialog's dismiss listener reopens the gate.
	 */
	private void favoriteClickTask(int type, CustomSelect_4_Dialog dialog){

		if (AppContext.isOnConnection()) {

			search = "";
			category_value = "";
			tab1_click = type;
			plus = 0;
			// refresh stays false and adapterSwitch is cleared, so the reply takes the empty-list
			// path and gets a new adapter.
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
			wallpaper_list.clear();


			bottom_menu_init();
			// 인기버튼 선택하였을때
			bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_menu_back4);
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c023));

			pb.setVisibility(View.VISIBLE);

			new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, "https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
		}

		dialog.dismiss();

	}

	/**
	 * Same steps as favoriteClickTask, but for category modes 5 to 7. The category name is stored
	 * so later pages ask for the same category.
	 */
	private void categoryClickTask(int type, String categoryStr, CustomSelect_3_Dialog dialog){

		if (AppContext.isOnConnection()) {

			search = "";
			category_value = categoryStr;
			tab1_click = type;
			plus = 0;
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
			wallpaper_list.clear();


			bottom_menu_init();
			// 카테고리버튼 선택하였을때
			bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_menu_back5);
			bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c023));

			pb.setVisibility(View.VISIBLE);

			new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/category_list_json_V2.php?length_count=" + plus + "&category=" + categoryStr + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));

		}

		dialog.dismiss();
	}

	// 내보관함
	private void bookmark_button_click(int state){
		
		// Shows the bookmark list in mode state, which is 9 from the menu. This value matches none
		// of the paging branches in getView, so no further page is requested in this mode. When
		// offline, only the gate is reopened and no toast is shown.
		if(AppContext.isOnConnection()){  
			search = "";				
			category_value = "";
			tab1_click = state;
			plus = 0;
			refresh = false;
			adapterSwitch = false;  // 버튼은 또 처음부터 다시 초기화 해야하므로 초기화해줌
			clearAdapter();
			wallpaper_list.clear();

			bottom_menu_init();
			
			// 내보관함버튼 선택하였을때
			bottom_menu_imageview4.setBackgroundResource(2130837687);
			bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this,R.color.c023));
			
			// Unlike the other modes, this request carries only the account and a category number
			// looked up for this screen, with no offset.
			String url = "https://api.doodle.ogq.me/doodle/favorite/bottom_bookmark_json_v3.php?email=" + Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("kakaowallpaper");
			pb.setVisibility(View.VISIBLE);
			
			new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
		else
			bottom_menu_clickasynctask = true;
	}

	// bottom menu imageview 변화
	private void bottom_menu_init() {
		// 최신버튼 선택 해제
		bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_back1);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c022));

		// 인기버튼 선택 해제
		bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_menu_back3);
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c022));

		// 카테고리버튼 선택 해제
		bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_menu_back6);
		bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c022));

		// 내보관함버튼 선택 해제
		bottom_menu_imageview4.setBackgroundResource(2130837686);
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c022));

		// 최상단버튼 선택 해제
		bottom_menu_imageview5.setBackgroundResource(R.drawable.bottom_menu_back7);
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(KakaoWallpaperActivity.this, R.color.c022));
	}

	// 최상단으로
	private void top_button_click(){

		// Scrolls to the first cell. Re-attaching the same adapter afterwards makes the grid
		// rebind its cells from position 0.
		mKakaoWallpaperGridView.setSelection(0);
		mKakaoWallpaperGridView.requestLayout();

		if( mAdapter != null){
			mAdapter.notifyDataSetChanged();
			mKakaoWallpaperGridView.setAdapter(mAdapter);
		}
	}
		
	/**
	 * Adapter over the outer wallpaper_list. count is set by the activity rather than read from
	 * the list, so the activity must raise it after appending and set it to zero before clearing
	 * the list.
	 */
	public class WallpaperAdapter extends BaseAdapter {
		Context context;
		public int count = 0;
		
		/**
		 * Views already built, keyed by position and held weakly so they can be garbage-collected.
		 * getView returns a live entry instead of binding the cell again.
		 */
		private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
		
		/**
		 * count is the number of cells to show, normally wallpaper_list.size() at the moment the
		 * adapter is created.
		 */
		public WallpaperAdapter(Context c, int count) {
			context = c;
			this.count = count;
		}
		
		@Override
		public int getCount(){
			return count;
		}

		@Override
		public Wallpaper getItem(int position) {
			return wallpaper_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Returns the cached view for the position when it is still alive. Otherwise it inflates
		 * and binds a new view, ignoring convertView, records it, and may then start a page
		 * request.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			
			// A cached view returns early, so the paging check further down runs only when a cell
			// is built: the first time it scrolls into view, or after its view was collected.
			if(viewArray != null && viewArray.get(pos) != null)
			{
				convertView = viewArray.get(pos).get();
				if(convertView != null)
					return convertView;
			}

			try {
				
				convertView = View.inflate(KakaoWallpaperActivity.this, R.layout.activity_kakaowallpaper_list, null);

				ViewHolder holder = new ViewHolder();
				holder.themePreviewImageView = (ImageView) convertView.findViewById(R.id.theme_preview);
				holder.themeTitleTextView = (TextView) convertView.findViewById(R.id.theme_title);
				holder.themNewmarkImageView = (ImageView) convertView.findViewById(R.id.theme_newmark);

				ViewGroup.LayoutParams params = holder.themePreviewImageView.getLayoutParams();
				// Three columns across the screen. A 1080 pixel wide screen gives a width of 360
				// and a height of 360 × 1.6657143 = 599.66, truncated to 599.
				params.width = AppContext.getScreenWidth() / 3;
				params.height = (int) (params.width * 1.6657143F);
				
				holder.themePreviewImageView.setLayoutParams(params);
				
				FontConfigurationManager.getCustomView(KakaoWallpaperActivity.this, convertView);  // 모든 폰트 변경.

				convertView.setTag(holder);

				// Tapping a preview downloads that wallpaper. download_click blocks further taps
				// until the download finishes.
				holder.themePreviewImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(AppContext.isOnConnection()) { 
						 try{
                             if(download_click == false) {
                                 download_click = true;
			                     
			                     // The file name is the part after the last slash: a path ending
			                     // in /img/a.png gives a.png. With no slash, lastIndexOf returns
			                     // -1 and the whole string is used.
			                     String filename = wallpaper_list.get(position).getFileImage().substring(wallpaper_list.get(position).getFileImage().
                                         lastIndexOf("/")+1, wallpaper_list.get(position).getFileImage().length());
 			                      
                                 // Two background threads each post num= with this item's number
                                 // to a server endpoint; their responses are not read.
                                 new Thread(new DefaultPostRunnable("https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/click_wallpaper_list_json.php", "num=" + wallpaper_list.get(position).getNum())).start();
                                 new Thread(new DefaultPostRunnable("https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/download_wallpaper_list_json.php", "num=" + wallpaper_list.get(position).getNum())).start();
                                 // Passes the full image path and the file name; the task finishes
                                 // the activity when it is done.
                                 new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper_list.get(position).getFileImage(), filename);
                             }
						} catch(Exception e)  {
							e.printStackTrace();
						}
					}
					else ToastUtils.ToastShow(KakaoWallpaperActivity.this, R.string.min_network_error);
				}
			});

				// A Korean locale shows the title and any other locale the English title. The
				// selected state lets the text view run a marquee if its layout enables one.
				holder.themeTitleTextView.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? wallpaper_list.get(position).getTitle() : wallpaper_list.get(position).getTitle_en());
				holder.themeTitleTextView.setSelected(true);

				try {
					// The new mark is hidden when DateUtils.compareTo on the item's date and -1
					// returns a negative value, and also when the date cannot be parsed or
					// compared.
					if(DateUtils.compareTo(DateUtils.stringToDate(wallpaper_list.get(position).getDate()), -1) < 0){
						holder.themNewmarkImageView.setVisibility(View.GONE);
					}
					else{
						holder.themNewmarkImageView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					holder.themNewmarkImageView.setVisibility(View.GONE);
				}

				// The list image, not the full file, is loaded into the preview with the shared
				// display options.
				imageloader.displayImage(wallpaper_list.get(position).getFileListImage(), holder.themePreviewImageView, options);	
			}finally {
				// Records whatever view convertView holds at this point, even if binding failed
				// part way, so this position returns that same view next time.
				viewArray.put(pos, new WeakReference<View>(convertView));
			}
			
			// Paging check. With 30 items loaded, building position 19 (29 == 19 + 10) requests
			// offset plus + 30, provided count is over 10 and the item's total count is at least
			// 31.
			if (wallpaper_list != null && position < wallpaper_list.size()) {

			 // 끝에서 10번째 위치에 도달했고 더 불러올 콘텐츠가 남아 있으면 다음 페이지 요청
			 if(count > 10 && ((wallpaper_list.size() - 1) == (position + 10)) && ((wallpaper_list.get(position).getTotalCount() - 1) > (position + 10))) {
					if (AppContext.isOnConnection()) {
						// The offset and upgrade are set before the request so the reply is
						// appended. tab1_click chooses which of the three requests is sent.
						plus = plus + 30;
						upgrade = true;

						if (tab1_click == 0)  // 최신
							new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
						else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4)  // 인기 버튼 클릭시
							new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
									"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
						else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7)  // 카테고리 버튼 클릭시
							new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
									"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/category_list_json_V2.php?length_count=" + plus + "&category=" + category_value + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
						
					} 
					else  {
						// Records the skipped page so the retry below can request it once the user
						// reaches the last cell with a connection.
						network = false;
						ToastUtils.ToastShow(KakaoWallpaperActivity.this, R.string.min_network_error);
					}
				}

				// 네트워크 오류 뒤 마지막 위치에 도달했을 때 다시 요청
				if ((wallpaper_list.size() - 1) == position && !network) {
					// The skipped attempt left plus unchanged, so the retry asks for that same
					// next offset, for example 30 after a first page at 0.
					if (AppContext.isOnConnection()) {
						network = true;
						plus = plus + 30;
						upgrade = true;

						if (tab1_click == 0)  // 최신
							new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/wallpaper_list_json_V2.php?length_count=" + plus + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
						else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4)  // 인기 버튼 클릭시
							new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/sort_background_list_json_V2.php?length_count=" + plus + "&state=" + tab1_click + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
						else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7)  // 카테고리 버튼 클릭시
							new WallpaperListAsyncTask(KakaoWallpaperActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"https://api.doodle.ogq.me/doodle/kakaoprofile/wallpaper/category_list_json_V2.php?length_count=" + plus + "&category=" + category_value + "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount()));

					} 
				}
			}
			
			return convertView;
		}

		/**
		 * Holds the three child views of one cell and is stored as the cell's tag.
		 */
		class ViewHolder {
			ImageView themePreviewImageView;
			ImageView themNewmarkImageView;
			TextView themeTitleTextView;
		}
	}
	
	// 배경화면 다운로드
	class WallpaperDownloadAsyncTask extends AsyncTask<String, Integer, File>{

		/**
		 * Created in onPreExecute; closed in onPostExecute or by its cancel button.
		 */
		CustomProgressDialog mCustomPb = null;
		int totalFileSize = 0;
        int downloadedSize = 0;
        /**
         * Set on the UI thread by the cancel button and read by the download loop. The file from a
         * cancelled download is deleted in onPostExecute.
         */
        boolean cancel = false;
        File wallpaper_file = null;
		/**
		 * path and filename are set in doInBackground and read again in onPostExecute to find the
		 * saved file.
		 */
		File path = null;
		String filename = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mCustomPb = new CustomProgressDialog(KakaoWallpaperActivity.this);

			if(!mCustomPb.isShowing()) {
				mCustomPb.show();
			}
			
			mCustomPb.setButtonText(getString(R.string.custom_dialog_button_cancel));
			// The cancel button closes the dialog and sets cancel, which the read loop checks
			// before each write.
			mCustomPb.getButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCustomPb.dismiss();
					cancel = true;
				}
			});
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mCustomPb.setProgress(progress[0]);  // 0-100 으로 나와야한다.
		}
		
		@Override
		protected File doInBackground(String... sUrl) {
			InputStream input = null;
	        FileOutputStream output = null;
	        HttpURLConnection connection = null; 

    		// sUrl[0] is the image URL and sUrl[1] the file name. The file goes into a fixed
    		// folder in external storage, which is created if it does not exist.
    		filename = sUrl[1];
			path = new File(Environment.getExternalStorageDirectory() + "/doodledoodle/kakaowallpaper/");

            if (!path.exists()) {
                path.mkdirs();
            }

	        try {
	            URL url = new URL(sUrl[0]);
	            connection = (HttpURLConnection) url.openConnection();  // 서버와 커넥션을 연결함.
	            connection.connect();
	            
	            wallpaper_file = new File(path + "/" + filename);
	            output = new FileOutputStream(wallpaper_file);
	            
	            input = connection.getInputStream();
                totalFileSize = connection.getContentLength(); // 전체 파일 사이즈 갯수를 받아옴. 

                downloadedSize = 0;
                byte[] buffer = new byte[1024];  // 버퍼 설정.
                int bufferLength = 0;
                
                // Reads 1 KB chunks until the end of the stream or a cancel. A cancel stops before
                // the chunk just read is written.
                while ( (bufferLength = input.read(buffer)) > 0 ) {  
                	
                	if(cancel) break;
                	
                	output.write(buffer, 0, bufferLength);  // 버퍼를돌면서 데이터 저장
                    downloadedSize += bufferLength;  // 다운받은 사이즈 갯수 저장.
                    // Percent of bytes received: 512000 of 1024000 gives 50. When the server sends
                    // no length, getContentLength returns -1 and no progress is published.
                    float per = ((float)downloadedSize/totalFileSize) * 100;  // 비율 구함. // 다운받는 상황을 비율로 알려줌.

                    if (totalFileSize > 0)
                        publishProgress( (int) per );  // 비율 넣어줌.
                }

                // Closes on success. The finally block closes again and ignores any errors from
                // those second closes.
                output.close();
                input.close();
                connection.disconnect();
	        } 
	        catch (Exception e) {
	            BLog.e(TAG, e);
	            // A failed download removes the partial file, so onPostExecute finds no file and
	            // reports RESULT_CANCELED.
	            if (wallpaper_file != null) {
	                wallpaper_file.delete();
	            }
	        } 
	        finally {
	            if (output != null) {
	                try {
	                    output.close();
	                } catch (IOException ignored) {}
	            }

	            if (input != null) {
	                try {
	                    input.close();
	                } catch (IOException ignored) {}
	            }

	            if (connection != null) {
	                connection.disconnect();
	            }
	        }
	        
			// onPostExecute does not use this returned file; it rebuilds the file from path and
			// filename.
			return wallpaper_file;
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			
			File f = new File(path + "/" + filename);
 			
			// If not cancelled, the result is RESULT_OK with the file URI when the file exists,
			// and RESULT_CANCELED otherwise. If cancelled, the partial file is deleted and the
			// result is RESULT_CANCELED.
			if(!cancel){
				
				// 저장된 파일 위치를 결과로 보내줌.
				if(f.exists()){
					Intent data = new Intent().setData(Uri.fromFile(f));
					setResult(RESULT_OK, data);
				}
				else
					setResult(RESULT_CANCELED);
			}
			else{
				
				if(f.exists()){
					f.delete();
				}
				
				setResult(RESULT_CANCELED);
			}
			
			if(mCustomPb != null && mCustomPb.isShowing()) 
	 			 mCustomPb.dismiss();
			
			// The activity finishes once the download task completes, whatever the outcome.
			download_click = false;
			KakaoWallpaperActivity.this.finish();
	 		 
		}
	}
	
	// 리스트 초기화 및 메모리 해제.
	public void clearAdapter() {
		
		// Empties the grid by setting count to zero and dropping the cached views. The list itself
		// is left for the caller to clear after this call, so count never exceeds the list size.
		if( mAdapter != null){
			mAdapter.count=0;
			mAdapter.notifyDataSetChanged();
			mAdapter.viewArray.clear();
		}
	}
}
