/*
 * Shows a four-column grid of wallpaper thumbnails loaded page by page from a server. A bottom
 * menu switches between a recent list, four sorted lists, three categories and bookmarks, and
 * tapping a thumbnail downloads the full image to external storage and returns its file URI as the
 * activity result. Each list request runs in WallpaperListAsyncTask and its result comes back to
 * onWallpaperTaskComplete, which reads the refresh, upgrade and adapterSwitch flags to decide
 * whether to replace or extend wallpaper_list and whether to rebuild the adapter. The adapter
 * reads wallpaper_list directly and asks for the next page from getView, adding 30 to plus each
 * time. Tab handlers reset the shared query state before requesting a first page, and
 * bottom_menu_clickasynctask blocks further tab taps until a result arrives or a dialog closes.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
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

/**
 * List results arrive through the GetWallpaper callback onWallpaperTaskComplete. One click
 * listener serves the back button and every bottom menu item.
 */
@SuppressWarnings("deprecation")
public class KakaoProfileActivity extends Activity implements View.OnClickListener,GetWallpaper{
	
	/**
	 * Used as the log tag and as the screen name sent to analytics in onStart.
	 */
	private final String TAG = KakaoProfileActivity.class.getSimpleName();
	
	private GridView mKakaoProfileGridView;
	private WallpaperAdapter mAdapter;
	
	/**
	 * Backing list that the adapter reads by position. A fresh load replaces it with the returned
	 * list object and paging appends to it, so the adapter's separate count field must be set
	 * again after each change.
	 */
	private List<Wallpaper> wallpaper_list = new ArrayList<Wallpaper>();
	
	/**
	 * Query text for the search request made when tab1_click is -1. Every handler shown resets it
	 * to empty.
	 */
	private String search = "";
	/**
	 * Sent as the category parameter for tabs 5 to 7. categoryClickTask sets it and the other tab
	 * handlers clear it.
	 */
	private String category_value = "";
	/**
	 * Chooses the paging endpoint: 0 is the list endpoint, 1 to 4 the sort endpoint with state
	 * equal to the value, 5 to 7 the category endpoint and -1 the search endpoint. The bookmark
	 * tab stores 9.
	 */
	private int tab1_click = 0;
	
	/**
	 * Offset sent as length_count. It is 0 for a first page and grows by 30 per further page, so
	 * the third page is requested with length_count=60.
	 */
	private int plus = 0;
	
	/**
	 * True while an appended page is pending, so the next result is added to wallpaper_list
	 * instead of replacing it.
	 */
	private boolean upgrade = false;
	/**
	 * True once an adapter has been built for the current tab. Tab handlers clear it so the next
	 * result builds a fresh adapter.
	 */
	private boolean adapterSwitch = false;
	/**
	 * True while a show or hide animation of the bottom menu runs, so a second animation is not
	 * started part way through.
	 */
	private boolean animation_bool = false;
	
	/**
	 * Built once in onCreate and passed to every thumbnail load.
	 */
	private DisplayImageOptions options;
	
	private final ImageLoader imageloader = ImageLoader.getInstance();
	
	private LinearLayout bottom_menu;
	private LinearLayout bottom_menu_child1;
	private LinearLayout bottom_menu_child2;
	private LinearLayout bottom_menu_child3;
	private LinearLayout bottom_menu_child4;
	private LinearLayout bottom_menu_child5;
	
	private ImageView bottom_menu_imageview1;
	private ImageView bottom_menu_imageview2;
	private ImageView bottom_menu_imageview3;
	private ImageView bottom_menu_imageview4;
	private ImageView bottom_menu_imageview5;
	
	private TextView bottom_menu_textview1;
	private TextView bottom_menu_textview2;
	private TextView bottom_menu_textview3;
	private TextView bottom_menu_textview4;
	private TextView bottom_menu_textview5;
	
	/* actionbar */
	private ImageView mActionBarBackButton;
	/* actionbar */
	
	private ProgressBar pb;
	/**
	 * refresh is set only by recently_button_click and makes the next result replace the adapter.
	 * download_click is true while a download runs, so further taps start nothing.
	 */
	private boolean refresh,download_click = false;
	/**
	 * Cleared when a page load is skipped for lack of a connection. getView retries that load at
	 * the last item once it is false and the connection is back.
	 */
	private boolean network = true;
	private int screen_width;
	/**
	 * Y of the last move event used as the reference for scroll direction. 0 means no reference
	 * yet, and ACTION_UP resets it to 0.
	 */
	private float touchY;
	
	/**
	 * Gate for tab taps. A tap clears it, and it is set again when a list result arrives, a
	 * selection dialog is dismissed, or the request could not be sent.
	 */
	private boolean bottom_menu_clickasynctask = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kakaoprofile);
		/* actionbar */
		mActionBarBackButton = (ImageView) findViewById(R.id.actionbar_leftbutton);
		mActionBarBackButton.setOnClickListener(this);
		/* actionbar */
		FontConfigurationManager.getCustomView(this, this.getWindow().getDecorView());
		screen_width = AppContext.getScreenWidth();
		wallpaper_list.clear();
		options = new LoadImageBuilder().getOptions();
		
		pb = (ProgressBar) findViewById(R.id.progressbar);
		mKakaoProfileGridView = (GridView) findViewById(R.id.gridview);
		mKakaoProfileGridView.setBackgroundColor(DorviLixUtils.getColor(this, R.color.default_wallpaper_organization));
		// Four columns with zero spacing match the square cells of screen width / 4 built in
		// getView, so the cells tile edge to edge.
		mKakaoProfileGridView.setNumColumns(4);
		mKakaoProfileGridView.setVerticalSpacing(0);
		mKakaoProfileGridView.setHorizontalSpacing(0);
		
		bottom_menu = (LinearLayout) findViewById(R.id.bottom_menu);
		bottom_menu_child1 = (LinearLayout) findViewById(R.id.bottom_menu_child1);
		bottom_menu_child2 = (LinearLayout) findViewById(R.id.bottom_menu_child2);
		bottom_menu_child3 = (LinearLayout) findViewById(R.id.bottom_menu_child3);
		bottom_menu_child4 = (LinearLayout) findViewById(R.id.bottom_menu_child4);
		bottom_menu_child5 = (LinearLayout) findViewById(R.id.bottom_menu_child5);
		
		bottom_menu_imageview1 = (ImageView) findViewById(R.id.bottom_menu_imageview1);
		bottom_menu_imageview2 = (ImageView) findViewById(R.id.bottom_menu_imageview2);
		bottom_menu_imageview3 = (ImageView) findViewById(R.id.bottom_menu_imageview3);
		bottom_menu_imageview4 = (ImageView) findViewById(R.id.bottom_menu_imageview4);
		bottom_menu_imageview5 = (ImageView) findViewById(R.id.bottom_menu_imageview5);
		
		bottom_menu_textview1 = (TextView) findViewById(R.id.bottom_menu_textview1);
		bottom_menu_textview2 = (TextView) findViewById(R.id.bottom_menu_textview2);
		bottom_menu_textview3 = (TextView) findViewById(R.id.bottom_menu_textview3);
		bottom_menu_textview4 = (TextView) findViewById(R.id.bottom_menu_textview4);
		bottom_menu_textview5 = (TextView) findViewById(R.id.bottom_menu_textview5);
		
		// Sets every menu item to its unselected look first, so only the first tab, the one the
		// screen opens on, is then marked active.
		bottom_menu_init();
		
		bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_recently_button_on_tab1);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(this, R.color.button_press_font));
		
		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		bottom_menu_child3.setOnClickListener(this);
		bottom_menu_child4.setOnClickListener(this);
		bottom_menu_child5.setOnClickListener(this);
		
		// Hide the bottom menu when scrolling down, show it again when scrolling up
		mKakaoProfileGridView.setOnTouchListener((v, event) -> {
			// A move counts only once it is more than 20 px from touchY. With touchY at 500, a
			// move to 470 hides the menu and a move to 530 shows it. touchY then takes the new y,
			// so the next step is measured from there.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_MOVE:
				// The first move after a lift only stores its y as the reference.
				if(touchY == 0)
				{
					touchY = event.getY();
				}
				else
				{
					if(Math.abs((int)(touchY - event.getY())) > 20)
					{
						if(touchY > event.getY())
						{
							// Both checks are needed so a hide is neither restarted during its
							// animation nor run on a menu that is already hidden.
							if(!animation_bool && bottom_menu.isShown()){
								Animation Ani = AnimationUtils.loadAnimation(KakaoProfileActivity.this,
										R.anim.bottom_to_bottom);
								Ani.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										animation_bool = true;
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// The menu becomes GONE only when the animation ends, so
										// it stays drawn while it slides out.
										bottom_menu.setVisibility(View.GONE);
										animation_bool = false;
									}
								});
								bottom_menu.startAnimation(Ani);
							}
						}
						else
						{
							if(!animation_bool && !bottom_menu.isShown()){
								Animation Ani = AnimationUtils.loadAnimation(KakaoProfileActivity.this,
										R.anim.bottom_to_top);
								Ani.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										// Made visible at the start so the slide-in can be seen.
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
								bottom_menu.startAnimation(Ani);
							}
						}
						touchY = event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				touchY = 0;
				break;
			default:
				break;
			}
			
			// Returning false leaves the event to the GridView, so it still scrolls and delivers
			// taps.
			return false;
		});
		
		// Without a connection only a toast is shown, and the grid stays empty until a tab is
		// tapped.
		if(AppContext.isOnConnection())
		{
			// tab1_click still holds its initial 0 here, so the first page comes from the list
			// endpoint with state=1 and length_count=0.
			if(tab1_click == 5)
				new WallpaperListAsyncTask(KakaoProfileActivity.this)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/category_list_json.php"
								+ "?length_count=" + plus + "&category="
								+ category_value + "&u_id="
								+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
								+ Uri.encode(AppContext.getDeviceAccount()));
			else
				new WallpaperListAsyncTask(KakaoProfileActivity.this)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/wallpaper_list_json.php"
								+ "?length_count=" + plus + "&state=1&u_id="
								+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
								+ Uri.encode(AppContext.getDeviceAccount()));
		}
		else
		{
			ToastUtils.ToastShow(KakaoProfileActivity.this, R.string.common_error_network);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}
	
	@Override
	public void onClick(View v) {
		// Image, text and row views of one menu item run the same action. Every tab action except
		// the fifth checks and clears the gate first, so a second tap cannot start another request
		// before the first one finishes. The fifth item only scrolls, so it is not gated.
		switch (v.getId()) {
		case R.id.actionbar_leftbutton :
			// Leaving through the back button gives the caller RESULT_CANCELED and no file.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.bottom_menu_imageview1 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;
		case R.id.bottom_menu_imageview2 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;
		case R.id.bottom_menu_imageview3 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;
		case R.id.bottom_menu_imageview4 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				// The bookmark tab passes 9, which is stored in tab1_click.
				bookmark_button_click(9);
			}
			break;
		case R.id.bottom_menu_imageview5 :
			top_button_click();
			break;
		case R.id.bottom_menu_child1 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;
		case R.id.bottom_menu_child2 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;
		case R.id.bottom_menu_child3 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;
		case R.id.bottom_menu_child4 :
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}
			break;
		case R.id.bottom_menu_child5 :
			top_button_click();
			break;
		case R.id.bottom_menu_textview1:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;
		
		case R.id.bottom_menu_textview2:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;
			
		case R.id.bottom_menu_textview3:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				category_button_click();
			}
			break;
			
		case R.id.bottom_menu_textview4:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				bookmark_button_click(9);
			}
			break;
		case R.id.bottom_menu_textview5:
			top_button_click();
			break;
		}
	}
	
	/**
	 * Runs for each list result. It hides the progress bar, reopens the tab gate, then merges the
	 * result: refresh replaces the list and adapter; upgrade with a non-empty list appends and
	 * updates count; otherwise the result becomes the list. Any exception inside the try block is
	 * logged and the grid is left as it was.
	 */
	@Override
	public void onWallpaperTaskComplete(List<Wallpaper> wallpaper_model) {
		BLog.d(TAG, "kakaoprofile_list_size : " + wallpaper_model.size());
		pb.setVisibility(View.GONE);
		// The gate is reopened before the list work, so a failure in the try block below still
		// leaves the tabs usable.
		bottom_menu_clickasynctask = true;
		try {
			if(refresh)
			{
				if(mAdapter != null)
				{
					// clearAdapter sets the old adapter's count to 0 and drops its cached cells
					// before the list object is swapped.
					clearAdapter();
					wallpaper_list.clear();
					// The returned list itself becomes wallpaper_list, so later appended pages go
					// into that object.
					wallpaper_list = wallpaper_model;
					mAdapter = new WallpaperAdapter(KakaoProfileActivity.this, wallpaper_list.size());
					mKakaoProfileGridView.setAdapter(mAdapter);
					// refresh applies once; later pages for this tab go through the append path.
					refresh = false;
				}
			}
			else
			{
				if(wallpaper_list.size() > 0)
				{
					if(upgrade)
					{
						for(int i=0; i<wallpaper_model.size(); i++)
							wallpaper_list.add(wallpaper_model.get(i));
						
						// Count follows the grown list. For example, 30 rows plus a 30-item page
						// gives count 60.
						mAdapter.count = wallpaper_list.size();
						mAdapter.notifyDataSetChanged();
						// upgrade is true here, so this sets it to false and ends append mode
						// until getView requests another page.
						upgrade = upgrade ? false : true;
					}
					else
					{
						// A non-append result for a non-empty list replaces the list instead of
						// extending it.
						clearAdapter();
						wallpaper_list.clear();
						wallpaper_list = wallpaper_model;
					}
				}
				else
				{
					// An empty list takes the result whole and leaves append mode, since only a tab
					// change empties it.
					upgrade = false;
					wallpaper_list = wallpaper_model;
				}
			}

			// Append results also reach this block, because upgrade was just cleared. When
			// adapterSwitch is already true, they only set count again.
			if(!upgrade)
			{
				// When an adapter is already attached for this tab, its count is updated and the
				// grid is notified.
				if(adapterSwitch)
				{
					if(mAdapter != null)
					{
						mAdapter.count = wallpaper_list.size();
						mAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					// First result after a tab change. The old adapter is detached, a new one is
					// built with count equal to the list size, and adapterSwitch is set so later
					// results reuse it.
					if(mAdapter != null)
					{
						mAdapter = null;
						mKakaoProfileGridView.setAdapter(null);
					}
					mAdapter = new WallpaperAdapter(KakaoProfileActivity.this, wallpaper_list.size());
					mKakaoProfileGridView.setAdapter(mAdapter);
					adapterSwitch = true;
				}
			}
			mKakaoProfileGridView.setSelected(false);
			// A transparent selector means a tapped cell shows no highlight.
			mKakaoProfileGridView.setSelector(new ColorDrawable(0x00000000));
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
	}
	
	/**
	 * Serves cells from the outer wallpaper_list by position but reports its own count field as
	 * its size, so callers set count after every list change. getView also caches built cells and
	 * starts page loads.
	 */
	public class WallpaperAdapter extends BaseAdapter {
		
		/**
		 * The cell built for each position is held weakly, so it is reused only while something
		 * else still references it. clearAdapter empties this cache.
		 */
		private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
		
		/**
		 * Set by onWallpaperTaskComplete and clearAdapter. It can differ from the list size
		 * between a list change and the next update.
		 */
		public int count = 0;
		
		Context context;
		
		public WallpaperAdapter(Context c, int count) {
			context = c;
			this.count = count;
		}
		
		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		public Wallpaper getItem(int position) {
			// Reads the outer list directly, so the position must be below the list's current
			// size.
			return wallpaper_list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A cached cell for this position is returned in place of the recycled convertView, so
			// each position keeps its own view and loaded image.
			if (viewArray != null && viewArray.get(position) != null) {
				convertView = viewArray.get(position).get();
				
				if (convertView != null) {
					return convertView;
				}
			}
			
			// The finally block records the cell in the cache even if building it throws part way.
			try {
				convertView = View.inflate(KakaoProfileActivity.this, R.layout.activity_kakaoprofile_row, null);
				
				ViewHolder holder = new ViewHolder();
				holder.themePreviewImageView = (ImageView) convertView
						.findViewById(R.id.activity_kakaoprofile_row_imageview);
				ViewGroup.LayoutParams params = holder.themePreviewImageView.getLayoutParams();
				// Cells are square with side screen width / 4 in integer division, so a 1080 px
				// wide screen gives 270 px cells.
				int width = AppContext.getScreenWidth() / 4;
				int height = AppContext.getScreenWidth() / 4;
				params.width = width;
				params.height = height;
				holder.themePreviewImageView.setLayoutParams(params);
				
				convertView.setTag(holder);
				
				// Each tap rechecks the connection. A tap made while offline does nothing.
				holder.themePreviewImageView.setOnClickListener(view -> {
					if(AppContext.isOnConnection())
					{
						try {
							
							// download_click stays true until onPostExecute clears it, so a second
							// tap cannot start another download.
							if(!download_click)
							{
								download_click = true;
								// The file name is the part after the last slash of the image URL,
								// so ".../img/a.png" gives "a.png".
								String filename = wallpaper_list.get(position).getFileImage().
										substring(wallpaper_list.get(position).getFileImage().lastIndexOf("/") + 1, wallpaper_list.get(position).getFileImage().length());
								// The item number is posted as num=<number> to the click and
								// download endpoints, each on its own background thread.
								new Thread(new DefaultPostRunnable("https://api.wallpaper-host.example/doodle/kakaoprofile/profile/click_wallpaper_list_json.php", "num=" + wallpaper_list.get(position).getNum())).start();
								new Thread(new DefaultPostRunnable("https://api.wallpaper-host.example/doodle/kakaoprofile/profile/download_wallpaper_list_json.php", "num=" + wallpaper_list.get(position).getNum())).start();
								// The task receives the image URL as its first argument and the
								// file name as its second.
								new WallpaperDownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wallpaper_list.get(position).getFileImage(), filename);
							}
							else
							{
								// A tap made while a download is running shows the common network
								// error toast and starts nothing.
								ToastUtils.ToastShow(KakaoProfileActivity.this, R.string.common_error_network);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				// The thumbnail comes from the list image URL, not the full image used for
				// download.
				imageloader.displayImage(wallpaper_list.get(position).getFileListImage(), holder.themePreviewImageView, options);
				
			} finally {
				if (viewArray != null) {
					viewArray.put(position, new WeakReference<View>(convertView));
				}
			}
			
			if(wallpaper_list != null && position < wallpaper_list.size())
			{
				// Load the next page ten items before the end of the list
				if(count > 10)
				{
					// Fires only for the cell exactly ten before the last loaded one, and only
					// when the server's total count shows more items remain. With 30 loaded,
					// position 19 triggers it when getTotalCount() is above 30.
					if (wallpaper_list.size() - 1 == position + 10) {
						if(wallpaper_list.get(position).getTotalCount() - 1 > position + 10)
						{
							if(AppContext.isOnConnection())
							{
								// Pages are taken as 30 items. The offset moves on by 30 and
								// upgrade makes the result append.
								plus += 30;
								upgrade = true;
								// The endpoint follows tab1_click. For any other value, such as
								// the bookmark tab's 9, no request is sent.
								if(tab1_click == 0)
								{
									// 최신
									new WallpaperListAsyncTask(KakaoProfileActivity.this)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/wallpaper_list_json.php"
													+ "?length_count=" + plus + "&u_id="
													+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
													+ Uri.encode(AppContext.getDeviceAccount()));
								}
								else if(tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4)
								{
									// 정렬
									new WallpaperListAsyncTask(KakaoProfileActivity.this)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/sort_background_list_json.php"
													+ "?length_count=" + plus + "&state=" + tab1_click
													+ "&u_id="
													+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
													+ Uri.encode(AppContext.getDeviceAccount()));
								}
								else if(tab1_click == 5 || tab1_click == 6 || tab1_click == 7)
								{
									// 카테고리
									new WallpaperListAsyncTask(KakaoProfileActivity.this)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/category_list_json.php"
													+ "?length_count=" + plus + "&category="
													+ category_value + "&u_id="
													+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
													+ Uri.encode(AppContext.getDeviceAccount()));
								}
								else if(tab1_click == -1)
								{
									// 검색
									new WallpaperListAsyncTask(KakaoProfileActivity.this)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											"https://api.wallpaper-host.example/doodle/wallpaper/Development/search_wallpaper_list_json_V4.php"
													+ "?value=" + search
													+ "&category=4"
													+ "&u_id="
													+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
													+ Uri.encode(AppContext.getDeviceAccount()));
								}
							}
							else
							{
								// Records the missed page so the last-item check below can retry
								// it.
								network = false;
								ToastUtils.ToastShow(KakaoProfileActivity.this, R.string.common_error_network);
							}
						}
					}
				}
				
				// Retry the page load at the last item once the connection is back
				if (wallpaper_list.size() - 1 == position) {
					// The retry is made only when the missed page is recorded and the connection
					// is back. It moves the offset on by 30 again and uses the same endpoint
					// choice.
					if(!network)
					{
						if(AppContext.isOnConnection())
						{
							// network is reset first, so the retry is sent only once per missed
							// page.
							network = true;
							plus += 30;
							upgrade = true;
							if(tab1_click == 0)
							{
								// 최신
								new WallpaperListAsyncTask(KakaoProfileActivity.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/wallpaper_list_json.php"
												+ "?length_count=" + plus + "&u_id="
												+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
												+ Uri.encode(AppContext.getDeviceAccount()));
							}
							else if(tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4)
							{
								// 정렬
								new WallpaperListAsyncTask(KakaoProfileActivity.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/sort_background_list_json.php"
												+ "?length_count=" + plus + "&state=" + tab1_click
												+ "&u_id="
												+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
												+ Uri.encode(AppContext.getDeviceAccount()));
							}
							else if(tab1_click == 5 || tab1_click == 6 || tab1_click == 7)
							{
								// 카테고리
								new WallpaperListAsyncTask(KakaoProfileActivity.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/category_list_json.php"
												+ "?length_count=" + plus + "&category="
												+ category_value + "&u_id="
												+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
												+ Uri.encode(AppContext.getDeviceAccount()));
							}
							else if(tab1_click == -1)
							{
								// 검색
								new WallpaperListAsyncTask(KakaoProfileActivity.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										"https://api.wallpaper-host.example/doodle/wallpaper/Development/search_wallpaper_list_json_V4.php"
												+ "?value=" + search
												+ "&category=4"
												+ "&u_id="
												+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
												+ Uri.encode(AppContext.getDeviceAccount()));
							}
						}
					}
				}
			}
			
			return convertView;
		}
		
		/**
		 * Attached as the tag of each built cell and holds its image view.
		 */
		class ViewHolder {
			ImageView themePreviewImageView;
		}
	}
	
	/**
	 * Resets every piece of query state to the first tab and sets refresh, so the result replaces
	 * the adapter. It uses the same endpoint and state=1 as the first load.
	 */
	private void recently_button_click()
	{
		if(AppContext.isOnConnection())
		{
			search = "";
			category_value = "";
			tab1_click = 0;
			plus = 0;
			clearAdapter();
			wallpaper_list.clear();
			refresh = true;
			adapterSwitch = false;
			bottom_menu_init();
			bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_recently_button_on_tab1);
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(this, R.color.button_press_font));
			pb.setVisibility(View.VISIBLE);
			// plus was just reset, so this asks for the first page at length_count=0.
			new WallpaperListAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, 
					"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/wallpaper_list_json.php" + "?length_count=" + plus + "&state=1" + "&u_id="
					+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
					+ Uri.encode(AppContext.getDeviceAccount()));
		}
		else
		{
			ToastUtils.ToastShow(KakaoProfileActivity.this, R.string.common_error_network);
			// No result will arrive, so the gate is reopened here.
			bottom_menu_clickasynctask = true;
		}
	}
	
	/**
	 * Offers four choices that become sort states 1 to 4 through favoriteClickTask. The request
	 * starts before the dialog is dismissed.
	 */
	private void favorite_button_click()
	{
		final CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(this);
		dialog.setButtonText1(getString(R.string.all));
		dialog.setButtonText2(getString(R.string.common_select_3));
		dialog.setButtonText3(getString(R.string.common_select_4));
		dialog.setButtonText4(getString(R.string.common_select_5));
		
		dialog.getButton1().setOnClickListener(v -> {
			favoriteClickTask(1);
			dialog.dismiss();
		});
		
		dialog.getButton2().setOnClickListener(v -> {
			favoriteClickTask(2);
			dialog.dismiss();
		});
		dialog.getButton3().setOnClickListener(v -> {
			favoriteClickTask(3);
			dialog.dismiss();
		});
		
		dialog.getButton4().setOnClickListener(v -> {
			favoriteClickTask(4);
			dialog.dismiss();
		});
		
		// Any dismissal, including the one a chosen button makes, reopens the tab gate.
		dialog.setOnDismissListener(dialogInterface -> bottom_menu_clickasynctask = true);
		dialog.show();
	}
	
	/**
	 * Three buttons map to tab values 5, 6 and 7. Each passes a fixed category string through
	 * StringUtils.toUTF8String, and categoryClickTask dismisses the dialog.
	 */
	private void category_button_click()
	{
		final CustomSelect_3_Dialog dialog = new CustomSelect_3_Dialog(this);
		dialog.setButtonText1(getString(R.string.upgrade_category_select_4));
		dialog.setButtonText2(getString(R.string.upgrade_category_select_5));
		dialog.setButtonText3(getString(R.string.upgrade_category_select_6));
		
		dialog.getButton1().setOnClickListener(v -> {
			/* 캐릭터 */
			categoryClickTask(5, StringUtils.toUTF8String("캐릭터"), dialog);
		});
		
		dialog.getButton2().setOnClickListener(v -> {
			/* 일러스트 */
			categoryClickTask(6, StringUtils.toUTF8String("일러스트"), dialog);
		});
		
		dialog.getButton3().setOnClickListener(v -> {
			/* 사진 */
			categoryClickTask(7, StringUtils.toUTF8String("사진"), dialog);
		});
		
		dialog.setOnDismissListener(dialogInterface -> bottom_menu_clickasynctask = true);
		dialog.show();
	}
	
	/**
	 * Resets the query state and stores the sort state in tab1_click. Without a connection nothing
	 * happens, and the dialog's dismissal reopens the gate.
	 */
	private void favoriteClickTask(int value)
	{
		if(AppContext.isOnConnection())
		{
			search = "";
			category_value = "";
			tab1_click = value;
			plus = 0;
			refresh = false;
			// adapterSwitch is cleared so the result builds a new adapter. With refresh false and
			// the list emptied, the result takes the empty-list path and is assigned whole.
			adapterSwitch = false;
			clearAdapter();
			wallpaper_list.clear();
			bottom_menu_init();
			bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_menu_favorite_button_on_tab1);
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(this, R.color.button_press_font));
			pb.setVisibility(View.VISIBLE);
			new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/sort_background_list_json.php" + "?length_count="
					+ plus + "&state=" + tab1_click + "&u_id="
					+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
					+ Uri.encode(AppContext.getDeviceAccount()));
		}
	}
	
	/**
	 * category_str is kept in category_value, so later page loads send the same category as this
	 * first request.
	 */
	private void categoryClickTask(int value, String category_str, CustomSelect_3_Dialog dialog)
	{
		if(AppContext.isOnConnection())
		{
			search = "";
			category_value = category_str;
			tab1_click = value;
			plus = 0;
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
			wallpaper_list.clear();
			bottom_menu_init();
			bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_menu_category_button_on_tab1);
			bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(this, R.color.button_press_font));
			pb.setVisibility(View.VISIBLE);
			new WallpaperListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					"https://api.wallpaper-host.example/doodle/kakaoprofile/profile/category_list_json.php" + "?length_count="
					+ plus + "&category=" + category_str + "&u_id="
					+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
					+ Uri.encode(AppContext.getDeviceAccount()));
		}
		// The dialog is dismissed with or without a connection, which also reopens the gate
		// through its dismiss listener.
		dialog.dismiss();
	}
	
	/**
	 * Bookmarks are fetched in one request keyed by the device account and a category number from
	 * ThemeRequestAddressUtils. No length_count is sent.
	 */
	private void bookmark_button_click(int value)
	{
		if(AppContext.isOnConnection())
		{
			search = "";
			category_value = "";
			tab1_click = value;
			plus = 0;
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
			wallpaper_list.clear();
			bottom_menu_init();
			bottom_menu_imageview4.setBackgroundResource(R.drawable.bottom_menu_bookmark_button_on_tab1);
			bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(this, R.color.button_press_font));
			String list_url = "https://api.wallpaper-host.example/doodle/favorite/bottom_bookmark_json_v3.php" + "?email="
					+ Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("kakaoprofile");
			pb.setVisibility(View.VISIBLE);
			new WallpaperListAsyncTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, list_url);
		}
		else
		{
			// No request was sent, so the gate is reopened at once.
			bottom_menu_clickasynctask = true;
		}
	}
	
	/**
	 * Puts the four tab items into their unselected look. The fifth item always keeps the same
	 * drawable. Callers then mark one tab as active.
	 */
	private void bottom_menu_init()
	{
		bottom_menu_imageview1.setBackgroundResource(R.drawable.bottom_menu_recently_button_on_tab1_not);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(this, R.color.button_font));
		bottom_menu_imageview2.setBackgroundResource(R.drawable.bottom_menu_favorite_button_on_tab1_not);
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(this, R.color.button_font));
		bottom_menu_imageview3.setBackgroundResource(R.drawable.bottom_menu_category_button_on_tab1_not);
		bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(this, R.color.button_font));
		bottom_menu_imageview4.setBackgroundResource(R.drawable.bottom_menu_bookmark_button_on_tab1_not);
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(this, R.color.button_font));
		bottom_menu_imageview5.setBackgroundResource(R.drawable.bottom_menu_top_button_on_tab1);
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(this, R.color.button_font));
	}
	
	/**
	 * Scrolls to the first cell, then sets the same adapter again so the grid is rebuilt from the
	 * top.
	 */
	private void top_button_click()
	{
		mKakaoProfileGridView.setSelection(0);
		mKakaoProfileGridView.requestLayout();
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
			mKakaoProfileGridView.setAdapter(mAdapter);
		}
	}
	
	/**
	 * Downloads one image into doodledoodle/kakaoprofile under external storage while a progress
	 * dialog shows, whose button cancels. It then sets the activity result to the file URI, or
	 * RESULT_CANCELED, and closes the activity.
	 */
	class WallpaperDownloadAsyncTask extends AsyncTask<String,Integer,File>{
		
		CustomProgressDialog mCustomPb = null;
		/**
		 * Sizes in bytes. totalFileSize is the response content length, which is -1 when the
		 * server does not send it.
		 */
		int totalFileSize = 0, downloadedSize =0;
		/**
		 * Set by the dialog button on the UI thread and read in the copy loop on the background
		 * thread.
		 */
		boolean cancel = false;
		File wallpaper_file = null;
		File path = null;
		String filename = null;
		
		private WallpaperDownloadAsyncTask() {
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// onPreExecute runs on the UI thread, so the dialog is shown before any network work
			// starts.
			mCustomPb = new CustomProgressDialog(KakaoProfileActivity.this);
			if(!mCustomPb.isShowing())
				mCustomPb.show();
			
			mCustomPb.setButtonText(getString(R.string.common_download_button));
			// Cancelling closes the dialog at once. The copy loop stops at its next chunk.
			mCustomPb.getButton().setOnClickListener(v -> {
				mCustomPb.dismiss();
				cancel = true;
			});
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Receives a whole percentage from 0 to 100.
			mCustomPb.setProgress(progress[0]);
		}
		
		@Override
		protected File doInBackground(String... arg0) {
			// arg0[0] is the image URL and arg0[1] the target file name.
			filename = arg0[1];
			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			// If mkdirs fails, only the log line is skipped. Opening the output file then fails
			// and goes to the catch block.
			path = new File (Environment.getExternalStorageDirectory() + "/doodledoodle/kakaoprofile/");
			if ( !path.exists()) {
				if (path.mkdirs()) {
					BLog.d(TAG, "폴더생성 path : " + path.getAbsolutePath());
				}
			}
			
			try {
				URL serverUrl = new URL(arg0[0]);

				conn = (HttpURLConnection) serverUrl.openConnection();
				conn.connect();
				// An existing file with the same name is overwritten.
				wallpaper_file = new File (path + "/" + filename);
				// 파일 스토리지
				fos = new FileOutputStream(wallpaper_file);
				
				is = conn.getInputStream();
				
				int bufferLength = 0;
				totalFileSize = conn.getContentLength();
				downloadedSize = 0;
				
				byte[] buffer = new byte[1024];
				// Reads until end of stream. For example, 512 of 2048 bytes gives 25. When the
				// length is unknown, the guard below keeps the meaningless ratio from being
				// published.
				while ((bufferLength = is.read(buffer)) > 0) {
					// Cancel is checked before each write, so a cancelled file may be partial.
					// onPostExecute deletes it.
					if(cancel){
						break;
					}
					fos.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					float per = ((float) downloadedSize / totalFileSize) * 100;
					if (totalFileSize > 0)
						publishProgress((int) per);
				}
				
				// The finally block closes these again. A second close of a FileOutputStream does
				// nothing.
				fos.close();
				is.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download leaves no file behind, so it is not returned as a result.
				if (wallpaper_file != null && wallpaper_file.delete()) {
					BLog.d(TAG, "파일삭제");
				}
			} finally {
				
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					BLog.e(TAG, e);
				}
				
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					BLog.e(TAG, e);
				}
				
				if (conn != null)
					conn.disconnect();
				
			}
			// The File object is returned even after a failure. onPostExecute goes by the file on
			// disk instead.
			return wallpaper_file;
		}
		
		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// The result is judged by whether the file exists on disk, not by the returned File,
			// so any file left on disk counts as success unless cancelled.
			File f = new File (path + "/" + filename);
			// Not cancelled: an existing file becomes RESULT_OK with its file URI; otherwise
			// RESULT_CANCELED.
			if(!cancel)
			{
				if(f.exists())
				{
					Intent data = new Intent().setData(Uri.fromFile(f));
					KakaoProfileActivity.this.setResult(Activity.RESULT_OK, data);
				}
				else
				{
					KakaoProfileActivity.this.setResult(Activity.RESULT_CANCELED);
				}
			}
			else
			{
				// On cancel any partial file is deleted and the caller gets RESULT_CANCELED.
				if(f.exists())
				{
					if(f.delete()){
						BLog.d(TAG, "파일삭제");
					}
				}
				KakaoProfileActivity.this.setResult(Activity.RESULT_CANCELED);
			}
			if(mCustomPb != null && mCustomPb.isShowing())
				mCustomPb.dismiss();
			
			// The flag is cleared, and the activity then finishes in every case, so the caller
			// always receives the result set above.
			download_click = false;
			finish();
		}
	}
	
	/**
	 * Called before every list reset. It sets count to 0 and notifies, so the grid reads no
	 * positions while the list is emptied or swapped. It also drops the cached cells so the new
	 * rows are built fresh.
	 */
	public void clearAdapter()
	{
		if(mAdapter != null)
		{
			mAdapter.count = 0;
			mAdapter.notifyDataSetChanged();
			mAdapter.viewArray.clear();
		}
	}
}
