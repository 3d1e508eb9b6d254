/*
 * Builds the detail panel for an icon pack from an IconPackInfo: a horizontal strip of preview
 * images, a price badge, a version label and three counters. The constructors run init, which
 * binds the views and image options. initValue must follow, because it stores the pack's
 * resolution, preview base path and price fields and then calls setReviewImage, which reads them.
 * setReviewImage sizes the preview frame from the screen size, creates one ImageView per preview
 * with white spacers between them, and loads each through the shared ImageLoader. A counter bumped
 * by the load callbacks hides the loading spinner once every preview has finished or given up.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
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
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.IconPackInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DetailIconPackComponent extends LinearLayout{
    private static final String TAG = DetailIconPackComponent.class.getSimpleName();

    private ImageView detail_theme_coin_imageview;

    /**
     * file_resolution holds the pack's resolution text. file_review_zip is the review-zip path
     * with its last four characters cut off, and it is the base of the non-market preview URLs.
     */
    String file_resolution,file_review_zip;
    /**
     * Preview URLs for market packs, split from file_review_zip on ';'. They are read by preview
     * position, so there must be at least as many entries as the review image count.
     */
    String[] market_review;
    /**
     * One view per preview image; initValue sizes the array from the pack's review image count.
     */
    ImageView[] mImageView;


    private FrameLayout detail_theme_review_layout;
    private LinearLayout detail_theme_review_inner_layout;
    private ProgressBar detail_theme_loading;
    private TextView detail_theme_version_textview,mDetailThemeBookmarkCountTextView;
    private TextView detail_theme_reply_count_textview,detail_theme_click_count_textview;


    /**
     * price_icon is the badge image URL. A price_state of "3" selects the bundled free drawable
     * instead of loading that URL.
     */
    String price_icon,price_state;
    private final ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    /**
     * Counts previews that are done, whether the .jpg loaded, the .png fallback loaded or the
     * fallback failed. When it reaches mImageView.length the spinner is hidden; initValue does not
     * reset it.
     */
    int review_complete=0;
    /**
     * When true, preview URLs come from market_review; otherwise they are built as
     * file_review_zip/reviewN.jpg.
     */
    boolean market_phonedecor;
    /**
     * Preview URLs, kept parallel to mImageView so url[i] belongs to mImageView[i].
     */
    String[]url;
    /**
     * Passes a null AttributeSet to the two-argument constructor, so init still runs exactly once.
     */
    public DetailIconPackComponent(Context context) {
        this(context, null);
    }

    public DetailIconPackComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DetailIconPackComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * init component view
     */
    private void init(){
        // Inflates with this as the root, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        inflate(this.getContext(), R.layout.include_detail_icon_pack_component, this);

        detail_theme_review_layout = (FrameLayout) this.findViewById(R.id.detail_theme_review_layout);
        detail_theme_review_inner_layout = (LinearLayout) this.findViewById(R.id.detail_theme_review_inner_layout);
        detail_theme_coin_imageview = (ImageView) this.findViewById(R.id.detail_theme_coin_imageview);
        detail_theme_loading = (ProgressBar) this.findViewById(R.id.detail_theme_loading);
        detail_theme_version_textview = (TextView) this.findViewById(R.id.detail_theme_version_textview);
        mDetailThemeBookmarkCountTextView = (TextView) this.findViewById(R.id.detail_theme_bookmark_count_textview);
        detail_theme_reply_count_textview = (TextView) this.findViewById(R.id.detail_theme_reply_count_textview);
        detail_theme_click_count_textview = (TextView) this.findViewById(R.id.detail_theme_click_count_textview);

        // One set of display options is shared by the badge load and every preview load.
        options = new LoadImageBuilder().getOptions();
    }

    /**
     * init value
     * @param icon_pack
     * @param isMarketPhonedecor
     * @param iconVersion
     */
    public void initValue(IconPackInfo icon_pack, boolean isMarketPhonedecor, String iconVersion){
        // These fields are stored before setReviewImage runs at the end, since it reads
        // file_resolution, market_phonedecor, file_review_zip and market_review.
        file_resolution = icon_pack.getFile_resolution();
        market_phonedecor = isMarketPhonedecor;
        //review
        file_review_zip = icon_pack.getFile_review_zip().substring(0, icon_pack.getFile_review_zip().length() - 4);
        market_review = file_review_zip.split(";");

        price_icon = icon_pack.getPay_image();
        price_state = icon_pack.getFree_pay();


		/* set version */
        if(StringUtils.isEmptyString(iconVersion)) {
            detail_theme_version_textview.setVisibility(GONE);
        }else {
            // A version of "0" sets no text and leaves the label visible with whatever the layout
            // gave it; only an empty version hides it.
            if(!iconVersion.equals("0"))
                detail_theme_version_textview.setText("V " + iconVersion);
        }
        mDetailThemeBookmarkCountTextView.setText(StringUtils.toDecimalFormat(icon_pack.getBookmark_count()));
        detail_theme_reply_count_textview.setText(StringUtils.toDecimalFormat(icon_pack.getReply_count()));
        detail_theme_click_count_textview.setText(StringUtils.toDecimalFormat(icon_pack.getClick()));

        // Both arrays get the same length, so index i matches across them. Integer.parseInt throws
        // NumberFormatException if the count is not a plain integer.
        mImageView = new ImageView[Integer.parseInt(icon_pack.getReview_image_count())];
        url = new String[Integer.parseInt(icon_pack.getReview_image_count())];

        // Only price_state "3" uses the bundled free badge; any other value loads price_icon into
        // the badge asynchronously.
        if(price_state.equals("3")) {
            detail_theme_coin_imageview.setBackgroundResource(R.drawable.free);
        }else {
            imageloader.displayImage(price_icon, detail_theme_coin_imageview, options);
        }
        setReviewImage();
    }
    /**
     * Lays out and loads the preview strip. It depends on the fields and arrays set by initValue,
     * so it must only run after them.
     */
    private void setReviewImage(){
        String file_widthheight = file_resolution + "x";

        // Appending "x" before splitting gives a length of 2 for "480x800", because "480x800x"
        // splits to ["480","800"] with the trailing empty part dropped, and a length of 1 for
        // "480". Only the count is used: 2 picks a fixed 480x600 base, anything else keeps 1x1.
        String[] width_height = file_widthheight.split("x");
        int width = 1, height = 1;

        if (width_height.length == 2) {
            width = 480;
            height = 600;
        }

        // The frame height is chosen by exact screen width, and widths not listed, such as 600,
        // keep the layout's height. For example, 1080x1776 gives 915, other 1080-wide screens give
        // 990, and anything wider than 1080 gives 1250.
        ViewGroup.LayoutParams fl_params = detail_theme_review_layout.getLayoutParams();
        int w= AppContext.getScreenWidth();
        int h= AppContext.getScreenHeight();
        if(w==320){
            fl_params.height =247;
        }else if(w==480){
            fl_params.height =412;
        }else if(w==720){
            if(w==720&&h==1184)
                fl_params.height =610;
            else if(w==720&&h==1280)
                fl_params.height =660;
            else
                fl_params.height =660;
        }else if(w==768){
            if(w==768&&h==1024)
                fl_params.height =528;
            else
                fl_params.height =528;
        }else if(w==1080){
            if(w==1080&&h==1776)
                fl_params.height =915;
            else
                fl_params.height =990;
        }else if(w>1080){
            fl_params.height =1250;
        }


        detail_theme_review_layout.setLayoutParams(fl_params);
        // Scale factor from base height to frame height. On 720x1280 it is 660 / 600 = 1.1, so
        // each preview is (int)(480 * 1.1) = 528 px wide. With the 1x1 base, f equals the frame
        // height and previews come out square.
        float f = ((float)detail_theme_review_layout.getLayoutParams().height / height);

        for (int i = 0; i < mImageView.length; i++) {
            mImageView[i] = new ImageView(this.getContext());
            // Market mode uses the i-th ';' entry as it stands. Otherwise the URL is numbered from
            // 1, so base "abc" gives "abc/review1.jpg".
            if(market_phonedecor)
                url[i]=market_review[i];
            else
                url[i]=file_review_zip+ "/review"+ (i+1) +".jpg";

            // Each preview takes the frame's full height and a width scaled by f, and FIT_XY
            // stretches the bitmap to exactly that box.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(width*f), detail_theme_review_layout.getLayoutParams().height);
            mImageView[i].setLayoutParams(params);
            mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView[i].setBackgroundColor(Color.WHITE);

            try{
                imageloader.displayImage(url[i], mImageView[i], options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    // The first failure does not count the preview. Only the fallback's own
                    // callbacks advance review_complete, so each preview is counted once, e.g.
                    // "abc/review2.jpg" is counted after "abc/review2.png" resolves either way.
                    @Override
                    public void onLoadingFailed(String imageUri, final View view, FailReason failReason) {
                        // retry with the .png variant of the review image
                        String sub_url = imageUri.substring(0, imageUri.lastIndexOf(".")) + ".png";
                        try{
                            imageloader.displayImage(sub_url, (ImageView)view, options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed fallback still counts as done, so a preview missing
                                    // in both formats does not keep the spinner up.
                                    review_complete++;
                                    if(review_complete==mImageView.length){
                                        detail_theme_loading.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    review_complete++;
                                    if(review_complete==mImageView.length){
                                        detail_theme_loading.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                        }catch(Exception e){}
                    }

                    // Success on the first attempt counts the preview, and no fallback is started
                    // for it.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        review_complete++;
                        if(review_complete==mImageView.length){
                            detail_theme_loading.setVisibility(View.GONE);
                        }
                    }

                    // A cancelled load does not advance review_complete.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                // Previews are added in index order, so review1 comes before review2 in the strip.
                detail_theme_review_inner_layout.addView(mImageView[i]);

                // Spacers go only between previews, so n previews get n - 1 spacers. Each spacer
                // is as tall as the frame and as wide as the detail_theme_layout_ImageView_size
                // dimension.
                if(i < mImageView.length - 1) {
                    // set empty view
                    ImageView imageView = new ImageView(this.getContext());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.detail_theme_layout_ImageView_size), detail_theme_review_layout.getLayoutParams().height));
                    imageView.setBackgroundColor(Color.parseColor("#ffffff"));
                    detail_theme_review_inner_layout.addView(imageView);
                }
            }catch(Exception e){
                // An exception from starting a load or adding views is logged, and the loop goes
                // on to the next preview.
                BLog.e(TAG, e);
            }
        }
    }
}
