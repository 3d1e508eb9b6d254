package com.dorvilix.doodledoodle.activity;

import android.os.Bundle;

import com.dorvilix.doodledoodle.R;

/**
 * Notice list (drawer menu, banners, pushes): the help list and its search on the notice endpoints; a row opens
 * NoticeDetailActivity.
 */
public class NoticeActivity extends HelpActivity {

    {
        section = "notice";
        detailScreen = NoticeDetailActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.notice_title));
    }
}
