/*
 * Shows a sticker picker and shares the tapped sticker through the system share chooser as a JPEG.
 * A grid tap records the sticker as recently used, then `defaultShare` has
 * `createTemplateShareSticker` write a doubled-size copy on a white background to a timestamped
 * file in the share-sticker directory. That file is sent with `ACTION_SEND`, or a toast is shown
 * if it was not written. The banner ad follows the activity's resume, pause and destroy, and on
 * destroy every file in the share directory is deleted.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.StickerImageInfo;
import com.dorvilix.doodledoodle.view.component.StickerWindowPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class StickerSendActivity extends ActionbarActivityBase implements
		View.OnClickListener {

	private static final String TAG = StickerSendActivity.class.getSimpleName();

	private StickerWindowPicker		mStickerWindowPicker;	// 스티커윈도우 피커

	private BannerView				mAdContainer;

	AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			if(mStickerWindowPicker.getImageinfo() != null){
					List<StickerImageInfo> stickerImageInfos =  mStickerWindowPicker.getImageinfo();
					// The picker's list is read at `position + 1`, so grid cell 0 maps to list
					// entry 1. The xhdpi path is the one that gets shared, and both paths are
					// saved as recent.
					String hdpi = stickerImageInfos.get(position+1).getHdpi();
					String xhdpi = stickerImageInfos.get(position+1).getXhdpi();
					mStickerWindowPicker.saveRecentUseSticker(hdpi, xhdpi);

					defaultShare(xhdpi);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sticker_send);

		mAdContainer = (BannerView) findViewById(R.id.banner_ad_container);

		FontConfigurationManager.getCustomView(this, this.getWindow().getDecorView());

		setTitle(getString(R.string.toolbar_title_select_sticker));
		getBackButton().setOnClickListener(this);

		initStickerWindowPicker();
		showStickerWindow();
	}
	
	private void initStickerWindowPicker(){
		mStickerWindowPicker = new StickerWindowPicker(this,gridListener);
		mStickerWindowPicker.onCreateStickerWindow();
		
		// The window is made visible here and again by `showStickerWindow`, which `onCreate` calls
		// right after.
		mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.VISIBLE);
	}
	
	private void showStickerWindow() {
		mStickerWindowPicker.setVisibilityStickerWindowMainRelativeLayout(View.VISIBLE);
	}

	private void defaultShare(String filePath){

		// The current time in milliseconds makes each share file name different, so repeated
		// shares in one session do not overwrite a file a receiving app may still be reading.
		String tempShareIconFile = Constants.SHARE_STICKER_FILEPATH + "/" + System.currentTimeMillis() + ".jpg";
		createTemplateShareSticker(filePath, tempShareIconFile);

		File file = new File(tempShareIconFile);


		// The file is missing when `createTemplateShareSticker` returned early or hit an I/O
		// error, because neither path writes or leaves a file. Only a written file is sent.
		if (file.exists()) {
			Intent it = new Intent(Intent.ACTION_SEND);
			Uri uri = Uri.fromFile(file);
			it.setType("image/jpg");
			it.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(it, ""));
		}else{
			ToastUtils.ToastShow(this, "file not found.");
		}
	}

	private void createTemplateShareSticker(String iconFile, String tempShareIconFile){
		Bitmap tempBitmap = null;
		Bitmap newBitmap = null;
		Canvas mCanvas = null;

		FileOutputStream out = null;

		try {
			tempBitmap = BitmapFactory.decodeFile(iconFile);
			if (tempBitmap == null) {
				return;
			}
			// Doubles both sides, so a 100x80 sticker becomes a 200x160 image; decodeFile returns
			// null for an unreadable path, which returns above without writing a file.
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth() * 2, tempBitmap.getHeight() * 2, true);

			// JPEG holds no alpha, so the sticker is drawn over an opaque white `RGB_565` bitmap
			// of the doubled size. Transparent areas then come out white instead of an undefined
			// colour.
			newBitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.RGB_565);
			mCanvas = new Canvas(newBitmap);
			mCanvas.drawColor(Color.WHITE);
			mCanvas.drawBitmap(tempBitmap, 0, 0, null);

			// Creates the share directory on first use, otherwise the `FileOutputStream` below
			// would throw `FileNotFoundException`.
			new File(tempShareIconFile).getParentFile().mkdirs();
			out = new FileOutputStream(tempShareIconFile);
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// The bitmaps are recycled only when the write succeeded. On an exception they are
			// left to the garbage collector.
			tempBitmap.recycle();
			newBitmap.recycle();

		} catch (FileNotFoundException e) {
			BLog.e(TAG, e);
		} catch (IOException e) {
			BLog.e(TAG, e);
		}finally{
			// Closing again here covers the case where `compress` or `flush` threw before the
			// `close` in the `try` block; a second close after success is swallowed.
			if(out != null){
				try {
					out.close();
				} catch (IOException e) { }
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		AppContext.sendAnalytics(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The picker is resumed along with the activity so its window state matches the foreground
		// activity.
		mStickerWindowPicker.resume();

		if (mAdContainer != null) {
			mAdContainer.onResumeApp();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mAdContainer != null) {
			mAdContainer.onPauseApp();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionBarBackImageButton :

				onBackPressed();

				break;

			default:
				BLog.d(TAG, "" + v.getId());
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mAdContainer != null) {
			mAdContainer.destroy();
			mAdContainer = null;
		}

		// All share files made during this activity are removed when it is destroyed, so shared
		// images last only as long as this screen.
		File tempFilePath = new File(Constants.SHARE_STICKER_FILEPATH);

		if(tempFilePath.exists()){
			for(File tmpFile : tempFilePath.listFiles()){
				tmpFile.delete();
			}
		}

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
