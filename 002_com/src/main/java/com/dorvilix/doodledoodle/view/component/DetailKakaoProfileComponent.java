/*
 * Shows the detail panel for a profile image taken from a Wallpaper: a square preview, a price
 * badge and bookmark, reply and click counters. Each constructor calls init, which inflates the
 * layout and binds the views. initValue must come after it and does nothing when given null. The
 * badge and the preview both load asynchronously through the shared ImageLoader, and only the
 * preview's listener drives the progress bar.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetailKakaoProfileComponent extends LinearLayout{
    private final String TAG = DetailKakaoProfileComponent.class.getSimpleName();

    private ImageView detail_profile_review_image, detail_profile_coin_icon;
    private FrameLayout detail_profile_review_layout;
    private ProgressBar detail_profile_loading;

    private TextView detailProfileBookmarkCountTextView;
    private TextView detailProfileReplyCountTextview;
    private TextView detailProfileClickCountTextview;

    public final String path_image = Environment.getExternalStorageDirectory() + "/doodledoodle/touchimage/";
    private final ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private Wallpaper mWallpaper;

    public DetailKakaoProfileComponent(Context context) {
        super(context);
        init();
    }

    public DetailKakaoProfileComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailKakaoProfileComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * init component view
     */
    private void init() {
        // Inflates with this as the root, so the bound views below are children of this
        // LinearLayout.
        inflate(this.getContext(), R.layout.include_detail_kakao_profile_component, this);

        detail_profile_review_layout = (FrameLayout)this.findViewById(R.id.detail_profile_review_layout);
        detail_profile_review_image = (ImageView) this.findViewById(R.id.detail_profile_review_image);
        detail_profile_loading = (ProgressBar) this.findViewById(R.id.detail_profile_loading);
        detail_profile_coin_icon = (ImageView) this.findViewById(R.id.detail_profile_coin_icon);

		detailProfileBookmarkCountTextView = (TextView)this.findViewById(R.id.detail_profile_bookmark_count_textview);
		detailProfileReplyCountTextview = (TextView)this.findViewById(R.id.detail_profile_reply_count_textview);
		detailProfileClickCountTextview = (TextView)this.findViewById(R.id.detail_profile_click_count_textview);
		
        // One set of display options is shared by the badge load and the preview load.
        options = new LoadImageBuilder().getOptions();
    }

    /**
     * init data
     */
    public void initValue(Wallpaper wallpaperInfo){
        // The reference is kept in mWallpaper. With null, none of the steps below run and the
        // views keep their layout defaults.
        mWallpaper = wallpaperInfo;
        if(mWallpaper != null){
            // On screens up to 480 px wide, the preview frame gets new LinearLayout params: full
            // width and 300 dp tall, e.g. 450 px at a density of 1.5. Wider screens keep the
            // layout's own size for the frame.
            if(AppContext.getScreenWidth() <= 480){
                int width_pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(	LinearLayout.LayoutParams.MATCH_PARENT, width_pixel);
                detail_profile_review_layout.setLayoutParams(params);
            }

            // Each count goes through String.valueOf before toDecimalFormat, so the formatter
            // receives a String.
            detailProfileBookmarkCountTextView.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getBookmark_count())));
            detailProfileReplyCountTextview.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getReplyCount())));
            detailProfileClickCountTextview.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getClickCount())));

            // Only price state "3" shows the bundled free drawable; any other value loads the
            // price icon URL into the badge.
            if (mWallpaper.getPrice_state().equals("3")) {
                detail_profile_coin_icon.setBackgroundResource(R.drawable.free);
            } else {
                imageloader.displayImage(mWallpaper.getPrice_icon(), detail_profile_coin_icon, options);
            }
            // The preview is made square at half the screen width, e.g. 360 x 360 px on a 720 px
            // wide screen, whatever size the layout gave it.
            ViewGroup.LayoutParams image_params = detail_profile_review_image.getLayoutParams();
            image_params.width = AppContext.getScreenWidth()/2;
            image_params.height = AppContext.getScreenWidth()/2;
            detail_profile_review_image.setLayoutParams(image_params);
            // The spinner follows only this load. It is shown when the load starts and hidden on
            // failure or success; the badge load above has no listener and does not touch it.
            imageloader.displayImage(mWallpaper.getFileReview(), detail_profile_review_image, options, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    detail_profile_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // Cancellation is not overridden, so the empty default in
                    // SimpleImageLoadingListener leaves the spinner as onLoadingStarted set it.
                    detail_profile_loading.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    detail_profile_loading.setVisibility(View.GONE);
                }
            });
        }
    }
}
