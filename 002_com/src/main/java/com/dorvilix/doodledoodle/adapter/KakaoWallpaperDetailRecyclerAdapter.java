/*
 * Backs the RecyclerView of a wallpaper detail screen: one header built from a Wallpaper, followed
 * by rows for a list of Recommend items. CommonRecyclerViewAdapter calls the header and basic-item
 * hooks, while setHeader and setList supply the data and do not refresh the view themselves. The
 * header fills itself only once per adapter, and only after a non-null Wallpaper is set. Tapping a
 * recommendation closes the current activity and opens a new detail activity for that item.
 * Tapping the creator saves the creator name as a search keyword, may open the wallpaper list, and
 * then closes the current activity.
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
import com.dorvilix.doodledoodle.activity.KakaoWallpaperDetailActivity;
import com.dorvilix.doodledoodle.activity.WallpaperListFragmentActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailKakaoWallpaperComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class KakaoWallpaperDetailRecyclerAdapter extends CommonRecyclerViewAdapter {

    private final String TAG = ThemeDetailRecyclerAdapter.class.getSimpleName();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    private final Context context;

    private List<Recommend> recommends = new ArrayList<>();

    private final String themeCategory;
    private final String num;
    private final boolean isSpecial;
    private final String category;
    /**
     * Holds the URL-encoded category for the share link; it stays null if encoding throws, and
     * string concatenation would then insert the text "null".
     */
    private String encod_category;

    private Wallpaper wallpaperInfo;
    /**
     * Latch that lets the header be filled only once; later binds of any header holder, including
     * a newly created one, leave its views as they are.
     */
    private boolean isHeaderLoad = false;

    public KakaoWallpaperDetailRecyclerAdapter(Context context, String themeCategory, String num, boolean isSpecial, String category) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.num = num;
        this.isSpecial = isSpecial;
        this.category = category;
        try {
            // URLEncoder uses form encoding, so for example "a b" becomes "a+b".
            this.encod_category = URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 2 halves each decoded dimension, so thumbnails use a quarter of the
        // pixels; together with RGB_565 at two bytes per pixel this keeps bitmap memory low.
        option.inSampleSize = 2;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.bg_loading)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only stores the reference; the caller must trigger a rebind for the header to show this
     * data, and it has effect only while isHeaderLoad is still false.
     */
    public void setHeader(Wallpaper wallpaperInfo) {
        this.wallpaperInfo = wallpaperInfo;
    }

    /**
     * Keeps the given list itself rather than a copy; null is tolerated because getBasicItemCount
     * reports zero for it.
     */
    public void setList(List<Recommend> recommends) {
        this.recommends = recommends;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_kakaowallpaper_detail, parent, false);
        return new DetailHeaderViewHolder(header);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when the holder type does not match, when the header was already filled,
        // or when setHeader has not been called yet.
        if(holder instanceof DetailHeaderViewHolder && !isHeaderLoad && wallpaperInfo != null) {
            isHeaderLoad = true;

            ((DetailHeaderViewHolder)holder).mDetailKakaoWallpaperComponent.initValue(wallpaperInfo);
            // Each text is chosen by locale: "ko" takes the Korean field, and every other locale
            // takes the _en variant.
            String titleTmp = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getTitle() : wallpaperInfo.getTitle_en();
            String creatorNameTmp = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getCreatorName() : wallpaperInfo.getCreatorName_en();
            String commentTmp = "ko".equals(AppContext.localeInfo()) ? wallpaperInfo.getComment() : wallpaperInfo.getComment_en();
            // Only the device account is percent-encoded here; num is appended as given.
            String bookmark_url = "https://api.service.example/doodle/kakaoprofile/wallpaper/wallpaper_bookmark_update.php?num=" + num + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());
            // Uses the encoded category so that spaces or non-ASCII characters in it do not break
            // the query string.
            String share_url = "https://api.service.example/doodle/kakaoprofile/doodlekakaotalkwallpaper.php?num=" + num + "&category=" + encod_category;

            ((DetailHeaderViewHolder)holder).detailComponent.initValue(themeCategory, num, titleTmp, wallpaperInfo.getFileListImage(), wallpaperInfo.getMybookmark(), bookmark_url, share_url, wallpaperInfo.getCreatorImage(), creatorNameTmp, wallpaperInfo.getCreatorUrl(), commentTmp);

            ((DetailHeaderViewHolder)holder).listTitleTextView.setText(context.getString(R.string.detail_kakao_wallpaper_title));


            ((DetailHeaderViewHolder)holder).detailComponent.getCreatorImage().setOnClickListener(v -> searchCreator(creatorNameTmp));
            ((DetailHeaderViewHolder)holder).detailComponent.getCreatorName().setOnClickListener(v -> searchCreator(creatorNameTmp));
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
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_theme, parent, false);
        return new DetailBasicViewHolder(convertView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof DetailBasicViewHolder) {
            // Each thumbnail is one third of the screen width, with height from a fixed ratio; for
            // example, a width of 1080 gives 360 by (int)(360 × 1.6657143) = 599.
            final int width = AppContext.getScreenWidth() / 3;
            final float scaleRatio = 1.6657143f;
            final int height = (int)(width * scaleRatio);

            ViewGroup.LayoutParams param = ((DetailBasicViewHolder)holder).thumbnailImageView.getLayoutParams();
            param.width = width;
            param.height = height;
            ((DetailBasicViewHolder)holder).thumbnailImageView.setLayoutParams(param);
            // position is used directly as an index into recommends, so the base adapter must pass
            // a position relative to the basic items, not one that counts the header.
            imageLoader.displayImage(recommends.get(position).thumb, ((DetailBasicViewHolder)holder).thumbnailImageView, options);

            ((DetailBasicViewHolder)holder).titleTextView.setText( "ko".equals(AppContext.localeInfo()) ? recommends.get(position).title: recommends.get(position).title_en);
            ((DetailBasicViewHolder)holder).titleTextView.setSelected(true);

            ((DetailBasicViewHolder)holder).imageLayout.setOnClickListener(v -> {
                ((Activity)context).finish();
                // The click handler captures position at bind time and casts context to Activity,
                // so the adapter must be built with an Activity context; the current screen
                // finishes before the replacement detail screen starts.
                Intent it = new Intent(context, KakaoWallpaperDetailActivity.class);
                it.putExtra("num", recommends.get(position).num);
                // The category is passed along unchanged, so the new screen keeps the same
                // category context.
                it.putExtra("category", category);
                context.startActivity(it);
            });
        }
    }

    @Override
    public int getBasicItemCount() {
        // A null list gives zero rows, so only the header is shown.
        return recommends != null ? recommends.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    /**
     * Caches the views of one recommendation row, taken from the item_more_theme layout.
     */
    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout imageLayout;
        ImageView thumbnailImageView;
        TextView titleTextView;
        public DetailBasicViewHolder(View itemView) {
            super(itemView);

            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
            titleTextView = (TextView) itemView.findViewById(R.id.title_textView);
        }
    }

    /**
     * Caches the two detail components and the list title of the header layout.
     */
    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {
        DetailKakaoWallpaperComponent mDetailKakaoWallpaperComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;
        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
            mDetailKakaoWallpaperComponent = (DetailKakaoWallpaperComponent) itemView.findViewById(R.id.detail_wallpaper_component);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.detail_component);
            listTitleTextView = (TextView) itemView.findViewById(R.id.list_title_textView);
        }
    }

    /**
     * The keyword is saved before navigating, so a wallpaper list opened by movePreActivity can
     * read it; finishing afterwards drops this detail screen from the back stack.
     */
    private void searchCreator(String creator) {
        SharedPreferencesHandler.setSearchKeyword(creator);

        movePreActivity();

        ((Activity) context).finish();
    }

    // Opens the wallpaper list unless the main activity is already the base of a running task.
    private void movePreActivity() {
        // Starts true and turns false once the main activity is found as the base of a task, in
        // which case no new screen is launched.
        boolean isAlreadyLoaded = true;
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most ten running tasks; if the main activity sits in a task beyond those ten,
        // the list activity is still launched.
        final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : recentTasks) {
            String tempString = runningTaskInfo.baseActivity.getClassName();
            if(tempString.equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {
                isAlreadyLoaded = false;
                break;
            }
        }

        if(isAlreadyLoaded) {
            Intent intent = new Intent(context, WallpaperListFragmentActivity.class);
            // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED lets the system reset an existing task for this
            // activity instead of stacking onto it blindly.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The extra value is passed as a fixed string literal under the "push_theme" key.
            intent.putExtra("push_theme", "카톡프로필배경");
            context.startActivity(intent);
        }
    }
}
