/*
 * Shows a user's attendance board: a 30-cell stamp grid, the accumulated coin total and a stamp
 * button whose state comes from the server. getAttendanceInfo fetches the record through
 * AttendanceService and hands it to an AttendanceAdapter that is created on first use.
 * checkAttendance posts a stamp request, and callbackSendCoupon turns the returned code into a
 * toast, a gift dialog or a refresh. Both requests share the loadingDialog field, which is opened
 * before each call and dismissed in its callback. Outside VIP service time, leaving the screen
 * first shows an interstitial ad and finishes only from that ad's result callback.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.barinpub.lib.core.ServiceHandler;
import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.DoodleBaseActivity;
import com.dorvilix.doodledoodle.common.ad.component.BannerView;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.imageloader.LoadImageBuilder;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.common.utils.TypefaceUtil;
import com.dorvilix.doodledoodle.common.utils.VipUtils;
import com.dorvilix.doodledoodle.model.Attendance;
import com.dorvilix.doodledoodle.model.AttendanceGift;
import com.dorvilix.doodledoodle.model.service.AttendanceService;
import com.dorvilix.doodledoodle.view.component.CommonShareDialog;
import com.dorvilix.doodledoodle.view.widget.ExpandableHeightGridView;
import com.co.garridor.sdk.api.GarriDor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AttendanceActivity extends DoodleBaseActivity {
    public static final String TAG = AttendanceActivity.class.getSimpleName();
    @BindView(R.id.my_coins)
    TextView myCoinTextView;

    @BindView(R.id.attendance)
    ExpandableHeightGridView mAttendance;

    @BindView(R.id.button_stamp)
    Button mButtonStamp;

    @BindView(R.id.button_go_gift_shop)
    Button mButtonGoGiftShop;

    @BindView(R.id.button_share)
    Button buttonShare;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Retrofit service obtained in onCreate; every network method here assumes it is already set.
     */
    private AttendanceService attendanceService;
    /**
     * Created on the first info response, success or failure, and reused afterward, so later
     * refreshes only swap its Attendance and redraw.
     */
    private AttendanceAdapter adapter;
    /**
     * Replaced by a new Dialog on every showLoading call; dismissLoading only acts on the most
     * recent one.
     */
    private Dialog loadingDialog;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared display options for the gift image in both the grid's last cell and the gift dialog.
     */
    private DisplayImageOptions option = new LoadImageBuilder().getOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypefaceUtil.overrideFont(getApplicationContext(), getString(R.string.font_name), getString(R.string.font_path));
        setContentView(R.layout.activity_attendance);
        // Binding must follow setContentView, because the fields are looked up in the inflated
        // layout. It must also precede initViewValues, which uses toolbar and the buttons.
        ButterKnife.bind(this);
        attendanceService = ServiceHandler.getHandler(AttendanceService.class, false);
        initViewValues();

        mAdContainer = (BannerView) findViewById(R.id.ad_container);
    }

    private void initViewValues() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.btn_actionbar_back);
        }

        mAttendance.setExpanded(true);

        mButtonStamp.setOnClickListener(v -> checkAttendance());
        mButtonGoGiftShop.setOnClickListener(v -> goGifShop());
        buttonShare.setOnClickListener(v -> share());

        // Loads the attendance record right away so the coin total, stamp button state and grid
        // come from the server as soon as the screen opens.
        getAttendanceInfo();

    }

    /**
     * Without a connection only a toast is shown. Otherwise the loading dialog stays up until the
     * callback: success delegates to callbackSendCoupon, and failure dismisses the dialog and
     * shows the server-failure toast.
     */
    private void checkAttendance() {
        if (AppContext.isOnConnection()) {
            showLoading();

            attendanceService.checkAndSendCoupon(SharedPreferencesHandler.getUserId(), AppContext.getDevicePhoneNumber(), AppContext.getDeviceId(), AppContext.getDeviceAccount(), new Callback<String>() {
                @Override
                public void success(String result, Response response) {
                    callbackSendCoupon(result);
                }

                @Override
                public void failure(RetrofitError error) {
                    dismissLoading();
                    ToastUtils.ToastShow(AttendanceActivity.this, getResources().getString(R.string.toast_server_fail_queue));
                }
            });
        } else {
            ToastUtils.ToastShow(this, R.string.toast_network_connection);
        }
    }

    /**
     * Branches on the server's result code. R0000 shows the coin toast and reloads the board, and
     * R0001 opens the gift dialog, which reloads on dismiss. R9001, R9004 and R9005 are shown
     * verbatim, and any other value or null gets the generic server-failure message. Loading is
     * dismissed first in every case.
     */
    private void callbackSendCoupon(String result) {
        dismissLoading();

        if (result != null) {
            if ("R0000".equals(result)) {
                Toast toast = new Toast(this);
                View toastView = View.inflate(this, R.layout.view_coin_toast, null);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();

                // Reloading picks up the new stamp count and disables the stamp button once
                // getIsAlready comes back as Y.
                getAttendanceInfo();

            } else if ("R0001".equals(result)) {
                showSendGiftDialog();

            } else if ("R9001".equals(result)) {
                ToastUtils.ToastShow(this, "" + result);

            } else if ("R9004".equals(result) || "R9005".equals(result)) {
                ToastUtils.ToastShow(this, "" + result);

            } else {
                ToastUtils.ToastShow(this, getResources().getString(R.string.toast_server_fail_queue));
            }
        } else {
            ToastUtils.ToastShow(this, getResources().getString(R.string.toast_server_fail_queue));
        }
    }

    /**
     * CLEAR_TOP reuses a coin shop instance already in the task by clearing the screens above it.
     * finish removes this screen, so Back from the shop does not return here.
     */
    private void goGifShop() {
        Intent intentGifting = new Intent(this, CoinShopFragmentActivity.class);
        intentGifting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentGifting.putExtra("coinshop", "2");
        startActivity(intentGifting);
        finish();
    }

    /**
     * Requires a connection; the dialog is given a fixed redirect link to share.
     */
    private void share() {
        if (AppContext.isOnConnection()) {

            CommonShareDialog commonShareDialog = new CommonShareDialog(this, "https://share.sample-app.example/common/redirectApp.php");
            commonShareDialog.show();

        } else {
            ToastUtils.ToastShow(this, R.string.toast_network_connection);
        }
    }

    /**
     * The toolbar's up arrow is routed through onBackPressed, so it passes the same ad gate as the
     * hardware Back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Both callbacks end by pushing an Attendance into the adapter: on failure or a null body an
     * empty Attendance is used, so the adapter is never given null. Without a connection nothing
     * is requested and the grid keeps whatever it showed before.
     */
    private void getAttendanceInfo() {
        if (AppContext.isOnConnection()) {
            showLoading();
            attendanceService.info(SharedPreferencesHandler.getUserId(), new Callback<Attendance>() {
                @Override
                public void success(Attendance attendance, Response response) {

                    dismissLoading();

                    if (attendance != null) {
                        // getAccumulationCoin must be a decimal integer string or parseInt throws.
                        // The %,d format adds grouping separators for the default locale, e.g.
                        // 12345 becomes 12,345.
                        myCoinTextView.setText(String.format("%,d", Integer.parseInt(attendance.getAccumulationCoin())));
                        // When getIsAlready is Y the button is disabled with a fixed label and
                        // background. Any other value re-enables it, so a refresh can move the
                        // button either way.
                        if ("Y".equals(attendance.getIsAlready())) {
                            mButtonStamp.setBackgroundResource(R.drawable.btn_profile_show);
                            mButtonStamp.setText("출석완료");
                            mButtonStamp.setEnabled(false);
                        } else {
                            mButtonStamp.setBackgroundResource(R.drawable.btn_attendance);
                            mButtonStamp.setText(getResources().getString(R.string.attendance_check));
                            mButtonStamp.setEnabled(true);
                        }
                    } else {
                        attendance = new Attendance();
                    }
                    if (adapter == null) {
                        adapter = new AttendanceAdapter();
                        mAttendance.setAdapter(adapter);
                    }

                    adapter.setItem(attendance);
                }

                @Override
                public void failure(RetrofitError error) {
                    dismissLoading();

                    if (adapter == null) {
                        adapter = new AttendanceAdapter();
                        mAttendance.setAdapter(adapter);
                    }

                    adapter.setItem(new Attendance());
                }
            });
        } else {
            ToastUtils.ToastShow(this, R.string.toast_network_connection);
        }
    }

    /**
     * A transparent, title-less dialog holding the loading view. It is cancelable, so the user can
     * close it during a slow request while that request's callback still runs later.
     */
    private void showLoading() {
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.setContentView(View.inflate(this, R.layout.view_common_loading, null));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Checks isShowing so a dialog already closed by the user, or by an earlier callback, is not
     * dismissed again.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes TAG to AppContext.sendAnalytics on every start, including returns from other
        // screens.
        AppContext.sendAnalytics(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //VIP상태 체크
        VipUtils.getVipCheck(AttendanceActivity.this);
    }

    @Override
    public void onBackPressed() {

        // During VIP service time Back behaves normally; otherwise the finish is deferred to the
        // interstitial callback.
        if(VipUtils.isVipServiceTime(getApplicationContext())) {
            super.onBackPressed();
        } else {
            openInterstitialAd();
        }

    }

    /**
     * 전면광고를 띄운 뒤 결과와 상관없이 화면 종료
     */
    private void openInterstitialAd(){
        // onResultInterstitial is the callback that actually closes the screen; the close and
        // exit-dialog callbacks only log.
        GarriDor.showInterstitialAd(this, new GarriDor.GarriDorListener() {
            @Override
            public void onResultInterstitial(boolean isSuccess, int type) {
                BLog.d(TAG, "onResultInterstitial 노출결과 result = " + isSuccess);
                BLog.d(TAG, "onResultInterstitial 결과코드 reason = " + type);
                // For any type, including codes not listed, the switch only logs, and control then
                // reaches the finish after it. AttendanceActivity.super is used so the call goes
                // to the base implementation instead of re-entering this class's override and
                // showing the ad again.
                switch (type) {
                    case 1:             //광고정보 없음
                        BLog.d(TAG, "광고정보 없음");
                        break;
                    case 2:            //노출 간격이 지나지 않음
                        BLog.d(TAG, "노출 간격이 지나지 않음");
                        break;
                    case 3:            //모든앱이 설치되어있어 노출할 수 없음
                        BLog.d(TAG, "모든앱이 설치되어있어 노출할 수 없음");
                        break;
                    case 98:           //에러
                        BLog.d(TAG, "에러");
                        break;
                    case 99:           //노출완료
                        BLog.d(TAG, "노출완료");
                        break;
                    default:
                        break;
                }
                //성공하든 안하든 종료시킴!
                AttendanceActivity.super.onBackPressed();
            }

            @Override
            public void onInterstitialClose(int type) {
                BLog.d(TAG, "onInterstitialClose result = " + type);
                switch (type) {
                    case 1:
                        BLog.v(TAG, "Interstitial_Close : OKBUTTON");
                        break;
                    case 3:
                        BLog.v(TAG, "Interstitial_Close : BANNERIMAGE");
                        break;
                    case 4:
                        BLog.v(TAG, "Interstitial_Close : CANCENBTN");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onResultExitDialog(boolean isSuccess, int type) {
                BLog.d(TAG, "onResultExitDialog 노출결과 result = " + isSuccess);
                BLog.d(TAG, "onResultExitDialog 결과코드 reason = " + type);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are sent to onBackPressed here as well; false is returned for every
        // key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:     //백버튼
                onBackPressed();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The dialog is not cancelable, so it closes only through its two buttons, and either way the
     * dismiss listener reloads the board.
     */
    private void showSendGiftDialog() {
        final Dialog attendanceNotice = new Dialog(this);
        attendanceNotice.requestWindowFeature(Window.FEATURE_NO_TITLE);
        attendanceNotice.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View giftDialogView = View.inflate(this, R.layout.dialog_send_gift, null);

        // The gift image and title come from the adapter's current Attendance. Without an adapter,
        // the image and description are left as inflated.
        if (adapter != null) {
            AttendanceGift attendanceGift = adapter.getData().getAttendanceGift();
            imageLoader.displayImage(attendanceGift.getGiftImage(), (ImageView) giftDialogView.findViewById(R.id.d_gift_img), option);
            TextView d_desc = (TextView) giftDialogView.findViewById(R.id.d_desc);
            d_desc.setText(getResources().getString(R.string.attendance_send_gift_desc, attendanceGift.getGiftTitle()));
        }

        Button d_go_coin_store = (Button) giftDialogView.findViewById(R.id.d_go_coin_store);
        // Opens the gifting screen and dismisses the dialog, which also triggers the reload.
        d_go_coin_store.setOnClickListener(v -> {
            Intent intentGifting = new Intent(AttendanceActivity.this, GiftingActivity.class);
            startActivity(intentGifting);
            attendanceNotice.dismiss();
        });
        Button d_ok = (Button) giftDialogView.findViewById(R.id.d_ok);
        d_ok.setOnClickListener(v -> attendanceNotice.dismiss());

        attendanceNotice.setContentView(giftDialogView);
        attendanceNotice.setCancelable(false);
        attendanceNotice.setOnDismissListener(dialog -> getAttendanceInfo());
        attendanceNotice.show();
    }

    /**
     * Always reports 30 cells, positions 0 to 29, and keeps no per-item data. getView reads the
     * shared Attendance set through setItem, which getAttendanceInfo calls right after attaching
     * the adapter.
     */
    public class AttendanceAdapter extends BaseAdapter {
        private Attendance attendance;
        private LayoutInflater inflater;
        /**
         * Index of the final cell, which shows the gift image instead of a number.
         */
        private int lastDay = 29;

        public AttendanceAdapter() {
            this.inflater = (LayoutInflater) AttendanceActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return 30;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        public void setItem(Attendance attendance) {
            this.attendance = attendance;
            notifyDataSetChanged();
        }

        public Attendance getData() {
            return attendance;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AttendanceItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_attendance, parent, false);
                viewHolder = new AttendanceItemViewHolder();
                viewHolder.fl_attendance_item_root = (FrameLayout) convertView.findViewById(R.id.fl_attendance_item_root);
                viewHolder.fl_attendance_item = (FrameLayout) convertView.findViewById(R.id.fl_attendance_item);
                viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.iv_stamp = (ImageView) convertView.findViewById(R.id.iv_stamp);
                viewHolder.iv_last_stamp = (ImageView) convertView.findViewById(R.id.iv_last_stamp);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AttendanceItemViewHolder) convertView.getTag();
            }
            // Each cell's height is 95% of the screen width split over five, e.g. 1080 px gives
            // (int)(1080 × 0.95 / 5) = 205 px. It is set again on every bind, including recycled
            // views.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppContext.getScreenWidth() * 0.95f / 5));
            viewHolder.fl_attendance_item.setLayoutParams(layoutParams);

            // For position 29 the gift image loads into the stamp view. The overlay is shown only
            // when getStraightCount exceeds 29, i.e. is 30 or more.
            if (position == lastDay) {    //마지막 칸은 선물 이미지
                if (viewHolder.iv_stamp != null) {
                    viewHolder.iv_stamp.setImageResource(android.R.color.transparent);
                    imageLoader.displayImage(attendance.getAttendanceGift().getGiftImage(), viewHolder.iv_stamp, option);
                    viewHolder.iv_last_stamp.setVisibility(attendance.getStraightCount() > lastDay ? View.VISIBLE : View.GONE);
                    viewHolder.iv_stamp.setVisibility(View.VISIBLE);
                }
            } else {
                // Positions 9, 19 and 28 get a red box: 9 and 19 are labeled (position + 1) × 2,
                // giving 20 and 40, and 28 is labeled 60. Other cells show their 1-based position
                // over the default stamp image.
                if (position == 9 || position == 19 || position == 28) {
                    if (position == 9 || position == 19) {
                        viewHolder.tv_position.setText(String.valueOf((position + 1) * 2));
                    } else {
                        viewHolder.tv_position.setText("60");
                    }
                    viewHolder.fl_attendance_item_root.setBackgroundResource(R.drawable.all_big_check_box_red);
                } else {
                    viewHolder.iv_stamp.setImageResource(R.drawable.img_seawater);
                    viewHolder.tv_position.setText(String.valueOf(position + 1));
                    viewHolder.iv_stamp = (ImageView) convertView.findViewById(R.id.iv_stamp);
                }
                // Hidden here because a recycled view may come from the last cell with its overlay
                // shown.
                viewHolder.iv_last_stamp.setVisibility(View.GONE);
            }

            // Cells before the last show the stamp only for positions below getStraightCount, e.g.
            // a count of 12 stamps positions 0 to 11. INVISIBLE keeps the space, so the grid does
            // not shift.
            if (viewHolder.iv_stamp != null && position < lastDay) {
                if (position < attendance.getStraightCount()) {
                    viewHolder.iv_stamp.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_stamp.setVisibility(View.INVISIBLE);
                }

            }

            FontConfigurationManager.getCustomView(AttendanceActivity.this, convertView);
            return convertView;
        }

        /**
         * Cached in the cell's tag so recycled views skip the findViewById lookups.
         */
        public class AttendanceItemViewHolder {
            public FrameLayout fl_attendance_item_root;
            public FrameLayout fl_attendance_item;
            public TextView tv_position;
            public ImageView iv_stamp;
            public ImageView iv_last_stamp;
        }
    }
}
