package com.dorvilix.doodledoodle.model.helper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;

/**
 * Shares a link from the share dialogs: to KakaoTalk, KakaoStory or Facebook by a text send
 * Intent addressed to that app (its market page opens when it is not installed), or to any app
 * through the system chooser. The dialog is closed after a share was started.
 */
public class ShareHelper {

    private static final String TAG = ShareHelper.class.getSimpleName();

    public enum Sns {
        KAKAOTALK("com.kakao.talk"), KAKAOSTORY("com.kakao.story"), FACEBOOK("com.facebook.katana"), ETC(null);

        final String pkg;

        Sns(String pkg) {
            this.pkg = pkg;
        }
    }

    private final Context context;
    private final Dialog dialog;
    private final String link;
    private final String param;
    private final String image;

    public ShareHelper(Context context, Dialog dialog, String link, String param, String image) {
        this.context = context;
        this.dialog = dialog;
        this.link = link;
        this.param = param;
        this.image = image;
    }

    public void share(Sns sns) {
        // the text is the title (when given), the image URL (when given) and the link, one a line
        StringBuilder text = new StringBuilder();
        if (StringUtils.isNotEmptyString(param)) text.append(param).append('\n');
        if (StringUtils.isNotEmptyString(image)) text.append(image).append('\n');
        text.append(link);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (StringUtils.isNotEmptyString(param)) send.putExtra(Intent.EXTRA_SUBJECT, param);

        Intent intent;
        if (sns.pkg == null) {
            intent = Intent.createChooser(send, null);
        } else if (context.getPackageManager().getLaunchIntentForPackage(sns.pkg) != null) {
            intent = send.setPackage(sns.pkg);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sns.pkg));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            BLog.e(TAG, e);
        }
    }
}
