/*
 * Drives a sticker picker panel inside a host Activity. It binds views from the Activity's layout
 * and fills a header row with a shop button, a recent tab, four built-in set tabs, and one icon
 * for each extra entry found under the sticker path. The chosen set is shown in a GridView through
 * StickerAdapter, or in an empty-state panel when the set has no entries. Built-in and extra sets
 * are read from per-set JSON files; recently used stickers come from a "sticker" database table
 * that saveRecentUseSticker maintains. onCreateStickerWindow must run first because it binds every
 * view the other methods touch. Async results come back through the list-complete and
 * download-complete callbacks.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.StickerShopActivity;
import com.dorvilix.doodledoodle.adapter.StickerAdapter;
import com.dorvilix.doodledoodle.asynctask.StickerDownloadAsyncTask;
import com.dorvilix.doodledoodle.asynctask.StickerSetListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.StickerImageInfo;
import com.dorvilix.doodledoodle.model.StickerInfo;
import com.dorvilix.doodledoodle.model.StickerSet;
import com.dorvilix.doodledoodle.model.listener.GetSticker;
import com.dorvilix.doodledoodle.model.listener.StickerSetListCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerWindowPicker implements View.OnClickListener,
		GetSticker, StickerSetListCompleteListener {

	// Member variables
	private final String TAG = getClass().getSimpleName();
	/**
	 * Entries 0-3 are always nomal1..nomal4 and later entries are other names under the sticker
	 * path, so extension icon i maps to entry i+4 through getThemeName.
	 */
	private ArrayList<StickerInfo> nomalArray = new ArrayList<StickerInfo>();
	private Activity activity;
	private StickerAdapter adapter;
	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Set when the shop is opened, so that resume rebuilds the header once and then clears it.
	 */
	private boolean doRefresh = false;
	/**
	 * The list currently shown. Element 0 is a header carrying only a count and the rest carry
	 * image paths, so adapters get size minus one. Loaders replace the reference, so getImageinfo
	 * returns whichever list is current at call time.
	 */
	private ArrayList<StickerImageInfo> imageinfo = new ArrayList<>();
	public ArrayList<StickerImageInfo> getImageinfo() {
		return imageinfo;
	}

	/**
	 * Supplied by the caller and attached to the grid in onCreateStickerWindow, so item taps are
	 * handled outside this class.
	 */
	AdapterView.OnItemClickListener gridOnItemClickListener;

	private RelativeLayout mStickerWindowMainRelativeLayout;
	private ImageView mStickershopButtonImageView;
	private ImageView mStickerShopNewIconImageView;
	private ImageView mDefaultStickerSet1ImageView;
	private ImageView mDefaultStickerSet2ImageView;
	private ImageView mDefaultStickerSet3ImageView;
	private ImageView mDefaultStickerSet4ImageView;
	private ImageView mDefaultStickerSet5ImageView;
	/**
	 * Recreated by every extensionStickerInfo call with length nomalArray.size() - 4. It is kept
	 * so removeViewExtensionStickerSets can detach the old icons from sticker_top.
	 */
	private ImageView[] mExtensionStickerSetImageViews;
	private GridView mStickerSetGridView;
	private FrameLayout mStickerWindowBodyFrameLayout;
	private TextView sticker_tv;
	private ImageView notRecent_iv;
	private Button sticker_download;
	private ProgressBar sticker_progress;

	public StickerWindowPicker(Activity context,
							   AdapterView.OnItemClickListener onItemClickListener) {
		this.activity = context;
		gridOnItemClickListener = onItemClickListener;
	}

	/**
	 * Call this once the Activity's content view contains these ids. options must be built before
	 * initializeConfig, whose header loads use it. sticker_top must be bound before
	 * extensionStickerInfo appends icons to it.
	 */
	public void onCreateStickerWindow() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 15;
		// Shared options for every displayImage call here: a placeholder while loading,
		// power-of-two down-sampling, RGB_565 at 2 bytes per pixel instead of 4, and disk caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(2130838285)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(option)
				.cacheOnDisk(true)
				.build();

		BLog.i(TAG, activity.getFilesDir().toString());

		mStickerWindowMainRelativeLayout = (RelativeLayout) activity
				.findViewById(R.id.sticker_window_main_rl);
		mStickershopButtonImageView = (ImageView) activity
				.findViewById(R.id.stickershop_button_iv);
		mStickerShopNewIconImageView = (ImageView) activity
				.findViewById(R.id.stickershop_new_icon_iv);

		sticker_top = (LinearLayout) activity.findViewById(R.id.sticker_top);
		mDefaultStickerSet1ImageView = (ImageView) activity
				.findViewById(R.id.default_sticker_set_1_iv);
		mDefaultStickerSet2ImageView = (ImageView) activity
				.findViewById(R.id.default_sticker_set_2_iv);
		mDefaultStickerSet3ImageView = (ImageView) activity
				.findViewById(R.id.default_sticker_set_3_iv);
		mDefaultStickerSet4ImageView = (ImageView) activity
				.findViewById(R.id.default_sticker_set_4_iv);
		mDefaultStickerSet5ImageView = (ImageView) activity
				.findViewById(R.id.default_sticker_set_5_iv);
		mStickerSetGridView = (GridView) activity
				.findViewById(R.id.sticker_gv);
		mStickerWindowBodyFrameLayout = (FrameLayout) activity
				.findViewById(R.id.sticker_window_body_fl);
		sticker_tv = (TextView) activity.findViewById(R.id.sticker_TV);
		notRecent_iv = (ImageView) activity.findViewById(R.id.sticker_IV);
		sticker_progress = (ProgressBar) activity
				.findViewById(R.id.sticker_progress);
		sticker_download = (Button) activity.findViewById(R.id.sticker_download);

		// Runs only after all views above are bound, since it immediately shows them, hides them
		// or fills them.
		initializeConfig();

		mStickershopButtonImageView.setOnClickListener(this);
		mDefaultStickerSet1ImageView.setOnClickListener(this);
		mDefaultStickerSet2ImageView.setOnClickListener(this);
		mDefaultStickerSet3ImageView.setOnClickListener(this);
		mDefaultStickerSet4ImageView.setOnClickListener(this);
		mDefaultStickerSet5ImageView.setOnClickListener(this);

		mStickerSetGridView.setOnItemClickListener(gridOnItemClickListener);
		mStickerSetGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * extensionStickerInfo runs first so the icon array exists before initStickerWindowHeader
	 * loops over it. Example: 4 recent rows give imageinfo size 5 with header count 4, and the
	 * adapter is given 4.
	 */
	public void initializeConfig() {
		extensionStickerInfo();
		initStickerWindowHeader();
		setRecentStickerWindowBody();

		if (imageinfo.size() == 0 || imageinfo.get(0).getCount() == 0) {
			initStickerWindowBody();
		} else {
			mStickerWindowBodyFrameLayout.setVisibility(View.GONE);
			mStickerSetGridView.setVisibility(View.VISIBLE);
			adapter = new StickerAdapter(activity, imageinfo.size() - 1,
					imageinfo, mStickerWindowBodyFrameLayout, mStickerSetGridView);
			mStickerSetGridView.setAdapter(adapter);

		}
	}


	/**
	 * Reloads every header icon and resets its background to transparent, which clears any
	 * highlight. Click handlers call this first and then grey the chosen tab. It also restarts the
	 * shop list fetch, so the New badge is rechecked on every tab switch.
	 */
	private void initStickerWindowHeader() {
		imageloader.displayImage("drawable://2130838592", mStickershopButtonImageView, options);
		imageloader.displayImage("drawable://2130838597", mDefaultStickerSet1ImageView, options);
		imageloader.displayImage("drawable://2130838593", mDefaultStickerSet2ImageView, options);
		imageloader.displayImage("drawable://2130838594", mDefaultStickerSet3ImageView, options);
		imageloader.displayImage("drawable://2130838595", mDefaultStickerSet4ImageView, options);
		imageloader.displayImage("drawable://2130838596", mDefaultStickerSet5ImageView, options);
		mStickershopButtonImageView.setBackgroundColor(Color.TRANSPARENT);
		mDefaultStickerSet1ImageView.setBackgroundColor(Color.TRANSPARENT);
		mDefaultStickerSet2ImageView.setBackgroundColor(Color.TRANSPARENT);
		mDefaultStickerSet3ImageView.setBackgroundColor(Color.TRANSPARENT);
		mDefaultStickerSet4ImageView.setBackgroundColor(Color.TRANSPARENT);
		mDefaultStickerSet5ImageView.setBackgroundColor(Color.TRANSPARENT);

		String url;
		for(int i=0; i < mExtensionStickerSetImageViews.length; i++) {
			// Icon path is stickerPath/name/name.png, where name is nomalArray entry i+4, the same
			// path createExtensionStickerSet used.
			File file = new File(DorviLixUtils.getStickerPath(activity) + "/"
					+ getThemeName(i+4) + "/" + getThemeName(i+4) + ".png");
			Uri uri = Uri.fromFile(file);
			mExtensionStickerSetImageViews[i].setBackgroundResource(0);
			imageloader.displayImage(uri.toString(), mExtensionStickerSetImageViews[i], options);
			url = uri.toString();
			BLog.d(TAG, "url[" + i + "] : " + url);
		}
		getStickerSets();
	}

	/**
	 * Runs on the thread-pool executor instead of the default serial one, so it does not wait
	 * behind other AsyncTasks; the result arrives in onStickerSetListCompleteListener.
	 */
	private void getStickerSets() {
		new StickerSetListAsyncTask(this)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"https://api.stickers.example/doodle/sticker/stickershop_list.php?divi=4&limit=0");
	}

	/**
	 * Empty-state panel for the recent tab: hides the grid, shows a message and image, and hides
	 * the progress bar; setRecentStickerWindowBody hides the download button.
	 */
	private void initStickerWindowBody() {
		mStickerSetGridView.setVisibility(View.GONE);
		mStickerWindowBodyFrameLayout.setVisibility(View.VISIBLE);
		sticker_tv.setText(activity.getString(2131231499));
		notRecent_iv.setImageBitmap(null);
		imageloader.displayImage("drawable://2130838575", notRecent_iv, options);
		sticker_progress.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds nomalArray from scratch, then adds one header icon per entry beyond the first four.
	 * Example: nomal1-4 plus two other entries give size 6, count 2, and icons for entries 4 and
	 * 5. With no extra entries the array is empty.
	 */
	private void extensionStickerInfo() {
		nomalArray.clear();
		checkNomalSticker();
		checkSticker();

		int count = nomalArray.size() - 4;
		mExtensionStickerSetImageViews = new ImageView[count];

		for (int i = 0; i < mExtensionStickerSetImageViews.length; i++) {
			// Captured as final for the listener so each icon keeps its own nomalArray index.
			final int getNum = i + 4;

			mExtensionStickerSetImageViews[i] = createExtensionStickerSet(getNum);
			mExtensionStickerSetImageViews[i]
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							initStickerWindowHeader();
							v.setBackgroundColor(Color.parseColor("#d6d6d6"));

							clearAdapter();

							// Index -1 skips the built-in branch in loadStickerSet so themeName is
							// used. When the JSON file is missing or empty the list is empty and
							// the grid keeps the cleared adapter, showing no cells.
							imageinfo = loadStickerSet(-1, getThemeName(getNum));

							if (imageinfo.size() > 0) {
								mStickerWindowBodyFrameLayout.setVisibility(View.GONE);
								mStickerSetGridView.setVisibility(View.VISIBLE);
								adapter = new StickerAdapter(activity,
										imageinfo.size() - 1, imageinfo,
										mStickerWindowBodyFrameLayout,
										mStickerSetGridView);
								mStickerSetGridView.setAdapter(adapter);
							}
						}
					});
			sticker_top.addView(mExtensionStickerSetImageViews[i]);
		}
	}

	/**
	 * index 0-3 maps to nomal1..nomal4. If the JSON loads, the grid is shown; otherwise the empty
	 * panel shows a per-index title and image plus a download button. It is also called after a
	 * download completes so the new set appears.
	 */
	public void defaultStickerSet(final int index) {

		// Empties the list the current adapter was built on before the reference is replaced;
		// clearAdapter then zeroes that adapter's count.
		imageinfo.clear();
		imageinfo = loadStickerSet(index, null);
		clearAdapter();

		if (imageinfo.size() > 0) {
			adapter = new StickerAdapter(activity, imageinfo.size() - 1,
					imageinfo, mStickerWindowBodyFrameLayout, mStickerSetGridView);
			mStickerSetGridView.setAdapter(adapter);
			mStickerSetGridView.setVisibility(View.VISIBLE);
			mStickerWindowBodyFrameLayout.setVisibility(View.GONE);

		} else {

			mStickerSetGridView.setVisibility(View.GONE);
			sticker_progress.setVisibility(View.GONE);
			mStickerWindowBodyFrameLayout.setVisibility(View.VISIBLE);
			String themeName = "";

			if (index == 0) {
				themeName = activity.getString(2131231495);
			} else if (index == 1) {
				themeName = activity.getString(2131231496);
			} else if (index == 2) {
				themeName = activity.getString(2131231497);
			} else if (index == 3) {
				themeName = activity.getString(2131231498);
			}

			int drawableItem = 0;

			if (index == 0) {
				drawableItem = 2130838571;
			} else if (index == 1) {
				drawableItem = 2130838572;
			} else if (index == 2) {
				drawableItem = 2130838573;
			} else if (index == 3) {
				drawableItem = 2130838574;
			}
			notRecent_iv.setImageBitmap(null);
			imageloader.displayImage("drawable://" + drawableItem, notRecent_iv, options);
			sticker_tv.setText(themeName + "\n"
					+ activity.getString(2131231493));
			sticker_download.setVisibility(View.VISIBLE);
			sticker_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download starts only when AppContext reports a connection; otherwise a
					// toast is shown and the button stays visible.
					if (AppContext.isOnConnection()) {
						sticker_download.setVisibility(View.GONE);
						sticker_progress.setVisibility(View.VISIBLE);
						// The archive name and folder name both come from index + 1. For example,
						// index 2 gives nomal3.zip and folder nomal3, which matches the name
						// reader uses for index 2. Completion returns the same index to
						// stickerDownloadComplete.
						new StickerDownloadAsyncTask(
								activity,
								"https://files.stickers.example/owfs/sticker/nomal"
										+ (index + 1) + ".zip", "nomal"
										+ (index + 1), sticker_progress, index,
								StickerWindowPicker.this)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						ToastUtils.ToastShow(activity,
								2131231071);
					}
				}
			});
		}
	}

	/**
	 * clear Adapter
	 */
	public void clearAdapter() {
		// Adapter clear
		if (adapter != null) {
			// With count 0 the grid draws no cells until a new adapter is set; the old list
			// contents are left alone.
			adapter.count = 0;
			adapter.notifyDataSetChanged();
		}
	}

	// Load sticker set
	private ArrayList<StickerImageInfo> loadStickerSet(int stickerIndex, String themeName) {
		StringBuffer buffer = null;
		ArrayList<StickerImageInfo> imageArr = new ArrayList<>();

		// Indices 0-3 pick the built-in files; any other index needs a themeName.
		if (stickerIndex == 0 || stickerIndex == 1 || stickerIndex == 2 || stickerIndex == 3) {
			buffer = reader(stickerIndex, null);
		} else if (themeName != null) {
			buffer = reader(stickerIndex, themeName);
		}

		try {
			// A missing or empty file gives an empty buffer, so an empty list is returned.
			if (StringUtils.isNotEmptyString(buffer.toString())) {
				JSONArray jArray = new JSONArray(buffer.toString());
				JSONObject jObject;
				for (int i = 0; i < jArray.length(); i++) {
					StickerImageInfo si;
					if (i == 0) {
						String count = jArray.getJSONObject(i).getString(
								"count");
						si = new StickerImageInfo("", "");
						si.setCount(Integer.parseInt(count));
					} else {
						jObject = jArray.getJSONObject(i);
						String hdpi = DorviLixUtils.getStickerImagePath(activity, jObject.getString("hdpi"));
						String xhdpi = DorviLixUtils.getStickerImagePath(activity, jObject.getString("xhdpi"));

						si = new StickerImageInfo(hdpi, xhdpi);
					}
					imageArr.add(si);
				}
			}
		} catch (JSONException jE) {
			BLog.e(TAG, jE);
		}
		return imageArr;
	}

	// send buffer result load sticker set
	private StringBuffer reader(int stickerIndex, String themeName) {
		String filename;
		if (stickerIndex == 0) {
			filename = "nomal1";
		} else if (stickerIndex == 1) {
			filename = "nomal2";
		} else if (stickerIndex == 2) {
			filename = "nomal3";
		} else if (stickerIndex == 3) {
			filename = "nomal4";
		} else if (themeName != null) {
			filename = themeName;
		} else {
			filename = "";
		}

		StringBuffer sb = new StringBuffer();
		try {

			File file = new File(DorviLixUtils.getStickerPath(activity) + "/"
					+ filename + "/" + filename + ".json");

			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				if (fis != null) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(fis));
					String str = null;
					while ((str = br.readLine()) != null) {
						// readLine drops line terminators, so lines are joined directly, which
						// JSON parsing does not need.
						sb.append(str);
					}
					br.close();
					fis.close();
				}
			}

		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		return sb;
	}

	/**
	 * Rows come newest first by descending _id. Columns 1 and 2 are read by position as hdpi and
	 * xhdpi. An empty table returns an empty list with no header element.
	 */
	private ArrayList<StickerImageInfo> loadRecentUseSticker() {
		BLog.d(TAG, "loadRecentUseSticker");
		String getData = "SELECT * FROM sticker ORDER BY _id DESC";
		Cursor c = AppContext.getDB().rawQuery(getData, null);

		ArrayList<StickerImageInfo> arr = new ArrayList<StickerImageInfo>();

		if (c.getCount() != 0) {
			StickerImageInfo ii = new StickerImageInfo(null, null);
			ii.setCount(c.getCount());
			arr.add(ii);

			while (c.moveToNext()) {
				StickerImageInfo info = new StickerImageInfo(
						c.getString(1), c.getString(2));
				arr.add(info);
			}
		}
		c.close();

		return arr;
	}

	public void saveRecentUseSticker(String hdpi, String xhdpi) {
		// String.valueOf on a null String yields the text "null", so a null path is stored and
		// matched as that text.
		String[] args = new String[] { String.valueOf(hdpi), String.valueOf(xhdpi) };
		String getData = "SELECT _id, hdpi, xhdpi FROM sticker WHERE hdpi = ?"
				+ " AND xhdpi = ? ORDER BY _id DESC";
		Cursor cursor = AppContext.getDB().rawQuery(getData, args);
		// Deleting any matching rows and reinserting keeps one row per pair and gives it a fresh
		// key, so the sticker moves to the top of the recent list.
		if (cursor.getCount() > 0) {
			AppContext.getDB().execSQL(
					"DELETE FROM sticker WHERE hdpi = ?"
							+ " AND xhdpi = ?", args);
		}
		AppContext.getDB().execSQL(
				"INSERT INTO sticker (_id, hdpi, xhdpi) VALUES "
						+ "(null, ?, ?)", args);

		cursor.close();
	}


	/**
	 * Header row that extension icons are appended to and removed from.
	 */
	private LinearLayout sticker_top;

	/**
	 * Adds the four built-in names whether or not they were downloaded, so indices 0-3 stay fixed
	 * for getThemeName and the offset of 4.
	 */
	private void checkNomalSticker() {
		nomalArray.add(infoInput("nomal1"));
		nomalArray.add(infoInput("nomal2"));
		nomalArray.add(infoInput("nomal3"));
		nomalArray.add(infoInput("nomal4"));
	}

	private String getThemeName(int i) {
		return nomalArray.get(i).getName();
	}

	// Adds every downloaded sticker set directory and removes duplicates.
	private void checkSticker() {

		// File.list returns null when the path is not a directory or cannot be read, hence the
		// null check.
		File file = new File(DorviLixUtils.getStickerPath(activity));
		String[] file_list = file.list();

		if (file_list != null) {
			if (file_list.length > 0) {
				for (String sticker_set : file_list) {
					if (sticker_set.equals("nomal1") == false && sticker_set.trim().equals("nomal2") == false && sticker_set.trim().equals("nomal3") == false && sticker_set.trim().equals("nomal4") == false) {
						nomalArray.add(infoInput(sticker_set));
					}
				}
			}
		}

		// Deduplication keeps the first occurrence and the original order, based on StickerInfo's
		// equals and hashCode.
		HashSet<StickerInfo> set = new HashSet<StickerInfo>();
		List<StickerInfo> newList = new ArrayList<StickerInfo>();

		for (StickerInfo arrayItem : nomalArray) {
			if (set.add(arrayItem)) {
				newList.add(arrayItem);
			}
		}
		nomalArray.clear();
		nomalArray.addAll(newList);
	}

	/**
	 * Flags whether a folder of that name exists. When the sticker root is not a directory, set is
	 * never called and the StickerInfo keeps its defaults.
	 */
	private StickerInfo infoInput(String name) {
		StickerInfo info = new StickerInfo();

		if (isDirectory(DorviLixUtils.getStickerPath(activity))) {
			if (isDirectory(DorviLixUtils.getStickerPath(activity) + "/" + name)) {
				info.set(name, true);
			} else {
				info.set(name, false);
			}
		}
		return info;
	}

	private ImageView createExtensionStickerSet(final int position) {
		ImageView extensionStickerSetImageView = new ImageView(activity);
		Resources resources = activity.getResources();
		// Size comes from dimension resources; the 8dp side margins are converted to pixels with
		// applyDimension.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				resources
						.getDimensionPixelSize(2131362838),
				resources
						.getDimensionPixelSize(2131362837));

		layoutParams.leftMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, resources.getDisplayMetrics());
		layoutParams.rightMargin = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						resources.getDisplayMetrics());

		// The +0.5 rounds to the nearest pixel: density 2.0 gives 6.5, cast to 6 px; density 1.5
		// gives 5 px.
		final float scale = resources.getDisplayMetrics().density;
// Converting the 3dp to pixel units to one size of the stickers.
		int padding_3dp = (int) (3 * scale + 0.5f);
		extensionStickerSetImageView.setLayoutParams(layoutParams);
		extensionStickerSetImageView.setPadding(padding_3dp, 0, padding_3dp, 0);

		Uri uri = StringUtils
				.stringFullFilePathToFileUri(DorviLixUtils
						.getStickerPath(activity)
						+ "/"
						+ nomalArray.get(position).getName()
						+ "/"
						+ nomalArray.get(position).getName()
						+ ".png");
		imageloader.displayImage(uri.toString(), extensionStickerSetImageView, options);

		return extensionStickerSetImageView;
	}

	/**
	 * Must run before initializeConfig rebuilds the header, because extensionStickerInfo replaces
	 * the array reference and the old icons would otherwise stay in sticker_top.
	 */
	private void removeViewExtensionStickerSets() {
		for (int i = 0; i < mExtensionStickerSetImageViews.length; i++)
			sticker_top.removeView(mExtensionStickerSetImageViews[i]);
	}

	@Override
	public void onClick(View v) {
		// Each built-in tab resets the header first and greys its own icon afterwards; the reverse
		// order would erase the highlight. Set 1 is the recent tab.
		switch (v.getId()) {
			case R.id.stickershop_button_iv:
				Intent in = new Intent(activity, StickerShopActivity.class);

				if (in == null) {
					ToastUtils.ToastShow(activity,
							2131231582);
				} else {
					activity.startActivity(new Intent(activity,
							StickerShopActivity.class));
				}
				// Makes resume rebuild the extension icons, picking up sets downloaded in the
				// shop.
				doRefresh = true;
				break;

			case R.id.default_sticker_set_1_iv:
				initStickerWindowHeader();
				setRecentStickerWindowBody();
				break;

			case R.id.default_sticker_set_2_iv:
				initStickerWindowHeader();
				defaultStickerSet(0);
				mDefaultStickerSet2ImageView.setBackgroundColor(Color.parseColor("#d6d6d6"));
				break;

			case R.id.default_sticker_set_3_iv:
				initStickerWindowHeader();
				defaultStickerSet(1);
				mDefaultStickerSet3ImageView.setBackgroundColor(Color.parseColor("#d6d6d6"));
				break;

			case R.id.default_sticker_set_4_iv:
				initStickerWindowHeader();
				defaultStickerSet(2);
				mDefaultStickerSet4ImageView.setBackgroundColor(Color.parseColor("#d6d6d6"));
				break;

			case R.id.default_sticker_set_5_iv:
				initStickerWindowHeader();
				defaultStickerSet(3);
				mDefaultStickerSet5ImageView.setBackgroundColor(Color.parseColor("#d6d6d6"));
				break;

			default:
				break;
		}
	}


	/**
	 * Makes the same grid-or-empty choice as initializeConfig for the recent list. It also hides
	 * progress and download controls, which a built-in tab may have left visible, and highlights
	 * the recent tab.
	 */
	private void setRecentStickerWindowBody() {

		clearAdapter();
		imageinfo.clear();
		imageinfo = loadRecentUseSticker();
		if (imageinfo.size() == 0 || imageinfo.get(0).getCount() == 0) {
			initStickerWindowBody();
		} else {
			mStickerWindowBodyFrameLayout.setVisibility(View.GONE);
			mStickerSetGridView.setVisibility(View.VISIBLE);
			adapter = new StickerAdapter(activity, imageinfo.size() - 1, imageinfo,
					mStickerWindowBodyFrameLayout, mStickerSetGridView);
			mStickerSetGridView.setAdapter(adapter);
		}
		sticker_progress.setVisibility(View.GONE);
		sticker_download.setVisibility(View.GONE);
		mDefaultStickerSet1ImageView.setBackgroundColor(Color.parseColor("#d6d6d6"));

	}

	// To determine that a directory that path
	private boolean isDirectory(String addr) {
		File file = new File(addr);
		return file.isDirectory();
	}

	/**
	 * Intended for the host's resume path; it rebuilds only after a shop visit, removing the old
	 * icons before adding new ones.
	 */
	public void resume() {
		if (doRefresh) {
			removeViewExtensionStickerSets();
			initializeConfig();
			doRefresh = false;
		}
	}

	public void setStickerWindowMainReapltiveParam(RelativeLayout.LayoutParams lp) {
		mStickerWindowMainRelativeLayout.setLayoutParams(lp);
	}

	public void setVisibilityStickerWindowMainRelativeLayout(int visibility) {
		mStickerWindowMainRelativeLayout.setVisibility(visibility);
	}

	/**
	 * isShown is true only when this layout and all its ancestors are visible and attached to a
	 * window.
	 */
	public boolean isShownStickerWindow() {
		return mStickerWindowMainRelativeLayout.isShown();
	}

	// Display the notification to "New" icon shown in the shop button to check
	// whether the sticker
	@Override
	public void onStickerSetListCompleteListener(List<StickerSet> contents) {
		// Only the first entry's date is checked with isNewSticker; a match shows the badge. A
		// non-matching date, a null list or an empty list clears it.
		if (contents != null && contents.size() > 0) {
			SharedPreferencesHandler sph = new SharedPreferencesHandler();
			if (sph.isNewSticker(contents.get(0).getDate())) {
				mStickerShopNewIconImageView
						.setBackgroundResource(2130838448);
			} else {
				mStickerShopNewIconImageView.setBackgroundResource(0);
			}
		} else {
			mStickerShopNewIconImageView.setBackgroundResource(0);
		}
	}

	/**
	 * Reloads the same index through defaultStickerSet, which now finds the downloaded JSON and
	 * shows the grid.
	 */
	@Override
	public void stickerDownloadComplete(int position) {
		ToastUtils.ToastShow(activity, 2131231494);
		defaultStickerSet(position);
	}
}
