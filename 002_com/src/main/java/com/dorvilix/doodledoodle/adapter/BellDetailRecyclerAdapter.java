/*
 * Feeds a RecyclerView that shows one bell in a header row, followed by one row per recommended
 * bell. The caller passes in a MediaPlayer and later supplies data through setHeader and setList;
 * the header binds its contents only once, after the bell is set. The header's DetailBellComponent
 * gets the shared MediaPlayer and supplies the ScheduledExecutorService that
 * getScheduledExecutorService later returns. Tapping a recommendation finishes the current
 * activity and opens a new detail screen for that bell; tapping the creator stores a search
 * keyword and leaves for the bell list.
 */
package com.dorvilix.doodledoodle.adapter;

import android.net.Uri;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.BellDetailActivity;
import com.dorvilix.doodledoodle.activity.BellListFragmentActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.Bell;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.view.component.DetailBellComponent;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class BellDetailRecyclerAdapter extends CommonRecyclerViewAdapter {
    private final String TAG = BellDetailRecyclerAdapter.class.getSimpleName();

    private final Context context;
    private final String themeCategory;
    /**
     * Passed to DetailComponent as given, alongside themeCategory; the header uses
     * bellInfo.getNum() for its URLs.
     */
    private final String num;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;       // 이미지로더 옵션

    /**
     * Shared with the DetailBellComponent in the header rather than created here, so the caller
     * owns its lifecycle.
     */
    private MediaPlayer mMediaPlayer;
    private ScheduledExecutorService scheduledExecutorService;

    private Bell bellInfo;
    private List<Recommend> recommends = new ArrayList<>();

    private boolean isHeaderLoad = false;

    public BellDetailRecyclerAdapter(final Context context, String category, String num, MediaPlayer mMediaPlayer) {
        super();
        this.context = context;
        this.themeCategory = category;
        this.num = num;
        this.mMediaPlayer = mMediaPlayer;

        BitmapFactory.Options option = new BitmapFactory.Options();
        // A sample size of 2 decodes images at half width and half height, a quarter of the
        // pixels; with RGB_565 each pixel takes 2 bytes instead of 4.
        option.inSampleSize = 2;
        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.ic_dummy)    // Image default drawable
                .cacheOnDisk(true)                  // 디스크 캐시 적용
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setHeader(Bell bellInfo) {
        this.bellInfo = bellInfo;
    }

    /**
     * Replaces the list reference without notifying the adapter; a null list is allowed, and
     * getBasicItemCount then reports zero rows.
     */
    public void setList(List<Recommend> themeRecommends) {
        this.recommends = themeRecommends;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_detail_header, parent, false);
        return new DetailHeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof DetailHeaderViewHolder)) {
            return;
        }
        // Once the flag is set, rebinding a recycled header does not refresh it, so a later
        // setHeader call does not change what is shown.
        if (isHeaderLoad) return;
        // Returning before the flag is set keeps the header bindable, so a bind after setHeader
        // still fills it.
        if (bellInfo == null) return;

        isHeaderLoad = true;    // 한번만 실행되도록 제한한다.

        ((DetailHeaderViewHolder) holder).mDetailBellComponent.initValue(bellInfo, this.mMediaPlayer);
        // Stays null until the header has been bound, so getScheduledExecutorService returns null
        // before that point.
        scheduledExecutorService = ((DetailHeaderViewHolder) holder).mDetailBellComponent.getMediaPlayerService();

        String title;
        String creatorName;

        // The "ko" locale uses the Korean fields, and every other locale uses the _en fields; the
        // same test picks the creator name below.
        if ("ko".equals(AppContext.localeInfo())) {
            title = bellInfo.getTitle();
        } else {
            title = bellInfo.getTitle_en();
        }

        if ("ko".equals(AppContext.localeInfo())) {
            creatorName = bellInfo.getCreatorName();
        } else {
            creatorName = bellInfo.getCreatorName_en();
        }

        String content = null;
        String bookmark = String.valueOf(bellInfo.getMy_Bookmark());
        // The device account is URI-encoded so that characters in it cannot break the query
        // string.
        String bookmarkUrl = "https://api.doodle.example/doodle/bell/Development/wallpaper_bookmark_update.php?num=" + bellInfo.getNum() + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());
        String shareUrl = "https://api.doodle.example/doodle/bell/doodlebell.php?num=" + bellInfo.getNum();

        ((DetailHeaderViewHolder) holder).detailComponent.initValue(themeCategory, num, title, null, bookmark, bookmarkUrl, shareUrl, bellInfo.getCreatorImage(), creatorName, bellInfo.getCreatorUrl(), content);

        ((DetailHeaderViewHolder) holder).listTitleTextView.setText(context.getString(R.string.related_bell));

        ((DetailHeaderViewHolder) holder).detailComponent.getCreatorImage().setOnClickListener(v -> searchCreator(creatorName));
        ((DetailHeaderViewHolder) holder).detailComponent.getCreatorName().setOnClickListener(v -> searchCreator(creatorName));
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
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_detail_basic, parent, false);
        return new DetailBasicViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof DetailBasicViewHolder)) {
            return;
        }
        // The cell is half the screen wide and 70% of that tall; on a 1080-pixel screen this gives
        // 540 by 378.
        int ImageWidth = AppContext.getScreenWidth() / 2;
        int ImageHeight = (int) (ImageWidth * 0.7f);

        ViewGroup.LayoutParams param = ((DetailBasicViewHolder) holder).imageLayout.getLayoutParams();
        param.width = ImageWidth;
        param.height = ImageHeight;
        ((DetailBasicViewHolder) holder).imageLayout.setLayoutParams(param);

        // The position is used directly as the index into recommends, for both the title here and
        // the num in the click handler.
        String title = ("ko".equals(AppContext.localeInfo())) ? recommends.get(position).title : recommends.get(position).title_en;
        ((DetailBasicViewHolder) holder).titleTextView.setText(title);

        ((DetailBasicViewHolder) holder).imageLayout.setOnClickListener(view -> {
            ((Activity) context).finish();
            Intent it = new Intent(context, BellDetailActivity.class);
            it.putExtra("num", recommends.get(position).num);
            context.startActivity(it);
        });
    }

    @Override
    public int getBasicItemCount() {
        // A null list counts as empty, which keeps the RecyclerView from asking for rows that do
        // not exist.
        return recommends != null ? recommends.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        // All recommendation rows share one layout, so a single view type is enough.
        return 0;
    }

    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {
        LinearLayout imageLayout;
        TextView titleTextView;

        public DetailBasicViewHolder(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.detail_basic_image_layout);
            titleTextView = (TextView) itemView.findViewById(R.id.detail_basic_title);
        }
    }

    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {
        DetailBellComponent mDetailBellComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);
            mDetailBellComponent = (DetailBellComponent) itemView.findViewById(R.id.detail_bell_component);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.detail_basic_component);
            listTitleTextView = (TextView) itemView.findViewById(R.id.detail_basic_list_title);
        }
    }

    /**
     * Lets the owner reach the playback executor that the header component created, for example to
     * stop it when the screen closes.
     */
    public ScheduledExecutorService getScheduledExecutorService() {

        return scheduledExecutorService;
    }

    /**
     * The keyword is stored before the list activity starts, so the list can read it when it
     * opens.
     */
    private void searchCreator(String creatorName) {
        SharedPreferencesHandler.setSearchKeyword(creatorName);
        movePreActivity();
        ((Activity) context).finish(); // same activity finish
    }

    // Opens the bell list unless a running task is already based on a list activity
    private void movePreActivity() {
        boolean runningStatus = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 10 running tasks are checked, and a task matches only by the exact class
        // name of its base activity.
        for (ActivityManager.RunningTaskInfo runningTaskInfo : am.getRunningTasks(10)) {
            if (runningTaskInfo.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")
                    || runningTaskInfo.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.BellListFragmentActivity")) {
                // A matching task already holds a list screen, so finishing this activity is
                // enough to return to it.
                runningStatus = false;
                break;
            }
        }

        if (runningStatus) {
            Intent intent = new Intent(context, BellListFragmentActivity.class);
            // With this flag, an existing task that is brought to the front is reset where the
            // platform allows it.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_theme", "최신벨");    // the bell list tab, as in the main menu
            context.startActivity(intent);
        }
    }
}
