/*
 * Shows the detail panel for a wallpaper: a preview in a ScaleView, a price badge and bookmark,
 * reply and click counters, all filled from a Wallpaper object. Each constructor calls init to
 * inflate the layout and bind the views. initValue must come after it and ignores null. The badge
 * and the preview load asynchronously through the shared ImageLoader, and only the preview's
 * listener shows and hides the progress bar.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.ScaleView;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailKakaoWallpaperComponent extends LinearLayout {
    public final String path_image = Environment.getExternalStorageDirectory() + "/doodledoodle/touchimage/";
    private final ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ImageView detail_wallpaper_coin_icon;
    private FrameLayout detail_wallpaper_review_layout;
    private ScaleView detail_wallpaper_review_image;
    private TextView detailWallpaperBookmarkCountTextView;
    private TextView detailWallpaperReplyCountTextview;
    private TextView detailWallpaperClickCountTextview;
    private ProgressBar detail_wallpaper_loading;

    private Wallpaper mWallpaper;

    public DetailKakaoWallpaperComponent(Context context) {
        super(context);
        init();
    }

    public DetailKakaoWallpaperComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailKakaoWallpaperComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * init component view
     */
    private void init() {
        // Inflates with this as the root, so findViewById below finds the layout's views as
        // children of this LinearLayout.
        inflate(this.getContext(), R.layout.include_detail_kakao_wallpaper_component, this);
        detail_wallpaper_review_layout = (FrameLayout)this.findViewById(R.id.detail_wallpaper_review_layout);
        // ScaleView is later handed to ImageLoader.displayImage, which takes an ImageView, so it
        // is an ImageView subclass.
        detail_wallpaper_review_image = (ScaleView) this.findViewById(R.id.detail_wallpaper_review_image);
        detail_wallpaper_loading = (ProgressBar) this.findViewById(R.id.detail_wallpaper_loading);
        detail_wallpaper_coin_icon = (ImageView) this.findViewById(R.id.detail_wallpaper_coin_icon);

        detailWallpaperBookmarkCountTextView = (TextView)this.findViewById(R.id.detail_wallpaper_bookmark_count_textview);
        detailWallpaperReplyCountTextview = (TextView)this.findViewById(R.id.detail_wallpaper_reply_count_textview);
        detailWallpaperClickCountTextview = (TextView)this.findViewById(R.id.detail_wallpaper_click_count_textview);

        // One set of display options is shared by the badge load and the preview load.
        options = new LoadImageBuilder().getOptions();
    }

    /**
     * init data
     */
    public void initValue(Wallpaper wallpaperInfo){
        // The reference is kept in mWallpaper. With null, nothing below runs and the views keep
        // their layout defaults.
        mWallpaper = wallpaperInfo;
        if(mWallpaper != null){
            // On screens up to 480 px wide, the preview frame is replaced by full-width params 300
            // dp tall, e.g. 450 px at a density of 1.5. Wider screens keep the layout's size.
            if(AppContext.getScreenWidth() <= 480){
                int width_pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.MATCH_PARENT, width_pixel);
                detail_wallpaper_review_layout.setLayoutParams(params);
            }

            // Each count is turned into a String with String.valueOf before it is passed to
            // toDecimalFormat.
            detailWallpaperBookmarkCountTextView.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getBookmark_count())));
            detailWallpaperReplyCountTextview.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getReplyCount())));
            detailWallpaperClickCountTextview.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getClickCount())));

            // Only price state "3" shows the bundled free drawable; any other value loads the
            // price icon URL into the badge.
            if (mWallpaper.getPrice_state().equals("3")) {
                detail_wallpaper_coin_icon.setBackgroundResource(R.drawable.free);
            } else {
                imageloader.displayImage(mWallpaper.getPrice_icon(), detail_wallpaper_coin_icon, options);
            }
            // The preview keeps the size the layout gives it; no square sizing is applied here.
            // The spinner tracks only this load.
            imageloader.displayImage(mWallpaper.getFileReview(), detail_wallpaper_review_image, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    detail_wallpaper_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // Failure hides the spinner as success does, so a broken preview URL does not
                    // leave it spinning; a cancelled load keeps it as it was.
                    detail_wallpaper_loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    detail_wallpaper_loading.setVisibility(View.GONE);
                }
            });
        }
    }
}
