/*
 * Builds a banner view that fetches one category's ad list on a background task and then shows
 * either a single static image or a pager of images that advances on its own. The constructor
 * inflates the layout, sizes the pager from the screen width and starts the fetch. The task's
 * onPostExecute chooses the single-image path or the pager path. In pager mode, a one-thread
 * scheduled executor posts page steps to a main-thread Handler, and a touch or destroy() shuts
 * that executor down. Tapping an ad sends a click count on a new thread and opens the ad's link
 * with an ACTION_VIEW intent.
 */
package com.dorvilix.doodledoodle.view.component;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorvilix.doodledoodle.asynctask.DefaultPostRunnable;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.R;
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

/**
 * All banner state lives on the instance, and the inner task and adapter read and write these
 * fields directly.
 */
public class WebtoonBannerComponent {
    private final String TAG = this.getClass().getSimpleName();

    LoopingDurationViewPager mPager;
    LoopPagerAdapter mLoopPagerAdapter;
    ImageView mDefaultBannerImageView;
    private View mView;
    CirclePageIndicator circlePageIndicator;
    /**
     * The worker thread fills this list, and after the fetch it is never null, because the task
     * swaps a null result for an empty list.
     */
    private ArrayList<DoodleAd> mWebToonAds;
    private final String ad_category;
    public Context context;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Set true when any pager image finishes loading, and never reset. Until then each tick
     * re-selects the current page instead of stepping on.
     */
    boolean image_complate = false;
    boolean start = false;
    /**
     * Set by destroy(). onPostExecute checks it so that a late result builds nothing.
     */
    boolean destroyed = false;
    /**
     * The ticker steps from this page index. Both the ticker and page selection update it.
     */
    int mPosition = 0;
    Handler handler = null;
    ProgressBar pb;

    /**
     * Created only in pager mode, so it stays null for an empty list or a single ad. destroy()
     * allows for that.
     */
    ScheduledExecutorService myScheduledExecutorService;

    /**
     * Build this on the main thread. initComponent creates the Handler on the calling thread's
     * looper, and the ticker posts its pager changes through that Handler.
     */
    public WebtoonBannerComponent(Context context, String ad_category) {
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.ad_category = ad_category;
        options = new LoadImageBuilder().getOptions();

        initComponent(context);
    }

    private void initComponent(Context context) {
        this.mView = View.inflate(context, 2130903429, null);
        handler = new Handler();

        mDefaultBannerImageView = (ImageView) mView.findViewById(R.id.image);
        mPager = (LoopingDurationViewPager) mView.findViewById(R.id.pager);
        circlePageIndicator = (CirclePageIndicator) mView.findViewById(R.id.lpi_indicator);

        mPager.setScrollDurationFactor(3);

        int screen_width = AppContext.getScreenWidth();


        // Only a screen exactly 480 pixels wide takes this branch. It gives the default image and
        // the pager one shared params object with a 117dp height.
        if (screen_width == 480) {
            int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 117, context.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixel);
            mDefaultBannerImageView.setLayoutParams(params);
            mPager.setLayoutParams(params);
        }

        // The height follows the width at a 2.67 ratio. A 1080-pixel screen gives 1080 / 2.67 =
        // 404.49, which is cut to 404.
        setMenuList(mPager, 2.67, screen_width);

        pb = (ProgressBar) mView.findViewById(R.id.pb);
        // Only the end of onPostExecute hides this. It stays visible when getBanner returns early
        // for lack of a connection.
        pb.setVisibility(View.VISIBLE);

        getBanner();
    }

    public View getView() {
        return mView;
    }

    /**
     * The host calls this when the banner's screen goes away: the automatic paging stops, and a
     * banner list that arrives later starts none.
     */
    public void destroy() {
        destroyed = true;
        if (myScheduledExecutorService != null) {
            myScheduledExecutorService.shutdown();
        }
    }

    /**
     * Changes the view's existing layout params, so the view must already have params from
     * inflation. The height is the width divided by heightRate, with the fraction dropped.
     */
    private void setMenuList(View view, double heightRate, int screen_width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = screen_width;
        params.height = (int) (screen_width / heightRate);
        view.setLayoutParams(params);
    }

    /**
     * Running on THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of
     * waiting on the default serial queue.
     */
    private void getBanner() {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(context, 2131231071);
            return;
        }

        GetBannerAsyncTask task = new GetBannerAsyncTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null ad is ignored. Any exception from parsing the link or starting the activity, such as
     * no app handling the link, is logged and dropped.
     */
    private void moveLinkUrl(DoodleAd ad) {
        if (ad != null) try {
            String link = ad.getLinkurl();

            Uri uri = Uri.parse(link);
            Intent mLinkurlIntent = new Intent(Intent.ACTION_VIEW, uri);

            context.startActivity(mLinkurlIntent);
        } catch (Exception e) {
            BLog.e(TAG, e);
        }
    }

    /**
     * Takes effect only once per component. A second call finds the adapter already set and only
     * shows a toast, and a null or empty list also only shows a toast.
     */
    private void setViewPagerAdapter(Context context) {
        if (mWebToonAds == null || mWebToonAds.size() <= 0) {
            ToastUtils.ToastShow(context, 2131231312);
            return;
        }

        if (mLoopPagerAdapter == null) {
            mLoopPagerAdapter = new LoopPagerAdapter(context, mWebToonAds);
            mPager.setAdapter(mLoopPagerAdapter);
            circlePageIndicator.setViewPager(mPager);
            // Setting the limit to the page count keeps every page alive, so no page is destroyed
            // and rebuilt while paging.
            mPager.setOffscreenPageLimit(mPager.getAdapter().getCount());

            // Any touch on the pager stops the automatic paging for good.
            mPager.setOnTouchListener((v, event) -> {
                myScheduledExecutorService.shutdown();
                return false;
            });


            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // mPosition follows the shown page whatever selected it, so the ticker's next
                    // step starts from that page.
                    mPosition = position;

                    circlePageIndicator.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // There is one thread, and the fixed delay between runs is only 1 ms. The 5-second
            // sleep inside each run therefore sets the real pace of about one step every five
            // seconds.
            myScheduledExecutorService =
                    Executors.newScheduledThreadPool(1);
            myScheduledExecutorService.scheduleWithFixedDelay(() -> {

                try {
                    // shutdown() cancels only later runs. A run already sleeping still wakes and
                    // posts one more page step.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The pager may only be touched on the main thread, so the step goes through the
                // Handler rather than running on the executor thread.
                handler.post(() -> {
                    if (image_complate) {
                        // With 3 pages, mPosition goes 1, 2 and then back to 0. The last page
                        // is index getCount() - 1, so the wrap happens on the tick after it.
                        if (mPosition < mPager.getAdapter().getCount() - 1) {
                            mPosition = mPosition + 1;
                        } else {
                            mPosition = 0;
                        }
                    }

                    mPager.setCurrentItem(mPosition);
                });


            }, 1, 1, TimeUnit.MILLISECONDS);

            start = true;


        } else {
            ToastUtils.ToastShow(context, 2131231312);
        }
    }


    /**
     * Offline, only a toast shows and nothing is sent. Otherwise the URL and a parameter string go
     * to DefaultPostRunnable on a new thread: num 7 and category "a" give "num=7&ad_category=a".
     */
    public void collectClickCounting(int num, String ad_category) {
        if (!AppContext.isOnConnection()) {
            ToastUtils.ToastShow(context, 2131231071);
            return;
        }

        Thread thread = new Thread(new DefaultPostRunnable("https://api.banner-host.example/doodle/ad/increaseAdClickCount.php",
                String.format("num=%d&ad_category=%s", num, ad_category)));
        thread.start();
    }

    /**
     * Fetches and parses on a worker thread and writes straight into the outer mWebToonAds.
     * onPostExecute then reads that list on the main thread.
     */
    class GetBannerAsyncTask extends AsyncTask<String, Integer, Integer> {
        private final String TAG = this.getClass().getSimpleName();

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String postParam = "https://api.banner-host.example/doodle/ad/doodleAdList.php?ad_category=" + ad_category;
                HttpConnectionHandler handler = new HttpConnectionHandler(postParam);
                String json = handler.doConnection();

                // NPE는 던지지 않도록..., list가 null이면 throw x
                if (StringUtils.isNotEmptyString(json)) {
                    mWebToonAds = new Gson().fromJson(json, new TypeToken<List<DoodleAd>>() {
                    }.getType());
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
            } finally {
                // An exception, an empty body or a JSON null all leave the list null. Replacing it
                // with an empty list means the size() below and onPostExecute never see null.
                if (mWebToonAds == null) {
                    mWebToonAds = new ArrayList<DoodleAd>();
                }
            }

            // This count is passed on, but onPostExecute decides from the list itself.
            return mWebToonAds.size();
        }

        @Override
        protected void onPostExecute(Integer bannerSize) {
            super.onPostExecute(bannerSize);
            // After destroy() the result is dropped entirely, and that includes the progress bar
            // update.
            if (destroyed) {
                return;
            }

            // 1개 데이타만 있으면, default영역에 평면적으로 출력.
            if (mWebToonAds.size() > 1) {
                // Shuffling before the adapter is built gives a fresh random page order each time
                // the banner loads.
                Collections.shuffle(mWebToonAds);

                mDefaultBannerImageView.setVisibility(View.GONE);
                mPager.setVisibility(View.VISIBLE);
                circlePageIndicator.setVisibility(View.VISIBLE);
                // 아래부분 Pagenating 처리해줌
                setViewPagerAdapter(context);
            } else if (mWebToonAds.size() > 0) {
                // With exactly one ad there is no pager and no ticker. The click listener captures
                // this ad.
                DoodleAd read = mWebToonAds.get(0);
                mDefaultBannerImageView.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.GONE);
                circlePageIndicator.setVisibility(View.GONE);

                // 첫번째 보이는 이미지 셋팅해줌
                imageLoader.displayImage(read.getImageurl(), mDefaultBannerImageView, options);

                mDefaultBannerImageView.setOnClickListener(v -> {
                    BLog.i(TAG, "single banner click listener.");
                    if (!AppContext.isOnConnection()) {
                        ToastUtils.ToastShow(context, 2131231071);
                        return;
                    } else {
                        collectClickCounting(read.getNum(), read.getAd_category());
                        moveLinkUrl(read);
                    }
                });
            }

            // Runs in every case except after destroy(). With an empty list neither branch ran, so
            // no banner appears.
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies one ImageView per ad and adds no extra pages for looping. The ticker's reset of
     * mPosition to 0 produces the wrap from last to first.
     */
    class LoopPagerAdapter extends PagerAdapter {
        private Context mContext = null;
        private final ArrayList<DoodleAd> doodleAds;

        protected LoopPagerAdapter(Context context, ArrayList<DoodleAd> doodleAds) {
            mContext = context;
            this.doodleAds = doodleAds;
        }

        @Override
        public int getCount() {
            // Reads the outer list, which is the same object passed in as doodleAds, so the count
            // matches the pages this adapter can build.
            return mWebToonAds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            // FIT_XY stretches each image to fill the pager's fixed-ratio box, whatever the
            // image's own proportions.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            DoodleAd read = doodleAds.get(position);


            imageLoader.displayImage(read.getImageurl(), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // One finished image is enough to let the ticker start stepping for every
                    // page.
                    image_complate = true;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            imageView.setOnClickListener(v -> {
                if (!AppContext.isOnConnection()) {
                    ToastUtils.ToastShow(context, 2131231071);
                    return;
                } else {
                    BLog.i(TAG, "multi banner click listener. => " + read.getNum());

                    collectClickCounting(read.getNum(), read.getAd_category());
                    moveLinkUrl(read);
                }
            });

            // The returned view is also the key object that isViewFromObject compares by identity.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
            // existing views.
            return POSITION_NONE;
        }
    }
}
