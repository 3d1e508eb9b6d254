/*
 * Shows an ad's image items as a swipeable full-window dialog, with a radio-button dot for each
 * page and close or confirm controls. onCreate builds the view tree and allocates the per-item
 * arrays imageViews, bitmaps and imageUrls, all indexed by item position. onAttachedToWindow then
 * fills those arrays by loading each image, so it depends on onCreate having run first. The
 * indicator group and the pager drive each other: a page change checks the matching dot, and
 * checking a dot moves the pager. A click on an image or the confirm button reports an install
 * click and opens the market flow. Every click closes the dialog, and detaching releases the
 * loaded bitmaps.
 */
package com.garridor.sdk.ext.banner.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.co.garridor.sdk.util.L;
import android.support.v4.view.ViewPager;
import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.banner.view.gif.GifImageView;
import com.garridor.sdk.ext.common.ImagePagerAdapter;
import com.garridor.sdk.ext.interstitial.AdContentUtil;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.MarketUtils;
import com.garridor.sdk.ext.util.MojiseBitmapLoader;
import com.garridor.sdk.ext.util.ReportUtils;
import com.garridor.sdk.ext.util.ScreenUtils;
import com.garridor.sdk.ext.util.StoragedImageUtil;

import java.io.File;
import java.util.ArrayList;

public class BannerDialog extends Dialog {

    private LinearLayout rootLayout;
    private AdBasicDTO adData;
    private Context context;

    /**
     * Every page image view receives this same id.
     */
    private int imageViewId = 9238457;
    /**
     * These three arrays are parallel and all have one slot per dialog item; initPagerViews sizes
     * them, and loadImages fills bitmaps and imageUrls.
     */
    private ImageView[] imageViews;
    private Bitmap[] bitmaps;
    private String[] imageUrls;

    private ViewPager viewPager;
    private RelativeLayout pagerContainer;
    private RadioGroup indicatorGroup;

    /**
     * Both values are pixel counts set in onCreate from 15dp and 10dp. They must be set before
     * either layout builder runs, because addIndicators and createIndicatorGroup read them.
     */
    private int indicatorPadding;
    private int indicatorSize;
    /**
     * This loader is replaced with a fresh instance in loadImages and on each GIF page selection,
     * so no loader state is kept between those calls.
     */
    private MojiseBitmapLoader bitmapLoader;

    /**
     * Only createLayout reads these: index 0 is the checked dot and index 1 is the unchecked one.
     */
    private String[] indicatorUrls = {
            "http://img.adsdk.example/adimage/indicator_on.png",
            "http://img.adsdk.example/adimage/indicator_off.png"
    };

    /**
     * The String argument is neither stored nor read. Touches outside the window are ignored, so
     * the dialog closes through its own controls or through a normal cancel.
     */
    public BannerDialog(Context context, String ignored, AdBasicDTO adData) {
        super(context);

        this.context = context;
        this.adData = adData;
        bitmapLoader = new MojiseBitmapLoader(context);

        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView below, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger.v("onCreate");

        try {
            // A transparent window background means only the views built here are visible, with no
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            indicatorSize = ScreenUtils.getDipToPixel(context, 10);
            indicatorPadding = ScreenUtils.getDipToPixel(context, 15);

            final String sdkVersion = "9";
            // The constant parses to 9, which is compared with 8 and selects createNewLayout.
            if (Integer.parseInt(sdkVersion) >= 8) {
                rootLayout = createNewLayout();
            } else {
                rootLayout = createLayout();
            }
            setContentView(rootLayout);
        } catch (Exception e) {
            L.printStackTrace(e);
            dismiss();
        }
    }

    /**
     * Runs before addIndicators, which writes into imageViews. The weight of 1 lets the pager
     * container take the spare height in the vertical root. With zero items, all three arrays are
     * empty.
     */
    private void initPagerViews(int imageCount) {
        pagerContainer = new RelativeLayout(context);
        LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        pagerContainer.setLayoutParams(pagerLayoutParams);
        imageViews = new ImageView[imageCount];
        bitmaps = new Bitmap[imageCount];
        imageUrls = new String[imageCount];
    }

    /**
     * Creates one image view per item, plus one dot per item when there are two or more. The GIF
     * check must agree with the one in loadImages, which casts the view to GifImageView on the
     * same test. Each dot gets the id 5320 plus its index, so page 2 gets 5322.
     */
    private void addIndicators(int imageCount, Bitmap focusedIndicator, Bitmap normalIndicator) {
        for (int i = 0; i < imageCount; i++) {
            if (AdContentUtil.isGif(adData.getDialogItem().get(i).getImageUrl())) {
                imageViews[i] = new GifImageView(context);
            } else {
                imageViews[i] = new ImageView(context);
            }
            imageViews[i].setId(imageViewId);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews[i].setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            if (imageCount > 1) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setId(i + 5320);
                // The shared indicator bitmaps are copied into mutable ARGB_8888 bitmaps and
                // scaled to indicatorSize on each side, 10dp, so each dot gets its own drawable.
                Bitmap focused = focusedIndicator.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap unfocused = normalIndicator.copy(Bitmap.Config.ARGB_8888, true);
                focused = Bitmap.createScaledBitmap(focused, indicatorSize, indicatorSize, true);
                unfocused = Bitmap.createScaledBitmap(unfocused, indicatorSize, indicatorSize, true);

                BitmapDrawable focusedDrawable = new BitmapDrawable(context.getResources(), focused);
                BitmapDrawable unfocusedDrawable = new BitmapDrawable(context.getResources(), unfocused);

                // A StateListDrawable uses the first entry whose states match. Any checked state
                // therefore resolves to the focused image, and the empty set at the end is the
                // fallback for unchecked.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_window_focused}, focusedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_window_focused}, unfocusedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, focusedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, focusedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, unfocusedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, focusedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, unfocusedDrawable);
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, focusedDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unfocusedDrawable);
                stateListDrawable.addState(new int[]{}, unfocusedDrawable);

                // The button is 15dp square around a 10dp image, and that difference spaces the
                // dots apart.
                radioButton.setWidth(indicatorPadding);
                radioButton.setHeight(indicatorPadding);
                radioButton.setButtonDrawable(stateListDrawable);
                indicatorGroup.addView(radioButton);
            }
        }
    }

    /**
     * Dots are added in page order, so the child index in indicatorGroup equals the pager
     * position. Checking the dot fires the group listener, which calls setCurrentItem on the page
     * that is already current.
     */
    private void setupViewPager() {
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new ImagePagerAdapter(context, imageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) indicatorGroup.getChildAt(position)).setChecked(true);
                if (imageViews[position] instanceof GifImageView) {
                    bitmapLoader = new MojiseBitmapLoader(context);
                    // A GIF page that is not animating is given the bytes of the file cached under
                    // the loader's name for that URL. imageUrls must already be filled by
                    // loadImages for this lookup.
                    File gifFile = new File(bitmapLoader.loadName(imageUrls[position]));
                    if (!((GifImageView) imageViews[position]).isAnimating()) {
                        ((GifImageView) imageViews[position]).setBytes(
                                AdContentUtil.readBytes(gifFile)
                        );
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Checking the first dot sets the starting state and moves the pager to page 0 through the
     * group listener. There must be at least one dot, which is why both callers guard on
     * imageCount greater than 1.
     */
    private void attachIndicators(LinearLayout indicatorLayout, ViewGroup root) {
        ((RadioButton) indicatorGroup.getChildAt(0)).setChecked(true);
        indicatorLayout.addView(indicatorGroup, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // In createLayout the root is the RelativeLayout pager container, so this rule pins the
        // dots to its bottom. In createNewLayout the root is the vertical LinearLayout, which
        // places the dots below the pager in the order they are added.
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(indicatorLayout, indicatorParams);
    }

    /**
     * Builds the layout variant whose dots come from the loader's URLs and which has a two-button
     * bar under the pager. createIndicatorGroup must run before addIndicators adds dots to it.
     * setupViewPager must come after the image views exist, because its adapter receives the
     * array. On failure it dismisses and returns whatever rootLayout holds, which may be null.
     */
    private LinearLayout createLayout() {
        Logger.v("createLayout");
        LinearLayout finalLayout = null;

        try {
            finalLayout = createContainerLayout();
            int imageCount = adData.getDialogItem().size();
            initPagerViews(imageCount);

            LinearLayout indicatorContainer = new LinearLayout(context);
            indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
            indicatorContainer.setGravity(Gravity.CENTER);

            // This variant pads the group by indicatorPadding (15dp); createNewLayout uses
            // indicatorSize (10dp).
            createIndicatorGroup(indicatorPadding);
            Bitmap focusedBitmap = bitmapLoader.load(indicatorUrls[0]);
            Bitmap normalBitmap = bitmapLoader.load(indicatorUrls[1]);
            addIndicators(imageCount, focusedBitmap, normalBitmap);
            setupViewPager();

            pagerContainer.addView(viewPager, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            if (imageCount > 1) {
                attachIndicators(indicatorContainer, pagerContainer);
            }

            LinearLayout buttonLayout = createButtonBar();
            finalLayout.addView(pagerContainer);
            finalLayout.addView(buttonLayout);
            rootLayout = finalLayout;

        } catch (Exception e) {
            L.printStackTrace(e);
            dismiss();
        }

        return rootLayout;
    }

    /**
     * Builds the transparent layout variant: the dots come from asset images, and a single close
     * icon sits over the pager's top-right corner instead of a button bar. The ordering rules and
     * failure handling are the same as in createLayout.
     */
    private LinearLayout createNewLayout() {
        Logger.v("createLayoutNewUI");
        LinearLayout finalLayout = null;

        try {
            finalLayout = createContainerLayout();
            finalLayout.setBackgroundColor(Color.parseColor("#00000000"));
            int imageCount = adData.getDialogItem().size();
            initPagerViews(imageCount);

            LinearLayout indicatorContainer = new LinearLayout(context);
            indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
            indicatorContainer.setGravity(Gravity.CENTER);
            indicatorContainer.setBackgroundColor(Color.parseColor("#00000000"));

            createIndicatorGroup(indicatorSize);
            indicatorGroup.setBackgroundColor(Color.parseColor("#00000000"));

            Bitmap focusedBitmap = StoragedImageUtil.getInnerAssetImage("indi_focus.png");
            Bitmap normalBitmap = StoragedImageUtil.getInnerAssetImage("indi_normal.png");
            addIndicators(imageCount, focusedBitmap, normalBitmap);
            setupViewPager();

            // The close icon is 44dp square, with 5dp margins on the top and right.
            int buttonSize = ScreenUtils.getDipToPixel(context, 44);
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            buttonLayoutParams.width = buttonSize;
            buttonLayoutParams.height = buttonSize;
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            int margin = ScreenUtils.getDipToPixel(context, 5);
            buttonLayoutParams.setMargins(0, margin, margin, 0);

            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
            ImageView closeButton = new ImageView(context);
            closeButton.setLayoutParams(imageLayoutParams);
            // The "cancel" tag makes the shared click listener only dismiss the dialog.
            closeButton.setTag("cancel");
            closeButton.setOnClickListener(clickListener);

            Bitmap closeBitmap = StoragedImageUtil.getInnerAssetImage("btn_close.png");
            if (closeButton != null) {
                closeButton.setImageBitmap(closeBitmap);
            }

            LinearLayout buttonLayout = new LinearLayout(context);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            containerParams.setMargins(0, 0, 0, 0);
            buttonLayout.addView(closeButton, imageLayoutParams);

            pagerContainer.addView(viewPager, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // This is added after the pager, so the close icon is drawn on top of the images.
            pagerContainer.addView(buttonLayout, buttonLayoutParams);
            finalLayout.addView(pagerContainer);

            if (imageCount > 1) {
                attachIndicators(indicatorContainer, finalLayout);
            }

            rootLayout = finalLayout;
            rootLayout.setBackgroundColor(Color.parseColor("#00000000"));

        } catch (Exception e) {
            L.printStackTrace(e);
            dismiss();
        }

        return rootLayout;
    }

    /**
     * Only the bottom padding is set. The listener reads the viewPager field when it fires, so
     * setupViewPager must run before any dot is checked; attachIndicators does this after
     * setupViewPager in both builders.
     */
    private void createIndicatorGroup(int padding) {
        indicatorGroup = new RadioGroup(context);
        indicatorGroup.setOrientation(RadioGroup.HORIZONTAL);
        indicatorGroup.setGravity(Gravity.CENTER);
        indicatorGroup.setPadding(0, 0, 0, padding);
        indicatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // indicator ids are the page index offset by 5320
                viewPager.setCurrentItem(checkedId - 5320);
            }
        });
    }

    /**
     * This vertical container wraps its content and is the root view that both builders return.
     */
    private LinearLayout createContainerLayout() {
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(containerLayoutParams);
        return container;
    }

    /**
     * The negative button is added first, so it sits on the left. Both buttons have weight 1, so
     * they split the width equally. Their tags, not their labels, decide what the click listener
     * does.
     */
    private LinearLayout createButtonBar() {
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, 0, 0, 0);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button positiveButton = createButton("확인");
        Button negativeButton = createButton("취소");

        positiveButton.setTag("ok");
        positiveButton.setOnClickListener(clickListener);
        negativeButton.setTag("cancel");
        negativeButton.setOnClickListener(clickListener);

        buttonLayout.addView(negativeButton);
        buttonLayout.addView(positiveButton);
        buttonLayout.setLayoutParams(layoutParams);

        return buttonLayout;
    }

    /**
     * On Lollipop and later the button shows blue text on a transparent background. Earlier
     * versions get black text on white. Both cases turn gray while pressed. setBackground exists
     * only from Jelly Bean, so older versions use setBackgroundDrawable.
     */
    private Button createButton(String label) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        Button button = new Button(context);
        button.setText(label);
        button.setLayoutParams(buttonParams);

        try {
            button.setTextColor(Color.BLACK);
        } catch (Exception e) {
            L.printStackTrace(e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                button.setTextColor(Color.parseColor("#2962FF"));
            } catch (Exception e) {
                L.printStackTrace(e);
            }
            button.setBackground(createStateDrawable(Color.TRANSPARENT, Color.GRAY));
        } else {
            button.setTextColor(Color.BLACK);
            StateListDrawable buttonDrawable = createStateDrawable(Color.WHITE, Color.GRAY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(buttonDrawable);
            } else {
                button.setBackgroundDrawable(buttonDrawable);
            }
        }

        return button;
    }

    /**
     * The entry is chosen by the pressed state alone: pressedColor while held down, defaultColor
     * otherwise.
     */
    private StateListDrawable createStateDrawable(int defaultColor, int pressedColor) {
        ColorDrawable defaultColorDrawable = new ColorDrawable(defaultColor);
        ColorDrawable pressedColorDrawable = new ColorDrawable(pressedColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedColorDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, defaultColorDrawable);
        return stateListDrawable;
    }

    /**
     * Images load here rather than in onCreate because loadImages writes into views and arrays
     * that onCreate has already built. A failure dismisses the dialog.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.v("on attached");

        try {
            loadImages();
        } catch (Exception e) {
            L.printStackTrace(e);
            dismiss();
        }
    }

    /**
     * For each item, loads the bitmap and records its URL. A GIF item is fed the bytes of its
     * cached file; any other item shows the bitmap directly. If the loader returns null, the
     * dialog is dismissed. Each view is then sized from its bitmap and given the "image" tag, so a
     * tap counts as a click-through.
     */
    private void loadImages() {
        bitmapLoader = new MojiseBitmapLoader(context);
        ArrayList<ImageInfo> images = adData.getDialogItem();
        for (int i = 0; i < images.size(); i++) {
            bitmaps[i] = bitmapLoader.load(images.get(i).getImageUrl());
            imageUrls[i] = images.get(i).getImageUrl();

            if (bitmaps[i] != null) {
                if (AdContentUtil.isGif(images.get(i).getImageUrl())) {
                    File gifFile = new File(bitmapLoader.loadName(images.get(i).getImageUrl()));
                    if (!((GifImageView) imageViews[i]).isAnimating()) {
                        ((GifImageView) imageViews[i]).setBytes(
                                AdContentUtil.readBytes(gifFile)
                        );
                    }
                } else {
                    imageViews[i].setImageBitmap(bitmaps[i]);
                }
            } else {
                dismiss();
            }

            adjustImageSize(imageViews[i], bitmaps[i]);
            imageViews[i].setTag("image");
            imageViews[i].setOnClickListener(clickListener);
        }
    }

    /**
     * In portrait, the height comes from calcBitmapHeight with a 20dp margin and is applied to the
     * container, the pager and the image. In landscape, the width comes from calcBitmapWidth with
     * a 50dp margin and the pager is centered. Each call overwrites the container and pager sizes,
     * so the last item's bitmap decides them. Any other orientation leaves the sizes unchanged.
     */
    @SuppressLint("NewApi")
    private void adjustImageSize(ImageView imageView, Bitmap bitmap) {
        int orientation = ScreenUtils.getScreenOrientation(context);

        float bitmapRatio;
        int margin;

        if (ScreenUtils.isPortrait(orientation)) {
            margin = ScreenUtils.getDipToPixel(context, 20);
            bitmapRatio = ScreenUtils.calcBitmapHeight(
                    context,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    margin
            );

            pagerContainer.getLayoutParams().height = (int) bitmapRatio;
            viewPager.getLayoutParams().height = (int) bitmapRatio;
            imageView.getLayoutParams().height = (int) bitmapRatio;

        } else if (ScreenUtils.isLandscape(orientation)) {
            margin = ScreenUtils.getDipToPixel(context, 50);
            bitmapRatio = ScreenUtils.calcBitmapWidth(
                    context,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    margin
            );

            // RelativeLayout.addView converted the pager's plain ViewGroup params into
            // RelativeLayout params, which is why the cast below succeeds.
            viewPager.getLayoutParams().width = (int) bitmapRatio;
            ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) viewPager.getParent()).getLayoutParams().width = (int) bitmapRatio;
            imageView.getLayoutParams().width = (int) bitmapRatio;
        }
    }

    /**
     * Views are told apart by their String tags. "image" and "ok" report an install click and
     * start the market flow before dismissing. Any other tag, including "cancel", only dismisses.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String tag = (String) view.getTag();
            if ("image".equals(tag) || "ok".equals(tag)) {
                ReportUtils.reportInstall(context, adData, ReportUtils.INSTALL_CLICK, 0);
                MarketUtils.startGoMarketProcess(context, adData);
            }
            dismiss();
        }
    };

    /**
     * Stops any GIF animation and clears each view's drawable before recycling its bitmap, so the
     * view no longer refers to it. The outer try ends the loop at the first exception, for example
     * when an item's bitmap is null. super runs afterwards in every case.
     */
    @Override
    public void onDetachedFromWindow() {
        Logger.v("on detached");
        try {
            for (int i = 0; i < imageViews.length; i++) {
                try {
                    if (imageViews[i] instanceof GifImageView) {
                        ((GifImageView) imageViews[i]).stopAnimation();
                    }
                } catch (Exception e) {
                    L.printStackTrace(e);
                }
                imageViews[i].setImageDrawable(null);
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        } catch (Exception ignored) {
        }
        super.onDetachedFromWindow();
    }
}
