/*
 * Displays the installed app version next to a stored version and offers a button that opens the
 * app's store page. When the two versions match ignoring case, or the lookup fails, the button is
 * disabled and relabelled. For example, installed "1.2.0" against stored "1.3.0" leaves it
 * enabled, and stored "1.2.0" disables it.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class InformationActivity extends ActionbarActivityBase implements View.OnClickListener {
    public static final String TAG = InformationActivity.class.getSimpleName();
    
    private TextView tv_app_version;
    private TextView tv_db_version;
    private Button btn_download;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_information);
        FontConfigurationManager.getCustomView(InformationActivity.this, getWindow().getDecorView());
        setTitle(getString(R.string.app_information));
        this.getBackButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initView();
        initViewValues();
    }

    private void initView() {
        tv_app_version = (TextView)findViewById(R.id.tv_app_version);
        tv_db_version = (TextView)findViewById(R.id.tv_db_version);
        btn_download = (Button)findViewById(R.id.btn_download);
    }

    private void initViewValues() {
    	btn_download.setOnClickListener(this);
        // Fallback shown in both labels if the package lookup throws. If only the stored-version
        // read fails, the installed name already read is shown twice instead.
        String currentAppVersion = "1.0.0";
        try {
            currentAppVersion = getPackageManager().getPackageInfo("com.dorvilix.doodledoodle", 0).versionName;
            final String recentAppVersion = SharedPreferencesHandler.getCurrentVersion();
            tv_app_version.setText(getString(R.string.app_version_) + " " + currentAppVersion);
            tv_db_version.setText(getString(R.string.db_version_) + " " + recentAppVersion);
            if (currentAppVersion.equalsIgnoreCase(recentAppVersion)) {
                setDisableDownloadButton();
            }
        } catch (Exception e) {
            tv_app_version.setText(getString(R.string.app_version_) + " " + currentAppVersion);
            tv_db_version.setText(getString(R.string.db_version_) + " " + currentAppVersion);
            setDisableDownloadButton();
        }
        BLog.d(TAG, "currentAppVersion : " + currentAppVersion);
    }
    
    private void setDisableDownloadButton() {
        btn_download.setEnabled(false);
        btn_download.setText("현재 최신버전입니다.");
        btn_download.setTextColor(DorviLixUtils.getColor(InformationActivity.this, R.color.black));
        // Disabled state: the button can't be clicked, shows a black label and uses the disabled
        // background.
        DorviLixUtils.setBackground(btn_download, DorviLixUtils.getDrawable(R.drawable.common_bt_disable));
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_download:
			// Opens the store app's details page for this package. Without a handler for market
			// links, the failure is only logged and nothing is shown.
			Uri uri = Uri.parse("market://details?id=com.dorvilix.doodledoodle");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				BLog.d(TAG, "no activity for market intent");
			}
			break;
		}
	}
	
	/**
	 * Reports this screen to analytics under its simple class name each time it starts.
	 */
	protected void onStart() {
		super.onStart();
		AppContext.sendAnalytics(TAG);
	}
}
