package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.WallpaperPreviewActivity;
import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.ScaleView;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DetailWallpaperComponent extends LinearLayout {

	
	private FrameLayout detail_wallpaper_review_layout;
	private ScaleView detail_wallpaper_review_image;
	private ProgressBar detail_wallpaper_loading;
	private TextView detail_wallpaper_event_textview;
	private ImageView detail_wallpaper_coin_icon;
	private LinearLayout detail_wallpaper_copyright_layout;
	private ImageView detail_wallpaper_copyright1;
	private ImageView detail_wallpaper_copyright2;
	private ImageView detail_wallpaper_copyright3;
	private ImageView detail_wallpaper_copyright4;
	private ImageView detail_wallpaper_copyright5;
	private ImageView detail_wallpaper_copyright6;
	private TextView mDetailWallpaperBookmarkCountTextView;
	private TextView detail_wallpaper_reply_count_textview;
	private TextView detailWallpaperClickCountTextview;
	/**
	 * Cache folder for full-size images. doInBackground builds the same path on its own, so both
	 * must change together or cached files will not be found on the next tap.
	 */
	public final String path_image = Environment.getExternalStorageDirectory() + "/doodledoodle/touchimage/";
	
	/** 所有圖片的呈現 */
	private final ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Built once in init from LoadImageBuilder and shared by both displayImage calls in initValue.
	 */
	private DisplayImageOptions options;

	/**
	 * Set by initValue and read later by the click listeners, so they act on the most recently
	 * bound wallpaper.
	 */
	private Wallpaper mWallpaper;
	
	public DetailWallpaperComponent(Context context) {
		super(context);
		init();
	}

	public DetailWallpaperComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailWallpaperComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化作業
	 */
	private void init() {
		// Inflates into this view itself, so every findViewById below searches the inflated
		// children; all three constructors route here.
		inflate(getContext(), R.layout.component_detail_wallpaper, this);
		detail_wallpaper_review_layout = (FrameLayout) findViewById(R.id.detail_wallpaper_review_layout);
		detail_wallpaper_review_image = (ScaleView) findViewById(R.id.detail_wallpaper_review_image);
		detail_wallpaper_loading = (ProgressBar) findViewById(R.id.detail_wallpaper_loading);
		detail_wallpaper_event_textview = (TextView) findViewById(R.id.detail_wallpaper_event_textview);
		detail_wallpaper_coin_icon = (ImageView) findViewById(R.id.detail_wallpaper_coin_icon);
		detail_wallpaper_copyright_layout = (LinearLayout) findViewById(R.id.detail_wallpaper_copyright_layout);
		detail_wallpaper_copyright1 = (ImageView) findViewById(R.id.detail_wallpaper_copyright1);
		detail_wallpaper_copyright2 = (ImageView) findViewById(R.id.detail_wallpaper_copyright2);
		detail_wallpaper_copyright3 = (ImageView) findViewById(R.id.detail_wallpaper_copyright3);
		detail_wallpaper_copyright4 = (ImageView) findViewById(R.id.detail_wallpaper_copyright4);
		detail_wallpaper_copyright5 = (ImageView) findViewById(R.id.detail_wallpaper_copyright5);
		detail_wallpaper_copyright6 = (ImageView) findViewById(R.id.detail_wallpaper_copyright6);
		mDetailWallpaperBookmarkCountTextView = (TextView) findViewById(R.id.detail_wallpaper_bookmark_count_textview);
		detail_wallpaper_reply_count_textview = (TextView) findViewById(R.id.detail_wallpaper_reply_count_textview);
		
		detailWallpaperClickCountTextview = (TextView) findViewById(R.id.detail_wallpaper_click_count_textview);
		
		LoadImageBuilder impl = new LoadImageBuilder();
		options = impl.getOptions();
	}
	
	/**
	 * 設定TextView及下載圖片網址
	 */
	public void initValue(Wallpaper wallpaper) {
		// Stored before the null check, so a null argument clears the bound wallpaper but leaves
		// the views as they were.
		mWallpaper = wallpaper;
		if (mWallpaper == null) {
			return;
		}
		// On screens at most 480 px wide the preview frame gets a fixed height of 300 dp in
		// pixels, for example 450 px at a density of 1.5; wider screens keep the layout's own
		// height.
		if (AppContext.getScreenWidth() <= 480) {
			int value = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams parmes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value);
			detail_wallpaper_review_layout.setLayoutParams(parmes);
		}
		String[]tmp = mWallpaper.getCopyrightMark().split(";");
        if( tmp[0].toString().equals("1") ){
        	detail_wallpaper_copyright1.setVisibility(View.VISIBLE);
		}
		if( tmp[1].toString().equals("1") ){
			detail_wallpaper_copyright2.setVisibility(View.VISIBLE);
		}
		if( tmp[2].toString().equals("1") ){
			detail_wallpaper_copyright3.setVisibility(View.VISIBLE);
		}
		if( tmp[3].toString().equals("1") ){
			detail_wallpaper_copyright4.setVisibility(View.VISIBLE);
		}	
		if( tmp[4].toString().equals("1") ){
			detail_wallpaper_copyright5.setVisibility(View.VISIBLE);
		}
		// The sixth icon is shown only when none of the first five fields is "1", for example for
		// "0;0;0;0;0".
		if( tmp[0].toString().equals("1") == false && 
			tmp[1].toString().equals("1") == false &&
			tmp[2].toString().equals("1") == false &&
			tmp[3].toString().equals("1") == false &&
			tmp[4].toString().equals("1") == false){
			detail_wallpaper_copyright6.setVisibility(View.VISIBLE);
		}
		// The author link appears only when its text is not blank after trimming.
		if (!mWallpaper.getAuthorship_Content().trim().equals("")) {
			detail_wallpaper_event_textview.setText(mWallpaper.getAuthorship_Content() + "");
			detail_wallpaper_event_textview.setVisibility(View.VISIBLE);
			
			detail_wallpaper_event_textview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click count is posted on a separate thread with the wallpaper number and
					// the fixed category value 26. The browser intent starts right away without
					// waiting for that post.
					new Thread(new DefaultPostRunnable(
							"https://api.sample-service.example/doodle/wallpaper/Development/wallpaper_link_click_count.php", 
							String.format("num=%d&category=%s", mWallpaper.getNum(), "26"))).start();
					Uri web_uri = Uri.parse(mWallpaper.getAuthorship_Url());
					Intent it = new Intent(Intent.ACTION_VIEW, web_uri);
					getContext().startActivity(it);
				}
			});
		}
		// Price state "3" uses a bundled drawable as the background; any other state loads the
		// price icon from its URL.
		if (mWallpaper.getPrice_state().equals("3")) {
			detail_wallpaper_coin_icon.setBackgroundResource(R.drawable.v4_noun_15730_originalm);
		} else {
			imageloader.displayImage(mWallpaper.getPrice_icon(), detail_wallpaper_coin_icon, options);
		}
		mDetailWallpaperBookmarkCountTextView.
						setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getBookmark_count())));	
		detail_wallpaper_reply_count_textview.
						setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getReplyCount())));
		detailWallpaperClickCountTextview
						.setText(StringUtils.toDecimalFormat(String.valueOf(mWallpaper.getClickCount())));
		detail_wallpaper_review_image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(AppContext.isOnConnection()){
					// Takes the part after the last slash as the cache file name, so
					// ".../walls/pic.jpg" becomes "pic.jpg". ImageDownloadAsyncTask derives its
					// file name the same way, so both refer to the same file.
					String filename = mWallpaper.getFileImage().substring(mWallpaper.getFileImage().lastIndexOf("/") + 1, 
												mWallpaper.getFileImage().length());
					File f = new File(path_image + filename);
					// A missing file starts a download that opens the preview itself when it
					// finishes; an existing file opens the preview at once.
					if(f.exists() == false){
						ImageDownloadAsyncTask taskDownload = new ImageDownloadAsyncTask(mWallpaper.getFileImage(),mWallpaper.getFileResolution());
						// THREAD_POOL_EXECUTOR lets the download run in parallel instead of
						// queuing behind other AsyncTasks on the default serial executor.
						taskDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWallpaper.getFileImage());
					}else{
						Intent intent = new Intent(getContext(), WallpaperPreviewActivity.class);
						intent.putExtra("image", mWallpaper.getFileImage());
						intent.putExtra("resolution", mWallpaper.getFileResolution());
						getContext().startActivity(intent);
					}
				}else{
					ToastUtils.ToastShow(getContext(), R.string.global_no_connect_data_message);
				}
			}
		});
		
		//下載圖片
		imageloader.displayImage(mWallpaper.getFileReview(), detail_wallpaper_review_image, options, new SimpleImageLoadingListener() {
			// The spinner is shown when loading starts and hidden again on both failure and
			// completion.
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				detail_wallpaper_loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				detail_wallpaper_loading.setVisibility(View.GONE);
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				detail_wallpaper_loading.setVisibility(View.GONE);
			}
			
		});
		
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and show and dismiss the progress
	 * dialog; doInBackground copies the image to the cache folder. params[0] is the download URL,
	 * while image and resolution from the constructor go into the preview intent.
	 */
	private class ImageDownloadAsyncTask extends AsyncTask<String, Integer, String> {
		private CustomCircleProgressDialog circleDialog;

		URL url = null;
		File file = null;
		FileOutputStream fos = null;
		InputStream is = null;
		boolean cancel = false;
		/**
		 * Bytes expected and bytes copied so far, used to work out the progress percentage.
		 */
		int totalFileSize;
		int downloadedSize;
		String filename;
		String image;
		String resolution;

		public ImageDownloadAsyncTask(String image,String resolution) {
			filename = image.substring(image.lastIndexOf("/") + 1,
					image.length());
			this.image = image;
			this.resolution = resolution;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			circleDialog = new CustomCircleProgressDialog(getContext());
			if (!circleDialog.isShowing()) {
				circleDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {

			final File path = new File(
					Environment
							.getExternalStorageDirectory()
							+ "/doodledoodle/touchimage/");
			// mkdirs also creates any missing parent folders in the chain.
			if (!path.exists()) {
				path.mkdirs();
			}
			boolean success = false;
			try {

				url = new URL(params[0]);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.connect();
				// The file is created before any bytes are read. A failure mid-copy removes the
				// partial file, so the next tap downloads it again.
				file = new File(path + "/" + filename);
				fos = new FileOutputStream(file);
				is = urlConnection.getInputStream();
				// getContentLength returns -1 when the length is unknown; no percentage is shown then.
				totalFileSize = urlConnection.getContentLength();
				downloadedSize = 0;
				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				// read returns -1 at the end of the stream, which ends the loop.
				while ((bufferLength = is.read(buffer)) > 0) {
					if (cancel == true) {
						break;
					}
					fos.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					// With a 2500-byte file and the 1024-byte buffer, reads of 1024, 1024 and 452
					// give 40.96, 81.92 and 100, published as 40, 81 and 100 after the int cast.
					float per = ((float) downloadedSize / totalFileSize) * 100;
					if (totalFileSize > 0)
						publishProgress((int) per);
				}
				success = true;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, so the streams are closed before the result is
				// decided.
				try {
					if (fos != null) {
						fos.close();
						fos = null;
					}
					if (is != null) {
						is.close();
						is = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The URL is returned only when the download succeeded. On failure the partial file is
			// removed and null is returned.
			if (!success) {
				if (file != null) {
					file.delete();
				}
				return null;
			}
			return params[0].toString();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any exception while dismissing is ignored, so the result below is still handled.
			try {
				if (circleDialog != null && circleDialog.isShowing()) {
					circleDialog.dismiss();
					circleDialog = null;
				}
			} catch (Exception e) {

			}
			// A null result means the download failed; a toast is shown and no preview opens.
			if (result == null) {
				ToastUtils.ToastShow(getContext(), R.string.base_alert_network_error);
				return;
			}
			// Uses the image URL and resolution saved in the constructor, the same extras sent
			// when the file was already cached.
			Intent intent = new Intent(getContext(), WallpaperPreviewActivity.class);
			intent.putExtra("image", image);
			intent.putExtra("resolution",resolution);
			getContext().startActivity(intent);
		}

	}
	
}
