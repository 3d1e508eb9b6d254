/*
 * Full-screen translucent share dialog with KakaoTalk, KakaoStory, Facebook and other-app choices,
 * plus a cancel text. Both constructors only store the context and build a ShareHelper for the
 * link; the short one passes null for the link parameter and the image URL. onCreate dims the
 * window, inflates the layout, finds the five views, wires them to this dialog's onClick and
 * applies the font helper last. onClick maps each layout id to a ShareHelper.Sns value, and any
 * other id, the cancel text included, dismisses.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.model.helper.ShareHelper;
import com.facebook.FacebookSdk;

public class CommonShareDialog extends Dialog implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    private final Context context;

    private LinearLayout kakaoTalk, kakaoStory, facebook, etc;
    private TextView cancel;

    private ShareHelper shareHelper;

    public CommonShareDialog(final Context context,
                             final String linkUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        this.shareHelper = new ShareHelper(context, this, linkUrl, null, null);
    }

    public CommonShareDialog(final Context context,
                             final String linkUrl,
                             final String linkParam,
                             final String imageUrl) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        this.shareHelper = new ShareHelper(context, this, linkUrl, linkParam, imageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(context.getApplicationContext());

        //이렇게 해야 Dialog의 크기를 지정할때 꽉채울수 있다.
        WindowManager.LayoutParams layoutParamsWindow = new WindowManager.LayoutParams();

        //딤이 걸리게 설정하고
        layoutParamsWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //딤의 투명도를 설정한다.
        layoutParamsWindow.dimAmount = 0.8f;

        // Setting these fresh params replaces the window's attributes, so the dim flag and amount
        // take effect before the content is set.
        getWindow().setAttributes(layoutParamsWindow);
        setContentView(R.layout.dialog_common_share);
        initView();
        setClickListener();

        // Called after initView and the listeners, on the decor view, so it sees the fully
        // inflated layout.
        FontConfigurationManager.getCustomView(this.getContext(), this.getWindow().getDecorView());
    }

    /**
     * Layout setting
     */
    private void initView() {
        // findViewById only finds these views once setContentView has run, which onCreate
        // guarantees by calling initView after it.
        kakaoTalk = (LinearLayout) findViewById(R.id.layout_share_kakaotalk);
        kakaoStory = (LinearLayout) findViewById(R.id.layout_share_kakaostory);
        facebook = (LinearLayout) findViewById(R.id.layout_share_facebook);
        etc = (LinearLayout) findViewById(R.id.layout_share_etc);
        cancel = (TextView) findViewById(R.id.text_share_cancel);
    }

    private void setClickListener() {
        kakaoTalk.setOnClickListener(this);
        kakaoStory.setOnClickListener(this);
        facebook.setOnClickListener(this);
        etc.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * The share branches do not call dismiss themselves; the default branch, reached by the cancel
     * text, is the only one here that does.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.layout_share_kakaotalk:
                BLog.i(TAG, "mKakaoTalkClickListener");
                this.shareHelper.share(ShareHelper.Sns.KAKAOTALK);

                break;
            case R.id.layout_share_kakaostory:
                BLog.i(TAG, "mKakaoStoryClickListener");
                this.shareHelper.share(ShareHelper.Sns.KAKAOSTORY);

                break;
            case R.id.layout_share_facebook:
                BLog.i(TAG, "mFacebookClickListener");
                this.shareHelper.share(ShareHelper.Sns.FACEBOOK);

                break;
            case R.id.layout_share_etc:
                BLog.i(TAG, "mEtcClickListener");
                this.shareHelper.share(ShareHelper.Sns.ETC);

                break;
            default:
                BLog.i(TAG, "cancelClickListener");
                dismiss();
                break;
        }
    }
}
