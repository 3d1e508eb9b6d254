/*
 * Shows either the personal-information terms or the service terms as two bundled HTML pages in
 * WebViews, chosen by the "state" extra. onCreate shows a loading dialog that cannot be cancelled,
 * sets the title and starts init_view on the thread pool. onPreExecute binds the views and starts
 * loading both pages while they are hidden. doInBackground does no work, and onPostExecute shows
 * both pages and closes the dialog.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.common.core.AppContext;

public class ClauseActivity extends ActionbarActivityBase
{
    private final String TAG = ClauseActivity.class.getSimpleName();

    String state = null;

    Dialog loading_dialog= null;

    WebView content1, content2;
    ImageView iv_bottom, iv_bottom1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);

        Intent intent   = getIntent();
        // Requires extras with a "state" string. Without them, this line or the trim below throws
        // a NullPointerException.
        state = intent.getExtras().getString("state");

        getBackButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loading_dialog = new Dialog(this);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the progress layout visible.
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = View.inflate(this, R.layout.progress_reply, null);
        loading_dialog.setContentView(view);
        // Back cannot dismiss the dialog; only onPostExecute closes it.
        loading_dialog.setCancelable(false);

        loading_dialog.show();

        // Any value other than "personal" gets the service title.
        if( state.trim().equals("personal") ){
            setTitle( getString(R.string.menu_personal) );
        }else{
            setTitle( getString(R.string.menu_service)  );
        }

        // state is passed as a parameter, but the task reads the field instead.
        new init_view().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, state);


    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    class init_view extends AsyncTask<String, Integer, String> implements View.OnClickListener
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so view lookups and loadUrl are allowed here.
            content1 = (WebView)findViewById(R.id.content1);
            content2 = (WebView)findViewById(R.id.content2);

            iv_bottom = (ImageView)findViewById(R.id.iv_botton);
            iv_bottom.setOnClickListener(this);

            iv_bottom1 = (ImageView)findViewById(R.id.iv_botton1);
            iv_bottom1.setOnClickListener(this);

            content1.setHorizontalScrollBarEnabled(false);
            content1.setVerticalScrollBarEnabled(false);
            content2.setHorizontalScrollBarEnabled(false);
            content2.setVerticalScrollBarEnabled(false);
            // The pages stay hidden until onPostExecute, which runs after the empty background
            // step, not when the pages finish loading.
            content1.setVisibility(View.INVISIBLE);
            content2.setVisibility(View.INVISIBLE);

            if( state.equals( "personal" ) ){
                content1.loadUrl("file:///android_asset/info/personal_1.html");
                content2.loadUrl("file:///android_asset/info/personal_2.html");
            }else{
                content1.loadUrl("file:///android_asset/info/service_1.html");
                content2.loadUrl("file:///android_asset/info/service_2.html");
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // No background work; the null result is ignored.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.VISIBLE);

            // Dismisses only if the dialog is still showing.
            if( loading_dialog.isShowing() )
                loading_dialog.dismiss();
        }

        @Override
        public void onClick(View v) {
            switch( v.getId() ){
            }
        }

    }

}
