/*
 * Pages a list of Media items in a ViewPager, where each page is a view_media layout with a
 * progress bar and either a WebView or an ImageView. GIF URLs and items whose media URL type is
 * "2011" are shown by loading a remote page in a WebView. Everything else is decoded by Universal
 * Image Loader and sized to the screen width. A long press opens a three-button dialog to download
 * the file, open its source or close. Downloads run in FileDownloadAsyncTask, which reports back
 * through onHttpCompleteListener, and destroyItem tears down WebViews and recycles each page.
 */
package com.dorvilix.doodledoodle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.FileDownloadAsyncTask;
import com.dorvilix.doodledoodle.common.constants.Constants;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Media;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomSelect_3_Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MediaAdapter extends PagerAdapter implements OnHttpCompleteListener {

	private static final String TAG = MediaAdapter.class.getSimpleName();
	
	private Context context;
	private List<Media> medias;

	private ImageLoader imageloader = ImageLoader.getInstance();
	private DisplayImageOptions options = new LoadImageBuilder().getOptions();

	public MediaAdapter(Context c, List<Media> medias) {
		this.context = c;
		this.medias = medias;
	}

	@Override
	public int getCount() {
		// medias must be non-null here, unlike in instantiateItem, which checks for null.
		return medias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View mediaView = View.inflate(context, R.layout.view_media, null);
		FrameLayout mediaLayout = (FrameLayout) mediaView.findViewById(R.id.media_view_container);
		final ProgressBar mediaProgressBar = (ProgressBar) mediaView.findViewById(R.id.ProgressBar_media);

		// One listener is made per page and captures position, so every dialog button acts on that
		// page's media. Returning false leaves the long press unconsumed.
		OnLongClickListener imageLongClickListener = new OnLongClickListener() {
			public boolean onLongClick(View v) {

				final CustomSelect_3_Dialog selectDialog = new CustomSelect_3_Dialog(
						context);
				selectDialog.getButton1().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The file name is the text after the last '/': "a/b/c.gif" gives
								// "c.gif". With no '/', lastIndexOf returns -1 and the whole
								// string is kept.
								String fileName = medias.get(position).getMedia().substring(medias.get(position).getMedia().lastIndexOf("/")+1, medias.get(position).getMedia().length());
								BLog.d(TAG, "fileName : "+fileName);
								// Runs on the thread-pool executor so the download does not wait
								// behind other AsyncTasks. Completion is reported to this
								// adapter's onHttpCompleteListener.
								new FileDownloadAsyncTask( context , medias.get(position).getMedia(), Constants.CAST_DOWNLOAD_FILEPATH, fileName, MediaAdapter.this )
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
								selectDialog.dismiss();
							}
						});

				selectDialog.getButton2().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The source opens only when getMediaOrigin is non-empty;
								// otherwise a toast shows src_message.
								if (StringUtils.isNotEmptyString(medias.get(position).getMediaOrigin())) {
									Intent it = new Intent(Intent.ACTION_VIEW);
									it.setData(Uri.parse(medias.get(position).getMediaOrigin()));
									context.startActivity(it);
								} else {
									ToastUtils.ToastShow(context,	context.getString(R.string.src_message));
								}
								selectDialog.dismiss();
							}
						});

				selectDialog.getButton3().setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								selectDialog.dismiss();
							}
						});
				selectDialog.setButtonText1("이미지 다운로드");
				selectDialog.setButtonText2("출처 바로가기");
				selectDialog.setButtonText3("닫기");
				selectDialog.show();
				return false;
			}
		};
		
		// With a null list or a null item, the page is still added, but it holds no media view.
		if (medias != null && medias.get(position) != null) {
			
			String mediaUrl = medias.get(position).getMedia();
			String mediaUrlType = medias.get(position).getMediaUrlType();
			
			// The progress bar stays visible until the WebView page finishes or errors, or until
			// the image load completes or fails.
			mediaProgressBar.setVisibility(View.VISIBLE);
			
			if ("GIF".equalsIgnoreCase(StringUtils.getExtension(mediaUrl)) || "2011".equals(mediaUrlType)) {
				try {
				final WebView webView = new WebView(context);
				webView.setLayoutParams(new android.widget.FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
				webView.setBackgroundColor(DorviLixUtils.getColor(context, android.R.color.transparent));
				webView.getSettings().setJavaScriptEnabled(true);

				// LOAD_NO_CACHE makes the WebView fetch the page from the network each time.
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				webView.setWebChromeClient(new WebChromeClient(){
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
					}
				});

				webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Any link followed inside the page loads in this same WebView instead of
						// being handed to another app.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						// On error the progress bar is hidden and err_msg plus the description is
						// shown; the WebView stays invisible.
						ToastUtils.ToastShow( context, context.getResources().getString(R.string.err_msg) + description);
						mediaProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						mediaProgressBar.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}

				});
				
				// mediaUrl is URL encoded, so a query string inside it stays within the mediaUrl
				// parameter.
				webView.loadUrl(String.format("http://files.wallpaper-service.example/common/gifLoadFitScreen.php?mediaUrl=%s", Uri.encode(mediaUrl)));
				// The WebView stays hidden until onPageFinished makes it visible. It goes in at
				// index 0 so that destroyItem can find it with getChildAt(0).
				webView.setVisibility(View.INVISIBLE);
				mediaLayout.addView(webView, 0);
				webView.setOnLongClickListener(imageLongClickListener);
				
				} catch (Exception e) {
					// Any failure while building the WebView is only printed, leaving a page with
					// just the progress bar.
					e.printStackTrace();
				}
				
			} else {
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL));
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageloader.displayImage(mediaUrl, imageView, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								mediaProgressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								mediaProgressBar.setVisibility(View.GONE);

								float width = loadedImage.getWidth();
								float height = loadedImage.getHeight();

								// Scales to full screen width and keeps the aspect ratio: a
								// 540x800 bitmap on a 1080-pixel screen gives widthCalc 2.0 and a
								// 1080x1600 view.
								float widthCalc = AppContext.getScreenWidth() / width;

								int widthImage = AppContext.getScreenWidth();
								int heightImage = (int) (height * widthCalc);

								final ViewGroup.LayoutParams param = view.getLayoutParams();

								param.width = widthImage;
								param.height = heightImage;
								view.setLayoutParams(param);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {         
							}

						});
				// Index 0 places the image beneath the layout's existing children and makes it the
				// child that destroyItem reads.
				mediaLayout.addView(imageView, 0);
				imageView.setOnLongClickListener(imageLongClickListener);
			}
		}
		container.addView(mediaView, 0);
		return mediaView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Reads the first child of the media container, which is the media view added at index 0.
		// A WebView is stopped and destroyed before the whole page is recycled and removed.
		View media = ((ViewGroup) ((View) object).findViewById(R.id.media_view_container)).getChildAt(0);
		if (media instanceof WebView) {
			((WebView) media).stopLoading();
			((WebView) media).destroy();
		}
		RecycleUtils.recursiveRecycle((View) object);
		container.removeView((View) object);
	}

	@Override
	public void onHttpCompleteListener(AsyncTask task, Object result) {
		if (task instanceof FileDownloadAsyncTask) {
			// result must be a non-null Boolean, since unboxing null throws. true shows the
			// cast_file_download_fail toast and false shows the success toast.
			if ((Boolean) result) {
				BLog.d(TAG, "실패");
				ToastUtils.ToastShow(context, context.getString(R.string.cast_file_download_fail));
			} else {
				BLog.d(TAG, "성공");
				ToastUtils.ToastShow(context, context.getString(R.string.cast_file_download_success));
			}
		}
	}
}
