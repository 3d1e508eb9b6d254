/*
 * Shows a two-column grid of wallpaper thumbnails loaded page by page from a remote list service,
 * and turns a tapped thumbnail into a downloaded file that goes on to a crop step. wallpaperList
 * starts a WallpaperListAsyncTask for a start index, and the list arrives in
 * onWallpaperTaskComplete. That method replaces or extends wallpaper_list and sets up
 * WallpaperAdapter, whose getView asks for the next page by raising plus by 30 and setting
 * upgrade. A tap runs icon_download, and background_state then picks the system crop intent
 * (request 1) or ImageCropActivity (requests 1000 and 1001). onActivityResult routes those results
 * to ImageIconDecorateActivity (request 1003) or finishes, leaving paths in the static output
 * fields.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.fragment.DoodleStyleMadePackFragment;
import com.dorvilix.doodledoodle.asynctask.WallpaperListAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.Animations;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Wallpaper;
import com.dorvilix.doodledoodle.model.listener.GetWallpaper;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.peldatia.punchpangpang.ImageCropActivity;
import com.peldatia.punchpangpang.ImageIconDecorateActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommonWallpaperActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, GetWallpaper {
    /**
     * Set from temp_output_path when request 1000 or 1001 returns OK; being static, it is held by
     * the class rather than by this activity instance.
     */
    public static String outputImagePath = null;
    /**
     * Path of temp.jpg in the made-pack folder, set when the system crop (request 1) returns OK,
     * just before the activity finishes.
     */
    public static String outputImagePath_back = null;
    /**
     * Millisecond timestamp taken in onCreate and used as the file name of downloads in the "true"
     * state, so each launch gets its own .png name.
     */
    public static long TEMP_ICON_FILE;
    private final String TAG = CommonWallpaperActivity.class.getSimpleName();
    WallpaperAdapter mAdapter;
    LinkedList<Wallpaper> mListItems;
    ProgressBar pb;
    /**
     * True while a pull-to-refresh request is in flight; onWallpaperTaskComplete clears it after
     * building the new adapter.
     */
    public boolean refresh;
    /**
     * Picks the artist list endpoint instead of the general one in wallpaperList.
     */
    boolean artist = false;
    /**
     * Output path given to the crop step; copied into outputImagePath when that step returns OK.
     */
    String temp_output_path = null;
    Dialog loading_dialog = null;
    /**
     * Start index sent as length_count for the next page; it grows by 30 per page request and goes
     * back to 0 on refresh.
     */
    int plus = 0;
    ArrayList<Wallpaper> wallpaper_list = new ArrayList<>();
    String file = null;
    Uri cropUri = null;
    /**
     * Picks the download folder, the file name and the crop flow in icon_download; the code
     * handles "true", "false" and "flowcon".
     */
    String background_state = "false";
    /**
     * True while a next-page request is pending; it blocks another page request and makes the next
     * completion append instead of replace.
     */
    public boolean upgrade = false;
    /**
     * True once an adapter built from the current list is on the grid; later non-page results then
     * only restate its count.
     */
    public boolean adapterSwitch = false;
    /**
     * False after a page request was skipped for lack of connection; getView retries that request
     * when the last loaded item is drawn.
     */
    boolean network = true;
    private SwipeRefreshLayout mSwipeLayout;
    private GridView mGridView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallpaper);

        Intent intent = getIntent();
        // The launching intent must carry extras, since getExtras() is used without a check; if
        // the key is absent, background_state becomes null.
        background_state = intent.getExtras().getString("background_state");

        try {
            // A missing "artist" key reads as false from getBoolean.
            artist = intent.getExtras().getBoolean("artist");
        } catch (Exception e) {
            artist = false;
            e.printStackTrace();
        }
        TEMP_ICON_FILE = System.currentTimeMillis();

        pb = (ProgressBar) findViewById(R.id.wallpaper_pb);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.wallpaper_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.actionbar_bg_color);

        mGridView = (GridView) findViewById(R.id.wallpaper_GridV);

        mListItems = new LinkedList<>();

        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        // An empty TextView stands in for the grid while it has no items.
        mGridView.setEmptyView(tv);

        // Only the first page (index 0) is requested here; with no connection the grid stays empty
        // until a pull-to-refresh.
        if (AppContext.isOnConnection()) {
            wallpaperList(artist, 0);
        } else {
            ToastUtils.ToastShow(this, R.string.network_connection_fail_msg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onRefresh() {
        if (AppContext.isOnConnection()) {
            // Resetting to page zero and forcing adapterSwitch false makes the next completion
            // build a fresh adapter for the new list.
            wallpaper_list.clear();
            plus = 0;
            refresh = true;
            adapterSwitch = false;
            wallpaperList(artist, 0);
        } else {
            ToastUtils.ToastShow(this, R.string.network_connection_fail_msg);
        }
    }

    /**
     * Both endpoints take the same query: length_count is the start index and u_id the stored user
     * id, e.g. index 30 after one page. This activity is passed to the task as its GetWallpaper
     * implementation.
     */
    private void wallpaperList(boolean isArtist, int startIndex) {
        if (!isArtist) {
            // THREAD_POOL_EXECUTOR runs the list request beside image downloads instead of queuing
            // it on AsyncTask's serial default executor.
            new WallpaperListAsyncTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new StringBuilder().append("https://api.wallpaper.example/app/wallpaper/Development/wallpaper_list_json_V2.php?")
                            .append("length_count=").append(startIndex).append("&u_id=").append(SharedPreferencesHandler.getUserId()).toString());
        } else {
            new WallpaperListAsyncTask(this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new StringBuilder().append("https://api.wallpaper.example/app/wallpaper/Development/wallpaper_artist_json.php?")
                            .append("length_count=").append(startIndex).append("&u_id=").append(SharedPreferencesHandler.getUserId()).toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored and leave the activity open on the grid.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the system crop started by crop(), which wrote into the same
                // temp.jpg that getTempFile creates.
                case 1:
                    File f = new File(DoodleStyleMadePackFragment.MADEPACK_PATH + "/temp.jpg");
                    outputImagePath_back = f.getPath();
                    finish();
                    break;
                // 1001 is the "flowcon" ImageCropActivity launch; the returned intent is
                // retargeted with setClass, which keeps its existing extras, and is forwarded as
                // request 1003.
                case 1001: {
                    outputImagePath = temp_output_path;
                    data.setClass(CommonWallpaperActivity.this, ImageIconDecorateActivity.class);
                    data.putExtra("flowcon", true);
                    data.putExtra("outputImagePath", outputImagePath);
                    startActivityForResult(data, 1003);
                    break;
                }
                // Same forwarding as 1001 but for the "true" state, so flowcon is false.
                case 1000: {
                    outputImagePath = temp_output_path;
                    data.setClass(CommonWallpaperActivity.this, ImageIconDecorateActivity.class);
                    data.putExtra("flowcon", false);
                    data.putExtra("outputImagePath", outputImagePath);
                    startActivityForResult(data, 1003);
                    break;
                }
                // The decorate step finished, so this screen closes as well.
                case 1003:
                    finish();
                    break;
            }
        }
    }

    /**
     * Asks the system crop activity for a 480:800 (3:5) aspect ratio, writing JPEG to getTempUri;
     * the result comes back as request 1.
     */
    public void crop(Uri captureUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(captureUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 480);
        intent.putExtra("aspectY", 800);
        intent.putExtra("output", getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when external storage is not mounted; a failing createNewFile is ignored and
     * the path is still returned.
     */
    private File getTempFile() {
        File f = null;
        if (isSDCARDMOUNTED()) {
            f = new File(DoodleStyleMadePackFragment.MADEPACK_PATH + "/temp.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

            }
        }
        return f;
    }

    private boolean isSDCARDMOUNTED() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Example: on the first load the list is empty and upgrade is false, so the result is adopted
     * in the last branch, and the block below builds the adapter and sets adapterSwitch true.
     */
    @Override
    public void onWallpaperTaskComplete(final List<Wallpaper> wallpaper_contents) {

        pb.setVisibility(View.GONE);

        // A refresh result replaces the list and the adapter. An existing adapter is emptied
        // first.
        if (refresh) {
            if (mAdapter != null) {
                mAdapter.count = 0;
                mAdapter.notifyDataSetChanged();

                wallpaper_list.clear();
            }
            // The cast needs the task to deliver an ArrayList; any other List type throws
            // ClassCastException here.
            wallpaper_list = (ArrayList<Wallpaper>) wallpaper_contents;
            mAdapter = new WallpaperAdapter(this, wallpaper_list.size());
            mGridView.setAdapter(mAdapter);
            mSwipeLayout.setRefreshing(false);
            refresh = false;
        } else {
            if (wallpaper_list.size() > 0) {
                // A next-page result is appended and count raised so the grid grows in place;
                // flipping upgrade back to false lets getView request the following page.
                if (upgrade) {
                    for (int i = 0; i < wallpaper_contents.size(); i++) {
                        wallpaper_list.add(wallpaper_contents.get(i));
                    }
                    mAdapter.count = wallpaper_list.size();
                    mAdapter.notifyDataSetChanged();
                    upgrade = !upgrade;
                } else {
                    // A result with no page pending replaces the list; count drops to 0 first so
                    // the grid shows no rows while the list is swapped.
                    mAdapter.count = 0;
                    mAdapter.notifyDataSetChanged();

                    wallpaper_list.clear();
                    wallpaper_list = (ArrayList<Wallpaper>) wallpaper_contents;
                }
            } else {
                // With an empty list, a result arriving while a page is pending is dropped.
                if (!upgrade) {
                    wallpaper_list = (ArrayList<Wallpaper>) wallpaper_contents;
                }
            }
        }

        // After an append, upgrade is already false again, so this runs and, with adapterSwitch
        // true, only restates the count. After a refresh adapterSwitch is false, so a second
        // adapter replaces the one just built.
        if (!upgrade) {
            if (adapterSwitch) {
                mAdapter.count = wallpaper_list.size();
            } else {
                if (mAdapter != null) {
                    mAdapter = null;
                    mGridView.setAdapter(null);
                }
                mAdapter = new WallpaperAdapter(this, wallpaper_list.size());
                mGridView.setAdapter(mAdapter);

                adapterSwitch = true;
            }
        }

        mGridView.setSelected(false);
        // ColorDrawable(0) is fully transparent, which hides the grid's press highlight.
        mGridView.setSelector(new ColorDrawable(0));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public class WallpaperAdapter extends BaseAdapter {
        private final ImageLoader imageLoader = ImageLoader.getInstance();
        Context context;
        /**
         * Number of cells the grid shows; it must not exceed wallpaper_list.size(), because
         * getView indexes that list by position.
         */
        public int count = 0;
        DisplayImageOptions options;
        private final LayoutInflater mInflater;

        public WallpaperAdapter(Context c, int count) {
            context = c;
            this.count = count;

            // Thumbnails show a placeholder while loading, wait 100 ms, cache in memory and on
            // disk, and decode at a power-of-two sample size in RGB_565, which takes 2 bytes per
            // pixel instead of 4.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.background_empty)
                    .delayBeforeLoading(100)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the items are read from wallpaper_list, not through
            // this method.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder;

            View view = convertView;

            // New rows get their sizes set once; recycled rows reuse them through the ViewHolder
            // stored as the view's tag.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.grid_view_wallpaper_row, null);

                holder = new ViewHolder();
                holder.thum_fl = (FrameLayout) view.findViewById(R.id.thum_fl);
                holder.thum_card = (ImageView) view.findViewById(R.id.thum_card);
                holder.thum_img = (ImageView) view.findViewById(R.id.thum_img);

                // 2 dp turned into pixels for the screen density and truncated, e.g. 4 px at
                // density 2.0.
                final int padding_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                final int padding_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                final int padding_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
                final int padding_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

                // Each cell is half the screen width and 90% of that in height, e.g. a 1080 px
                // wide screen gives 540 x 486 px cells.
                int gridSize = AppContext.getScreenWidth() / 2;
                FrameLayout.LayoutParams image_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                image_params.setMargins(padding_left, padding_top, padding_right, padding_bottom);
                holder.thum_img.setLayoutParams(image_params);
                holder.thum_fl.setLayoutParams(new FrameLayout.LayoutParams(gridSize, (int) (gridSize * 0.9F), Gravity.CENTER));
                holder.thum_card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                holder.thum_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }

            // The listener captures position, so each bind of a recycled row sets a new listener
            // for its current item; the download uses getFileImage, not the thumbnail URL.
            holder.thum_img.setOnClickListener(v -> {
                if (AppContext.isOnConnection()) {
                    new icon_download().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            wallpaper_list.get(position).getFileImage(),
                            background_state);
                } else {
                    ToastUtils.ToastShow(CommonWallpaperActivity.this, R.string.network_connection_fail_msg);
                }
            });

            imageLoader.displayImage(wallpaper_list.get(position).getFileListImage(), holder.thum_img, options, new Animations.AnimateFirstDisplayListener());

            /* load the next page when ten items remain before the end */
            if (count > 10) {
                // Example: with 30 items loaded, drawing position 19 (29 == 19 + 10) asks for the
                // next page if the item's total count minus 1 exceeds 29. The !upgrade check stops
                // repeat requests while one is pending.
                if (wallpaper_list.size() - 1 == (position + 10) && !upgrade) {
                    if (wallpaper_list.get(position).getTotalCount() - 1 > (position + 10)) {
                        if (AppContext.isOnConnection()) {
                            plus += 30;
                            upgrade = true;
                            wallpaperList(artist, plus);
                        } else {
                            // Marks the page request as skipped so that drawing the last loaded
                            // item retries it.
                            network = false;
                            ToastUtils.ToastShow(CommonWallpaperActivity.this, R.string.network_connection_fail_msg);
                        }
                    }
                }
            }

            // Retry path: when the last loaded item is drawn after a skipped request and the
            // connection is back, the next page is requested.
            if (wallpaper_list.size() - 1 == position) {
                if (!network) {
                    if (AppContext.isOnConnection()) {
                        network = true;
                        plus += 30;
                        upgrade = true;
                        wallpaperList(artist, plus);
                    } else {
                        ToastUtils.ToastShow(CommonWallpaperActivity.this, R.string.network_connection_fail_msg);
                    }
                }
            }

            return view;
        }

        class ViewHolder {
            FrameLayout thum_fl;
            ImageView thum_card;
            ImageView thum_img;
        }

        /**
         * Downloads the full image on a pool thread into a file chosen by background_state,
         * showing a progress dialog meanwhile, then starts the crop step that matches the state.
         */
        class icon_download extends AsyncTask<String, String, String> {
            FileOutputStream fos;
            InputStream is;
            URL url;
            CustomCircleProgressDialog circle_dialog = null;
            int totalFileSize = 0;
            int downloadedSize = 0;
            boolean cancel = false;
            File file = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                circle_dialog = new CustomCircleProgressDialog(CommonWallpaperActivity.this);
                if (!circle_dialog.isShowing()) {
                    circle_dialog.show();
                }
                circle_dialog.setTitleText(getString(R.string.circle_progress_dialog_description));
            }

            @Override
            protected String doInBackground(String... params) {
                String fileurl = params[0];
                String background_state = params[1];
                File path = null;

                // Folder by state: app-private doodlestyle for "true", the made-pack folder for
                // "false", a hidden .dtemp folder on external storage for "flowcon".
                if (background_state.equals("true")) {
                    path = new File(getFilesDir().getAbsolutePath() + "/doodlestyle/");
                } else if (background_state.equals("false")) {
                    path = new File(DoodleStyleMadePackFragment.MADEPACK_PATH);
                } else if (background_state.equals("flowcon")) {
                    path = new File(Environment.getExternalStorageDirectory() + "/.dtemp/");
                }

                // mkdirs also creates any missing parent folders.
                if (path != null && !path.isDirectory()) {
                    path.mkdirs();
                }

                HttpURLConnection urlConnection = null;
                try {
                    url = new URL(fileurl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.connect();
                    // A "true" download is named after TEMP_ICON_FILE, so repeated downloads in
                    // one launch overwrite it; "false" writes temp.jpg, the same file crop() later
                    // outputs to.
                    if (background_state.equals("true")) {
                        file = new File(path + "/" + TEMP_ICON_FILE + ".png");
                    } else if (background_state.equals("false")) {
                        file = new File(path + "/temp.jpg");
                    } else if (background_state.equals("flowcon")) {
                        file = new File(path + "/drop_temp2.png");
                    }
                    fos = new FileOutputStream(file);
                    is = urlConnection.getInputStream();

                    // getContentLength returns -1 when the server sends no length.
                    totalFileSize = urlConnection.getContentLength();
                    downloadedSize = 0;

                    byte[] buffer = new byte[1024];

                    int bufferLength = 0;
                    // read returns -1 at end of stream; the copy runs in 1 KB chunks until then or
                    // until cancel is set.
                    while ((bufferLength = is.read(buffer)) > 0 && !cancel) {
                        fos.write(buffer, 0, bufferLength);
                        downloadedSize += bufferLength;
                    }
                } catch (Exception e) {
                    BLog.e(TAG, e);
                    return null;
                } finally {
                    // Each close has its own try, so a failing close still lets the other stream
                    // close and the connection disconnect.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }

                // A download failure returns null, so no partial file reaches the crop flow.
                return file.getPath();
            }

            @Override
            protected void onPostExecute(String filepath) {
                super.onPostExecute(filepath);
                // The dialog is dismissed before either outcome is handled.
                if (circle_dialog.isShowing()) {
                    circle_dialog.dismiss();
                }
                if (filepath == null) {
                    ToastUtils.ToastShow(CommonWallpaperActivity.this, R.string.network_connection_fail_msg);
                    return;
                }
                // Drops the last four characters, the extension: ".../temp.jpg" becomes
                // ".../temp.png".
                String default_temp_path = filepath.substring(0, filepath.length() - 4);

                temp_output_path = default_temp_path + ".png";

                // In the "true" state the download is already a .png, so temp_output_path ends up
                // equal to filepath.
                if (background_state.equals("true")) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(CommonWallpaperActivity.this, ImageCropActivity.class);
                        intent.putExtra("flowcon", false);
                        intent.putExtra("selectedImagePath", filepath);
                        intent.putExtra("outputImagePath", temp_output_path);

                        startActivityForResult(intent, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (background_state.equals("false")) {
                    // The "false" state hands the downloaded temp.jpg to the system crop instead
                    // of ImageCropActivity.
                    crop(Uri.fromFile(file));
                } else if (background_state.equals("flowcon")) {
                    // For "flowcon" the output is a bare file name rather than a path, replacing
                    // the value set above.
                    temp_output_path = "drop_temp2.png";

                    try {
                        Intent intent = new Intent();
                        intent.setClass(CommonWallpaperActivity.this, ImageCropActivity.class);
                        intent.putExtra("flowcon", true);
                        intent.putExtra("selectedImagePath", filepath);
                        intent.putExtra("outputImagePath", temp_output_path);

                        startActivityForResult(intent, 1001);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
