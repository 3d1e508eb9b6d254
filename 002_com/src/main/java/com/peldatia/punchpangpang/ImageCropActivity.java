package com.peldatia.punchpangpang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dorvilix.doodledoodle.R;
import com.edmodo.cropper.CropImageView;
import com.peldatia.utillity.imageeditor.ImageUtil;

import java.io.File;

/**
 * Square crop before the border screen (ImageIconDecorateActivity). Extras: selectedImagePath
 * (the source image), outputImagePath (where the PNG goes) and flowcon; in flowcon mode the
 * output is a bare file name inside <external storage>/.dtemp/, where the decorate screen reads
 * it. Answers RESULT_OK with an Intent that names the written file in selectedImagePath.
 */
public class ImageCropActivity extends Activity implements View.OnClickListener {

    private CropImageView mCropImageView;
    private Bitmap mSourceBitmap;
    private String mOutputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);

        findViewById(R.id.Button_ok).setOnClickListener(this);
        findViewById(R.id.Button_cancel).setOnClickListener(this);
        findViewById(R.id.Button_rotate).setOnClickListener(this);
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setAspectRatio(100, 100);

        Intent intent = getIntent();
        String sourcePath = intent.getStringExtra("selectedImagePath");
        mOutputPath = intent.getStringExtra("outputImagePath");
        if (intent.getBooleanExtra("flowcon", false) && mOutputPath != null) {
            mOutputPath = Environment.getExternalStorageDirectory() + "/.dtemp/" + new File(mOutputPath).getName();
        }

        mSourceBitmap = decodeForScreen(sourcePath);
        if (mSourceBitmap == null || mOutputPath == null) {
            Toast.makeText(this, R.string.crop_image_load_fail, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropImageView.setImageBitmap(mSourceBitmap);
    }

    /** The source image turned upright and sampled down to about the screen size. */
    private Bitmap decodeForScreen(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = ImageUtil.getBitmapOption(path, new BitmapFactory.Options());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= max || options.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap == null ? null : ImageUtil.rotateBitmap(bitmap, path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.Button_rotate) {
            mCropImageView.rotateImage(90);
        } else if (id == R.id.Button_ok) {
            Bitmap cropped = mCropImageView.getCroppedImage();
            File out = new File(mOutputPath);
            String saved = cropped == null ? null
                    : ImageUtil.saveBitmap(out.getParent() + "/", out.getName(), cropped, 100, Bitmap.CompressFormat.PNG);
            if (saved == null || !new File(saved).isFile()) {
                Toast.makeText(this, R.string.crop_image_save_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("selectedImagePath", out.getPath()));
            finish();
        } else if (id == R.id.Button_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSourceBitmap != null) {
            mSourceBitmap.recycle();
            mSourceBitmap = null;
        }
        super.onDestroy();
    }
}
