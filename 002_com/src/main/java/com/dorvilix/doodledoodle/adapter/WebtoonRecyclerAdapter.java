/*
 * Fills a RecyclerView with webtoon rows taken from a list handed in through setList, through the
 * header, footer and item hooks of CommonRecyclerViewAdapter. The two-argument constructor turns
 * on a banner header and sets todayWeek, and todayWeek chooses between a compact and a full row
 * layout each time a row is bound. Each row loads its thumbnail through the shared ImageLoader
 * options. Tapping a row opens the entry in one of three ways and reports the click to
 * WebtoonService. Tapping the bookmark toggles it through the same service, then updates the icon
 * and the item's stored state. The banner is created lazily when the header is bound and is
 * released through destroy.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.DoodleDoodleWebViewActivity;
import com.dorvilix.doodledoodle.activity.DoodleWebtoonActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DummyCallback;
import com.dorvilix.doodledoodle.model.Webtoon;
import com.dorvilix.doodledoodle.model.service.WebtoonService;
import com.dorvilix.doodledoodle.view.component.WebtoonBannerComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebtoonRecyclerAdapter extends CommonRecyclerViewAdapter {

    private final String TAG = WebtoonRecyclerAdapter.class.getSimpleName();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter and shared by every thumbnail and origin-image load.
     */
    protected DisplayImageOptions options;
    private Activity activity;
    /**
     * Starts empty, and setList replaces it with the caller's list by reference. Rows read it at
     * bind time, so later changes to that list show up only in rows bound after the change.
     */
    private List<Webtoon> mList = new ArrayList<Webtoon>();
    private boolean isHeader;
    /**
     * 0 selects the compact row layout; any other value selects the full one.
     */
    private int todayWeek;
    /**
     * Created on the first header bind and then reused, so one adapter owns at most one banner.
     */
    private WebtoonBannerComponent bannerComponent;
    private WebtoonService webtoonService;

    /**
     * Header off. todayWeek becomes 10, which is non-zero, so rows bind in the full layout unless
     * setTodayWeek(0) is called later.
     */
    public WebtoonRecyclerAdapter(Activity activity) {
        this.activity = activity;
        isHeader = false;
        todayWeek = 10;
        webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);

        // A sample size above 1 makes the decoder subsample, so each decoded bitmap is smaller
        // than its source image.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;


        // Shows the given drawable while an image loads and caches downloads on disk. RGB_565 uses
        // 2 bytes per pixel instead of the 4 of ARGB_8888, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(2130838285)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Same image setup as the other constructor, but with the banner header on and the caller's
     * day value used for the row layout.
     */
    public WebtoonRecyclerAdapter(Activity activity, int todayWeek) {
        this.activity = activity;
        isHeader = true;
        this.todayWeek = todayWeek;
        webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);

        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(2130838285)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Only rows bound after this call use the new value; rows already on screen keep their layout
     * until they are rebound.
     */
    public void setTodayWeek(int todayWeek) {
        this.todayWeek = todayWeek;
    }

    /**
     * Stores the reference without notifying the adapter, so the caller must trigger the rebind
     * itself. A null list gives zero rows.
     */
    public void setList(List<Webtoon> list) {
        this.mList = list;
    }

    /** Stops the banner header's automatic paging; the host calls it when the list's view goes away. */
    public void destroy() {
        if (bannerComponent != null) {
            bannerComponent.destroy();
        }
    }

    @Override
    public boolean useHeader() {
        return isHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The inflated header layout must contain the webtoonLayout container, because the header
        // binder's required lookup fails without it.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(2130903178, parent, false);
        return new WebToonHeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        // The banner is created only once per adapter. If the header holder is recycled or
        // rebound, it gets no second banner. A new header holder takes over the existing
        // banner view from its previous parent.
        if (holder instanceof WebToonHeaderViewHolder) {
            if (bannerComponent == null) {
                bannerComponent = new WebtoonBannerComponent(activity, "06");
            }
            final View bannerView = bannerComponent.getView();
            // A View can have only one parent, and adding it to a second one throws
            // IllegalStateException, so the banner is detached first. Index 0 puts it ahead of
            // anything else in the container.
            if (bannerView.getParent() != ((WebToonHeaderViewHolder) holder).webtoonLayout) {
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                ((WebToonHeaderViewHolder) holder).webtoonLayout.addView(bannerView, 0);
            }
        }
    }

    /**
     * Footer is off, so the footer hooks below build and bind nothing.
     */
    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(2130903262, parent, false);
        return new WebToonBasicViewHolder(itemView);
    }

    /**
     * Each property that one layout branch changes is also set in the other branch, so a holder
     * recycled from a compact row to a full row, or back, keeps no leftover gravity, typeface,
     * visibility or margins.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof WebToonBasicViewHolder) {
            final LinearLayout.LayoutParams topLine;
            final LinearLayout.LayoutParams bottomLine;
            // These params objects are changed inside the branches and then set back on the views
            // after them, so the new sizes and margins take effect.
            topLine = (LinearLayout.LayoutParams) ((WebToonBasicViewHolder) holder).webToonTopLine.getLayoutParams();
            bottomLine = (LinearLayout.LayoutParams) ((WebToonBasicViewHolder) holder).webToonBottomLine.getLayoutParams();
            android.view.ViewGroup.LayoutParams params = ((WebToonBasicViewHolder) holder).webToonThumbnail.getLayoutParams();
            // Integer division: on a 1080-pixel-wide screen the thumbnail is 360 pixels wide.
            params.width = AppContext.getScreenWidth() / 3;
            final Webtoon thisPositionWebtoon = mList.get(position);

            // Compact layout: a short, wide thumbnail and a centred plain title, with the
            // bookmark, writer and origin views removed from the layout.
            if (todayWeek == 0) {
                // Float math, then truncation: 1080 / 3.0 = 360, and 360 × 0.37 = 133.2, which
                // becomes 133 pixels high.
                params.height = (int) ((AppContext.getScreenWidth() / 3.0f) * 0.37f);
                ((WebToonBasicViewHolder) holder).webToonTitle.setGravity(Gravity.CENTER);
                ((WebToonBasicViewHolder) holder).webToonBookmark.setVisibility(View.GONE);
                ((WebToonBasicViewHolder) holder).webToonTitle.setTypeface(null, Typeface.NORMAL);
                ((WebToonBasicViewHolder) holder).webToonWriter.setVisibility(View.GONE);
                ((WebToonBasicViewHolder) holder).webToonOrigin.setVisibility(View.GONE);

                // The same dimension is applied as the top line's bottom margin and the bottom
                // line's top margin, which spaces the lines away from the row content.
                topLine.setMargins(0, 0, 0, (int) activity.getResources().getDimension(2131362932));
                bottomLine.setMargins(0, (int) activity.getResources().getDimension(2131362932), 0, 0);

            } else {
                // Full layout: a square thumbnail, 360 × 360 on a 1080-pixel screen.
                params.height = AppContext.getScreenWidth() / 3;
                ((WebToonBasicViewHolder) holder).webToonTitle.setGravity(Gravity.BOTTOM);
                ((WebToonBasicViewHolder) holder).webToonBookmark.setVisibility(View.VISIBLE);
                ((WebToonBasicViewHolder) holder).webToonTitle.setTypeface(FontConfigurationManager.mTypeface, Typeface.BOLD);
                ((WebToonBasicViewHolder) holder).webToonWriter.setVisibility(View.VISIBLE);

                topLine.setMargins(0, 0, 0, 0);
                bottomLine.setMargins(0, 0, 0, 0);

                // A value of "0" selects the first icon; any other value, null included, selects
                // the second.
                int bookMarkIcon = "0".equals(thisPositionWebtoon.getIsbookmark()) ? 2130838634 : 2130838635;
                ((WebToonBasicViewHolder) holder).webToonBookmark.setBackgroundResource(bookMarkIcon);

                // The origin badge shows only when its URL is non-empty. Otherwise it is made
                // INVISIBLE, which keeps its space in the layout unlike the GONE used in compact
                // rows, and its background is cleared so a recycled holder shows no old badge.
                if (StringUtils.isNotEmptyString(thisPositionWebtoon.getOrigin_thumbnail())) {
                    ((WebToonBasicViewHolder) holder).webToonOrigin.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(thisPositionWebtoon.getOrigin_thumbnail(), ((WebToonBasicViewHolder) holder).webToonOrigin, options);
                } else {
                    ((WebToonBasicViewHolder) holder).webToonOrigin.setVisibility(View.INVISIBLE);
                    DorviLixUtils.setBackground(((WebToonBasicViewHolder) holder).webToonOrigin, null);
                }

            }

            ((WebToonBasicViewHolder) holder).webToonTopLine.setLayoutParams(topLine);
            ((WebToonBasicViewHolder) holder).webToonBottomLine.setLayoutParams(bottomLine);
            ((WebToonBasicViewHolder) holder).webToonThumbnail.setLayoutParams(params);

            // A failure to start the thumbnail load is logged, and the rest of the row is still
            // bound.
            try {
                imageLoader.displayImage(thisPositionWebtoon.getThumbnail(), ((WebToonBasicViewHolder) holder).webToonThumbnail, options);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }


            ((WebToonBasicViewHolder) holder).webToonTitle.setText(AppContext.localeInfo().equals(Locale.KOREAN.toString()) ? thisPositionWebtoon.getTitle() : thisPositionWebtoon.getTitle_en());
            ((WebToonBasicViewHolder) holder).webToonWriter.setText(thisPositionWebtoon.getWriter());
            ((WebToonBasicViewHolder) holder).webToonTitle.setSelected(true);

            ((WebToonBasicViewHolder) holder).webToonLayout.setOnClickListener(v -> {
                // The listener captures the item bound at this moment; a later rebind of the
                // holder replaces the listener with one for the new item.
                BLog.d(TAG, "link : " + thisPositionWebtoon.getLink());
                BLog.d(TAG, "type : " + thisPositionWebtoon.getWebtoonType());
                // Routing order: type "04" opens the in-app webtoon screen by the entry's number,
                // then a link containing "http" anywhere opens the in-app web view, and any other
                // link goes to whatever app handles ACTION_VIEW.
                if ("04".equals(thisPositionWebtoon.getWebtoonType())) {
                    final Intent intent = new Intent(activity, DoodleWebtoonActivity.class);
                    intent.putExtra("WEBTOON_LINK_CODE", thisPositionWebtoon.getNum());
                    activity.startActivityForResult(intent, 111);
                } else if (thisPositionWebtoon.getLink().contains("http")) {
                    final Intent intent = new Intent(activity, DoodleDoodleWebViewActivity.class);
                    intent.putExtra("loadurl", thisPositionWebtoon.getLink());
                    activity.startActivityForResult(intent, 111);
                } else {
                    // If no installed app can handle the link, the error is only logged and
                    // nothing opens.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(thisPositionWebtoon.getLink())));
                    } catch (ActivityNotFoundException e) {
                        BLog.e(TAG, e);
                    }
                }
                // Runs after whichever route was taken, including a logged
                // ActivityNotFoundException, so every tap is reported to the service.
                webtoonService.setClickWebToons(thisPositionWebtoon.getNum(), new DummyCallback());
            });


            ((WebToonBasicViewHolder) holder).webToonBookmark.setTag(thisPositionWebtoon);
            ((WebToonBasicViewHolder) holder).webToonBookmark.setOnClickListener(v -> {
                // The string the server returns becomes the new bookmark state. The failure
                // callback does nothing, so on error the icon and stored state stay as they were.
                webtoonService.setBookmarkWebToons(thisPositionWebtoon.getNum(), SharedPreferencesHandler.getUserId(), new Callback<String>() {
                    @Override
                    public void success(String s, Response response) {
                        // The holder captured in this callback may have been rebound to another
                        // item by the time the response arrives, so its icon is only changed
                        // while it still shows this item.
                        int bookMarkIcon = "0".equals(s) ? 2130838634 : 2130838635;
                        if (((WebToonBasicViewHolder) holder).webToonBookmark.getTag() == thisPositionWebtoon) {
                            ((WebToonBasicViewHolder) holder).webToonBookmark.setBackgroundResource(bookMarkIcon);
                        }
                        // The item is updated even when its holder has moved on, so the next time
                        // it is bound, the icon choice above reads the new state.
                        thisPositionWebtoon.setIsbookmark(s);
                        // The message is chosen by "0" the same way as the icon and formatted with
                        // the title. "ko" here is the same value as Locale.KOREAN.toString(),
                        // which picks the title for the row text.
                        final int resStringId = "0".equals(s) ? 2131231883 : 2131231882;
                        ToastUtils.ToastShow(activity,
                                activity.getString(resStringId, ("ko".equals(AppContext.localeInfo())) ? thisPositionWebtoon.getTitle() : thisPositionWebtoon.getTitle_en()));

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            });

        }
    }


    @Override
    public int getBasicItemCount() {
        // A null list counts as zero rows rather than failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // Every basic row uses the same view type, so any holder can be recycled for any item.
        return 0;
    }

    /**
     * The fields have no access modifier, so the binder in this package can assign them.
     * ButterKnife.bind in the constructor fills them before the holder is returned.
     */
    public class WebToonBasicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.webToonLayout)
        LinearLayout webToonLayout;
        @BindView(R.id.webToonTopLine)
        ImageView webToonTopLine;
        @BindView(R.id.webToonThumbnail)
        ImageView webToonThumbnail;
        @BindView(R.id.webToonBookmark)
        ImageView webToonBookmark;
        @BindView(R.id.webToonTitle)
        TextView webToonTitle;
        @BindView(R.id.webToonWriter)
        TextView webToonWriter;
        @BindView(R.id.webToonOrigin)
        ImageView webToonOrigin;
        @BindView(R.id.webToonBottomLine)
        ImageView webToonBottomLine;

        public WebToonBasicViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Holds only the container that receives the shared banner view in onBindHeaderView.
     */
    public class WebToonHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.webtoonLayout)
        LinearLayout webtoonLayout;

        public WebToonHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
