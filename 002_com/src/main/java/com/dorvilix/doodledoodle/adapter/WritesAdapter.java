/*
 * Feeds a ListView with Writes rows and loads more rows as the user scrolls. getView builds each
 * row from the shared mWritesList. When the last row is requested and no request is pending, it
 * starts a WritesAsyncTask with the num of the last loaded item. addList is where the next page
 * comes in: it appends the rows, advances mLastNum and clears isLoading. While isLoading is set,
 * both further page requests and notifyDataSetChanged are suppressed. Built rows are kept per
 * position through weak references and reused while they are still reachable.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.WritesAsyncTask;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Writes;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.List;

public class WritesAdapter extends BaseAdapter{

    private final String TAG = WritesAdapter.class.getSimpleName();

    private final int PAGELIMIT = 20;
    private Activity activity;
    private List<Writes> mWritesList;
    private String mUserId;
    private OnHttpCompleteListener listener;
    /**
     * Built row views keyed by list position. The weak references let the garbage collector drop
     * rows, after which getView inflates them again.
     */
    private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();

    //imageLoader
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    /**
     * Set while a page request is in flight, and left set after an empty page so that no more
     * requests are made. It also gates notifyDataSetChanged.
     */
    private boolean isLoading = false;
    /**
     * num of the last loaded Writes, passed to WritesAsyncTask with each page request. It stays
     * the empty string when the adapter starts with an empty list.
     */
    private String mLastNum = "";

    public WritesAdapter(Activity activity, List<Writes> writesList, String userId, OnHttpCompleteListener listener) {
        this.activity = activity;
        this.mWritesList = writesList;
        this.mUserId = userId;
        this.listener = listener;

        // Seeds mLastNum from the initial list; an empty initial list leaves it as the empty
        // string.
        getLastNum(writesList);

        // These decoding options and the RGB_565 config are handed to the shared ImageLoader for
        // every thumbnail. RGB_565 uses two bytes per pixel instead of four and has no alpha.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;
        this.options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.beforeloading_icon)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return mWritesList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Paging trigger: with 20 loaded rows, drawing position 19 sets isLoading and starts one
        // request. Redraws of row 19 while that request is pending, or after an empty page has
        // arrived, start nothing, and an empty list never triggers a request.
        if(mWritesList.size() > 0 && !isLoading) {

            //마지막 리스트가 보이면 다음 데이터를 받아온다.
            if (mWritesList.size() - 1 == position) {
                //마지막 아이템을 확인한 경우(추가 요청)
                isLoading = true;
                BLog.d(TAG, "addListGetView");
                new WritesAsyncTask(activity, listener, mUserId, mLastNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }


        ViewHolder holder;
        // A row built earlier for this position is returned as is, ignoring convertView, as long
        // as its weak reference has not been cleared.
        if (viewArray != null) {
            if(viewArray.get(position) != null) {
                convertView = viewArray.get(position).get();
                if(convertView != null) {
                    return convertView;
                }
            }
        }

        try {
            // Each cache miss inflates a fresh row, so the visibility set below never has to be
            // reset.
            convertView = View.inflate(activity, R.layout.view_item_writes, null);
            holder = new ViewHolder();

            holder.writesLayout = (LinearLayout) convertView.findViewById(R.id.viewItemWritesLayout);
            holder.writesThumbnailLayout = (FrameLayout) convertView.findViewById(R.id.viewItemWriteThumbnailLayout);
            holder.writesThumbnail = (ImageView) convertView.findViewById(R.id.viewHolderWritesPicture);
            holder.writesThumbnailIcon = (ImageView) convertView.findViewById(R.id.viewItemWritesThumbnailIcon);
            holder.writesTitle = (TextView) convertView.findViewById(R.id.viewHolderWritesTitle);
            holder.writesTime = (TextView) convertView.findViewById(R.id.viewHolderWritesTime);
            holder.writesLikeCount = (TextView) convertView.findViewById(R.id.viewHolderWritesLike);
            holder.writesReplyCount = (TextView) convertView.findViewById(R.id.viewHolderWritesReplyCount);

            // Thumbnail priority is the uploaded picture, then the GIF's thumbnail, then the
            // YouTube thumbnail. With none of the three, the whole thumbnail frame is hidden.
            String image_path = null;

            //썸네일 이미지를 결정한다.
            if(StringUtils.isNotEmptyString(mWritesList.get(position).getU_pic1())){
                //이미지 썸네일 세팅
                image_path = mWritesList.get(position).getU_pic1();
            } else if(StringUtils.isNotEmptyString(mWritesList.get(position).getGif())) {
                //gif일경우 썸네일 세팅을 결정한다.
                image_path = mWritesList.get(position).getGif_thumb();
            } else if(StringUtils.isNotEmptyString(mWritesList.get(position).getYoutube())) {
                //유튜브 썸네일 세팅
                image_path = mWritesList.get(position).getYoutube_thumbnail();
            } else {
                holder.writesThumbnailLayout.setVisibility(View.GONE);
            }

            // A null path skips the image load, which covers the hidden-frame case.
            if(image_path != null) {
                this.imageLoader.displayImage(image_path, holder.writesThumbnail, this.options);
            }

            //타이틀 표시
            holder.writesTitle.setText(mWritesList.get(position).getContents());
            //좋아요 수
            holder.writesLikeCount.setText(mWritesList.get(position).getGood());
            //댓글 수
            holder.writesReplyCount.setText(mWritesList.get(position).getReply());
            //등록 시간
            holder.writesTime.setText(mWritesList.get(position).getWr_time());

            FontConfigurationManager.getCustomView(activity, convertView);

            convertView.setTag(holder);

        } finally {
            // The finally records whatever convertView holds, so the cache entry for this position
            // is written even when building the row throws.
            viewArray.put(position, new WeakReference<View>(convertView));
        }

        return convertView;
    }

    /**
     * Holds the row's child views. It is attached as the row tag, but rows are found again through
     * viewArray, not through the tag.
     */
    class ViewHolder {

        LinearLayout writesLayout;
        FrameLayout writesThumbnailLayout;
        ImageView writesThumbnail;
        ImageView writesThumbnailIcon;
        TextView writesTitle;
        TextView writesTime;
        TextView writesLikeCount;
        TextView writesReplyCount;
    }

    /**
     * 다음 page 내용이 담긴 리스트를 추가한다.
     * @param list
     */
    public void addList(List<Writes> list) {
        BLog.d(TAG, "addList");

        // A null list is ignored and leaves isLoading as it was, so a pending-request flag stays
        // set.
        if (list != null) {

            if (list.size() > 0) {
                mWritesList.addAll(list);

                //마지막 num 갱신
                getLastNum(list);

                isLoading = false;
            } else {
                // An empty page marks the end: isLoading stays true, so getView stops requesting
                // and notifyDataSetChanged stops refreshing.
                isLoading = true;
            }
        }
    }

    /**
     * Takes num of the list's last element; an empty list keeps the previous value.
     */
    private void getLastNum(List<Writes> list) {

        if(list.size() > 0) {
            mLastNum = list.get(list.size() - 1).getNum();
        }
    }

    /**
     * Refreshes pass through only when isLoading is false. A refresh after a non-empty addList
     * takes effect, but one made while a request is pending or after an empty page does nothing.
     */
    @Override
    public void notifyDataSetChanged() {

        if (!isLoading) {
            super.notifyDataSetChanged();
        }
    }
}
