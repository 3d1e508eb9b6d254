/*
 * Feeds a paged list of Fan rows to a list view and asks for the next page when the last row is
 * drawn. getView starts a FanAsyncTask with the num of the last loaded fan and the listener given
 * at construction, and addList takes in the fetched page, appends it and reopens loading. The
 * isLoading flag is shared by getView, addList and notifyDataSetChanged: while it is set, no
 * further page is requested and change notifications are dropped. Inflated rows are cached per
 * position through weak references instead of reusing convertView.
 */
package com.dorvilix.doodledoodle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.FanAsyncTask;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.Fan;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.List;

public class FanAdapter extends BaseAdapter {

	/**
	 * Position-to-row cache; the weak references let the garbage collector reclaim rows, after
	 * which getView inflates them again.
	 */
	private final SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    private boolean isLoading = false;
    private boolean isFollower = false;
    private OnHttpCompleteListener listener;
    /**
     * num of the last fan in the most recent non-empty page, sent as the paging cursor.
     */
    private String mLastNum = "";
    
    private Context mContext;
	private List<Fan> mFanList;
	private String mUserId;
	
	public FanAdapter(Context context, List<Fan> list, String u_id, OnHttpCompleteListener plistener, boolean pisFollower) {
		mContext = context;
		mFanList = list;
		mUserId = u_id;
		listener = plistener;
		isFollower = pisFollower;
		// Seeds the cursor from the initial list so the first page request continues after its
		// last fan.
		getLastNum(list);
		
        // imageloader
        BitmapFactory.Options option = new BitmapFactory.Options();
        // BitmapFactory rounds a sample size down to a power of two, so 5 decodes at 1/4 of each
        // dimension.
        option.inSampleSize = 5;

        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.image_for_empty_url)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();		
	}
	
	@Override
	public int getCount() {
		return mFanList.size();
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
		// Reaching the last position, for example position 19 of 20 rows, sets isLoading before
		// starting the task, so repeated draws of that row start only one request.
		if (mFanList.size() > 0 && !isLoading && mFanList.size()-1 == position) {
			isLoading = true;
			new FanAsyncTask(mContext, listener, isFollower, mUserId, mLastNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		if (viewArray != null) {
			if (viewArray.get(position) != null) {
				// A live cached row is returned as is, without rebinding; this fits because
				// addList only appends, so a position keeps its fan.
				convertView = viewArray.get(position).get();
				if (convertView != null) {
					return convertView;
				}
			}
		}
		
		try {
			convertView = View.inflate(mContext, R.layout.merge_list_fan, null);
			
			ViewHolder holder = new ViewHolder();
			holder.fanLayout = (LinearLayout) convertView.findViewById(R.id.fan_layout);
			holder.fanThumbnail = (RoundedImageView) convertView.findViewById(R.id.fan_thumbnail);
			holder.fanName = (TextView) convertView.findViewById(R.id.fan_name);
			holder.fanMessage = (TextView) convertView.findViewById(R.id.fan_message);
			
			if (StringUtils.isNotEmptyString(mFanList.get(position).getThumb())) {
				imageLoader.displayImage(mFanList.get(position).getThumb(), holder.fanThumbnail, options);
			} else {
				holder.fanThumbnail.setBackgroundResource(R.drawable.default_face_img);
			}
			holder.fanName.setText(mFanList.get(position).getName());
			holder.fanMessage.setText(mFanList.get(position).getMessage());
			
			FontConfigurationManager.getCustomView(mContext, convertView);

			convertView.setTag(holder);
		} finally {
			// Runs even if inflating or binding throws, caching whatever convertView holds at that
			// point.
			viewArray.put(position, new WeakReference<View>(convertView));
		}		
		
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout fanLayout;
		RoundedImageView fanThumbnail;
		TextView fanName;		
		TextView fanMessage;	
	}

	public void addList(final List<Fan> list){
		if (list != null) {
			if (list.size() > 0) {
				// The page goes onto the same list object passed to the constructor, so the
				// caller's list grows too.
				mFanList.addAll(list);
				getLastNum(list);
				isLoading = false;
			} else {
				// An empty page marks the end: isLoading stays true, so getView stops requesting
				// and notifyDataSetChanged stays silent from then on. A null list changes nothing.
				isLoading = true;				
			}
		}				
	}
	
	private void getLastNum(List<Fan> list) {
		if (list.size() > 0) {
			mLastNum = list.get(list.size()-1).getNum();
		}		
	}

	@Override
	public void notifyDataSetChanged() {
		// Skipped while a page is pending, so the view is not refreshed until addList clears the
		// flag.
		if (!isLoading) {
			super.notifyDataSetChanged();
		}
	}
}
