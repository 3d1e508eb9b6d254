/*
 * Shows the episode list of one webtoon chosen by a link code. The code comes from an int extra or
 * from a wtLinkCode query parameter on the launching URI. onCreate binds views, builds the custom
 * toolbar title and list, and reads that code, finishing when it is not positive. Every onResume
 * refetches the WebtoonInfo and either fills a new adapter or refreshes the existing one, and also
 * sets the title. Scrolling fades the toolbar in across the first eighth of the screen height.
 * Back and the home button both go through movePreActivity, and sharing uses the last fetched
 * info.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DoodleBaseActivity;
import com.dorvilix.doodledoodle.adapter.WebtoonEpisodeRecyclerAdapter;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.WebtoonInfo;
import com.dorvilix.doodledoodle.model.service.WebtoonService;
import com.dorvilix.doodledoodle.view.component.CommonShareDialog;

import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DoodleWebtoonActivity extends DoodleBaseActivity{

    /**
     * Serves as the log tag and as the screen name sent to analytics in onStart.
     */
    private static final String TAG = DoodleWebtoonActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created on the first successful load and reused by every later load.
     */
    private WebtoonEpisodeRecyclerAdapter adapter;
    /**
     * Holds the last non-null result; while it is null the share action does nothing.
     */
    private WebtoonInfo mWebtoonInfo;
    WebtoonService webtoonService;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private TextView titleTextView;
    int toolbarColor;
    int titleColor;
    /**
     * Only positive values keep the activity open; a URI parameter takes precedence over the
     * extra.
     */
    private int mWtLinkCode;
    /**
     * Running sum of every vertical scroll delta, never reset while the activity lives.
     */
    private int scrollY;
    /**
     * Scroll distance over which the toolbar fades in.
     */
    private int imageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BLog.i(TAG , "onCreate");
        super.onCreate(savedInstanceState);
        webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);
        setContentView(R.layout.activity_doodle_webtoon);
        // Must follow setContentView so the toolbar, recycler view and progress bar ids resolve in
        // the inflated layout.
        ButterKnife.bind(this);

        // The FocusM ad id is logged before and after initialisation so the two values can be
        // compared.
        BLog.d(TAG,"FocusMTestInfo : "+ SharedPreferencesHandler.getFocusMInfoCurrAdid());
        FocusMPartner.InitFocusm(this);
        BLog.d(TAG,"FocusMTestInfo : "+ SharedPreferencesHandler.getFocusMInfoCurrAdid());

        // For a 1920 px tall screen this gives 240 px.
        imageHeight = AppContext.getScreenHeight() / 8;
        toolbarColor = DorviLixUtils.getColor(DoodleWebtoonActivity.this, R.color.doodle_main);
        titleColor = DorviLixUtils.getColor(DoodleWebtoonActivity.this , R.color.white);

        // Runs after binding because it needs toolbar, and before any scroll because the listener
        // below uses titleTextView.
        setToolbarConfiguration();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        DorviLixUtils.setBackground(recyclerView, DorviLixUtils.getDrawable( R.drawable.image_doodle_bg) );

        // Fade the toolbar in while scrolling until the header image height is passed
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                DoodleWebtoonActivity.this.scrollY += dy;
                if(DoodleWebtoonActivity.this.scrollY < DoodleWebtoonActivity.this.imageHeight) {
                    // With imageHeight 240 and scrollY 120 this gives 0.5, so the toolbar is half
                    // opaque.
                    float alpha = Math.min(1, DoodleWebtoonActivity.this.scrollY / (float) DoodleWebtoonActivity.this.imageHeight);
                    DoodleWebtoonActivity.this.toolbar.setAlpha(alpha);
                }
                else{
                    // Past the threshold the colours are reapplied on every scroll event;
                    // scrolling back below it resumes fading but leaves these colours in place.
                    DoodleWebtoonActivity.this.toolbar.setBackgroundColor(toolbarColor);
                    DoodleWebtoonActivity.this.titleTextView.setTextColor(titleColor);
                    DoodleWebtoonActivity.this.toolbar.setAlpha(1);
                }
            }
        });
        // Assigns a banner field declared in a base class rather than here.
        mAdContainer = (BannerView) findViewById(R.id.ad_container);
        // Called last because it may finish the activity once the views are already set up.
        initIntent();
    }

    private void setToolbarConfiguration(){
        final ViewStub toolbarStub = (ViewStub) findViewById(R.id.toolbarStub);
        // The stub can be inflated only once, and its inflated view is the title TextView.
        titleTextView = (TextView) toolbarStub.inflate();
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title is shown by titleTextView instead of the action bar's own title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_subsupport_black);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
        titleTextView.setSelected(true);
        titleTextView.setVisibility(View.VISIBLE);
    }

    private void initIntent(){
        final Intent intent = getIntent();
        if(intent.getExtras() != null){
            // Defaults to 0 when the extra is absent, which later finishes the activity unless a
            // URI supplies a code.
            mWtLinkCode = intent.getIntExtra("WEBTOON_LINK_CODE" , 0);
            BLog.i(TAG, "WEBTOON_LINK_CODE => "+mWtLinkCode);
        }

        try{
            if(intent.getData() != null){
                final Uri uri = intent.getData();
                BLog.i(TAG , " uri => "+uri.toString());
                // For a URI ending in ?wtLinkCode=12 the code becomes 12; a missing or non-numeric
                // parameter throws and is caught, leaving the extra's value.
                mWtLinkCode = Integer.parseInt(uri.getQueryParameter("wtLinkCode"));
                BLog.i(TAG, "wtLinkCode => "+mWtLinkCode);
            }
        }
        catch (Exception e){

        }

        // finish only schedules the close, so onCreate still completes.
        if(mWtLinkCode<=0) finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the data when the user returns from another screen.
        showProgressBar();
        webtoonService.doodlewebtoonInfo(mWtLinkCode, SharedPreferencesHandler.getUserId(), new Callback<WebtoonInfo>() {
            @Override
            public void success(WebtoonInfo webtoonInfo, Response response) {
                // Hidden before the null check so the spinner clears for both outcomes.
                hideProgressBar();
                if(webtoonInfo!=null){
                    mWebtoonInfo = webtoonInfo;

                    if(adapter != null){
                        // Reusing the attached adapter swaps in the new data without replacing the
                        // adapter on the list.
                        adapter.setWebtoonInfo(webtoonInfo);
                        adapter.notifyDataSetChanged();
                    }
                    else{
                        BLog.i(TAG, "adapter is null");
                        adapter = new WebtoonEpisodeRecyclerAdapter(DoodleWebtoonActivity.this);
                        adapter.setWebtoonInfo(webtoonInfo);
                        recyclerView.setAdapter(adapter);
                    }
                    BLog.i(TAG ,"title = "+webtoonInfo.getWtTitle());
                    titleTextView.setText(webtoonInfo.getWtTitle());
                }
                else{
                    BLog.i(TAG ,"webtoonInfo is null");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                BLog.i(TAG ,"RetrofitError error = "+error.getMessage());
                // On failure any previously shown data and adapter stay as they were.
                hideProgressBar();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            movePreActivity();
            // Returning true stops the default back handling, so movePreActivity alone decides
            // what happens.
            res = true;
        }
        else res = super.onKeyDown(keyCode, event);
        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.doodle_webtoon_episode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            // The up arrow behaves exactly like the back key.
            case android.R.id.home:
                movePreActivity();
                break;
            case R.id.action_common_share:
                showShareDialog();
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void showShareDialog(){
        // Before the first successful load the share item silently does nothing.
        if(mWebtoonInfo != null){
            if(AppContext.isOnConnection()){
                // The share link carries the link code, and the dialog also gets the title and
                // title image.
                CommonShareDialog commonShareDialog = new CommonShareDialog(DoodleWebtoonActivity.this, "https://api.webtoon-share.example/doodle/common/doodleRedirectApp.php?category=44&num="+mWtLinkCode, mWebtoonInfo.getWtTitle() , mWebtoonInfo.getWtTitleImage());
                commonShareDialog.show();
            }
            else{
                ToastUtils.ToastShow(DoodleWebtoonActivity.this, R.string.no_network_error);
            }
        }
    }

    private void showProgressBar(){
        // isShown also checks ancestors, so the bar is set visible even when it is visible but a
        // parent hides it.
        if(!progressBar.isShown()){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar(){
        if(progressBar.getVisibility() != View.GONE){
            progressBar.setVisibility(View.GONE);
        }
    }

    // Opens the main activity first when it is not among the running tasks
    private void movePreActivity() {
        boolean isRunningMainActivity = false;
        List<ActivityManager.RunningTaskInfo> info;
        ActivityManager activityManager;
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Inspects at most five tasks, comparing each one's base activity class name with the main
        // activity.
        info = activityManager.getRunningTasks(5);
        for (ActivityManager.RunningTaskInfo task : info) {
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(task.baseActivity.getClassName())) {
                isRunningMainActivity = true;
                break;
            }
        }

        if(!isRunningMainActivity){
            Intent single = new Intent(DoodleWebtoonActivity.this , DoodleDoodleFragmentActivity.class);
            // Passes position 2 to the main activity.
            single.putExtra("from_position", 2);
            startActivity(single);
        }

        // The activity finishes in both cases, whether or not the main activity was started.
        finish();
    }
}
