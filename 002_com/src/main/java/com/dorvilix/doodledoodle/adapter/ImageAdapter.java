/*
 * Pages through the media list of one Cast, building one page view per position. instantiateItem
 * inflates a layout that holds both an image view and a web view. Media with a GIF extension, or
 * whose type is "2011", is shown in the web view through a remote wrapper page; any other media is
 * loaded into the image view by Universal Image Loader. A tap on a page opens a CastMediaDialog
 * for the cast's number and that page's position. destroyItem removes each page and tears down its
 * web view.
 */
package com.dorvilix.doodledoodle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.Media;
import com.dorvilix.doodledoodle.view.dialog.CastMediaDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ImageAdapter extends PagerAdapter {


    private Context context;
    private Cast cast;
    /**
     * Read from the cast once, at construction; getCount and instantiateItem index into it, so a
     * null list would throw.
     */
    private List<Media> medias;
    /**
     * Touch state shared by the listeners of every GIF page, not kept per page; each ACTION_DOWN
     * resets it, so it tracks one gesture at a time.
     */
    private boolean mMoveOccurred;
    private float mDownPosX, mDownPosY;
    
    /**
     * One shared loader singleton, with display options built once per adapter and reused for
     * every page.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions option = new LoadImageBuilder().getOptions();

    public ImageAdapter(Context context, Cast cast) {
        this.context = context;
        this.cast = cast;
        this.medias = cast.getMediaList();

    }

    @Override
    public int getCount() {
        return medias.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent; it is attached to the container further down.
        View imageItem = View.inflate(context, R.layout.view_image_slide, null);

        String media = medias.get(position).getMedia();
        String type = medias.get(position).getMediaUrlType();
        FrameLayout frameLayout = (FrameLayout) imageItem.findViewById(R.id.frameLayout_image);
        final ImageView imageView = (ImageView) imageItem.findViewById(R.id.imageview_image);
        final WebView webView = (WebView) imageItem.findViewById(R.id.webview_gif);
        final ProgressBar pb = (ProgressBar) imageItem.findViewById(R.id.webview_progress);

        // The extension check ignores case, so "a.GIF" and "a.gif" both match; a non-GIF file
        // whose type is "2011" also takes this path.
        if (("GIF".equalsIgnoreCase(StringUtils.getExtension(media))) || ("2011".equals(type))) {

            imageView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });

            // Links open inside this same web view. The progress bar hides when loading fails or
            // finishes, and a failure also shows a toast with the error description.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    ToastUtils.ToastShow(context, context.getResources().getString(R.string.common_toast_network_message) + description);
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String Url) {

                    pb.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });

            // The media address is encoded so that its own query characters stay inside the
            // wrapper page's mediaUrl parameter.
            String url = String.format("http://files.wallpaper.example/common/gifLoadFitScreen.php?mediaUrl=%s", Uri.encode(media));
            webView.loadUrl(url);

            // A tap opens the media dialog only if the finger did not move past the threshold.
            webView.setOnTouchListener(new View.OnTouchListener() {
                // 20 dp in pixels, computed once per listener; at a density of 3.0 this is 60 px.
                final float MOVE_THRESHOLD_DP = 20 * context.getResources().getDisplayMetrics().density;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mMoveOccurred = false;
                            mDownPosX = event.getX();
                            mDownPosY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(event.getX() - mDownPosX) > MOVE_THRESHOLD_DP
                                    || Math.abs(event.getY() - mDownPosY) > MOVE_THRESHOLD_DP) {
                                mMoveOccurred = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!mMoveOccurred) {
                                moveCastMediaActivity(position);
                            }
                            break;
                    }
                    // Returning false leaves the event to the web view, so it can still scroll and
                    // zoom.
                    return false;
                }
            });

        } else {

            // Every outcome except start (failure, completion, cancellation) hides the progress
            // bar.
            imageLoader.displayImage(media, imageView, option, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    pb.setVisibility(View.GONE);
                }
            });
            // The web view is hidden but still exists, and destroyItem destroys it like on GIF
            // pages.
            imageView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

        }

        // Opens the same dialog for taps on the frame area.
        frameLayout.setOnClickListener(v -> {
            moveCastMediaActivity(position);
        });

        container.addView(imageItem, 0);

        return imageItem;

    }

    private void moveCastMediaActivity(int position) {

        new CastMediaDialog(context, cast.getNum(), position).show();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Runs for every page, including image pages, where the web view was only hidden and never
        // loaded.
        container.removeView((View) object);
        WebView webView = (WebView) ((View) object).findViewById(R.id.webview_gif);
        webView.stopLoading();
        webView.destroy();
    }


}
