/*
 * Shows one gift item in a dimmed dialog and lets the user buy it by entering a phone number. The
 * constructor prepares the image loading options. onCreate applies the window dim, inflates the
 * layout and binds the views, and initVlaue must then be called to attach the click listeners and
 * fill in the title, contents and image. The purchase button checks connectivity and a non-empty
 * phone field before running a BuyGift task. That task reports back through
 * onHttpCompleteListener, where the dialog shows a toast for the result code and closes.
 */
package com.dorvilix.doodledoodle.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.asynctask.BuyGift;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.GiftItem;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CustomGiftShowDialog extends Dialog implements View.OnClickListener,
        OnHttpCompleteListener {

    private final String TAG = CustomGiftShowDialog.class.getSimpleName();

    private ImageView mExitImageView;
    private ImageView mItemImageView;
    private TextView mTitleTextView;
    private TextView mContentsTextView;
    private TextView mPurchaseTextView;
    private EditText mPhoneEditText;
    private GiftItem giftItem;
    /**
     * Holds this dialog itself, set in onCreate, and is handed to each BuyGift task as its
     * completion callback.
     */
    private OnHttpCompleteListener onHttpCompleteListener;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    public CustomGiftShowDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // These decoding options go to the image loader together with RGB_565, which stores two
        // bytes per pixel instead of the four used by ARGB_8888.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 5;
        options = new DisplayImageOptions.Builder()
                .decodingOptions(option)
                .showImageOnLoading(R.drawable.ico_error)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window's attributes as a whole; only the dim flag and
        // an 80% dim amount are set on it.
        WindowManager.LayoutParams layoutParamsWindow = new WindowManager.LayoutParams();
        layoutParamsWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParamsWindow.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParamsWindow);
        setContentView(R.layout.dialog_gift_show_custom);
        FontConfigurationManager.getCustomView(getContext(), getWindow().getDecorView());

        onHttpCompleteListener = this;

        init();
    }

    private void init() {
        mExitImageView = (ImageView) findViewById(R.id.dialog_gift_show_custom_exit_imageview);
        mItemImageView = (ImageView) findViewById(R.id.dialog_gift_show_custom_item_imageview);
        mTitleTextView = (TextView) findViewById(R.id.dialog_gift_show_custom_title_textview);
        mContentsTextView = (TextView) findViewById(R.id.dialog_gift_show_custom_contents_textview);
        mPurchaseTextView = (TextView) findViewById(R.id.dialog_gift_show_custom_purchase_textview);
        mPhoneEditText = (EditText) findViewById(R.id.dialog_gift_show_custom_phone_edittext);
    }

    /**
     * Must run after the dialog has been shown, because the views are looked up in onCreate and
     * are null until then. Listeners are attached here rather than in init, so the buttons do
     * nothing before an item is set.
     */
    public void initVlaue(GiftItem giftItem) {
        this.giftItem = giftItem;
        mExitImageView.setOnClickListener(this);
        mPurchaseTextView.setOnClickListener(this);
        // Errors while reading the item or loading its image are logged, and the remaining views
        // stay as they are.
        try {
            mTitleTextView.setText(giftItem.getTitle());
            mContentsTextView.setText(giftItem.getContents());

            imageLoader.displayImage(giftItem.getImage(), mItemImageView, options);
        } catch (Exception e) {
            BLog.e(TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_gift_show_custom_exit_imageview:
                dismiss();
                break;
            case R.id.dialog_gift_show_custom_purchase_textview:
                if (AppContext.isOnConnection()) {
                    // Only emptiness is checked; any non-empty text is sent as the phone number.
                    if (mPhoneEditText.length() > 0) {
                        buy();
                    } else {
                        ToastUtils.ToastShow(getContext(), R.string.gift_store_please_insert_phone_number);
                    }
                } else {
                    ToastUtils.ToastShow(getContext(), getContext().getString(R.string.alert_network_is_not_connect));
                }
                break;
        }
    }

    private void buy() {
        if (AppContext.isOnConnection()) {
            // The thread-pool executor lets this task overlap with other AsyncTasks instead of
            // queuing behind them on the default serial executor. Arguments are passed in this
            // order: item number, phone text, item contents.
            new BuyGift(getContext(), onHttpCompleteListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, giftItem.getNum(), mPhoneEditText.getText().toString(), giftItem.getContents());
        } else {
            ToastUtils.ToastShow(getContext(), getContext().getString(R.string.alert_network_is_not_connect));
        }
    }

    @Override
    public void onHttpCompleteListener(AsyncTask asyncTask, Object result) {
        // Only BuyGift results are handled, and result is cast to String, so BuyGift must deliver
        // a String code.
        if (asyncTask instanceof BuyGift) {
            String resultCode = (String) result;
            // Each code gets its own toast; an unrecognised code is shown as-is above the failure
            // message. The dialog closes in all three cases.
            if ("R0000".equals(resultCode)) {
                ToastUtils.ToastShow(getContext(), R.string.gift_store_success_buy);
            } else if ("R9003".equals(resultCode)) {
                ToastUtils.ToastShow(getContext(), R.string.alert_server_connection_is_unstable);
            } else {
                ToastUtils.ToastShow(getContext(), result + "\n" + getContext().getString(R.string.gift_store_fail_buy));
            }
            dismiss();
        }
    }
}
