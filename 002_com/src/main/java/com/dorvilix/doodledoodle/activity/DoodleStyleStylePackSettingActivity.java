/*
 * Shows a style pack's one or two background previews and a column of icon rows, lets the user
 * link each icon to an installed launcher app and give it a name, and then sends home-screen
 * shortcuts for the linked icons. onCreate reads the pack's extras, starts app_list_async to
 * refill the shared DoodleStyleMadePackFragment.app_list with launcher activities sorted by label,
 * and calls init to build the layout and rows. Tapping a row's app icon opens install_list_dialog;
 * picking an app there fills that row's entry in mResultList and goes on to name_dialog, and
 * cancelling name_dialog reopens the app list for the same row. The confirm button runs
 * icon_create, which downloads each enabled icon, stores it under the app's files directory and
 * broadcasts an uninstall and then an install shortcut for each enabled entry.
 */
package com.dorvilix.doodledoodle.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.activity.fragment.DoodleStyleMadePackFragment;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.SearchUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.StylepackIconInfo;
import com.dorvilix.doodledoodle.model.app_info;
import com.dorvilix.doodledoodle.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DoodleStyleStylePackSettingActivity extends ActionbarActivityBase {
	/**
	 * Simple class name, used as the log tag and as the screen name sent to analytics in onStart.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Type tokens for shortcutIntent. Only INSTALL gives the install action; any other value gives
	 * the uninstall action.
	 */
	private final String INSTALL = "install";
	private final String UNINSTALL = "uninstall";

	/**
	 * Shared loader singleton. The options built in init apply only to the row icons; the
	 * background previews use the loader's defaults.
	 */
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	private LinearLayout mContainerView;
	private Button mBackgroundConfirm1, mBackgroundConfirm2;
	
	private ImageView mBackgroundImageview1, mBackgroundImageview2;
	
	/**
	 * One entry per icon row, where the index equals the row position stored in the row views'
	 * tags. It holds the chosen app, its edited name and the enable flag, and it is read by the
	 * confirm button and by icon_create.
	 */
	private final ArrayList<StylepackIconInfo> mResultList = new ArrayList<StylepackIconInfo>();
	/**
	 * mImagePath1 and mImagePath2 hold the URL of whichever background file the loader callbacks
	 * settled on (.png or .jpg). They stay null until a callback has fired.
	 */
	private String mBackgroundUrl, mIconUrl, mNum, mTitle, mTitleEN,
			mImagePath1, mImagePath2;
	private TextView mConfirmButton;

	/**
	 * Both counts come from intent extras. The background count selects the one- or two-preview
	 * layout, and the icon count sets how many rows init builds.
	 */
	private int mBackgroundCount, mIconCount;

	/**
	 * Orders app_info entries by label through a Collator for the default locale, so the list
	 * follows locale collation rules rather than raw character codes.
	 */
	private static final Comparator<app_info> myComparator = new Comparator<app_info>() {
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(app_info object1, app_info object2) {
			return collator.compare(object1.getApp_label(),object2.getApp_label());
		}
	};

	/**
	 * adapter, installapp_list and search are reassigned each time install_list_dialog builds a
	 * dialog, so they always refer to the most recently opened one.
	 */
	private IconAdapter adapter;
	private ListView installapp_list;
	private EditText search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enter transition for this screen; onDestroy sets the matching exit pair.
		overridePendingTransition(2130968613, 2130968614);

		// Loads the app list before the layout is built. The "nosearch" token takes the full-scan
		// branch, and onPostExecute does nothing for it, so the result is read later when a row's
		// dialog opens.
		new app_list_async().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				"nosearch");

		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly for
		// each value.
		mNum = intent.getExtras().getString("num");
		mTitle = intent.getExtras().getString("title");
		mTitleEN = intent.getExtras().getString("title_en");
		mBackgroundUrl = intent.getExtras().getString("background_url");
		mIconUrl = intent.getExtras().getString("icon_url");
		mBackgroundCount = intent.getExtras().getInt("background_count");
		mIconCount = intent.getExtras().getInt("icon_count");

		// Runs after all extras are read, because init uses mBackgroundCount, mBackgroundUrl,
		// mIconUrl and mIconCount.
		init(mBackgroundCount);

		getBackButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Applies the custom font to the whole view tree; this needs setContentView to have
		// already run inside init.
		FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
	}

	/**
	 * Builds the preview area according to the background count, sets the localized title, wires
	 * the confirm button and adds one icon row per icon in the pack.
	 */
	private void init(int count) {

		options = new DisplayImageOptions.Builder().showImageOnLoading(0) // Stub
																			// image
				.showImageForEmptyUri(0) // Image for empty URI
				.showImageOnFail(0) // Image for error
				.resetViewBeforeLoading(true) // Reset view before image
				.cacheInMemory(true) // Cache image in MEMORY?
				.cacheOnDisk(true) // Cache image on DISC?
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // Image
																		// scale
				.bitmapConfig(Bitmap.Config.RGB_565) // Image decoding
				.displayer(new FadeInBitmapDisplayer(300)) // Fade in images
				.handler(new Handler()) // Using handler
				.build(); // Build display options

		// Case 1 inflates a layout with one preview and one button, case 2 a layout with two of
		// each.
		switch (mBackgroundCount) {
		case 1:
			setContentView(2130903264);

			mBackgroundImageview1 = (ImageView) findViewById(R.id.imageview1);

			// On screens up to 480 px wide, the preview is forced to 180x210 dp. For example, at a
			// density of 1.5 that is 270x315 px, since applyDimension multiplies dp by density.
			if (AppContext.getScreenWidth() <= 480) {

				int item1_width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 180.0f, getResources()
								.getDisplayMetrics());
				int item1_height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 210.0f, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams item1_params = new LinearLayout.LayoutParams(
						item1_width, item1_height);
				mBackgroundImageview1.setLayoutParams(item1_params);

			}

			// Tries background1.png first. The failure callback retries with background1.jpg, and
			// each callback records in mImagePath1 the URL that the crop screen will receive.
			imageLoader.displayImage(mBackgroundUrl + "/background1.png",
					mBackgroundImageview1, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// fall back to the jpg variant
							imageLoader.displayImage(mBackgroundUrl + "/background1.jpg",
									mBackgroundImageview1);
							// The jpg path is recorded as soon as the fallback starts, before that
							// image has finished loading.
							mImagePath1 = mBackgroundUrl + "/background1.jpg";

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							
							mImagePath1 = mBackgroundUrl + "/background1.png";
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			mBackgroundConfirm1 = (Button) findViewById(R.id.button1);
			mBackgroundConfirm1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Cropping needs mounted external storage; otherwise a toast is shown and
					// nothing is started.
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {

						Intent intent = new Intent(
								DoodleStyleStylePackSettingActivity.this,
								WallpaperCropActivity.class);
						intent.putExtra("num", mNum);
						// Korean locales pass the Korean title, and every other locale passes the
						// English one.
						if ("ko".equals(AppContext.localeInfo())) {
							intent.putExtra("title", mTitle);
						} else {
							intent.putExtra("title", mTitleEN);
						}
						// Fixed resolution and category number handed to WallpaperCropActivity
						// along with the chosen background URL.
						intent.putExtra("resolution", "800x1280");
						intent.putExtra("filelistimage", mImagePath1);
						intent.putExtra("category_num", 2);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else {
						ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231461);
					}
				}
			});

			break;
		case 2:
			setContentView(2130903265);

			mBackgroundImageview1 = (ImageView) findViewById(R.id.imageview1);
			mBackgroundImageview2 = (ImageView) findViewById(R.id.imageview2);

			if (AppContext.getScreenWidth() <= 480) {

				int item1_width = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 180.0f, getResources()
								.getDisplayMetrics());
				int item1_height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 210.0f, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams item1_params = new LinearLayout.LayoutParams(
						item1_width, item1_height);
				mBackgroundImageview1.setLayoutParams(item1_params);
				// One LayoutParams instance is shared by both previews, giving them the same
				// 180x210 dp size.
				mBackgroundImageview2.setLayoutParams(item1_params);

			}

			imageLoader.displayImage(mBackgroundUrl + "/background1.png",
					mBackgroundImageview1, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// fall back to the jpg variant
							imageLoader.displayImage(mBackgroundUrl + "/background1.jpg",
									mBackgroundImageview1);
							mImagePath1 = mBackgroundUrl + "/background1.jpg";
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							
							mImagePath1 = mBackgroundUrl + "/background1.png";
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			// Same png-then-jpg fallback as the first preview, recorded in mImagePath2.
			imageLoader.displayImage(mBackgroundUrl + "/background2.png",
					mBackgroundImageview2, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// fall back to the jpg variant
							imageLoader.displayImage(mBackgroundUrl + "/background2.jpg",
									mBackgroundImageview2);
							mImagePath2 = mBackgroundUrl + "/background2.jpg";

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
							mImagePath2 = mBackgroundUrl + "/background2.png";
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

			mBackgroundConfirm1 = (Button) findViewById(R.id.button1);
			mBackgroundConfirm2 = (Button) findViewById(R.id.button2);
			mBackgroundConfirm1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {

						Intent intent = new Intent(
								DoodleStyleStylePackSettingActivity.this,
								WallpaperCropActivity.class);
						intent.putExtra("num", mNum);
						if ("ko".equals(AppContext.localeInfo())) {
							intent.putExtra("title", mTitle);
						} else {
							intent.putExtra("title", mTitleEN);
						}
						intent.putExtra("resolution", "800x1280");
						intent.putExtra("filelistimage", mImagePath1);
						intent.putExtra("category_num", 2);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else {
						ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231461);
					}
				}
			});
			// Same as the first button, except that it sends mImagePath2.
			mBackgroundConfirm2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {

						Intent intent = new Intent(
								DoodleStyleStylePackSettingActivity.this,
								WallpaperCropActivity.class);
						intent.putExtra("num", mNum);
						if ("ko".equals(AppContext.localeInfo())) {
							intent.putExtra("title", mTitle);
						} else {
							intent.putExtra("title", mTitleEN);
						}
						intent.putExtra("resolution", "800x1280");
						intent.putExtra("filelistimage", mImagePath2);
						intent.putExtra("category_num", 2);
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					} else {
						ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231461);
					}
				}
			});

			break;

		default:
			break;

		}

		// Title follows the same Korean-or-English choice as the crop intent.
		if ("ko".equals(AppContext.localeInfo())) {
			setTitle(mTitle);
		} else {
			setTitle(mTitleEN);
		}

		mContainerView = (LinearLayout) findViewById(R.id.container_view);
		mConfirmButton = (TextView) findViewById(R.id.confirm_bt);
		// The confirm button starts with its inactive background; the row toggles and name_dialog
		// switch it to the active one.
		mConfirmButton.setBackgroundResource(2130838603);
		mConfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shortcut creation downloads the icons, so it needs a connection. It also needs
				// at least one enabled row; otherwise a toast is shown instead.
				if (AppContext.isOnConnection()) {
					boolean isConfirm = false;

					for (int i = 0; i < mResultList.size(); i++) {

						if (mResultList.get(i).isEnable()) {
							isConfirm = true;
						}
					}

					if (isConfirm) {
						new icon_create().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231225);
					}
				} else {
					ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231071);
				}
			}
		});

		// Builds the entry for row N with the URL mIconUrl + "/icon(N+1).png", so position 0 maps
		// to icon1.png, before icon_set runs. icon_set reads mResultList.get(position), so the add
		// must come first.
		for (int position = 0; position < mIconCount; position++) {
			mResultList.add(new StylepackIconInfo(mIconUrl + "/icon"
					+ (position + 1) + ".png", "", "", "",
					"", null, false));
			icon_set(getResources().getString(2131231830),
					position);
		}
	}

	/**
	 * Inflates one icon row, sizes it for small screens and appends it to mContainerView. Its
	 * click handlers capture the row position, which ties them to entry `position` in mResultList.
	 */
	@SuppressLint("InflateParams")
	public void icon_set(String title, final int position) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = layoutInflater
				.inflate(2130903354, null);

		final RelativeLayout rl = (RelativeLayout) rowView
				.findViewById(R.id.rl);
		final ImageView icon_iv = (ImageView) rowView
				.findViewById(R.id.icon_iv);
		final ImageView app_icon = (ImageView) rowView
				.findViewById(R.id.app_icon);
		final Button enable_btn = (Button) rowView
				.findViewById(R.id.enable_btn);

		// Each view in the row carries its row position as a tag.
		icon_iv.setTag(position);
		app_icon.setTag(position);
		enable_btn.setTag(position);

		// On screens up to 480 px wide the row is 65 dp high, the pack icon is 60x60 dp with a 14
		// dp left margin, and the app icon is 45x45 dp, vertically centred to the right of
		// middle_tv.
		if (AppContext.getScreenWidth() <= 480) {

			int rl_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 65.0f, getResources()
							.getDisplayMetrics());
			int icon_iv_width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources()
							.getDisplayMetrics());
			int icon_iv_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60.0f, getResources()
							.getDisplayMetrics());
			int icon_iv_margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 14.0f, getResources()
							.getDisplayMetrics());
			int app_icon_width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 45.0f, getResources()
							.getDisplayMetrics());
			int app_icon_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 45.0f, getResources()
							.getDisplayMetrics());

			LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, rl_height, 17.0f);
			rl.setLayoutParams(rl_params);

			RelativeLayout.LayoutParams icon_iv_params = new RelativeLayout.LayoutParams(
					icon_iv_width, icon_iv_height);
			icon_iv_params.setMargins(icon_iv_margin, 0, 0, 0);
			icon_iv.setLayoutParams(icon_iv_params);

			RelativeLayout.LayoutParams app_icon_params = new RelativeLayout.LayoutParams(
					app_icon_width, app_icon_height);
			app_icon_params.addRule(RelativeLayout.CENTER_VERTICAL);
			app_icon_params.addRule(RelativeLayout.RIGHT_OF, R.id.middle_tv);
			app_icon.setLayoutParams(app_icon_params);

		}

		// The app picker opens only when the shared app list has entries; while app_list_async is
		// still filling it, a toast is shown instead.
		app_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DoodleStyleMadePackFragment.app_list != null && DoodleStyleMadePackFragment.app_list.size() > 0) {
					install_list_dialog(position, v, app_icon, enable_btn);
				} else {
					ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231400);
				}

			}

		});

		enable_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggling is ignored until an app has been chosen, because each entry starts with
				// an empty app title from init.
				if (StringUtils.isNotEmptyString(mResultList.get(position)
						.getApptitle().toString())) {

					if (mResultList.get(position).isEnable()) {
						v.setBackgroundResource(2130837835);
						mResultList.get(position).setEnable(false);
					} else {
						v.setBackgroundResource(2130837836);
						mResultList.get(position).setEnable(true);
					}

					// After a toggle, any enabled row turns the confirm button active, and none
					// turns it inactive.
					boolean isEnable = false;
					for (int i = 0; i < mResultList.size(); i++) {
						if (mResultList.get(i).isEnable()) {
							isEnable = true;
							break;
						}
					}

					if (isEnable) {
						mConfirmButton
								.setBackgroundResource(2130838602);
					} else {
						mConfirmButton
								.setBackgroundResource(2130838603);
					}
				}
			}
		});

		// The row's pack icon loads with the options built in init and animates on first display.
		imageLoader.displayImage(mResultList.get(position).getIconurl(),
				icon_iv, options, new Animations.AnimateFirstDisplayListener());

		// The row starts with its disabled background, matching the false enable flag set in init.
		enable_btn.setBackgroundResource(2130837835);

		// Appending at the end keeps the on-screen row order equal to the position index.
		mContainerView.addView(rowView, mContainerView.getChildCount());

	}

	/**
	 * Shows a searchable list of installed launcher apps for row get_position. Picking one copies
	 * the app into that row's entry and opens name_dialog with the same row views.
	 */
	public void install_list_dialog(final int get_position, final View v,
			final ImageView iv, final Button enable) {

		final Dialog install_list_dialog = new Dialog(this);
		install_list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the inflated layout's own shape show through.
		install_list_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(0));
		install_list_dialog.getWindow().getAttributes().windowAnimations = 2131427550;
		final View view = View.inflate(this, 2130903270, null);
		install_list_dialog.setContentView(view);
		install_list_dialog.setCancelable(true);

		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		
		// The dialog body is 270x400 dp on screens up to 480 px wide, and 300x500 dp otherwise.
		if (AppContext.getScreenWidth() <= 480) {
			
			int rl_width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 270.0f, getResources()
							.getDisplayMetrics());
			int rl_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 400.0f, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(
					rl_width, rl_height, 17.0f);
			rl.setLayoutParams(rl_params);

		} else {
			
			int rl_width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 300.0f, getResources()
							.getDisplayMetrics());
			int rl_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 500.0f, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams rl_params = new LinearLayout.LayoutParams(
					rl_width, rl_height, 17.0f);
			rl.setLayoutParams(rl_params);

		}
		
		FontConfigurationManager.getCustomView(this, view);

		// Holds the filtered matches for this dialog. When it is empty, list positions index the
		// full shared list; otherwise they index this list.
		final ArrayList<app_info> search_list = new ArrayList<app_info>();
		search = (EditText) view.findViewById(R.id.search);
		search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Empty text clears the matches and restores the full shared list.
				if (s.length() == 0) {
					search_list.clear();
					adapter = new IconAdapter(DoodleStyleStylePackSettingActivity.this,
							DoodleStyleMadePackFragment.app_list.size(), DoodleStyleMadePackFragment.app_list);
					installapp_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					search_list.clear();

					// Matching is case-insensitive because both the label and the keyword are
					// upper-cased before SearchUtils.matchString compares them. Each hit is copied
					// into a new app_info.
					for (int a = 0; a < DoodleStyleMadePackFragment.app_list.size(); a++) {
						String searchData = DoodleStyleMadePackFragment.app_list.get(a)
								.getApp_label().toString().toUpperCase();
						String keyWord = s.toString().toUpperCase();
						boolean isData = SearchUtils.matchString(searchData,
								keyWord);
						if (isData) {
							app_info ai = new app_info(
									DoodleStyleMadePackFragment.app_list.get(a).getIcon(),
									DoodleStyleMadePackFragment.app_list.get(a).getClassName(),
									DoodleStyleMadePackFragment.app_list.get(a).getPackageName(),
									DoodleStyleMadePackFragment.app_list.get(a).getApp_label(), true);
							search_list.add(ai);
						}
					}

					adapter = new IconAdapter(
							DoodleStyleStylePackSettingActivity.this, search_list.size(),
							search_list);

					installapp_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

		ImageView eraser_icon = (ImageView) view.findViewById(R.id.eraser_btn);
		eraser_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with length 0, which restores the full
				// list.
				search.setText("");

			}

		});

		installapp_list = (ListView) view.findViewById(R.id.installapp_list);
		// The dialog opens showing every app in the shared list.
		adapter = new IconAdapter(this, DoodleStyleMadePackFragment.app_list.size(), DoodleStyleMadePackFragment.app_list);
		installapp_list.setAdapter(adapter);
		installapp_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				install_list_dialog.dismiss();
				// Chooses the source list that matches what the adapter is currently showing, so
				// that `position` indexes the same list the user saw.
				if (search_list.isEmpty()) {
					mResultList.get(get_position).setApptitle(
							DoodleStyleMadePackFragment.app_list.get(position).getApp_label());
					mResultList.get(get_position).setApppackage(
							DoodleStyleMadePackFragment.app_list.get(position).getPackageName());
					mResultList.get(get_position).setAppclass(
							DoodleStyleMadePackFragment.app_list.get(position).getClassName());
					mResultList.get(get_position).setAppurl(
							DoodleStyleMadePackFragment.app_list.get(position).getIcon());
				} else {
					mResultList.get(get_position).setApptitle(
							search_list.get(position).getApp_label());
					mResultList.get(get_position).setApppackage(
							search_list.get(position).getPackageName());
					mResultList.get(get_position).setAppclass(
							search_list.get(position).getClassName());
					mResultList.get(get_position).setAppurl(
							search_list.get(position).getIcon());
				}

				// The chosen app's label becomes the hint, and it is also the default shortcut
				// name in name_dialog.
				name_dialog(mResultList.get(get_position).getApptitle(),
						get_position, v, iv, enable);

			}
		});

		Button cancel = (Button) view.findViewById(R.id.con_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				install_list_dialog.dismiss();
			}
		});

		install_list_dialog.show();

	}

	/**
	 * Asks for the shortcut name of row get_position while showing the pack icon for that row.
	 * Confirming links the row to the chosen app; cancelling returns to the app list.
	 */
	public void name_dialog(final CharSequence hint, final int get_position,
			final View v, final ImageView iv, final Button enable) {

		final Dialog name_dialog = new Dialog(this);
		name_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		name_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Same window animation style as the app list dialog.
		name_dialog.getWindow().getAttributes().windowAnimations = 2131427550;

		View view = View.inflate(this, 2130903322, null);
		name_dialog.setContentView(view);
		name_dialog.setCancelable(true);
		name_dialog.show();
		
		FontConfigurationManager.getCustomView(this, view);

		final InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		final ImageView icon = (ImageView) view.findViewById(R.id.icon);
		final EditText editor = (EditText) view.findViewById(R.id.edittext);
		editor.setHint(hint);
		editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Done hides the keyboard. Returning false leaves the default editor handling in place.
		editor.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mInputMethodManager.hideSoftInputFromWindow(
							editor.getWindowToken(), 0);
				}
				return false;
			}

		});

		// Same URL pattern as the row's entry built in init, so position 2 shows icon3.png.
		imageLoader.displayImage(
				mIconUrl + "/icon" + (get_position + 1) + ".png", icon);

		// This dialog's confirm button is looked up through the con_cancel id.
		final Button nameconfirm = (Button) view.findViewById(R.id.con_cancel);
		nameconfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PackageManager manager = getPackageManager();
				// Loads the chosen app's launcher icon from its stored ResolveInfo and shows it on
				// the row's app icon view.
				Drawable icon = mResultList.get(get_position).getAppurl()
						.activityInfo.loadIcon(manager);
				CharSequence input;
				// An empty field falls back to the hint, which is the app label, as the shortcut
				// name.
				if (editor.getText().toString().equals("")) {
					input = hint;
					DorviLixUtils.setBackground(iv, icon);
				} else {
					input = editor.getText().toString();
					DorviLixUtils.setBackground(iv, icon);
				}

				iv.setVisibility(View.VISIBLE);
				// Naming enables the row directly and activates the confirm button, with no
				// separate toggle needed.
				mResultList.get(get_position).setEnable(true);
				enable.setBackgroundResource(2130837836);

				mConfirmButton
						.setBackgroundResource(2130838602);

				mInputMethodManager.hideSoftInputFromWindow(
						editor.getWindowToken(), 0);
				name_dialog.dismiss();
				// The stored name becomes the shortcut title in icon_create.
				mResultList.get(get_position).setAppedit(input);

			}
		});

		// Back or an outside touch reopens the app list for the same row, so the user can pick
		// again.
		name_dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				install_list_dialog(get_position, v, iv, enable);

			}
		});
	}

	/**
	 * Fills the shared DoodleStyleMadePackFragment.app_list from the package manager off the UI
	 * thread. The single parameter selects the branch and is returned for onPostExecute.
	 */
	public class app_list_async extends AsyncTask<String, String, String> {

		private List<app_info> app = new ArrayList<app_info>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shared list is owned elsewhere and may be null, so it is only cleared when
			// present.
			if (DoodleStyleMadePackFragment.app_list != null) {
				DoodleStyleMadePackFragment.app_list.clear();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// The trimmed token decides the branch and is returned unchanged for onPostExecute.
			String search = params[0].trim();

			try {
				if (search.equals("search")) {
					PackageManager manager = getPackageManager();

					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					List<ResolveInfo> resolveInfos = manager
							.queryIntentActivities(mainIntent, 0);
					int iend = resolveInfos.size();
					for (int i = 0; i < iend; ++i) {
						ResolveInfo ri = resolveInfos.get(i);
						String pkgName = ri.activityInfo.applicationInfo.packageName;
						String className = ri.activityInfo.name;
						CharSequence title = ri.loadLabel(manager);
						app_info ai = new app_info(ri, className, pkgName, title, true);

						for (int a = 0; a < DoodleStyleMadePackFragment.app_list.size(); a++) {
							if (DoodleStyleMadePackFragment.app_list.get(a).toString().equals(title)) {
								DoodleStyleMadePackFragment.app_list.add(ai);

							}
						}
					}

				} else {

					// Times the launcher query and logs the elapsed milliseconds.
					long startTime = System.currentTimeMillis();
					PackageManager manager = getPackageManager();

					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					List<ResolveInfo> resolveInfos = manager
							.queryIntentActivities(mainIntent, 0);

					// Each launcher activity becomes an app_info holding its ResolveInfo, activity
					// class, package and label.
					for (ResolveInfo resolveInfo : resolveInfos) {
						String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;

						app_info ai = new app_info(resolveInfo, resolveInfo.activityInfo.name,
								pkgName, resolveInfo.loadLabel(manager), true);
						app.add(ai);
					}

					long finishTime = System.currentTimeMillis();
					long elaps = (finishTime - startTime);

					BLog.d(TAG, "elaps time : " + elaps + "ms");

					// Entries are gathered in a local list, then appended to the shared list and
					// sorted by label with myComparator.
					for (int i = 0; i < app.size(); i++) {

						DoodleStyleMadePackFragment.app_list.add(app.get(i));
					}

					Collections.sort(DoodleStyleMadePackFragment.app_list, myComparator);

				}
			} catch (Exception e) {
				// A failure is logged, and whatever was added before it stays in the shared list.
				BLog.e(TAG, e);
			}
			return search;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Only the "search" token rebinds the dialog list here.
			if (result.equals("search")) {
				adapter = new IconAdapter(DoodleStyleStylePackSettingActivity.this,
						DoodleStyleMadePackFragment.app_list.size(), DoodleStyleMadePackFragment.app_list);
				installapp_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Lists app icons and labels for install_list_dialog. getCount returns the count passed in,
	 * and callers pass the list's size.
	 */
	public class IconAdapter extends BaseAdapter {

		ArrayList<app_info> install_list = new ArrayList<app_info>();

		Context con;
		int count;
		LayoutInflater inflater;

		private final List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

		public IconAdapter(Context context, int count, ArrayList<app_info> install_list) {
			con = context;
			this.count = count;
			this.install_list = install_list;
			inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the item click handler reads the backing lists
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(2130903260, null);
			FontConfigurationManager.getCustomView(con, view);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(2131690580);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.name.setSingleLine(true);
			// Marquee scrolling of a single-line TextView runs only while it is selected.
			holder.name.setSelected(true);
			holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.name.setTextColor(Color.BLACK);
			PackageManager manager = getPackageManager();
			// Each row loads its icon from the stored ResolveInfo through the package manager.
			Drawable icon = install_list.get(position).getIcon()
					.activityInfo.loadIcon(manager);
			Bitmap icon_bitmap = drawableToBitmap(icon);
			holder.icon.setImageBitmap(icon_bitmap);
			holder.name.setText(install_list.get(position).getApp_label());

			return view;
		}

		class ViewHolder {
			TextView name;
			ImageView icon;
		}

	}

	/**
	 * Downloads the pack icon of every enabled row, saves it as a PNG and broadcasts shortcuts for
	 * it, with a progress dialog that can be cancelled.
	 */
	class icon_create extends AsyncTask<String, Integer, Integer> {
		URL url;
		InputStream is;
		Bitmap bitmap = null;
		FileOutputStream fos;
		int totalFileSize = 0, downloadedSize = 0;
		boolean cancel = false;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			int enable_count = 0;

			// The progress maximum is the number of enabled rows; for example, 3 enabled rows out
			// of 6 give a maximum of 3, advanced once per enabled row.
			for (int i = 0; i < mResultList.size(); i++) {

				if (mResultList.get(i).isEnable()) {
					enable_count++;
				}
			}

			dialog = new ProgressDialog(DoodleStyleStylePackSettingActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
			dialog.setTitle(getString(2131231317));
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(enable_count);
			dialog.setCancelable(false);
			dialog.setProgressDrawable(getResources().getDrawable(2130837909));
			// The button only sets the flag; doInBackground checks it before each entry and during
			// each copy loop.
			dialog.setButton(DialogInterface.BUTTON1, getString(2131231067),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogs, int which) {
							dialogs.dismiss();
							cancel = true;
						}
					});
			dialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			dialog.setProgress(progress[0]);
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			// Icons are stored under the app-private files directory in doodlestyle/, which is
			// created on first use.
			File path = new File(DoodleStyleStylePackSettingActivity.this.getFilesDir()
					.getAbsolutePath() + "/doodlestyle/");
			if(!path.exists()){
				path.mkdirs();
			}
			
			int count = 0;

			for (int a = 0; a < mResultList.size() && cancel != true; a++) {

				if (mResultList.get(a).isEnable()) {
					try {

						url = new URL(mResultList.get(a).getIconurl());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.connect();

						// The file name is the current time in milliseconds.
						File file = new File(path + "/" + System.currentTimeMillis()+".png");
						fos = new FileOutputStream(file);
						
						is = urlConnection.getInputStream();
						bitmap = BitmapFactory.decodeStream(is);
						
						totalFileSize = urlConnection.getContentLength();
						downloadedSize = 0;

						byte[] buffer = new byte[1024];
						int bufferLength = 0;

						while ((bufferLength = is.read(buffer)) > 0
								&& cancel != true) {
							fos.write(buffer, 0, bufferLength);
							downloadedSize += bufferLength;
							float per = ((float) downloadedSize / totalFileSize) * 100;
						}
						
						// The decoded bitmap is written to the file as PNG; the quality value has
						// no effect for PNG.
						bitmap.compress(CompressFormat.PNG, 100, fos);

						fos.flush();
						fos.close();

						//uninstall intent
						shortcutIntent(mResultList.get(a).getAppedit()
								.toString(), UNINSTALL, mResultList.get(a)
								.getApppackage().toString(), mResultList.get(a)
								.getAppclass(), bitmap);
						
						//install intent
						shortcutIntent(mResultList.get(a).getAppedit()
								.toString(), INSTALL, mResultList.get(a)
								.getApppackage().toString(), mResultList.get(a)
								.getAppclass(), bitmap);

					} catch (Exception e) {
						// A failing entry is logged, but the count still advances so the progress
						// bar keeps moving.
						e.printStackTrace();
					}
					count++;
					publishProgress(count);
				}

			}

			// The count of enabled entries processed goes to onPostExecute.
			return count;
		}

		@Override
		protected void onPostExecute(Integer count) {

			super.onPostExecute(count);

			// A cancel stops the copy loop of the current icon and skips the remaining enabled icons.
			if (cancel) {
				ToastUtils.ToastShow(DoodleStyleStylePackSettingActivity.this, 2131231089);
			}

			if (dialog.isShowing())
				dialog.dismiss();

		}
	}

	/**
	 * Returns a BitmapDrawable's own bitmap; any other drawable is drawn into a new ARGB_8888
	 * bitmap at its intrinsic size.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * Builds the launch intent for a shortcut and broadcasts it to the launcher as an install or
	 * uninstall request. Install adds a scaled icon, while uninstall sends only the name and
	 * target.
	 */
	public void shortcutIntent(String shortcutName, String type, String packagename,
			String classname, Bitmap bitmap) {
		
		Intent shortcutIntent = new Intent();
		// The default dialer activity is launched through a tel: view intent rather than by its
		// class name.
		if (isDialer(classname)) {
			shortcutIntent.setAction(Intent.ACTION_VIEW);
			shortcutIntent.setData(Uri.parse("tel:"));
		} else {
			shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(packagename, classname);
			shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);			
		}
		
		// These extras travel inside the launch intent, not in the broadcast itself.
		shortcutIntent.putExtra("isShortcutType", true);
		shortcutIntent.putExtra("timestamp", System.currentTimeMillis());
		shortcutIntent.putExtra("duplicate", true);
		
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

		if (type.equals(INSTALL)) {
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

			// The icon is scaled to the platform app icon size without filtering.
			int icon_size = (int) getResources().getDimension(
					android.R.dimen.app_icon_size);
			Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, icon_size, icon_size, false);

			// The install broadcast asks the launcher not to add a duplicate.
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap1);

		} else {
			shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		}
		sendBroadcast(shortcut);

	}
	
	/**
	 * Compares the class name with the activity that resolves ACTION_DIAL. A null class name, or
	 * no dialer at all, always gives false.
	 */
	private boolean isDialer(String classname) {
		boolean result = false;
		if(classname!=null) {
			Intent i = new Intent(Intent.ACTION_DIAL);
			ResolveInfo resolveInfo = this.getPackageManager().resolveActivity(i, 0);
			result = resolveInfo != null && classname.equals(resolveInfo.activityInfo.name);
		}
		return result;
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Reports this screen to analytics each time it starts.
		AppContext.sendAnalytics(TAG);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exit transition, paired with the enter transition set in onCreate.
		overridePendingTransition(2130968615, 2130968616);

	}
}
