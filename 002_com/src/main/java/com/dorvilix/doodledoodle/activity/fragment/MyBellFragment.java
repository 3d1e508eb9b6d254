/*
 * Lists the .mp3 files in a fixed folder under external storage on a background thread and shows
 * them in a grid through MyBellAdapter. An image is toggled when that folder holds none. The load
 * runs when the view is created and again on every swipe-to-refresh, and results from a
 * MyBellAsyncTask are routed to the same adapter. The static MediaPlayer, adapter, empty mark and
 * dialog fields are shared with other code. The player is replaced when the view is built and
 * released when the fragment is destroyed.
 */
package com.dorvilix.doodledoodle.activity.fragment;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.MyBellAdapter;
import com.dorvilix.doodledoodle.asynctask.MyBellAsyncTask;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomViewPager;

import java.io.File;
import java.util.Arrays;

public class MyBellFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnHttpCompleteListener {
    public static final String TAG = MyBellFragment.class.getSimpleName();

    private GridView grid;
    /**
     * The folder scanned on every load; it is built from the external storage root once, when the
     * class is initialised.
     */
    public static final String filepath = Environment.getExternalStorageDirectory() + "/doodledoodle/rec/";
    public static ImageView emptyMark;
    public static MediaPlayer mp;

    public static boolean click = false;
    private SwipeRefreshLayout mSwipeLayout;
    public static Dialog play_dialog;
    public static MyBellAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_my_bell, null);
        // Any player left from an earlier view is released before a new one is created, so only
        // one static player exists at a time.
        media_init();
        mSwipeLayout = (SwipeRefreshLayout)mainView.findViewById(R.id.swipe_container);
        mSwipeLayout
                .setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.refresh_progress_3);
        emptyMark = (ImageView) mainView.findViewById(R.id.empty_mark);
        grid = (GridView) mainView.findViewById(R.id.grid);
        // The grid's empty view is a blank centred TextView; the visible empty state is the
        // emptyMark image, which the load result switches on or off.
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        grid.setEmptyView(textView);
        // The thread pool executor lets this scan run alongside other AsyncTasks instead of
        // waiting behind them on the serial executor.
        new getData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filepath);
        return mainView;
    }
    /**
     * Pager swiping is turned off in onPreExecute and turned back on in onPostExecute, so the user
     * can't swipe away while the folder is read.
     */
    class getData extends AsyncTask<String, Integer, File[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CustomViewPager.setPagingDisabled();
        }

        @Override
        protected File[] doInBackground(String... params) {
            File f = new File(params[0]);
            File[] files = null;
            files = searchByFilefilter(f);
            BLog.d("LOG4 f",f + " <--");
            BLog.d("LOG4 files",Arrays.toString(files) + " <--");
            return files;
        }

        @Override
        protected void onPostExecute(File[] folder) {
            super.onPostExecute(folder);
            // listFiles returns null when the path is not a readable directory; then the old
            // adapter stays in place, but paging is still re-enabled and the spinner stopped.
            if (folder != null) {
                if (folder.length == 0) {
                    showEmptyMark();
                } else {
                    hiddenEmptyMark();
                }
                // Each load builds a new adapter and replaces the static one, so the grid shows
                // only the latest listing.
                mAdapter = new MyBellAdapter(getActivity(), emptyMark, MyBellFragment.this);
                mAdapter.setItem(folder);
                grid.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                BLog.d("LOG4 length",folder.length + " <--");
            }
            CustomViewPager.setPagingEnabled();

            if(mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(false);
            }
        }
    }

    public File[] searchByFilefilter(File dir) {
        // Only direct entries of the folder are checked, and the match is case-sensitive: "a.mp3"
        // is listed but "a.MP3" is not.
        return dir.listFiles((dir1, name) -> name.endsWith(".mp3"));
    }

    @Override
    public void onRefresh() {
        new getData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filepath);
    }

    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object object) {
        // This relies on mAdapter having been created by an earlier getData load.
        if (asyncTask instanceof MyBellAsyncTask) {
            if (object != null) {
                mAdapter.setItem((File[]) object);
                mAdapter.notifyDataSetChanged();
                if (((File[])object).length == 0) {
                    showEmptyMark();
                } else {
                    hiddenEmptyMark();
                }
            }
        }
    }
    public void media_init() {

        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        // Once a track ends, the player is stopped, reset and released, but mp still refers to
        // that released player.
        mp.setOnCompletionListener(player -> {
            mp.stop();
            mp.reset();
            mp.release();
        });
    }

    private void showEmptyMark() {
        if (emptyMark != null) {
            emptyMark.setVisibility(View.VISIBLE);
        }

    }

    private void hiddenEmptyMark() {
        if (emptyMark != null) {
            emptyMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop and reset can throw IllegalStateException in some player states, for example after
        // the completion listener released it. The exception is printed, and release is still
        // attempted.
        try{
            mp.stop();
            mp.reset();
        }catch(Exception e){
            e.printStackTrace();
        }
        if (mp != null) {
            mp.release();
        }
    }
}
