/*
 * Fills a ListView with notification rows, each showing a thumbnail, a contents text and a time
 * text taken from one TalkNotify. The caller supplies the data through setList, and getCount and
 * getView then read it by position. The constructor starts with an empty list, so the list shows
 * no rows until data arrives. Rows are recycled: the child views are looked up once per inflated
 * row, kept in a ViewHolder stored in the view's tag, and refilled on each later call.
 */
package com.dorvilix.doodledoodle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.model.TalkNotify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {

	private ImageLoader imageloader = ImageLoader.getInstance();
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private class ViewHolder {
		  ImageView iv;
		  TextView tv1,tv2;
	 }
    private List<TalkNotify> list;
	
	public NotifyAdapter(Context mContext) {
		 mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		 // inSampleSize 5 asks the decoder for about a fifth of the width and height. Together
		 // with power-of-two sampling and RGB_565 at 2 bytes per pixel, this keeps thumbnail
		 // bitmaps small in memory, and profile_none is shown while each one loads.
		 BitmapFactory.Options option = new BitmapFactory.Options();
         option.inSampleSize = 5;
		 options = new DisplayImageOptions.Builder()
	        .decodingOptions(option)
			.showImageOnLoading(R.drawable.profile_none)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		 
		 // An empty list rather than null lets getCount return 0 before setList is ever called.
		 list = new ArrayList<TalkNotify>();
	
	}	
	
	/**
	 * Only the reference is stored and no refresh is triggered, so the caller must notify the
	 * adapter after replacing the list.
	 */
	public void setList(List<TalkNotify> list){
        this.list = list;
    }
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		 return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	 public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
		  // A null convertView means there is no recycled row, so a new one is inflated and its
		  // holder is built and attached as the tag.
		  if (convertView == null) {
		   convertView = mInflater.inflate(
		     R.layout.notify_list , null);
		   holder = new ViewHolder();
		   holder.iv = (ImageView) convertView.findViewById(R.id.notifyimage);
		   holder.tv1 = (TextView) convertView.findViewById(R.id.notifycontents);
		   holder.tv2 = (TextView) convertView.findViewById(R.id.notifytime);
		   // setSelected(true) is what a TextView with marquee ellipsizing needs before it starts
		   // scrolling.
		   holder.tv1.setSelected(true);
		   convertView.setTag(holder);
		   
		  } else {
		   holder = (ViewHolder) convertView.getTag();
		  }
		  
		  TalkNotify TList = list.get(position);
		  
		  // The image loads asynchronously, and the loader ties each request to its ImageView, so
		  // a recycled row shows the newest thumbnail.
		  imageloader.displayImage(TList.getList_thumbnail(), holder.iv, options);
		  holder.tv1.setText( TList.getList_contents() );
		  holder.tv2.setText( TList.getWr_time()  );
		  
		  
		  return convertView;
		 }
	
}
