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
import com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity;
import com.dorvilix.doodledoodle.activity.StylePackDetailActivity;
import com.dorvilix.doodledoodle.common.adapter.CommonRecyclerViewAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.model.Recommend;
import com.dorvilix.doodledoodle.model.StylePackinfo;
import com.dorvilix.doodledoodle.view.component.DetailComponent;
import com.dorvilix.doodledoodle.view.component.DetailStylePackComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for the style pack detail screen. It has one header with the pack details
 * (review images, counts, creator, bookmark and share) and a grid of recommended style packs
 * below it, and no footer.
 */
public class StylePackDetailRecyclerAdapter extends CommonRecyclerViewAdapter {

    private final String TAG = StylePackDetailRecyclerAdapter.class.getSimpleName();
    private final Context context;
    private final String themeCategory;
    private final String num;
    private final boolean isSpecial;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    private StylePackinfo stylePackinfo;
    private List<Recommend> recommends = new ArrayList<>();
    private boolean isHeaderLoad = false;

    public StylePackDetailRecyclerAdapter(Context context, String themeCategory, String num, boolean isSpecial) {
        this.context = context;
        this.themeCategory = themeCategory;
        this.num = num;
        this.isSpecial = isSpecial;

        // imageloader
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Decodes recommendation thumbnails at half their width and height.
        option.inSampleSize = 2;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.image_for_empty_url)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setHeader(StylePackinfo stylePackinfo) {
        this.stylePackinfo = stylePackinfo;
    }

    /**
     * A null list makes the item count zero.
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
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_style_pack_detail_item, parent, false);

        return new DetailHeaderViewHolder(itemView);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof DetailHeaderViewHolder) {

            // The header is bound only once, on the first call after setHeader. Later rebinds, or
            // a setHeader after that, do not update it.
            if (!isHeaderLoad && stylePackinfo != null) {
                isHeaderLoad = true;
                ((DetailHeaderViewHolder) holder).detailStylePackComponent.initValue(stylePackinfo, false, "0");

                // The language code "ko" selects the Korean fields; any other locale uses the _en
                // fields.
                String title = "ko".equals(AppContext.localeInfo()) ? stylePackinfo.getTitle() : stylePackinfo.getTitle_en();
                String creatorName = "ko".equals(AppContext.localeInfo()) ? stylePackinfo.getCreator_name() : stylePackinfo.getCreator_name_en();
                String comment = "ko".equals(AppContext.localeInfo()) ? stylePackinfo.getComment() : stylePackinfo.getComment_en();
                // Both request URLs use the num given to the constructor. The bookmark URL also
                // adds the device account as u_id.
                String requestBookmarkUrl = "https://api.app.example/doodle/icon_wallpaper/Development/wallpaper_bookmark_update.php?num=" + num + "&u_id=" + Uri.encode(AppContext.getDeviceAccount());
                String requestShareUrl = "https://api.app.example/doodle/icon_wallpaper/doodlestylepack.php?num=" + num;
                ((DetailHeaderViewHolder) holder).detailComponent.initValue(themeCategory, num, title,
                        stylePackinfo.getFile_list_image(), stylePackinfo.getMy_bookmark(), requestBookmarkUrl,
                        requestShareUrl, stylePackinfo.getCreator_image(), creatorName, stylePackinfo.getCreator_url(), comment);

                ((DetailHeaderViewHolder) holder).listTitleTextView.setText(context.getString(R.string.recommand_wallpaper));
                ((DetailHeaderViewHolder) holder).detailComponent.getCreatorImage().setOnClickListener(view -> searchCreator(creatorName));
                ((DetailHeaderViewHolder) holder).detailComponent.getCreatorName().setOnClickListener(view -> searchCreator(creatorName));
            }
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

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_icon_detail_theme_item, parent, false);

        return new DetailBasicViewHolder(itemView);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof DetailBasicViewHolder) {

            // Three thumbnails fit across the screen, each about 1.666 times as tall as it is
            // wide. On a 1080 px screen that is 360 by 599.
            int width = AppContext.getScreenWidth() / 3;
            int height = (int) (width * (1.6657142857142857f));
            ViewGroup.LayoutParams param = ((DetailBasicViewHolder) holder).thumbnailImageView.getLayoutParams();
            param.width = width;
            param.height = height;
            ((DetailBasicViewHolder) holder).thumbnailImageView.setLayoutParams(param);
            // Uses the position as an index into recommends, so each position must exist in the
            // list.
            imageLoader.displayImage(recommends.get(position).thumb, ((DetailBasicViewHolder) holder).thumbnailImageView, options);
            ((DetailBasicViewHolder) holder).titleTextView.setText("ko".equals(AppContext.localeInfo()) ? recommends.get(position).title : recommends.get(position).title_en);
            ((DetailBasicViewHolder) holder).titleTextView.setSelected(true);
            ((DetailBasicViewHolder) holder).imageLayout.setOnClickListener(view -> {
                ((Activity) context).finish();
                Intent it = new Intent(context, StylePackDetailActivity.class);
                it.putExtra("num", recommends.get(position).num);
                it.putExtra("isSpecial", isSpecial);
                context.startActivity(it);
            });
        }
    }

    @Override
    public int getBasicItemCount() {
        return (recommends != null) ? recommends.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        return 0;
    }

    /**
     * Stores the keyword and may start the style screen before finishing this one, so the search
     * runs where the user lands.
     */
    private void searchCreator(String creatorName) {
        SharedPreferencesHandler.setSearchKeyword(creatorName);
        movePreActivity();
        ((Activity) context).finish();
    }

    /**
     * 이전 액티비티가 실행중이지 않은 경우에만 이전 액티비티 실행시켜줌
     */
    private void movePreActivity() {
        //이전 액티비티(테마스타일 액티비티) 실행
        boolean activityRun = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 10 running tasks. The answer depends on what getRunningTasks reports on
        // the platform version in use.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            // The style screen is opened only when neither DoodleDoodleFragmentActivity nor
            // DoodleStyleFragmentActivity is the base activity of one of those tasks.
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(taskInfo.baseActivity.getClassName())
                    || "com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity".equals(taskInfo.baseActivity.getClassName())) {
                activityRun = false;
                break;
            }
        }

        if (activityRun) {
            Intent intent = new Intent(context, DoodleStyleFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The "push_theme" value is passed to DoodleStyleFragmentActivity exactly as written.
            intent.putExtra("push_theme", "스타일팩");
            context.startActivity(intent);
        }
    }

    /**
     * Holds the header's style pack component, the detail component and the title above the list.
     */
    public class DetailHeaderViewHolder extends RecyclerView.ViewHolder {

        DetailStylePackComponent detailStylePackComponent;
        DetailComponent detailComponent;
        TextView listTitleTextView;

        public DetailHeaderViewHolder(View itemView) {
            super(itemView);

            detailStylePackComponent = (DetailStylePackComponent) itemView.findViewById(R.id.detail_style_pack_component);
            detailComponent = (DetailComponent) itemView.findViewById(R.id.detail_component);
            listTitleTextView = (TextView) itemView.findViewById(R.id.list_title_text_view);
        }
    }

    /**
     * Holds a recommendation cell: the tap area, the thumbnail and the title.
     */
    public class DetailBasicViewHolder extends RecyclerView.ViewHolder {

        LinearLayout imageLayout;
        ImageView thumbnailImageView;
        TextView titleTextView;

        public DetailBasicViewHolder(View itemView) {
            super(itemView);

            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_layout);
            thumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_image_view);
            titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        }
    }
}
