/*
 * Shows a cast's media full screen in a translucent dialog, opened at a given item. The
 * constructor stores the cast number and starting position. onCreate binds the views, fetches the
 * cast's media list through CastService and, once it arrives, initViewValue fills a pager, a
 * "current/total" counter and the item's description. Paging reports each new position back to the
 * hosting activity's contents component. Closing the dialog, whether from the exit button, a
 * failed fetch or invalid arguments, recycles the pager's views first.
 */
package com.dorvilix.doodledoodle.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CastDetailActivity;
import com.dorvilix.doodledoodle.adapter.MediaAdapter;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.RecycleUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.Media;
import com.dorvilix.doodledoodle.model.service.CastService;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CastMediaDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = CastMediaDialog.class.getSimpleName();

    private Context context;
    private ViewPager viewPager;
    private TextView pageTextView;
    private TextView exitTextView;
    private TextView descriptionTextView;
    private MediaAdapter adapter;
    /**
     * Size of the loaded media list, used as the total in the page counter.
     */
    private int mMaxIndex;
    /**
     * Either value being -1 makes onCreate close the dialog before any request is made.
     */
    private int mCastNum, mMediaPosition;
    private CastService castService;
    private ProgressBar progressBar;


    /**
     * context must be a CastDetailActivity, because page changes cast it to reach its contents
     * component. mediaPosition is the zero-based index of the item to open at.
     */
    public CastMediaDialog(Context context, int castNum, int mediaPosition) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        mCastNum = castNum;
        mMediaPosition = mediaPosition;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_cast_media);
        FontConfigurationManager.getCustomView(getContext(), getWindow().getDecorView());

        castService = ServiceHandler.getHandler(CastService.class, false);
        // Views are bound before the -1 check so that the dismiss there finds a pager to recycle.
        initView();

        if (mCastNum == -1 || mMediaPosition == -1) {
            dismiss();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // Views are filled only after the media list arrives; on failure a message is shown and the
        // dialog is closed.
        castService.medias(mCastNum, new Callback<List<Media>>() {
            @Override
            public void success(List<Media> medias, Response response) {
                // A null list leaves the views empty but still hides the spinner.
                if (medias != null) {
                    initViewValue(medias);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.ToastShow(getContext(), R.string.toast_error_msg);
                dismiss();
            }
        });


    }


    private void initView() {
        pageTextView = (TextView) findViewById(R.id.dialog_cast_media_page_textview);
        exitTextView = (TextView) findViewById(R.id.dialog_cast_media_exit_textview);
        viewPager = (ViewPager) findViewById(R.id.dialog_cast_media_media_viewpager);
        descriptionTextView = (TextView) findViewById(R.id.dialog_cast_media_description_textview);
        progressBar = (ProgressBar) findViewById(R.id.dialog_cast_media_progress);
        exitTextView.setOnClickListener(this);
    }

    /**
     * mMediaPosition must be an index inside medias, since it is used both to read the first
     * description and to select the starting page. For example, position 2 of 5 items shows "3/5".
     */
    private void initViewValue(List<Media> medias) {
        mMaxIndex = medias.size();
        pageTextView.setText((mMediaPosition + 1) + "/" + mMaxIndex);
        descriptionTextView.setText(medias.get(mMediaPosition).getMediaDescription());
        adapter = new MediaAdapter(getContext(), medias);
        viewPager.setAdapter(adapter);
        // The starting page is set before the listener is attached, so it is not reported back to
        // the activity.
        viewPager.setCurrentItem(mMediaPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Counter is one-based: position 0 of 4 items reads "1/4".
                pageTextView.setText((position + 1) + "/" + mMaxIndex);
                descriptionTextView.setText(medias.get(position).getMediaDescription());
                ((CastDetailActivity) context).castContentsComponent.setViewPagerCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cast_media_exit_textview:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The pager's view tree goes through RecycleUtils before super.dismiss, so this runs on
        // every closing path.
        RecycleUtils.recursiveRecycle(viewPager);
        super.dismiss();
    }
}
