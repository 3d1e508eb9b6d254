package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Notice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Notice list (drawer menu, banners, pushes): title, date and a "new" mark per row; a tap opens
 * NoticeDetailActivity. Same pattern as HelpActivity, on the notice endpoints.
 */
public class NoticeActivity extends DrawerBaseActivityWithToolbar {

    private final String TAG = NoticeActivity.class.getSimpleName();

    private ListView list;
    private NoticeAdapter mAdapter;
    private final ArrayList<Notice> notice_list = new ArrayList<Notice>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NoticeActivity.this, R.layout.activity_notice, false);
        setTitle(getString(R.string.notice_title));

        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("num", "" + notice_list.get(position).getNum());
                startActivity(intent);
            }
        });

        if (AppContext.isOnConnection()) {
            new getData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.app.example/notice/wallpaper_list_json.php?length_count=0");
        } else {
            ToastUtils.ToastShow(this, R.string.check_network);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onBackPressed() {
        if (!isSlideMenu()) {
            // reopen the main screen when no running task is based on it
            boolean isTop = false;
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(50);
            for (ActivityManager.RunningTaskInfo info : tasks) {
                if (info.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {
                    isTop = false;
                    break;
                } else {
                    isTop = true;
                }
            }
            if (isTop) {
                startActivity(new Intent(NoticeActivity.this, DoodleDoodleFragmentActivity.class));
            }
            super.onBackPressed();
        } else {
            closeSlideMenu();
        }
    }

    /** GETs the notice list (UTF-8 JSON array) and shows it; a failed load shows a toast. */
    class getData extends AsyncTask<String, Integer, String> {

        Dialog loading_dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_dialog = new Dialog(NoticeActivity.this);
            loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            loading_dialog.setContentView(View.inflate(NoticeActivity.this, R.layout.dialog_notice_loading, null));
            loading_dialog.setCancelable(true);
            loading_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(new URL(params[0]).openStream(), "UTF-8"));
                try {
                    StringBuilder sb = new StringBuilder();
                    String data;
                    while ((data = br.readLine()) != null) {
                        sb.append(data).append("\n");
                    }
                    return sb.toString();
                } finally {
                    br.close();
                }
            } catch (Exception e) {
                BLog.e(TAG, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
            notice_list.clear();
            try {
                JSONArray jarr = new JSONArray(result);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jobject = jarr.getJSONObject(i);
                    notice_list.add(new Notice(jobject.getInt("num"), jobject.getInt("wr_id"), jobject.getInt("enable"),
                            jobject.getString("category"), jobject.getString("title"), jobject.getString("date"),
                            jobject.getInt("total_count")));
                }
                // the newest date counts as read once the list has been seen
                if (!notice_list.isEmpty()) {
                    SharedPreferencesHandler.setReadDateNotice(notice_list.get(0).getDate());
                }
                mAdapter = new NoticeAdapter(NoticeActivity.this, notice_list);
                list.setAdapter(mAdapter);
            } catch (Exception e) {
                BLog.e(TAG, e);
                ToastUtils.ToastShow(NoticeActivity.this, R.string.toast_error_msg);
            }
        }
    }

    /** One row per notice: title (marquee), date and the "new" mark for enabled notices. */
    public class NoticeAdapter extends BaseAdapter {
        private final Context mContext;
        private final ArrayList<Notice> mData;

        public NoticeAdapter(Context context, ArrayList<Notice> data) {
            mContext = context;
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.notice_list_row, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.iv_newmark = (ImageView) convertView.findViewById(R.id.iv_newmark);
                holder.title.setSingleLine(true);
                holder.title.setSelected(true);
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                FontConfigurationManager.getCustomView(NoticeActivity.this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Notice notice = mData.get(position);
            holder.iv_newmark.setBackgroundResource(notice.getEnable() == 0 ? 0 : R.drawable.ico_new);
            holder.title.setText(notice.getTitle());
            holder.date.setText(notice.getDate());
            return convertView;
        }

        class ViewHolder {
            TextView title, date;
            ImageView iv_newmark;
        }
    }
}
