/*
 * Shows the signed-in user's fans for one post, lets the user filter them by name, and asks the
 * server to notify a chosen fan about that post. onCreate copies the post fields from the
 * launching Intent into a Talk. init then checks for a stored user id and starts FanListAsyncTask,
 * which fills infoList and search_infoList in the background. Its onPostExecute binds the rows
 * through FanListAdapter and wires the search box, whose watcher rebuilds search_infoList and
 * swaps in a new adapter on each edit. Tapping a row opens a confirm dialog whose first button
 * runs CallFanGCMAsyncTask, which posts the Talk fields with the sender and receiver ids.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.SearchUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Fan;
import com.dorvilix.doodledoodle.model.Talk;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FanListActivity extends ActionbarActivityBase {
    private static final String TAG = FanListActivity.class.getSimpleName();

    /**
     * Stays null until FanListAsyncTask finishes, because it is looked up and wired only in
     * onPostExecute.
     */
    private EditText search;

    /**
     * Filled once from the Intent extras in getData and read later by CallFanGCMAsyncTask to build
     * the request body.
     */
    private Talk			talk;

    /**
     * Never updated in place: every list or filter change builds a new adapter and sets it on
     * listView.
     */
    private FanListAdapter adapter;

    /**
     * Holds every loaded fan and is only written during loading; filtering reads from it but never
     * changes it.
     */
    private ArrayList<Fan> infoList = new ArrayList<Fan>();
    /**
     * Holds the current filter result, but right after loading it holds the same Fan objects as
     * infoList. Row clicks read it whenever it is non-empty, so its order must match what the
     * adapter shows.
     */
    private ArrayList<Fan>	search_infoList	= new ArrayList<Fan>();

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_list_activity);

        getBackButton().setOnClickListener(view -> onBackPressed());
        setTitle(getResources().getString(R.string.fanList));

        // getData must run first, since the Talk it builds is what a later notify request sends.
        getData();

        init();
    }

    private void getData() {
        talk = new Talk();

        final Intent in = getIntent();
        // If the Intent carries no extras, getExtras returns null and this call throws. A missing
        // key just leaves that Talk field null.
        talk.setNum(in.getExtras().getString("num"));
        talk.setTitle(in.getExtras().getString("title"));
        talk.setContents(in.getExtras().getString("contents"));
        talk.setCategory(in.getExtras().getString("category"));
        talk.setWr_time(in.getExtras().getString("wr_time"));
        talk.setU_id(in.getExtras().getString("u_id"));
        talk.setU_name(in.getExtras().getString("u_name"));
        talk.setThumb(in.getExtras().getString("thumb"));
        talk.setGood(in.getExtras().getString("good"));
        talk.setU_pic1(in.getExtras().getString("pic1"));
        talk.setU_pic2(in.getExtras().getString("pic2"));
        talk.setU_pic3(in.getExtras().getString("pic3"));
        talk.setU_pic4(in.getExtras().getString("pic4"));
        talk.setU_pic5(in.getExtras().getString("pic5"));
        talk.setSticker(in.getExtras().getString("sticker"));
        talk.setYoutube(in.getExtras().getString("youtube"));
        talk.setYoutube_thumbnail(in.getExtras().getString("youtube_thumbnail"));
        talk.setLevel(in.getExtras().getString("level"));
        talk.setCategory(in.getExtras().getString("category"));
        // The extra named badge is stored as the rank, and CallFanGCMAsyncTask sends it back under
        // the same badge key.
        talk.setRank(in.getExtras().getString("badge"));
        talk.setFan_rank(in.getExtras().getString("fan_rank"));
        talk.setGif(in.getExtras().getString("gif"));
        talk.setGif_thumb(in.getExtras().getString("gif_thumb"));
    }

    private void init() {
        // listView is only looked up here, so when the check fails it stays null and no loading
        // starts.
        if(checkID()) {
            listView = (ListView)findViewById(R.id.listView);
            new FanListAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private boolean checkID() {
        // An empty stored id counts as signed out: the screen closes with its slide-out animation,
        // a toast asks the user to log in, and LoginActivity is started.
        if("".equals(SharedPreferencesHandler.getUserId())) {
            onBackPressed();
            ToastUtils.ToastShow(this, "로그인을 하셔야 팬리스트를 확인 할 수 있습니다.");

            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the signed-in user's fans into infoList and search_infoList off the main thread, then
     * shows the list and attaches the search box. On any failure doInBackground logs it, clears
     * both lists and returns a non-null result, and onPostExecute shows a load failure toast.
     */
    class FanListAsyncTask extends AsyncTask<String, Void, String> {
        private FanListAsyncTask() {}

        @Override
        protected String doInBackground(String... par) {
            try {
                // The id is URL-encoded so characters such as & or spaces cannot break the query
                // string.
                String url = "https://api.app.example/doodle/list/myFanList.php?id=" + encodeParam(SharedPreferencesHandler.getUserId());

                String resultJson = new HttpConnectionHandler(url).doConnection();

                // An empty response skips parsing and returns null with both lists empty, so
                // onPostExecute shows the no-fans toast rather than the failure toast.
                if(StringUtils.isNotEmptyString(resultJson)) {
                    JSONArray jArray = new JSONArray(resultJson);

                    for (int i = 0; i < jArray.length(); i++) {
                        final Fan fan = new Fan();
                        final JSONObject jObject = jArray.getJSONObject(i);

                        // getString throws if any of these keys is missing, and the whole loop
                        // stops there. Both lists are then cleared in the catch below.
                        fan.setNum(jObject.getString("num"));
                        fan.setId(jObject.getString("id"));
                        fan.setName(jObject.getString("name"));
                        fan.setThumb(jObject.getString("thumb"));

                        // The same Fan instance goes into both lists, so until the first search
                        // they hold identical entries in the same order.
                        infoList.add(fan);
                        search_infoList.add(fan);
                    }
                }
            } catch (Exception e) {
                // Returning a non-null value is the only failure signal onPostExecute checks; the
                // actual text is never read.
                BLog.e(TAG, e);
                infoList.clear();
                search_infoList.clear();
                return "error";
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            if(result != null) {
                ToastUtils.ToastShow(FanListActivity.this, "팬리스트를 불러오지 못했습니다.");
            } else if(infoList.size() == 0) {
                ToastUtils.ToastShow(FanListActivity.this, "등록된 팬이 없습니다.");
            } else {
                listSetting();
            }

            // The search box and eraser are wired whatever the load outcome, so after a failure
            // typing just filters an empty list.
            try {
                search = (EditText) findViewById(R.id.search_edit);
                search.setImeOptions(EditorInfo.IME_ACTION_DONE);
                search.addTextChangedListener(new TextWatcher(){

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Clearing search_infoList matters here: the item click listener falls
                        // back to infoList only when the filtered list is empty.
                        if(s.length() == 0){
                            search_infoList.clear();

                            adapter = new FanListAdapter(FanListActivity.this, infoList.size(), false);
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                        }else {
                            search_infoList.clear();

                            // Each match is copied into a new Fan, so the filtered list never
                            // shares objects with infoList after a search.
                            for(int i =0; i<infoList.size(); i++) {
                                final Fan info = new Fan();
                                info.setNum(infoList.get(i).getNum());
                                info.setId(infoList.get(i).getId());
                                info.setName(infoList.get(i).getName());
                                info.setThumb(infoList.get(i).getThumb());

                                boolean isData = false;

                                // The typed text is uppercased before being handed to
                                // SearchUtils.matchString together with the fan name; how case is
                                // compared is decided there.
                                String keyWord = s.toString().toUpperCase();

                                isData = SearchUtils.matchString(infoList.get(i).getName(), keyWord);
                                if(isData) {
                                    search_infoList.add(info);
                                }
                            }

                            // The adapter count equals the number of matches. With 10 fans and 3
                            // matches, the count is 3 and getView reads search_infoList at
                            // positions 0 to 2. With no matches the list shows nothing, so no row
                            // can be clicked.
                            adapter = new FanListAdapter(FanListActivity.this, search_infoList.size(), true);
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    }
                });

                // Setting empty text fires afterTextChanged with length 0, which restores the full
                // list.
                ImageView eraser_icon = (ImageView)findViewById(R.id.search_eraser_icon);
                eraser_icon.setOnClickListener(v -> {
                    if(search != null) {
                        search.setText("");
                    }
                });
            } catch (Exception e) {
                BLog.w(TAG, e);
            }
        }
    }

    /**
     * Called only after a successful load with at least one fan, so the click listener is attached
     * only then. It stays on listView when the search watcher later swaps adapters.
     */
    private void listSetting() {
        adapter = new FanListAdapter(this, infoList.size(), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Fan fanInfo;

            // Picks the list the current adapter is showing. A search with no matches yields a
            // zero-count adapter, so this fallback is never reached with a stale position from a
            // filtered view.
            if(search_infoList.isEmpty()) {
                fanInfo = infoList.get(position);
            } else {
                fanInfo = search_infoList.get(position);
            }

            final CustomQuestionDialog questionDialog = new CustomQuestionDialog(FanListActivity.this);
            questionDialog.setButtonText1("소환 하기");
            questionDialog.setButtonText2("취소");
            questionDialog.setContent(fanInfo.getName() + "님을 현재글로 소환하시겠습니까?");
            questionDialog.getButton1().setOnClickListener(v -> {
                // The sender id is read at click time, not when the list was loaded.
                new CallFanGCMAsyncTask(SharedPreferencesHandler.getUserId(), fanInfo.getId(), fanInfo.getName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                questionDialog.dismiss();
            });
            questionDialog.getButton2().setOnClickListener(v -> questionDialog.dismiss());
            questionDialog.show();
        });
    }

    /**
     * The count is fixed when the adapter is built and the search flag picks the backing list, so
     * the count must never exceed that list's size. getView indexes the list directly by position.
     */
    private class FanListAdapter extends BaseAdapter{
        class Holder {
            ImageView iv;
            TextView tv;
        }

        private LayoutInflater mInflater;
        private int count;
        private ImageLoader imageloader = ImageLoader.getInstance();
        private DisplayImageOptions options;
        private boolean search = false;

        /**
         * Thumbnails are decoded downsampled and in RGB_565 to cut memory use. A placeholder shows
         * while each image loads, and loaded images are cached on disk.
         */
        public FanListAdapter(Context c, int size, boolean _search){
            count = size;
            search = _search;
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 5;
            options = new DisplayImageOptions.Builder()
                    .decodingOptions(option)
                    .showImageOnLoading(R.drawable.no_image)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            Holder holder;
            // Recycled rows reuse their Holder from the view tag, so findViewById runs only when a
            // row view is first inflated.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.fan_list_row, null);
                holder = new Holder();
                holder.iv = (ImageView) convertView.findViewById(R.id.fan_list_row_iv);
                holder.tv = (TextView) convertView.findViewById(R.id.fan_list_row_tv);
                holder.tv.setSelected(true);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The flag must match the count passed to the constructor, or an index past the end of
            // the chosen list would be read.
            if(search) {
                imageloader.displayImage(search_infoList.get(position).getThumb(), holder.iv, options);
                holder.tv.setText(search_infoList.get(position).getName());
            } else {
                imageloader.displayImage(infoList.get(position).getThumb(), holder.iv, options);
                holder.tv.setText(infoList.get(position).getName());
            }

            return convertView;
        }

    }

    /**
     * Asks the server to notify one fan about the current post. If the request threw, it is logged
     * and onPostExecute shows a failure toast instead of the success toast.
     */
    private class CallFanGCMAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * The receiver name is not sent to the server; it is only used in the result toasts.
         */
        private String senderID;
        private String receiveID;
        private String receiveName;

        public CallFanGCMAsyncTask(final String senderId, final String receiveId, final String receiveName) {
            this.senderID = senderId;
            this.receiveID = receiveId;
            this.receiveName = receiveName;
        }

        @Override
        protected String doInBackground(String... par) {
            try {
                final StringBuilder param = new StringBuilder();

                // The parameter names mirror the Intent extra keys that getData read, so the
                // server gets the post the same way this screen received it. The level field is
                // read in but not sent.
                param.append("num="+ encodeParam(talk.getNum()));
                param.append("&title="+ encodeParam(talk.getTitle()));
                param.append("&contents="+ encodeParam(talk.getContents()));
                param.append("&category="+ encodeParam(talk.getCategory()));
                param.append("&wr_time="+ encodeParam(talk.getWr_time()));
                param.append("&u_id="+ encodeParam(talk.getU_id()));
                param.append("&u_name="+ encodeParam(talk.getU_name()));
                param.append("&thumb="+ encodeParam(talk.getThumb()));
                param.append("&good="+ encodeParam(talk.getGood()));
                param.append("&pic1="+ encodeParam(talk.getU_pic1()));
                param.append("&pic2="+ encodeParam(talk.getU_pic2()));
                param.append("&pic3="+ encodeParam(talk.getU_pic3()));
                param.append("&pic4="+ encodeParam(talk.getU_pic4()));
                param.append("&pic5="+ encodeParam(talk.getU_pic5()));
                param.append("&sticker="+ encodeParam(talk.getSticker()));
                param.append("&youtube="+ encodeParam(talk.getYoutube()));
                param.append("&youtube_thumbnail="+ encodeParam(talk.getYoutube_thumbnail()));
                param.append("&badge="+ encodeParam(talk.getRank()));
                param.append("&fan_rank="+ encodeParam(talk.getFan_rank()));
                param.append("&gif="+ encodeParam(talk.getGif()));
                param.append("&gif_thumb="+ encodeParam(talk.getGif_thumb()));

                param.append("&senderID="+ encodeParam(senderID));
                param.append("&receiveID="+ encodeParam(receiveID));

                // The response body is ignored, so success just means no IOException was thrown.
                // UnsupportedEncodingException from encodeParam is an IOException, so encoding
                // failures land in the same catch.
                new HttpConnectionHandler("https://api.app.example/doodle/gcm/call_gcm.php", param.toString()).doConnection();
            } catch (IOException e) {
                BLog.e(TAG, e);
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute (final String result) {
            // A non-null result comes only from the catch in doInBackground.
            if(result != null) {
                ToastUtils.ToastShow(FanListActivity.this, receiveName + "님에게 소환 메시지를 발송하지 못했습니다.");
                return;
            }
            ToastUtils.ToastShow(FanListActivity.this, receiveName + "님에게 소환 메시지가 발송되었습니다.");
        }
    }

    /**
     * String.valueOf turns a null field into the text null, so a missing extra is sent as that
     * word rather than omitted. URLEncoder turns a space into a plus sign, so "a b&c" becomes
     * a+b%26c.
     */
    private static String encodeParam(Object value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen under its class name each time it becomes visible.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so it replaces the close animation: no enter animation and a slide-out
        // to the bottom. This also applies when checkID closes the screen.
        overridePendingTransition(0, R.anim.abc_slide_out_bottom);
    }
}
