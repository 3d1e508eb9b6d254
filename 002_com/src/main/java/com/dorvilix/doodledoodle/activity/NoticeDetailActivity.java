package com.dorvilix.doodledoodle.activity;

import android.os.Bundle;

import com.dorvilix.doodledoodle.R;

/**
 * A notice's detail screen: the help detail screen on the notice endpoints, going back to the notice list.
 */
public class NoticeDetailActivity extends HelpDetailActivity {

	{
		section = "notice";
		listScreen = NoticeActivity.class;
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setTitle(getString(R.string.notice_title));
	}
}
