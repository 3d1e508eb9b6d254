/*
 * Rescales a picture to 90% of the screen width and writes it as PNG to the fixed path
 * Constants.STR_FILEPATH, behind a progress dialog. For type codes 2 and 5 the source is the image
 * at captureUri; for any other code, the file already at that path is read and overwritten in
 * place. onPostExecute closes the dialog and passes the type code back to the listener. The caller
 * therefore learns which flow finished, but not whether the write succeeded.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;

import java.io.FileOutputStream;

public class CreateScaledImageFile extends AsyncTask<Void, Void, Integer> {

    public final static String TAG = CreateScaledImageFile.class.getSimpleName();

    private Activity activity;
    private OnHttpCompleteListener listener;
    private CustomCircleProgressDialog circle_dialog;
    private int typeCode;
    private Uri captureUri;
    /**
     * Shared by both branches of doInBackground; it is recycled after the file is written.
     */
    private Bitmap screenSizeScaledBitmap;

    public CreateScaledImageFile(Activity activity, OnHttpCompleteListener listener, int typeCode, Uri captureUri) {
        this.activity = activity;
        this.listener = listener;
        this.typeCode = typeCode;
        this.captureUri = captureUri;
    }

    @Override
    public void onPreExecute() {
        circle_dialog = new CustomCircleProgressDialog(this.activity);
        circle_dialog.setTitleText(this.activity.getString(R.string.dialog_loading_large_photo));

        if (!circle_dialog.isShowing()) {
            circle_dialog.show();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {

        if (2 == typeCode || 5 == typeCode) {
            // captureUri의 이미지를 화면 크기에 맞춰 저장
            try {
                Bitmap photo = MediaStore.Images.Media.getBitmap(this.activity.getContentResolver(), this.captureUri);

                // Keeps the aspect ratio. With a 1080 px wide screen and a 3000x4000 photo,
                // widthRatio is 0.36, width is 972 and height is 4000 * 0.36 * 0.9 = 1296.
                float widthRatio = (float)AppContext.getScreenWidth() / photo.getWidth();
                int width = (int) (AppContext.getScreenWidth() * 0.9f);
                int height = (int) (photo.getHeight() * widthRatio * 0.9f);
                screenSizeScaledBitmap = Bitmap.createScaledBitmap(photo, width, height, true);

                // The full-size source is freed as soon as the scaled copy exists, so the two
                // bitmaps are not held in memory longer than needed.
                photo.recycle();

                FileOutputStream out = new FileOutputStream(Constants.STR_FILEPATH);
                // The inner finally closes the stream even when compress or flush throws, and the
                // outer catch then logs the error. The quality argument has no effect for PNG,
                // which is lossless.
                try {
                    screenSizeScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                screenSizeScaledBitmap.recycle();
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
        } else {
            screenSizeScaledBitmap = BitmapFactory.decodeFile(Constants.STR_FILEPATH);
            // A missing or undecodable file ends the task early, still reporting the type code.
            if (screenSizeScaledBitmap == null) {
                BLog.e(TAG, "decodeFile returned null");
                return this.typeCode;
            }
            // Same scaling as the captureUri branch: the width becomes 90% of the screen width and
            // the height follows the original aspect ratio.
            float widthRatio = (float)AppContext.getScreenWidth() / screenSizeScaledBitmap.getWidth();
            int width = (int) (AppContext.getScreenWidth() * 0.9f);
            int height = (int) (screenSizeScaledBitmap.getHeight() * widthRatio * 0.9f);
            screenSizeScaledBitmap = Bitmap.createScaledBitmap(screenSizeScaledBitmap, width, height, true);

            try {
                FileOutputStream out = new FileOutputStream(Constants.STR_FILEPATH);
                try {
                    screenSizeScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                screenSizeScaledBitmap.recycle();
            } catch(Exception e) {
                BLog.e(TAG, e);
            }
        }
        return this.typeCode;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A failure to dismiss the dialog is only logged, so the listener is still called.
        try {
            if (circle_dialog != null && circle_dialog.isShowing()) {
                circle_dialog.dismiss();
            }
        } catch (Exception e) {
            BLog.e(TAG, e);
        }

        if (this.listener != null) {
            this.listener.onHttpCompleteListener(this, result);
        }
    }
}
