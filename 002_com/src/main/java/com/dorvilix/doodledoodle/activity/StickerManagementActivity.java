/*
 * Lists the sticker sets installed on the device and lets the user delete one.
 * MyStickerSetListAsyncTask reads the folder names under the sticker path and asks the sticker
 * service for display titles. It then fills two parallel lists, iconarr and titlearr, and installs
 * a MyStickerSetAdapter that reads them by row position. Deleting a row removes that set's folder,
 * empties both lists, reruns the same task to rebuild the screen and runs a delete on the sticker
 * table in the app database.
 */
package com.dorvilix.doodledoodle.activity;

import com.dorvilix.doodledoodle.R;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 스티커 소유 초기화 관리 클래스
 */
public class StickerManagementActivity extends ActionbarActivityBase implements OnClickListener {

    private ListView mInstalledStickerListView;
    private TextView mEmptyStickerTextView;

    private MyStickerSetAdapter adapter;
    /**
     * Icon file paths, one per installed folder in folder-list order, paired by index with
     * titlearr.
     */
    private ArrayList<String> iconarr = new ArrayList<String>();
    /**
     * Display titles by row: filled from the server response in the background, then topped up
     * with folder names in onPostExecute.
     */
    private ArrayList<String> titlearr = new ArrayList<String>();

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 메인 레이아웃 설정
        setContentView(R.layout.activity_management);

        // 타이틀이름 설정
        setTitle(getString(R.string.menu_name_sticker));

        // The toolbar back button is routed to onClick below.
        getBackButton().setOnClickListener(this);

        mInstalledStickerListView = (ListView) findViewById(R.id.installed_stickerset_listview);
        mEmptyStickerTextView = (TextView) findViewById(R.id.empty_drawer_sticker_text);

        // The thread-pool executor runs this load alongside other AsyncTasks instead of queuing it
        // behind them.
        new MyStickerSetListAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_account_back:        // 뒤로가기 클릭
                onBackPressed ();
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After the base teardown, the whole view tree is passed to RecycleUtils.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    private class MyStickerSetAdapter extends BaseAdapter {
        /**
         * The row count is set at construction rather than read from the list sizes;
         * removeInstalledStickerSet sets it to 0 before the lists are cleared.
         */
        int count;
        private LayoutInflater mInflater;
        private Context context;
        DisplayImageOptions options;
        ImageLoader imageloader;


        // ------------------------------------------------
        // Adapter Functions
        // ------------------------------------------------

        public MyStickerSetAdapter(Context c, int count) {
            this.context = c;
            this.count = count;

            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LoadImageBuilder load = new LoadImageBuilder();
            options = load.getOptions();
            imageloader = ImageLoader.getInstance();
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return count;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            // Rows are bound straight from iconarr and titlearr in getView, so no item object is
            // returned.
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when there is no view to reuse; a recycled row brings back
            // its ViewHolder through the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.installed_stickerset_item, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.preview_image);
                holder.title = (TextView) convertView.findViewById(R.id.title_name);
                holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            imageloader.displayImage("file://"+iconarr.get(position), holder.icon, options);
            holder.title.setText(titlearr.get(position));
            holder.delete_btn.setText("삭제");
            // The listener captures this row's position, which picks the set to delete; binding a
            // recycled row replaces the old listener.
            holder.delete_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A fresh dialog is built on each tap; it is shown first, and its texts and
                    // buttons are set afterwards.
                    final CustomQuestionDialog deleteConfirmDialog = new CustomQuestionDialog(context);
                    if (!deleteConfirmDialog.isShowing()) {

                        deleteConfirmDialog.show();
                    }

                    deleteConfirmDialog.setButtonText1(getString(R.string.confirm));
                    deleteConfirmDialog.setButtonText2(getString(R.string.cancel));
                    deleteConfirmDialog.setContent(titlearr.get(position) + " 스티커를 삭제하시겠습니까?");

                    deleteConfirmDialog.getButton1().setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Confirm dismisses the dialog and then deletes this row's set; cancel
                            // only dismisses.
                            deleteConfirmDialog.dismiss();
                            removeInstalledStickerSet(position);
                        }
                    });

                    deleteConfirmDialog.getButton2().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteConfirmDialog.dismiss();
                        }
                    });
                }
            });
            return convertView;
        }

        private void removeInstalledStickerSet(int position) {

            // The folder name comes back out of the icon path. For ".../abc/abc.png" the last
            // segment is "abc.png", and dropping its last four characters gives "abc".
            String[] sarr = iconarr.get(position).split("/");
            String spath = sarr[sarr.length - 1].substring(0, sarr[sarr.length - 1].length() - 4);

            // Only the folder with that name under the sticker path is removed, with everything
            // inside it.
            File f = new File(DorviLixUtils.getStickerPath(StickerManagementActivity.this) + "/" + spath);

            deleteDirectory(f);

            // Setting the count to 0 and notifying first means the list asks for no rows while
            // both lists are empty, so getView never indexes past their end.
            adapter.count = 0;
            adapter.notifyDataSetChanged();

            // Both lists are cleared first, because the reload task appends every entry again.
            iconarr.clear();
            titlearr.clear();

            // When the reload finishes it installs a new adapter with the new folder count.
            new MyStickerSetListAsyncTask(StickerManagementActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Runs a DELETE with no condition on the sticker table.
            AppContext.getDB().execSQL("DELETE FROM sticker");

        }

        /**
         * Deletes depth-first: files are removed, subfolders are emptied by recursion, then the
         * folder itself goes. Returns false when the path does not exist, otherwise the result of
         * deleting the top folder; failures on inner entries are not reported.
         */
        public boolean deleteDirectory(File path) {
            boolean resultboolean = false;

            if( path.exists() ) {

                File[] files = path.listFiles();
                for(int i=0; i<files.length; i++){
                    if(files[i].isDirectory()) {
                            deleteDirectory(files[i]);
                    }
                    else {
                        files[i].delete();
                    }
                }
                resultboolean = path.delete();
            }
            return resultboolean;
        }

        class ViewHolder {
            ImageView icon;
            TextView title;
            Button delete_btn;

        }


    }
    // ------------------------------------------------

    // Sticker List Task
    // ------------------------------------------------
    /**
     * 스티커 셋 리스트 가져오는 태스크
     */
    protected class MyStickerSetListAsyncTask extends AsyncTask<Void, Void, String[]> {

        private final String TAG = this.getClass().getSimpleName();

        private Context context;
        private CustomCircleProgressDialog mCustomCircleProgressDialog;

        public MyStickerSetListAsyncTask(Context c) {
            context = c;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // The progress dialog is created and shown on the UI thread before the background work
            // starts, and onPostExecute dismisses it.
            mCustomCircleProgressDialog = new CustomCircleProgressDialog(context);
            mCustomCircleProgressDialog.setTitleText(getString(R.string.loading_sticker));
            if (!mCustomCircleProgressDialog.isShowing()) {
                mCustomCircleProgressDialog.show();
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String[] doInBackground(Void... params) {
            // Starts empty, so a missing sticker folder yields an empty result and the empty-state
            // text.
            String[] installedStickerSetList = new String[0];

            File stickerDirectory = new File(DorviLixUtils.getStickerPath(context));
            if (stickerDirectory.isDirectory()) {
                installedStickerSetList = stickerDirectory.list();      //다운받은 스티커 폴더 이름 목록 가져옴
            }

            // The network call is made only when at least one folder exists.
            if (installedStickerSetList.length > 0) {
                try {
                    String receivedRespsonse = "";
                    String receivedParam = "";
                    //다운받은 스티커 이름을 서버에 넘겨줌
                    for (int i = 0; i < installedStickerSetList.length; i++) {
                        // Folder names are joined with semicolons and sent as the namer query
                        // value; for example, "abc" and "def" become "abc;def".
                        if (i == 0) receivedParam = installedStickerSetList[i];
                        else receivedParam += (";" + installedStickerSetList[i]);
                    }

                    HttpConnectionHandler httpHandler = new HttpConnectionHandler("https://api.sticker-service.example/doodle/sticker/stickershop_modify_list.php?namer=" + receivedParam);
                    receivedRespsonse = httpHandler.doConnection();

                    // The response must be a JSON array of objects with a "title" field; each
                    // title is appended to titlearr in array order.
                    JSONArray jarray = new JSONArray(receivedRespsonse);

                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jObject = jarray.getJSONObject(i);
                        titlearr.add(jObject.getString("title"));       //스티커 이름 가져와서 목록에 추가
                    }

                } catch (IOException e) {
                    // On a network or parsing error, titlearr keeps any titles already added, and
                    // the folder list is returned either way, so onPostExecute still builds the
                    // rows.
                    BLog.e(TAG, e);
                } catch (JSONException e) {
                    BLog.e(TAG, e);
                }

            }

            return installedStickerSetList;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String[] installedStickerSetList) {

            if (mCustomCircleProgressDialog.isShowing()) {
                mCustomCircleProgressDialog.dismiss();
            }

            // With no folders, the list is hidden and the empty text is shown instead.
            if (installedStickerSetList.length == 0) {
                mEmptyStickerTextView.setVisibility(View.VISIBLE);
                mInstalledStickerListView.setVisibility(View.GONE);
            } else {
                for(int i=0; i < installedStickerSetList.length; i++){
                    // Each set's icon is expected at the sticker path, then the set's name as
                    // folder, then the name with ".png".
                    iconarr.add(DorviLixUtils.getStickerPath(StickerManagementActivity.this)+ "/"+ installedStickerSetList[i] + "/" + installedStickerSetList[i] +".png");        //스티커 이미지 경로 추가
                    // Titles are matched by index, and folder names fill any rows the server did
                    // not cover. For example, 3 folders and 1 title give the server title followed
                    // by two folder names.
                    if (titlearr.size() <= i) {
                        titlearr.add(installedStickerSetList[i]);
                    }
                }

                // A new adapter replaces any previous one and takes the folder count as its row
                // count.
                adapter = new MyStickerSetAdapter(context, installedStickerSetList.length);

                mInstalledStickerListView.setAdapter(adapter);


                mEmptyStickerTextView.setVisibility(View.GONE);
                mInstalledStickerListView.setVisibility(View.VISIBLE);
            }
        }
    }

}
