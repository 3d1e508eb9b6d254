/*
 * Lets the user crop the image stored at Constants.STR_FILEPATH and then writes the crop back over
 * that same file. onCreate decodes the file, scales it to fit the screen and passes it to
 * CropImageView. The crop is a fixed square unless the launching intent sets the boolean extra
 * free_crop. OK saves and finishes with RESULT_OK, Cancel finishes with RESULT_CANCELED, and
 * Rotate turns the image 90 degrees without finishing.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends Activity implements View.OnClickListener {
	final static private String TAG = CropImageActivity.class.getSimpleName();
	private CropImageView mCropImageView;
	private Button mCancelButton;
	private Button mOkButton;
	private Button mRotateButton;
	/**
	 * This is both the source and the destination: onCreate reads from this path and save()
	 * overwrites it.
	 */
	private String outFilePath = Constants.STR_FILEPATH;
	/**
	 * When true, the crop frame is free-form and save() skips the 300x300 rescale.
	 */
	boolean free = false;
	
	int rotate_angle = 0;

	Bitmap mCroppedImageBitmap = null;
	Bitmap mChoseImageBitmap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BLog.i(TAG, "onCreate start.");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ); 
		setContentView(R.layout.activity_crop_image);

		mCancelButton = (Button) findViewById(R.id.Button_cancel);
		mOkButton = (Button) findViewById(R.id.Button_ok);
		mRotateButton = (Button) findViewById(R.id.Button_rotate);
		mCancelButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		mRotateButton.setOnClickListener(this);

		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

		// Without extras, getExtras() returns null, the call throws, and the catch keeps the fixed
		// square mode.
		try
		{
		    Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			free = extras.getBoolean("free_crop");
		}
		catch(Exception e)
		{
			free = false;
		}
		
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// If the file can't be decoded, decodeFile returns null and getWidth throws. The error
			// is logged and no image is set on the view.
			mChoseImageBitmap = BitmapFactory.decodeFile(outFilePath, option);
			int bwidth = mChoseImageBitmap.getWidth();
			int bheight = mChoseImageBitmap.getHeight();
			int width,height;

			// Shrink the image step by step until it fits the screen.
			if( bwidth >= bheight ) // landscape or square
			{
				float rate2 = 1.0f;
				float rate = AppContext.getScreenWidth()/(float)bwidth;
				width = (int)(bwidth*rate*rate2);

				// The scale starts at the value that makes the width equal to the screen width. It
				// then drops in 0.05 steps, at most 20 times, until the checked side is strictly
				// under the screen size. Example: with a screen width of 1000 and an image 2000
				// wide, rate is 0.5 and width is 1000, which is not under 1000, so rate2 becomes
				// 0.95 and width is about 950.
				for( int i = 0; i < 20; i++ ) {
					width = (int)(bwidth*rate*rate2);
					if( width < AppContext.getScreenWidth() ) break;
					rate2 -= 0.05f;
				}
				height = (int)(bheight*rate*rate2);
				
			}
			else	// portrait
			{
				float rate2 = 1.0f;
				float rate = AppContext.getScreenWidth()/(float)bwidth;
				height = (int)(bheight*rate*rate2);
				for( int i = 0; i < 20; i++ ) {
					height = (int)(bheight*rate*rate2);
					// Portrait images still scale by the screen width, but this loop stops on the
					// height, so a tall image shrinks until it is under the screen height.
					if( height < AppContext.getScreenHeight() ) break;
					rate2 -= 0.05f;
				}
				width = (int)(bwidth*rate*rate2);
			}
			double expectedHeight = ( (double)bheight / (double)bwidth);
			expectedHeight = AppContext.getScreenWidth() * expectedHeight;
			BLog.i(TAG, "onCreate middle.");
	        mChoseImageBitmap = Bitmap.createScaledBitmap(mChoseImageBitmap,width,height, true);


		} catch (Exception e) {

			BLog.e(TAG, e);
		}

		if (mChoseImageBitmap != null){
			mCropImageView.setImageBitmap(mChoseImageBitmap);
		}

		// Initialize components of view.
		if (free){
			mCropImageView.setFixedAspectRatio(false);
			// set default aspect ratio 
			mCropImageView.setAspectRatio(1, 100);
		}
		else{
			mCropImageView.setFixedAspectRatio(true);
			mCropImageView.setAspectRatio(100, 100);

		}
		mCancelButton.setLayoutParams(new LinearLayout.LayoutParams(AppContext.getScreenWidth()/2, LinearLayout.LayoutParams.MATCH_PARENT));
		mOkButton.setLayoutParams(new LinearLayout.LayoutParams(AppContext.getScreenWidth()/2, LinearLayout.LayoutParams.MATCH_PARENT));

		BLog.i(TAG, "onCreate finish.");
	}

	@Override
	public void onClick(View v) {

		Intent intent = getIntent();

		switch (v.getId()) {

		case R.id.Button_ok:
			if (mCropImageView != null) {
				mCroppedImageBitmap = mCropImageView.getCroppedImage();
				save();
				// This hands back the launching intent unchanged; the caller finds the result in
				// the file at Constants.STR_FILEPATH.
				setResult(RESULT_OK, intent);

			} else {
				// The activity shows a toast and returns, so it stays open.
				ToastUtils.ToastShow(this, "이미지를 불러오지 못하였습니다.");
				System.gc();
				return;
			}

			break;

		case R.id.Button_cancel:
			setResult(RESULT_CANCELED, intent);
			break;

		case R.id.Button_rotate:
			mCropImageView.rotateImage(90);

			// This returns before finish(), so the user can keep cropping.
			return;
		default:
			break;
		}
		System.gc();
		finish();
	}

	// Save Selected Images
	private void save() {
		Bitmap thumbBitmap = null;
		if(!free)
		{
			// Fixed-ratio crops are square, so 300x300 keeps their proportions; free crops are
			// written at their cropped size.
			thumbBitmap = Bitmap.createScaledBitmap(mCroppedImageBitmap, 300, 300, true);
		}
		
		try {

			byte[] imageBytes = null;
			if(thumbBitmap != null)
			{
				imageBytes = bitmapToByteArray(thumbBitmap);
			}
			else
			{
				imageBytes = bitmapToByteArray(mCroppedImageBitmap);
			}
			
			File sdCard = new File(outFilePath);
	        // This overwrites the source image file; the finally block closes the stream even if
	        // the write throws.
	        FileOutputStream fos = new FileOutputStream(sdCard);
	        try {
	        	fos.write(imageBytes);
	        	fos.flush();
	        } finally {
	        	fos.close();
	        }

			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri contentUri = Uri.fromFile(new File(outFilePath));
	        mediaScanIntent.setData(contentUri);
	        sendBroadcast(mediaScanIntent);

			
        } catch(Exception e) {
            ToastUtils.ToastShow(this,"파일 저장 중 에러 발생 : " + e.toString());
            // On failure a toast shows the exception text and the method returns, leaving the
            // bitmaps for onDestroy to recycle.
            return;
        }

		if (mCroppedImageBitmap != null)
			mCroppedImageBitmap.recycle();
		if (thumbBitmap != null)
			thumbBitmap.recycle();
	}

	private byte[] bitmapToByteArray(Bitmap bm) {
		// Create the buffer
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Compress stream
		bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// Get bitmap byte data.
		byte[] bitmapData = stream.toByteArray();
		return bitmapData;
	}

	@Override
	public void onDestroy()
	{
		// This recycles whatever bitmaps are still held; after a successful save,
		// mCroppedImageBitmap has already been recycled.
		if (mCroppedImageBitmap != null)
		{
			mCroppedImageBitmap.recycle();
		}
		if (mChoseImageBitmap != null)
		{
			mChoseImageBitmap.recycle();
		}
		super.onDestroy();
	}
}
