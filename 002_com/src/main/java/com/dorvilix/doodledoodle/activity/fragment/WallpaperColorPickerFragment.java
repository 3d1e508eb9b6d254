/*
 * Shows a color picker with a hex text field kept in step with it both ways, and sets the chosen
 * color as a solid wallpaper. onCreateView inflates and binds the layout, sizes the picker, and
 * restores the last saved color from the colorpicker preferences. Touches on the picker rewrite
 * the field through colorToCode, and field edits feed a seven-character code back into the picker.
 * The confirm button saves the color and hands WallpaperManager a screen-sized bitmap filled with
 * it, and both share controls go through share.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.view.component.CommonShareDialog;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;
import com.chiralcode.colorpicker.ColorPicker;

import java.io.IOException;

public class WallpaperColorPickerFragment extends Fragment {

	public static final String TAG = WallpaperColorPickerFragment.class.getSimpleName();
	@BindView(R.id.color_picker_viewholder)
	ColorPicker mColorPicker;
	@BindView(R.id.colorpicker_set_to_wallpaper)
	TextView mColorPickerConform;

	@BindView(R.id.select_color_edit)
	EditText mSelectColorEditText;

	@BindView(R.id.colorpicker_share_layout)
	FrameLayout colorPickerShareLayout;
	@BindView(R.id.colorpicker_share_btn )
	Button colorPickerShare;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.colorpickerfragment_main, null);
		ButterKnife.bind(this, view);
		// Height is also taken from screen width so the picker is square; a 1080-pixel-wide screen
		// gives 864 by 864.
		ViewGroup.LayoutParams params = mColorPicker.getLayoutParams();

		int width = (int) (AppContext.getScreenWidth() * 0.8);
		int height = (int) (AppContext.getScreenWidth() * 0.8);
		params.width = width;
		params.height = height;

		mColorPicker.setLayoutParams(params);

		// The stored color is set before the field is filled so colorToCode reads the restored
		// value.
		int color = SharedPreferencesHandler.getAppPref("colorpicker").getInt("code", Color.WHITE); // 默认为白色
		mColorPicker.setColor(color);
		// This runs before the TextWatcher is added below, so this first setText does not feed
		// back into the picker.
		mSelectColorEditText.setText(colorToCode());
		mColorPickerConform.setOnClickListener(v -> {
			BLog.d(TAG, "color : " + mColorPicker.getColor());

			if (mColorPicker != null) {
				// commit writes synchronously, so the color is saved even if setting the wallpaper
				// then fails.
				SharedPreferencesHandler.getAppPref("colorpicker").edit().putInt("code", mColorPicker.getColor()).commit();
			}

			WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
			// ARGB_4444 stores two bytes per pixel for this full-screen single-color image.
			Bitmap bitmap = Bitmap.createBitmap(AppContext.getScreenWidth(), AppContext.getScreenHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(mColorPicker.getColor());
			try {
				wallpaperManager.setBitmap(bitmap);
				bitmap.recycle();
			} catch (IOException e) {
				BLog.e(TAG,e);
				return;
			}
			// Runs only after a successful set, and by then the bitmap passed here
			// has already been recycled.
			SharedPreferencesHandler.setWallPaperColorPicker(bitmap);
			ToastUtils.ToastShow(getActivity(), getResources().getString(R.string.title_set_to_wallpaper));
		});

		mColorPicker.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
			// Paging is turned off for the length of a gesture so drags on the picker are not
			// taken as page swipes; up and cancel both turn it back on.
			case MotionEvent.ACTION_DOWN: {
				CustomViewPager.setPagingDisabled();
				mSelectColorEditText.setText(colorToCode());
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				mSelectColorEditText.setText(colorToCode());
				break;
			}
			case MotionEvent.ACTION_UP: {
				CustomViewPager.setPagingEnabled();
				mSelectColorEditText.setText(colorToCode());
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				CustomViewPager.setPagingEnabled();
				mSelectColorEditText.setText(colorToCode());
				break;
			}

			}
			// Returning false leaves the event to the picker's own touch handling.
			return false;
		});

		final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSelectColorEditText.getWindowToken(), 0);
		mSelectColorEditText.setOnFocusChangeListener((v, hasFocus) -> {
			if (!hasFocus) {
				// hidden softkey
				imm.hideSoftInputFromWindow(mSelectColorEditText.getWindowToken(), 0);
			}
		});

		// Each setText from the touch listener yields seven characters, so this watcher parses it
		// and sets that same color back on the picker.
		mSelectColorEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					BLog.d(TAG, "text : " + s.toString());

					if (mSelectColorEditText.getText() != null) {
						// Typing ff8000 takes the else branch, becomes #ff8000, and re-enters this
						// method with length 7, which is parsed. Non-hex text makes parseColor
						// throw, and the catch logs it and leaves the picker unchanged.
						if (s.length() == 7) {
							mColorPicker.setColor(Color.parseColor(s.toString()));
							mColorPicker.invalidate();

						} else if (!s.toString().trim().startsWith("#")) {
							String str = "#" + s.toString();
							mSelectColorEditText.setText(str);
							// The cursor moves to the end because setText would otherwise leave it
							// at the start of the new text.
							mSelectColorEditText.setSelection(mSelectColorEditText.length());
						}
					}
				} catch (Exception e) {
					BLog.e(TAG, e);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		colorPickerShare.setOnClickListener(v -> {
			share();
		});
		
		colorPickerShareLayout.setOnClickListener(v -> {
			share();
		});
		
		return view;
	}
	
	private void share(){
		//检查网络是否连接上
		if (AppContext.isOnConnection()) {
			CommonShareDialog commonShareDialog = new CommonShareDialog(getActivity(), "https://api.sketchapp.example/common/redirectApp.php");
			commonShareDialog.show();
		} else {
			ToastUtils.ToastShow(getActivity(), R.string.share_offline);
		}
	}


	/**
	 * Alpha is dropped, and each channel, 0 to 255, is hex-encoded and padded to two digits: red
	 * 10, green 200, blue 0 gives #0ac800.
	 */
	private String colorToCode() {

		String redCode = Integer.toHexString(Color.red(mColorPicker.getColor()));
		String greenCode = Integer.toHexString(Color.green(mColorPicker.getColor()));
		String blueCode = Integer.toHexString(Color.blue(mColorPicker.getColor()));

		if (redCode.length() == 1)
			redCode = "0" + redCode;
		if (greenCode.length() == 1)
			greenCode = "0" + greenCode;
		if (blueCode.length() == 1)
			blueCode = "0" + blueCode;

		return "#" + redCode + greenCode + blueCode;
	}
}
