/*
 * Shows a grid of the themes in one fullset, chosen by the "num" extra. onCreate checks the extras
 * and calls init, which starts GetFullsetList on the thread pool. Its worker step downloads JSON
 * and inputData fills fullsetThemeHashMap with one theme per key of arr. onPostExecute then copies
 * those themes into fullsetThemes in arr order, builds GetListAdapter over that list and routes
 * clicks to detail screens. The adapter may only be built once inputData has finished. Back
 * navigation may reopen the main activity, and returning child screens can trigger a full-screen
 * ad.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.FullsetTheme;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullsetListActivity extends ActionbarActivityBase implements View.OnClickListener {

    private final String TAG = FullsetListActivity.class.getSimpleName();

    /**
     * Keys looked up in the server JSON, in the order the grid shows them; a key missing from the
     * response is skipped both when parsing and when building the list.
     */
    String[] arr = {"kakaotalk", "kakaostory", "mypeople", "dodollauncher",
            "golauncher", "golocker", "gocontact", "gosms", "dodollocker",
            "everylocker", "dodolkeyboard", "smartkeyboard", "gokeyboard",
            "supernote", "naverblog", "stylewidget", "speedkiller",
            "flashman", "manercontroller", "battery", "dayweekbar",
            "powersave", "alsong", "dodolcalendar", "taskkiller", "todo",
            "musicflip", "telegram", "decorclock", "secrettalk", "gif",
            "stylepack", "iconpack", "instagram", "chargelock"};

    /**
     * Stays the literal "null" unless a parsed theme has a different title; onPostExecute then
     * uses it as the screen title.
     */
    private String title = "null";
    private String themeNum;
    /**
     * When true, back navigation skips the running-task check and just finishes.
     */
    private boolean isSpecial = false;

    private GridView grid;
    private GetListAdapter adapter;

    private BannerView mAdContainer;

    /**
     * Written on the worker thread by inputData, at most one theme per arr key, then read on the
     * UI thread by onPostExecute.
     */
    private final HashMap<String, FullsetTheme> fullsetThemeHashMap = new HashMap<String, FullsetTheme>();
    /**
     * Backing list for the grid; adapter positions index straight into it, so items must be added
     * before the adapter is created with its size.
     */
    private final ArrayList<FullsetTheme> fullsetThemes = new ArrayList<FullsetTheme>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored value is logged before and after the init call, so any change made by that
        // call shows in the log.
        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        FocusMPartner.InitFocusm(this);

        BLog.d(TAG, "FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        setContentView(R.layout.activity_fullset_list);
        getBackButton().setOnClickListener(this);

        Intent i = getIntent();
        // Missing extras make getExtras return null and this line throw. The catch shows a toast,
        // and the null check below then shows a second one before closing.
        try {
            themeNum = i.getExtras().getString("num");
            isSpecial = i.getExtras().getBoolean("isSpecial", false);
        } catch (Exception e) {
            problemToast();
        }
        // With no themeNum the activity closes here, and init() is not run.
        if (themeNum == null) {
            problemToast();
            finish();
            return;
        }

        mAdContainer = (BannerView) findViewById(R.id.main_ad_container);

        init();
    }

    private void init() {
        grid = (GridView) findViewById(R.id.grid_list);
        // Offline, only a toast is shown and the grid never gets an adapter, so the screen stays
        // empty.
        if (AppContext.isOnConnection()) {
            GetFullsetList fullsetListTask = new GetFullsetList(FullsetListActivity.this);
            String url = "https://api.themestore.example/fullset/fullset_list.php"
                    + "?num=" + themeNum + "&u_id=" + SharedPreferencesHandler.getUserId();
            // THREAD_POOL_EXECUTOR lets this download run alongside other AsyncTasks instead of
            // queuing behind them on the serial default executor.
            fullsetListTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            ToastUtils.ToastShow(this, R.string.not_network_services);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in onCreate, where the banner was never looked
        // up; the reset makes a repeated call harmless.
        if (mAdContainer != null) {
            mAdContainer.destroy();
            mAdContainer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the banner only while it exists, that is, between
        // onCreate's lookup and onDestroy.
        if (mAdContainer != null) {
            mAdContainer.onResumeApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdContainer != null) {
            mAdContainer.onPauseApp();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analytics is sent on every start, including returns from detail screens, not just on
        // first creation.
        AppContext.sendAnalytics(TAG);
    }

    /**
     * Parses the response into fullsetThemeHashMap. Every field is read with getString, so an
     * absent field throws JSONException for that key. The inner catch logs it and moves to the
     * next key, leaving whatever earlier items of that array had stored. The outer catch covers a
     * body that is not a JSON object, which leaves the map empty.
     */
    private void inputData(String josnString) {
        try {
            JSONObject alljson = new JSONObject(josnString);
            for (String element : arr) {
                try {
                    JSONArray ja = alljson.getJSONArray(element);
                    // Every put uses the same key, so for an array of three items only the third
                    // remains in the map; an empty array stores nothing for its key.
                    for (int i = 0; i < ja.length(); i++) {
                        FullsetTheme temp = new FullsetTheme();
                        JSONObject jsonTheme = ja.getJSONObject(i);
                        temp.setNum(jsonTheme.getString("num"));
                        temp.setDate(jsonTheme.getString("date"));
                        temp.setDown_count(jsonTheme.getString("down_count"));
                        temp.setClick_count(jsonTheme.getString("click_count"));
                        temp.setCategory(jsonTheme.getString("category"));
                        temp.setTitle(jsonTheme.getString("title"));
                        temp.setTitle_en(jsonTheme.getString("title_en"));
                        temp.setComment(jsonTheme.getString("comment"));
                        temp.setComment_en(jsonTheme.getString("comment_en"));
                        temp.setFile_apk(jsonTheme.getString("file_apk"));
                        temp.setFile_list_image(jsonTheme.getString("file_list_image"));
                        temp.setFile_review_zip(jsonTheme.getString("file_review_zip"));
                        temp.setFile_resolution(jsonTheme.getString("file_resolution"));
                        temp.setReview_image_count(jsonTheme.getString("review_image_count"));
                        temp.setPrice_icon(jsonTheme.getString("price_icon"));
                        temp.setPrice(jsonTheme.getString("price"));
                        temp.setPrice_state(jsonTheme.getString("price_state"));
                        temp.setCreator_image(jsonTheme.getString("creator_image"));
                        temp.setCreator_name(jsonTheme.getString("creator_name"));
                        temp.setCreator_name_en(jsonTheme.getString("creator_name_en"));
                        temp.setCreator_url(jsonTheme.getString("creator_url"));
                        temp.setTotal_count(jsonTheme.getString("total_count"));
                        temp.setReply_count(jsonTheme.getString("reply_count"));
                        temp.setMy_good(jsonTheme.getString("my_good"));
                        temp.setMy_bookmark(jsonTheme.getString("my_bookmark"));
                        temp.setMy_down(jsonTheme.getString("my_down"));
                        temp.setFullset(jsonTheme.getString("fullset"));
                        // ko_category holds the display label from convertCategory, and
                        // onPostExecute's click handler compares it to pick the detail screen.
                        temp.setKo_category(convertCategory(jsonTheme.getString("ko_category")));

                        fullsetThemeHashMap.put(element, temp);
                    }
                } catch (JSONException e) {
                    BLog.w(TAG, "parsing error.. KEY : " + element);
                }
            }
        } catch (Exception e) {
            BLog.w(TAG, e.getMessage());
        }
    }

    /**
     * Maps a category label from the server to a display string through a chain of exact equals
     * checks. An unmatched label gives "", and three labels map to fixed literals instead of
     * resource strings.
     */
    private String convertCategory(String category) {
        String convertCouteg = "";

        Resources res = DoodledoodleApplication.getInstance().getResources();

        if (category.equals("카카오스토리")) {
            convertCouteg = res.getString(R.string.kakaostory);
        } else if (category.equals("카카오톡")) {
            convertCouteg = res.getString(R.string.kakaotalk);
        } else if (category.equals("마이피플")) {
            convertCouteg = res.getString(R.string.mypeople);
        } else if (category.equals("런처플래닛")) {
            convertCouteg = res.getString(R.string.dodolaunch);
        } else if (category.equals("고런처")) {
            convertCouteg = res.getString(R.string.golaunch);
        } else if (category.equals("도돌런처")) {
            convertCouteg = res.getString(R.string.dodollauncher);
        } else if (category.equals("도돌락커")) {
            convertCouteg = res.getString(R.string.dodollocker);
        } else if (category.equals("고락커")) {
            convertCouteg = res.getString(R.string.golocker);
        } else if (category.equals("모두의락커")) {
            convertCouteg = res.getString(R.string.everylocker);
        } else if (category.equals("키보드")) {
            convertCouteg = res.getString(R.string.kakao_keyboard);
        } else if (category.equals("스피드킬러")) {
            convertCouteg = res.getString(R.string.kakao_speedkiller);
        } else if (category.equals("슈퍼노트")) {
            convertCouteg = res.getString(R.string.supernote);
        } else if (category.equals("네이버블로그")) {
            convertCouteg = res.getString(R.string.naverblog);
        } else if (category.equals("스타일위젯")) {
            convertCouteg = res.getString(R.string.stylewidget);
        } else if (category.equals("플래시맨")) {
            convertCouteg = res.getString(R.string.flashman);
        } else if (category.equals("매너컨트롤러")) {
            convertCouteg = res.getString(R.string.manercontroller);
        } else if (category.equals("배터리")) {
            convertCouteg = res.getString(R.string.battery);
        } else if (category.equals("데이윅바")) {
            convertCouteg = res.getString(R.string.dayweekbar);
        } else if (category.equals("파워세이브")) {
            convertCouteg = res.getString(R.string.powersave);
        } else if (category.equals("고문자")) {
            convertCouteg = res.getString(R.string.alsong);
        } else if (category.equals("고연락처")) {
            convertCouteg = res.getString(R.string.gcontacts);
        } else if (category.equals("버즈런처")) {
            convertCouteg = res.getString(R.string.dodollocker_buds);
        } else if (category.equals("카카오홈")) {
            convertCouteg = res.getString(R.string.kakaohome);
        } else if (category.equals("스마트키보드")) {
            convertCouteg = res.getString(R.string.smartkeyboard);
        } else if (category.equals("고키보드")) {
            convertCouteg = res.getString(R.string.gokeyboard);
        } else if (category.equals("폰트")) {
            convertCouteg = res.getString(R.string.kakao_font);
        } else if (category.equals("배경화면")) {
            convertCouteg = "wallpaper";
        } else if (category.equals("움짤배경")) {
            convertCouteg = res.getString(R.string.livewallpaper);
        } else if (category.equals("스타일팩")) {
            convertCouteg = res.getString(R.string.stylepack);
        } else if (category.equals("벨소리")) {
            convertCouteg = "bell";
        } else if (category.equals("알송")) {
            convertCouteg = res.getString(R.string.alsong_theme);
        } else if (category.equals("도돌캘린더")) {
            convertCouteg = res.getString(R.string.dodolcalendar);
        } else if (category.equals("태스크킬러")) {
            convertCouteg = res.getString(R.string.taskkiller);
        } else if (category.equals("오늘할일")) {
            convertCouteg = res.getString(R.string.todo);
        } else if (category.equals("아이콘팩")) {
            convertCouteg = res.getString(R.string.iconpack);
        } else if (category.equals("시계위젯")) {
            convertCouteg = res.getString(R.string.powerClock);
        } else if (category.equals("텔레그램")) {
            convertCouteg = res.getString(R.string.telegram);
        } else if (category.equals("카카오프로필")) {
            convertCouteg = "kakaowallpaper";
        } else if (category.equals("인스타그램")) {
            convertCouteg = res.getString(R.string.instagram);
        } else if (category.equals("충전잠금")) {
            convertCouteg = res.getString(R.string.chargelock);
        }

        return convertCouteg;
    }

    private void problemToast() {
        ToastUtils.ToastShow(this, R.string.problem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * When not opened as special, checks whether the main activity is the base of a running task.
     * If it is not, it starts the main activity before finishing as usual, so the user lands
     * there.
     */
    @Override
    public void onBackPressed() {
        if (!isSpecial) {
            boolean isTop = false;

            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks is deprecated and on newer platforms returns only the caller's own
            // tasks; at most 10 are returned here.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
            // isTop becomes true after each task whose base is another class, and the loop breaks
            // with false on the first match. So it ends true only if at least one task was
            // returned and none matched; an empty list leaves it false.
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo) {
                if (runningTaskInfo.baseActivity.getClassName()
                        .equals("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity")) {
                    isTop = false;
                    break;
                }
                isTop = true;
            }

            if (isTop) {
                Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
                startActivity(intent);
            }
        }

        super.onBackPressed();
    }

    /**
     * Runs after any child activity returns, whatever the request or result code. For users
     * outside the VIP time it may show a full-screen ad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            if (!VipUtils.isVipServiceTime(getApplicationContext())) {
                SharedPreferences adconfig = SharedPreferencesHandler.getAppPref("adconfig");
                // The interval is stored as a string in the "adconfig" prefs and defaults to 6; a
                // non-numeric stored value makes parseInt throw NumberFormatException here.
                int loadTime = Integer.parseInt(adconfig.getString("fullscreen_ad_loadtime", String.valueOf(6)));
                if (AppContext.isAdTimer(loadTime)) {
                    TnkSession.prepareInterstitialAd(this, "doodle_fullscreen",
                            new TnkAdListener() {
                                @Override
                                public void onClose(int type) {
                                    // 광고 닫기
                                    BLog.d(TAG, "onClose : " + type);
                                }

                                @Override
                                public void onShow() {
                                    // 광고 화면 보이기
                                    BLog.d(TAG, "onShow");
                                }

                                @Override
                                public void onFailure(int errorcode) {
                                    // 광고 수신 실패
                                    BLog.d(TAG, "onFailure : " + errorcode);
                                }

                                @Override
                                public void onLoad() {
                                    // 광고를 수신 성공

                                    BLog.d(TAG, "onLoad");
                                }
                            });

                    // Show follows prepare directly. The current time is then saved under "time"
                    // in the "fullscreenad" prefs, and commit writes it synchronously on the UI
                    // thread.
                    TnkSession.showInterstitialAd(this, "doodle_fullscreen");
                    SharedPreferencesHandler.getAppPref("fullscreenad").edit()
                            .putLong("time", System.currentTimeMillis()).commit();
                }
            }
    }

    /**
     * Loads the list for one fullset: it shows a progress dialog, fetches and parses on a worker
     * thread, then fills the grid on the UI thread.
     */
    class GetFullsetList extends AsyncTask<String, Void, String> {
        CustomCircleProgressDialog circle_dialog = null;
        Context mcontext;

        public GetFullsetList(Context context) {
            mcontext = context;
        }

        @Override
        protected void onPreExecute() {
            // A fresh dialog is created on each run and kept in the field, so onPostExecute
            // dismisses the same instance.
            circle_dialog = new CustomCircleProgressDialog(mcontext);
            if (!circle_dialog.isShowing()) {
                circle_dialog.show();
            }
            circle_dialog.setTitleText(getString(R.string.loading));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpConnectionHandler httpHandler = new HttpConnectionHandler(params[0]);

                String result = httpHandler.doConnection();
                // inputData runs here on the worker thread and swallows its own parse errors. A
                // body that fails to parse still returns non-null, which leads to an empty grid
                // rather than the problem toast.
                inputData(result);
                return result;

            } catch (IOException e) {
                BLog.e(TAG, e);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            // Reached after a caught exception; onPostExecute treats null as a failed load.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (circle_dialog != null) {
                if (circle_dialog.isShowing()) {
                    circle_dialog.dismiss();
                }
            }

            // Null comes from a caught exception or from doConnection returning null; the grid
            // then gets no adapter.
            if (result == null) {
                problemToast();
                return;
            }

            // For a key with no map entry, get returns null and the call throws
            // NullPointerException, which is caught and logged, so that key is skipped. The title
            // ends as that of the last present theme whose title is not "null".
            for (int i = 0; i < arr.length; i++) {
                try {
                    if (!fullsetThemeHashMap.get(arr[i]).getTitle().equals("null")) {
                        title = fullsetThemeHashMap.get(arr[i]).getTitle();
                    }
                    fullsetThemes.add(fullsetThemeHashMap.get(arr[i]));
                } catch (Exception e) {
                    BLog.w(TAG, e.getMessage());
                }
            }

            // The adapter's count is fixed at this size, so themes added to fullsetThemes later
            // would not appear without a new adapter.
            adapter = new GetListAdapter(mcontext, fullsetThemes.size());
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
                FullsetTheme fullsetTheme = fullsetThemes.get(position);
                // Picks the detail screen by comparing ko_category with the same resource strings
                // convertCategory produced. Anything else, including "" for unknown categories,
                // goes to ThemeDetailActivity.
                if (getResources().getString(R.string.livewallpaper).equals(fullsetTheme.getKo_category())) {
                    Intent i = new Intent(FullsetListActivity.this, LiveWallpaperDetailActivity.class);
                    i.putExtra("num", fullsetTheme.getNum());
                    String category = fullsetTheme.getCategory();
                    // Sends the category only up to the first ';', or whole when it has none.
                    i.putExtra("category", category.indexOf(";") < 0 ? category : category.subSequence(0, category.indexOf(";")));
                    i.putExtra("isFullset", true);
                    startActivity(i);
                } else if (getResources().getString(R.string.stylepack).equals(fullsetTheme.getKo_category())) {
                    Intent i = new Intent(FullsetListActivity.this, StylePackDetailActivity.class);
                    i.putExtra("num", fullsetTheme.getNum());
                    i.putExtra("isFullset", true);
                    startActivity(i);
                } else if (getResources().getString(R.string.iconpack).equals(fullsetTheme.getKo_category())) {
                    Intent i = new Intent(FullsetListActivity.this, IconPackDetailActivity.class);
                    i.putExtra("num", fullsetTheme.getNum());
                    i.putExtra("isFullset", true);
                    startActivity(i);
                } else {
                    // Most theme fields are passed as extras, with position fixed at -1 and
                    // isSpecial and isFullset set to true.
                    Intent intent = new Intent(FullsetListActivity.this, ThemeDetailActivity.class);
                    intent.putExtra("position", -1);
                    intent.putExtra("num", fullsetTheme.getNum());
                    intent.putExtra("title", fullsetTheme.getTitle());
                    intent.putExtra("comment", fullsetTheme.getComment());
                    intent.putExtra("down_count", fullsetTheme.getDown_count());
                    intent.putExtra("click_count", fullsetTheme.getClick_count());
                    intent.putExtra("file_apk", fullsetTheme.getFile_apk());
                    intent.putExtra("file_resolution", fullsetTheme.getFile_resolution());
                    intent.putExtra("file_review_zip", fullsetTheme.getFile_review_zip());
                    intent.putExtra("creator_image", fullsetTheme.getCreator_image());
                    intent.putExtra("creator_name", fullsetTheme.getCreator_name());
                    intent.putExtra("creator_url", fullsetTheme.getCreator_url());
                    intent.putExtra("review_image_count", fullsetTheme.getReview_image_count());
                    intent.putExtra("price_icon", fullsetTheme.getPrice_icon());
                    intent.putExtra("price", fullsetTheme.getPrice());
                    intent.putExtra("price_state", fullsetTheme.getPrice_state());
                    intent.putExtra("reply_count", fullsetTheme.getReply_count());
                    intent.putExtra("my_good", fullsetTheme.getMy_good());
                    intent.putExtra("my_bookmark", fullsetTheme.getMy_bookmark());
                    intent.putExtra("my_down", fullsetTheme.getMy_down());
                    intent.putExtra("fullset", fullsetTheme.getFullset());
                    intent.putExtra("theme_category", fullsetTheme.getKo_category());
                    intent.putExtra("isSpecial", true);
                    intent.putExtra("isFullset", true);
                    startActivity(intent);
                }
            });

            // Runs after the loop, so the title is set even when the list is empty, in which case
            // it is the literal "null".
            setTitle(title);

        }
    }

    /**
     * Grid adapter over the outer fullsetThemes list; it reads items by position directly and
     * relies on count matching the list size.
     */
    public class GetListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final int count;
        private final DisplayImageOptions options;
        private final ImageLoader imageloader = ImageLoader.getInstance();

        private final Context context;

        public GetListAdapter(Context context, int count) {
            this.context = context;
            this.count = count;
            // Display options are built once per adapter and reused for every cell.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LoadImageBuilder lib = new LoadImageBuilder();
            options = lib.getOptions();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            // New cells are inflated, bound through ViewHolder, styled by FontConfigurationManager
            // and sized once. Recycled cells reuse the holder from their tag and only get new
            // content.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_getfullset_list, null);

                vh = new ViewHolder(convertView);

                FontConfigurationManager.getCustomView(context, convertView);
                // Height is a third of the screen width times 1.55: a 1080 px width gives 1080 / 3
                // = 360, and 360 * 1.55 = 558.
                vh.iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (((AppContext.getScreenWidth() / 3)) * 1.55)));

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Content is set on every call, new or recycled, so a reused cell never keeps the
            // previous theme's image URL or label.
            String url = fullsetThemes.get(position).getFile_list_image();
            imageloader.displayImage(url, vh.iv, options);

            vh.tv.setText(fullsetThemes.get(position).getKo_category());

            return convertView;
        }

        /**
         * Fields are filled by ButterKnife.bind in the constructor through the generated
         * ViewBinder; both ids must exist in item_getfullset_list or binding fails.
         */
        class ViewHolder {
            @BindView(R.id.grid_preview_image)
            ImageView iv;
            @BindView(R.id.grid_category_text)
            TextView tv;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
