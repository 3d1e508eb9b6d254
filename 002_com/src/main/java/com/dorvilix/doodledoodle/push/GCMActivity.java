package com.dorvilix.doodledoodle.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.common.utils.BLog;

/**
 * GCM PUSH 알림 메시지의 Dialog Window Activity 클래스
 */
public class GCMActivity extends Activity {
    private final String TAG = getClass().getSimpleName();

    /**
     * Filled in onCreate and read later by the button listeners, after onCreate has returned.
     */
    private String title, content, isurl, url;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            Intent intent = getIntent();

            // A missing "push" key reads as false. A null extras bundle throws and ends up in the
            // catch below.
            boolean push = intent.getExtras().getBoolean("push");

            title = intent.getExtras().getString("title");
            content = intent.getExtras().getString("content");
            isurl = intent.getExtras().getString("isurl");
            url = intent.getExtras().getString("url");

            // When push is false, no dialog is shown and the activity is not finished here.
            if(push) {
                // The light Holo theme is passed to the two-argument AlertDialog.Builder
                // constructor.
                AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                // Back and outside touches cannot close the dialog, so the user must pick a
                // button.
                alert.setCancelable(false);
                alert.setMessage(content);
                alert.setTitle(title);
                alert.setPositiveButton(getString(R.string.comm_inquiry_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(isurl.equals("1")){
                            finish();
                            Intent downloadintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+url));
                            startActivity(downloadintent);
                        }else{
                            finish();
                            Intent main = new Intent(GCMActivity.this, SplashActivity.class);
                            startActivity(main);
                        }
                    }
                });
                alert.setNegativeButton(getString(R.string.comm_inquiry_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                alert.show();
            }

        } catch (Exception e) {
            BLog.e(TAG, e.toString());
        }
    }
}
