/*
 * Shows a five-page image manual in a ViewPager, with a button that advances one page at a time.
 * On the last page the button records that the manual was seen and starts a LoginAsyncTask,
 * handing it this activity as its LoginCompleteListener. onLoginComplete parses the JSON reply
 * into a User, and unless the result code is "9999" it saves the user, may register the device for
 * push and opens the main fragment activity. After every outcome it closes this screen. The back
 * key is swallowed, and the two tab views open ClauseActivity with a "service" or "personal"
 * state.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.User;
import com.dorvilix.doodledoodle.model.listener.LoginCompleteListener;
import com.dorvilix.doodledoodle.push.GcmHelper;
import com.google.gson.Gson;

public class DoodleManualActivity extends Activity implements LoginCompleteListener {
    @BindView(R.id.doodle_manual_viewpager)
    ViewPager mManualViewPager;
    @BindView(R.id.doodle_manual_button)
    Button mManualButton;
    @BindView(R.id.doodle_manual_terms_tab)
    TextView mPrivacyPolicyTextView;
    @BindView(R.id.doodle_manual_privacypolicy_tab)
    TextView mTermsTextView;

    private final String TAG = DoodleManualActivity.class.getSimpleName();
    /**
     * Index of the selected page; onPageSelected sets it and the button pre-increments it. It
     * starts at 0, the first page.
     */
    private int mPosition;
    /**
     * One drawable per page; its length sets the page count and the last index (4), where the
     * button ends the manual.
     */
    private final int[] IMAGES = new int[]{R.drawable.doodle_manual_01, R.drawable.doodle_manual_02,
            R.drawable.doodle_manual_03, R.drawable.doodle_manual_04, R.drawable.doodle_manual_05};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manual);
        ButterKnife.bind(this);

        initValue();
    }

    private void initValue() {
        PagerAdapterClass mAdapter = new PagerAdapterClass(this);
        mManualViewPager.setAdapter(mAdapter);
        mManualViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Both tab views are hidden as soon as any page is selected, even when swiping
                // back to page 0, and nothing in this class shows them again.
                mPrivacyPolicyTextView.setVisibility(View.GONE);
                mTermsTextView.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mManualButton.setOnClickListener(view -> {
            // Example: on index 1 the button sets mPosition to 2 and shows the third image; on
            // index 4 it stores ismanual1=Y and starts login instead.
            if (mManualViewPager.getCurrentItem() == IMAGES.length - 1) {
                // commit() writes synchronously, so the flag is stored before the login task
                // starts.
                SharedPreferencesHandler.getAppPref("manual").edit().putString("ismanual1", "Y").commit();

                // Runs on the shared thread pool instead of the default serial executor, so it
                // does not queue behind other AsyncTasks.
                new LoginAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // The pre-increment moves mPosition first; onPageSelected then sets it to the same
                // value.
                mManualViewPager.setCurrentItem(++mPosition);
            }
        });

        mTermsTextView.setOnClickListener(view -> {
            Intent intent = new Intent(this, ClauseActivity.class);
            intent.putExtra("state", "service");
            // SINGLE_TOP stops a repeated tap from stacking a second ClauseActivity while one is
            // already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });

        mPrivacyPolicyTextView.setOnClickListener(view -> {
            Intent intent = new Intent(this, ClauseActivity.class);
            intent.putExtra("state", "personal");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.sendAnalytics(TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 뒤로 가기 키는 무시
            result = true;
        }

        // true short-circuits the ||, so super never sees the back key, while every other key goes
        // to super.
        return result || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginComplete(String result) {
        try {
            // An empty reply skips parsing and shows the generic process error.
            if (StringUtils.isNotEmptyString(result)) {
                Gson gson = new Gson();
                User user = gson.fromJson(result, User.class);

                // "9999" only shows the server's message: nothing is saved and the main screen is
                // not opened.
                if ("9999".equals(user.getResultCode())) {
                    ToastUtils.ToastShow(this, user.getResultMsg());
                } else {
                    SharedPreferencesHandler.saveUserInfo(user);

                    // For codes other than "0000", push registration runs only while AppContext
                    // reports a connection; the main screen opens in both branches.
                    if ("0000".equals(user.getResultCode())) {
                        // 성공일 경우
                        BLog.i(TAG, "right user.");
                    } else if (AppContext.isOnConnection()) {
                        // 네트워크 연결 시 디바이스 등록 시도
                        GcmHelper gcmHelper = new GcmHelper(this);
                        gcmHelper.register();
                    }

                    Intent intent = new Intent(this, DoodleDoodleFragmentActivity.class);
                    // Passes "splash" as true for DoodleDoodleFragmentActivity to read.
                    intent.putExtra("splash", true);
                    startActivity(intent);
                }
            } else {
                ToastUtils.ToastShow(this, R.string.doodle_process_error);
            }
        } catch (Exception e) {
            BLog.e(TAG, e);
            ToastUtils.ToastShow(this, R.string.doodle_process_error);
        }

        // Reached on every path, so the manual closes even after an error toast; the ismanual1
        // flag was already saved before login started.
        finish();
    }

    /**
     * Creates one full-size ImageView per page when the pager asks for it and removes it when the
     * pager drops it; no adapter state is saved or restored.
     */
    private class PagerAdapterClass extends PagerAdapter {
        private LayoutInflater mInflater;

        public PagerAdapterClass(Context c) {
            super();
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return IMAGES.length;
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            ImageView imageView = new ImageView(DoodleManualActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(IMAGES[position]);
            ((ViewPager) pager).addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View pager, Object obj) {
            // Works because instantiateItem returns the page view itself as the key.
            return pager == obj;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
