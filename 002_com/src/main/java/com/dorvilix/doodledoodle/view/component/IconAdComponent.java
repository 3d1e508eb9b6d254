/*
 * A horizontal layout that starts hidden, asks DoodleAdService for a random ad, and shows itself
 * with a slide-up only after that ad's image has loaded. initValue keeps the ad, reports a view
 * count and wires both image views to onClick. A tap on the ad reports a click and opens the ad's
 * link through moveLinkUrl, while the close button slides the component away. isCheckTimer is a
 * separate static throttle that keeps its last time in shared preferences.
 */
package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.FullsetListActivity;
import com.dorvilix.doodledoodle.activity.HelpActivity;
import com.dorvilix.doodledoodle.activity.HelpDetailActivity;
import com.dorvilix.doodledoodle.activity.NoticeActivity;
import com.dorvilix.doodledoodle.activity.NoticeDetailActivity;
import com.dorvilix.doodledoodle.activity.StickerShopContentActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.model.service.DoodleAdService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IconAdComponent extends LinearLayout implements View.OnClickListener {
    private final String TAG = IconAdComponent.class.getSimpleName();
    @BindView(R.id.image_ad)
    ImageView adImageView;
    @BindView(R.id.close)
    ImageView closeImageView;

    private ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options = new LoadImageBuilder().getOptions();
    private DoodleAd doodleAd;
    private DoodleAdService doodleAdService;

    public IconAdComponent(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating into this creates the child views before ButterKnife binds them. Both steps must
     * come before any use of adImageView or closeImageView.
     */
    private void init() {
        inflate(getContext(), R.layout.ui_iconad_component, this);
        ButterKnife.bind(this);

        // Stays hidden until an image has loaded. A failed request leaves it hidden.
        setVisibility(GONE);
        doodleAdService =
                ServiceHandler.getHandler(DoodleAdService.class, false);
        doodleAdService.getRandomAd("07", new Callback<DoodleAd>() {
            @Override
            public void success(DoodleAd newDoodleAd, Response response) {

                BLog.d(TAG,"doodleAd : "+newDoodleAd);
                // An ad without an image URL is treated the same as no ad.
                if(newDoodleAd != null  && StringUtils.isNotEmptyString(newDoodleAd.getImageurl())){
                    initValue(newDoodleAd);
                }else{
                    setVisibility(GONE);
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });



    }

    /**
     * Click listeners are attached only here, right after doodleAd is set. So the views ignore
     * taps until an ad with an image arrives, and onClick always sees a non-null doodleAd.
     */
    private void initValue(DoodleAd newDoodleAd) {
        doodleAd = newDoodleAd;
        BLog.d(TAG,"getUrl_image : "+newDoodleAd.getImageurl());


        // The view count is reported as soon as the ad arrives, before its image loads, and the
        // server's reply is ignored.
        doodleAdService.getAdViewCount("07", newDoodleAd.getNum(), new Callback<String>() {
            @Override
            public void success(String s, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


        imageloader.displayImage(newDoodleAd.getImageurl(), adImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                BLog.d(TAG,"IconAdComponent_onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                BLog.d(TAG,"IconAdComponent_onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                BLog.d(TAG,"IconAdComponent_onLoadingComplete");
                // Visibility and the slide-up wait for the bitmap, so a failed or cancelled load
                // keeps the component hidden.
                setVisibility(VISIBLE);
                closeImageView.setImageResource(R.drawable.menu_btn_close);
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                BLog.d(TAG,"IconAdComponent_onLoadingCancelled");

            }
        });


        adImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_ad:

                doodleAdService.getAdClickCount("07", doodleAd.getNum(), new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
                moveLinkUrl(doodleAd);
                break;
            case R.id.close:
                // The component becomes GONE at once after the slide-down starts, and nothing here
                // makes it visible again.
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
                setVisibility(GONE);

                break;
        }
    }



    /**
     * Picks a destination by the first substring that matches, in this order. A link with http
     * opens in a browser. A link with the app's package name is used as an activity class name.
     * The :fullset, :notice, :helplist, :help and :sticker markers open in-app screens, and any
     * other link goes to ACTION_VIEW. Any exception, such as an unknown class name or a null link,
     * is logged and dropped.
     */
    private void moveLinkUrl(DoodleAd item) {
        if (item != null) {
            try {
                String urlLink = item.getLinkurl();

                if (urlLink.contains("http")) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
                } else if (urlLink.contains("com.dorvilix.doodledoodle")) {
                    Intent intent = new Intent(getContext(), Class.forName(urlLink));

                    // The package is passed as push_theme unless it is null or equals one fixed
                    // value.
                    if (item.getPkg() != null && !"톡톡톡".equals(item.getPkg())) {
                        intent.putExtra("push_theme", item.getPkg());
                    }

                    getContext().startActivity(intent);
                } else if (urlLink.contains(":fullset")) {

                    Intent intent = new Intent(getContext(), FullsetListActivity.class);
                    intent.putExtra("num", item.getPkg());
                    getContext().startActivity(intent);

                } else if (urlLink.contains(":notice")) {
                    Intent intent;
                    if (StringUtils.isNotEmptyString(item.getPkg())) {
                        intent = new Intent(getContext(), NoticeDetailActivity.class);
                        intent.putExtra("num", item.getPkg());
                    } else {
                        intent = new Intent(getContext(), NoticeActivity.class);
                    }
                    getContext().startActivity(intent);
                } else if (urlLink.contains(":helplist")) {
                    // :helplist is tested before :help because every link containing :helplist
                    // also contains :help.
                    Intent intent = new Intent(getContext(), HelpActivity.class);
                    getContext().startActivity(intent);
                } else if (urlLink.contains(":help")) {
                    Intent intent;
                    if (StringUtils.isNotEmptyString(item.getPkg())) {
                        intent = new Intent(getContext(), HelpDetailActivity.class);
                        intent.putExtra("num", item.getPkg());
                    } else {
                        intent = new Intent(getContext(), HelpActivity.class);
                    }
                    getContext().startActivity(intent);
                } else if (urlLink.contains(":sticker")) {
                    // A :sticker link without a package opens nothing.
                    if (StringUtils.isNotEmptyString(item.getPkg())) {
                        Intent intent = new Intent(getContext(), StickerShopContentActivity.class);
                        intent.putExtra("num", item.getPkg());
                        getContext().startActivity(intent);
                    }
                } else {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
        }
    }

    /**
     * Returns true, and stores the current time, when no time is stored yet or when loadtime hours
     * have passed since the stored time. Otherwise it returns false and leaves the stored time
     * unchanged. With loadtime "2" the window is 7,200,000 ms, so a call 3 hours after the stored
     * time returns true. An empty or null loadtime counts as zero hours, and a non-numeric one
     * throws NumberFormatException.
     */
    public static boolean isCheckTimer(String loadtime) {
        boolean state = false;
        int time =0;
        if(StringUtils.isNotEmptyString(loadtime)){
            time = Integer.parseInt(loadtime);
        }

        long insert_time = SharedPreferencesHandler.getAppPref("iconad").getLong("time", 0L);
        if (insert_time == 0) {
            SharedPreferencesHandler.getAppPref("iconad").edit().putLong("time", System.currentTimeMillis()).commit();
        } else {
            if (((time * 3600000L) + insert_time) < System.currentTimeMillis()) {
                SharedPreferencesHandler.getAppPref("iconad").edit().putLong("time", System.currentTimeMillis()).commit();
            } else {
                state = true;
            }
        }
        return !state;
    }

}
