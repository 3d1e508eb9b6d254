/*
 * Shows a paged list of cover images loaded from a remote JSON service, with a bottom menu that
 * switches between a recent list, four sort orders, three categories, a bookmark list and a text
 * search. Each mode switch resets the shared paging state (plus, tab1_click, category_value,
 * search and the upgrade, refresh and adapterSwitch flags) and starts a FaceBookCoverAsyncTask.
 * Its result comes back through onHttpCompleteListener, which either replaces the list or appends
 * a page, then builds a new inner adapter or updates the existing one. The adapter inflates rows,
 * sizes each image to the screen width and opens the detail screen on tap. When the user nears the
 * end of the list, the adapter calls getDataByCategory for the next 30-item offset of the current
 * mode. bottom_menu_clickasynctask blocks further menu clicks until a result arrives or a choice
 * dialog is dismissed, and vertical drags on the list slide the bottom menu out of view or back
 * in.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.net.Uri;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.FaceBookCoverDetailActivity;
import com.dorvilix.doodledoodle.asynctask.FaceBookCoverAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ThemeRequestAddressUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.FaceBookCover;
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

public class FacebookCoverFragment extends Fragment implements View.OnClickListener, OnHttpCompleteListener
{
    public static final String TAG = FacebookCoverFragment.class.getSimpleName();

    /**
     * Shared image loader instance; the adapter uses it to fetch and cache every row image.
     */
    private final ImageLoader imageLoader = ImageLoader.getInstance();
    private ListView listView;
    /**
     * Items currently shown; the adapter reads them by row position. onHttpCompleteListener either
     * swaps this reference for a result list or appends a page to it.
     */
    private List<FaceBookCover> faceBookCovers = new ArrayList<FaceBookCover>();
    private FaceBookCoverAdapter mAdapter;
    /**
     * Mode code that picks the endpoint for the next page: 0 recent, 1 to 4 sort state, 5 to 7
     * category, 9 bookmarks (set by the fourth menu item), -1 search. getDataByCategory has no
     * branch for 9, so no further page is requested in that mode.
     */
    private int tab1_click =0;
    /**
     * Category text appended unencoded to the category query; page requests reuse it.
     */
    private String category_value="";
    private ProgressBar pb;
    private LinearLayout bottom_menu, bottom_menu_child1, bottom_menu_child2, bottom_menu_child3, bottom_menu_child4, bottom_menu_child5;
    private ImageView bottom_menu_imageview1, bottom_menu_imageview2, bottom_menu_imageview3, bottom_menu_imageview4, bottom_menu_imageview5;
    private TextView bottom_menu_textview1, bottom_menu_textview2, bottom_menu_textview3, bottom_menu_textview4, bottom_menu_textview5;
    private String search = "";
    
    /**
     * Offset sent as length_count. It is reset to 0 on every mode switch and raised by 30 for each
     * page, so the third page is requested with 60.
     */
    private int plus =0;
    /**
     * True while a next-page request is pending, so the next result is appended instead of
     * replacing the list; it is flipped back to false once the page is appended.
     */
    private boolean upgrade = false;
    /**
     * Once a new adapter has been built for the current mode, later non-append results only update
     * its count instead of creating another adapter.
     */
    private boolean adapterSwitch = false;
    /**
     * Set to false when a page request finds no connection; the adapter then retries the page when
     * the last row is drawn.
     */
    private boolean network = true;
    /**
     * Makes the next result take the replace branch that builds a fresh adapter; only the
     * recent-list button sets it.
     */
    private boolean refresh;
    /**
     * Click lock for menu items 1 to 4: cleared on click, restored by a result, by dismissal of a
     * choice dialog, or when the request can't start offline.
     */
    private boolean bottom_menu_clickasynctask = true;
    /**
     * Y of the last drag reference point; 0 means no reference yet, so the next move only records
     * one.
     */
    private float touchY;
    /**
     * True while either slide animation runs, so a new one never starts over a running one.
     */
    private boolean animation_bool = false;
    private Animation ani_down, ani_up;
    /**
     * Set when an adapter is built while the list view doesn't exist, so that onCreateView
     * attaches it later.
     */
    private boolean isViewingThisFragment;

    /**
     * Starts in the recent-list mode with no category.
     */
    public FacebookCoverFragment()
    {
    	tab1_click = 0;
        category_value = "";
    }

    /**
     * Starts in the given mode; mode 5 makes initList request the category list for
     * category_value.
     */
    public FacebookCoverFragment(int tab1_click, String category_value)
    {
    	this.tab1_click = tab1_click;
        this.category_value = category_value;
    }

    /**
     * Sets the row count to 0 and notifies before recycling, so the list shows no rows built from
     * the views about to be recycled. It then drops the weak view cache so the next getView calls
     * inflate fresh rows. It does nothing when no adapter exists yet.
     */
    public void clearAdapter()
    {
        if (mAdapter != null)
        {

            mAdapter.count = 0;
            mAdapter.notifyDataSetChanged();
            mAdapter.recycle();
            mAdapter.viewArray.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        BLog.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        BLog.i(TAG, "onCreateView");

        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // here.
        View mainView = layoutinflater.inflate(R.layout.fragment_facebookcover, null);
        // Needed for onCreateOptionsMenu to be called and add the search item.
        setHasOptionsMenu(true);
        FontConfigurationManager.getCustomView(getActivity(), mainView);

        // Each new view hierarchy starts with an empty item list; data arrives through initList or
        // a menu action.
        faceBookCovers.clear();

        listView = (ListView) mainView.findViewById(R.id.listView);
        pb = (ProgressBar) mainView.findViewById(R.id.pb);
        
        //list mode select menu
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
    	
    	// Resets all five menu items to the unselected look, then marks the first item as
    	// selected.
    	bottom_menu_init();
    	
    	bottom_menu_imageview1.setBackgroundResource(R.drawable.view_d_bottom_icon_recently_selected);
    	bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.icon_selected_color));

    	bottom_menu_child1.setOnClickListener(this);
    	bottom_menu_child2.setOnClickListener(this);
    	bottom_menu_child3.setOnClickListener(this);
    	bottom_menu_child4.setOnClickListener(this);
    	bottom_menu_child5.setOnClickListener(this);
    	
    	// Slide-out animation: the menu is set to GONE only when it ends, so it stays visible
    	// while sliding.
    	ani_up = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_up);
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
    	
    	// Slide-in animation: the menu is made VISIBLE at the start so the slide is drawn.
    	ani_down = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_down);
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
    	
    	// hides the bottom menu when scrolling down and shows it when scrolling up
    	listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					touchY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// The first move after a lift only stores a reference Y, because ACTION_UP
					// resets touchY to 0.
					if(touchY != 0)
					{
						// Example: reference 500 and current 470 give 30, which is above the 20
						// pixel threshold. The finger moved up, so the visible menu slides out. A
						// drag from 470 to 490 gives -20, which is not above the threshold, so
						// nothing happens yet.
						int value = (int) (touchY - event.getY());
						
						if(Math.abs(value) > 20)
						{
							if(touchY > event.getY())
							{
								if(animation_bool == false && bottom_menu.isShown())
								{
									bottom_menu.startAnimation(ani_up);
								}
							} else {
								if(animation_bool == false && !bottom_menu.isShown())
								{
									bottom_menu.startAnimation(ani_down);
								}
							}
							// The reference moves only after the threshold is crossed, so several
							// small moves add up to one trigger.
							touchY = event.getY();
						}
					} 
					else 
					{
						touchY = event.getY();
					}
					break;
				}
				// Returning false leaves the event to the ListView, so scrolling still works.
				return false;
			}
		});

        // Re-attaches an adapter that outlived the previous view, or one built while no view
        // existed. Its cached rows belong to the old hierarchy, so the cache is emptied first.
        if (isViewingThisFragment || mAdapter != null){
            isViewingThisFragment = false;
            mAdapter.viewArray.clear();
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            listView.setSelected(false);
        }
        return mainView;
    }


    /**
     * Makes initList send its request only once per instance; it stays false when offline so that
     * a later call can try again.
     */
    private boolean isLoaded;
    /**
     * Public entry point for the first load. Mode 5 requests the category list at offset 0; any
     * other mode requests the recent list at the current offset. Without a connection it only
     * shows a toast.
     */
    public void initList()
    {
    	if(!isLoaded)
    	{
		    if(AppContext.isOnConnection())
		    {
		    	isLoaded = true;
		    	if (tab1_click == 5) {// category
		    		new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
			        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
			                new String[]{ "https://api.gallery.example/app/facebookcover/Development/category_list_json.php" + "?length_count=0" + "&category=" + category_value + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount())});
		    	}else{
					new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{ "https://api.gallery.example/app/facebookcover/Development/recently_list_json.php" +"?length_count="+ plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount())});
		    	}
		    	
			} else {
				ToastUtils.ToastShow(getActivity(), R.string.app_checknetwork);
			}
    	}
    }

    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object result)
    {
    	// Any result, including null, releases the menu lock and hides the progress bar.
    	bottom_menu_clickasynctask = true;
    	if(pb!=null)
    	{
    		pb.setVisibility(View.GONE);
    	}
    	// The task result is expected to be a list of items. The local name shadows the field, so
    	// this. marks the shown list below.
    	@SuppressWarnings("unchecked")
		List<FaceBookCover> faceBookCovers = (List<FaceBookCover>) result;

        // A null result leaves the list and adapter unchanged.
        if (faceBookCovers != null)
        {
            if(mAdapter != null)
        	{
	            // Recent-list path: the old adapter is cleared and replaced by one sized to the
	            // new list.
	            if(refresh)
	            {
	            	clearAdapter();
	                this.faceBookCovers.clear();
	                this.faceBookCovers = faceBookCovers;
	                mAdapter = new FaceBookCoverAdapter(this.faceBookCovers.size());
	                if(listView!=null)
	                {
	                    listView.setAdapter(mAdapter);
	                } else {
                        isViewingThisFragment = true;
                    }
	                refresh =false;
	            } else {
	                // An append needs items already shown and upgrade set. Example: 30 shown plus
	                // a page of 30 makes count 60; upgrade then turns false so the next plain
	                // result replaces the list.
	                if(this.faceBookCovers.size() > 0)
	                {
	                    if(upgrade)
	                    {
	                        for(int i=0; i<faceBookCovers.size(); i++)
	                        {
	                            this.faceBookCovers.add(faceBookCovers.get(i));
	                        }
	                        mAdapter.count = this.faceBookCovers.size();
	                        mAdapter.notifyDataSetChanged();
                            upgrade = !upgrade;
	                    } else {
		                	// A plain result over a non-empty list replaces it; the adapter is
		                	// rebuilt or resized in the block below.
		                	clearAdapter();
			                this.faceBookCovers.clear();
			                this.faceBookCovers = faceBookCovers;
	                	}
	                } else {
	                    // With an empty list, a result is taken only if it is not a pending page.
	                    if(!upgrade) {
	                    	this.faceBookCovers = faceBookCovers;
	                    } 
	                }
	            }
            } else {
                if(!upgrade) {
                    this.faceBookCovers = faceBookCovers;
                }
            }
            // Runs for every result that leaves upgrade false here, including right after an
            // append. With adapterSwitch set, only the count is synced to the list; otherwise the
            // old adapter is detached and a new one sized to the list is attached.
            if(!upgrade) {
            	if(adapterSwitch) {
            		if (mAdapter!=null)
            		{
            			mAdapter.count = this.faceBookCovers.size();
            		}
            		
            	} else {
            		if(mAdapter!=null)
            		{
            			mAdapter = null;
            			if(listView!=null)
                        {
            				listView.setAdapter(null);
                        }
            		}
					mAdapter = new FaceBookCoverAdapter(this.faceBookCovers.size());
					if(listView!=null)
                    {
						listView.setAdapter(mAdapter);
                    } else {
                        // The view is gone, so onCreateView attaches this adapter when the view is
                        // rebuilt.
                        isViewingThisFragment = true;
                    }
            		// Later results in this mode only resize this adapter until a mode switch
            		// resets the flag.
            		adapterSwitch = true;
            	}
            }
            // Copies the total from the last item, parsed to an int, onto every item so that any
            // row can read the total. Example: a last item with "120" gives each item "120"; a
            // non-numeric or null total gives "0". A null last item leaves all totals unchanged.
            for(int i=0; i<this.faceBookCovers.size(); i++){
                if(this.faceBookCovers.get(this.faceBookCovers.size()-1)!=null && this.faceBookCovers.get(i)!=null)
                {
                    String total_count = this.faceBookCovers.get(this.faceBookCovers.size()-1).getTotal_count();
                    int count = 0;
                    try {
                        count = Integer.parseInt(total_count);
                    } catch (NumberFormatException e){}
                    this.faceBookCovers.get(i).setTotal_count(String.valueOf(count));
                }
            }
            if(listView!=null)
            {
            	listView.setSelected(false);
            	// A fully transparent selector, so tapped rows show no highlight.
            	listView.setSelector(new ColorDrawable(0));
            }
        }
    }

    @Override
	public void onClick(View view)
    {
        // The container, icon and label of each menu item map to the same action. Items 1 to 4
        // take the click lock first; item 5 only scrolls and ignores the lock.
        switch (view.getId()) {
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
        		bookmark_button_click();
        	}
        	break;
        case R.id.bottom_menu_imageview2:
        	if (bottom_menu_clickasynctask) {
        		bottom_menu_clickasynctask = false;
        		bookmark_button_click();
        	}
        	break;
        case R.id.bottom_menu_textview2:
        	if (bottom_menu_clickasynctask) {
        		bottom_menu_clickasynctask = false;
        		bookmark_button_click();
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
        case R.id.bottom_menu_child5:
        	top_button_click();
        	break;
		case R.id.bottom_menu_imageview5:
			top_button_click();
			break;
		case R.id.bottom_menu_textview5:
			top_button_click();
			break;
        default:
        }
    }
    
    /**
     * Resets search, category and offset, and sets refresh so the result replaces the list. When
     * offline, the click lock is released at once.
     */
    private void recently_button_click () 
    {
    	if(AppContext.isOnConnection())
    	{
    		search = "";
            category_value="";
    		tab1_click = 0;
    		plus = 0;
            faceBookCovers.clear();
    		// refresh sends the result through the replace branch. adapterSwitch false then makes
    		// the following block build one more adapter for the same list.
    		refresh = true;
    		adapterSwitch = false;
    		bottom_menu_init();
    		bottom_menu_imageview1.setBackgroundResource(R.drawable.view_d_bottom_icon_recently_selected);
        	bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.icon_selected_color));
    		pb.setVisibility(View.VISIBLE);
    		new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{ "https://api.gallery.example/app/facebookcover/Development/recently_list_json.php" + "?length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount())});
    	} else {
    		ToastUtils.ToastShow(getActivity(), R.string.app_checknetwork);
    		bottom_menu_clickasynctask = true;
    	}
	}

	/**
	 * Offers four sort orders; buttons 1 to 4 pass state 1 to 4 to favoriteAsyncTask. Any
	 * dismissal, including the one after a choice, releases the click lock.
	 */
	private void bookmark_button_click () 
	{
		final CustomSelect_4_Dialog dialog = new CustomSelect_4_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.view_facebookcover_sort1_name));
		dialog.setButtonText2(getString(R.string.view_facebookcover_sort2_name));
		dialog.setButtonText3(getString(R.string.view_facebookcover_sort3_name));
		dialog.setButtonText4(getString(R.string.view_facebookcover_sort0_name));
		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				favoriteAsyncTask(1, dialog);
			}
		});
		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				favoriteAsyncTask(2, dialog);
			}
		});
		dialog.getButton3().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				favoriteAsyncTask(3, dialog);
			}
		});
		dialog.getButton4().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				favoriteAsyncTask(4, dialog);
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
	 * Offers three categories; each button passes mode 5 and a fixed category string converted by
	 * StringUtils.toUTF8String to categoryAsyncTask. Dismissing the dialog releases the lock.
	 */
	private void category_button_click () 
	{
		final CustomSelect_3_Dialog dialog = new CustomSelect_3_Dialog(getActivity());
		dialog.setButtonText1(getString(R.string.view_category_b4_name));
		dialog.setButtonText2(getString(R.string.view_category_b5_name));
		dialog.setButtonText3(getString(R.string.view_category_b6_name));
		dialog.getButton1().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAsyncTask(5, StringUtils.toUTF8String("캐릭터"), dialog);
			}
		});
		dialog.getButton2().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAsyncTask(5, StringUtils.toUTF8String("일러스트"), dialog);
			}
		});
		dialog.getButton3().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				categoryAsyncTask(5, StringUtils.toUTF8String("사진"), dialog);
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
	 * Resets paging to offset 0 and empties the list and adapter before the request, so the result
	 * takes the plain path and builds a new adapter. The request goes to the sort list with state
	 * equal to type. The dialog is dismissed even when offline, and its dismiss listener then
	 * releases the lock.
	 */
	private void favoriteAsyncTask (int type, CustomSelect_4_Dialog dd) {
		if(AppContext.isOnConnection())
    	{
			search = "";
			upgrade = false;
            category_value="";
			tab1_click = type;
			plus = 0;
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
            faceBookCovers.clear();
            bottom_menu_init();
        	bottom_menu_imageview2.setBackgroundResource(R.drawable.view_d_bottom_icon_bookmark_selected);
        	bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.icon_selected_color));
        	pb.setVisibility(View.VISIBLE);
        	new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ "https://api.gallery.example/app/facebookcover/Development/sort_list_json.php" +"?length_count="+ plus +"&state="+ tab1_click +"&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount())});
    	}
		dd.dismiss();
	}
	
	/**
	 * Same reset as favoriteAsyncTask, but it stores the category so that getDataByCategory can
	 * request later pages of that category. The category string is appended unencoded.
	 */
	private void categoryAsyncTask (int type, String category_Str, CustomSelect_3_Dialog dd) {
		if(AppContext.isOnConnection())
    	{
			search = "";
            category_value = category_Str;
			upgrade = false;
			tab1_click = type;
			plus = 0;
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
            faceBookCovers.clear();
            bottom_menu_init();
        	bottom_menu_imageview3.setBackgroundResource(R.drawable.view_d_bottom_icon_category_selected);
        	bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.icon_selected_color));
        	pb.setVisibility(View.VISIBLE);
        	new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ "https://api.gallery.example/app/facebookcover/Development/category_list_json.php" +"?length_count="+ plus +"&category="+ category_Str +"&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email=" + Uri.encode(AppContext.getDeviceAccount())});
    	}
		dd.dismiss();
	}
	
	/**
	 * Switches to mode 9 and requests the bookmark list for this screen's category number. This
	 * request carries no offset. When offline it only releases the lock, with no toast.
	 */
	private void bookmark_button_click (int type) {
		if(AppContext.isOnConnection()) {
			upgrade = false;
			
			search = "";
            category_value="";
			tab1_click = type;
			plus = 0;
			refresh = false;
			adapterSwitch = false;
			clearAdapter();
            faceBookCovers.clear();
            

            bottom_menu_init();
        	bottom_menu_imageview4.setBackgroundResource(R.drawable.view_d_bottom_icon_history_selected);
        	bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.icon_selected_color));
        	
        	pb.setVisibility(View.VISIBLE);
        	new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ "https://api.gallery.example/app/favorite/bottom_bookmark_json_v3.php" + "?email=" + android.net.Uri.encode(AppContext.getDeviceAccount()) + "&category=" + ThemeRequestAddressUtils.getCategoryNumber("facebookcover")});
		} else {
			bottom_menu_clickasynctask = true;
		}
    }
	
	/**
	 * Puts all five items in the unselected look; each caller then highlights its own item.
	 */
	private void bottom_menu_init() {
		bottom_menu_imageview1.setBackgroundResource(R.drawable.view_d_bottom_icon_recently);
    	bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.tap_main_title));
    	bottom_menu_imageview2.setBackgroundResource(R.drawable.view_d_bottom_icon_bookmark);
    	bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.tap_main_title));
    	bottom_menu_imageview3.setBackgroundResource(R.drawable.view_d_bottom_icon_category);
    	bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.tap_main_title));
    	bottom_menu_imageview4.setBackgroundResource(R.drawable.view_d_bottom_icon_history);
    	bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.tap_main_title));
    	bottom_menu_imageview5.setBackgroundResource(R.drawable.view_d_bottom_icon_top_selector);
    	bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.tap_main_title));
	}
	
	/**
	 * Jumps to the first row and re-attaches the adapter, which makes the list rebuild its visible
	 * rows.
	 */
	private void top_button_click () {
		if(listView!=null)
		{
			listView.setSelection(0);
			listView.requestLayout();
		}
		if(mAdapter!=null)
		{
			mAdapter.notifyDataSetChanged();
			if(listView!=null)
			{
				listView.setAdapter(mAdapter);
			}
		}
	}
    
    /**
     * Sends one GET to record a tap on an item. The returned text is not read anywhere, and errors
     * are only logged, giving a null result.
     */
    private class ClickCount extends AsyncTask<String, Integer, String>
    {
        final String TAG = getClass().getSimpleName();

        @Override
        protected String doInBackground(String... params)
        {
            String result = null;

            try
            {
                result = new HttpConnectionHandler(params[0]).doConnection();
            } 
            catch (final Exception e)
            {
                BLog.e(TAG, e);
            }
            
            return result;
        }


    }

    @Override
    public void onDestroy()
    {
        // Empties the list and recycles cached row views before the fragment is torn down;
        // System.gc only asks for a collection.
        if(faceBookCovers != null)
        {
            faceBookCovers.clear();
        }
        clearAdapter();
        System.gc();
        super.onDestroy();
    }

    /**
     * The row count lives in count, not in the list size, so callers must update it when the list
     * changes. Rows are cached per position through weak references, and the framework's
     * convertView is replaced by the cached row or a newly inflated one.
     */
    public class FaceBookCoverAdapter extends BaseAdapter
    {

        public int count = 0;
        private final DisplayImageOptions options;
        /**
         * Listener that animates an image the first time it is displayed.
         */
        SimpleImageLoadingListener imageloaderlistener = new Animations.AnimateFirstDisplayListener();
        private final SparseArray<WeakReference<View>> viewArray;

        /**
         * Recycles every cached row view; clearAdapter calls it after the count is set to 0.
         */
        public void recycle()
        {
            RecycleUtils.recursiveRecycle(viewArray);
        }

        class ViewHolder
        {
            ImageView facebookcover_image;
        }

        /**
         * Images are decoded at reduced size (inSampleSize 5, power-of-two scaling) in RGB_565,
         * which uses 2 bytes per pixel, and cached on disk with a loading placeholder while they
         * load.
         */
        public FaceBookCoverAdapter(int countl)
        {
            this.count = countl;
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize=5;
            options = new DisplayImageOptions.Builder().decodingOptions(option)
                    .showImageOnLoading(R.drawable.loading_img).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            viewArray = new SparseArray<WeakReference<View>>();
        }

        @Override
        public int getCount()
        {
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself; rows read their data from faceBookCovers directly.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Reuses the row cached for this position while it is still referenced; a cleared
            // reference falls through to inflating a new row.
            if(viewArray.get(position) != null )
            {
                convertView = viewArray.get(position).get();
                if(convertView!=null)
                    return convertView;
            }

            try {
                convertView = View.inflate(getActivity(), R.layout.facebookcover_cardview, null);

                ViewHolder holder = new ViewHolder();

                holder.facebookcover_image = (ImageView) convertView.findViewById(R.id.facebookcover_image);
                
                // The resolution is expected as width x height, such as "820x312"; the image is
                // sized from those two numbers.
                String[] image_size_array = faceBookCovers.get(position).getFile_resolution().trim().split("x");
                
                // scale the image to the screen width, keeping its aspect ratio
                ViewGroup.LayoutParams image_params = holder.facebookcover_image.getLayoutParams();
                // Example: a screen 1080 wide and "820x312" give a factor of about 1.317 and a
                // height of about 410. A resolution without an x makes the second index fail, and
                // the finally block still caches the row.
                float factor = AppContext.getScreenWidth() / Float.parseFloat(image_size_array[0]);
                image_params.width = AppContext.getScreenWidth();
                image_params.height = (int) (Float.parseFloat(image_size_array[1]) * factor);
                holder.facebookcover_image.setLayoutParams(image_params);

                convertView.setTag(holder);

                if (faceBookCovers != null) {


                    if (position < faceBookCovers.size()) {

                        if (faceBookCovers.get(position) != null) {

                            try {
                                String image_url = faceBookCovers
                                        .get(position).getFile_list_image();

                                imageLoader.displayImage(image_url,
                                        holder.facebookcover_image,
                                        options, imageloaderlistener);
                            } catch (Exception e) {
                                BLog.e(TAG, e);
                            }

                            // A tap on the image reports the click, then opens the detail screen
                            // with the item's num and category; offline it only shows a toast.
                            holder.facebookcover_image.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    if (AppContext.isOnConnection())
                                    {
                                        new ClickCount()
                                                .executeOnExecutor(
                                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                                        "https://api.gallery.example/app/facebookcover/Development/click_list_json.php" + "?num="+ faceBookCovers.get(position).getNum());

                                        Intent FaceBookCoverDetailActivity = new Intent(getActivity(),FaceBookCoverDetailActivity.class);
                                        FaceBookCoverDetailActivity.putExtra(
                                                "num", faceBookCovers
                                                        .get(position).getNum());

                                        String category = faceBookCovers.get(position).getCategory();

                                        // The category is expected to contain ';', and only the
                                        // text before the first ';' is passed on, or the whole
                                        // category when it has none.
                                        FaceBookCoverDetailActivity.putExtra("category",category.indexOf(";") < 0 ? category : category.subSequence(0,category.indexOf(";")));
                                        // Started from the activity with request code 0, so the
                                        // activity, not this fragment, receives the result.
                                        getActivity().startActivityForResult(
                                                FaceBookCoverDetailActivity,
                                                0);
                                    } else {
                                        ToastUtils.ToastShow(getActivity(),R.string.app_checknetwork);
                                    }
                                }
                            });

                            // load the next page when ten items remain
                            if(count>10 && faceBookCovers.size()-1==position+10) {
                                // Example: 60 items and position 49 give 59 == 59. With a total of
                                // 120, 119 > 59, so the next page is requested; with a total of
                                // 60, 59 is not greater than 59 and nothing is loaded. The local
                                // count shadows the adapter field from here on.
                                String total_count = faceBookCovers.get(position).getTotal_count();
                                int count = 0;
                                try {
                                    count = Integer.parseInt(total_count);
                                } catch (NumberFormatException e) {}
                                if (count - 1 > position +10 ) {
                                    getDataByCategory();
                                }
                            }
                        }
                        // After an offline page attempt, drawing the last row tries the same page
                        // again.
                        if (faceBookCovers.size() - 1 == position && !network) {
                            getDataByCategory();
                        }
                    }
                }
            } finally {
                // Caches the row even when building it threw, so the same view is returned for
                // this position next time.
                viewArray.put(position, new WeakReference<View>(convertView));
            }

            return convertView;
        }

        /**
         * Raises the offset by 30 before choosing the endpoint (0 becomes 30) and sets upgrade so
         * the result is appended. Offline, only network is cleared, so the last-row check retries.
         * plus and upgrade are changed even in mode 9, which matches no branch below.
         */
        private void getDataByCategory() {
            if(AppContext.isOnConnection()) {
                plus+=30;
                upgrade = true;
                network = true;
                if (tab1_click == 0) { // recentlylist
                    new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.gallery.example/app/facebookcover/Development/recently_list_json.php" + "?length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                } else if (tab1_click == 1 || tab1_click == 2 || tab1_click == 3 || tab1_click == 4) // sort
                {
                    new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.gallery.example/app/facebookcover/Development/sort_list_json.php" + "?length_count=" + plus + "&state=" + tab1_click + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                } else if (tab1_click == 5 || tab1_click == 6 || tab1_click == 7) // category
                {
                    new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.gallery.example/app/facebookcover/Development/category_list_json.php" + "?length_count=" + plus + "&category=" + category_value + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                } else if(tab1_click == -1){
                    // Search pages use the encoded search text and the fixed category 6 of the
                    // search endpoint.
                    new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                    "https://api.gallery.example/app/wallpaper/Development/search_wallpaper_list_json_V4.php" + "?value=" + search + "&category=6" + "&length_count=" + plus + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
                }
            } else {
                network=false;
                ToastUtils.ToastShow(getActivity(),R.string.app_checknetwork);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Adds the gallery menu and keeps its search item always in the action bar.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.wallpaper_gallery_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The search item is handled here and consumes the event; other items go to the
        // superclass.
        boolean returnValue = true;

        switch (item.getItemId())
        {

        case R.id.menu_search:
        	
        	if(AppContext.isOnConnection())
        	{
        		final CustomSearchDialog customSearchDialog = new CustomSearchDialog(getActivity());
                customSearchDialog.show();
                customSearchDialog.getEditText().setText("");

                customSearchDialog.getEditText().setOnKeyListener(new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        // Enter pressed with text closes the dialog and searches; empty text
                        // shakes the field and shows a toast. onKey returns false, so the key
                        // still reaches the text field.
                        if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            if(!customSearchDialog.getEditText().getText().toString().equals(""))
                            {
                                customSearchDialog.dismiss();
                                searchTask(customSearchDialog.getEditText().getText().toString());
                            } else {
                            	customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation));
                            	ToastUtils.ToastShow(getActivity(), R.string.app_check_text);
                            }
                        }
                        return false;
                    }
                });

                customSearchDialog.getSearchButton().setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        BLog.d(TAG, "SEARCH BUTTON ON CLICK");

                        // Same check as the Enter key: only non-empty text starts a search.
                        if(!"".equals(customSearchDialog.getEditText().getText().toString()))
                        {
                            customSearchDialog.dismiss();
                            searchTask(customSearchDialog.getEditText().getText().toString());
                        } else {
                        	customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake_animation));
                        	ToastUtils.ToastShow(getActivity(), R.string.app_check_text);
                        }
                    }
                });

                customSearchDialog.getCancelButton().setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        BLog.d(TAG, "CANCEL BUTTON ON CLICK");
                        customSearchDialog.dismiss();
                    }
                });

        	} else {
            	ToastUtils.ToastShow(getActivity(), R.string.app_checknetwork);
            }
        	break;
        default:
            returnValue = super.onOptionsItemSelected(item);
            break;
        }
        return returnValue;
    }

    // 테마 검색기능
    public void searchTask (String search)
    {
    	// Resets paging, empties the list and adapter, and switches to mode -1 so that later pages
    	// also use the search endpoint. The text is URL-encoded as UTF-8, and search stays empty
    	// if encoding throws. The first request carries no offset; getDataByCategory adds
    	// length_count from the second page onward.
    	this.search = "";
    	category_value = "";
    	upgrade = false;
    	plus = 0;
    	refresh = false;
        adapterSwitch = false;
    	clearAdapter();
        faceBookCovers.clear();
        try {
            this.search = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BLog.e(TAG, e);
        }
    	pb.setVisibility(View.VISIBLE);
    	tab1_click = -1;
        new FaceBookCoverAsyncTask(FacebookCoverFragment.this)
                .executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        "https://api.gallery.example/app/wallpaper/Development/search_wallpaper_list_json_V4.php" + "?value=" + this.search + "&category=6" + "&u_id=" + SharedPreferencesHandler.getUserId() + "&email=" + Uri.encode(AppContext.getDeviceAccount()));
    }
}
