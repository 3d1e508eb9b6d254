/*
 * Feeds a ListView with theme rows and loads more rows as the user scrolls to the end. When
 * getView is asked for the last position and no load is running, it sets isLoading and starts
 * UseThemeAsyncTask with mLastNum, the num of the last item loaded so far. addList appends a
 * fetched page, moves mLastNum forward and clears isLoading. Built rows are kept per position in
 * viewArray as weak references, so a row still in memory is returned as is instead of being
 * rebuilt. Each row shows a thumbnail through the shared ImageLoader, a title picked by locale,
 * and up to eight icons chosen by matching each fullset entry's category against ARRAYTHEME.
 */
package com.dorvilix.doodledoodle.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.UseThemeAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.UseTheme;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.List;

public class UseThemeAdapter extends BaseAdapter {

    private Activity activity = null;
    private List<UseTheme> mUseThemeList = null;
    private OnHttpCompleteListener listener;
    private String mUserId;
    private final int PAGELIMIT = 20;

    /**
     * Row views keyed by list position and held weakly, so the garbage collector can reclaim them;
     * getView reuses an entry only while its referent is still alive. Because the key is the
     * position, a cached row stays tied to the item that was at that position when the row was
     * built.
     */
    private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
    /**
     * Category keys matched with equals by setFullSetIcon; the index of a match selects the entry
     * in ARRAYTHEMEICON, so both arrays must keep the same length (24 entries each).
     */
    private final String[] ARRAYTHEME = { "kakaotalk", "dodollauncher", "dodolkeyboard", "kakaostory", "golauncher",
            "golocker", "mypeople", "gosms", "gocontact", "secrettalk", "everylocker", "battery", "dayweekbar",
            "powersave", "taskkiller", "alsong", "manercontroller", "decorclock", "supernote", "flashman",
            "speedkiller", "todo", "dodolcalendar", "stylewidget" };
    // Icon resources in the same order as ARRAYTHEME
    private final int[] ARRAYTHEMEICON = { 2130838227, 2130838221, 2130838228, 2130838226, 2130838224,
            2130838225, 2130838230, 2130838234, 2130838223, 2130838239, 2130838232, 2130838217,
            2130838219, 2130838231, 2130838238, 2130838216, 2130838229, 2130838218,
            2130838237, 2130838222, 2130838235, 2130838240, 2130838220, 2130838236 };


    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    /**
     * The list passed in is kept by reference, not copied, and addList appends into it, so the
     * caller's list grows with each page and must be mutable. mLastNum is seeded from its last
     * element, so the first page request continues after the initial items.
     */
    public UseThemeAdapter(Activity activity, List<UseTheme> useThemeList, String userId,
                           OnHttpCompleteListener listener)
    {
        this.activity = activity;
        this.mUseThemeList = useThemeList;
        this.mUserId = userId;
        this.listener = listener;
        getLastNum(mUseThemeList);


        /*
         * 성능 개선을 위해 이미지를 Resize&Cache한다 해상도를 1/5로 낮춘다
         */
        BitmapFactory.Options optoins = new BitmapFactory.Options();
        optoins.inSampleSize = 5;
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha; disk
        // caching lets thumbnails survive across sessions.
        options = new DisplayImageOptions.Builder().decodingOptions(optoins).showImageOnLoading(2130838285)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Counts every loaded item, including items appended later by addList.
     */
    public int getCount() {
        return mUseThemeList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Checks first whether to request the next page, then returns a cached row if one is alive,
     * and otherwise inflates and binds a new row and caches it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reaching the last row starts the next page only once per page: isLoading stays true
        // until addList resets it, so repeated getView calls for the same last position start no
        // second task.
        if (mUseThemeList != null && mUseThemeList.size() > 0 && isLoading == false) {
            if (mUseThemeList.size() - 1 == position) {
                isLoading = true;
                // mLastNum tells the task where the next page starts; it is the num of the last
                // item of the most recent non-empty page, or of the initial list.
                UseThemeAsyncTask useThemeMoreAsync = new UseThemeAsyncTask(activity, listener, mUserId, mLastNum);
                useThemeMoreAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // A cached row whose view has not been collected is returned without rebinding, and the
        // convertView supplied by the list is ignored.
        if (viewArray != null && viewArray.get(position) != null) {
            convertView = viewArray.get(position).get();
            if (convertView != null) {
                return convertView;
            }
        }

        // When no live cached row exists, a fresh row is inflated; convertView is not recycled
        // here.
        ViewHolder holder = null;
        try
        {
            convertView = View.inflate(activity, 2130903319, null);


            holder = new ViewHolder();

            holder.themeLayout = (LinearLayout) convertView.findViewById(R.id.theme_layout);
            holder.themeThumbnail = (ImageView) convertView.findViewById(R.id.theme_thumbnail);
            holder.themetitle = (TextView) convertView.findViewById(R.id.theme_title);
            holder.themefullset1 = (ImageView) convertView.findViewById(R.id.fullset_icons_1);
            holder.themefullset2 = (ImageView) convertView.findViewById(R.id.fullset_icons_2);
            holder.themefullset3 = (ImageView) convertView.findViewById(R.id.fullset_icons_3);
            holder.themefullset4 = (ImageView) convertView.findViewById(R.id.fullset_icons_4);
            holder.themefullset5 = (ImageView) convertView.findViewById(R.id.fullset_icons_5);
            holder.themefullset6 = (ImageView) convertView.findViewById(R.id.fullset_icons_6);
            holder.themefullset7 = (ImageView) convertView.findViewById(R.id.fullset_icons_7);
            holder.themefullset8 = (ImageView) convertView.findViewById(R.id.fullset_icons_8);

            // Rows whose item is null or whose fullset data is null keep only what the inflated
            // layout shows.
            if (mUseThemeList != null && mUseThemeList.get(position) != null)
            {
                if(mUseThemeList.get(position).getFullsetData() != null)
                {
                    imageLoader.displayImage(mUseThemeList.get(position).getFile_list_image(), holder.themeThumbnail, options);


                    // The Korean locale shows title; any other locale shows title_en.
                    if ("ko".equals(AppContext.localeInfo()))
                    {
                        holder.themetitle.setText(mUseThemeList.get(position).getTitle());
                    }
                    else
                    {
                        holder.themetitle.setText(mUseThemeList.get(position).getTitle_en());
                    }

                    // Icon slots fill in order, up to eight; with 3 fullset entries, for example,
                    // only slots 1 to 3 are made visible and set, and slots 4 to 8 keep the
                    // layout's own visibility.
                    if (mUseThemeList.get(position).getFullsetData().size() > 0)
                    {
                        holder.themefullset1.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset1, mUseThemeList.get(position).getFullsetData().get(0)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 1)
                    {
                        holder.themefullset2.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset2, mUseThemeList.get(position).getFullsetData().get(1)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 2)
                    {
                        holder.themefullset3.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset3, mUseThemeList.get(position).getFullsetData().get(2)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 3)
                    {
                        holder.themefullset4.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset4, mUseThemeList.get(position).getFullsetData().get(3)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 4)
                    {
                        holder.themefullset5.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset5, mUseThemeList.get(position).getFullsetData().get(4)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 5)
                    {
                        holder.themefullset6.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset6, mUseThemeList.get(position).getFullsetData().get(5)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 6)
                    {
                        holder.themefullset7.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset7, mUseThemeList.get(position).getFullsetData().get(6)
                          .getCategory());
                    }

                    if (mUseThemeList.get(position).getFullsetData().size() > 7)
                    {
                        holder.themefullset8.setVisibility(View.VISIBLE);
                        setFullSetIcon(holder.themefullset8, mUseThemeList.get(position).getFullsetData().get(7)
                          .getCategory());
                    }
                }

            }

            FontConfigurationManager.getCustomView(activity, convertView);


            convertView.setTag(holder);
        }
        finally
        {
            // The finally block stores the row even when binding throws, so a partly bound view is
            // what later calls for this position get back; the exception itself still propagates
            // to the caller.
            if(viewArray != null)
            {
                viewArray.put(position, new WeakReference<View>(convertView));
            }
        }
        return convertView;
    }

    /**
     * A non-empty page is appended, mLastNum moves to its last item and loading is allowed again.
     * An empty page keeps isLoading true, which stops further page requests and also blocks
     * notifyDataSetChanged from then on. A null page allows loading again.
     */
    public void addList(List<UseTheme> useThemeList) {
        if (useThemeList != null) {
            if (useThemeList.size() > 0) {
                mUseThemeList.addAll(useThemeList);
                // Only the new page is scanned, so mLastNum becomes that page's last num; a page
                // ending in num "120" makes the next request continue from "120".
                getLastNum(useThemeList);
                isLoading = false;
            } else {
                isLoading = true;
            }
        } else {
            isLoading = false;
        }


    }

    /**
     * Paging state shared by getView (reads both, sets isLoading), addList (updates both) and
     * notifyDataSetChanged (reads isLoading).
     */
    private String mLastNum = "";
    private boolean isLoading = false;

    /**
     * An empty list leaves mLastNum unchanged.
     */
    private void getLastNum(List<UseTheme> useThemeList){
        if (useThemeList.size() > 0) {
            mLastNum = useThemeList.get(useThemeList.size() - 1).getNum();
        }
    }

    /**
     * Refreshes are dropped while a page request is pending, so rows are not redrawn mid-load;
     * once addList clears isLoading, the next call goes through.
     */
    @Override
    public void notifyDataSetChanged() {
        if(!isLoading){
            super.notifyDataSetChanged();
        }
    }

    /**
     * Scans every entry without stopping early; with unique keys at most one entry matches. An
     * unknown or null category matches nothing, so the view keeps whatever image the layout gave
     * it.
     */
    private void setFullSetIcon(ImageView iconView, String strCategory) {
        for (int i = 0; i < ARRAYTHEME.length; i++) {
            if (ARRAYTHEME[i].equals(strCategory)) {
                iconView.setImageResource(ARRAYTHEMEICON[i]);
            }
        }
    }

    /**
     * Views found once per inflated row; the eight icon slots map to fullset entries 0 to 7.
     */
    class ViewHolder {
        LinearLayout themeLayout;
        ImageView themeThumbnail;
        TextView themetitle;
        ImageView themefullset1;
        ImageView themefullset2;
        ImageView themefullset3;
        ImageView themefullset4;
        ImageView themefullset5;
        ImageView themefullset6;
        ImageView themefullset7;
        ImageView themefullset8;
    }
}
