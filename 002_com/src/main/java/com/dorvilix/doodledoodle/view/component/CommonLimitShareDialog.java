/*
 * Full-screen translucent dialog that offers a time-limited theme for sharing to Facebook or
 * KakaoStory. The constructor only stores the theme title and limit count and builds a ShareHelper
 * for the link. onCreate then dims the window, inflates the layout, looks up the views, fills
 * their texts and wires the clicks, in that order, because each step uses views found by the one
 * before. Each share choice hands the chosen network to the ShareHelper, and the cancel text or
 * any other clicked view closes the dialog.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.helper.ShareHelper;
import com.dorvilix.doodledoodle.model.listener.LimitTheme;
import com.facebook.FacebookSdk;

public class CommonLimitShareDialog extends Dialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    private final Context context;

    private ShareHelper shareHelper;

    private LinearLayout mFacebookLayout, mKakaoStoryLayout;
    private ImageView mFacebookIconImageView, mKakaoStoryIconImageView;

    private TextView mTitleView, mContentsView, mFacebookTextView, mKakaoStoryTextView, mDownloadCancel;

    /**
     * Stored by the constructor and read only when init builds the title and body strings, so they
     * are fixed before the dialog is shown.
     */
    private String theme_title, limit_count;

    public CommonLimitShareDialog(final Context context,
                                  LimitTheme limitTheme,
                                  String pElephantSubjectNametext,
                                  String limit_count,
                                  String link_url) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.theme_title = pElephantSubjectNametext;
        this.limit_count = limit_count;
        // The theme title goes in the position CommonShareDialog fills with linkParam, and an
        // empty string goes where it passes imageUrl.
        this.shareHelper = new ShareHelper(context, this, link_url, pElephantSubjectNametext, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialized with the application context in onCreate, before any click can reach a
        // Facebook share through ShareHelper.
        FacebookSdk.sdkInitialize(context.getApplicationContext());

        //이렇게 해야 Dialog의 크기를 지정할때 꽉채울수 있다.
        WindowManager.LayoutParams layoutParamsWindow = new WindowManager.LayoutParams();

        //딤이 걸리게 설정하고
        layoutParamsWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //딤의 투명도를 설정한다.
        layoutParamsWindow.dimAmount = 0.8f;

        // Applies the dim settings by replacing the window's attributes with these fresh params.
        getWindow().setAttributes(layoutParamsWindow);

        setContentView(R.layout.dialog_common_limit_share);//xml 파일 설정
        // Runs on the decor view after setContentView, so the inflated layout's views are already
        // in the tree it is given.
        FontConfigurationManager.getCustomView(context, this.getWindow().getDecorView());
        setLayout();
        init();
        setClickListener();
    }

    /**
     * 이하 find레이아웃
     */
    private void setLayout() {
        mTitleView = (TextView) findViewById(R.id.text_content_sns_title);
        mContentsView = (TextView) findViewById(R.id.text_content);

        mFacebookLayout = (LinearLayout) findViewById(R.id.layout_sns_share_facebook);
        mKakaoStoryLayout = (LinearLayout) findViewById(R.id.layout_sns_kakaoshare);

        mFacebookIconImageView = (ImageView) findViewById(R.id.image_sns_share_facebook_icon);
        mKakaoStoryIconImageView = (ImageView) findViewById(R.id.image_sns_kakao_image_icon);

        mFacebookTextView = (TextView) findViewById(R.id.text_sns_share_facebook);
        mKakaoStoryTextView = (TextView) findViewById(R.id.text_sns_share_kakao);

        mDownloadCancel = (TextView) findViewById(R.id.text_download);
    }

    private void init() {
        // The limit count is formatted into both the title and the body, and the title is wrapped
        // in dashes, as in "- <title> -".
        mTitleView.setText("- " + context.getResources().getString(R.string.timalimit_theme_dialog_title, limit_count) + " -");
        mContentsView.setText(context.getResources().getString(R.string.timelimit_theme_dialog_contents, theme_title, limit_count));
        mFacebookTextView.setText(context.getResources().getString(R.string.community_facebook_share));
        mKakaoStoryTextView.setText(context.getResources().getString(R.string.community_kakao_share));
        mDownloadCancel.setText(context.getResources().getString(R.string.community_cancel));

        mFacebookIconImageView.setBackgroundResource(R.drawable.b_f_lo);//페이스북 이미지적용 부분
        mKakaoStoryIconImageView.setBackgroundResource(R.drawable.btn_story_74x74);
    }

    /**
     * Both the row and its icon get this listener, so a tap on either one lands in the same
     * onClick case.
     */
    private void setClickListener() {
        mFacebookLayout.setOnClickListener(this);
        mFacebookIconImageView.setOnClickListener(this);

        mKakaoStoryLayout.setOnClickListener(this);
        mKakaoStoryIconImageView.setOnClickListener(this);

        mDownloadCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.layout_sns_share_facebook:
            case R.id.image_sns_share_facebook_icon:
                BLog.i(TAG, "mFacebookClickListener");
                shareHelper.share(ShareHelper.Sns.FACEBOOK);
                break;
            case R.id.layout_sns_kakaoshare:
            case R.id.image_sns_kakao_image_icon:
                BLog.i(TAG, "mKakaoStoryClickListener");
                shareHelper.share(ShareHelper.Sns.KAKAOSTORY);
                break;
            // Any id not matched above, including the cancel text, falls through to dismiss.
            case R.id.text_download:
            default:
                BLog.i(TAG, "cancelClickListener");
                dismiss();
                break;
        }
    }
}
