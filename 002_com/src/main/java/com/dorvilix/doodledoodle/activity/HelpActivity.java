/*
 * Shows a searchable list of help articles downloaded as JSON from a server, and opens a detail
 * screen for a tapped row. onCreate starts the getData task when a connection is available.
 * getData shows a loading dialog and downloads the text on a background thread. Back on the main
 * thread it parses the text into Notice objects, installs a HelpAdapter, and wires the row click,
 * the search box and the eraser icon. help_list holds every loaded notice, and search_list, when
 * non-empty, holds exactly the rows on screen, so row clicks index into it first.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.activity.baseactivity.DrawerBaseActivityWithToolbar;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.SearchUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Notice;
import com.dorvilix.doodledoodle.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpActivity extends DrawerBaseActivityWithToolbar {

    /**
     * Sent as the analytics screen name each time the activity starts.
     */
    private final String TAG = HelpActivity.class.getSimpleName();

    /**
     * The adapter currently attached to the list; a new one replaces it on every change of the
     * search text.
     */
    HelpAdapter mAdapter;

    EditText search;
    ListView list;
    /**
     * Scratch fields that the parser fills for each JSON object and the search filter overwrites
     * again; each Notice keeps its own copies of the values passed to its constructor.
     */
    int num;
    int wr_id;
    int enable;
    String categorys;
    String title;
    String date;
    int total_count;
    /**
     * Every notice from the last parse; it is cleared at the start of onPostExecute before
     * refilling.
     */
    ArrayList<Notice> help_list = new ArrayList<Notice>();
    /**
     * Filled alongside help_list while parsing, so right after a load it mirrors the full list.
     * The filter replaces it with the matches and empty search text clears it, which keeps row
     * positions aligned with the displayed adapter.
     */
    ArrayList<Notice> search_list = new ArrayList<Notice>();

    String category = null;
    String sp_help_date = null;
    boolean sp_help = false;

    SharedPreferences newmark_sp;
    SharedPreferences.Editor newmark_editor;

    /** The server section listed and the article screen a row opens (NoticeActivity lists the notices). */
    protected String section = "help";
    protected Class<?> detailScreen = HelpDetailActivity.class;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(HelpActivity.this, 2130903096, false);

        newmark_sp = PreferenceManager.getDefaultSharedPreferences(HelpActivity.this);
        newmark_editor = newmark_sp.edit();

        // The field initial values, false and null, serve as defaults when the keys are absent.
        sp_help = newmark_sp.getBoolean("help", sp_help);
        sp_help_date = newmark_sp.getString("help_date", sp_help_date);

        setTitle(getString(2131231327));

        list = (ListView) findViewById(R.id.list);

        // When offline no request is made, so the list gets no adapter, and the search and eraser
        // listeners, attached only after a successful parse, are never set.
        if(AppContext.isOnConnection()) {
            new getData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "https://api.app.example/" + section + "/wallpaper_list_json.php?length_count=0");
        }else {
            ToastUtils.ToastShow(this, 2131231071);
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
            // Up to 50 running tasks are inspected.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(50);

            // isTop ends true only if at least one task came back and none has the main fragment
            // activity as its base; an empty task list leaves it false, so nothing is launched.
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.baseActivity.getClassName().equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {
                    isTop = false;
                    break;
                } else {
                    isTop = true;
                }
            }

            if (isTop) {
                Intent intent = new Intent(HelpActivity.this, DoodleDoodleFragmentActivity.class);
                startActivity(intent);
            }

            // Runs whether or not the main screen was just launched, so this screen still closes
            // after launching it.
            super.onBackPressed();
        } else {
            // With the slide menu open, back only closes the menu.
            closeSlideMenu();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    class getData extends AsyncTask<String, Integer, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the main thread.
         */
        Dialog loading_dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading_dialog = new Dialog(HelpActivity.this);
            loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View v = View.inflate(HelpActivity.this, 2130903286, null);
            loading_dialog.setContentView(v);
            // Back can dismiss the dialog, but no cancel listener is set here, so the download and
            // the later parse still run.
            loading_dialog.setCancelable(true);
            loading_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            BufferedReader br = null;
            InputStreamReader isr = null;
            String value = null;
            URL mUrl = null;
            try {
                // A malformed URL leaves mUrl null; openStream then throws a NullPointerException,
                // which the general catch below absorbs, leaving value null.
                mUrl = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                isr = new InputStreamReader(mUrl.openStream(), "UTF-8");
                br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String data = null;
                while ((data = br.readLine()) != null) {
                    // Each line is re-terminated with a newline, so the result ends in one; the
                    // JSON parser treats it as whitespace.
                    sb.append(data + "\n");
                }
                value = sb.toString();
            }  catch (Exception e) {
                e.printStackTrace();
                ToastUtils.ToastShow(HelpActivity.this, getString(2131231389));
            } finally {
                try {
                    // Closing either reader closes the underlying stream; both are attempted in
                    // this order.
                    if (isr != null)
                        isr.close();
                    if (br != null)
                        br.close();
                } catch (IOException e) {
                    ToastUtils.ToastShow(HelpActivity.this, getString(2131231389));
                }
            }

            // Null on any read failure. The JSONArray constructor then throws in onPostExecute,
            // which closes the loading dialog and shows an error message.
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // json array parsing

            if (help_list != null) {
                help_list.clear();
            }

            try {
                // Any missing key or wrong type aborts the whole parse. The list then keeps no
                // adapter, and the dialog is dismissed with an error message.
                JSONArray jarr = new JSONArray(result);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jobject = jarr.getJSONObject(i);

                    // For example, an object with "num":12 and "enable":1 becomes a Notice with
                    // num 12 whose row shows the new mark.
                    num = jobject.getInt("num");
                    wr_id = jobject.getInt("wr_id");
                    enable = jobject.getInt("enable");
                    categorys = jobject.getString("category");
                    title = jobject.getString("title");
                    date = jobject.getString("date");
                    total_count = jobject.getInt("total_count");

                    Notice notice = new Notice(num, wr_id,
                            enable, categorys, title, date, total_count);
                    search_list.add(notice);
                    help_list.add(notice);

                }

                // The count is the list size at this moment; the adapter does not follow later
                // size changes, which is why the filter builds a fresh adapter each time.
                mAdapter = new HelpAdapter(HelpActivity.this, help_list.size(), help_list);

                mAdapter.notifyDataSetChanged();
                list.setAdapter(mAdapter);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,View v,final int position,long id){

                        // Tapping the first row clears the adapter's visible flag and asks the
                        // list to redraw before the detail screen opens.
                        if(position == 0) {
                            mAdapter.setVisible(false);
                            mAdapter.notifyDataSetChanged();
                        }

                        Intent intent = new Intent(HelpActivity.this, detailScreen);
                        intent.putExtra("position", position);
                        // A non-empty search_list holds the displayed rows, so the position
                        // indexes the same data the adapter shows. Example: with three matches on
                        // screen, tapping position 1 sends the num of the second match, not of
                        // help_list element 1.
                        if (search_list.isEmpty()) {
                            // num goes as a String (12 becomes "12"), while position goes as an
                            // int.
                            intent.putExtra("num", "" + help_list.get(position).getNum());
                        } else {
                            intent.putExtra("num", "" + search_list.get(position).getNum());
                        }

                        startActivity(intent);

                    }
                });

                search = (EditText) findViewById(R.id.search);
                // The keyboard shows a Done action instead of a newline.
                search.setImeOptions(EditorInfo.IME_ACTION_DONE);
                search.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Empty text clears search_list so the click handler falls back to
                        // help_list, and the full list is shown again.
                        if (s.length() == 0) {
                            search_list.clear();
                            mAdapter = new HelpAdapter(HelpActivity.this, help_list.size(), help_list);
                            mAdapter.notifyDataSetChanged();
                            list.setAdapter(mAdapter);
                        } else {
                            search_list.clear();

                            // Each keystroke rescans every loaded notice, overwriting the
                            // activity's scratch fields as it goes.
                            for (int i = 0; i < help_list.size(); i++) {
                                num = help_list.get(i).getNum();
                                enable = help_list.get(i).getEnable();
                                title = help_list.get(i).getTitle().toString().toUpperCase();
                                date = help_list.get(i).getDate();

                                // Title and keyword are both upper-cased, so
                                // SearchUtils.matchString compares them in the same case; typing
                                // "pen" against the title "Pen tools" passes "PEN TOOLS" and
                                // "PEN".
                                String keyWord = s.toString().toUpperCase();
                                boolean isData = SearchUtils.matchString(title, keyWord);

                                if (isData) {
                                    // Filtered rows are the loaded notices themselves, with their
                                    // original title and fields.
                                    search_list.add(help_list.get(i));
                                }
                            }

                            // With zero matches the adapter has count 0 and search_list is empty,
                            // so the list is blank and no row can be tapped.
                            mAdapter = new HelpAdapter(HelpActivity.this, search_list.size(), search_list);
                            mAdapter.notifyDataSetChanged();
                            list.setAdapter(mAdapter);
                        }
                    }
                });
                ImageView eraser_icon = (ImageView) findViewById(R.id.eraser_icon);
                eraser_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (search != null) {
                            // Setting empty text fires afterTextChanged with length 0, which
                            // restores the full list.
                            search.setText("");
                        }
                    }
                });

                // The dialog is dismissed after a successful parse and wiring of the views.
                if (loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                }
                ToastUtils.ToastShow(HelpActivity.this, getString(2131231389));
            }
        }
    }

    /**
     * getCount returns the count given to the constructor rather than mData.size(), so callers
     * must pass the size of the list they hand over; getItem and getItemId both return the
     * position.
     */
    public class HelpAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<Notice> mData = new ArrayList<Notice>();
        int count = 0;
        File file = null;
        boolean visible = true;

        public HelpAdapter(Context context, int count, ArrayList<Notice> data) {
            mContext = context;
            this.count = count;
            this.mData = data;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A row layout is inflated only when no recycled view is offered; its subviews are
            // cached in a ViewHolder stored as the tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = View.inflate(mContext, 2130903261, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.iv_newmark = (ImageView) convertView.findViewById(R.id.iv_newmark);
                holder.iv_newmark.setBackgroundResource(0);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

                // A marquee scrolls only on a single-line TextView that is selected, hence all
                // three settings.
                holder.title.setSingleLine(true);
                holder.title.setSelected(true);
                holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);


                // Custom fonts are applied once, when a row is inflated; recycled rows keep them.
                FontConfigurationManager.getCustomView(HelpActivity.this, convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The mark is set on every bind because a recycled row still carries the previous
            // row's image: enable 0 clears it, and any other value shows the mark drawable.
            if (mData.get(position).getEnable() == 0) {
                holder.iv_newmark.setBackgroundResource(0);
            } else {
                holder.iv_newmark.setBackgroundResource(2130838449);
            }

            // String concatenation turns the value into text, so a null title or date shows as
            // "null".
            holder.title.setText("" + mData.get(position).getTitle());
            holder.date.setText("" + mData.get(position).getDate());


            return convertView;
        }

        class ViewHolder {
            TextView title, date;
            ImageView iv_newmark, iv_arrow;
        }
    }
}
