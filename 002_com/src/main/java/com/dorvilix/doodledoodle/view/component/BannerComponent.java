/*
 * Builds a banner strip for one banner category. It inflates a layout, sizes the pager from the
 * screen width and fetches the banner list as JSON on a background task. More than one banner is
 * shuffled and shown in a paging view with a circle indicator, and a one-thread scheduler advances
 * it by posting page changes to a handler. A single banner goes into a plain image view instead.
 * While online, page selections and clicks send view and click counts on new threads, and clicks
 * open a target picked from the banner's link string. Callers take the view from getView and call
 * the pause, resume and destroy methods from their own lifecycle.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.FullsetListActivity;
import com.dorvilix.doodledoodle.activity.HelpActivity;
import com.dorvilix.doodledoodle.activity.HelpDetailActivity;
import com.dorvilix.doodledoodle.activity.NoticeActivity;
import com.dorvilix.doodledoodle.activity.NoticeDetailActivity;
import com.dorvilix.doodledoodle.activity.StickerShopContentActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.ViewUnbindHelper;
import com.dorvilix.doodledoodle.model.Banner;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerComponent {
	private final String TAG = getClass().getSimpleName();
	
	private View mView;
	
	ImageView mDefaultBannerImageView;
	LoopingDurationViewPager mPager;
	/**
	 * Filled by the background task and read by the adapter's getCount; null until the task
	 * finishes, then non-null from then on.
	 */
	private ArrayList<Banner> mBanners;
	public Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
	/**
	 * Set by the pager adapter when any page image finishes loading; until then the first
	 * auto-advance loop shows the current page again instead of stepping.
	 */
	boolean image_complate = false;
	CirclePageIndicator circlePageIndicator;
	/**
	 * Created in setViewPagerAdapter and replaced in onResumeImageThread; null until banners with
	 * more than one entry are shown.
	 */
	ScheduledExecutorService myScheduledExecutorService;
	LoopPagerAdapter mLoopPagerAdapter;
	/**
	 * Becomes true once the first auto-advance scheduler runs, so onResumeImageThread only
	 * rebuilds a scheduler that exists.
	 */
	boolean start = false;
	boolean isAnimation = false;
	/**
	 * Index of the next auto-advance page, also moved by user swipes through onPageSelected.
	 */
	int mPosition = 0;
	Handler handler = null;
	Runnable runnable = null;
	ProgressBar pb;
	Thread thread;
	
	private final String bannerCategory;

	public BannerComponent(Context context, String bannerCategory) {
		this.context = context;
		this.bannerCategory = bannerCategory;
		options = new LoadImageBuilder().getOptions();
		// initComponent starts the network fetch, so the constructor returns before any banner is
		// shown.
		initComponent(context);
	}
	
	private void initComponent(Context context) {
		// main layout
		mView = View.inflate(context, R.layout.banner_component, null);
		
		// The no-argument Handler binds to the calling thread's Looper, so the component must be
		// built on a thread with one; the scheduled loops post their pager changes through it.
		handler = new Handler();
		
		// banner
		mDefaultBannerImageView = (ImageView) mView.findViewById(R.id.image);
		mPager = (LoopingDurationViewPager) mView.findViewById(R.id.pager);
		circlePageIndicator = (CirclePageIndicator)mView.findViewById(R.id.indicator);
		mPager.setScrollDurationFactor(3.0); //  Set scroll time of swipe.
        int screen_width = AppContext.getScreenWidth();
        // On 480-pixel screens both views receive one shared params object, so the later resize of
        // the pager in setMenuList also applies to the default image.
        if (screen_width == 480) {
	        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 117, context.getResources().getDisplayMetrics());
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
	        mDefaultBannerImageView.setLayoutParams(params);
	        mPager.setLayoutParams(params);
        }
        // Height is the width divided by 2.67, truncated; for example a 1080-pixel width gives
        // (int) 404.49 = 404 pixels.
        setMenuList(mPager, 2.67, screen_width);
        
        pb = (ProgressBar) mView.findViewById(R.id.progress_wheel);
		// Stays visible until onPostExecute hides it, so it keeps showing if the fetch never
		// starts.
		pb.setVisibility(View.VISIBLE);
		getBanner();
	}
	
	
	public View getView() {
		return mView;
	}
	
	/**
	 * Needs the view to already carry layout params from the inflated layout; it keeps that object
	 * and only changes its width and height.
	 */
	private void setMenuList(View view, double ratio, int width){
		ViewGroup.LayoutParams param=view.getLayoutParams();
		param.width = width;
		param.height = (int) (width / ratio);
		view.setLayoutParams(param);
	}	
	
	private void getBanner(){
 		// network connect 
 		if(AppContext.isOnConnection()){
 			GetBannerAsyncTask asyncTask = new GetBannerAsyncTask();
 			// THREAD_POOL_EXECUTOR runs the fetch in parallel instead of queuing it behind other
 			// tasks on the default serial executor.
 			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
 		}else{
 			ToastUtils.ToastShow(context, R.string.no_network);
 		}
 	}
	
	public void onPauseImageThread() {
		BLog.i(TAG, "onPauseImageThread");
		// Acts only once a scheduler exists. shutdown stops further runs but lets a run already
		// sleeping finish, so one more page change may still be posted.
		if (myScheduledExecutorService != null) {
			myScheduledExecutorService.shutdown();
			BLog.d(TAG, "myScheduledExecutorService.shutdown()");
			isAnimation = false;
			if(thread!=null){
				thread.interrupt();
				thread = null;
			}
		}
	}

	public void onResumeImageThread() {
		BLog.i(TAG, "onResumeImageThread");
		isAnimation = true;
		if(thread==null){
			thread = new Thread(runnable);
			thread.start();
		}
		
		// A shut-down executor rejects new tasks, so a fresh one replaces it here.
		if(start){
			myScheduledExecutorService.shutdown();
			myScheduledExecutorService = Executors.newScheduledThreadPool(1);
			// With a 1 ms delay and a 5-second sleep inside, pages change about every five
			// seconds. This loop shows mPosition first and then steps it, and it ignores
			// image_complate; with three pages and mPosition 2 it shows page 2 and wraps mPosition
			// to 0.
			myScheduledExecutorService.scheduleWithFixedDelay(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							mPager.setCurrentItem(mPosition);
							if(mPosition < mPager.getAdapter().getCount() - 1){
								mPosition++;
							}else{
								mPosition=0;
							}
						}
					});
				}
			}, 1, 1, TimeUnit.MILLISECONDS);
		}
	}
	
	//************************* ClickListener ********************************************//
	/**
	 * 배너이미지 클릭 시 호출하는 method
	 * 링크 문자열에 따라 인텐트를 달리 구성한다.
	 */
	private void moveLinkUrl(Banner banner){
		// The link checks run in order and the first substring match wins. A link containing
		// "http" anywhere opens as a URI, and ":helplist" is tested before ":help" so it reaches
		// the help home. Errors such as an unknown class name or no activity for the intent are
		// caught and logged.
		if(banner!=null){
			try{
				String urlLink = banner.getUrl_link();
				if (urlLink.contains("http")) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
	            } else if (urlLink.contains("market:")) {
	            	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
	            } else if (urlLink.contains("com.dorvilix.doodledoodle")) {
	            	// The whole link string is used as the class name to load.
	            	Intent intent = new Intent(context, Class.forName(urlLink));
	            	// The parameter is passed on unless it is null or equals the fixed marker
	            	// string.
	            	if(banner.getLinkParameter()!=null && !"\ud1a1\ud1a1\ud1a1".equals(banner.getLinkParameter())){
	            		intent.putExtra("push_theme", banner.getLinkParameter());	
	            	}
	            	context.startActivity(intent);
	            } else if (urlLink.contains(":fullset")) {
            		// fullset install list
	            	Intent intent = new Intent(context, FullsetListActivity.class);
	            	// Unlike the notice and help branches, the parameter is passed even when it is
	            	// null or empty.
	            	intent.putExtra("num", banner.getLinkParameter());
	            	context.startActivity(intent);
	            } else if (urlLink.contains(":notice")) {
	            	Intent intent = null;
	            	// notice detail
	            	if(StringUtils.isNotEmptyString(banner.getLinkParameter())){
		            	intent = new Intent(context, NoticeDetailActivity.class);
		            	intent.putExtra("num", banner.getLinkParameter());
	            	}else{
	            		// notice list
		            	intent = new Intent(context, NoticeActivity.class);
	            	}
	            	context.startActivity(intent);
	            } else if(urlLink.contains(":helplist")){
	            	// help home
            		context.startActivity(new Intent(context, HelpActivity.class));
	            } else if (urlLink.contains(":help")) {
	 
	            	Intent intent = null;
	            	if(StringUtils.isNotEmptyString(banner.getLinkParameter())){
	            		// help detail   
		            	intent = new Intent(context, HelpDetailActivity.class);
		            	intent.putExtra("num", banner.getLinkParameter());
	            	}else{
	            		// help home
	            		intent = new Intent(context, HelpActivity.class);
	            	}
	            	context.startActivity(intent);
	            } else if (urlLink.contains(":sticker")) {
	            	// A sticker link with an empty parameter opens nothing.
	            	if(StringUtils.isNotEmptyString(banner.getLinkParameter())){
	            		Intent intent = new Intent(context, StickerShopContentActivity.class);
		            	intent.putExtra("num", banner.getLinkParameter());
		            	context.startActivity(intent);
	            	}
	            } else {
	            	// Any other link is handed to the system as a URI to view.
	            	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink)));
	            }
			}catch(Exception e){
				BLog.e(TAG, e);
			}
		}		
	}
		
    	
    private void setViewPagerAdapter(Context context){
    	// The adapter is built only once; a later call with banners present only shows the
    	// try-later toast.
    	if(mBanners!=null && mBanners.size()>0){
	    	if(mLoopPagerAdapter==null){
	    		mLoopPagerAdapter = new LoopPagerAdapter(context, mBanners);
	    		mPager.setAdapter(mLoopPagerAdapter);
	    		circlePageIndicator.setViewPager(mPager);
	    		// A limit equal to the page count keeps every page alive, so each image is loaded
	    		// once rather than on each swipe.
	    		mPager.setOffscreenPageLimit(mPager.getAdapter().getCount());
	    		mPager.setOnTouchListener(new View.OnTouchListener() {
	    			@Override
	    			public boolean onTouch(View v, MotionEvent event) {
	    				// Any touch stops auto-advance until the next onResumeImageThread;
	    				// returning false still lets the pager handle the swipe.
	    				myScheduledExecutorService.shutdown();
	    				return false;
	    			}
	    		});
	    		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Syncing mPosition makes auto-advance continue from the page the user
						// chose; each selection is counted as a view while online.
						mPosition = position;
						circlePageIndicator.setCurrentItem(position);
						if(AppContext.isOnConnection()){
							collectViewCounting(mBanners.get(position).getNum());
						}
					}
					@Override
					public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {}
					@Override
					public void onPageScrollStateChanged(int state) {}
				});
				myScheduledExecutorService = Executors.newScheduledThreadPool(1);
	    		// This loop steps mPosition and then shows it. For example, with three pages and
	    		// images loaded, it cycles 1, 2, 0, 1.
	    		myScheduledExecutorService.scheduleWithFixedDelay(new Runnable(){
					@Override
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(image_complate){
									if(mPosition < mPager.getAdapter().getCount() - 1){
										mPosition++;
									}else{
										mPosition=0;
									}
								}
								mPager.setCurrentItem(mPosition);
							}
						});
					}
				}, 1, 1, TimeUnit.MILLISECONDS);
				start = true;
	    	}else{
	    		ToastUtils.ToastShow(context, R.string.try_later);
	    	}
    	}else{
    		ToastUtils.ToastShow(context, R.string.try_later);
    	}
    }
    
    /**
     * Sends num, category and a click flag on a new thread per call; offline calls only show a
     * toast, and nothing is queued for later.
     */
    public void collectClickCounting(int bannerImageKey) {
    	BLog.i(TAG, "increase click count : " + bannerImageKey);
    	if(AppContext.isOnConnection()){
    		Thread uploadThread = new Thread(new DefaultPostRunnable("https://api.sample.example/doodle/banner/Development/bannerCollectCounting.php", String.format("num=%d&banner_category=%s&is_click=Y", bannerImageKey, bannerCategory)));
    		uploadThread.start();
    	}else{
    		ToastUtils.ToastShow(context, R.string.no_network);
    	}
    }
    
    public void collectViewCounting(int bannerImageKey){
    	BLog.i(TAG, "increase view count : " + bannerImageKey);
    	if(AppContext.isOnConnection()){
    		// Same counting request as clicks but without the click flag, so the server can tell
    		// views from clicks.
    		Thread uploadThread = new Thread(new DefaultPostRunnable("https://api.sample.example/doodle/banner/Development/bannerCollectCounting.php", String.format("num=%d&banner_category=%s", bannerImageKey, bannerCategory)));
    		uploadThread.start();
    	}else{
    		ToastUtils.ToastShow(context, R.string.no_network);
    	}
    }
    
    public void destroyComponent() {
    	onPauseImageThread();
    	// The context must be an Activity, or this cast throws ClassCastException.
    	ViewUnbindHelper.unbindReferences((Activity) context, R.layout.banner_component);
	}
    
	//********************** Thread ***************************//
	private class GetBannerAsyncTask extends AsyncTask<String, Integer, Integer>{
 		private final String TAG = getClass().getSimpleName();
 		@Override
 		protected Integer doInBackground(String... params) {
			try {
				// network connect
				String resultJson = new HttpConnectionHandler("https://api.sample.example/doodle/banner/Development/bannerInfo.php?banner_category=" + bannerCategory).doConnection();
				// An empty response leaves mBanners as it was, so the finally block below turns it
				// into an empty list.
				if(StringUtils.isNotEmptyString(resultJson)){
					
					Gson gson = new Gson(); 
					mBanners = gson.fromJson(resultJson, new TypeToken<List<Banner>>() {}.getType());
					
				}  
				
			}catch (Exception e) {
				BLog.e(TAG, e);
			}finally{
				// Ensures a non-null list even after a failed request or parse, so size() here and
				// onPostExecute never see null.
				if(mBanners==null){
					mBanners = new ArrayList<Banner>();
				} 
			}
 			return mBanners.size();
 		}
 		
 		@Override
 		protected void onPostExecute(Integer result) {
 			super.onPostExecute(result);
 			// Two or more banners go to the pager, exactly one goes to the static image, and zero
 			// leaves the layout as inflated with only the spinner hidden.
 			if(mBanners.size() > 1) {
 				// Shuffling happens before the adapter is built on this same list, so each load
 				// shows a new order.
 				Collections.shuffle(mBanners);
 				mDefaultBannerImageView.setVisibility(View.GONE);
 	 			mPager.setVisibility(View.VISIBLE);
 	 			circlePageIndicator.setVisibility(View.VISIBLE);
 	 			
 				setViewPagerAdapter(context);
 			} else {
 				if(mBanners.size()>0){
	 				final Banner banner = mBanners.get(0);
	 				mDefaultBannerImageView.setVisibility(View.VISIBLE);
		 			mPager.setVisibility(View.GONE);
		 			circlePageIndicator.setVisibility(View.GONE);
		 			
		 			if(AppContext.isOnConnection()){
			 			// The single banner is counted as viewed once, when it is first shown.
			 			collectViewCounting(banner.getNum());
			 		}else{
			 			ToastUtils.ToastShow(context, R.string.no_network);
			 		}
		 			
	 				imageLoader.displayImage(banner.getUrl_image(), mDefaultBannerImageView, options);
	 				// banner view click event
	 				mDefaultBannerImageView.setOnClickListener(new View.OnClickListener() {
	 					@Override
	 					public void onClick(View v) {
	 						BLog.i(TAG, "single banner click listener.");
	 						if(AppContext.isOnConnection()){
	 							collectClickCounting(banner.getNum());
	 							moveLinkUrl(banner);
	 				 		}else{
	 				 			ToastUtils.ToastShow(context, R.string.no_network);
	 				 		}
	 					}
	 				});
 				}
 			}
 			pb.setVisibility(View.GONE);
 		}
 	}
	
	/**
	 * Builds one full-size ImageView per banner; each page loads its image and handles its own
	 * clicks.
	 */
	private class LoopPagerAdapter extends PagerAdapter {

		private Context mContext = null;
		private final ArrayList<Banner> banners;

		protected LoopPagerAdapter(Context context, ArrayList<Banner> banners) {
			this.mContext = context;
			this.banners = banners;
		}

		@Override
		public int getCount() {
			// Reads the outer list, while instantiateItem reads the list passed in;
			// setViewPagerAdapter passes that same list, so the counts match.
			return mBanners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imgview = new ImageView(mContext);
			imgview.setScaleType(ImageView.ScaleType.FIT_XY);
			final Banner banner = banners.get(position);
			imageLoader.displayImage(banner.getUrl_image(), imgview, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// One shared flag for all pages: the first image to finish turns on stepping
					// in the first auto-advance loop.
					image_complate = true;
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
	        // banner view click event
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(AppContext.isOnConnection()){
						BLog.i(TAG, "multi banner click listener. => " + banner.getNum());
						collectClickCounting(banner.getNum());
						moveLinkUrl(banner);
					}else{
						ToastUtils.ToastShow(context, R.string.no_network);
					}
				}
			});
			
			// Inserted at index 0; the pager positions pages itself, so child order does not
			// affect what is shown.
			container.addView(imgview, 0);
			return imgview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
			// reported changed.
			return POSITION_NONE;
		}
	}
	
}
