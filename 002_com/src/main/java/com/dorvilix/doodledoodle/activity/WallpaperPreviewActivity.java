/*
 * Shows a wallpaper image decoded from a file in the app's external storage folder and slowly pans
 * it back and forth until the image view reports a move. onCreate reads the image URL and a
 * "WIDTHxHEIGHT" resolution from the intent, picks a start and end pan fraction by aspect ratio,
 * decodes the file with a sample size chosen from the width, and then starts a single-thread
 * scheduler. Each scheduler tick posts a message to monitorHandler on the main thread, which calls
 * RightScroll or LeftScroll depending on right_end. onPause shuts the scheduler down and onResume
 * builds a new one, so panning runs only while the activity is in the foreground.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomProgressDialog;
import com.dorvilix.doodledoodle.view.component.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WallpaperPreviewActivity extends Activity {

    private static final String TAG = WallpaperPreviewActivity.class.getSimpleName();
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    /**
     * Pan step added to or subtracted from the horizontal fraction on each tick; for a wide image
     * the 0.20 to 0.76 sweep takes 0.56 / 0.00005 = 11200 ticks, so at least about 11 seconds at
     * the 1 ms delay.
     */
    private final float value = 0.00005f;
    /**
     * Start and end horizontal pan fractions, as {start, end}, for wide, square and tall images in
     * that order.
     */
    private final float[] point_width = {0.20f, 0.76f};
    private final float[] point_center = {0.30f, 0.68f};
    private final float[] point_height = {0.45f, 0.55f};

    /**
     * Current pan position in element 0; onCreate points this at one of the three arrays above, so
     * the scrolling writes into that array itself.
     */
    private float[] point_value = {0, 0};

    private float x_start = 0;
    private float x_end = 0;

    public final String path_image = Environment.getExternalStorageDirectory()
            + "/doodledoodle/touchimage/";
    int image_width = 0;
    int image_height = 0;

    TouchImageView image = null;
    CustomProgressDialog ProgressDialog = null;
    CustomCircleProgressDialog circleDialog = null;
    Bitmap bitmap = null;
    BitmapFactory.Options op = null;

    String filename = null;
    /**
     * Set by the image view's move listener; nothing in this class clears it, so automatic panning
     * stops for good after the first move.
     */
    boolean touch = false;
    boolean success = false;
    /**
     * Direction flag: false pans forward toward x_end, true pans back toward x_start.
     */
    boolean right_end = false;

    ScheduledExecutorService myScheduledExecutorService = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallpaperpreview);

        options = new LoadImageBuilder().getOptions();
        
        Intent intent = getIntent();
        String fileurl = intent.getExtras().getString("image");
        String resolution = intent.getStringExtra("resolution");

        // Keeps the text after the last slash, e.g. ".../img/a.jpg" gives "a.jpg"; that name is
        // then looked up under path_image, so the file must already be stored there.
        filename = fileurl.substring(fileurl.lastIndexOf("/") + 1, fileurl.length());
        BLog.d(TAG, "filename: " + filename);

        // Splits the resolution at "x": "1920x1080" gives width 1920 and height 1080; a string
        // without "x" or with non-numeric parts throws here.
        image_width = Integer.parseInt(resolution.substring(0, resolution.indexOf("x")));
        image_height = Integer.parseInt(resolution.substring(resolution.lastIndexOf("x") + 1, resolution.length()));

        if(image_width == image_height) {                     // Square image
            point_value = point_center;
        } else if(image_width > image_height) {        // Wide image
            point_value = point_width;
        } else if(image_width < image_height) {        // Tall image
            point_value = point_height;
        }

        x_start = point_value[0];
        x_end = point_value[1];
        
        circleDialog = new CustomCircleProgressDialog(this);
        ProgressDialog = new CustomProgressDialog(this);

        image = (TouchImageView)findViewById(R.id.wallpaper_imageview);
        image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
               touch = true;
            }
        });

        // Places the view at the start fraction before any bitmap is set; the vertical argument is
        // 0 here and in every later scroll call.
        image.setScrollPosition(x_start, 0);

        File f = new File(path_image + filename);

        op = new BitmapFactory.Options();

        // Downsamples by width: below 2000 keeps 1, 2000 to 2999 uses 2, 3000 and up uses 3, so a
        // 3840-wide image decodes at about 1280 pixels wide.
        int sampleSize = 1;
        if(image_width >= 2000 
        		&& image_width < 3000) {
        	sampleSize = 2;
        } else if(image_width >= 3000) {
        	sampleSize = 3;
        }
        op.inSampleSize = sampleSize;
        
        try {
        	bitmap = BitmapFactory.decodeFile(f.getPath(), op);
        } catch(OutOfMemoryError e) {
        	// One retry with the next larger sample size, e.g. 2 becomes 3; an OutOfMemoryError
        	// from this second decode is not caught.
        	op.inSampleSize = ++sampleSize;
            bitmap = BitmapFactory.decodeFile(f.getPath(), op);
        	e.printStackTrace();
        }

        image.setImageBitmap(bitmap);

        success = true;
        
        // Drives the automatic panning every millisecond
        myScheduledExecutorService = Executors.newScheduledThreadPool(1);
        myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                monitorHandler.sendMessage(monitorHandler.obtainMessage());
            }
        }, 1, 1, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a scheduler that onPause has shut down is replaced, so the first onResume after
        // onCreate keeps the one started there.
        if (myScheduledExecutorService != null && myScheduledExecutorService.isShutdown()) {
            myScheduledExecutorService = Executors.newScheduledThreadPool(1);
            myScheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    monitorHandler.sendMessage(monitorHandler.obtainMessage());
                }
            }, 1, 1, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The executor shut down here is replaced by a new one in onResume, so panning
        // restarts when the user returns.
        if (myScheduledExecutorService != null && !myScheduledExecutorService.isShutdown()) {
            myScheduledExecutorService.shutdown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the decoded pixels once the activity is gone, then drops the view reference.
        if (bitmap != null) {
        	bitmap.recycle();
            bitmap = null;
        }
        
        image = null;
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and the scroll
     * calls reach the view from the UI thread.
     */
    Handler monitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (right_end) {
                LeftScroll();
            } else {
                RightScroll();
            }
        }
    };

    /**
     * Moves the pan fraction back by one step; once it reaches or passes x_start it flips
     * right_end so the next tick moves forward again. The position is still applied on the
     * crossing tick, so it can pass the limit by less than one step.
     */
    private void LeftScroll() {
        if (success) {
            if (!touch) {
                point_value[0] -= value;
                if (point_value[0] <= x_start) {
                    right_end = false;
                }
                image.setScrollPosition(point_value[0], 0);
            }
        }
    }

    /**
     * Mirror of LeftScroll: steps forward until the fraction reaches x_end, then sets right_end so
     * later ticks pan back.
     */
    private void RightScroll() {
        if (success) {
            if (!touch) {
                point_value[0] += value;
                if (point_value[0] >= x_end) {
                    right_end = true;
                }
                image.setScrollPosition(point_value[0], 0);
            }
        }
    }

}
