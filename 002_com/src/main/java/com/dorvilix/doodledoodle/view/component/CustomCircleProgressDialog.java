/*
 * Untitled progress dialog with a transparent background that the back button cannot close. Its
 * title text can be changed at any time after construction, because the constructor already
 * inflates the layout and finds the views.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.R;

public class CustomCircleProgressDialog extends Dialog {
    ProgressBar pb;
    TextView title;

    /**
     * Concatenating with an empty string turns a null value into the text "null" instead of
     * passing null to setText.
     */
    public void setTitleText(String value)
    {
        title.setText("" + value);
    }

    public CustomCircleProgressDialog(Context context) {
        super(context);

        /** 'Window.FEATURE_NO_TITLE' - Used to hide the title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make the background of dialog transparent
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = View.inflate(context, com.dorvilix.doodledoodle.R.layout.layout_circle_progress_dialog, null);

        setContentView(view);
        // setCancelable(false) will not allow user to cancel the Dialog by
        // pressing back button
        setCancelable(false);
        FontConfigurationManager.getCustomView(context,view);
        // Runs after setContentView, so findViewById can see the inflated progress bar and title.
        init(context);
    }

    private void init(Context context) {
        pb = (ProgressBar) findViewById(com.dorvilix.doodledoodle.R.id.progressBar1);
        title=(TextView)findViewById(R.id.title);
    }

}
