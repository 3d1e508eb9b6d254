/*
 * Lets the user build two things on one screen: a home-screen wallpaper from a picked and cropped
 * picture, and a launcher shortcut that opens an installed app under a custom icon and name. The
 * icon flow chains activity results: gallery pick, then crop, then decorate, then the
 * installed-app list dialog, then the naming dialog, and finally the Shortcut task broadcasts the
 * launcher intents. The wallpaper flow crops into a temp file on external storage, which the
 * set_wallpaper task decodes and hands to setWallpaper on a worker thread. State shared across the
 * flows lives in fields such as outputImagePath, the chosen package and class names, and the
 * static app_list, which app_list_async fills when the view is created. onResume also reads static
 * path fields of CommonWallpaperActivity, so images chosen there come back into this screen.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.activity.CommonWallpaperActivity;
import com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.BitmapHelper;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.SearchUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.app_info;
import com.dorvilix.doodledoodle.view.component.CustomSelectDialog;
import com.peldatia.punchpangpang.ImageCropActivity;
import com.peldatia.punchpangpang.ImageIconDecorateActivity;
import com.peldatia.utillity.imageeditor.ImageUtil;
import com.dorvilix.doodledoodle.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DoodleStyleMadePackFragment extends Fragment {
	public static final String TAG = DoodleStyleMadePackFragment.class.getSimpleName();
	private View mainView;	
	private ImageView background, crop_icon1, crop_icon2, icon, app_icon;
	private Button reset_background, confirm, reset, confirm_btn;
	private ProgressDialog pd;
	private TextView help_tv;
	private int screen_width, screen_height;
	private SharedPreferences.Editor wallpaper_editor;
	/**
	 * Request codes for the icon chain: a gallery pick (1) leads to the crop screen (5), and a
	 * crop result leads to the decorate screen (9). onActivityResult also handles code 0 for the
	 * wallpaper crop pick and code 99, whose result carries a path under "fileurl".
	 */
	private final int REQUEST_ID_NORMALGALLERY = 1;
	private final int REQUEST_ID_NORMALCROP = 5;
	private final int REQUEST_ID_NORMALDECORATE = 9;
	/**
	 * Destination path of the icon image being built. Null means no icon has been chosen yet: the
	 * icon click then offers image sources instead of the app list, and confirm_btn refuses to
	 * make a shortcut.
	 */
	private String outputImagePath = null;		
	private EditText search;
	private ListView installapp_list;
	private IconAdapter adapter;
	/**
	 * Filtered rows from the search box. Whenever it is non-empty, item clicks index into it
	 * rather than into app_list, so it must match what the list shows.
	 */
	private ArrayList<app_info> search_list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Decoded background preview. The confirm button uses a non-null value as proof that a
	 * background was chosen. It is recycled when the background is reset and in onDestroyView.
	 */
	private Bitmap wallpaper_bitmap = null;
	/**
	 * External folder that holds temp.jpg, the crop output for the wallpaper that case 0 of
	 * onActivityResult and set_wallpaper both read.
	 */
	public static final String MADEPACK_PATH = Environment.getExternalStorageDirectory() + "/doodledoodle/madepack";
	/**
	 * Renewed together with currenttime whenever the icon state is reset.
	 */
	public static String TEMP_ICON_FILE = null;
	/**
	 * Staging list filled on the worker thread. It is copied into app_list only in onPostExecute,
	 * on the main thread.
	 */
	private ArrayList<app_info> app = new ArrayList<app_info>();
	/**
	 * Milliseconds as a decimal string. shortcutIntent parses it back with Long.parseLong, so it
	 * must stay a plain number.
	 */
	private String currenttime = null;	
	/**
	 * Static, so every instance of this fragment shares it. It is cleared before each load and
	 * again in onDestroyView.
	 */
	public static ArrayList<app_info> app_list = new ArrayList<app_info>();
	private Drawable app_icon_drawable = null;
	/**
	 * The four app fields below are set when a row of the install list is clicked. confirm_btn
	 * requires both the package and the class name to be non-null.
	 */
	private CharSequence app_name = null;
	private String apppack_name = null;
	private String appclass_name = null;
	private CustomSelectDialog SelectDialog = null;

	@Override
	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {	    
		// The screen size is read once here. It also drives setWallpaper and is stored in the
		// "Wallpaper" preferences.
		screen_width = AppContext.getScreenWidth();
		screen_height = AppContext.getScreenHeight();
		// The layout is picked by exact screen width in pixels. Widths of 480, 540 and 768 share
		// the hdpi layout, and so does any other width.
		if (screen_width == 320) {
			mainView = layoutinflater.inflate(R.layout.doodle_style_made_pack, null);
		} else if (screen_width == 480) {
			mainView = layoutinflater.inflate(R.layout.doodle_style_made_pack_hdpi, null);
		} else if (screen_width == 540) {
			mainView = layoutinflater.inflate(R.layout.doodle_style_made_pack_hdpi, null);
		} else if (screen_width == 768) {
			mainView = layoutinflater.inflate(R.layout.doodle_style_made_pack_hdpi, null);
		} else {
			// Only this branch inflates through a themed clone of the inflater, with the parent
			// given and attachToRoot false. The other branches inflate with no parent.
			Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.PullToRefreshListViewStyleBlack);
			// clone the inflater using the ContextThemeWrapper
			LayoutInflater localInflater = layoutinflater.cloneInContext(contextThemeWrapper);
			mainView = localInflater.inflate(R.layout.doodle_style_made_pack_hdpi, viewgroup, false);			
		}
		// The dialog must exist before click() binds listeners, because those listeners use it.
		SelectDialog = new CustomSelectDialog(getActivity());
		SharedPreferences wallpaper_shared = getActivity().getSharedPreferences("Wallpaper", Activity.MODE_PRIVATE);
		wallpaper_editor = wallpaper_shared.edit();
		init(mainView);
		click();

		// Loads the launcher activities off the main thread. "nosearch" takes the sorting branch,
		// and the rows are appended to app_list in onPostExecute. If install_list_dialog opens
		// before that finishes, it shows whatever app_list holds at that moment.
		new app_list_async().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "nosearch");	

		FontConfigurationManager.getCustomView(getActivity(), mainView);
		return mainView;
	}
	
	public void init(View v) {
		// Image-loader display options: no placeholder images, memory and disk caching,
		// power-of-two subsampling, RGB_565 pixels and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(0)
		.showImageForEmptyUri(0)
		.showImageOnFail(0)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.handler(new Handler())
		.build();

		// Placeholder. Both async tasks replace pd with a fresh dialog in onPreExecute before
		// showing it.
		pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		// mkdirs returns true only when it actually created the folder, so the log line appears
		// only on the first run.
		File file = new File(getActivity().getFilesDir() + "/doodlestyle/");
		if (!file.exists()) {
			if (file.mkdirs()) BLog.d(TAG, "폴더생성 path : " + file.getAbsolutePath());
		}
		File file1 = new File(MADEPACK_PATH);
		if (!file1.exists()) {
			if (file1.mkdirs()) BLog.d(TAG, "폴더생성 path : " + file1.getAbsolutePath());
		}
		// Starts an icon session. The same stamp is later put into the shortcut's launch intent.
		currenttime = System.currentTimeMillis() + "";
		TEMP_ICON_FILE = currenttime + ".png";
		background = (ImageView)v.findViewById(R.id.doodle_styles2);
		reset_background = (Button)v.findViewById(R.id.doodle_styles4);
		crop_icon1 = (ImageView)v.findViewById(R.id.doodle_styles5);		
		crop_icon2 = (ImageView)v.findViewById(R.id.doodle_styles9);
		confirm = (Button)v.findViewById(R.id.last_step_btn);
		confirm_btn = (Button)v.findViewById(R.id.doodle_styles13);
		icon = (ImageView)v.findViewById(R.id.icon);
		app_icon = (ImageView)v.findViewById(R.id.doodle_styles10);
		// The chosen app's icon stays hidden until the naming dialog closes with its button.
		app_icon.setVisibility(View.GONE);
		help_tv = (TextView)v.findViewById(R.id.doodle_styles11);		
		reset = (Button)v.findViewById(R.id.doodle_styles12);
	}

	public void click() {		
		// Each tap shows the dialog and rebinds all three buttons, so the same dialog instance
		// serves both the background flow and the icon flow.
		background.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!SelectDialog.isShowing()) SelectDialog.show();
				SelectDialog.setButtonText1(getString(R.string.gallery));
				SelectDialog.setButtonText2(getString(R.string.disney_wallpaper));
				SelectDialog.setButtonText3(getString(R.string.media_artist));
							
				SelectDialog.getButton1().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectDialog.dismiss();
						// Gallery pick with crop extras at a 480:800 (3:5) ratio. The output goes
						// to MADEPACK_PATH/temp.jpg through getTempUri, and the result returns
						// under request code 0.
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						intent.putExtra("crop", "true");
						intent.putExtra("aspectX", 480);
						intent.putExtra("aspectY", 800);
						intent.putExtra("output", getTempUri());
						intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
						startActivityForResult(intent, 0);
					}
				});
				SelectDialog.getButton2().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectDialog.dismiss();
						// Both remote sources need a connection; otherwise only a toast appears.
						// "background_state" is the string "false" in this flow and "true" in the
						// icon flow, and onResume picks up the result from
						// CommonWallpaperActivity's static path fields.
						if (AppContext.isOnConnection()) {
							Intent intent = new Intent(getActivity(), CommonWallpaperActivity.class);
							intent.putExtra("background_state", "false");
							intent.putExtra("artist", false);
							startActivity(intent);	
							getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						} else {
							ToastUtils.ToastShow(getActivity(), R.string.wifi_connect_fail);	
						}	
					}
				});
				// Identical to the second button except that the "artist" extra is true.
				SelectDialog.getButton3().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectDialog.dismiss();
						if (AppContext.isOnConnection()) {
							Intent intent = new Intent(getActivity(), CommonWallpaperActivity.class);
							intent.putExtra("background_state", "false");
							intent.putExtra("artist", true);
							startActivity(intent);	
							getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						} else {
							ToastUtils.ToastShow(getActivity(), R.string.wifi_connect_fail);	
						}		
					}
				});
			}
		});
		// Shows the hint overlay again and clears the static back path, so onResume does not
		// restore the old background. The preview bitmap is then recycled.
		reset_background.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crop_icon1.setVisibility(View.VISIBLE);
				background.setImageBitmap(null);				
				CommonWallpaperActivity.outputImagePath_back = null;
				if (wallpaper_bitmap != null) {
					wallpaper_bitmap.recycle();
					wallpaper_bitmap = null;
				}
			}
		});
		// Only the presence of the preview bitmap is checked here. set_wallpaper itself decodes
		// the temp file again.
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wallpaper_bitmap != null) {					
					new set_wallpaper().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);	
				} else {
					ToastUtils.ToastShow(getActivity(), R.string.background_noti);	
				}
			}
		});
		// With no icon image yet, the user picks an image source. Once an image exists, a tap goes
		// straight to choosing the target app.
		icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (outputImagePath == null) {
					if (!SelectDialog.isShowing()) SelectDialog.show();
					SelectDialog.setButtonText1(getString(R.string.gallery));
					SelectDialog.setButtonText2(getString(R.string.disney_wallpaper));
					SelectDialog.setButtonText3(getString(R.string.media_artist));
					SelectDialog.getButton1().setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							SelectDialog.dismiss();
							try {
								// The destination file is created before the gallery opens, and
								// its path is later passed on to the crop and decorate screens. If
								// creation throws, no activity starts.
								outputImagePath = ImageUtil.createImageFile(getActivity()).getPath();
								Intent intentForGallery = new Intent(Intent.ACTION_PICK);
								intentForGallery.setType("image/*");
								intentForGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intentForGallery, REQUEST_ID_NORMALGALLERY);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});						
					SelectDialog.getButton2().setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							SelectDialog.dismiss();
							if (AppContext.isOnConnection()) {
								Intent intent = new Intent(getActivity(), CommonWallpaperActivity.class);
								intent.putExtra("background_state", "true");
								intent.putExtra("artist", false);
								startActivity(intent);	
								getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							} else {
								ToastUtils.ToastShow(getActivity(), R.string.wifi_connect_fail);	
							}							
						}
					});						
					SelectDialog.getButton3().setOnClickListener(new OnClickListener() {				
						@Override
						public void onClick(View v) {
							SelectDialog.dismiss();
							if (AppContext.isOnConnection()) {
								Intent intent = new Intent(getActivity(), CommonWallpaperActivity.class);
								intent.putExtra("background_state", "true");
								intent.putExtra("artist", true);
								startActivity(intent);	
								getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							} else {
								ToastUtils.ToastShow(getActivity(), R.string.wifi_connect_fail);	
							}							
						}
					});						
				} else {
					install_list_dialog();
				}
			}
		});
		// Clears the whole icon session and takes a fresh timestamp, so the next shortcut carries
		// a new "timestamp" extra.
		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				crop_icon2.setVisibility(View.VISIBLE);
				DorviLixUtils.setBackground(icon, DorviLixUtils.getDrawable(R.drawable.ic_launcher));
				app_icon.setImageDrawable(null);
				app_icon.setVisibility(View.GONE);
				help_tv.setText(getString(R.string.app_unlabel));
				
				currenttime = System.currentTimeMillis() + "";
				TEMP_ICON_FILE = currenttime + ".png";
				outputImagePath = null;
				apppack_name = null;
				appclass_name = null;
			}
		});
		// Checks the icon path first, then the app names. The shortcut name comes from help_tv,
		// which holds either the typed name or the app label.
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(outputImagePath == null) {
					ToastUtils.ToastShow(getActivity(), R.string.shortcut_icon_make_null);
				} else if(apppack_name == null || appclass_name == null) {
					ToastUtils.ToastShow(getActivity(), R.string.shortcut_package_class_name_null);						
				} else {
					// The label text is captured here on the main thread and handed to the task,
					// which runs on a worker thread.
					new Shortcut(help_tv.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);	
				}
			}
		});
	}

	/**
	 * Not cancelable, so only an item click or the Cancel button closes it. Cancel resets the icon
	 * state just as the reset button does.
	 */
	public void install_list_dialog() {
		final Dialog install_list_dialog = new Dialog(getActivity());
		install_list_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		install_list_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		install_list_dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialTransition;
		final View view = View.inflate(getActivity(), R.layout.dialog_install_list, null);
		install_list_dialog.setContentView(view);
		install_list_dialog.setCancelable(false);
		install_list_dialog.show();
		FontConfigurationManager.getCustomView(getActivity(), view);

		// A new list on every opening, so an earlier filter cannot shift the row indexes used by
		// item clicks.
		search_list = new ArrayList<app_info>();		
		search = (EditText)view.findViewById(R.id.appstore_search);
		search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each change rebuilds the adapter. Empty text restores the full list; otherwise
				// the label and the keyword are both uppercased and tested with
				// SearchUtils.matchString, and each match is copied into a new app_info.
				search_list.clear();
				if (s.length() == 0) {
					adapter = new IconAdapter(getActivity(), app_list.size(), app_list);
					installapp_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < app_list.size(); i++) {
						String searchData = app_list.get(i).getApp_label().toString().toUpperCase();
						String keyWord = s.toString().toUpperCase();
						boolean isData = SearchUtils.matchString(searchData, keyWord);
						if (isData) {
							app_info ai = new app_info(app_list.get(i).getIcon(), 
									app_list.get(i).getClassName(), 
									app_list.get(i).getPackageName(), 
									app_list.get(i).getApp_label(), true);
							search_list.add(ai);
						}
					}			
					adapter = new IconAdapter(getActivity(), search_list.size(), search_list);
					installapp_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s,int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		ImageView eraser_icon = (ImageView)view.findViewById(R.id.appstore_eraser);
		eraser_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setText fires the watcher above, which rebuilds the full list.
				search.setText("");
				search_list.clear();
			}
		});
		installapp_list = (ListView)view.findViewById(R.id.installapp_list);	
		adapter = new IconAdapter(getActivity(), app_list.size(), app_list);
		installapp_list.setAdapter(adapter);
		installapp_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				install_list_dialog.dismiss();
				PackageManager pm = getActivity().getPackageManager();
				// The list shows search_list whenever it is non-empty, so the clicked position is
				// read from that same list.
				if(search_list.isEmpty()) {
					app_icon_drawable = app_list.get(position).getIcon().activityInfo.loadIcon(pm);
					app_name = app_list.get(position).getApp_label();
					apppack_name = app_list.get(position).getPackageName();
					appclass_name = app_list.get(position).getClassName();				
				} else {
					app_icon_drawable = search_list.get(position).getIcon().activityInfo.loadIcon(pm);
					app_name = search_list.get(position).getApp_label();
					apppack_name = search_list.get(position).getPackageName();
					appclass_name = search_list.get(position).getClassName();			
				}
				// The app label becomes the hint of the naming dialog and the fallback shortcut
				// name.
				name_dialog(app_name);
			}
		});
		Button cancel = (Button)view.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				install_list_dialog.dismiss();
				
				crop_icon2.setVisibility(View.VISIBLE);
				DorviLixUtils.setBackground(icon, DorviLixUtils.getDrawable(R.drawable.ic_launcher));
				app_icon.setImageDrawable(null);
				app_icon.setVisibility(View.GONE);
				help_tv.setText(getString(R.string.app_unlabel));
				
				currenttime = System.currentTimeMillis() + "";
				TEMP_ICON_FILE = currenttime + ".png";
				outputImagePath = null;
				apppack_name = null;
				appclass_name = null;
			}
		});
	}

	/**
	 * Shows the built icon image next to a name editor. Closing with the button commits the name;
	 * cancelling by back or outside touch returns to the app list.
	 */
	public void name_dialog(CharSequence hint) {		
		final Dialog name_dialog = new Dialog(getActivity());
		name_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		name_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		name_dialog.getWindow().getAttributes().windowAnimations = R.style.MaterialTransition;
		final View view = View.inflate(getActivity(), R.layout.dialog_style5_editor, null);
		name_dialog.setContentView(view);
		name_dialog.setCancelable(true);
		name_dialog.show();
		FontConfigurationManager.getCustomView(getActivity(), view);

		final InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		final EditText editor = (EditText)view.findViewById(R.id.editor);
		editor.setHint(hint);
		editor.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_DONE) {  
					mInputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);  
				}  	        		
				// Returning false lets the editor's own handling of the action still run after the
				// keyboard is hidden.
				return false;
			}
		});

		// The preview goes through getfile, so the icon is re-encoded into the private normal.jpg
		// before decoding. On any failure the preview image is hidden, but the dialog stays
		// usable.
		try {
			Uri imgUri = Uri.fromFile(new File(outputImagePath));
			Bitmap selPhoto = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
			String filePath = getfile("normal", selPhoto);
			Bitmap selPhoto1 = BitmapFactory.decodeFile(filePath);
			BitmapDrawable bitdraw = new BitmapDrawable(getResources(), selPhoto1);		
			DorviLixUtils.setBackground(icon, bitdraw);
			crop_icon2.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			icon.setVisibility(View.GONE);
		}		

		Button cancel = (Button)view.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty editor keeps the app label as the shortcut name.
				if (editor.getText().toString().equals("")) {
					app_icon.setImageDrawable(app_icon_drawable);
					help_tv.setText(hint);
				} else {
					app_icon.setImageDrawable(app_icon_drawable);
					help_tv.setText(editor.getText().toString());
				}
				app_icon.setVisibility(View.VISIBLE);
				mInputMethodManager.hideSoftInputFromWindow(editor.getWindowToken(), 0);
				name_dialog.dismiss();
			}
		});
		// dismiss() does not fire the cancel listener, so only back or an outside touch reopens
		// the app list here.
		name_dialog.setOnCancelListener(new Dialog.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				install_list_dialog();
			}
		});
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted. createNewFile returns false for an
	 * existing file, so one temp.jpg is reused across picks.
	 */
	private File getTempFile() {
		File file = null;
		if (isSDCARDMOUNTED()) {
			file = new File(MADEPACK_PATH, "temp.jpg");
			try {
				if (file.createNewFile()) BLog.d(TAG, "외장메모리에 temp.jpg 파일 생성");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private boolean isSDCARDMOUNTED() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Runs on set_wallpaper's worker thread. The screen size is committed to preferences before
	 * the bitmap work. For example, a 720x1280 screen and an 800-pixel-high crop of 480x800 scale
	 * by 1.6 to 768x1280.
	 */
	public void setWallpaper(Bitmap bitmap) {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());

		try {
			wallpaper_editor.putInt("wallpaper_width", screen_width);
			wallpaper_editor.putInt("wallpaper_height", screen_height);
			wallpaper_editor.putBoolean("wallpaper_beauty", true);
			wallpaper_editor.commit();
			Bitmap bitmap1 = bitmapResize(bitmap, screen_height);

			// With positive desired dimensions on a 320-pixel-wide screen, the bitmap is stretched
			// to exactly the screen size. In every other case, the result of
			// BitmapHelper.overlayIntoCentre on a blank screen-sized bitmap is set, and desired
			// dimensions are suggested only inside the positive branch.
			if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
				if (screen_width == 320) {
					Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap1, screen_width, screen_height, true);
					wallpaperManager.setBitmap(bitmapResized);
				} else {			
					wallpaperManager.suggestDesiredDimensions(screen_width, screen_height);
					Bitmap blank = BitmapHelper.createNewBitmap(screen_width, screen_height);

					Bitmap result = BitmapHelper.overlayIntoCentre(blank, bitmap1);
					wallpaperManager.setBitmap(result);
				}
			} else {
				Bitmap blank = BitmapHelper.createNewBitmap(screen_width, screen_height);

				Bitmap result = BitmapHelper.overlayIntoCentre(blank, bitmap1);
				wallpaperManager.setBitmap(result);
			}
			// Only the resized copy is recycled here. The source bitmap is recycled by
			// set_wallpaper's onPostExecute.
			bitmap1.recycle();		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches scale by target height over bitmap height and keep the aspect ratio. For
	 * example, 600x1000 at height 800 gives a factor of 0.8 and a 480x800 result.
	 */
	private Bitmap bitmapResize(Bitmap bitmap, int height) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();
		Bitmap bitmap1 = null;
		if (bitmap_width > bitmap_height) {
			float h = (float) height / (float) bitmap_height;
			bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap_width * h), (int) (bitmap_height * h), true);
		} else { 	
			float h = (float) height / (float) bitmap_height;
			bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (bitmap_width * h), (int) (bitmap_height * h), true);
		}
		return bitmap1;
	}

	/**
	 * Builds the launch intent and wraps it in a launcher broadcast. A type of "install" adds the
	 * shortcut; any other value removes it. The icon is scaled, without filtering, to the
	 * platform's app icon size.
	 */
	public void shortcutIntent(String shortcutName, String type, String packagename, String classname, Bitmap bitmap) {
		Intent shortcutIntent = new Intent();
		// The system dialer gets an ACTION_DIAL intent with an empty "tel:" number instead of an
		// explicit component.
		if(isDialer(classname)) {
			shortcutIntent.setAction(Intent.ACTION_DIAL);
			shortcutIntent.setData(Uri.parse("tel:"));
		} else {
			shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.putExtra("isShortcutType", true);
			// The timestamp ties the launch intent to the current icon session.
			shortcutIntent.putExtra("timestamp", Long.parseLong(currenttime));
			shortcutIntent.putExtra("duplicate", true);
			shortcutIntent.setClassName(packagename, classname);
			shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
		}
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
		if (type.equals("install")) {
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			int icon_size = (int) getResources().getDimension(android.R.dimen.app_icon_size);
			Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, icon_size, icon_size, false);
			// On the outer broadcast, "duplicate" false asks the launcher not to add a second
			// shortcut with the same name.
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap1);
		} else {
			shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		}
		getActivity().sendBroadcast(shortcut);		
	}

	/**
	 * Compares against whichever activity resolves ACTION_DIAL. A null class name, or no dialer at
	 * all, is never treated as a dialer.
	 */
	private boolean isDialer(String classname) {
		boolean check = false;
		if(classname != null) {
			Intent i = new Intent(Intent.ACTION_DIAL);
			ResolveInfo r = getActivity().getPackageManager().resolveActivity(i, 0);
			check = r != null && classname.equals(r.activityInfo.name);
		}
		return check;
	}

	/**
	 * Deletes every private file whose name contains the given name plus ".jpg", then writes the
	 * bitmap as PNG under that name. The quality value does not matter for PNG. The path is
	 * returned even if the write failed, so getfile("normal", b) always yields the private
	 * normal.jpg path.
	 */
	private String getfile(String fileName, Bitmap bitmap) {
		String fileName1 = fileName + ".jpg";
		File file1 = getActivity().getFilesDir();
		File[] deleteFiles1 = file1.listFiles();
		for(File element : deleteFiles1){
			if(element.getName().contains(fileName1)) {
				if (element.delete()) BLog.d(TAG, "파일삭제 : " + element.getAbsolutePath()); 
			}
		}
		try{
			FileOutputStream filestream1 = getActivity().openFileOutput(fileName1, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, filestream1);
			filestream1.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return getActivity().getFileStreamPath(fileName1).getAbsolutePath();
	}

	/**
	 * A BitmapDrawable hands back its own bitmap rather than a copy. Any other drawable is drawn
	 * onto a new ARGB_8888 bitmap, which needs a positive intrinsic width and height.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File f = null;
		BitmapFactory.Options op = null;
		Uri uri_tmp = null;
		Bitmap bitmap = null;
		Uri imgUri = null;
		if (resultCode == FragmentActivity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ID_NORMALGALLERY:	
				// The content query maps the picked Uri to a filesystem path through the DATA
				// column. The code assumes the cursor has at least one row.
				uri_tmp = data.getData();
				if (uri_tmp != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(uri_tmp, proj, null, null, null);
					cursor.moveToFirst();
					String selectedImagePath = cursor.getString(0);
					cursor.close();
					
					Intent request_intent = new Intent();
					request_intent.setClass(getActivity(), ImageCropActivity.class);
					request_intent.putExtra("flowcon", false);
					request_intent.putExtra("selectedImagePath", selectedImagePath);
					request_intent.putExtra("outputImagePath", outputImagePath);
					startActivityForResult(request_intent, REQUEST_ID_NORMALCROP);
				}
				break;
			case REQUEST_ID_NORMALCROP:		
				// The crop result intent is reused and redirected to the decorate screen, so any
				// extras the crop screen returned travel along with the output path.
				data.putExtra("outputImagePath", outputImagePath);
				data.setClass(getActivity(), ImageIconDecorateActivity.class);
				data.putExtra("flowcon", false);
				startActivityForResult(data, REQUEST_ID_NORMALDECORATE);
				break;
			// The decorated image is now at outputImagePath. It is shown on the icon view, and the
			// user moves on to choosing the app.
			case REQUEST_ID_NORMALDECORATE:
				try {
					imgUri = Uri.fromFile(new File(outputImagePath));
					bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
					String filePath1 = getfile("normal", bitmap);
					Bitmap selPhoto1 = BitmapFactory.decodeFile(filePath1);
					BitmapDrawable bitdraw1 = new BitmapDrawable(getResources(), selPhoto1);
					DorviLixUtils.setBackground(icon, bitdraw1);
					install_list_dialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The image is read from the temp file the crop wrote. The result intent is only
			// checked for null.
			case 0:
				if (data != null) {
					String filePath = MADEPACK_PATH + "/temp.jpg";
					wallpaper_bitmap = BitmapFactory.decodeFile(filePath);
					background.setImageBitmap(wallpaper_bitmap);
					crop_icon1.setVisibility(View.INVISIBLE);
				}
				break;
			// The sample size grows with the file size in bytes; for example, 300000 bytes gives
			// 3. It applies only when decoding the PNG copy that getfile writes, not the measured
			// file itself.
			case 99:
				if (data != null) {	    	
					outputImagePath = data.getStringExtra("fileurl");	    	
					f = new File(outputImagePath);
					op = new BitmapFactory.Options();
					op.inPurgeable = true;
					op.inDither = true;    
					if (f.length() < 140000L) {
						op.inSampleSize = 1;	    	
					} else if (f.length() > 140000L && f.length() <= 280000L) {	
						op.inSampleSize = 2;
					} else if (f.length() > 280000L && f.length() <= 560000L) {	    
						op.inSampleSize = 3;
					} else if (f.length() > 560000L && f.length() <= 1120000L) {	       	
						op.inSampleSize = 4;
					} else {	
						op.inSampleSize = 5;	     
					}	
					try {
						imgUri = Uri.fromFile(new File(outputImagePath));
						bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
						String filePath1 = getfile("normal", bitmap);
						Bitmap selPhoto1 = BitmapFactory.decodeFile(filePath1, op);
						BitmapDrawable bitdraw1 = new BitmapDrawable(getResources(), selPhoto1);
						DorviLixUtils.setBackground(icon, bitdraw1);
						install_list_dialog();
					} catch (Exception e) {
						e.printStackTrace();
					}	    	
				}
				break;
			}
		} else if (resultCode == 101) {
			switch (requestCode) {
			case 0:
				Intent intentForGallery = new Intent(Intent.ACTION_PICK);
				intentForGallery.setType("image/*");
				intentForGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentForGallery, 0);
				break;		
			case REQUEST_ID_NORMALCROP:
				Intent intentForGallery1 = new Intent(Intent.ACTION_PICK);
				intentForGallery1.setType("image/*");
				intentForGallery1.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intentForGallery1, REQUEST_ID_NORMALGALLERY);
				break;
			}
		} else if (resultCode == FragmentActivity.RESULT_CANCELED && requestCode != 0) {
			outputImagePath = null;
		}			
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		if (CommonWallpaperActivity.outputImagePath != null) {
			if (DoodleDoodleFragmentActivity.init) {
				outputImagePath = CommonWallpaperActivity.outputImagePath;		
				try {
					Uri imgUri = Uri.fromFile(new File(outputImagePath));
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
					String filePath1 = getfile("normal", bitmap);
					Bitmap selPhoto1 = BitmapFactory.decodeFile(filePath1);
					BitmapDrawable bitdraw1 = new BitmapDrawable(getResources(), selPhoto1);
					DorviLixUtils.setBackground(icon, bitdraw1);
					install_list_dialog();

					CommonWallpaperActivity.outputImagePath = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {	
				// Reset
				crop_icon2.setVisibility(View.VISIBLE);
				DorviLixUtils.setBackground(icon, DorviLixUtils.getDrawable(R.drawable.ic_launcher));
				app_icon.setImageDrawable(null);
				app_icon.setVisibility(View.GONE);
				help_tv.setText(getString(R.string.app_unlabel));

				currenttime = System.currentTimeMillis() + "";
				TEMP_ICON_FILE = currenttime + ".png";
				outputImagePath = null;
				apppack_name = null;
				appclass_name = null;
			}		
		} else {		
			// A background chosen in CommonWallpaperActivity is shown on resume. The static field
			// is cleared when the background is reset and in onDestroyView.
			if (CommonWallpaperActivity.outputImagePath_back != null) {
				// The old preview is recycled only after the new one is in place, and only if it
				// is a different object.
				Bitmap old_bitmap = wallpaper_bitmap;
				wallpaper_bitmap = BitmapFactory.decodeFile(CommonWallpaperActivity.outputImagePath_back);
				background.setImageBitmap(wallpaper_bitmap);
				if (old_bitmap != null && old_bitmap != wallpaper_bitmap) old_bitmap.recycle();
				crop_icon1.setVisibility(View.INVISIBLE);
			}	
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		DoodleDoodleFragmentActivity.init = false;
		CommonWallpaperActivity.outputImagePath_back = null;
		background.setImageBitmap(null);
		if (wallpaper_bitmap != null) {
			wallpaper_bitmap.recycle();
			wallpaper_bitmap = null;
		}
		apppack_name = null;
		appclass_name = null;	
		if (app_list != null) app_list.clear();
		if (wallpaper_bitmap != null) {
			wallpaper_bitmap.recycle();
			wallpaper_bitmap = null;
		}		
		RecycleUtils.recursiveRecycle(mainView);
		mainView = null;
		System.gc();		
	}

	/**
	 * Re-encodes the icon through getfile and broadcasts on a worker thread while a non-cancelable
	 * progress dialog is shown.
	 */
	class Shortcut extends AsyncTask<String, String, String> {
		private String helpText;

		public Shortcut(String helpText) {
			this.helpText = helpText;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			pd.setMessage("아이콘 생성중...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {								
				Uri imgUri = Uri.fromFile(new File(outputImagePath));
				Bitmap selPhoto = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
				String filePath = getfile("normal", selPhoto);
				Bitmap selPhoto1 = BitmapFactory.decodeFile(filePath);
				// The uninstall broadcast goes first, so a shortcut with the same name and intent
				// is replaced rather than added again.
				shortcutIntent(helpText, "uninstall", apppack_name, appclass_name, selPhoto1);
				shortcutIntent(helpText, "install", apppack_name, appclass_name, selPhoto1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);					
			// The toast reads help_tv on the main thread when the task ends. It shows even if
			// doInBackground caught an exception.
			ToastUtils.ToastShow(getActivity(), help_tv.getText().toString() + getString(R.string.shortcut_done_dialog));	
			if (pd.isShowing()) pd.dismiss();
		}
	}

	/**
	 * The parameter chooses the branch, and doInBackground returns it so onPostExecute can branch
	 * the same way. onPreExecute clears both lists on the main thread before any loading starts.
	 */
	public class app_list_async extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (app_list != null) app_list.clear();
			app.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			String search = params[0].trim();
			try {
				if (search.equals("search")) {						
					PackageManager pm = getActivity().getPackageManager();
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					List<ResolveInfo> applist = pm.queryIntentActivities(mainIntent, 0);
					int iend = applist.size();
					for(int i=0; i<iend; i++) { 
						ResolveInfo ri = applist.get(i); 
						String pkgName = ri.activityInfo.applicationInfo.packageName;
						String className = ri.activityInfo.name; 
						CharSequence title = ri.loadLabel(pm);
						app_info ai = new app_info(ri, className, pkgName, title, true);
						for (int a = 0; a < app_list.size(); a++) {
							if (app_list.get(a).toString().equals(title)) {
								app_list.add(ai);	
							}	
						}
					}          	               							
				} else {
					// The else branch collects every launcher activity, logs the elapsed time and
					// sorts the rows by label.
					long StartTime = System.currentTimeMillis();
					PackageManager pm = getActivity().getPackageManager();
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					List<ResolveInfo> applist = pm.queryIntentActivities(mainIntent, 0);
					for (ResolveInfo ri : applist)
					{
						String pkgName = ri.activityInfo.applicationInfo.packageName;		    	
						app_info ai = new app_info(ri, ri.activityInfo.name, pkgName, ri.loadLabel(pm), true);
						app.add(ai);	
					}
					BLog.d(TAG, "elaps time : " + (System.currentTimeMillis() - StartTime) + "ms");
					Collections.sort(app, myComparator);	
				}
			} catch (Exception e) {
				BLog.e(TAG, e);	
			}
			return search;
		}

		@Override
		protected void onPostExecute(String result) { 
			super.onPostExecute(result);
			// Rows are appended only for non-"search" runs. A "search" run instead rebinds
			// installapp_list, which exists only after install_list_dialog has opened.
			if (!result.equals("search")) {
				for (int i = 0; i < app.size(); i++) app_list.add(app.get(i));
			}
			if (result.equals("search")) {
				adapter = new IconAdapter(getActivity(), app_list.size(), app_list);
				installapp_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();				
			}			
		}
	}
	
	/**
	 * The collator uses the default locale, so labels sort in the device language's order rather
	 * than by raw character codes.
	 */
	private static final Comparator<app_info> myComparator = new Comparator<app_info>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(app_info object1, app_info object2) {
			return collator.compare(object1.getApp_label(), object2.getApp_label());
		}
	};

	/**
	 * Decodes temp.jpg again on the worker thread and passes it to setWallpaper. The success toast
	 * shows whenever the task finishes.
	 */
	class set_wallpaper extends AsyncTask<String, Integer, File> {
		Bitmap bitmap = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected File doInBackground(String... arg0) {
			bitmap = BitmapFactory.decodeFile(MADEPACK_PATH + "/temp.jpg");
			setWallpaper(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(File files) {
			super.onPostExecute(files);	
			ToastUtils.ToastShow(getActivity(), R.string.set_wall_success_dialog);
			// The source bitmap is recycled only after setWallpaper has returned.
			if (bitmap != null) bitmap.recycle();
			if (pd.isShowing()) pd.dismiss();
		}
	}

	/**
	 * The row count is fixed at construction, so each change in the list needs a new adapter. This
	 * is why the search watcher builds a new one every time.
	 */
	public class IconAdapter extends BaseAdapter {
		Context con;
		LayoutInflater inflater;
		int count;	
		ArrayList<app_info> install_list = new ArrayList<app_info>();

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView. The holder is never stored
			// as a tag, so it only groups the two lookups.
			View v = inflater.inflate(R.layout.install_list_row, null);
			FontConfigurationManager.getCustomView(getActivity(), v);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView)v.findViewById(R.id.install_icon);
			holder.name = (TextView)v.findViewById(R.id.install_name);
			holder.name.setSingleLine(true);  
			holder.name.setSelected(true);  
			holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			holder.name.setTextColor(Color.BLACK);
			PackageManager pm = getActivity().getPackageManager();
			// The icon is loaded from the row's ResolveInfo on every call and converted to a
			// bitmap before it is shown.
			Drawable icon  = install_list.get(position).getIcon().activityInfo.loadIcon(pm);

			Bitmap bit = drawableToBitmap(icon);
			holder.icon.setImageBitmap(bit);
			holder.name.setText(install_list.get(position).getApp_label());
			return v;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}
}
