/*
 * Shows the charge lock-screen themes as a fixed header row of three base themes above a grid of
 * installed themes, three per row, and lets the user apply one, download a missing base theme, or
 * pick installed themes to delete. LockScreenThemeManager holds the theme list, thumbnails, titles
 * and the applied theme name; this activity only builds views from it and calls its apply and
 * delete methods. mbDeleteThemeMode and mSelectThemeMap are the shared state that every click
 * handler changes and that refreshBaseThemeUI and refreshChildThemeItemUi read to set the
 * "applied" and "checked" marks. Each apply is followed by a broadcast, a refresh of both sections
 * and a dialog that offers a preview.
 */
package com.telredex.activity;

import com.dorvilix.doodledoodle.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.common.utils.FileUtils;
import com.dorvilix.doodledoodle.common.utils.UnzipUtils;
import com.telredex.lock.LockScreenThemeManager;
import com.telredex.lock.ScreenLockService;
import com.telredex.utility.BrowserUtil;
import com.telredex.utility.DisplayHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The header views and the grid views share one layout per cell, so the same child ids
 * (charge_thumb, txt_applied, img_check) are looked up in both sections.
 */
public class ChargeLockThemeStorageActivity extends Activity {

    /**
     * Item views of the three header cells, assigned in getChargeHeaderView. refreshBaseThemeUI
     * calls methods on the second and third without a null check, so it must only run after the
     * header has been built.
     */
    private View mViewBaseTheme1;
    private View mViewBaseTheme2;
    private View mViewBaseTheme3;

    /**
     * While true, a tap on an installed theme toggles its selection instead of applying it, and
     * taps on header themes are ignored.
     */
    private boolean mbDeleteThemeMode = false;

    /**
     * Used as a set of selected theme names: each key maps to itself, and a missing key means the
     * theme is not selected. It is cleared on every mode toggle and after a deletion, so delete
     * mode always starts with nothing selected.
     */
    private HashMap<String, String> mSelectThemeMap = new HashMap<String, String>();
    /**
     * Maps each installed theme name shown in the grid to the holder of its cell. initChildThemeUI
     * clears and refills it each time the grid is rebuilt, and refreshChildThemeItemUi walks it to
     * update the marks.
     */
    private HashMap<String, ViewHolder> mDownloadThemeHashMap = new HashMap<>();

    /**
     * Holds only weak references, so listing a thumbnail here does not keep its view alive after
     * the grid is rebuilt.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    /**
     * Static, so base-theme downloads from every instance of this activity run one at a time; they
     * all write to the same DOWNLOAD_BASE_THEME_TEMP_PATH.
     */
    private static final Object sBaseThemeDownloadLock = new Object();

    private ImageView mIvDeleteThemeBtn;

    /**
     * A duration of 0 moves the two bottom buttons straight to the positions for the current mode
     * without a visible slide. It is posted with a 20 ms delay after onCreate and after a deletion
     * finishes.
     */
    private Handler mBtnInitHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            setDeleteThemeButton(0);
            setMoreThemeButton(0);
            return false;
        }
    });

    /**
     * Both values are in dp. The width calculation subtracts twice their sum, (6.67 + 12.33) * 2 =
     * 38 dp, from the device width.
     */
    private float DEFAULT_MARGIN_TOP = 12.33f;
    private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;

    /**
     * Rebuilds the grid and then reapplies the marks, in that order, because the refresh only
     * reaches holders that initChildThemeUI registered.
     */
    private Handler mRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            initChildThemeUI();
            refreshChildThemeItemUi();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.charge_lock_theme_storage);
		// The manager has to exist before initThemeList, which reads installed themes and the
		// applied theme name through it.
		mLockThemeManager = new LockScreenThemeManager(getBaseContext());
        
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(R.string.charge_new_title);

        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        mIvDeleteThemeBtn = (ImageView)findViewById(R.id.btn_delete);
        mIvDeleteThemeBtn.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The mode flips first so that both refreshes and both button animations see the
    			// new mode. The selection is cleared afterwards.
    			mbDeleteThemeMode = !mbDeleteThemeMode;
    			refreshBaseThemeUI();
    			refreshChildThemeItemUi();
    			setDeleteThemeButton(500);
    			setMoreThemeButton(500);
    			
    			mSelectThemeMap.clear();
    		}
		});
        
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
                // Opens the theme store for the chargelock category through a deep link and closes
                // this screen. The grid is not refreshed here.
                BrowserUtil.openBrowser(getBaseContext(),"doodledoodle://theme_launcher?category=chargelock");
                finish();
    		}
		});
        
        findViewById(R.id.btn_delete_ok).setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The selected names are copied to an array on the UI thread, so the worker thread
        		// never reads mSelectThemeMap while click handlers change it.
        		final String[] deleteList = getDeleteThemeList();
        		// Deleting themes touches files, so it runs off the UI thread. After the 300 ms
        		// pause, the UI thread leaves delete mode, rebuilds the grid because the set of
        		// installed names has changed, tells the lock screen to reload, and resets the
        		// buttons through the handler.
        		new Thread(new Runnable() {
					public void run() {
		        		for(String deleteName : deleteList) {
		        			mLockThemeManager.deleteTheme(deleteName);
		        		}
		        		
		        		try {
		        			Thread.sleep(300);
		        		}catch(Exception ee) {}
		        		
		        		runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				mSelectThemeMap.clear();
		        				mbDeleteThemeMode = false;
		        				refreshBaseThemeUI();
		        				initChildThemeUI();
		        	    		refreshChildThemeItemUi();

		        				reloadChargeLock();

		        				mBtnInitHandler.sendEmptyMessageDelayed(0, 20);
		        			}
		        		});
					}
				}).start();
        	}
        });
		
		// The header is added once here. The grid can be rebuilt later on its own without adding
		// the header again.
		initThemeList();
		mBtnInitHandler.sendEmptyMessageDelayed(0, 20);
		
    }

    /**
     * Slides the confirm-delete button along Y by the pixel value DisplayHelper returns for 50 dp.
     * In delete mode it moves from that offset to 0, into view; otherwise it moves from 0 to that
     * offset, out of view. setFillAfter keeps the final offset. When hiding, the end callback also
     * sets a negative bottom margin equal to that offset.
     */
    private void setDeleteThemeButton(int duration) {
        int startHeight;
        int endHeight;
        if(mbDeleteThemeMode) {
            startHeight = DisplayHelper.PxFromDp(getBaseContext(), 50.f);
            endHeight = 0;
        }
        else {
            startHeight = 0;
            endHeight = DisplayHelper.PxFromDp(getBaseContext(), 50.f);
        }

        TranslateAnimation ta = new TranslateAnimation(0,0,startHeight,endHeight);
        ta.setDuration(duration);
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The bottom margin is reset to 0 when the slide starts, so the animation starts
                // from the button's normal place whatever margin an earlier hide left on it.
                MarginLayoutParams lp = (MarginLayoutParams)findViewById(R.id.btn_delete_ok).getLayoutParams();
                lp.bottomMargin = 0;
                findViewById(R.id.btn_delete_ok).setLayoutParams(lp);

                if(mbDeleteThemeMode) {
                    mIvDeleteThemeBtn.setImageResource(R.drawable.cancel_chargelock);
                }
                else {
                    mIvDeleteThemeBtn.setImageResource(R.drawable.editor_chargelock);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                MarginLayoutParams lp = (MarginLayoutParams)findViewById(R.id.btn_delete_ok).getLayoutParams();
                if(mbDeleteThemeMode) {
                    lp.bottomMargin = 0;
                    findViewById(R.id.btn_delete_ok).setLayoutParams(lp);
                }
                else {
                    lp.bottomMargin = -endHeight;
                    findViewById(R.id.btn_delete_ok).setLayoutParams(lp);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.btn_delete_ok).startAnimation(ta);
    }

    /**
     * Mirror of setDeleteThemeButton for the "more themes" button. It slides out of view when
     * delete mode starts and back in when it ends, so only one of the two buttons shows at a time.
     */
    private void setMoreThemeButton(int duration) {
        int startHeight;
        int endHeight;
        if(mbDeleteThemeMode) {
            startHeight = 0;
            endHeight = DisplayHelper.PxFromDp(getBaseContext(), 50.f);
        }
        else {
            startHeight = DisplayHelper.PxFromDp(getBaseContext(), 50.f);
            endHeight = 0;
        }

        TranslateAnimation ta = new TranslateAnimation(0,0,startHeight,endHeight);
        ta.setDuration(duration);
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                MarginLayoutParams lp = (MarginLayoutParams)findViewById(R.id.btn_more).getLayoutParams();
                lp.bottomMargin = 0;
                findViewById(R.id.btn_more).setLayoutParams(lp);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MarginLayoutParams lp = (MarginLayoutParams)findViewById(R.id.btn_more).getLayoutParams();
                if(mbDeleteThemeMode) {
                    lp.bottomMargin = -endHeight;
                    findViewById(R.id.btn_more).setLayoutParams(lp);
                }
                else {
                    lp.bottomMargin = 0;
                    findViewById(R.id.btn_more).setLayoutParams(lp);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.btn_more).startAnimation(ta);
    }

    /**
     * Called once from onCreate. The header goes into list_theme and the installed themes go into
     * the separate list_download_theme container.
     */
    private void initThemeList() {
		View headerView = getChargeHeaderView();
		
		LinearLayout lsParent = (LinearLayout)findViewById(R.id.list_theme);
		lsParent.addView(headerView);

        initChildThemeUI();

        refreshChildThemeItemUi();
	}

    /**
     * Rebuilds the whole grid from the installed names each time it is called. A null or empty
     * list hides the frame with INVISIBLE, which keeps its space in the layout, and leaves the
     * holder map empty.
     */
    private void initChildThemeUI() {
        mDownloadThemeHashMap.clear();
        LinearLayout lsParent = (LinearLayout)findViewById(R.id.list_download_theme);
        lsParent.removeAllViews();

        String[] strList = mLockThemeManager.getInstalledThemeName();
        if(strList == null || strList.length == 0) {
            findViewById(R.id.layout_theme_frame).setVisibility(View.INVISIBLE);
            return;
        }
        else {
            findViewById(R.id.layout_theme_frame).setVisibility(View.VISIBLE);
        }

        // The number of rows is the list length divided by 3, rounded up. For 7 names: 7 / 3 = 2
        // with remainder 1, so there are 3 rows, and the last row is built from strList[6], null
        // and null.
        int nParentCount = strList.length / 3;
        if(strList.length % 3 != 0) {
            nParentCount += 1;
        }

        for(int i = 0 ; i < nParentCount ; i++) {
            // The first slot of a row always exists, because i * 3 is less than the length for
            // every row counted above. Only the second and third slots can be null.
            String strTheme1 = strList[i * 3];
            String strTheme2 = null;
            String strTheme3 = null;

            if(i * 3 + 1 < strList.length) {
                strTheme2 = strList[i * 3 + 1];
            }

            if(i * 3 + 2 < strList.length) {
                strTheme3 = strList[i * 3 + 2];
            }

            View childView= getChildThemeView(strTheme1, strTheme2, strTheme3);
            lsParent.addView(childView);
        }
    }

    /**
     * Runs on a worker thread that holds the static lock for the whole download, unzip and
     * cleanup. If the download fails, a toast is shown and the method returns, and leaving the
     * synchronized block releases the lock. On success the archive is unzipped into unzipPath, the
     * temp file is removed, and the theme named applyThemeName is applied on the UI thread.
     */
    private void startBaseThemeDownload(final String downloadUrl, final String unzipPath, final String applyThemeName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (sBaseThemeDownloadLock) {
                if(!LockScreenThemeManager.downloadFileFromUrl(downloadUrl, LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                try {
                    UnzipUtils uu = new UnzipUtils();
                    uu.unZip(LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH, unzipPath);

                    FileUtils.deleteRecursive(new File(LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLockThemeManager.setApplyTheme(applyThemeName);
                            refreshBaseThemeUI();
                            showThemeApplyCheckPopup();
                        }
                    });

                }catch(Exception e) {
                    // If the unzip throws, only the temp archive is deleted and the same network
                    // toast is shown. The applied theme does not change.
                    new File(LockScreenThemeManager.DOWNLOAD_BASE_THEME_TEMP_PATH).delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                }
            }
        }).start();
    }

    /**
     * Builds the header row with the same cell sizing as the grid. The usable width is the device
     * width minus 38 dp, divided by 3 with integer division; the height is width * 5 / 3. For
     * example, if the width is 1080 and the margin comes to 114 px: 966 / 3 = 322, and 322 / 3 * 5
     * = 536.67, stored as 536.
     */
    private View getChargeHeaderView() {
		View rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.chargelock_item_parent, null);
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.item_parent);
        int gabLeftRight = DisplayHelper.PxFromDp(getBaseContext(),3.f);
        int gabTop = DisplayHelper.PxFromDp(getBaseContext(), 2.f);

        int calMargin = DisplayHelper.PxFromDp(getBaseContext(),(DEFAULT_MARGIN_IMAGE_GAB + DEFAULT_MARGIN_TOP) * 2.f);
        int firstWidth = DisplayHelper.getDeviceWidth(getBaseContext()) - calMargin;

        float width = (float)(firstWidth / 3);
        float height = (width / 3.f) * 5.f;

        // Tags 1 and 2 are the optional base themes. If the files are missing, the download is
        // started and the handler returns, and the download path applies the theme later. Any
        // other tag applies the built-in ".temp" theme directly.
        OnClickListener baseThemeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mbDeleteThemeMode)
                    return;

                // The tag is the Integer set from the loop index, so cells 0, 1 and 2 map to the
                // three branches below.
                int nTag = (Integer)v.getTag();
                if(nTag == 1) {
                    if (!mLockThemeManager.isSub1ChargeThemeExist()) {
                        startBaseThemeDownload("http://files.example/img/public/chargelock/charge_lock_theme_2.zip",
                                LockScreenThemeManager.DEFAULT_BASE_THEME_2_FULL_PATH, ".temp2");
                        return;
                    }
                    mLockThemeManager.setApplyTheme(".temp2");
                }
                else if(nTag == 2) {
                    if (!mLockThemeManager.isSub2ChargeThemeExist()) {
                        startBaseThemeDownload("http://files.example/img/public/chargelock/charge_lock_theme_3.zip",
                                LockScreenThemeManager.DEFAULT_BASE_THEME_3_FULL_PATH, ".temp3");
                        return;
                    }
                    mLockThemeManager.setApplyTheme(".temp3");
                }
                else {
                    mLockThemeManager.setApplyTheme(".temp");
                }

                refreshBaseThemeUI();
                reloadChargeLock();
                refreshChildThemeItemUi();
                showThemeApplyCheckPopup();
            }
        };

        for(int i = 0 ; i < 3 ; i++) {
        	View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.chargelock_item, null);
        	layout.addView(v);

            // addView with a null-parent inflate gives the child the parent LinearLayout's default
            // params, so this cast works. A width of 0 with weight 1 splits the row into equal
            // thirds.
            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams)v.getLayoutParams();
            pp.width = 0;
            pp.weight = 1.0f;
            v.setLayoutParams(pp);

        	ImageView iv = (ImageView)v.findViewById(R.id.charge_thumb);
        	TextView tv = (TextView)v.findViewById(R.id.charge_info);
        	ImageView imgDownload = (ImageView)v.findViewById(R.id.charge_download);

            iv.setPadding(1, 1, 1, 1);

        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
            lp.width = (int)width;
            lp.height = (int)height;

            iv.setTag(i);

        	// The cells are aligned left, center and right inside their slots. Cell 0 is the
        	// built-in theme, so its download badge is always hidden. The badges on cells 1 and 2
        	// depend on whether the theme files exist.
        	if(i == 0) {
                iv.setImageResource(R.drawable.empty01);
                mViewBaseTheme1 = v;
                iv.setOnClickListener(baseThemeClickListener);
                tv.setText(""+getResources().getText(R.string.charge_header_default));
                lp.leftMargin = gabLeftRight;
                lp.topMargin = gabTop;
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                imgDownload.setVisibility(View.GONE);
        	}
        	else if(i == 1) {
        		mViewBaseTheme2 = v;
        		iv.setImageResource(R.drawable.empty02);
        		if(mLockThemeManager.isSub1ChargeThemeExist()) {
        			imgDownload.setVisibility(View.GONE);
        		}
        		else {
        		    imgDownload.setVisibility(View.VISIBLE);
        		}
        		
        		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                iv.setOnClickListener(baseThemeClickListener);
                tv.setText(""+getResources().getText(R.string.charge_header_default));
        		lp.leftMargin = 0;
        		lp.rightMargin = 0;
                lp.topMargin = gabTop;
        	}
        	else if(i == 2) {
        		mViewBaseTheme3 = v;
        		iv.setImageResource(R.drawable.empty03);
        		if(mLockThemeManager.isSub2ChargeThemeExist()) {
                    imgDownload.setVisibility(View.GONE);
        		}
        		else {
        			imgDownload.setVisibility(View.VISIBLE);
        		}
        		
        		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                tv.setText(""+getResources().getText(R.string.charge_header_default));
                iv.setOnClickListener(baseThemeClickListener);
        		lp.rightMargin = gabLeftRight;
                lp.topMargin = gabTop;
        	}

            tv.setVisibility(View.VISIBLE);
        }
        
        refreshBaseThemeUI();
		return rootView;
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	/**
	 * Builds one grid row for up to three theme names. Each thumbnail's tag holds its theme name,
	 * and the click handler and refreshChildThemeItemUi both read it from there.
	 */
	private View getChildThemeView(String strTheme1, String strTheme2, String strTheme3) {
        View rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.chargelock_item_parent, null);
        LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.item_parent);
        int gabLeftRight = DisplayHelper.PxFromDp(getBaseContext(),3.f);
        int gabTop = DisplayHelper.PxFromDp(getBaseContext(), 2.f);

        int calMargin = DisplayHelper.PxFromDp(getBaseContext(),(DEFAULT_MARGIN_IMAGE_GAB + DEFAULT_MARGIN_TOP) * 2.f);
        int firstWidth = DisplayHelper.getDeviceWidth(getBaseContext()) - calMargin;
        float width = (float)(firstWidth / 3);
        float height = (width / 3.f) * 5.f;

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strThemeName = (String)v.getTag();

                // In delete mode a tap adds the name if get returns null and removes it otherwise,
                // so repeated taps on the same theme toggle its check mark.
                if(mbDeleteThemeMode) {
                    String value = mSelectThemeMap.get(strThemeName);
                    if(value == null) {
                        mSelectThemeMap.put(strThemeName, strThemeName);
                    }
                    else {
                        mSelectThemeMap.remove(strThemeName);
                    }

                    refreshBaseThemeUI();
                    refreshChildThemeItemUi();
                }
                else {
                    mLockThemeManager.setApplyTheme(strThemeName);
                    reloadChargeLock();
                    refreshBaseThemeUI();
                    refreshChildThemeItemUi();

                    showThemeApplyCheckPopup();
                }
            }
        };

        // The second or third cell of a row is made INVISIBLE, not removed, when its name is null,
        // so the last row keeps the same column widths. Such cells get no holder, so refreshes
        // skip them.
        for(int i = 0 ; i < 3 ; i++) {
            View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.chargelock_item, null);
            layout.addView(v);

            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams)v.getLayoutParams();
            pp.width = 0;
            pp.weight = 1.0f;
            v.setLayoutParams(pp);

            // View Holder Pattern
            ViewHolder holder = new ViewHolder();

            ImageView iv = (ImageView)v.findViewById(R.id.charge_thumb);

            ImageView img_loading = (ImageView)v.findViewById(R.id.img_loading);
            TextView txt_percentage = (TextView) v.findViewById(R.id.txt_applied);
            ImageView img_check = (ImageView)v.findViewById(R.id.img_check);

            TextView tv = (TextView)v.findViewById(R.id.charge_info);

            holder.thumb = iv;
            holder.img_loading = img_loading;
            holder.txt_applied = txt_percentage;
            holder.img_check = img_check;

            iv.setPadding(1, 1, 1, 1);
            iv.setOnClickListener(clickListener);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
            lp.width = (int)width;
            lp.height = (int)height;

            if(i == 0) {
                Bitmap bmp = mLockThemeManager.getThemeThumbNail(strTheme1);
                iv.setImageBitmap(bmp);

                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                iv.setImageBitmap(bmp);

                iv.setTag(strTheme1);

                lp.topMargin = gabTop;

                // Holders are keyed by theme name. A duplicate name would replace the earlier
                // holder, and only the later cell would then be refreshed.
                mDownloadThemeHashMap.put(strTheme1, holder);

                String strTitle = mLockThemeManager.getThemeTitle(strTheme1);
                tv.setText(strTitle);
            }
            else if(i == 1) {
                if(strTheme2 == null) {
                    v.setVisibility(View.INVISIBLE);
                }
                else {
                    Bitmap bmp = mLockThemeManager.getThemeThumbNail(strTheme2);
                    iv.setImageBitmap(bmp);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    iv.setTag(strTheme2);
                    iv.setOnClickListener(clickListener);
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    lp.topMargin = gabTop;

                    String strTitle = mLockThemeManager.getThemeTitle(strTheme2);
                    tv.setText(strTitle);

                    mDownloadThemeHashMap.put(strTheme2, holder);
                }
            }
            else if(i == 2) {
                if(strTheme3 == null) {
                    v.setVisibility(View.INVISIBLE);
                }
                else {
                    Bitmap bmp = mLockThemeManager.getThemeThumbNail(strTheme3);
                    iv.setImageBitmap(bmp);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    iv.setOnClickListener(clickListener);
                    iv.setTag(strTheme3);
                    lp.topMargin = gabTop;

                    String strTitle = mLockThemeManager.getThemeTitle(strTheme3);
                    tv.setText(strTitle);

                    mDownloadThemeHashMap.put(strTheme3, holder);
                }
            }

            // Applies the changed size, rules and margins to the thumbnail before the view is
            // listed for recycling.
            iv.setLayoutParams(lp);
            addRecycleView(iv);
        }

        return rootView;
    }

    /**
     * Caches the views of one grid cell, so refreshes can change the marks without looking them up
     * again. thumb's tag carries the theme name.
     */
    private class ViewHolder {
        public ImageView thumb;
        public ImageView img_loading;
        public TextView txt_applied;
        public ImageView img_check;
    }
	
	/**
	 * First clears the applied mark on all three header cells, then sets it on the one whose name
	 * matches the applied theme. If the applied theme is an installed theme and not one of the
	 * three names, no header cell is marked. The download badges are then updated again from
	 * whether the files exist.
	 */
	private void refreshBaseThemeUI() {
        refreshBaseThemeItemUi(mViewBaseTheme1, false);
        refreshBaseThemeItemUi(mViewBaseTheme2, false);
        refreshBaseThemeItemUi(mViewBaseTheme3, false);

        if(mLockThemeManager.getCurrentApplyThemeName().equals(".temp")) {
            refreshBaseThemeItemUi(mViewBaseTheme1, true);
        }
        else if(mLockThemeManager.getCurrentApplyThemeName().equals(".temp2")) {
            refreshBaseThemeItemUi(mViewBaseTheme2, true);
        }
        else if(mLockThemeManager.getCurrentApplyThemeName().equals(".temp3")) {
            refreshBaseThemeItemUi(mViewBaseTheme3, true);
        }

        if(mLockThemeManager.isSub1ChargeThemeExist()) {
            mViewBaseTheme2.findViewById(R.id.charge_download).setVisibility(View.GONE);
        }
        else {
            mViewBaseTheme2.findViewById(R.id.charge_download).setVisibility(View.VISIBLE);
        }

        if(mLockThemeManager.isSub2ChargeThemeExist()) {
            mViewBaseTheme3.findViewById(R.id.charge_download).setVisibility(View.GONE);
        }
        else {
            mViewBaseTheme3.findViewById(R.id.charge_download).setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Header themes can't be selected for deletion, so their check mark is always hidden. The
	 * applied label is hidden in delete mode even for the applied theme.
	 */
	private void refreshBaseThemeItemUi(View baseView, boolean bApplyTheme) {
	    if(baseView != null) {
            ImageView img_check = (ImageView) baseView.findViewById(R.id.img_check);
            TextView txt_percentage = (TextView) baseView.findViewById(R.id.txt_applied);

            img_check.setVisibility(View.INVISIBLE);
            if(mbDeleteThemeMode) {
                txt_percentage.setVisibility(View.INVISIBLE);
            }
            else {
                if (bApplyTheme == true) {
                    txt_percentage.setVisibility(View.VISIBLE);
                } else {
                    txt_percentage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns the selected names in HashMap iteration order. An empty selection gives an empty
     * array, so the delete thread then deletes nothing.
     */
    public String[] getDeleteThemeList() {
        ArrayList<String> list = new ArrayList<>();
        Iterator iter= mSelectThemeMap.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry ent = (Map.Entry) iter.next();
            String key = (String) ent.getKey();
            list.add(key);
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds a new array on each call and scans it in a straight line, so a full refresh costs the
     * number of cells times the number of selected themes.
     */
    private boolean isSelectDeleteTheme(String strThemeName) {
        boolean bSelect = false;
        for(String name : getDeleteThemeList()) {
            if(name.equals(strThemeName)) {
                bSelect = true;
                break;
            }
        }

        return bSelect;
    }

    /**
     * In delete mode, each cell shows the check mark only if it is selected and always hides the
     * applied label. Otherwise, the applied label shows only on the cell whose tag equals the
     * applied theme name, and the check mark is left as it was.
     */
    private void refreshChildThemeItemUi() {


        Iterator iter = mDownloadThemeHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ViewHolder holder = (ViewHolder)entry.getValue();

            String strThemeName = (String)holder.thumb.getTag();

            if(mbDeleteThemeMode) {
                if(isSelectDeleteTheme(strThemeName)) {
                    holder.img_check.setVisibility(View.VISIBLE);
                }
                else {
                    holder.img_check.setVisibility(View.INVISIBLE);
                }

                holder.txt_applied.setVisibility(View.INVISIBLE);
            }
            else {
                if(mLockThemeManager.getCurrentApplyThemeName().equals(strThemeName)) {
                    holder.txt_applied.setVisibility(View.VISIBLE);
                }
                else {
                    holder.txt_applied.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
	
	/**
	 * Any exception from adding the reference is swallowed, so listing a view never interrupts the
	 * grid build.
	 */
	public void addRecycleView(View v) {
		try {
			mRecycleList.add(new WeakReference<View>(v));
		}catch(Exception e) {}
	}

	/**
	 * Sent after each apply from the header or the grid and after a deletion, so the components
	 * listening for this action reload the charge lock theme.
	 */
	private void reloadChargeLock() {
		Intent i = new Intent("com.telredex.app.UPDATE_CHARGE_THEME");
		sendBroadcast(i);
	}

    private LockScreenThemeManager mLockThemeManager;

    /**
     * Whatever the result code, the grid is rebuilt 50 ms later, so themes added or removed on
     * another screen show up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRefreshHandler.sendEmptyMessageDelayed(0, 50);
    }

    /**
     * Asks whether to preview the theme just applied. "Preview" closes the dialog and starts
     * ScreenLockService with the preview action; "close" only closes the dialog.
     */
    private void showThemeApplyCheckPopup() {

        final Dialog dlg = new Dialog(this, R.style.commo_dialog);
        dlg.setContentView(R.layout.common_comfirm);
        ((TextView) dlg.findViewById(R.id.alert_title)).setVisibility(View.VISIBLE);
        ((TextView) dlg.findViewById(R.id.alert_title)).setText(R.string.apply_chargelclock);
        ((TextView) dlg.findViewById(R.id.lock_preview_ok)).setText(R.string.do_preview);
        dlg.findViewById(R.id.lock_preview_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                Intent i = new Intent(getBaseContext(), ScreenLockService.class);
                i.setAction("com.telredex.app.CHARGE_LOCK_PREVIEW");
                startService(i);
            }
        });

        ((TextView) dlg.findViewById(R.id.lock_preview_cancel)).setText(R.string.action_settings_close);
        dlg.findViewById(R.id.lock_preview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }
}
