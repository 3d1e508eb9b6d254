/*
 * Supplies the rows of a RecyclerView detail screen: one header showing a single live wallpaper,
 * then a list of recommended items below it. The constructor fixes the wallpaper number, category
 * and image options. setHeader and setList then hand in the data that the bind methods read. The
 * header binds once, picking Korean or English text by locale and building bookmark and share URLs
 * from num and the encoded category. Tapping a recommendation or the creator finishes the current
 * activity and starts another screen.
 */
package com.dorvilix.doodledoodle.adapter;

import android.net.Uri;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.LiveWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.LiveWallpaper;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailGifComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperDetailRecyclerAdapter extends CommonRecyclerViewAdapter {

    private final String TAG = LiveWallpaperDetailRecyclerAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Set by setHeader; header binding is skipped while this is null.
     */
    private LiveWallpaper liveWallpaperInfo;
    private final String themeCategory;
    private final String num;
    private final boolean isSpecial;
    private final String category;
    /**
     * URL-encoded form of category, filled in by the constructor and appended to the share URL.
     */
    private String encod_category;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    private List<Recommend> recommends = new ArrayList<>();

    /**
     * Becomes true once the header has been bound. After that onBindHeaderView returns at once, so
     * a later setHeader call does not refresh a header already shown.
     */
    private boolean isHeaderLoad = false;

    public LiveWallpaperDetailRecyclerAdapter(Context context, String themeCategory, String num, boolean isSpecial, String category) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.num = num;
        this.isSpecial = isSpecial;
        this.category = category;
        // URLEncoder.encode throws NullPointerException on a null category, so category must be
        // non-null. UTF-8 is a charset every Java platform must support, so the catch only logs.
        try {
            this.encod_category = URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BLog.w(TAG, e.getMessage());
        }

        final BitmapFactory.Options option = new BitmapFactory.Options();
        // inSampleSize 2 decodes thumbnails at half width and half height, a quarter of the
        // pixels. RGB_565 below uses two bytes per pixel instead of the four of ARGB_8888.
        option.inSampleSize = 2;

        options = new DisplayImageOptions.Builder().decodingOptions(option)
                .showImageOnLoading(R.drawable.icn_defaultimg)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * HeaderView 데이터 설정
     */
    public void setHeader(LiveWallpaper liveWallpaperInfo) {
        // Only stores the reference; nothing in this method redraws the list.
        this.liveWallpaperInfo = liveWallpaperInfo;
    }

    /**
     * ListView 데이터 설정
     */
    public void setList(List<Recommend> themeRecommends) {
        // Replaces the list that getBasicItemCount and onBindBasicItemView read; a null list
        // yields zero items.
        this.recommends = themeRecommends;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_detail_header_item, parent, false);
        return new DetailHeaderViewHolder(v);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailHeaderViewHolder) {
            // The checks run in this order so that a null liveWallpaperInfo returns before
            // isHeaderLoad is set. A header bound before the data arrives can therefore still bind
            // on a later pass.
            if(isHeaderLoad) return;

            if(liveWallpaperInfo == null) return;

            isHeaderLoad = true;

            ((DetailHeaderViewHolder) holder).mDetailGifComponent.initValue(liveWallpaperInfo);

            String title;
            // Each text field uses the Korean value only when the locale is exactly "ko"; any
            // other locale gets the _en variant.
            if ("ko".equals(AppContext.localeInfo())) {
                title = liveWallpaperInfo.getTitle();
            } else {
                title = liveWallpaperInfo.getTitle_en();
            }

            final String creator;
            if ("ko".equals(AppContext.localeInfo())) {
                creator = liveWallpaperInfo.getCreatorName();
            } else {
                creator = liveWallpaperInfo.getCreatorName_en();
            }

            String comment;
            if ("ko".equals(AppContext.localeInfo())) {
                comment = liveWallpaperInfo.getComment();
            } else {
                comment = liveWallpaperInfo.getComment_en();
            }
            // 북마크 url
            String bookmarkUrl = "https://api.wallpaper-service.example/doodle/gif_wallpaper/Development/bookmark_update.php?num=" + num + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());


            StringBuilder builder = new StringBuilder();
            // The share URL carries num unencoded and the category already encoded in the
            // constructor.
            builder.append("https://api.wallpaper-service.example/doodle/gif_wallpaper/doodlelivewallpaper.php").append("?num=").append(num);
            builder.append("&category=").append(encod_category);
            String shareUrl = builder.toString();

            ((DetailHeaderViewHolder) holder).detailComponent.initValue(themeCategory, num, title, liveWallpaperInfo.getFileListImage(),
                    liveWallpaperInfo.getMybookmark(), bookmarkUrl, shareUrl, liveWallpaperInfo.getCreatorImage(),
                    creator, liveWallpaperInfo.getCreatorUrl(), comment);

            ((DetailHeaderViewHolder) holder).listTitleTextView.setText(context.getString(R.string.similar_design_list));
            ((DetailHeaderViewHolder) holder).detailComponent.getCreatorImage().setOnClickListener(v -> searchCreator(creator));
            ((DetailHeaderViewHolder) holder).detailComponent.getCreatorName().setOnClickListener(v -> searchCreator(creator));

        }

    }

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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_detail_basic_item, parent, false);

        return new DetailBasicViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailBasicViewHolder) {

            // 이미지 사이즈 조정
            int wid = AppContext.getScreenWidth() / 3;
            // Three thumbnails fit across the screen at a fixed height-to-width ratio. On a
            // 1080-pixel screen wid is 360 and hit is (int) 599.657… = 599.
            int hit = (int) (wid * 1.6657143f);

            final ViewGroup.LayoutParams param = ((DetailBasicViewHolder) holder).thumbnailImageView.getLayoutParams();
            param.width = wid;
            param.height = hit;
            ((DetailBasicViewHolder) holder).thumbnailImageView.setLayoutParams(param);

            // 이미지 로딩
            imageLoader.displayImage(recommends.get(position).thumb,
                    ((DetailBasicViewHolder) holder).thumbnailImageView, options);

            // 텍스트 설정
            ((DetailBasicViewHolder) holder).titleTextView.setText("ko".equals(AppContext.localeInfo()) ? recommends.get(position).title : recommends.get(position).title_en);
            ((DetailBasicViewHolder) holder).titleTextView.setSelected(true);

            ((DetailBasicViewHolder) holder).imageLayout.setOnClickListener(v -> {
                ((Activity) context).finish();
                // The click first finishes this detail activity, then opens a new one for the
                // tapped item. It passes that item's num with the same category and isSpecial, so
                // detail screens replace each other instead of stacking. position is the value
                // captured at bind time.
                Intent it = new Intent(context,
                        LiveWallpaperDetailActivity.class);
                it.putExtra("num", recommends.get(position).num);
                it.putExtra("category", category);
                it.putExtra("isSpecial", isSpecial);
                context.startActivity(it);
            });
        }
    }

    @Override
    public int getBasicItemCount() {
        return recommends != null ? recommends.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // All recommended rows share a single view type.
        return 0;
    }

    /**
     * Saves the creator name as the search keyword and lets movePreActivity start a list screen if
     * needed. It then finishes this activity so the user returns to a list.
     */
    private void searchCreator(String creatorName) {
        SharedPreferencesHandler.setSearchKeyword(creatorName);
        movePreActivity();
        ((Activity)context).finish();
    }

    private void movePreActivity() {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects at most five running tasks. isAlreadyLoaded starts true and turns false when
        // any of them has DoodleDoodleFragmentActivity as its base activity; only in that case is
        // no new activity started.
        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);
        boolean isAlreadyLoaded = true;
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {
                isAlreadyLoaded = false;
                break;
            }
        }

        if (isAlreadyLoaded) {
            Intent it = new Intent(context, WallpaperListFragmentActivity.class);
            // Otherwise opens WallpaperListFragmentActivity with
            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED and a fixed push_theme extra.
            it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            it.putExtra("push_theme", "HD배경화면");
            context.startActivity(it);
        }
    }


    /**
     * Holds the header layout's GIF component, detail component and similar-list title, all looked
     * up once at creation.
     */
    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {

        DetailGifComponent mDetailGifComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);

            mDetailGifComponent = (DetailGifComponent) itemView.findViewById(R.id.custom_detail_gif_component);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.custom_detail_component);
            listTitleTextView = (TextView) itemView.findViewById(R.id.similar_title);
        }
    }

    /**
     * Holds a recommendation row's clickable layout, thumbnail and scrolling title, looked up once
     * and reused on each rebind.
     */
    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {

        LinearLayout imageLayout;
        ImageView thumbnailImageView;
        TextView titleTextView;


        public DetailBasicViewHolder(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.recycler_basic_item);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.recycler_basic_thumb_image);
            titleTextView = (TextView) itemView.findViewById(R.id.recycler_basic_thumb_title);
        }
    }
}
