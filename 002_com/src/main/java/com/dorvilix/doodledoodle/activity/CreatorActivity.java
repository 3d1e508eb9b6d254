/*
 * Shows a fixed invitation to share artwork, with an email contact, under the app's action bar
 * with a back button. onCreate applies the custom font to the whole view tree, fills four text
 * views with HTML-formatted text and registers this activity as click listener on three views.
 * onClick turns a matching click into an email chooser.
 */
package com.dorvilix.doodledoodle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class CreatorActivity extends ActionbarActivityBase implements View.OnClickListener {

    private final String TAG = CreatorActivity.class.getSimpleName();
    private TextView content1, content2, content3, content4;
    private ImageView iv_bottom, iv_bottom1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator);
        // Applies the font configuration to every view under the decor view, so it must come after
        // setContentView has inflated the layout.
        FontConfigurationManager.getCustomView(this, this.getWindow().getDecorView());

        // The back button behaves like the system back key.
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setTitle(getString(R.string.artist));

        content1 = (TextView) findViewById(R.id.content1);
        content2 = (TextView) findViewById(R.id.content2);
        content3 = (TextView) findViewById(R.id.content3);
        content4 = (TextView) findViewById(R.id.content4);

        iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
        iv_bottom1 = (ImageView) findViewById(R.id.iv_bottom1);


        // Html.fromHtml turns br into line breaks and the font color tag into colored text spans.
        content1.setText(Html.fromHtml("안녕하세요.<br><font color='#5bd7d3'>두들두들</font>에 대해 한가지 말씀드리면"));
        content2.setText(Html.fromHtml("<font color='#5bd7d3'>두들두들</font>은 여러분들이 키워나가는 어플입니다.<br>자신의 작품을 두들두들에 등록하여 많은 분들에게 공유하고자 하신다면, 언제든지 저에게 메일을 보내주세요~"));
        content3.setText(Html.fromHtml("보내주신 작품은 성심성의껏 살펴볼 예정이며<br>메일에 곧바로 응답드리지 못할 수 있는점 양해 부탁드립니다. 감사합니다."));
        content4.setText(Html.fromHtml("<b>E-Mail</b><br>contact@studio.example"));

        content3.setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        iv_bottom1.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the content4 id opens the chooser; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.content4:
                // ACTION_SEND with EXTRA_EMAIL and EXTRA_SUBJECT prefills recipient and subject,
                // and createChooser makes the user pick the app on every click.
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@studio.example"});
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.artist_registration));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                CreatorActivity.this.startActivity(Intent.createChooser(intent, "Artist Registration"));
                break;

        }
    }
}
