/*
 * Shows the current user's talk notifications in a list and opens the related talk when one is
 * tapped. onCreate sets up the screen, and loadingList shows a progress dialog while
 * TalkService.notifyList fetches the entries for the stored user id. A non-empty result goes to a
 * new NotifyAdapter and is also kept in talkNotifyList, so the click handler can read the tapped
 * entry by position. An empty or null result shows a toast, and a failure only closes the dialog.
 * The screen slides in from the right when opened and out to the right on back.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.adapter.NotifyAdapter;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.TalkNotify;
import com.dorvilix.doodledoodle.model.service.TalkService;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalkNotifyActivity extends ActionbarActivityBase {
    public static final String TAG = TalkNotifyActivity.class.getSimpleName();

    private NotifyAdapter adapter;
    private ListView listView;
    /**
     * Starts empty and is replaced by the fetched list; the click handler indexes it by list
     * position, so it must be the same list the adapter shows.
     */
    private List<TalkNotify> talkNotifyList = new ArrayList<TalkNotify>();

    private TalkService talkService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before loadingList, which uses it for the request.
        talkService = ServiceHandler.getHandler(TalkService.class, false);

        setContentView(R.layout.activity_talk_notify);

        getBackButton().setOnClickListener(v -> onBackPressed());
        setTitle(getString(R.string.talk_notify_title));
        initView();
        loadingList();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.list_notify);

        // Sets the slide-in animation for opening this screen; onBackPressed sets the matching
        // slide-out.
        overridePendingTransition(R.anim.anim_intent_slide_in_right, 0);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Copies each field of the tapped notification into extras for the talk screen; the
            // "num" extra is filled from the notification's parent value.
            Intent intent = new Intent(TalkNotifyActivity.this, TalkContentsMainActivity.class);

            TalkNotify talkNotify = talkNotifyList.get(i);
            intent.putExtra("num", talkNotify.getParent());
            intent.putExtra("title", talkNotify.getTitle());
            intent.putExtra("contents", talkNotify.getContents());
            intent.putExtra("category", talkNotify.getCategory());
            intent.putExtra("wr_time", talkNotify.getWr_time());
            intent.putExtra("u_id", talkNotify.getU_id());
            intent.putExtra("u_name", talkNotify.getU_name());
            intent.putExtra("thumb", talkNotify.getThumb());
            intent.putExtra("good", talkNotify.getGood());
            intent.putExtra("pic1", talkNotify.getPic1());
            intent.putExtra("pic2", talkNotify.getPic2());
            intent.putExtra("pic3", talkNotify.getPic3());
            intent.putExtra("pic4", talkNotify.getPic4());
            intent.putExtra("pic5", talkNotify.getPic5());
            intent.putExtra("sticker", talkNotify.getSticker());
            intent.putExtra("youtube", talkNotify.getYoutube());
            intent.putExtra("youtube_thumbnail", talkNotify.getYoutube_thumbnail());
            intent.putExtra("level", talkNotify.getLevel());
            intent.putExtra("badge", talkNotify.getBadge());
            intent.putExtra("fan_rank", talkNotify.getFan_rank());
            intent.putExtra("gif", talkNotify.getGif());
            intent.putExtra("gif_thumb", talkNotify.getGif_thumb());

            startActivity(intent);
        });
    }

    private void loadingList() {
        // Declared final so both callbacks can close it; each checks isShowing before dismissing.
        final CustomCircleProgressDialog cp = new CustomCircleProgressDialog(this);
        cp.setTitleText(getString(R.string.talk_commented_message));
        cp.show();

        talkService.notifyList(SharedPreferencesHandler.getUserId(),
                new Callback<List<TalkNotify>>() {
                    @Override
                    public void success(List<TalkNotify> talkNotifies, Response response) {
                        // The dialog is closed first in both success and failure, so it does not
                        // stay up after a response arrives.
                        if (null != cp && cp.isShowing()) {
                            cp.dismiss();
                        }
                        if (null != talkNotifies) {
                            if (talkNotifies.size() > 0) {
                                // A new adapter is made for each successful load. The list has no
                                // adapter until then, and talkNotifyList is set before the adapter
                                // is attached, so no tap can index the empty starting list.
                                adapter = new NotifyAdapter(TalkNotifyActivity.this);
                                adapter.setList(talkNotifies);
                                talkNotifyList = talkNotifies;
                                listView.setAdapter(adapter);
                            } else {
                                // No Notify을 뿌려준다.
                                ToastUtils.ToastShow(TalkNotifyActivity.this, "최근 알림이 없습니다");

                            }
                        } else {
                            // A null result is logged and then handled like an empty one, with the
                            // same toast.
                            BLog.d(TAG,"success.. talkNotifies is null.");
                            ToastUtils.ToastShow(TalkNotifyActivity.this, "최근 알림이 없습니다");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure only closes the dialog: no message is shown and the list stays
                        // without an adapter.
                        if (null != cp && cp.isShowing()) {
                            cp.dismiss();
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
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after the default back handling, which finishes the
        // activity.
        overridePendingTransition(0, R.anim.anim_intent_slide_out_right);
    }
}
