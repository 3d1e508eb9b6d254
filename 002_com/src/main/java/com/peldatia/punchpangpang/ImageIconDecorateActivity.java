/*
 * Shows a bitmap in an ImageIconDecorateView and lets the user pick the frame's color from a grid,
 * and its width and transparency with two bars. Each control calls a setter on the view, and the
 * view redraws from those values. The flowcon extra picks the image source: the "outputImagePath"
 * extra, or fixed files under external storage. On confirm, the view's rendered pixels are written
 * as a PNG. The activity then finishes with RESULT_OK and passes the saved path back in
 * "selectedImagePath".
 */
package com.peldatia.punchpangpang;

import com.dorvilix.doodledoodle.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.peldatia.utillity.imageeditor.ColorPickerAdapter;
import com.peldatia.utillity.imageeditor.ImageIconDecorateView;
import com.peldatia.utillity.imageeditor.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ImageIconDecorateActivity extends Activity {
    ImageIconDecorateView imageView;
    TextView strokeWidthText;
    TextView strokeAlphaText;

    SeekBar seekStrokeWidth;
    SeekBar seekAlpha;

    GridView gridViewColors;

    /**
     * Default shape code 3, which the view draws as a circle frame; the intent extra can override
     * it.
     */
    private int shape = 3;

    private boolean flowcon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Screens 480 pixels wide or narrower get the alternate layout; both layouts must supply
        // the same view ids, because initView looks them up.
        if (AppContext.getScreenWidth() <= 480) {
            setContentView(R.layout.layout_drawer_edit_2);
        } else {
            setContentView(R.layout.layout_drawer_edit);
        }

        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initView runs, because initView uses shape and flowcon to choose the
            // source file and the frame type.
            shape = intent.getIntExtra("SHAPE_TYPE_KEY", 3);
            flowcon = intent.getExtras().getBoolean("flowcon");
        }

        initView();
    }

    public void initView() {

        gridViewColors = (GridView) findViewById(R.id.gridViewColors);
        gridViewColors.setVisibility(View.VISIBLE);
        gridViewColors.setAdapter(new ColorPickerAdapter(this));
        gridViewColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's tag must hold an Integer color, since it is cast and then
                // unboxed into setStrokeColor.
                Integer color = (Integer) view.getTag();
                imageView.setStrokeColor(color);
                Log.d("LOG4 color", color + " <--");
            }

        }); //  end of gridViewColor click handler

        strokeWidthText = (TextView) findViewById(R.id.stroke_width);
        strokeAlphaText = (TextView) findViewById(R.id.stroke_alpha);

        imageView = (ImageIconDecorateView) findViewById(R.id.my_imageview);

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inDither = true;
        Bitmap bitmap;
        if (!flowcon) {
            bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("outputImagePath"), op);
        } else {
            // In flowcon mode the image is read from drop_temp2.png, while onClickConfirm writes
            // to drop_temp.png, so input and output are different files.
            bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/.dtemp/drop_temp2.png", op); // flowcon
        }

        Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        imageView.setImageBitmap(bitmap);
        imageView.setShape(shape);

        imageView.setStrokeColor(0xffB9E4D0);

        seekStrokeWidth = (SeekBar) findViewById(R.id.seek_stroke);
        // Progress is set before the listener is attached, so onWidthChanged does not run here;
        // the view's own default width of 10 already matches.
        seekStrokeWidth.setProgress(10);
        seekStrokeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onWidthChanged(progress);
            }
        });

        seekAlpha = (SeekBar) findViewById(R.id.seek_alpha);
        // Set before the listener exists, which is why onAlphaChanged is called explicitly at the
        // end of initView.
        seekAlpha.setProgress(51);
        seekAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBarView, int progress, boolean fromUser) {
                onAlphaChanged(progress);

                Log.d("JQ", "progress : " + progress);
            }
        });

        // The label starts from bar progress: 51 * 100 / 255 = 20, shown as "20 %".
        int percent = seekAlpha.getProgress() * 100 / 255;

        strokeWidthText.setText(getResources().getString(R.string.layout_border_thickness) + " " + seekStrokeWidth.getProgress());
        strokeAlphaText.setText(getResources().getString(R.string.layout_transparency) + " " + percent + " %");
        // Called with the bar's progress (51), so the view's alpha starts at 204 as the bar shows.
        onAlphaChanged(seekAlpha.getProgress());
    }

    public void onAlphaChanged(int progress) {
        // The bar is inverted into opacity: progress 0 gives alpha 255 (opaque), and progress 51
        // gives alpha 204.
        int alpha = -1 * progress + 255;
        imageView.setStrokeAlpha(alpha);

        // Transparency percent is 100 minus opacity percent, using integer division first. Alpha
        // 204 gives 20400 / 255 = 80, so 100 - 80 = 20 %; alpha 255 gives 0 %.
        int percent = alpha * 100 / 255 * -1 + 100;

        strokeAlphaText.setText(getResources().getString(R.string.layout_transparency) + " " + percent + " %");
    }

    public void onWidthChanged(int progress) {
        // Progress is passed unchanged as the paint stroke width in pixels, and the label shows
        // the same number.
        imageView.setStrokeWidth(progress);
        strokeWidthText.setText(getResources().getString(R.string.layout_border_thickness) + " " + progress);
    }

    /***********************************************
     *
     * on click: ok button
     *
     ***********************************************/
    public void onClickConfirm(View v) {
        DoodleDoodleFragmentActivity.init = true;

        // Forces the view to render into its drawing cache, so the saved bitmap holds the image
        // with the frame drawn over it, at the view's size.
        imageView.setDrawingCacheEnabled(true);
        imageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        imageView.buildDrawingCache();

        Bitmap bm = imageView.getDrawingCache();
        String imagePath;
        if (!flowcon) {
            // Outside flowcon mode the PNG overwrites the same file the image was loaded from.
            imagePath = getIntent().getExtras().getString("outputImagePath");
        } else {
            imagePath = Environment.getExternalStorageDirectory() + "/.dtemp/drop_temp.png"; // flowcon
        }

        Uri mSaveUri = getImageUri(imagePath);

        Log.d("LOG4 imagePath", imagePath + " <--");
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(mSaveUri);
                // compress reports a failed write by returning false, not by throwing.
                if (outputStream != null && !bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("PNG not written");
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.crop_image_save_fail, Toast.LENGTH_SHORT).show();
                // On a failed write the activity stays open and no result is set.
                return;
            } finally {
                if (outputStream != null) {
                    Util.closeSilently(outputStream);
                }
            }

            Bundle extras = new Bundle();
            extras.putString("selectedImagePath", imagePath);
            // The result Intent carries the file Uri string as its action, and the plain path as
            // an extra.
            setResult(Activity.RESULT_OK, (new Intent(mSaveUri.toString()).putExtras(extras)));

            finish();
        } else {
            Toast.makeText(this, "mSaveUri is null", Toast.LENGTH_LONG).show();
        }
    }

    /***********************************************
     * get file Uri
     * @param path - file path and file name
     * @return file Uri
     ***********************************************/
    private Uri getImageUri(final String path) {
        // Builds a file-scheme Uri, which openOutputStream in onClickConfirm writes through.
        return Uri.fromFile(new File(path));
    }

    public void onClickBack(View v) {
        // These direct view settings match what the bars' listeners apply (width 10 and alpha
        // 255 - 51), since the listeners do not fire when a bar is already at that position.
        imageView.setStrokeAlpha(255 - 51);
        imageView.setStrokeWidth(10);

        seekAlpha.setProgress(51);
        seekStrokeWidth.setProgress(10);

        // Recomputes the label from the reset bar: 51 * 100 / 255 = 20 %. The stroke color is not
        // reset.
        int percent = seekAlpha.getProgress() * 100 / 255;
        strokeWidthText.setText(getResources().getString(R.string.layout_border_thickness) + " " + seekStrokeWidth.getProgress());
        strokeAlphaText.setText(getResources().getString(R.string.layout_transparency) + " " + percent + " %");
    }

    @Override
    protected void onDestroy() {
        // Recycles the view tree's resources before the activity is torn down.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        super.onDestroy();
    }
}
