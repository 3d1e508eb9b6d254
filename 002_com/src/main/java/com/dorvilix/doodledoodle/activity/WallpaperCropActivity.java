/*
 * Lets the user crop a downloaded image and apply it as the device wallpaper. onCreate reads an
 * image URL, an id, a title and a "WxH" resolution from the intent. ImageInit then shows a
 * placeholder, decodes the downloaded image off the UI thread and enables the three crop modes,
 * which set the CropImageView's aspect ratio and the isScrolling flag. The confirm button runs
 * DownloadExecute: it crops on the UI thread, calls setWallpaper in the background to apply the
 * image and record its size in preferences, then closes the screen. init_bitmap is shared
 * throughout and holds the placeholder, then the downloaded image, then the cropped result.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.receiver.BootReceiver;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.ViewUnbindHelper;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WallpaperCropActivity extends ActionbarActivityBase {

    /**
     * Serves as the log tag and as the screen name passed to analytics in onStart.
     */
    final String TAG = getClass().getSimpleName();

    private BannerView mAdContainer;

    private WallpaperManager wallpaperManager = null;

    private LinearLayout crop1_ll, crop2_ll, crop3_ll;
    private Button crop1, crop2, crop3;

    private SharedPreferences wallpaper_shared;
    private SharedPreferences.Editor wallpaper_editor;

    /**
     * Id read from the intent and sent as the "num" field of the post made after a wallpaper
     * attempt.
     */
    private int num = 0;
    /**
     * The resolution is expected as width, the letter x, then height; onCreate parses it into
     * image_width and image_height.
     */
    private String title = "", resolution = "";
    /**
     * URL of the image that ImageInit downloads and decodes.
     */
    private String filelistimage = "";
    private int image_width, image_height;

    /**
     * Backgrounds of the three mode buttons; alpha 255 marks the selected mode and alpha 50 dims
     * the others.
     */
    private Drawable alpha1, alpha2, alpha3;

    private ProgressBar progressBar;

    private Button mConfirmButton, mExitButton;

    private ImageView mCheckImageView;
    private TextView mCheckTextView;
    private CropImageView cropImageView;

    /**
     * Written to and read from the saved instance state; both default to 10, a square ratio.
     */
    private int mAspectRatioX = 10;
    private int mAspectRatioY = 10;

    /**
     * Set by each crop mode and flipped by the check toggle. setWallpaper reads it only on a
     * 320-pixel-wide screen: true keeps the cropped bitmap's own size, false scales it to the full
     * screen size.
     */
    private boolean isScrolling = false;

    /**
     * Written by setWallpaper on the background thread and read by DownloadExecute.onPostExecute
     * to decide whether to report success.
     */
    private boolean wallpaperApplied = false;

    /**
     * Holds the placeholder image first, then the downloaded image, then the cropped result that
     * setWallpaper applies.
     */
    private Bitmap init_bitmap = null;

    /**
     * Shared decode options; ImageInit sets inSampleSize on it before each decode.
     */
    private BitmapFactory.Options bitmap_op = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Put the aspect ratio in the saved instance state.
        outState.putInt("ASPECT_RATIO_X", mAspectRatioX);
        outState.putInt("ASPECT_RATIO_Y", mAspectRatioY);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Read the aspect ratio from the saved instance state.
        mAspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
        mAspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
    }

    /**
     * Sets up the layout, reads the intent, wires the views and starts the download. init must run
     * before onclick, because onclick attaches listeners to views that init looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_crop);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_hold);

        mAdContainer = (BannerView) findViewById(R.id.adContainer);
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());

        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The private "Wallpaper" preferences and their editor are kept for
        // saveWallpaperInfoForSharedPref.
        wallpaper_shared = getSharedPreferences("Wallpaper", MODE_PRIVATE);
        wallpaper_editor = wallpaper_shared.edit();

        Intent intent = getIntent();
        num = intent.getIntExtra("num", 0);
        title = intent.getStringExtra("title");
        resolution = intent.getStringExtra("resolution");
        filelistimage = intent.getStringExtra("filelistimage");

        setTitle(title);

        bitmap_op = new BitmapFactory.Options();
        // For "1920x1080", width is the text before the first x (1920) and height the text after
        // the last x (1080). A resolution with no x makes substring throw, and onCreate fails.
        image_width = Integer.parseInt(resolution.substring(0, resolution.indexOf("x")));
        image_height = Integer.parseInt(resolution.substring(resolution.lastIndexOf("x") + 1, resolution.length()));

        init();
        onclick();

        // Without a connection ImageInit never runs: init_bitmap stays null, nothing is shown to
        // crop, and the free mode clicks do nothing.
        if (AppContext.isOnConnection()) {
            new ImageInit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ToastUtils.ToastShow(this, R.string.no_internet_connection_can_not_perform_this_action);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards resume and pause to the banner so it can start or stop its work with the
        // screen.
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

    /**
     * Caches the screen width for setWallpaper and looks up every view. All three mode backgrounds
     * start dimmed to 50, so no mode looks selected until ImageInit finishes.
     */
    public void init() {
        screen_width = AppContext.getScreenWidth();

        wallpaperManager = WallpaperManager.getInstance(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        crop1_ll = (LinearLayout) findViewById(R.id.crop1_ll);
        crop1 = (Button) findViewById(R.id.crop1);
        crop1.setBackgroundResource(R.drawable.fixed_1_1);

        crop2_ll = (LinearLayout) findViewById(R.id.crop2_ll);
        crop2 = (Button) findViewById(R.id.crop2);
        crop2.setBackgroundResource(R.drawable.fixed_screen);

        crop3_ll = (LinearLayout) findViewById(R.id.crop3_ll);
        crop3 = (Button) findViewById(R.id.crop3);
        crop3.setBackgroundResource(R.drawable.free);

        mCheckImageView = (ImageView) findViewById(R.id.cropcheck);
        mCheckTextView = (TextView) findViewById(R.id.cropthum);

        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mExitButton = (Button) findViewById(R.id.exit_button);

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setGuidelines(1);
        // The crop window is free until a mode or ImageInit fixes a ratio.
        cropImageView.setFixedAspectRatio(false);

        // The button backgrounds are kept as drawables so that later alpha changes show on the
        // buttons directly.
        alpha1 = crop1.getBackground();
        alpha2 = crop2.getBackground();
        alpha3 = crop3.getBackground();

        alpha1.setAlpha(50);
        alpha2.setAlpha(50);
        alpha3.setAlpha(50);
    }

    /**
     * Each crop mode has a container and a button with matching listeners. The touch listeners
     * only update the alpha highlight, dimming on press and selecting this mode on release. The
     * click listeners change the crop ratio, the check control and isScrolling.
     */
    public void onclick() {
        crop1_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alpha1.setAlpha(50);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    alpha1.setAlpha(255);
                    alpha2.setAlpha(50);
                    alpha3.setAlpha(50);
                }
                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires after the highlight changes.
                return false;
            }
        });

        // Square mode: fixes a 10:10 ratio and sets isScrolling to true. It also disables the
        // check control while showing it on, with the fixi image, so the user can't toggle it.
        crop1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(10, 10);

                setCheckDisable();
                setCheckOn();
                mCheckImageView.setImageResource(R.drawable.fixi);

                isScrolling = true;

                cropImageView.setFixedAspectRatio(true);
            }
        });

        crop1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alpha1.setAlpha(50);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    alpha1.setAlpha(255);
                    alpha2.setAlpha(50);
                    alpha3.setAlpha(50);
                }
                return false;
            }
        });

        // The button repeats the container's square mode and also sets the highlight itself, in
        // case the click arrives without the matching touch sequence.
        crop1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alpha1.setAlpha(255);
                alpha2.setAlpha(50);
                alpha3.setAlpha(50);

                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(10, 10);

                setCheckDisable();
                setCheckOn();
                mCheckImageView.setImageResource(R.drawable.fixi);

                isScrolling = true;

                cropImageView.setFixedAspectRatio(true);
            }
        });

        crop2_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alpha2.setAlpha(50);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    alpha1.setAlpha(50);
                    alpha2.setAlpha(255);
                    alpha3.setAlpha(50);
                }
                return false;
            }
        });

        // Screen mode: the ratio equals the screen's width to height, so a 1080 by 1920 screen
        // gives a 9:16 portrait window. The check control is disabled and shown off, and
        // isScrolling becomes false.
        crop2_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(screen_width, AppContext.getScreenHeight());

                setCheckDisable();
                setCheckOff();

                isScrolling = false;

                cropImageView.setFixedAspectRatio(true);
            }
        });

        crop2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alpha2.setAlpha(50);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    alpha1.setAlpha(50);
                    alpha2.setAlpha(255);
                    alpha3.setAlpha(50);
                }
                return false;
            }
        });

        crop2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alpha1.setAlpha(50);
                alpha2.setAlpha(255);
                alpha3.setAlpha(50);

                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(screen_width, AppContext.getScreenHeight());

                setCheckDisable();
                setCheckOff();

                isScrolling = false;

                cropImageView.setFixedAspectRatio(true);
            }
        });

        crop3_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alpha3.setAlpha(50);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    alpha1.setAlpha(50);
                    alpha2.setAlpha(50);
                    alpha3.setAlpha(255);
                }
                return false;
            }
        });

        // Free mode needs a loaded bitmap. The window first takes the image's ratio, so a 2000 by
        // 1500 image starts at 4:3. Only this mode enables the check control, which lets the user
        // toggle isScrolling.
        crop3_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (init_bitmap != null) {
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(init_bitmap.getWidth(), init_bitmap.getHeight());

                    setCheckEnable();
                    setCheckOn();

                    isScrolling = true;

                    // The crop window starts at the image's ratio and may then be resized freely.
                    cropImageView.setFixedAspectRatio(false);
                }
            }
        });

        crop3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    alpha3.setAlpha(50);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    alpha1.setAlpha(50);
                    alpha2.setAlpha(50);
                    alpha3.setAlpha(255);
                }
                return false;
            }
        });

        crop3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (init_bitmap != null) {
                    alpha1.setAlpha(50);
                    alpha2.setAlpha(50);
                    alpha3.setAlpha(255);

                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(init_bitmap.getWidth(), init_bitmap.getHeight());

                    setCheckEnable();
                    setCheckOn();

                    isScrolling = true;

                    cropImageView.setFixedAspectRatio(false);
                }
            }
        });

        // The check image and its label share one toggle listener.
        mCheckImageView.setOnClickListener(onCheckClickListener);
        mCheckTextView.setOnClickListener(onCheckClickListener);

        // Cropping and applying need a connection because DownloadExecute ends by posting to a
        // server.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (AppContext.isOnConnection()) {
                    new DownloadExecute().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    ToastUtils.ToastShow(WallpaperCropActivity.this, R.string.no_internet_connection_can_not_perform_this_action);
                }
            }
        });

        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Flips isScrolling and the on/off icon together so the two always match. It only gets clicks
     * in free mode, since the other modes disable both views.
     */
    View.OnClickListener onCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isScrolling) {
                isScrolling = false;
                setCheckOff();
            } else {
                isScrolling = true;
                setCheckOn();
            }
        }
    };

    /**
     * Makes the check control clickable and shows its label in black; setCheckDisable reverses
     * both and greys the label.
     */
    private void setCheckEnable() {
        mCheckImageView.setEnabled(true);
        mCheckTextView.setEnabled(true);

        mCheckTextView.setTextColor(Color.BLACK);
    }

    private void setCheckDisable() {
        mCheckImageView.setEnabled(false);
        mCheckTextView.setEnabled(false);

        mCheckTextView.setTextColor(Color.GRAY);
    }

    private void setCheckOn() {
        mCheckImageView.setImageResource(R.drawable.on);
    }

    private void setCheckOff() {
        mCheckImageView.setImageResource(R.drawable.off);
    }

    /**
     * Runs on DownloadExecute's background thread with init_bitmap already replaced by the cropped
     * image. wallpaperApplied is cleared first and set true only after setBitmap returns, so any
     * exception before that leaves it false. The local WallpaperManager hides the field of the
     * same name.
     */
    public void setWallpaper() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        wallpaperApplied = false;

        try {
            // Checks whether the wallpaper manager reports a desired minimum size; if it doesn't,
            // the last branch applies the bitmap unscaled.
            if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                float h;
                // On a 320-pixel-wide screen the bitmap actually set is the size that gets
                // recorded. With isScrolling it keeps the crop's dimensions; without it, it is
                // scaled to the screen, for example 320 by 480.
                if (screen_width == 320) {
                    BLog.i(TAG, "(screen_width == 320)");
                    Bitmap bitmapResized;
                    if (isScrolling) {
                        bitmapResized = Bitmap.createScaledBitmap(
                                init_bitmap, init_bitmap.getWidth(), init_bitmap.getHeight(), true);
                        wallpaperManager.setBitmap(bitmapResized);
                    } else {
                        bitmapResized = Bitmap.createScaledBitmap(
                                init_bitmap, screen_width, AppContext.getScreenHeight(), true);
                        wallpaperManager.setBitmap(bitmapResized);
                    }
                    saveWallpaperInfoForSharedPref(bitmapResized.getWidth(), bitmapResized.getHeight());
                    // The scaled copy is recycled after its size is recorded; init_bitmap itself
                    // is left for DownloadExecute to recycle.
                    if (bitmapResized != null) {
                        bitmapResized.recycle();
                    }
                } else {
                    // On other widths the crop is set unscaled, but the recorded size is scaled to
                    // the screen height. For a 1000 by 1500 crop on a 1920-high screen, h is 1.28,
                    // so 1280 by 1920 is stored.
                    h = (float) AppContext.getScreenHeight() / init_bitmap.getHeight();

                    BLog.d(TAG, "init_bitmap.getWidth() : " + init_bitmap.getWidth()
                            + ", init_bitmap.getHeight() : " + init_bitmap.getHeight());

                    wallpaperManager.setBitmap(init_bitmap);

                    saveWallpaperInfoForSharedPref((int) (init_bitmap.getWidth() * h), (int) (init_bitmap.getHeight() * h));
                }
            } else {
                // Same unscaled apply and screen-height-scaled record as above, for when the
                // manager reports no desired minimum.
                float h = (float) AppContext.getScreenHeight() / init_bitmap.getHeight();
                wallpaperManager.setBitmap(init_bitmap);

                saveWallpaperInfoForSharedPref((int) (init_bitmap.getWidth() * h), (int) (init_bitmap.getHeight() * h));
            }
            // Set before the writes to other packages' preferences, so a failure there doesn't
            // turn a successful apply into a failure.
            wallpaperApplied = true;

            // Opens another package's "Wallpaper" preferences and sets wallpaper_beauty to false,
            // the opposite of what this app stores for itself. If that package is absent,
            // createPackageContext throws and the exception is only logged.
            try {
                Context otherContext = createPackageContext("com.dorvilix.phonedecor", 0);

                SharedPreferences Wallpaper = otherContext.getSharedPreferences("Wallpaper", Context.MODE_WORLD_READABLE + Context.MODE_WORLD_WRITEABLE);

                final SharedPreferences.Editor Wallpaper_editor = Wallpaper.edit();

                Wallpaper_editor.putBoolean("wallpaper_beauty", false);

                Wallpaper_editor.commit();
            } catch (Exception e) {
                BLog.e(TAG, e.toString());
            }

            // Same flag reset for a second package, in a separate try so one failing doesn't skip
            // the other.
            try {
                Context otherContext = createPackageContext("com.smkplay.beautyplay", 0);

                SharedPreferences Wallpaper = otherContext.getSharedPreferences("Wallpaper", Context.MODE_WORLD_READABLE + Context.MODE_WORLD_WRITEABLE);

                final SharedPreferences.Editor Wallpaper_editor = Wallpaper.edit();

                Wallpaper_editor.putBoolean("wallpaper_beauty", false);

                Wallpaper_editor.commit();
            } catch (Exception e) {
                BLog.e(TAG, e.toString());
            }
        } catch (Exception e) {
            // Any failure while setting the wallpaper is logged, and wallpaperApplied stays false.
            BLog.e(TAG, e.toString());
        }
    }

    /**
     * Records the wallpaper size and sets wallpaper_beauty to true. commit writes synchronously,
     * which is acceptable here because the caller runs on a background thread.
     */
    private void saveWallpaperInfoForSharedPref(int width, int height) {
        wallpaper_editor.putInt("wallpaper_width", width);
        wallpaper_editor.putInt("wallpaper_height", height);
        wallpaper_editor.putBoolean("wallpaper_beauty", true);
        wallpaper_editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppContext.sendAnalytics(TAG);
    }

    /**
     * Releases the current bitmap, the banner and the crop view's image, then recycles and unbinds
     * the view tree under R.id.main.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (init_bitmap != null) {
            init_bitmap.recycle();
            init_bitmap = null;
        }

        if (mAdContainer != null) {
            mAdContainer.destroy();
            mAdContainer = null;
        }

        cropImageView.setImageBitmap(null);

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        ViewUnbindHelper.unbindReferences(this, R.id.main);
    }

    /**
     * The right-side exit animation pairs with the left-side entry animation set in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.activity_right_hold, R.anim.activity_right_out);
    }

    /**
     * Downloads and decodes the image at filelistimage into init_bitmap while the controls are
     * locked.
     */
    private class ImageInit extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A placeholder is shown right away, and every mode and the confirm button are
            // disabled, so nothing acts on the placeholder during the download.
            init_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_initial_image);
            cropImageView.setImageBitmap(init_bitmap);

            progressBar.setVisibility(View.VISIBLE);
            crop1_ll.setEnabled(false);
            crop1.setEnabled(false);
            crop2_ll.setEnabled(false);
            crop2.setEnabled(false);
            crop3_ll.setEnabled(false);
            crop3.setEnabled(false);
            mConfirmButton.setEnabled(false);

            setCheckDisable();
        }

        /**
         * The sample size is chosen from the parsed width: below 2000 it is 1, 2000 to 2999 gives
         * 2, and 3000 or more gives 3. A 2560-wide image is therefore decoded at about half size.
         */
        @Override
        protected String doInBackground(String... arg0) {
            HttpURLConnection con = null;
            InputStream is;
            try {
                URL url = new URL(filelistimage);
                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);
                con.connect();

                is = con.getInputStream();

                int inSampleSize = 1;

                if (image_width >= 2000 && image_width < 3000) {
                    inSampleSize = 2;
                } else if (image_width >= 3000) {
                    inSampleSize = 3;
                }

                bitmap_op.inSampleSize = inSampleSize;

                // After an OutOfMemoryError the partly read stream is unusable, so the connection
                // is reopened and decoding retried with the sample size raised by one.
                try {
                    init_bitmap = BitmapFactory.decodeStream(is, null, bitmap_op);
                } catch (OutOfMemoryError e) {
                    inSampleSize = inSampleSize + 1;

                    bitmap_op.inSampleSize = inSampleSize;
                    con.disconnect();
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.connect();
                    is = con.getInputStream();
                    init_bitmap = BitmapFactory.decodeStream(is, null, bitmap_op);

                    BLog.e(TAG, e.toString());
                }
            } catch (IOException e) {
                BLog.e(TAG, e.toString());
            } finally {
                // The connection is closed on every path, including after the retry.
                if (con != null) {
                    con.disconnect();
                }
            }
            // The result is unused; onPostExecute reads init_bitmap directly.
            return null;
        }

        /**
         * Unlocks the controls and selects square mode by default: the first button is
         * highlighted, the ratio is fixed at 10:10, isScrolling is true, and the check control is
         * disabled but shown on. It runs even if the download failed.
         */
        @Override
        protected void onPostExecute(String imagefile) {
            super.onPostExecute(imagefile);

            progressBar.setVisibility(View.INVISIBLE);

            setCheckDisable();
            setCheckOn();

            mCheckImageView.setImageResource(R.drawable.fixi);
            // Selecting the label lets its marquee ellipsis scroll.
            mCheckTextView.setSelected(true);
            mCheckTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            crop1_ll.setEnabled(true);
            crop1.setEnabled(true);
            crop2_ll.setEnabled(true);
            crop2.setEnabled(true);
            crop3_ll.setEnabled(true);
            crop3.setEnabled(true);
            mConfirmButton.setEnabled(true);

            // Only the first button needs raising, because init left all three dimmed.
            alpha1.setAlpha(255);

            cropImageView.setImageBitmap(init_bitmap);
            cropImageView.setFixedAspectRatio(true);      // Initialize the crop view to have a fixed aspect ratio
            cropImageView.setAspectRatio(10, 10);    // Set the aspect ratio to 10/10

            isScrolling = true;

            cropImageView.setFixedAspectRatio(true);
        }
    }

    /**
     * Set in init and compared against 320 in setWallpaper to pick the scaling path.
     */
    public int screen_width;

    /**
     * Crops and applies the wallpaper, then closes the screen. Only the setBitmap call and the
     * preference commits run off the UI thread.
     */
    private class DownloadExecute extends AsyncTask<String, Integer, Void> {
        CustomCircleProgressDialog circle_dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is created on each run and dismissed in onPostExecute.
            circle_dialog = new CustomCircleProgressDialog(WallpaperCropActivity.this);

            if (!circle_dialog.isShowing()) {
                circle_dialog.show();
            }

            // Confirm stays disabled until onPostExecute, so a second tap can't start another run
            // meanwhile.
            mConfirmButton.setEnabled(false);

            cropImageView.requestLayout();
            try {
                // Cropping reads the view, so it happens on the UI thread. If it throws,
                // init_bitmap keeps the uncropped image, and that is what gets applied.
                init_bitmap = cropImageView.getCroppedImage();
            } catch (OutOfMemoryError oom) {
                BLog.e(TAG, oom.toString());
            } catch (Exception e) {
                BLog.e(TAG, e.toString());
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // With no bitmap setWallpaper is skipped, and wallpaperApplied keeps its previous
                // value.
                if (init_bitmap != null) {
                    setWallpaper();
                }
            } catch (OutOfMemoryError oom) {
                BLog.e(TAG, oom.toString());
            } catch (Exception e) {
                BLog.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The counter is reset and success is shown only when setWallpaper applied the wallpaper.
            if (wallpaperApplied) {
                BootReceiver.WALLPAPER_COUNT = 0;

                ToastUtils.ToastShow(WallpaperCropActivity.this, getString(R.string.wallpaper_success));
            }

            // The post with the wallpaper id happens whenever a connection exists, even if
            // applying failed. DefaultPostRunnable runs on its own thread to keep the network call
            // off the UI thread.
            if (AppContext.isOnConnection()) {
                String url = "https://api.wallpapers.example/wallpaper/Development/download_wallpaper_list_json.php";
                String data = "num=" + num;

                Thread thread = new Thread(new DefaultPostRunnable(url, data));
                thread.start();
            }

            mConfirmButton.setEnabled(true);

            // The cropped bitmap is recycled once setWallpaper has finished with it.
            if (init_bitmap != null) {
                init_bitmap.recycle();
            }

            if (circle_dialog.isShowing()) {
                circle_dialog.dismiss();
            }

            // The screen closes after every attempt, whether or not the wallpaper was applied.
            finish();
        }
    }
}
