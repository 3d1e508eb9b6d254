/*
 * Shows a title-less search dialog with a transparent background, a window animation, an edit
 * field and search and cancel buttons, which callers reach through the getters. The constructor
 * inflates the layout, looks up the views and takes the input method service. It then posts a
 * runnable that shows the soft keyboard for the edit field 500 ms later and logs it. setCancelable
 * is overridden to only record its flag in isCancel. setOnDismissListener hides the keyboard as it
 * registers the listener.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class CustomSearchDialog extends Dialog {

    private final String TAG = getClass().getSimpleName();

    private EditText mEditText;
    private Button mSearchButton;
    private Button mCancelButton;

    private InputMethodManager mInputMethodManager;

    public EditText getEditText() {
        return mEditText;
    }

    public Button getSearchButton() {
        return mSearchButton;
    }

    public Button getCancelButton() {
        return mCancelButton;
    }

    /**
     * Starts true, and the constructor passes it to setCancelable. Because that method is
     * overridden below, the call only assigns this same field.
     */
    boolean isCancel = true;

    public CustomSearchDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.getAttributes().windowAnimations = 2131427550;

        View searchDialogView = View.inflate(context, 2130903357, null);
        setContentView(searchDialogView);
        // Goes to the override below, so Dialog's own cancelable setting is not changed here.
        setCancelable(isCancel);

        // Font
        FontConfigurationManager.getCustomView(context, searchDialogView);

        mEditText = (EditText) findViewById(R.id.search_edit_text);
        mSearchButton = (Button) findViewById(R.id.dialog_ok);
        mCancelButton = (Button) findViewById(R.id.dialog_cancel);

        // 키보드 처리
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 잠시 후 키보드를 띄운다
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 500 ms after construction on the constructing thread's looper. It asks
                // first with SHOW_IMPLICIT, then with no flags.
                mInputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                mInputMethodManager.showSoftInput(mEditText, 0);
                BLog.d(TAG, "키보드 띄우기");
            }
        }, 500);
    }

    @Override
    public void setCancelable(boolean cancel) {
        this.isCancel = cancel;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The keyboard is hidden for the edit field's window when the listener is registered, not
        // when the dialog is later dismissed.
        mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
