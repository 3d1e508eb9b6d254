/*
 * Shows one cast item. It reads the cast number from the launching intent, fetches the cast from
 * CastService, and fills the media layout and a list header. It then loads replies into a list
 * whose rows let the user delete a reply. The detail callback runs initViewValue, which installs
 * the header and adapter and calls getReplyInfo. getReplyInfo runs again after each successful
 * delete, and isFirstLoad makes only those later loads scroll. The back key and the btnPre button
 * both go through movePreActivity, and finish hands back the reply count when replies are known.
 * Lifecycle callbacks pause, resume and release the ad banner and the header's music player.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Cast;
import com.dorvilix.doodledoodle.model.Reply;
import com.dorvilix.doodledoodle.model.service.CastService;
import com.dorvilix.doodledoodle.view.component.CustomQuestionDialog;
import com.dorvilix.doodledoodle.view.component.ReplyComponent;
import com.dorvilix.doodledoodle.view.model.CastContentsComponent;
import com.dorvilix.doodledoodle.view.model.CastMediaLayout;
import com.google.android.youtube.player.YouTubeBaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kr.co.dalnetor.focusmpartner.FocusMPartner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Extends YouTubeBaseActivity because the YouTube player library needs that activity to host its
 * player views.
 */
public class CastDetailActivity extends YouTubeBaseActivity implements View.OnClickListener {
    private static final String TAG = CastDetailActivity.class.getSimpleName();

    @BindView(R.id.castMediaLayout)
    CastMediaLayout castMediaLayout;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.mAdContainer)
    BannerView mAdContainer;

    /**
     * Stays null until the cast detail arrives, so the lifecycle methods check it before use.
     */
    public CastContentsComponent castContentsComponent;

    /**
     * Null until a fetch returns at least one reply or a fetch fails. Its size is returned as
     * "reply_count" from finish.
     */
    private List<Reply> replies; // 댓글 리스트

    CastDetailAdapter adapter;

    private CastService castService;

    /**
     * Stays 0 when the intent carries neither a "num" extra nor a usable "num" query parameter.
     */
    public int castNum;

    /**
     * Cleared by the first successful reply fetch, so only later fetches scroll the list.
     */
    private boolean isFirstLoad = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cast_detail);
        // Fills the @BindView fields through the generated binder. It needs the layout set just
        // above.
        ButterKnife.bind(this);


        BLog.d(TAG,"FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());

        FocusMPartner.InitFocusm(this);


        BLog.d(TAG,"FocusMTestInfo : " + SharedPreferencesHandler.getFocusMInfoCurrAdid());


        // customFontsView 처리
        FontConfigurationManager.getCustomView(this, getWindow().getDecorView());

        castService = ServiceHandler.getHandler(CastService.class, false);

        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // Bundle.getInt returns 0 when the key is absent.
                castNum = intent.getExtras().getInt("num");
                BLog.d(TAG, "onCreate() > castNum : " + castNum);
            }
            // A data URI overrides the extra. For example, ...?num=12 gives castNum 12. A URI
            // without "num" makes parseInt(null) throw NumberFormatException, which is caught, so
            // the extra's value or 0 stays.
            if (intent != null && intent.getData() != null) {
                castNum = Integer.parseInt(intent.getData().getQueryParameter("num"));
                BLog.d(TAG, "onCreate() > castNum : " + castNum);
            }

        } catch (Exception e) {
            BLog.e(TAG, e);
        }

        // The spinner stays visible until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        castService.detail(castNum, SharedPreferencesHandler.getUserId(), new Callback<Cast>() {
            @Override
            public void success(Cast cast, Response response) {
                // A null cast leaves the views empty and only hides the spinner.
                if (cast != null) {
                    initViewValue(cast);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                ToastUtils.ToastShow(CastDetailActivity.this, getString(R.string.toast_error_msg));
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (mAdContainer != null) {
            mAdContainer.onResumeApp();
        }
    }

    /**
     * Runs once per successful detail fetch. A second call would add another header. The header is
     * added before setAdapter, which older ListView versions require.
     */
    private void initViewValue(Cast cast) {
        castMediaLayout.setCast(cast);

        castContentsComponent = new CastContentsComponent(this);
        castContentsComponent.setCast(cast);
        listView.addHeaderView(castContentsComponent);
        adapter = new CastDetailAdapter(this);
        listView.setAdapter(adapter);
        // Replies load only after the detail arrives, so the header exists when setReply is
        // called.
        getReplyInfo(castNum);
    }

    @SuppressWarnings("unchecked")
    private void getReplyInfo(int castNum) {
        // When offline, only a toast is shown and no request is made.
        if (AppContext.isOnConnection()) {
            castService.reply(castNum, new Callback<List<Reply>>() {
                @Override
                public void success(List<Reply> replyInfoList, Response response) {
                    BLog.d(TAG, "initList success.");
                    // A null or empty response leaves replies and the adapter as they were.
                    if (replyInfoList != null && replyInfoList.size() > 0) {
                        replies = replyInfoList;
                        if (adapter != null) {
                            // Clears the cached row views so rows rebuild from the new list and
                            // positions.
                            adapter.init();
                            adapter.setReplies(replies);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new CastDetailAdapter(CastDetailActivity.this);
                            adapter.setReplies(replies);
                            listView.setAdapter(adapter);
                        }
                    }

                    if (castContentsComponent != null) {
                        // May pass null when no reply has loaded yet.
                        castContentsComponent.setReply(replies);
                    }
                    // Later loads move to setSelection(replies.size()). The header takes list
                    // position 0, so with 3 replies the rows are 1 to 3 and position 3 is the last
                    // reply.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    } else {
                        if (replies != null) {
                            listView.setSelection(replies.size());
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // After a failure, replies is empty, so finish reports a reply_count of 0.
                    replies = new ArrayList<Reply>();
                    castContentsComponent.setReply(null);
                }
            });
        } else {
            ToastUtils.ToastShow(this, R.string.toast_error_msg_on_connection);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public void onClick(View v) {
        // Only btnPre is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.btnPre:
                movePreActivity();
                break;
            default:
                break;
        }
    }

    ;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is consumed and sent through movePreActivity. All other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            movePreActivity();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void movePreActivity() {
        // 이전 Activity를 호출하는 기능
        boolean isRunningMainActivity = false;
        // Checks at most five running tasks for one whose base activity is the main fragment
        // activity. If none is found, the main activity is started with from_position 1 before
        // this one finishes.
        ActivityManager activityManager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(5);
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if ("com.dorvilix.doodledoodle.activity.DoodleDoodleFragmentActivity".equals(task.baseActivity.getClassName())) {
                isRunningMainActivity = true;
                break;
            }
        }

        if (!isRunningMainActivity) { // 이전 activity로 jump하지 못하면 main activity로 jump
            Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
            intent.putExtra("from_position", 1);
            startActivity(intent);
        }
        finish();
    }

    ;

    @Override
    protected void onPause() {
        super.onPause();
        if (castContentsComponent != null) {
            castContentsComponent.musicPlayerPause();
        }

        if (mAdContainer != null) {
            mAdContainer.onPauseApp();
        }
    }

    /**
     * Does nothing while the YouTube player is full screen, so the activity stays open in that
     * state. Otherwise it releases the media, recycles the view tree, sets the reply-count result
     * when replies is non-null, and finishes.
     */
    @Override
    public void finish() {
        if (!castMediaLayout.isFullScreenYoutube()) {
            try {
                castMediaLayout.release();
                RecycleUtils.recursiveRecycle(getWindow().getDecorView());
            } catch (Exception e) {
                BLog.e(TAG, e);
            }
            if (replies != null) {
                Intent it = new Intent();
                it.putExtra("reply_count", replies.size());
                setResult(Activity.RESULT_OK, it);
            }
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (castContentsComponent != null) {
            castContentsComponent.musicPlayerRelease();
        }

        // Destroyed and nulled, so the null checks in onPause and onResume skip the banner
        // afterwards.
        if (mAdContainer != null) {
            mAdContainer.destroy();
            mAdContainer = null;
        }

        super.onDestroy();
    }

    /**
     * Caches one row view per position through weak references. Rows are reused by position, not
     * through convertView. The cache is cleared by init or after a delete.
     */
    class CastDetailAdapter extends BaseAdapter {
        private List<Reply> replies;
        private SparseArray<WeakReference<View>> viewArray = new SparseArray<WeakReference<View>>();
        private Activity activity;

        public CastDetailAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setReplies(List<Reply> replies) {
            this.replies = replies;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (replies != null) {
                count = replies.size();
            }
            BLog.d(TAG, "getCount : " + count);
            return count;
        }

        @Override
        public Reply getItem(int position) {
            Reply reply = null;
            // Returns null for any position at or beyond the list size.
            if (replies != null && replies.size() > position) {
                reply = replies.get(position);
            }
            return reply;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Returns the cached view when it still exists. A reference already cleared by garbage
            // collection falls through and the row is rebuilt.
            View notifyComponent = null;
            if (viewArray != null && viewArray.get(position) != null) {
                notifyComponent = viewArray.get(position).get();
                if (notifyComponent != null) {
                    return notifyComponent;
                }
            }
            try {
                // The row gets the whole reply list and its position, and reads its own entry.
                notifyComponent = new ReplyComponent(activity);
                ((ReplyComponent) notifyComponent).initValue(replies, position);
                ((ReplyComponent) notifyComponent).getDeleteButton().setOnClickListener(view -> {
                    CustomQuestionDialog customQuestionDialog = new CustomQuestionDialog(activity);
                    customQuestionDialog.setContent(activity.getResources().getString(R.string.message_delete_reply));
                    customQuestionDialog.setButtonText1(activity.getResources().getString(R.string.btn_ok));
                    customQuestionDialog.getButton1().setOnClickListener(confirmView -> {
                        customQuestionDialog.dismiss();
                        if (AppContext.isOnConnection()) {
                            // The reply's num string is parsed to an int and sent with the stored
                            // user id.
                            castService.deleteReply(Integer.parseInt(replies.get(position).getNum()), SharedPreferencesHandler.getUserId(), new Callback<String>() {
                                @Override
                                public void success(String resultCode, Response response) {
                                    // Only "R0000" counts as success. The reply is removed
                                    // locally, the row cache is cleared so the captured positions
                                    // are rebuilt, and the list is fetched again.
                                    if (StringUtils.isNotEmptyString(resultCode) && "R0000".equals(resultCode)) {
                                        replies.remove(position);
                                        viewArray.clear();
                                        notifyDataSetChanged();
                                        getReplyInfo(castNum);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    ToastUtils.ToastShow(CastDetailActivity.this, getString(R.string.toast_error_msg));
                                }
                            });
                        } else {
                            ToastUtils.ToastShow(activity, R.string.toast_error_msg_on_connection);
                        }
                    });
                    customQuestionDialog.setButtonText2(activity.getResources().getString(R.string.btn_no));
                    customQuestionDialog.getButton2().setOnClickListener(cancelView -> {
                        customQuestionDialog.dismiss();
                    });
                    // Shows the dialog only if it is not already showing.
                    if (!customQuestionDialog.isShowing()) {
                        customQuestionDialog.show();
                    }
                });
                // consumes clicks on the row itself
                notifyComponent.setOnClickListener(view -> {
                });
            } finally {
                // Runs even if building the row throws. The position is then cached with whatever
                // view exists, possibly null, while the exception still propagates.
                viewArray.put(position, new WeakReference<View>(notifyComponent));
            }
            return notifyComponent;
        }

        /**
         * Drops all cached rows so the next getView calls rebuild them.
         */
        public void init() {
            viewArray.clear();
        }

    }

}
