/*
 * Non-cancelable, untitled dialog with a transparent background and a custom animation, showing a
 * message and a single button. The message defaults to a string resource and can be replaced with
 * setContent. Pressing the button dismisses the dialog and, while error is false, also ends the
 * app's own process.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.R;

public class CustomFileNotFountDialog extends Dialog implements View.OnClickListener {
    Button button = null;
    TextView content = null;

    /**
     * Decides in onClick whether the button only dismisses (true) or also kills the process
     * (false); it starts as false.
     */
    boolean error = false;

    /**
     * Exposes the button to callers; calling setOnClickListener on it replaces this dialog's
     * handler.
     */
    public Button getButton() {
        return button;
    }

    public CustomFileNotFountDialog(Context context) {
        super(context);
        /** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Make the background of dialog transparent
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().getAttributes().windowAnimations = com.dorvilix.doodledoodle.R.style.DialogAnimation;

        View view = View.inflate(context, com.dorvilix.doodledoodle.R.layout.layout_file_not_found_dialog, null);

        setContentView(view);
        // setCancelable(false) will not allow user to cancel the Dialog by
        // pressing back button
        setCancelable(false);
        FontConfigurationManager.getCustomView(context, view);
        init();
    }

    private void init() {
        content = (TextView) findViewById(com.dorvilix.doodledoodle.R.id.content);
        content.setText(getContext().getString(com.dorvilix.doodledoodle.R.string.phone_check_forbiddenstore));
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    public void setContent(String value) {
        content.setText("" + value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                dismiss();

                if (!error) {
                    // Runs after dismiss, so the dialog is closed first; killProcess with myPid
                    // ends this app's own process.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
        }
    }
}
