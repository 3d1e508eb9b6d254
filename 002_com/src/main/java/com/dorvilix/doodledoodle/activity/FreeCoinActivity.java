/*
 * Shows a list of coin-earning advertisements fetched from the network service, and runs the flow
 * that opens an ad's link, checks whether its app got installed, and reports a reward to the
 * server. Tapping an item saves the ad number and sends a click report. CheckLog then asks the
 * server whether this user and device may take the ad, and on an "ok" reply startAct opens the
 * link; for install-verified ads it also starts AppLauncherService. When the user returns,
 * onResume scans the installed packages for the ad's package and either reports coins through
 * AfterInsertCoin or marks the ad as still pending. These steps share state through the activity's
 * fields and the SharedPreferences files "adinfo", "package", "notyet", "stop" and "launcherAD".
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.adapter.FreeCoinAdapter;
import com.dorvilix.doodledoodle.asynctask.AdCompleteAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.HttpConnectionHandler;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.service.AppLauncherService;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.CashState;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Advertisement;
import com.dorvilix.doodledoodle.model.listener.GetCoin;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements GetCoin so that it can be passed as the listener to CashState, which is created after
 * a coin report.
 */
public class FreeCoinActivity extends Activity implements View.OnClickListener, GetCoin {
    private final String TAG = FreeCoinActivity.class.getSimpleName();
    private ImageView top_back, top_fullset;
    private TextView top_title;
    private ListView mFreeCoinListView;
    private FreeCoinAdapter adapter;
    private ProgressBar mProgressBar;
    /**
     * Replaced as a whole by the server's list on success; every list position and clickNum
     * indexes into it.
     */
    private List<Advertisement> advertisements = new ArrayList<Advertisement>();
    /**
     * Set once an ad link has been opened, so that the next onResume runs the install scan. That
     * scan clears it again when it finishes.
     */
    private boolean adClick = false;
    private String adPackage = "", pay = "";
    private String packageName, appname;
    /**
     * True when the tapped ad's install flag is not "1", which makes startAct open the link
     * without install tracking. onResume also sets it when an install-verified ad has been
     * installed but not yet run.
     */
    private boolean adre = false;
    /**
     * Position of the last tapped ad, read by onResume and onGetCoin.
     */
    private int clickNum = 0;
    private boolean itemClicked = false;
    /**
     * Intent of the AppLauncherService started by startAct; null when no service was started or
     * after onResume stopped it.
     */
    private Intent mInte;
    private boolean servi = false;
    private boolean acstart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_freecoin_layout);
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());
        init();
        initValue();

        if (AppContext.isOnConnection()) {
            // The request is asynchronous, and both callbacks run on the main thread, as Retrofit
            // 1 does on Android. A successful reply that is null or empty hides the progress bar
            // and leaves the list without an adapter.
            AppContext.getDoodleNetworkService().getCoinShop("02", new Callback<List<Advertisement>>() {
                @Override
                public void success(List<Advertisement> advertisements, Response response) {
                    mProgressBar.setVisibility(View.GONE);
                    BLog.d(TAG, "initList success.");
                    if (advertisements != null && advertisements.size() > 0) {
                        FreeCoinActivity.this.advertisements = advertisements;
                        // The adapter is created only once and then reused, with its data replaced
                        // by each new list.
                        if (adapter == null) {
                            adapter  = new FreeCoinAdapter(FreeCoinActivity.this);
                        }
                        adapter.setFreeCoins(FreeCoinActivity.this.advertisements);
                        mFreeCoinListView.setAdapter(adapter);
                    }}
                @Override
                public void failure(RetrofitError error) {
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtils.ToastShow(FreeCoinActivity.this, getString(R.string.error_wrong_working));
                }
            });
        } else {
            // When offline no request is made, so the list stays empty.
            ToastUtils.ToastShow(this, R.string.no_network_message);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void init(){
        top_back = (ImageView) findViewById(R.id.top_back);
        top_title = (TextView) findViewById(R.id.top_title);
        top_fullset = (ImageView) findViewById(R.id.top_fullset);

        mFreeCoinListView = (ListView) findViewById(R.id.listview_freecoin);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    private void initValue() {
        String title = getIntent().getStringExtra("title");
        if (StringUtils.isNotEmptyString(title)) {
            top_title.setText(title);
        }
        top_back.setOnClickListener(this);
        top_fullset.setVisibility(View.INVISIBLE);

        mFreeCoinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences adsp;
                SharedPreferences.Editor adse;
                // Mode 4 is Context.MODE_MULTI_PROCESS. AfterInsertCoin reads "adnum" back later,
                // so each tap overwrites which ad a completion report will name.
                adsp = getSharedPreferences("adinfo", 4);
                adse = adsp.edit();
                adse.putString("adnum", advertisements.get(position).getNum());
                adse.commit();

                // Fire-and-forget click report; failures are only logged and do not affect the
                // rest of the tap handling.
                new ClickAdItem(
                        SharedPreferencesHandler.getUserId(),
                        advertisements.get(position).getNum())
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                itemClicked = true;
                clickNum = position;
                String temp = advertisements.get(position).getAddr();
                adPackage = advertisements.get(position).getPackage_name();
                pay = advertisements.get(position).getCoin();
                appname = advertisements.get(position).getName();

                // An install flag of "1" means the reward depends on a verified install. Any other
                // value sets adre; for example, a flag of "0" gives adre true, so startAct opens
                // the link without tracking.
                if (advertisements.get(position).getInstall().equals("1")) {
                    adre = false;
                } else {
                    adre = true;
                }

                // When offline, the fields above are still updated, but no check runs and no link
                // opens.
                if (AppContext.isOnConnection()) {
                    // The check URL carries the user id, the ad package and the device id as query
                    // parameters. CheckLog treats a trimmed reply of "ok" as permission to
                    // continue.
                    new CheckLog(FreeCoinActivity.this, temp, adPackage, pay, AppContext.getDeviceId()).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            "https://api.service.example" + "/doodle/list/coin_check_log.php?" +
                                    "id=" + SharedPreferencesHandler.getUserId() +
                                    "&package=" + adPackage +
                                    "&deviceid=" + AppContext.getDeviceId());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after startAct has opened a link; other resumes skip the scan and only reset
        // acstart.
        if (adClick) {
            SharedPreferences result_sp, se1;
            SharedPreferences.Editor se;
            SharedPreferences ss;
            boolean gobun = false;
            // Walks every installed application looking for the tapped ad's package. The first
            // match decides the outcome and ends the loop.
            List<ApplicationInfo> appInfo = getPackageManager().getInstalledApplications(
                    PackageManager.GET_META_DATA);
            boolean installad = false;
            for (int i = 0; i < appInfo.size(); i++) {
                String packName = appInfo.get(i).packageName;
                if (packName.equals(adPackage)) {
                    for (int j = 0; j < advertisements.size(); j++) {
                        // Confirms that the matched package belongs to an install-verified ad,
                        // that is, one whose install flag is "1".
                        if (advertisements.get(j).getPackage_name().equals(adPackage) && advertisements.get(j).getInstall().equals("1")) {
                            installad = true;
                            break;
                        }
                    }
                    if (installad) {
                        result_sp = getSharedPreferences("package", 4);
                        // A "package_result" of "1" in the "package" file counts as completed. The
                        // ad is marked handled, and both "package" and "notyet" are cleared so
                        // that the ad no longer counts as pending.
                        if (result_sp.getString("package_result", "0").equals("1")) {
                            gobun = true;
                            adre = false;
                            se = result_sp.edit();
                            se.clear();
                            se.remove("package_result");
                            se.commit();
                            se1 = getSharedPreferences("notyet", 0);
                            se = se1.edit();
                            se.clear();
                            se.remove("package");
                            se.commit();
                        } else {
                            // The app is installed but not completed. The service is stopped with
                            // "stop" set to "1", a fixed message is shown, and the package is
                            // saved in "notyet". CheckLog then lets a later tap reopen the link
                            // instead of showing already_install.
                            adre = true;
                            ss = getSharedPreferences("stop", 4);
                            se = ss.edit();
                            se.putString("stop", "1");
                            se.commit();
                            if (mInte != null) {
                                stopService(mInte);
                            }
                            ToastUtils.ToastShow(FreeCoinActivity.this, "실행까지해야만 코인을 지급받을수 있는 상품입니다");
                            se1 = getSharedPreferences("notyet", 0);
                            se = se1.edit();
                            se.putString("package", adPackage);
                            se.commit();
                            if (mInte != null) {
                                stopService(mInte);
                            }
                        }
                        break;
                    } else {
                        // An installed ad that is not install-verified is rewarded at once through
                        // AfterInsertCoin. When offline, gobun stays false, so the fallback below
                        // stops the service.
                        if (AppContext.isOnConnection()) {
                            new AfterInsertCoin(SharedPreferencesHandler.getUserId(),
                                    pay, adPackage, appname, AppContext.getDeviceId())
                                    .executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            "https://api.service.example" + "/doodle/list/insertCoin.php");
                            gobun = true;
                        }
                        break;
                    }
                } else {
                    // For each non-matching package, a running service is stopped with "stop" set
                    // to "3", and mInte is nulled. Because of that, later iterations find no
                    // intent and skip this step.
                    if (!acstart) {
                        if (mInte != null) {
                            ss = getSharedPreferences("stop", 4);
                            se = ss.edit();
                            se.putString("stop", "3");
                            se.commit();
                            stopService(mInte);
                            mInte = null;
                        }
                    }
                }
            }
            // No reward path was taken: an ad with install flag "0" shows the not-installed
            // message, and any remaining service is stopped.
            if (gobun == false) {
                if (advertisements.get(clickNum).getInstall().equals("0")) {
                    ToastUtils.ToastShow(FreeCoinActivity.this, R.string.txt_notInstall);
                }
                if (mInte != null) {
                    stopService(mInte);
                    mInte = null;
                }
            }
            // Reset so that later resumes skip the scan until another link is opened.
            adClick = false;
        }
        acstart = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    public void onGetCoin(String thumb, String name, int getCoin) {
        if (itemClicked) {
            if (advertisements.get(clickNum).getInstall().equals("0")) {
                ToastUtils.ToastShow(FreeCoinActivity.this, R.string.txt_get_coin);
            }
        }
    }

    /**
     * Asks the server whether the tapped ad may be taken. The constructor writes the activity's
     * packageName field rather than one of its own, so onPostExecute compares against the package
     * of the most recently created task.
     */
    class CheckLog extends
            AsyncTask<String, Void, String> {
        private Context context;
        CustomCircleProgressDialog circle_dialog = null;
        String temp;
        String pay;
        private String deviceId;
        private boolean failed = false;

        public CheckLog(Context context, String temp, String adpackage, String pay, String deviceId) {
            this.context = context;
            this.temp = temp;
            packageName = adpackage;
            this.pay = pay;
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown on the main thread before the request and dismissed in
            // onPostExecute, whatever the outcome.
            circle_dialog = new CustomCircleProgressDialog(FreeCoinActivity.this);
            if (!circle_dialog.isShowing())
                circle_dialog.show();
            circle_dialog.setTitleText(getString(R.string.protocol_loading));
        }

        @Override
        protected String doInBackground(String... params) {
            String resultJson = null;
            try {
                // params[0] is the full check URL. Any exception sets failed and leaves the result
                // null.
                resultJson = new HttpConnectionHandler(params[0]).doConnection();
            } catch (IOException ioe) {
                BLog.e(TAG, ioe);
                failed = true;
            } catch (Exception e) {
                BLog.e(TAG, e);
                failed = true;
            }
            return resultJson;
        }

        @Override
        protected void onPostExecute(String result) {
            if (circle_dialog != null && circle_dialog.isShowing()) {
                circle_dialog.dismiss();
            }
            // There are three outcomes: "ok" continues; a thrown error shows the generic error;
            // any other reply, including null without an exception, shows adComplete.
            if (result != null && "ok".equals(result.trim())) {
                // The install-verified path refuses ads whose app is already present, unless
                // "notyet" records that the same package is still pending.
                if (!adre) {
                    SharedPreferences ps;
                    boolean gobun = false;
                    List<ApplicationInfo> appInfo = context.getPackageManager()
                            .getInstalledApplications(PackageManager.GET_META_DATA);
                    for (int i = 0; i < appInfo.size(); i++) {
                        String packName = appInfo.get(i).packageName;
                        if (packName.equals(packageName)) {
                            gobun = true;
                            break;
                        }
                    }
                    if (gobun) {
                        ps = getSharedPreferences("notyet", 0);
                        String ss = ps.getString("package", "");
                        if (ss.equals(packageName)) {
                            //로컬에 실행나감
                            adClick = true;
                            startAct(temp);
                        } else {
                            ToastUtils.ToastShow(FreeCoinActivity.this,
                                    R.string.already_install);
                        }
                    } else {
                        adClick = true;
                        startAct(temp);
                    }
                } else {
                    // The untracked path opens the link directly, without looking at installed
                    // packages.
                    startAct(temp);
                }
            } else if (failed) {
                ToastUtils.ToastShow(FreeCoinActivity.this, getString(R.string.error_wrong_working));
            } else {
                ToastUtils.ToastShow(FreeCoinActivity.this,
                        R.string.adComplete);
            }

        }
    }

    /**
     * Sets adClick and saves the ad's details under "package" and "launcherAD" before opening the
     * link with ACTION_VIEW. Only ads whose trimmed install flag is "1" also clear "stop" and
     * start AppLauncherService, and the service intent is kept in mInte so that onResume can stop
     * it.
     */
    private void startAct(String temp) {
        SharedPreferences result_sp1, sp;
        SharedPreferences.Editor se;
        adClick = true;
        if (!adre) {
            servi = false;
            boolean installAd = false;
            // Looks the ad up again by adPackage rather than by clickNum. The first entry with
            // that package and an install flag of "1" enables tracking.
            for (int i = 0; i < advertisements.size(); i++) {
                if (advertisements.get(i).getPackage_name().equals(adPackage)) {
                    if (advertisements.get(i).getInstall().trim().equals("1")) {
                        installAd = true;
                        break;
                    }
                }
            }
            if (installAd) {
                sp = getSharedPreferences("package", 0);
                se = sp.edit();
                se.putString("package", adPackage);
                se.commit();
                // "stop" is cleared before the service starts, so that a stop marker left from an
                // earlier ad is removed.
                result_sp1 = getSharedPreferences("stop", 4);
                se = result_sp1.edit();
                se.clear();
                se.remove("stop");
                se.commit();
                se = getSharedPreferences("launcherAD", 0).edit();
                se.putString("id", SharedPreferencesHandler.getUserId());
                se.putString("pay", pay);
                se.putString("adPackage", adPackage);
                se.putString("appname", appname);
                se.putString("deviceID", AppContext.getDeviceId());
                se.commit();
                mInte = new Intent(this, AppLauncherService.class);
                startService(mInte);
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(temp));
            startActivity(intent);
        } else { //설치체크안해야하는거
            // Untracked ads still record the package and ad details, but start no service. adre is
            // reset once the link has been opened.
            servi = true;
            sp = getSharedPreferences("package", 0);
            se = sp.edit();
            se.putString("package", adPackage);
            se.commit();
            se = getSharedPreferences("launcherAD", 0).edit();
            se.putString("id", SharedPreferencesHandler.getUserId());
            se.putString("pay", pay);
            se.putString("adPackage", adPackage);
            se.putString("appname", appname);
            se.putString("deviceID", AppContext.getDeviceId());
            se.commit();
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(temp));
            startActivity(intent);
            adre = false;
        }
    }

    /**
     * Reports a coin reward for an installed ad as a form body posted to the URL in params[0].
     * After that, it triggers the balance refresh and the completion report.
     */
    class AfterInsertCoin extends
            AsyncTask<String, Void, String> {
        CustomCircleProgressDialog circle_dialog = null;
        private String id, pay, adPackage, appname, deviceId;
        private boolean failed = false;

        public AfterInsertCoin(String id, String pay, String adPackage, String appname, String deviceId) {
            this.id = id;
            this.pay = pay;
            this.adPackage = adPackage;
            this.appname = appname;
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            circle_dialog = new CustomCircleProgressDialog(FreeCoinActivity.this);
            if (!circle_dialog.isShowing())
                circle_dialog.show();
            circle_dialog.setTitleText(getString(R.string.add_coin));
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                StringBuffer sb = new StringBuffer();
                // Only the id and the app name are URL-encoded as UTF-8; pay, package and device
                // id are appended as they are.
                sb.append("id=" + URLEncoder.encode(String.valueOf(id), "UTF-8"));
                sb.append("&pay=" + pay);
                sb.append("&package=" + adPackage);
                sb.append("&appname=" + URLEncoder.encode(String.valueOf(appname), "UTF-8"));
                sb.append("&deviceid=" + deviceId);
                // The server's reply is ignored, and only an IOException marks the task as failed.
                new HttpConnectionHandler(params[0], sb.toString()).doConnection();
            } catch (IOException e) {
                BLog.e(TAG, e);
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The balance refresh is created whenever the device is online, before failed is
            // checked, so it also runs after a failed post.
            if (AppContext.isOnConnection()) {
                new CashState(FreeCoinActivity.this, FreeCoinActivity.this);
            }

            if (circle_dialog != null && circle_dialog.isShowing()) {
                circle_dialog.dismiss();
            }

            if (failed) {
                ToastUtils.ToastShow(FreeCoinActivity.this, getString(R.string.error_wrong_working));
                return;
            }

            // Uses the ad number saved by the most recent list tap, or an empty string if none was
            // ever saved.
            SharedPreferences ss = getSharedPreferences("adinfo", 4);
            String adnum = ss.getString("adnum", "");

            // The completion report is sent only when the coin post did not throw.
            new AdCompleteAsyncTask(id, adnum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Writes "stop" as "1" before the activity goes away, the same marker onResume writes when
        // an install-verified app has not yet been completed.
        SharedPreferences ss = getSharedPreferences("stop", 4);
        SharedPreferences.Editor se = ss.edit();
        se.putString("stop", "1");
        se.commit();

        super.onDestroy();
    }

    /**
     * Fire-and-forget report of a list tap. It builds its own URL from the user id and ad number,
     * logs any failure, and returns nothing.
     */
    private class ClickAdItem extends AsyncTask<String, Void, Void> {
        private String id;
        private String num;

        public ClickAdItem (String id, String num) {
            this.id = id;
            this.num = num;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                new HttpConnectionHandler("https://api.service.example" + "/doodle/coinshop/adclick.php?id=" + id + "&adnum=" + num).doConnection();
            } catch (IOException ioe) {
                BLog.e(TAG, ioe);
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            return null;
        }
    }
}
