/*
 * Drives a RecyclerView for a wallpaper detail screen: a header describing one wallpaper, followed
 * by items for recommended wallpapers. CommonRecyclerViewAdapter calls the header and basic-item
 * hooks; useHeader returns true, and useFooter returns false while its create hook returns null.
 * setHeader and setList supply the data, and isHeaderLoad limits the header to a single bind per
 * adapter. Tapping a recommendation finishes the current activity and opens a new
 * WallpaperDetailActivity for that item. Tapping the creator stores the name as a search keyword,
 * may open WallpaperListFragmentActivity, and then finishes the current activity.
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
import com.dorvilix.doodledoodle.activity.WallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailWallpaperComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WallpaperDetailRecyclerAdapter extends CommonRecyclerViewAdapter {

    private final String TAG = WallpaperDetailRecyclerAdapter.class.getSimpleName();

    private final Context context;
    private final String themeCategory;
    private final String num;
    private final String category;
    private final boolean isSpecial;

    private List<Recommend> recommends = new ArrayList<>();
    private String encod_category;
    private Wallpaper wallpaperInfo;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    /**
     * A null category becomes "", so neither the encoder nor the intent extra sees null.
     * encod_category is the UTF-8 form-encoded value used in the share link; "a b" becomes "a+b".
     * UTF-8 is a charset every Java platform must support, so the catch is not reached in
     * practice.
     */
    public WallpaperDetailRecyclerAdapter(Context context, String themeCategory, String num, boolean isSpecial, String category) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.num = num;
        this.isSpecial = isSpecial;
        this.category = category == null? "" : category;
        try {
            this.encod_category = URLEncoder.encode(this.category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /*
         * 성능 개선을 위해 이미지를 Resize&Cache한다 해상도를 1/2로 낮춘다
         */
        BitmapFactory.Options optoins = new BitmapFactory.Options();
        optoins.inSampleSize = 2;
        // RGB_565 halves per-pixel memory compared with ARGB_8888 and drops alpha; disk caching
        // keeps thumbnails across sessions.
        options = new DisplayImageOptions.Builder()
                .decodingOptions(optoins)
                .showImageOnLoading(2130838285)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Must be called before the header binds; once the header has been bound with data, later
     * calls do not refresh it because isHeaderLoad stays true.
     */
    public void setHeader(Wallpaper wallpaperInfo){
        this.wallpaperInfo = wallpaperInfo;
    }

    /**
     * Replaces the list by reference; passing null makes getBasicItemCount return 0.
     */
    public void setList(List<Recommend> themeRecommends){
        this.recommends = themeRecommends;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parents, int viewType) {
        View v = LayoutInflater.from(parents.getContext()).inflate(2130903422, parents, false);
        return new DetailHeaderViewHolder(v);
    }

    // 한번만 로디하기위한 변수
    private boolean isHeaderLoad = false;

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof DetailHeaderViewHolder) {
            // While wallpaperInfo is still null, the header is left unbound and a later bind tries
            // again; after the first bind with data, isHeaderLoad blocks every further bind.
            if (!isHeaderLoad && wallpaperInfo != null) {
                isHeaderLoad = true;

                ((DetailHeaderViewHolder) viewHolder).mDetailWallpaperComponent.initValue(wallpaperInfo);

                // The Korean locale reads the base fields and any other locale reads the _en
                // fields; the same choice is made for title, creator name and description.
                final String title = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getTitle() : wallpaperInfo.getTitle_en();
                final String creatorName = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getCreatorName() : wallpaperInfo.getCreatorName_en();
                final String description = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getComment() : wallpaperInfo.getComment_en();
                // num is inserted as given, while the device account is percent-encoded with
                // Uri.encode.
                final String bookmarkInfoUrl = "https://api.service.example/doodle/wallpaper/Development/wallpaper_bookmark_update_v2.php?num=" + num + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());
                // The share link carries the already encoded category, not the raw value.
                final String shareUrl = "https://api.service.example/doodle/wallpaper/doodlewallpaper.php?num=" + num + "&category=" + encod_category;

                ((DetailHeaderViewHolder) viewHolder).detailComponent.initValue(
                        themeCategory,
                        num,
                        title,
                        wallpaperInfo.getFileListImage(),
                        wallpaperInfo.getMybookmark(),
                        bookmarkInfoUrl,
                        shareUrl,
                        wallpaperInfo.getCreatorImage(),
                        creatorName,
                        wallpaperInfo.getCreatorUrl(),
                        description
                );
                ((DetailHeaderViewHolder) viewHolder).listTitleTextView.setText(context.getString(2131231800));

                ((DetailHeaderViewHolder) viewHolder).detailComponent.getCreatorImage().setOnClickListener(v -> searchCreator(creatorName));
                ((DetailHeaderViewHolder) viewHolder).detailComponent.getCreatorName().setOnClickListener(v -> searchCreator(creatorName));

            }
        }
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parents, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parents, int viewType) {
        View v = LayoutInflater.from(parents.getContext()).inflate(2130903421, parents, false);
        return new DetailBasicViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof DetailBasicViewHolder) {
            // Each thumbnail is half the screen wide and 0.9 of that width tall; a 1080 px screen
            // gives 540 by 486.
            final int width = AppContext.getScreenWidth() / 2;
            final int height = (int) (width * 0.9f);
            ViewGroup.LayoutParams param = ((DetailBasicViewHolder) viewHolder).thumbnailImageView.getLayoutParams();
            param.width = width;
            param.height = height;
            ((DetailBasicViewHolder) viewHolder).thumbnailImageView.setLayoutParams(param);

            // i is used directly as an index into recommends, so it must lie in 0 to
            // getBasicItemCount() - 1.
            imageLoader.displayImage(recommends.get(i).thumb, ((DetailBasicViewHolder) viewHolder).thumbnailImageView, options);

            ((DetailBasicViewHolder) viewHolder).imageLayout.setOnClickListener(v -> {
                // 액티비티를 종료하고 다시 실행한다
                ((Activity) context).finish();

                // The new detail screen gets the tapped item's num but keeps this screen's
                // category (already defaulted to "") and isSpecial flag.
                Intent it = new Intent(context, WallpaperDetailActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("num", recommends.get(i).num);
                it.putExtra("category", category);
                it.putExtra("isSpecial", isSpecial);
                context.startActivity(it);
            });
        }
    }

    /**
     * A null list counts as empty, giving a header-only view.
     */
    @Override
    public int getBasicItemCount() {
        return recommends != null ? recommends.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * Stores the creator name as the search keyword, starts the wallpaper list only if no running
     * task is rooted at DoodleDoodleFragmentActivity, and then finishes this activity in either
     * case.
     */
    private void searchCreator(String creatorName) {
        SharedPreferencesHandler.setSearchKeyword(creatorName);
        movePreActivity();
        ((Activity) context).finish();

    }

    /**
     * Checks up to 10 running tasks. If any task has DoodleDoodleFragmentActivity as its base
     * activity, nothing is started; otherwise WallpaperListFragmentActivity is started with the
     * push_theme extra.
     */
    private void movePreActivity() {
        boolean bChecked = true;
        final List<ActivityManager.RunningTaskInfo> recentTaskInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10/*number of tasks*/);

        for (ActivityManager.RunningTaskInfo taskInfo : recentTaskInfos){
            if (taskInfo.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")){
                bChecked = false;
                break;
            }
        }

        if (bChecked){
            Intent intent = new Intent(context, WallpaperListFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", "HD배경화면");
            context.startActivity(intent);
        }
    }

    /**
     * Finds the two detail components and the list title once for each inflated header view.
     */
    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {
        DetailWallpaperComponent mDetailWallpaperComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
            mDetailWallpaperComponent = (DetailWallpaperComponent) itemView.findViewById(R.id.component_detail_wallpaper_info);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.component_detail);
            listTitleTextView = (TextView) itemView.findViewById(R.id.list_title);
        }
    }

    /**
     * imageLayout receives the tap, and thumbnailImageView is resized on every bind.
     */
    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout imageLayout;
        ImageView thumbnailImageView;

        public DetailBasicViewHolder(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.theme_image_thumbnail);
        }
    }
}
