/*
 * Fills a RecyclerView with one header describing a wallpaper, followed by a list of recommended
 * items, using CommonRecyclerViewAdapter's split into header, basic items and an unused footer.
 * Callers supply the wallpaper through setHeader and the recommendations through setList. The
 * header binds at most once, and only after wallpaper info is present. It picks Korean or English
 * fields from the locale and builds bookmark and share URLs from num, the device account and the
 * encoded category. Tapping a recommendation finishes the current activity and opens
 * KakaoProfileDetailActivity for that item. Tapping the creator's image or name saves the name as
 * a search keyword, may start WallpaperListFragmentActivity, and finishes the activity.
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
import com.dorvilix.doodledoodle.activity.KakaoProfileDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailKakaoProfileComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class KakaoProfileDetailRecyclerAdapter extends CommonRecyclerViewAdapter {

    private final String TAG = KakaoProfileDetailRecyclerAdapter.class.getSimpleName();
    private final Context context;
    private final boolean isSpecial;
    private final String themeCategory;
    private final String category;
    /**
     * URL-encoded copy of category, used only in the share URL.
     */
    private String encod_category;
    private final String num;
    private Wallpaper wallpaperInfo;
    /**
     * Starts empty so getBasicItemCount works before setList. setList may replace it with null,
     * which the count treats as zero.
     */
    private List<Recommend> recommends = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    /**
     * Keeps the header from binding twice, so its values and listeners are set up only once per
     * adapter.
     */
    private boolean isHeaderLoad = false;

    public KakaoProfileDetailRecyclerAdapter(Context context, String themeCategory, String num, boolean isSpecial, String category) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.num = num;
        this.isSpecial = isSpecial;
        this.category = category;
        try {
            // If encoding fails, encod_category stays null. The share URL then carries the text
            // "null".
            encod_category = URLEncoder.encode(category, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // inSampleSize 2 decodes at half the width and height, so a 1000x1000 source becomes
        // 500x500, a quarter of the pixels. RGB_565 then stores 2 bytes per pixel.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;


        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.wallpaper_grid_noimage)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Does not notify the adapter. The value is used at the header's next bind, and only if the
     * header has not bound already.
     */
    public void setHeader(Wallpaper wallpaperInfo) {
        this.wallpaperInfo = wallpaperInfo;
    }

    /**
     * Also does not notify; the caller must refresh the list for the new items to appear.
     */
    public void setList(List<Recommend> recommends) {
        this.recommends = recommends;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_detail_header, viewGroup, false);
        return new DetailHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailHeaderViewHolder) {

            // After the first full bind, every later bind returns here, so a header view that gets
            // rebound keeps what it was first given.
            if (isHeaderLoad) return;

            // Returns before the flag is set, so a bind that comes before setHeader is retried on
            // the next bind.
            if (wallpaperInfo == null) return;

            isHeaderLoad = true;

            ((DetailHeaderViewHolder) holder).mDetailKakaoProfileComponent.initValue(wallpaperInfo);

            // Any locale other than "ko", including a null one, uses the English fields.
            String title = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getTitle() : wallpaperInfo.getTitle_en();
            String creator = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getCreatorName() : wallpaperInfo.getCreatorName_en();
            String comment = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getComment() : wallpaperInfo.getComment_en();
            // The account value is encoded before it goes into the query; num is inserted as
            // given.
            String bookmarkUrl = "https://api.wallpaper.example/doodle/kakaoprofile/profile/wallpaper_bookmark_update.php" + "?num=" + num + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());
            String shareUrl = "https://api.wallpaper.example/doodle/kakaoprofile/doodlekakaotalkprofile.php" + "?num=" + num + "&category=" + encod_category;

            ((DetailHeaderViewHolder) holder).detailComponent.initValue(
                    themeCategory,
                    num,
                    title,
                    wallpaperInfo.getFileListImage(),
                    wallpaperInfo.getMybookmark(),
                    bookmarkUrl,
                    shareUrl,
                    wallpaperInfo.getCreatorImage(),
                    creator,
                    wallpaperInfo.getCreatorUrl(),
                    comment
            );

            ((DetailHeaderViewHolder) holder).listTitleTextView.setText(context.getString(R.string.detail_recommend_search));

            ((DetailHeaderViewHolder) holder).detailComponent.getCreatorImage().setOnClickListener(v -> {
                searchCreator(creator);
            });

            ((DetailHeaderViewHolder) holder).detailComponent.getCreatorName().setOnClickListener(v -> {
                searchCreator(creator);
            });

        }
    }


    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_detail_recommend_item, viewGroup, false);
        return new DetailBasicViewHolder(view);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailBasicViewHolder) {
            // Each thumbnail is square, a third of the screen width; on a 1080 px screen it is
            // 360x360.
            int width = AppContext.getScreenWidth() / 3;
            int height = width;
            ViewGroup.LayoutParams param = ((DetailBasicViewHolder) holder).imageLayout.getLayoutParams();
            param.width = width;
            param.height = height;

            ((DetailBasicViewHolder) holder).imageLayout.setLayoutParams(param);

            // Uses the half-size, disk-cached options built in the constructor.
            imageLoader.displayImage(recommends.get(position).thumb, ((DetailBasicViewHolder) holder).thumbnailImageView, options);

            ((DetailBasicViewHolder) holder).imageLayout.setOnClickListener(v -> {
                ((Activity) context).finish();
                // The current activity is finished first, so each detail screen replaces the
                // previous one instead of stacking. This cast requires context to be an Activity.
                Intent it = new Intent(context, KakaoProfileDetailActivity.class);
                it.putExtra("num", recommends.get(position).num);
                // Passed raw; the next screen encodes it for its own URLs.
                it.putExtra("category", category);
                context.startActivity(it);
            });
        }
    }

    @Override
    public int getBasicItemCount() {
        // Null-safe, since setList can store null.
        return recommends != null ? recommends.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // All recommendation rows share one view type.
        return 0;
    }

    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {

        DetailKakaoProfileComponent mDetailKakaoProfileComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
            mDetailKakaoProfileComponent = (DetailKakaoProfileComponent) itemView.findViewById(R.id.detail_kakoprofile);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.detailcomponent);
            listTitleTextView = (TextView) itemView.findViewById(R.id.detail_list_title_text);

        }
    }

    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {

        LinearLayout imageLayout;
        ImageView thumbnailImageView;

        public DetailBasicViewHolder(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.detail_recommend_image_layout);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.detail_recommend_imageview);

        }
    }

    /**
     * Saves the keyword, starts the list screen when needed, then finishes this screen. Context
     * must be an Activity.
     */
    private void searchCreator(String creatorName) {
        SharedPreferencesHandler.setSearchKeyword(creatorName);
        movePreActivity();
        ((Activity) context).finish();
    }

    //    현재 태스트의 첫번째가 더둔이 아닐 경우엔 명시적인 전달이 필요하다.
    private void movePreActivity() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        // Looks at no more than 10 running tasks.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(10);
        String activityClassName = "com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity";
        // Stays true unless one of the inspected tasks has DoodleDoodleFragmentActivity as its
        // base activity. The list screen is started only when none of them does.
        boolean isAlreadyLoaded = true;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList) {
            if (runningTaskInfo.baseActivity.getClassName().equals(activityClassName)) {
                isAlreadyLoaded = false;
                break;
            }
        }

        if (isAlreadyLoaded) {
            Intent intent = new Intent(context, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The push_theme extra carries a fixed string value.
            intent.putExtra("push_theme", "\uce74\ud1a1\ud504\ub85c\ud544");
            context.startActivity(intent);
        }
    }
}
