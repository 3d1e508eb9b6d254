/*
 * Lists the sticker sets offered by a remote shop in a `ListView` whose row 0 is a banner, with
 * tabs for new and popular sets and a button to the download management screen. `getStickerSets`
 * requests a page for the current list type and offset. The reply arrives in
 * `onStickerSetListCompleteListener`, which replaces the list and builds a new adapter. The
 * adapter's `getView` starts the next request when the last row is shown and the server total says
 * more remain. Tapping a set row opens the content screen with that set's fields as extras. For
 * the "new" list, the date of the first set is also saved to shared preferences.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.StickerSetListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.StickerSet;
import com.dorvilix.doodledoodle.model.listener.StickerSetListCompleteListener;
import com.dorvilix.doodledoodle.view.component.BannerComponent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StickerShopActivity extends ActionbarActivityBase implements View.OnClickListener, StickerSetListCompleteListener{

	private final String 	TAG = getClass().getSimpleName();

	private Button 			mNewButton;
	private Button 			mPopularButton;
	private Button 			mManagementButton;

	private BannerComponent        bannerComponent;

	private ListView 		mStickerSetsListView;
	private List<StickerSet> mStickerSets;

	private StickerListAdapter adapter;

	/**
	 * `mListType` is the list type sent as `divi` (0 new, 1 popular), and `limit` is the offset
	 * sent with it. Each further page adds 30 to `limit`; a tab change resets it to 0.
	 */
	private int mListType	= 0;
	private int limit		= 0;
	/**
	 * True while a next-page request started from the list is still waiting for its result.
	 */
	private boolean mLoadingPage = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sticker_shop_list);

		FontConfigurationManager.getCustomView(this, this.getWindow().getDecorView());

		setTitle(getString(R.string.sticker_sales));
		getBackButton().setOnClickListener(this);

		initView();
	}

	private void initView(){
	
		mNewButton = (Button) findViewById(R.id.new_button);
		mPopularButton = (Button) findViewById(R.id.popular_button);
		mManagementButton = (Button) findViewById(R.id.download_management_button);

		mNewButton.setOnClickListener(this);
		mPopularButton.setOnClickListener(this);
		mManagementButton.setOnClickListener(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppContext.getScreenWidth(), AppContext.getScreenWidth() / 3);
		params.addRule(RelativeLayout.BELOW, R.id.action_bar_layout);

		// `mListType` starts at 0, so the "new" tab is shown as selected on first display.
		if(mListType == 0){
			mNewButton.setBackgroundResource(R.drawable.tab_new_s);
		}

		mStickerSetsListView = (ListView) findViewById(R.id.sticker_list_listview);

		// 스티커세트 목록 가져온다.
		getStickerSets();
	}

	private void getStickerSets(){
		StickerSetListAsyncTask stickerSetListAsyncTask = new StickerSetListAsyncTask(this);

		StringBuilder url = new StringBuilder();
		url.append("https://api.sticker-shop.example/doodle/sticker/stickershop_list.php");

		url.append("?divi=");
		url.append(mListType);
		url.append("&limit=");
		url.append(limit);

		// The task runs on the shared thread pool and reports back through this activity, which it
		// receives as the `StickerSetListCompleteListener`.
		stickerSetListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
	}
	
	
	@Override
    public void onResume() {
        BLog.i(TAG, "onResume()");
        super.onResume();

		if(bannerComponent != null){
			bannerComponent.onResumeImageThread();
		}

    }

    @Override
    public void onPause() {
        BLog.i(TAG, "onPause()");
        super.onPause();

		if(bannerComponent != null){
			bannerComponent.onPauseImageThread();
		}
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.actionBarBackImageButton:

				onBackPressed();

				break;

			case R.id.new_button:
				// Tapping the tab that is already active does nothing, so the list is not reloaded
				// and the offset is kept.
				if(mListType != 0){
					limit = 0;
					topCategoryClick(0);
				}
				break;

			case R.id.popular_button:

				if(mListType != 1){
					limit = 0;
					topCategoryClick(1);
				}

				break;

			case R.id.download_management_button:

				// Opens the management screen without changing the active tab.
				if(mListType != 2){
					limit = 0;
					Intent intent = new Intent(StickerShopActivity.this, StickerManagementActivity.class);
					startActivity(intent);
				}
				break;

		}

	}

	@Override
	public void onStickerSetListCompleteListener(List<StickerSet> contents) {

		// Cleared before the null check, so a failed request (`null` contents) still lets the next
		// scroll to the end retry.
		mLoadingPage = false;

		if(contents != null){
			BLog.d(TAG, "size : " + contents.size());

			// `mStickerSets` becomes the same list object as `contents`, so the insert below also
			// changes the list the task passed in.
			mStickerSets = contents;
			// 첫 번째 항목은 배너 자리로 사용
			if(!contents.isEmpty()){
				// With 10 sets the list becomes 11 entries, with the first set at both index 0 and
				// index 1. Index 0 is drawn as the banner and is never opened, so visible rows
				// 1..10 match the 10 sets.
				mStickerSets.add(0, contents.get(0));
				setShowedNewSticker(contents.get(0));
			}

			BLog.d(TAG, "mStickerSets size : " + mStickerSets.size());

			// The old adapter's count is set to 0 and the list is notified before the new adapter
			// replaces it.
			initAdapter();

			adapter = new StickerListAdapter(this, mStickerSets.size());
			mStickerSetsListView.setAdapter(adapter);

			mStickerSetsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long index) {
					
					// Row 0 is the banner, so only rows from 1 on open a set. `position` indexes
					// `mStickerSets` directly because of the duplicated first entry.
					if(position != 0){
						
						Intent intent = new Intent(StickerShopActivity.this, StickerShopContentActivity.class);

						intent.putExtra("num", mStickerSets.get(position).getNum());
						intent.putExtra("count", mStickerSets.get(position).getCount());
						intent.putExtra("icon", mStickerSets.get(position).getIcon());
						intent.putExtra("down_addr", mStickerSets.get(position).getDown_addr());
						intent.putExtra("preview", mStickerSets.get(position).getPreview_addr());
						intent.putExtra("origin", mStickerSets.get(position).getOrigin());
						intent.putExtra("origin_en", mStickerSets.get(position).getOrigin_en());
						intent.putExtra("title", mStickerSets.get(position).getTitle());
						intent.putExtra("title_en", mStickerSets.get(position).getTitle_en());
						intent.putExtra("content", mStickerSets.get(position).getContent());
						intent.putExtra("content_en", mStickerSets.get(position).getContent_en());
						intent.putExtra("pay", mStickerSets.get(position).getPay());
						intent.putExtra("date", mStickerSets.get(position).getDate());
						intent.putExtra("day", mStickerSets.get(position).getDay());
						intent.putExtra("total", mStickerSets.get(position).getTotal());

						intent.putExtra("inapp_product_id", mStickerSets.get(position).getInapp_product_id());

						intent.putExtra("thumbnail_addr", mStickerSets.get(position).getThumbnail_addr());


						startActivity(intent);
						
					}
					
				}
			});
		}
		
	}

	// 최신 스티커 세트의 날짜를 저장한다.
	private void setShowedNewSticker(StickerSet stickerSet){
		if(stickerSet != null){

			// Only the "new" list saves its first set's date under `"new_sticker"`. The popular
			// list's first entry is skipped because it is not the newest set.
			if(mListType == 0){
				SharedPreferences sp = null;
				SharedPreferences.Editor editor = null;
				
				sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				editor = sp.edit();
					
				editor.putString("new_sticker", stickerSet.getDate());
	                
	            editor.commit();
			}
		}
	}
	
	private void initAdapter() {
		if(adapter != null){
			adapter.count = 0;
			adapter.notifyDataSetChanged();
		}
	}

	public class StickerListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;

		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions option = new LoadImageBuilder().getOptions();
		
		private Context context;
		/**
		 * The row count is fixed when the adapter is built and is not read from `mStickerSets`.
		 * `initAdapter` uses this to empty an adapter that is about to be replaced.
		 */
		private int count = 0;

		public StickerListAdapter(Context context, int count) {

			this.context = context;
			this.count = count;
			
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

		}

		@Override
		public int getCount() {
			return count;			
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			BLog.d(TAG, "position : " + position);
			
			if(position == 0){

				// A fresh view for row 0 means a new `BannerComponent`, and any earlier one is
				// destroyed first so its image thread is stopped. A recycled view is replaced with
				// the current banner's view.
				if(convertView == null){
					if(bannerComponent != null){
						bannerComponent.destroyComponent();
						bannerComponent = null;
					}

					bannerComponent = new BannerComponent(context, "02");
					convertView = bannerComponent.getView();
				}else{
					convertView = bannerComponent.getView();
				}
			}else{
				ViewHolder holder = null;

				if(convertView == null){

					holder = new ViewHolder();

					convertView = mInflater.inflate(R.layout.sticker_list_item, null);
					holder.icon = (ImageView) convertView.findViewById(R.id.sticker_list_icon);
					holder.new_icon = (ImageView) convertView.findViewById(R.id.sticker_list_newIcon);
					holder.origin = (TextView) convertView.findViewById(R.id.sticker_origin);
					holder.title = (TextView) convertView.findViewById(R.id.sticker_title);
					holder.pay = (TextView) convertView.findViewById(R.id.sticker_pay);

					convertView.setTag(holder);

					FontConfigurationManager.getCustomView(context, convertView);

					BLog.d(TAG, "holder1 : " + holder);

				}else{
					holder = (ViewHolder)convertView.getTag();

					BLog.d(TAG, "holder2 : " + holder);

					// A recycled view can carry no holder, for instance the banner view passed
					// back for a set row. That view cannot be reused, so a new item layout is
					// inflated.
					if(holder == null){
						holder = new ViewHolder();

						convertView = mInflater.inflate(R.layout.sticker_list_item, null);
						holder.icon = (ImageView) convertView.findViewById(R.id.sticker_list_icon);
						holder.new_icon = (ImageView) convertView.findViewById(R.id.sticker_list_newIcon);
						holder.origin = (TextView) convertView.findViewById(R.id.sticker_origin);
						holder.title = (TextView) convertView.findViewById(R.id.sticker_title);
						holder.pay = (TextView) convertView.findViewById(R.id.sticker_pay);

						convertView.setTag(holder);

						FontConfigurationManager.getCustomView(context, convertView);
					}

					BLog.d(TAG, "holder3 : " + holder);
				}

				imageLoader.displayImage(mStickerSets.get(position).getThumbnail_addr(), holder.icon, option);

				// `getDay()` is parsed as a number, and values below 4 show the "new" badge. Any
				// other value clears it, which matters because the row view may be recycled.
				if (Integer.parseInt(mStickerSets.get(position).getDay()) < 4){
					holder.new_icon.setBackgroundResource(R.drawable.ico_new);
				}else{
					holder.new_icon.setBackgroundResource(0);
				}

				if("ko".equals(AppContext.localeInfo())){
					holder.origin.setText(mStickerSets.get(position).getOrigin());

					// In the popular list the title gets a rank prefix from the row position. Row
					// 0 is the banner, so the first set is shown as "1. ".
					if(mListType == 1){
						holder.title.setText(position + ". " + mStickerSets.get(position).getTitle());
					}else{
						holder.title.setText(mStickerSets.get(position).getTitle());
					}

					// The price string must parse as an integer. Zero or less is shown as free,
					// and in Korean a positive price is shown with digit grouping.
					if (Integer.parseInt(mStickerSets.get(position).getPay()) > 0){
						holder.pay.setText("￦ " + StringUtils.toDecimalFormat(mStickerSets.get(position).getPay()));
					}else{
						holder.pay.setText("무료");
					}

				}else{
					holder.origin.setText(mStickerSets.get(position).getOrigin_en());
					holder.title.setText(mStickerSets.get(position).getTitle_en());

					if (Integer.parseInt(mStickerSets.get(position).getPay()) > 0){
						holder.pay.setText("￦ " + mStickerSets.get(position).getPay());
					}else{
						holder.pay.setText("FREE");
					}

				}
				
				// Example: 30 sets plus the banner give 31 entries. Showing row 30 with a total of
				// 45 gives 31 < 45 and 30 == 31 - 1, so `limit` goes from 0 to 30 and the next
				// page is requested.
				if(position + 1 < Integer.parseInt(mStickerSets.get(position).getTotal())){
					// `mLoadingPage` keeps the last row, which is drawn more than once, from
					// sending a second request before the first reply arrives.
					if (mStickerSets.size() - 1 == position && !mLoadingPage) {

						mLoadingPage = true;
						limit = limit + 30;
						
						getStickerSets();
									
					}
				}
			}
			
			return convertView;
		}
		
		class ViewHolder{
			
			ImageView icon;
			ImageView new_icon;
			TextView origin;
			TextView title;
			TextView pay;
			
		}
		
	}
	
	private void topCategoryClick(int buttonId){

		// The offset is reset here as well as by the callers, so a new tab always starts from the
		// first page.
		limit = 0;
		if(buttonId == 0){
			mNewButton.setBackgroundResource(R.drawable.tab_new_s);
			mPopularButton.setBackgroundResource(R.drawable.tab_popular_n);
			mManagementButton.setBackgroundResource(R.drawable.tab_management_n);
			mListType = 0;
			getStickerSets();
			
		}else if(buttonId == 1){
			mNewButton.setBackgroundResource(R.drawable.tab_new_n);
			mPopularButton.setBackgroundResource(R.drawable.tab_popular_s);
			mManagementButton.setBackgroundResource(R.drawable.tab_management_n);
			mListType = 1;			
			getStickerSets();
			
		}else if(buttonId == 2){
			mNewButton.setBackgroundResource(R.drawable.tab_new_n);
			mPopularButton.setBackgroundResource(R.drawable.tab_popular_n);
			mManagementButton.setBackgroundResource(R.drawable.tab_management_s);
			// Type 2 only updates the tab backgrounds and does not fetch a list.
			mListType = 2;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The banner is destroyed here so its image thread stops with the activity.
		if(bannerComponent != null){
			bannerComponent.destroyComponent();
		}

		bannerComponent = null;

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
	}
}
