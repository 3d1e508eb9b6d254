/*
 * Shows one webtoon episode. onCreate binds the views, reads the webtoon code and episode number
 * from the intent, and asks WebtoonService for that episode. The episode HTML goes into the
 * WebView, and the title and bottom bar (reply count, previous, next) are filled from the same
 * response. The previous and next buttons either load the neighbouring episode directly or first
 * ask the server whether it is available. That check can lead to a purchase dialog, a purchase
 * call and a reload, or a coin-shortage dialog. Taps and drags on the WebView toggle or hide the
 * toolbar and bottom menu with slide animations, and two busy flags stop a new slide from starting
 * while one is running.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DoodleBaseActivity;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.WebtoonEpisode;
import com.dorvilix.doodledoodle.model.service.WebtoonService;
import com.dorvilix.doodledoodle.view.component.DialogConfirm;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DoodleWebtoonEpisodeViewActivity extends DoodleBaseActivity{

    private static final String TAG = DoodleWebtoonEpisodeViewActivity.class.getSimpleName();
    @BindView(R.id.episodeToolbarLayout)                                FrameLayout episodeToolbarLayout;
    @BindView(R.id.titleTextView)                                       TextView titleTextView;
    @BindView(R.id.backButton)                                          ImageView backButton;
    @BindView(R.id.webtoonContents)                                     WebView webtoonContents;
    @BindView(R.id.episodeMenuLayout)                                   LinearLayout episodeMenuLayout;
    @BindView(R.id.episodeReplyLayout)                                  LinearLayout episodeReplyLayout;
    @BindView(R.id.episodeReplyCount)                                   TextView episodeReplyCount;
    @BindView(R.id.episodePreviousLayout)                               LinearLayout episodePreviousLayout;
    @BindView(R.id.episodePreviousImageView)                            ImageView episodePreviousImageView;
    @BindView(R.id.episodePreviousTextView)                             TextView episodePreviousTextView;
    @BindView(R.id.episodeNextLayout)                                   LinearLayout episodeNextLayout;
    @BindView(R.id.episodeNextImageView)                                ImageView episodeNextImageView;
    @BindView(R.id.episodeNextTextView)                                 TextView episodeNextTextView;
    @BindView(R.id.progressBar)                                         ProgressBar progressBar;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = new LoadImageBuilder().getOptions();
    /**
     * Read from the intent only in onCreate and sent with every episode, availability and
     * navigation request. It stays 0 when the intent has no extras.
     */
    private int mWebtoonCode;

    /**
     * Obtained in onCreate before the first request. Every network call here goes through it and
     * answers on a Retrofit Callback on the activity's fields.
     */
    WebtoonService webtoonService;

    /**
     * Position of the last ACTION_DOWN on the WebView. The MOVE and UP cases compare against it to
     * tell a tap from a drag.
     */
    private float touchX;
    private float touchY;

    /**
     * True while no toolbar slide is running. Each animation sets it false in onAnimationStart and
     * true again in onAnimationEnd, so the toggle and scroll code skip starting a slide that would
     * cut into a running one. isNotAnimatingMenu does the same for the bottom menu.
     */
    private boolean isNotAnimatingToolbar = true;
    private boolean isNotAnimatingMenu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The service is fetched before anything else, so it exists when loadData runs at the end
        // of onCreate.
        webtoonService = ServiceHandler.getHandler(WebtoonService.class, false);
        setContentView(R.layout.doodle_webtoon_episode);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. setToolbarConfiguration and setViewValue then use the bound fields.
        ButterKnife.bind(this);
        setToolbarConfiguration();
        setViewValue();

        Intent intent = getIntent();
        // -1 is requested only when the intent has no extras. If extras exist but lack a key, 0 is
        // used instead. For example, an intent carrying WEBTOON_CODE alone requests episode 0.
        int thisWtEpisode = -1;
        if(intent.getExtras() != null)
        {
            mWebtoonCode = intent.getIntExtra("WEBTOON_CODE", 0);
            thisWtEpisode = intent.getIntExtra("WEBTOON_EPISODE_NUM", 0);
        }

        mAdContainer = (BannerView)findViewById(R.id.ad);

        // The first request is sent only after every view is bound, because its callback writes to
        // them.
        loadData(thisWtEpisode);
    }

    private void setViewValue()
    {
        // The episode HTML from the server is rendered here with JavaScript on and UTF-8 as the
        // default encoding, the same charset that loadDataWithBaseURL passes.
        webtoonContents.getSettings().setJavaScriptEnabled(true);
        webtoonContents.getSettings().setDefaultTextEncodingName("UTF-8");
        // The listener returns false for every event, so the WebView still scrolls and handles
        // touches itself. The listener only watches the gestures.
        webtoonContents.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    touchX = event.getX();
                    touchY = event.getY();

                    break;
                }
                case MotionEvent.ACTION_UP: {

                    // Measures the distance between down and up on each axis, truncated to whole
                    // pixels. Under 15 on both axes counts as a tap. For example, down at
                    // (100,200) and up at (108,210) gives 8 and 10, so the bars toggle. Up at
                    // (100,240) gives 40 on the y axis, which is not a tap.
                    int absX = (int)Math.abs(touchX - event.getX());
                    int absY = (int)Math.abs(touchY - event.getY());

                    BLog.v(TAG, "absX : " + absX + ", absY : " + absY);

                    // a short tap toggles the toolbar and the menu
                    if (absX < 15 && absY < 15) {
                        toggleMenu();
                    } else {

                        // After a drag, the stored start point is cleared to 0 until the next
                        // ACTION_DOWN sets it again.
                        touchX = 0;
                        touchY = 0;
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    // Only vertical travel counts here. More than 50 px from the down point hides
                    // whichever bar is visible and not sliding. For example, down at y=300 and a
                    // move to y=240 gives 60, so both bars slide away. A drag never shows the
                    // bars.
                    int absY = (int)Math.abs(touchY - event.getY());

                    // scrolling hides the toolbar and the menu
                    if (absY > 50 || absY < -50) {
                        if (isNotAnimatingToolbar && episodeToolbarLayout.isShown()) {

                            hideAnimationToolbar();
                        }

                        if (isNotAnimatingMenu && episodeMenuLayout.isShown()) {

                            hideAnimationMenu();
                        }
                    }

                    break;
                }
                default:
                    break;
            }

            return false;
        });
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    /**
     * Flips each bar on its own: a visible bar slides out, and a hidden one slides in. A bar whose
     * slide is still running is left alone, so the toolbar and menu can end up in different
     * states.
     */
    private void toggleMenu() {

        BLog.i(TAG, "toggleMenu");

        if (isNotAnimatingToolbar) {
            if (episodeToolbarLayout.isShown()) {
                hideAnimationToolbar();
            } else {
                showAnimationToolbar();
            }
        }

        if (isNotAnimatingMenu) {
            if (episodeMenuLayout.isShown()) {
                hideAnimationMenu();
            } else {
                showAnimationMenu();
            }
        }
    }

    /**
     * The toolbar is made VISIBLE in onAnimationStart so it is drawn during the slide in. The busy
     * flag covers the whole animation.
     */
    private void showAnimationToolbar() {

        Animation toolbarAni = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        toolbarAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                episodeToolbarLayout.setVisibility(View.VISIBLE);
                isNotAnimatingToolbar = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                isNotAnimatingToolbar = true;
            }
        });

        episodeToolbarLayout.startAnimation(toolbarAni);
    }

    /**
     * Same pattern as the toolbar, using slide_up_in for the bottom menu.
     */
    private void showAnimationMenu() {

        Animation menuAni = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        menuAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                episodeMenuLayout.setVisibility(View.VISIBLE);
                isNotAnimatingMenu = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                isNotAnimatingMenu = true;
            }
        });

        episodeMenuLayout.startAnimation(menuAni);
    }

    /**
     * The toolbar stays visible during the slide out and becomes GONE only in onAnimationEnd.
     * Until then isShown is still true, so the busy flag, not visibility, prevents a second hide
     * from starting.
     */
    private void hideAnimationToolbar() {

        Animation toolbarAni = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        toolbarAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                isNotAnimatingToolbar = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                episodeToolbarLayout.setVisibility(View.GONE);
                isNotAnimatingToolbar = true;
            }
        });

        episodeToolbarLayout.startAnimation(toolbarAni);
    }

    /**
     * Mirrors hideAnimationToolbar for the bottom menu, using slide_down_out.
     */
    private void hideAnimationMenu() {

        Animation menuAni = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        menuAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                isNotAnimatingMenu = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                episodeMenuLayout.setVisibility(View.GONE);
                isNotAnimatingMenu = true;
            }
        });

        episodeMenuLayout.startAnimation(menuAni);
    }

    /**
     * Shows the progress bar and requests the given episode of mWebtoonCode for the stored user.
     * The previous and next buttons and a finished purchase also call this, so the page is
     * replaced in place rather than by a new activity.
     */
    private void loadData(int episode)
    {
        showProgressBar();
        webtoonService.doodlewebtoonEpisodeContents(mWebtoonCode, episode, SharedPreferencesHandler.getUserId(), new Callback<WebtoonEpisode>() {
            @Override
            public void success(WebtoonEpisode webtoonEpisode, Response response)
            {
                hideProgressBar();

                // A successful call with no body closes the screen. A failed call only hides the
                // progress bar and keeps whatever page is already shown.
                if(webtoonEpisode != null)
                {
                    BLog.d(TAG, "webtoonEpisode info : episode title " + webtoonEpisode.getEpTitle());
                    BLog.d(TAG, "webtoonEpisode info : reply count " + webtoonEpisode.getReplyCount());
                    BLog.d(TAG, "webtoonEpisode info : " + webtoonEpisode.getWebtoonContents());
                    BLog.d(TAG, "webtoonEpisode info : diff date " +webtoonEpisode.getEpOpenDateDiff());

                    webtoonContents.loadDataWithBaseURL(null, webtoonEpisode.getWebtoonContents(), "text/html", "UTF-8", null);

                    titleTextView.setText(webtoonEpisode.getEpTitle());

                    // The bottom bar is rebuilt from each response and the old listeners are
                    // replaced. This way the buttons always point at the neighbours of the episode
                    // now shown.
                    setBottomValue(webtoonEpisode);

                }else
                {
                    BLog.i(TAG, "webtoonInfo is null");
                    finish();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                BLog.i(TAG, "RetrofitError error = " + error.getMessage());
                hideProgressBar();
            }
        });
    }

    /**
     * Sets the reply count and reply button, then picks one of three states for previous and for
     * next: disabled, checked with the server first, or loaded directly.
     */
    private void setBottomValue(WebtoonEpisode webtoonEpisode)
    {
        if(webtoonEpisode != null)
        {
            episodeReplyCount.setText(String.valueOf(webtoonEpisode.getReplyCount()));
            // Opens the reply screen with category "44" and the episode's epNum passed as a
            // string.
            episodeReplyLayout.setOnClickListener(v -> {
                Intent intent = new Intent(this, ReplyActivity.class);
                intent.putExtra("theme_category", "44");
                intent.putExtra("num", String.valueOf(webtoonEpisode.getEpNum()));
                startActivity(intent);
            });

            // Previous is disabled, with its listener removed, when the episode is 99 or at or
            // before firstEpisode. Otherwise, a positive getPrevEpOpenDateDiff() sends the click
            // through checkAvailableEpisode, and any other value loads the episode directly. For
            // example, episode 5 with first episode 1 and a prev diff of 3 checks episode 4; with
            // a prev diff of 0 it loads episode 4 straight away.
            if(
                    (webtoonEpisode.getEpisode() == 99)
                    || (webtoonEpisode.getEpisode() <= webtoonEpisode.getFirstEpisode()) //첫번째회차
                    )
            {
                episodePreviousTextView.setTextColor(DorviLixUtils.getColor(this, R.color.doodle_color_999999));
                episodePreviousImageView.setImageDrawable(DorviLixUtils.getDrawable(R.drawable.btn_prev_page_disable));
                episodePreviousLayout.setOnClickListener(null);

            } else if(webtoonEpisode.getPrevEpOpenDateDiff() > 0)
            {
                episodePreviousTextView.setTextColor(DorviLixUtils.getColor(this, R.color.doodle_color_333333));
                episodePreviousImageView.setImageDrawable(DorviLixUtils.getDrawable(R.drawable.btn_prev_page));
                episodePreviousLayout.setOnClickListener(v -> checkAvailableEpisode(mWebtoonCode, webtoonEpisode.getEpisode() - 1));

            } else
            {
                episodePreviousTextView.setTextColor(DorviLixUtils.getColor(this, R.color.doodle_color_666666));
                episodePreviousImageView.setImageDrawable(DorviLixUtils.getDrawable(R.drawable.btn_prev_page_not_yet_free));
                episodePreviousLayout.setOnClickListener(v -> loadData(webtoonEpisode.getEpisode() - 1));
            }


            // Next mirrors previous. It is disabled for episode 99 or at or after lastEpisode. A
            // positive getNextEpOpenDateDiff() goes through checkAvailableEpisode for episode + 1,
            // and otherwise episode + 1 is loaded directly.
            if(
                    (webtoonEpisode.getEpisode() == 99)
                            || webtoonEpisode.getEpisode() >= webtoonEpisode.getLastEpisode() //최신회차
                    )
            {
                episodeNextTextView.setTextColor(DorviLixUtils.getColor(this, R.color.doodle_color_999999));
                episodeNextImageView.setImageDrawable(DorviLixUtils.getDrawable(R.drawable.btn_next_page_disable));
                episodeNextLayout.setOnClickListener(null);
            } else if(webtoonEpisode.getNextEpOpenDateDiff() > 0)
            {
                episodeNextTextView.setTextColor(DorviLixUtils.getColor(this, R.color.doodle_color_333333));
                episodeNextImageView.setImageDrawable(DorviLixUtils.getDrawable(R.drawable.btn_prev_page));
                episodeNextLayout.setOnClickListener(v -> checkAvailableEpisode(mWebtoonCode, webtoonEpisode.getEpisode() + 1));
            } else{
                episodeNextTextView.setTextColor(DorviLixUtils.getColor(this, R.color.doodle_color_666666));
                episodeNextImageView.setImageDrawable(DorviLixUtils.getDrawable(R.drawable.btn_next_page_not_yet_free));
                episodeNextLayout.setOnClickListener(v -> loadData(webtoonEpisode.getEpisode() + 1));
            }

        }else
        {

            // A null episode leaves all three buttons without click handlers.
            episodeReplyLayout.setOnClickListener(null);
            episodePreviousLayout.setOnClickListener(null);
            episodeNextLayout.setOnClickListener(null);
        }
    }

    /**
     * Asks the server about the requested episode and branches on the result code. R5501 loads the
     * episode, R5502 offers a purchase, R5503 shows the coin-shortage dialog, and any other code
     * shows the server-error toast.
     */
    private void checkAvailableEpisode(int wtCode, int episode)
    {
        webtoonService.checkAvailableEpisode(wtCode, episode, SharedPreferencesHandler.getUserId(), new Callback<WebtoonEpisode>()
        {
            @Override
            public void success(WebtoonEpisode epInfo, Response response)
            {
                String resultCode = epInfo.getResultCode();
                if ("R5501".equals(resultCode))
                {
                    // Loads the episode number returned in the response, not the number that was
                    // requested.
                    loadData(epInfo.getEpisode());
                }
                else if ("R5502".equals(resultCode))
                {

                    showPurchaseDialog(epInfo);
                }
                else if ("R5503".equals(resultCode))
                {
                    showNotEnoughCoinDialog();
                }
                else
                {
                    ToastUtils.ToastShow(DoodleWebtoonEpisodeViewActivity.this, getResources().getString(R.string.str_server_error_msg));
                }
            }

            @Override
            public void failure(RetrofitError error)
            {

            }
        });
    }

    /**
     * The title is formatted with the episode number and the body with getEpPreviewFee(). Yes
     * passes epNum for the purchase request and episode for the reload afterwards, then dismisses
     * the dialog. Cancel only dismisses.
     */
    private void showPurchaseDialog(final WebtoonEpisode epInfo)
    {
        BLog.i(TAG, "showPurchaseDialog..");
        final DialogConfirm confirm = new DialogConfirm(this);
        confirm.setContentView(R.layout.hippop_dialog_download_episode_complete);
        TextView title = (TextView) confirm.findViewById(R.id.title);
        title.setText(getString(R.string.str_webtoon_purchase_mtext, epInfo.getEpisode()));
        TextView desc = (TextView) confirm.findViewById(R.id.content);
        desc.setText(getString(R.string.str_webtoon_purchase_sub_mtext, epInfo.getEpPreviewFee()));
        confirm.setButtonText1(getString(R.string.str_button_yes));
        confirm.setButtonText2(getString(R.string.str_button_cancel));
        confirm.getButton1().setOnClickListener(v -> {
            purchaseEpisode(epInfo.getEpNum(), epInfo.getEpisode());
            confirm.dismiss();
        });
        confirm.getButton2().setOnClickListener(v -> confirm.dismiss());
        confirm.show();
    }

    /**
     * Recharge opens the coin shop with CLEAR_TOP and the "coinshop" extra "2", then finishes this
     * activity, so this episode is not waiting underneath. Cancel only dismisses.
     */
    private void showNotEnoughCoinDialog()
    {
        BLog.i(TAG, "showPurchaseDialog..");
        final DialogConfirm confirm = new DialogConfirm(this);
        confirm.setContentView(R.layout.dialog_toooke_section_puchase_coin);
        confirm.setButtonText1(getString(R.string.str_button_recharge_coin));
        confirm.setButtonText2(getString(R.string.str_button_cancel));
        confirm.getButton1().setOnClickListener(v -> {
            Intent intent = new Intent(this, CoinShopFragmentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("coinshop", "2");
            startActivity(intent);
            finish();
            confirm.dismiss();
        });
        confirm.getButton2().setOnClickListener(v -> confirm.dismiss());
        confirm.show();
    }

    /**
     * Sends the purchase for epNum with the user id and device id. The reply is a plain String
     * checked with contains, so a code anywhere in the body matches. R5501 or R5510 reloads the
     * episode by its number, R5503 opens the coin-shortage dialog, and anything else shows the
     * server-error toast.
     */
    private void purchaseEpisode(int epNum, int episode)
    {
        BLog.d(TAG, "purchaseEpisode = epNum : " + epNum + ", episode : " + episode);

        webtoonService.purchaseEpisode(SharedPreferencesHandler.getUserId(), epNum, AppContext.getDeviceId(), new Callback<String>() {
            @Override
            public void success(String result, Response response)
            {
                if (result.contains("R5501") || result.contains("R5510"))
                {
                    loadData(episode);
                }
                else if (result.contains("R5503"))
                {
                    showNotEnoughCoinDialog();
                }
                else
                {
                    ToastUtils.ToastShow(DoodleWebtoonEpisodeViewActivity.this, getResources().getString(R.string.str_server_error_msg));
                }
            }

            @Override
            public void failure(RetrofitError error)
            {

            }
        });
    }

    private void showProgressBar()
    {
        // isShown is also false while an ancestor is hidden. In that case VISIBLE is still set and
        // takes effect once the ancestor shows.
        if(!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar()
    {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if(progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setToolbarConfiguration()
    {
        // Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
        titleTextView.setSelected(true);
        titleTextView.setVisibility(View.VISIBLE);

        // The back button calls onBackPressed, so it behaves the same as the system back key.
        backButton.setOnClickListener(v-> onBackPressed());
    }

}
