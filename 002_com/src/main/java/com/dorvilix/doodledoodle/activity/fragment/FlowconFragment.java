package com.dorvilix.doodledoodle.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CoinShopFragmentActivity;
import com.dorvilix.doodledoodle.activity.CommonWallpaperActivity;
import com.dorvilix.doodledoodle.activity.LoginActivity;
import com.dorvilix.doodledoodle.asynctask.FlowconListAsyncTask;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.service.FlowconService;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Flowcon;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.model.listener.GetDrop;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.CustomSearchDialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
import com.dorvilix.doodledoodle.view.component.CustomSelect_4_Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatia.punchpangpang.ImageCropActivity;
import com.peldatia.punchpangpang.ImageIconDecorateActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Flowcon tab of WallpaperListFragmentActivity: a grid of floating icons ("drops") from the server
 * with the same recent / sort / search paging as the sibling wallpaper tabs. A flowcon is
 * downloaded to Constants.FLOWCON_IMAGE_PATH (paid ones after a coin purchase), or made from the
 * user's own image through CommonWallpaperActivity / ImageCropActivity / ImageIconDecorateActivity,
 * and applied by writing the drop_settings files and starting FlowconService with the helper
 * app's effect services. Listeners are the FlowconFragment$$Lambda$N holders beside this file.
 */
@SuppressLint("ClickableViewAccessibility") public class FlowconFragment extends Fragment
		implements View.OnClickListener, GetDrop, GetCoin {

	/** For Log **/
	public static final String TAG = FlowconFragment.class.getSimpleName();

	/** Base of every flowcon list call; same host and naming as the other content kinds. */
	static final String FLOWCON_URL = "https://api.service.example/doodle/flowcon/Development/";
	static final String COIN_UPDATE_URL = "https://api.service.example/doodle/list/coinUpdate.php";
	/** The helper app whose services draw the flowcons (see FlowconService, BootReceiver). */
	static final String HELPER_PACKAGE = "com.dorvilix.flowcon_helper";
	static final String FLOWCON_CROP_PATH = Environment.getExternalStorageDirectory() + "/.dtemp/drop_temp2.png";

	static final int REQUEST_GALLERY = 2001, REQUEST_CROP = 2002, REQUEST_DECORATE = 2003, REQUEST_COMMON = 2004;

	private List<Flowcon> flowcon_list = new ArrayList<Flowcon>();

	private GridView mFlowconGridView;
	DropAdapter mAdapter;
	private ProgressBar pb;
	private String search = "";
	private DisplayImageOptions options;
	/** 0 recent, 1-4 sorted (state), -1 search; plus is the paging offset sent as length_count. */
	private int tab1_click = 0, plus = 0;
	/** upgrade: a next page is on its way; lastPage: an empty page came back, so paging stops. */
	private boolean upgrade = false, lastPage = false, isLoaded;
	private LinearLayout bottom_menu, bottom_menu_child1, bottom_menu_child2, bottom_menu_child3, bottom_menu_child4,
			bottom_menu_child5;
	private ImageView bottom_menu_imageview1, bottom_menu_imageview2, bottom_menu_imageview3, bottom_menu_imageview4,
			bottom_menu_imageview5;
	private TextView bottom_menu_textview1, bottom_menu_textview2, bottom_menu_textview3, bottom_menu_textview4,
			bottom_menu_textview5;

	private ImageLoader imageloader = ImageLoader.getInstance();

	private float touchY;
	private boolean animation_bool = false, bottom_menu_clickasynctask = true;

	/** Coin state from CashState; name is empty when the user is not logged in. */
	private String name = "";
	private int coin = 0;
	/** Position waiting for the coin answer before goDownload. */
	private int pendingPosition = -1;
	/** num of the flowcon last applied (0 = the user's own image), and its list position. */
	int appliedNum = 0;
	private int applyPosition = -1;
	/** Time the own-image flow was started, to see whether it wrote a new image. */
	private long myImageStart = 0;

	private CustomQuestionDialog myImageDialog, helperDialog, imageSourceDialog, resetDialog, applyDialog, appliedDialog;
	private CustomSelect_3_Dialog onoffDialog;
	private FlowconReceiver flowconReceiver;

	/** Settings dialog and its pending values (saved to the drop_settings files by "save"). */
	private Dialog settingDialog;
	private int setSize, setSpeed, setCount, setTurn, setTrans, setGravity, setFloatTrans, setFloatSize, setFloatAnim;
	private boolean setRandom;
	private TextView tvSize, tvSpeed, tvCount, tvTurn, tvEffect, tvRandom, tvGravity, tvFloatTrans, tvFloatSize, tvFloatAnim;
	private ImageView ivSettingPreview;

	public FlowconFragment() {
		this.tab1_click = 0;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.fragment_flowcon, null);

		setHasOptionsMenu(true);
		FontConfigurationManager.getCustomView(getActivity(), mainView);

		this.options = new LoadImageBuilder().getOptions();
		this.appliedNum = SharedPreferencesHandler.getAppPref("flowcon").getInt("num", 0);

		this.pb = (ProgressBar) mainView.findViewById(R.id.pb_Loading);
		this.mFlowconGridView = (GridView) mainView.findViewById(R.id.flowcon_gridview);
		this.mFlowconGridView.setBackgroundColor(DorviLixUtils.getColor(getActivity(), R.color.WHITE));
		this.mFlowconGridView.setNumColumns(3);
		this.mFlowconGridView.setVerticalSpacing(0);
		this.mFlowconGridView.setHorizontalSpacing(0);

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

		bottom_menu_textview3.setText(R.string.flowcon_menu_my_image);
		bottom_menu_textview4.setText(R.string.flowcon_menu_setting);
		bottom_menu_textview5.setText(R.string.flowcon_menu_onoff);

		bottom_menu_init();
		bottom_menu_imageview1.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_recently_selected);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));

		bottom_menu_child1.setOnClickListener(this);
		bottom_menu_child2.setOnClickListener(this);
		onclick();

		// Hide the bottom menu while scrolling down, show it again while scrolling up
		mFlowconGridView.setOnTouchListener(FlowconFragment$$Lambda$3.lambdaFactory$(this));

		// A load may finish before this view exists; the adapter is made and attached here then.
		if (mAdapter == null && !flowcon_list.isEmpty()) {
			mAdapter = new DropAdapter(getActivity());
		}
		if (mAdapter != null) {
			mFlowconGridView.setAdapter(mAdapter);
		}
		mFlowconGridView.setSelector(new ColorDrawable(0x00000000));
		return mainView;
	}

	boolean _lambda$onCreateView$2(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			touchY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchY != 0) {
				if (Math.abs((int) (touchY - event.getY())) > 20) {
					if (touchY > event.getY()) {
						if (!animation_bool && bottom_menu.isShown()) {
							Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_out_100);
							ani.setAnimationListener(new Animation.AnimationListener() {
								@Override public void onAnimationStart(Animation animation) {
									animation_bool = true;
								}

								@Override public void onAnimationRepeat(Animation animation) {
								}

								@Override public void onAnimationEnd(Animation animation) {
									bottom_menu.setVisibility(View.GONE);
									animation_bool = false;
								}
							});
							bottom_menu.startAnimation(ani);
						}
					} else {
						if (!animation_bool && !bottom_menu.isShown()) {
							Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.push_down_in_100);
							ani.setAnimationListener(new Animation.AnimationListener() {
								@Override public void onAnimationStart(Animation animation) {
									bottom_menu.setVisibility(View.VISIBLE);
									animation_bool = true;
								}

								@Override public void onAnimationRepeat(Animation animation) {
								}

								@Override public void onAnimationEnd(Animation animation) {
									animation_bool = false;
								}
							});
							bottom_menu.startAnimation(ani);
						}
					}
					touchY = event.getY();
				}
			} else {
				touchY = event.getY();
			}
			break;
		}
		return false;
	}

	@Override public void onResume() {
		super.onResume();
		// Listens for the helper app being installed or removed while this tab is shown.
		flowconReceiver = new FlowconReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		getActivity().registerReceiver(flowconReceiver, filter);
	}

	@Override public void onPause() {
		super.onPause();
		if (flowconReceiver != null) {
			getActivity().unregisterReceiver(flowconReceiver);
			flowconReceiver = null;
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		tab1_click = 0;
		plus = 0;
		flowcon_list.clear();
		if (settingDialog != null && settingDialog.isShowing()) {
			settingDialog.dismiss();
		}
	}

	/**
	 * Runs the first load only once per instance; offline, a later call tries again.
	 */
	public void initList() {
		if (!isLoaded) {
			if (AppContext.isOnConnection()) {
				isLoaded = true;
				new FlowconListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listUrl(0, 0));
			} else {
				ToastUtils.ToastShow(AppContext.getContext(), R.string.string_network_connection_error_function);
			}
		}
	}

	/** URL of the page starting at offset for list mode (0 recent, 1-4 sorted, -1 search). */
	private String listUrl(int mode, int offset) {
		String user = "&u_id=" + Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()) + "&email="
				+ Uri.encode(AppContext.getDeviceAccount());
		if (mode == -1) {
			return FLOWCON_URL + "search_wallpaper_list_json_V2.php?value=" + search + "&length_count=" + offset + user;
		} else if (mode >= 1 && mode <= 4) {
			return FLOWCON_URL + "sort_background_list_json_V2.php?length_count=" + offset + "&state=" + mode + user;
		}
		return FLOWCON_URL + "wallpaper_list_json_V2.php?length_count=" + offset + user;
	}

	/**
	 * A next page is appended; any other result replaces the list.
	 */
	@Override public void onDropTaskComplete(List<Flowcon> flowcons) {
		BLog.d(TAG, "flowcon_list_size : " + flowcons.size());
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
		bottom_menu_clickasynctask = true;

		if (upgrade) {
			flowcon_list.addAll(flowcons);
			upgrade = false;
			lastPage = flowcons.isEmpty();
		} else {
			lastPage = false;
			flowcon_list.clear();
			flowcon_list.addAll(flowcons);
			if (flowcons.isEmpty() && getActivity() != null) {
				ToastUtils.ToastShow(getActivity(), R.string.flowcon_list_empty);
			}
		}
		if (mAdapter == null) {
			if (getActivity() == null) {
				return;
			}
			mAdapter = new DropAdapter(getActivity());
			if (mFlowconGridView != null) {
				mFlowconGridView.setAdapter(mAdapter);
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** Coin balance from CashState; a position waiting for it goes on to goDownload. */
	@Override public void onGetCoin(String thumb, String name, int getCoin) {
		this.name = name == null ? "" : name;
		this.coin = getCoin;
		if (pendingPosition >= 0 && pendingPosition < flowcon_list.size() && getActivity() != null) {
			int position = pendingPosition;
			pendingPosition = -1;
			goDownload(getActivity(), position);
		}
	}

	/**
	 * Download of the flowcon at position: free ones and ones this user already bought at once,
	 * paid ones after the coin check.
	 */
	void downloadClick(int position) {
		if (position < 0 || position >= flowcon_list.size()) {
			return;
		}
		if (!AppContext.isOnConnection()) {
			ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.ToastShow(getActivity(), R.string.alert_check_sdcard_not_exists);
			return;
		}
		Flowcon item = flowcon_list.get(position);
		if (item.getFreePay() == 1 && !"1".equals(item.getMy_Down())) {
			pendingPosition = position;
			new CashState(getActivity(), this);
		} else {
			new Download2(item, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Coin-priced download confirm (enough coins / not enough / not logged in). */
	void goDownload(Context context, int position) {
		Flowcon item = flowcon_list.get(position);
		final CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
		if (!"".equals(name)) {
			if (coin >= item.getCoin()) {
				questionDialog.setButtonText1(getString(R.string.main_price1));
				questionDialog.setButtonText2(getString(R.string.main_price2));
				questionDialog.setContent(getString(R.string.main_price3, item.getCoin()));
				questionDialog.getButton1().setOnClickListener(
						FlowconFragment$$Lambda$66.lambdaFactory$(this, questionDialog, position, item.getCoin(), context));
				questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$67.lambdaFactory$(questionDialog));
			} else {
				questionDialog.setButtonText1(getString(R.string.catalog_notice_buy_answer1));
				questionDialog.setButtonText2(getString(R.string.catalog_notice_buy_answer2));
				questionDialog.setContent(getString(R.string.theme_set_notice_not_enough));
				questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$68.lambdaFactory$(this, questionDialog));
				questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$69.lambdaFactory$(questionDialog));
			}
		} else {
			questionDialog.setButtonText1(getString(R.string.main_ok));
			questionDialog.setButtonText2(getString(R.string.theme_set_no));
			questionDialog.setContent(getString(R.string.theme_set_notice_need_login));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$70.lambdaFactory$(this, questionDialog));
			questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$71.lambdaFactory$(questionDialog));
		}
		questionDialog.show();
	}

	/** Buy: spend the price, then download when the server took the coins. */
	void _lambda$goDownload$83(CustomQuestionDialog questionDialog, int position, int price, Context context, View view) {
		questionDialog.dismiss();
		if (position >= flowcon_list.size()) {
			return;
		}
		Flowcon item = flowcon_list.get(position);
		String coin_title;
		if ("ko".equals(AppContext.localeInfo())) {
			coin_title = "플로콘(" + item.getTitle() + ") 구입";
		} else {
			coin_title = "Flowcon(" + item.getTitle_en() + ") Buy";
		}
		new CoinUpdate(context, item, position, price, coin_title).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	static void _lambda$goDownload$84(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	void _lambda$goDownload$85(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		startActivity(new Intent(getActivity(), CoinShopFragmentActivity.class));
	}

	static void _lambda$goDownload$86(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	void _lambda$goDownload$87(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		startActivity(new Intent(getActivity(), LoginActivity.class));
	}

	static void _lambda$goDownload$88(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	/** Asks whether to apply the flowcon just saved to FLOWCON_IMAGE_PATH. */
	void flowcon_apply1(Context context, int num, int position, int trans) {
		applyDialog = new CustomQuestionDialog(context);
		applyDialog.setContent(getString(R.string.flowcon_apply_question));
		applyDialog.setButtonText1(getString(R.string.flowcon_apply));
		applyDialog.setButtonText2(getString(R.string.flowcon_apply_later));
		applyDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$72.lambdaFactory$(this, context, num, position, trans));
		applyDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$73.lambdaFactory$(this));
		applyDialog.show();
	}

	/**
	 * Apply: needs the image and the helper app; writes enable/onoff/trans, starts the services and
	 * remembers which flowcon (num, 0 = own image) is on.
	 */
	void _lambda$flowcon_apply1$94(Context context, int num, int position, int trans, View view) {
		if (applyDialog != null && applyDialog.isShowing()) {
			applyDialog.dismiss();
		}
		applyPosition = position;
		if (!new File(Constants.FLOWCON_IMAGE_PATH).exists()) {
			CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
			questionDialog.setContent(getString(R.string.flowcon_image_missing));
			questionDialog.setButtonText1(getString(R.string.main_ok));
			questionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$85.lambdaFactory$(this, questionDialog));
			questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$86.lambdaFactory$(questionDialog));
			questionDialog.show();
			return;
		}
		if (!isHelperInstalled(context)) {
			final CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
			questionDialog.setContent(getString(R.string.flowcon_helper_needed));
			questionDialog.setButtonText1(getString(R.string.flowcon_helper_install));
			questionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$84.lambdaFactory$(questionDialog, context));
			questionDialog.getButton2().setOnClickListener(v -> questionDialog.dismiss());
			questionDialog.show();
			return;
		}
		writeSetting(Constants.FLOWCON_TRANS_PATH, String.valueOf(trans));
		writeSetting(Constants.FLOWCON_ENABLE_PATH, "true");
		writeSetting(Constants.FLOWCON_ONOFF_PATH, "true");
		startFlowcon(context, trans);

		appliedNum = num;
		SharedPreferencesHandler.getAppPref("flowcon").edit().putInt("num", num).commit();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		appliedDialog = new CustomQuestionDialog(context);
		appliedDialog.setContent(getString(R.string.flowcon_applied));
		appliedDialog.setButtonText1(getString(R.string.flowcon_menu_setting));
		appliedDialog.setButtonText2(getString(R.string.main_ok));
		appliedDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$82.lambdaFactory$(this));
		appliedDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$83.lambdaFactory$(this));
		appliedDialog.show();
	}

	void _lambda$flowcon_apply1$95(View view) {
		applyDialog.dismiss();
		ToastUtils.ToastShow(getActivity(), R.string.flowcon_apply_later_hint);
	}

	void _lambda$null$89(View view) {
		appliedDialog.dismiss();
		flowcon_setting_dialog();
	}

	void _lambda$null$90(View view) {
		appliedDialog.dismiss();
	}

	static void _lambda$null$91(CustomQuestionDialog questionDialog, Context context, View view) {
		questionDialog.dismiss();
		goHelperMarket(context);
	}

	/** The image is gone: download the list item again, or make an own image when there was none. */
	void _lambda$null$92(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		if (applyPosition >= 0 && applyPosition < flowcon_list.size()) {
			downloadClick(applyPosition);
		} else {
			my_image_select();
		}
	}

	static void _lambda$null$93(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	/** Wires the flowcon entries of the bottom menu: my image, settings, on/off. */
	private void onclick() {
		bottom_menu_child3.setOnClickListener(FlowconFragment$$Lambda$64.lambdaFactory$(this));
		bottom_menu_child4.setOnClickListener(FlowconFragment$$Lambda$65.lambdaFactory$(this));
		bottom_menu_child5.setOnClickListener(FlowconFragment$$Lambda$63.lambdaFactory$(this));
	}

	/** On/off menu: on, off, settings. */
	void _lambda$onclick$72(View view) {
		onoffDialog = new CustomSelect_3_Dialog(getActivity());
		onoffDialog.setButtonText1(getString(R.string.flowcon_on));
		onoffDialog.setButtonText2(getString(R.string.flowcon_off));
		onoffDialog.setButtonText3(getString(R.string.flowcon_menu_setting));
		onoffDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$101.lambdaFactory$(this));
		onoffDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$102.lambdaFactory$(this));
		onoffDialog.getButton3().setOnClickListener(FlowconFragment$$Lambda$103.lambdaFactory$(this));
		onoffDialog.setOnCancelListener(FlowconFragment$$Lambda$104.lambdaFactory$(this));
		onoffDialog.show();
	}

	/** On: needs the helper app and an image; then asks before turning on. */
	void _lambda$null$68(View view) {
		onoffDialog.dismiss();
		Context context = getActivity();
		if (!isHelperInstalled(context)) {
			helperDialog = new CustomQuestionDialog(context);
			helperDialog.setContent(getString(R.string.flowcon_helper_needed));
			helperDialog.setButtonText1(getString(R.string.flowcon_helper_install));
			helperDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			helperDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$95.lambdaFactory$(this));
			helperDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$96.lambdaFactory$(this));
			helperDialog.show();
		} else if (!new File(Constants.FLOWCON_IMAGE_PATH).exists()) {
			CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
			questionDialog.setContent(getString(R.string.flowcon_no_image));
			questionDialog.setButtonText1(getString(R.string.flowcon_menu_my_image));
			questionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$99.lambdaFactory$(this, questionDialog));
			questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$100.lambdaFactory$(questionDialog));
			questionDialog.show();
		} else {
			CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
			questionDialog.setContent(getString(R.string.flowcon_turn_on_question));
			questionDialog.setButtonText1(getString(R.string.main_ok));
			questionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$97.lambdaFactory$(this, questionDialog));
			questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$98.lambdaFactory$(questionDialog));
			questionDialog.show();
		}
	}

	/** Off: clears enable/onoff and stops every flowcon service. */
	void _lambda$null$69(View view) {
		onoffDialog.dismiss();
		stopFlowcon(getActivity());
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		ToastUtils.ToastShow(getActivity(), R.string.flowcon_turned_off);
	}

	void _lambda$null$70(View view) {
		onoffDialog.dismiss();
		flowcon_setting_dialog();
	}

	/** Cancelled: tells the current state read from onoff.txt. */
	void _lambda$null$71(DialogInterface dialogInterface) {
		ToastUtils.ToastShow(getActivity(), isFlowconOn() ? R.string.flowcon_state_on : R.string.flowcon_state_off);
	}

	void _lambda$null$62(View view) {
		helperDialog.dismiss();
		goHelperMarket(getActivity());
	}

	void _lambda$null$63(View view) {
		helperDialog.dismiss();
		ToastUtils.ToastShow(getActivity(), R.string.flowcon_helper_needed);
	}

	void _lambda$null$64(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		_lambda$flowcon_apply1$94(getActivity(), appliedNum, -1, readSettingInt(Constants.FLOWCON_TRANS_PATH, 1), view);
	}

	static void _lambda$null$65(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	void _lambda$null$66(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		my_image_select();
	}

	static void _lambda$null$67(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	/** My image: needs the helper app; replacing a running flowcon is asked first. */
	void _lambda$onclick$79(View view) {
		Context context = getActivity();
		if (!isHelperInstalled(context)) {
			CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
			questionDialog.setContent(getString(R.string.flowcon_helper_needed));
			questionDialog.setButtonText1(getString(R.string.flowcon_helper_install));
			questionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$93.lambdaFactory$(this, questionDialog));
			questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$94.lambdaFactory$(questionDialog));
			questionDialog.show();
		} else if (isFlowconOn()) {
			CustomQuestionDialog questionDialog = new CustomQuestionDialog(context);
			questionDialog.setContent(getString(R.string.flowcon_replace_question));
			questionDialog.setButtonText1(getString(R.string.main_ok));
			questionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			questionDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$91.lambdaFactory$(this, questionDialog));
			questionDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$92.lambdaFactory$(questionDialog));
			questionDialog.show();
		} else {
			my_image_select();
		}
	}

	/** Source of the own image: the gallery, or the app's image list (CommonWallpaperActivity). */
	void my_image_select() {
		imageSourceDialog = new CustomQuestionDialog(getActivity());
		imageSourceDialog.setContent(getString(R.string.flowcon_my_image_source));
		imageSourceDialog.setButtonText1(getString(R.string.flowcon_source_gallery));
		imageSourceDialog.setButtonText2(getString(R.string.flowcon_source_doodle));
		imageSourceDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$89.lambdaFactory$(this));
		imageSourceDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$90.lambdaFactory$(this));
		imageSourceDialog.show();
	}

	void _lambda$null$73(View view) {
		imageSourceDialog.dismiss();
		openGallery();
	}

	private void openGallery() {
		Intent intentForGallery = new Intent(Intent.ACTION_PICK);
		intentForGallery.setType("image/*");
		intentForGallery.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intentForGallery, REQUEST_GALLERY);
	}

	void _lambda$null$74(View view) {
		imageSourceDialog.dismiss();
		File image = new File(Constants.FLOWCON_IMAGE_PATH);
		myImageStart = image.exists() ? image.lastModified() : 0;
		Intent intent = new Intent(getActivity(), CommonWallpaperActivity.class);
		intent.putExtra("background_state", "flowcon");
		intent.putExtra("artist", false);
		startActivityForResult(intent, REQUEST_COMMON);
	}

	void _lambda$null$75(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		my_image_select();
	}

	static void _lambda$null$76(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	void _lambda$null$77(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
		goHelperMarket(getActivity());
	}

	static void _lambda$null$78(CustomQuestionDialog questionDialog, View view) {
		questionDialog.dismiss();
	}

	/** Settings: missing settings files (e.g. storage cleared) are offered to be restored first. */
	void _lambda$onclick$82(View view) {
		boolean missing = false;
		for (String[] setting : Constants.FLOWCON_ARRAY) {
			missing |= !new File(setting[0]).exists();
		}
		if (missing) {
			resetDialog = new CustomQuestionDialog(getActivity());
			resetDialog.setContent(getString(R.string.flowcon_setting_restore));
			resetDialog.setButtonText1(getString(R.string.main_ok));
			resetDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			resetDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$87.lambdaFactory$(this));
			resetDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$88.lambdaFactory$(this));
			resetDialog.show();
		} else {
			flowcon_setting_dialog();
		}
	}

	void _lambda$null$80(View view) {
		resetDialog.dismiss();
		for (String[] setting : Constants.FLOWCON_ARRAY) {
			if (!new File(setting[0]).exists()) {
				writeSetting(setting[0], setting[1]);
			}
		}
		flowcon_setting_dialog();
	}

	void _lambda$null$81(View view) {
		resetDialog.dismiss();
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMON) {
			// CommonWallpaperActivity closes without a result; a newer image means one was made.
			File image = new File(Constants.FLOWCON_IMAGE_PATH);
			if (image.exists() && image.lastModified() > myImageStart) {
				showMyImageDialog();
			}
			return;
		}
		if (requestCode == REQUEST_CROP && resultCode == 101) {
			// "pick another image" from the crop screen
			openGallery();
			return;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_GALLERY: {
			Uri uri = data.getData();
			if (uri == null) {
				break;
			}
			String selectedImagePath = null;
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					selectedImagePath = cursor.getString(0);
				}
				cursor.close();
			}
			if (selectedImagePath == null && "file".equals(uri.getScheme())) {
				selectedImagePath = uri.getPath();
			}
			if (selectedImagePath != null) {
				new File(FLOWCON_CROP_PATH).getParentFile().mkdirs();
				Intent intent = new Intent(getActivity(), ImageCropActivity.class);
				intent.putExtra("flowcon", true);
				intent.putExtra("selectedImagePath", selectedImagePath);
				intent.putExtra("outputImagePath", FLOWCON_CROP_PATH);
				startActivityForResult(intent, REQUEST_CROP);
			}
			break;
		}
		case REQUEST_CROP:
			data.setClass(getActivity(), ImageIconDecorateActivity.class);
			data.putExtra("flowcon", true);
			data.putExtra("outputImagePath", FLOWCON_CROP_PATH);
			startActivityForResult(data, REQUEST_DECORATE);
			break;
		case REQUEST_DECORATE:
			showMyImageDialog();
			break;
		}
	}

	/** The own image is in FLOWCON_IMAGE_PATH: apply it now or later. */
	private void showMyImageDialog() {
		myImageDialog = new CustomQuestionDialog(getActivity());
		myImageDialog.setContent(getString(R.string.flowcon_my_image_done));
		myImageDialog.setButtonText1(getString(R.string.flowcon_apply));
		myImageDialog.setButtonText2(getString(R.string.flowcon_apply_later));
		myImageDialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$1.lambdaFactory$(this));
		myImageDialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$2.lambdaFactory$(this));
		myImageDialog.show();
	}

	void _lambda$onActivityResult$0(View view) {
		myImageDialog.dismiss();
		_lambda$flowcon_apply1$94(getActivity(), 0, -1, readSettingInt(Constants.FLOWCON_TRANS_PATH, 1), view);
	}

	void _lambda$onActivityResult$1(View view) {
		myImageDialog.dismiss();
		ToastUtils.ToastShow(getActivity(), R.string.flowcon_apply_later_hint);
	}

	/**
	 * Settings dialog over the drop_settings files: size, speed, count, direction, effect, random
	 * size, gravity sensitivity and the floating icon's transparency, size and animation. Values
	 * are kept here until "save".
	 */
	void flowcon_setting_dialog() {
		if (settingDialog != null && settingDialog.isShowing()) {
			settingDialog.dismiss();
		}
		setSize = readSettingInt(Constants.FLOWCON_SIZE_PATH, 15);
		setSpeed = readSettingInt(Constants.FLOWCON_SPEED_PATH, 30);
		setCount = readSettingInt(Constants.FLOWCON_COUNT_PATH, 8);
		setTurn = readSettingInt(Constants.FLOWCON_TURN_PATH, 1);
		setTrans = readSettingInt(Constants.FLOWCON_TRANS_PATH, 1);
		setRandom = "true".equals(readSetting(Constants.FLOWCON_RANDOMSIZE_PATH, "false"));
		setGravity = readSettingInt(Constants.FLOWCON_GRAVITY_TRANS_PATH, 1);
		setFloatTrans = readSettingInt(Constants.FLOWCON_FLOATING_TRANSPARENCY_PATH, 10);
		setFloatSize = readSettingInt(Constants.FLOWCON_FLOATING_SIZE_PATH, 2);
		setFloatAnim = readSettingInt(Constants.FLOWCON_FLOATING_ANIMATION_PATH, 3);

		settingDialog = new Dialog(getActivity());
		settingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View v = View.inflate(getActivity(), R.layout.dialog_flowcon_setting, null);
		settingDialog.setContentView(v);
		FontConfigurationManager.getCustomView(getActivity(), v);

		tvSize = (TextView) v.findViewById(R.id.flowcon_setting_size);
		tvSpeed = (TextView) v.findViewById(R.id.flowcon_setting_speed);
		tvCount = (TextView) v.findViewById(R.id.flowcon_setting_count);
		tvTurn = (TextView) v.findViewById(R.id.flowcon_setting_turn);
		tvEffect = (TextView) v.findViewById(R.id.flowcon_setting_effect);
		tvRandom = (TextView) v.findViewById(R.id.flowcon_setting_randomsize);
		tvGravity = (TextView) v.findViewById(R.id.flowcon_setting_gravity);
		tvFloatTrans = (TextView) v.findViewById(R.id.flowcon_setting_floating_transparency);
		tvFloatSize = (TextView) v.findViewById(R.id.flowcon_setting_floating_size);
		tvFloatAnim = (TextView) v.findViewById(R.id.flowcon_setting_floating_animation);
		ivSettingPreview = (ImageView) v.findViewById(R.id.flowcon_setting_preview);

		File image = new File(Constants.FLOWCON_IMAGE_PATH);
		if (image.exists()) {
			ivSettingPreview.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
		}

		v.findViewById(R.id.flowcon_setting_help).setOnClickListener(FlowconFragment$$Lambda$7.lambdaFactory$());
		v.findViewById(R.id.flowcon_setting_helper).setOnClickListener(FlowconFragment$$Lambda$8.lambdaFactory$());
		v.findViewById(R.id.flowcon_setting_helper_info).setOnClickListener(FlowconFragment$$Lambda$9.lambdaFactory$());

		// A fling on the preview steps through the effects.
		GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
			@Override public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int[] effects = { 1, 5, 6, 7 };
				int i = 0;
				while (i < effects.length && effects[i] != setTrans) {
					i++;
				}
				i = (i + (velocityX < 0 ? 1 : effects.length - 1)) % effects.length;
				setTrans = effects[i];
				setting_text_update();
				return true;
			}
		});
		ivSettingPreview.setOnTouchListener(FlowconFragment$$Lambda$10.lambdaFactory$(detector));

		v.findViewById(R.id.flowcon_setting_size_minus).setOnClickListener(FlowconFragment$$Lambda$11.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_size_plus).setOnClickListener(FlowconFragment$$Lambda$12.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_speed_minus).setOnClickListener(FlowconFragment$$Lambda$13.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_speed_plus).setOnClickListener(FlowconFragment$$Lambda$14.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_count_minus).setOnClickListener(FlowconFragment$$Lambda$15.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_count_plus).setOnClickListener(FlowconFragment$$Lambda$16.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_turn1).setOnClickListener(FlowconFragment$$Lambda$17.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_turn2).setOnClickListener(FlowconFragment$$Lambda$18.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_turn3).setOnClickListener(FlowconFragment$$Lambda$19.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_turn4).setOnClickListener(FlowconFragment$$Lambda$20.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_effect_drop).setOnClickListener(FlowconFragment$$Lambda$21.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_effect_gravity).setOnClickListener(FlowconFragment$$Lambda$22.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_effect_bounce).setOnClickListener(FlowconFragment$$Lambda$23.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_effect_star).setOnClickListener(FlowconFragment$$Lambda$24.lambdaFactory$(this));
		tvRandom.setOnClickListener(FlowconFragment$$Lambda$25.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_gravity_minus).setOnClickListener(FlowconFragment$$Lambda$26.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_gravity_plus).setOnClickListener(FlowconFragment$$Lambda$27.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_floating_transparency_minus).setOnClickListener(FlowconFragment$$Lambda$28.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_floating_transparency_plus).setOnClickListener(FlowconFragment$$Lambda$29.lambdaFactory$(this));
		tvFloatSize.setOnClickListener(FlowconFragment$$Lambda$30.lambdaFactory$(this));
		tvFloatAnim.setOnClickListener(FlowconFragment$$Lambda$31.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_default).setOnClickListener(FlowconFragment$$Lambda$32.lambdaFactory$(this));
		v.findViewById(R.id.flowcon_setting_save).setOnClickListener(FlowconFragment$$Lambda$62.lambdaFactory$(this));

		setting_text_update();
		settingDialog.show();
	}

	/** Shows the pending values; the preview's transparency follows the floating transparency. */
	private void setting_text_update() {
		tvSize.setText(String.valueOf(setSize));
		tvSpeed.setText(String.valueOf(setSpeed));
		tvCount.setText(String.valueOf(setCount));
		int[] turns = { R.string.flowcon_turn_top, R.string.flowcon_turn_bottom, R.string.flowcon_turn_left,
				R.string.flowcon_turn_right };
		tvTurn.setText(turns[Math.max(1, Math.min(4, setTurn)) - 1]);
		tvEffect.setText(setTrans <= 4 ? R.string.flowcon_effect_drop : setTrans == 5 ? R.string.flowcon_effect_gravity
				: setTrans == 6 ? R.string.flowcon_effect_bounce : R.string.flowcon_effect_star);
		tvRandom.setText(setRandom ? R.string.flowcon_on : R.string.flowcon_off);
		tvGravity.setText(String.valueOf(setGravity));
		tvFloatTrans.setText(String.valueOf(setFloatTrans));
		tvFloatSize.setText(String.valueOf(setFloatSize));
		tvFloatAnim.setText(String.valueOf(setFloatAnim));
		ivSettingPreview.setAlpha(setFloatTrans / 10f);
	}

	static void _lambda$flowcon_setting_dialog$6(View view) {
		ToastUtils.ToastShow(view.getContext(), R.string.flowcon_setting_help);
	}

	static void _lambda$flowcon_setting_dialog$7(View view) {
		goHelperMarket(view.getContext());
	}

	/** The helper app's system page, where its overlay and other permissions are granted. */
	static void _lambda$flowcon_setting_dialog$8(View view) {
		Context context = view.getContext();
		if (!isHelperInstalled(context)) {
			ToastUtils.ToastShow(context, R.string.flowcon_helper_needed);
			return;
		}
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + HELPER_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			BLog.e(TAG, e);
		}
	}

	static boolean _lambda$flowcon_setting_dialog$9(GestureDetector detector, View view, MotionEvent motionEvent) {
		return detector.onTouchEvent(motionEvent);
	}

	void _lambda$flowcon_setting_dialog$10(View view) {
		setSize = Math.max(5, setSize - 5);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$11(View view) {
		setSize = Math.min(50, setSize + 5);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$12(View view) {
		setSpeed = Math.max(10, setSpeed - 10);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$13(View view) {
		setSpeed = Math.min(100, setSpeed + 10);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$14(View view) {
		setCount = Math.max(1, setCount - 1);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$15(View view) {
		setCount = Math.min(20, setCount + 1);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$16(View view) {
		setTurn = 1;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$17(View view) {
		setTurn = 2;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$18(View view) {
		setTurn = 3;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$19(View view) {
		setTurn = 4;
		setting_text_update();
	}

	/** Effects as BootReceiver reads trans.txt: up to 4 drop, 5 gravity, 6 bounce, 7 star. */
	void _lambda$flowcon_setting_dialog$20(View view) {
		setTrans = 1;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$21(View view) {
		setTrans = 5;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$22(View view) {
		setTrans = 6;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$23(View view) {
		setTrans = 7;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$24(View view) {
		setRandom = !setRandom;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$25(View view) {
		setGravity = Math.max(1, setGravity - 1);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$26(View view) {
		setGravity = Math.min(5, setGravity + 1);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$27(View view) {
		setFloatTrans = Math.max(1, setFloatTrans - 1);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$28(View view) {
		setFloatTrans = Math.min(10, setFloatTrans + 1);
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$29(View view) {
		setFloatSize = setFloatSize % 3 + 1;
		setting_text_update();
	}

	void _lambda$flowcon_setting_dialog$30(View view) {
		setFloatAnim = setFloatAnim % 5 + 1;
		setting_text_update();
	}

	/** Back to the defaults of Constants.FLOWCON_ARRAY (not saved until "save"). */
	void _lambda$flowcon_setting_dialog$31(View view) {
		String[][] d = Constants.FLOWCON_ARRAY;
		setSize = Integer.parseInt(d[2][1]);
		setSpeed = Integer.parseInt(d[3][1]);
		setTrans = Integer.parseInt(d[4][1]);
		setTurn = Integer.parseInt(d[5][1]);
		setCount = Integer.parseInt(d[6][1]);
		setRandom = "true".equals(d[7][1]);
		setGravity = Integer.parseInt(d[8][1]);
		setFloatTrans = Integer.parseInt(d[9][1]);
		setFloatSize = Integer.parseInt(d[10][1]);
		setFloatAnim = Integer.parseInt(d[11][1]);
		setting_text_update();
	}

	/** Save: writes every value; a running flowcon restarts so the helper reads them. */
	void _lambda$flowcon_setting_dialog$61(View view) {
		writeSetting(Constants.FLOWCON_SIZE_PATH, String.valueOf(setSize));
		writeSetting(Constants.FLOWCON_SPEED_PATH, String.valueOf(setSpeed));
		writeSetting(Constants.FLOWCON_COUNT_PATH, String.valueOf(setCount));
		writeSetting(Constants.FLOWCON_TURN_PATH, String.valueOf(setTurn));
		writeSetting(Constants.FLOWCON_TRANS_PATH, String.valueOf(setTrans));
		writeSetting(Constants.FLOWCON_RANDOMSIZE_PATH, String.valueOf(setRandom));
		writeSetting(Constants.FLOWCON_GRAVITY_TRANS_PATH, String.valueOf(setGravity));
		writeSetting(Constants.FLOWCON_FLOATING_TRANSPARENCY_PATH, String.valueOf(setFloatTrans));
		writeSetting(Constants.FLOWCON_FLOATING_SIZE_PATH, String.valueOf(setFloatSize));
		writeSetting(Constants.FLOWCON_FLOATING_ANIMATION_PATH, String.valueOf(setFloatAnim));
		if (isFlowconOn() && "true".equals(readSetting(Constants.FLOWCON_ENABLE_PATH, "false"))) {
			startFlowcon(getActivity(), setTrans);
		}
		settingDialog.dismiss();
		ToastUtils.ToastShow(getActivity(), R.string.flowcon_setting_saved);
	}

	/**
	 * Bottom menu entries 1 and 2 (recent, sort) are locked until their load or dialog completes.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_menu_child1:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				recently_button_click();
			}
			break;
		case R.id.bottom_menu_child2:
			if (bottom_menu_clickasynctask) {
				bottom_menu_clickasynctask = false;
				favorite_button_click();
			}
			break;
		}
	}

	/** Resets the sort/search and reloads the recent list. */
	private void recently_button_click() {
		if (AppContext.isOnConnection()) {
			search = "";
			tab1_click = 0;
			plus = 0;
			upgrade = false;
			bottom_menu_init();
			bottom_menu_imageview1.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_recently_selected);
			bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));
			pb.setVisibility(View.VISIBLE);
			new FlowconListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listUrl(tab1_click, plus));
		} else {
			bottom_menu_clickasynctask = true;
			ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
		}
	}

	private void favorite_button_click() {
		CustomSelect_4_Dialog customSelect_4_Dialog = new CustomSelect_4_Dialog(getActivity());
		customSelect_4_Dialog.setButtonText1(getString(R.string.string_detail_state_favorite));
		customSelect_4_Dialog.setButtonText2(getString(R.string.string_detail_state_recommended));
		customSelect_4_Dialog.setButtonText3(getString(R.string.string_detail_state_wallpaper_set));
		customSelect_4_Dialog.setButtonText4(getString(R.string.string_detail_state_download));
		customSelect_4_Dialog.getButton1().setOnClickListener(FlowconFragment$$Lambda$74.lambdaFactory$(this, customSelect_4_Dialog));
		customSelect_4_Dialog.getButton2().setOnClickListener(FlowconFragment$$Lambda$75.lambdaFactory$(this, customSelect_4_Dialog));
		customSelect_4_Dialog.getButton3().setOnClickListener(FlowconFragment$$Lambda$76.lambdaFactory$(this, customSelect_4_Dialog));
		customSelect_4_Dialog.getButton4().setOnClickListener(FlowconFragment$$Lambda$77.lambdaFactory$(this, customSelect_4_Dialog));
		// Dismissing the dialog in any way unlocks the bottom menu again.
		customSelect_4_Dialog.setOnDismissListener(FlowconFragment$$Lambda$78.lambdaFactory$(this));
		customSelect_4_Dialog.show();
	}

	void _lambda$favorite_button_click$96(CustomSelect_4_Dialog dialog, View view) {
		favoriteClickTask(1, dialog);
	}

	void _lambda$favorite_button_click$97(CustomSelect_4_Dialog dialog, View view) {
		favoriteClickTask(2, dialog);
	}

	void _lambda$favorite_button_click$98(CustomSelect_4_Dialog dialog, View view) {
		favoriteClickTask(3, dialog);
	}

	void _lambda$favorite_button_click$99(CustomSelect_4_Dialog dialog, View view) {
		favoriteClickTask(4, dialog);
	}

	void _lambda$favorite_button_click$100(DialogInterface dialogInterface) {
		bottom_menu_clickasynctask = true;
	}

	/** Sorted list for state 1-4 from offset 0; the dialog closes even when offline. */
	private void favoriteClickTask(int state, CustomSelect_4_Dialog dialog) {
		if (AppContext.isOnConnection()) {
			search = "";
			tab1_click = state;
			plus = 0;
			upgrade = false;
			bottom_menu_init();
			bottom_menu_imageview2.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_favorite_selected);
			bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.theme_teal_color));
			pb.setVisibility(View.VISIBLE);
			new FlowconListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listUrl(tab1_click, plus));
		} else {
			ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void bottom_menu_init() {
		bottom_menu_imageview1.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_recently);
		bottom_menu_textview1.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));
		bottom_menu_imageview2.setBackgroundResource(R.drawable.ic_wallpaper_bottom_menu_favorite);
		bottom_menu_textview2.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));
		bottom_menu_imageview3.setBackgroundResource(R.drawable.ic_flowcon_bottom_menu_my_image);
		bottom_menu_textview3.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));
		bottom_menu_imageview4.setBackgroundResource(R.drawable.ic_flowcon_bottom_menu_setting);
		bottom_menu_textview4.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));
		bottom_menu_imageview5.setBackgroundResource(R.drawable.ic_flowcon_bottom_menu_onoff);
		bottom_menu_textview5.setTextColor(DorviLixUtils.getColor(getActivity(), R.color.MENU_GRAY_COLOR));
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_globle, menu);
		MenuItem search = menu.findItem(R.id.menu_search);
		search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			if (AppContext.isOnConnection()) {
				CustomSearchDialog customSearchDialog = new CustomSearchDialog(getActivity());
				customSearchDialog.show();
				customSearchDialog.getEditText().setText("");
				customSearchDialog.getEditText().setOnKeyListener(FlowconFragment$$Lambda$79.lambdaFactory$(this, customSearchDialog));
				customSearchDialog.getSearchButton().setOnClickListener(FlowconFragment$$Lambda$80.lambdaFactory$(this, customSearchDialog));
				customSearchDialog.getCancelButton().setOnClickListener(FlowconFragment$$Lambda$81.lambdaFactory$(customSearchDialog));
			} else {
				ToastUtils.ToastShow(getActivity(), R.string.string_network_connection_error_function);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	boolean _lambda$onOptionsItemSelected$101(CustomSearchDialog customSearchDialog, View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			_lambda$onOptionsItemSelected$102(customSearchDialog, view);
		}
		return false;
	}

	void _lambda$onOptionsItemSelected$102(CustomSearchDialog customSearchDialog, View view) {
		String keyword = customSearchDialog.getEditText().getText().toString();
		if (!"".equals(keyword)) {
			customSearchDialog.dismiss();
			searchTask(keyword);
		} else {
			customSearchDialog.getEditText().startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
			ToastUtils.ToastShow(getActivity(), R.string.string_theme_search_request_hint);
		}
	}

	static void _lambda$onOptionsItemSelected$103(CustomSearchDialog customSearchDialog, View view) {
		customSearchDialog.dismiss();
	}

	/**
	 * Searches the flowcons; the keyword is URL-encoded, and paging repeats the search (-1).
	 */
	public void searchTask(String searchValue) {
		search = "";
		plus = 0;
		upgrade = false;
		try {
			search = URLEncoder.encode(searchValue, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			BLog.e(TAG, uee);
		}
		if (pb != null) {
			pb.setVisibility(View.VISIBLE);
		}
		tab1_click = -1;
		new FlowconListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listUrl(tab1_click, plus));
	}

	// ---------------------------------------------------------------- settings files, services

	boolean isFlowconOn() {
		return "true".equals(readSetting(Constants.FLOWCON_ONOFF_PATH, "false"));
	}

	/** First line of a settings file, trimmed; def when missing or empty. */
	static String readSetting(String path, String def) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			String line = reader.readLine();
			return line == null || line.trim().length() == 0 ? def : line.trim();
		} catch (IOException e) {
			return def;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					BLog.e(TAG, e);
				}
			}
		}
	}

	static int readSettingInt(String path, int def) {
		try {
			return Integer.parseInt(readSetting(path, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static void writeSetting(String path, String value) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(value.getBytes());
			fos.flush();
		} catch (IOException e) {
			BLog.e(TAG, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					BLog.e(TAG, e);
				}
			}
		}
	}

	static boolean isHelperInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(HELPER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static void goHelperMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + HELPER_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.ToastShow(context, R.string.flowcon_helper_needed);
		}
	}

	private static Intent helperService(String service) {
		Intent intent = new Intent();
		intent.setClassName(HELPER_PACKAGE, HELPER_PACKAGE + ".Service." + service);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static void stopHelperServices(Context context) {
		for (String service : new String[] { "DropService", "GravityService", "BounceService", "StarService", "FlotingService" }) {
			try {
				context.stopService(helperService(service));
			} catch (Exception e) {
				BLog.e(TAG, e);
			}
		}
	}

	/**
	 * Starts the effect service chosen by trans (as BootReceiver: up to 4 drop, 5 gravity, 6
	 * bounce, 7 star), the floating icon service and FlowconService, which keeps them alive.
	 */
	static void startFlowcon(Context context, int trans) {
		stopHelperServices(context);
		String effect = trans <= 4 ? "DropService" : trans == 5 ? "GravityService" : trans == 6 ? "BounceService" : "StarService";
		try {
			context.startService(helperService(effect));
			context.startService(helperService("FlotingService"));
		} catch (Exception e) {
			BLog.e(TAG, e);
		}
		context.startService(new Intent(context, FlowconService.class));
	}

	static void stopFlowcon(Context context) {
		writeSetting(Constants.FLOWCON_ENABLE_PATH, "false");
		writeSetting(Constants.FLOWCON_ONOFF_PATH, "false");
		stopHelperServices(context);
		context.stopService(new Intent(context, FlowconService.class));
		FlowconService.unregisterRestartAlarm(context);
	}

	// ---------------------------------------------------------------- inner classes

	/** Spends the price (POST id, pay, category, device); downloads when the server answers R0000. */
	private class CoinUpdate extends AsyncTask<Void, Void, String> {
		private final Context context;
		private final Flowcon item;
		private final int position, price;
		private final String title;

		CoinUpdate(Context context, Flowcon item, int position, int price, String title) {
			this.context = context;
			this.item = item;
			this.position = position;
			this.price = price;
			this.title = title;
		}

		@Override protected String doInBackground(Void... params) {
			try {
				String body = "id=" + URLEncoder.encode(SharedPreferencesHandler.getUserId(), "UTF-8") + "&pay=" + price + "&category="
						+ URLEncoder.encode(title, "UTF-8") + "&device=" + AppContext.getDeviceId();
				return new HttpConnectionHandler(COIN_UPDATE_URL, body).doConnection();
			} catch (IOException e) {
				BLog.e(TAG, e);
				return null;
			}
		}

		@Override protected void onPostExecute(String result) {
			if (result != null && result.contains("R0000")) {
				new CashState(context, FlowconFragment.this);
				new Download2(item, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (result != null && result.contains("R9001")) {
				ToastUtils.ToastShow(context, R.string.theme_set_notice_not_enough);
			} else {
				ToastUtils.ToastShow(context, R.string.theme_coin_minus_fail);
			}
		}
	}

	/**
	 * Downloads a flowcon image to FLOWCON_IMAGE_PATH with a cancelable progress dialog, counts the
	 * download for this user (which also marks a bought flowcon as my_down) and offers to apply it.
	 */
	class Download2 extends AsyncTask<Void, Integer, Boolean> {
		private final Flowcon item;
		private final int position;
		private CustomProgressDialog progressDialog;
		private volatile boolean cancel = false;

		Download2(Flowcon item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new CustomProgressDialog(getActivity());
			progressDialog.setButtonText(getString(R.string.main_dialog_cancel));
			progressDialog.getButton().setOnClickListener(FlowconFragment$Download2$$Lambda$1.lambdaFactory$(this));
			progressDialog.show();
		}

		void _lambda$onPreExecute$0(View view) {
			cancel = true;
			progressDialog.dismiss();
		}

		@Override protected Boolean doInBackground(Void... params) {
			File target = new File(Constants.FLOWCON_IMAGE_PATH);
			File part = new File(target.getPath() + ".part");
			target.getParentFile().mkdirs();
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(item.getFileImage()).openConnection();
				connection.connect();
				int total = connection.getContentLength();
				is = connection.getInputStream();
				fos = new FileOutputStream(part);
				byte[] buffer = new byte[4096];
				int read, done = 0;
				while ((read = is.read(buffer)) > 0) {
					if (cancel) {
						return false;
					}
					fos.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						publishProgress(done * 100 / total);
					}
				}
				fos.close();
				fos = null;
				return (total <= 0 || done == total) && part.renameTo(target);
			} catch (IOException e) {
				BLog.e(TAG, e);
				return false;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					BLog.e(TAG, e);
				}
				part.delete();
			}
		}

		@Override protected void onProgressUpdate(Integer... progress) {
			progressDialog.setProgress(progress[0]);
		}

		@Override protected void onPostExecute(Boolean ok) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (getActivity() == null || cancel) {
				return;
			}
			if (!ok) {
				ToastUtils.ToastShow(getActivity(), R.string.flowcon_download_fail);
				return;
			}
			new CountAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, FLOWCON_URL
					+ "download_wallpaper_list_json.php?num=" + item.getNum() + "&u_id="
					+ Uri.encode(SharedPreferencesHandler.getAppPrefIdOfAccountDefaultDeviceAccount()));
			item.setMy_Down("1");
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			flowcon_apply1(getActivity(), item.getNum(), position, readSettingInt(Constants.FLOWCON_TRANS_PATH, 1));
		}
	}

	/** Reports a download to the server; the answer is only logged. */
	private static class CountAsyncTask extends AsyncTask<String, Void, String> {
		@Override protected String doInBackground(String... urls) {
			try {
				return new HttpConnectionHandler(urls[0]).doConnection();
			} catch (IOException e) {
				BLog.e(TAG, e);
				return null;
			}
		}

		@Override protected void onPostExecute(String result) {
			BLog.d(TAG, "download count : " + result);
		}
	}

	/**
	 * Grid of flowcons: tapping the image opens a large preview, the row button applies (or turns
	 * off the one that is on). Price label: free, coins, or bought.
	 */
	public class DropAdapter extends BaseAdapter {
		Context context;
		int selectedPosition = -1;
		private Dialog previewDialog;
		private CustomQuestionDialog applyQuestionDialog;

		public DropAdapter(Context c) {
			this.context = c;
		}

		@Override public int getCount() {
			return flowcon_list.size();
		}

		@Override public Flowcon getItem(int position) {
			return flowcon_list.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		boolean isRunning(Flowcon item) {
			return item.getNum() == appliedNum && isFlowconOn();
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.gridview_row_flowcon, null);
				holder = new ViewHolder();
				holder.preview = (ImageView) convertView.findViewById(R.id.iv_flowcon_preview);
				holder.applied = (ImageView) convertView.findViewById(R.id.iv_flowcon_applied);
				holder.title = (TextView) convertView.findViewById(R.id.tv_flowcon_title);
				holder.price = (TextView) convertView.findViewById(R.id.tv_flowcon_price);
				holder.apply = (Button) convertView.findViewById(R.id.btn_flowcon_apply);
				ViewGroup.LayoutParams params = holder.preview.getLayoutParams();
				params.width = AppContext.getScreenWidth() / 3;
				params.height = AppContext.getScreenWidth() / 3;
				holder.preview.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Flowcon item = flowcon_list.get(position);
			imageloader.displayImage(item.getFileListImage(), holder.preview, options);
			holder.title.setText("ko".equals(AppContext.localeInfo()) ? item.getTitle() : item.getTitle_en());
			if (item.getFreePay() != 1) {
				holder.price.setText(R.string.flowcon_price_free);
			} else if ("1".equals(item.getMy_Down())) {
				holder.price.setText(R.string.flowcon_price_bought);
			} else {
				holder.price.setText(String.valueOf(item.getCoin()));
			}
			boolean running = isRunning(item);
			holder.applied.setVisibility(running ? View.VISIBLE : View.GONE);
			holder.apply.setText(running ? R.string.flowcon_off : R.string.flowcon_apply);

			holder.preview.setOnClickListener(FlowconFragment$DropAdapter$$Lambda$1.lambdaFactory$(this, position));
			holder.apply.setOnClickListener(FlowconFragment$DropAdapter$$Lambda$2.lambdaFactory$(this, position));

			// Next page when the last row is drawn and the server has more.
			if (!upgrade && !lastPage && position == flowcon_list.size() - 1 && flowcon_list.size() < item.getTotalCount()) {
				getDataByCategory();
			}
			return convertView;
		}

		private void getDataByCategory() {
			if (AppContext.isOnConnection()) {
				plus = flowcon_list.size();
				upgrade = true;
				new FlowconListAsyncTask(FlowconFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						listUrl(tab1_click, plus));
			} else {
				ToastUtils.ToastShow(context, R.string.string_network_connection_error_function);
			}
		}

		/** Large preview of the flowcon with apply / close. */
		void _lambda$getView$2(int position, View view) {
			if (position >= flowcon_list.size()) {
				return;
			}
			selectedPosition = position;
			Flowcon item = flowcon_list.get(position);
			previewDialog = new Dialog(context);
			previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View v = View.inflate(context, R.layout.dialog_flowcon_preview, null);
			previewDialog.setContentView(v);
			FontConfigurationManager.getCustomView(context, v);
			imageloader.displayImage(item.getFileImage(), (ImageView) v.findViewById(R.id.iv_flowcon_preview_image), options);
			((TextView) v.findViewById(R.id.tv_flowcon_preview_title))
					.setText("ko".equals(AppContext.localeInfo()) ? item.getTitle() : item.getTitle_en());
			((TextView) v.findViewById(R.id.tv_flowcon_preview_download)).setText(String.valueOf(item.getDownload()));
			v.findViewById(R.id.btn_flowcon_preview_apply).setOnClickListener(FlowconFragment$DropAdapter$$Lambda$5.lambdaFactory$(this));
			v.findViewById(R.id.btn_flowcon_preview_close).setOnClickListener(FlowconFragment$DropAdapter$$Lambda$6.lambdaFactory$(this));
			previewDialog.show();
		}

		void _lambda$null$0(View view) {
			previewDialog.dismiss();
			downloadClick(selectedPosition);
		}

		void _lambda$null$1(View view) {
			previewDialog.dismiss();
		}

		/** Row button: asks to apply, or to turn off the flowcon of this row that is on. */
		void _lambda$getView$5(int position, View view) {
			if (position >= flowcon_list.size()) {
				return;
			}
			selectedPosition = position;
			Flowcon item = flowcon_list.get(position);
			String title = "ko".equals(AppContext.localeInfo()) ? item.getTitle() : item.getTitle_en();
			applyQuestionDialog = new CustomQuestionDialog(context);
			if (isRunning(item)) {
				applyQuestionDialog.setContent(title + "\n" + getString(R.string.flowcon_turn_off_question));
			} else if (item.getFreePay() == 1 && !"1".equals(item.getMy_Down())) {
				applyQuestionDialog.setContent(title + "\n" + getString(R.string.main_price3, item.getCoin()));
			} else {
				applyQuestionDialog.setContent(title + "\n" + getString(R.string.flowcon_apply_question));
			}
			applyQuestionDialog.setButtonText1(getString(R.string.main_ok));
			applyQuestionDialog.setButtonText2(getString(R.string.main_dialog_cancel));
			applyQuestionDialog.getButton1().setOnClickListener(FlowconFragment$DropAdapter$$Lambda$3.lambdaFactory$(this));
			applyQuestionDialog.getButton2().setOnClickListener(FlowconFragment$DropAdapter$$Lambda$4.lambdaFactory$(this));
			applyQuestionDialog.show();
		}

		void _lambda$null$3(View view) {
			applyQuestionDialog.dismiss();
			if (selectedPosition < flowcon_list.size() && isRunning(flowcon_list.get(selectedPosition))) {
				stopFlowcon(context);
				notifyDataSetChanged();
				ToastUtils.ToastShow(context, R.string.flowcon_turned_off);
			} else {
				downloadClick(selectedPosition);
			}
		}

		void _lambda$null$4(View view) {
			applyQuestionDialog.dismiss();
		}

		class ViewHolder {
			ImageView preview, applied;
			TextView title, price;
			Button apply;
		}
	}

	/**
	 * Registered while the tab is shown: reacts to the helper app being installed (offers to turn
	 * the flowcon on, or to choose one) or removed (turns the flowcon off, offers to reinstall).
	 */
	static class FlowconReceiver extends BroadcastReceiver {
		private final FlowconFragment fragment;
		private CustomSelect_3_Dialog selectDialog;

		FlowconReceiver(FlowconFragment fragment) {
			this.fragment = fragment;
		}

		@Override public void onReceive(Context context, Intent intent) {
			Activity activity = fragment.getActivity();
			if (activity == null || intent.getData() == null || !HELPER_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
				return;
			}
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				if (new File(Constants.FLOWCON_IMAGE_PATH).exists()) {
					CustomQuestionDialog questionDialog = new CustomQuestionDialog(activity);
					questionDialog.setContent(activity.getString(R.string.flowcon_helper_installed));
					questionDialog.setButtonText1(activity.getString(R.string.flowcon_apply));
					questionDialog.setButtonText2(activity.getString(R.string.main_dialog_cancel));
					questionDialog.getButton1().setOnClickListener(FlowconFragment$FlowconReceiver$$Lambda$1.lambdaFactory$(this, questionDialog));
					questionDialog.getButton2().setOnClickListener(FlowconFragment$FlowconReceiver$$Lambda$2.lambdaFactory$(questionDialog));
					questionDialog.show();
				} else {
					selectDialog = new CustomSelect_3_Dialog(activity);
					selectDialog.setButtonText1(activity.getString(R.string.flowcon_choose_from_list));
					selectDialog.setButtonText2(activity.getString(R.string.flowcon_menu_my_image));
					selectDialog.setButtonText3(activity.getString(R.string.flowcon_menu_setting));
					selectDialog.getButton1().setOnClickListener(FlowconFragment$FlowconReceiver$$Lambda$5.lambdaFactory$(this));
					selectDialog.getButton2().setOnClickListener(FlowconFragment$FlowconReceiver$$Lambda$6.lambdaFactory$(this));
					selectDialog.getButton3().setOnClickListener(FlowconReceiverClickListener.create(this));
					selectDialog.setOnCancelListener(FlowconReceiverCancelListener.create(this));
					selectDialog.show();
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				stopFlowcon(activity);
				if (fragment.mAdapter != null) {
					fragment.mAdapter.notifyDataSetChanged();
				}
				CustomQuestionDialog questionDialog = new CustomQuestionDialog(activity);
				questionDialog.setContent(activity.getString(R.string.flowcon_helper_removed));
				questionDialog.setButtonText1(activity.getString(R.string.flowcon_helper_install));
				questionDialog.setButtonText2(activity.getString(R.string.main_dialog_cancel));
				questionDialog.getButton1().setOnClickListener(FlowconFragment$FlowconReceiver$$Lambda$3.lambdaFactory$(this, questionDialog));
				questionDialog.getButton2().setOnClickListener(FlowconFragment$FlowconReceiver$$Lambda$4.lambdaFactory$(questionDialog));
				questionDialog.show();
			}
		}

		void _lambda$onReceive$0(CustomQuestionDialog questionDialog, View view) {
			questionDialog.dismiss();
			fragment._lambda$flowcon_apply1$94(fragment.getActivity(), fragment.appliedNum, -1,
					readSettingInt(Constants.FLOWCON_TRANS_PATH, 1), view);
		}

		static void _lambda$onReceive$1(CustomQuestionDialog questionDialog, View view) {
			questionDialog.dismiss();
		}

		void _lambda$onReceive$2(CustomQuestionDialog questionDialog, View view) {
			questionDialog.dismiss();
			goHelperMarket(fragment.getActivity());
		}

		static void _lambda$onReceive$3(CustomQuestionDialog questionDialog, View view) {
			questionDialog.dismiss();
		}

		/** Choose from the list: back to the top of the grid. */
		void _lambda$onReceive$4(View view) {
			selectDialog.dismiss();
			if (fragment.mFlowconGridView != null) {
				fragment.mFlowconGridView.setSelection(0);
			}
			ToastUtils.ToastShow(fragment.getActivity(), R.string.flowcon_choose_from_list);
		}

		void _lambda$onReceive$5(View view) {
			selectDialog.dismiss();
			fragment.my_image_select();
		}

		void _lambda$onReceive$6(View view) {
			selectDialog.dismiss();
			fragment.flowcon_setting_dialog();
		}

		void _lambda$onReceive$7(DialogInterface dialogInterface) {
			ToastUtils.ToastShow(fragment.getActivity(), R.string.flowcon_helper_ready);
		}
	}
}
