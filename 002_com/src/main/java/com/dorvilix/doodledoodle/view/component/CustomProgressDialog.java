/*
 * Shows a title-less dialog that the user cannot cancel, with a transparent window background. It
 * has a progress bar on a 0 to 100 scale starting at 0, a fixed title text and one button. Callers
 * update progress through setProgress and attach their own handling through getButton.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvilix.doodledoodle.common.utils.DorviLixUtils;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.R;

public class CustomProgressDialog extends Dialog {

    ProgressBar pb;
    Button button;
    TextView title;

	public void setButtonText(final String text) {
		// Concatenating with "" turns a null argument into the text "null" instead of passing null
		// to setText.
		this.button.setText(""+text);
	}
	
	/**
	 * Takes a value on the 0 to 100 scale set in init. ProgressBar clamps anything outside that
	 * range.
	 */
	public void setProgress(final int progress) {
		pb.setProgress(progress);
	}
	
	public Button getButton() {
		return button;
	}
	
	public CustomProgressDialog(Context context) {
		super(context);
		// The title feature must be requested before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View view = View.inflate(context, 2130903344, null);
		setContentView(view);
		setCancelable(false);

		// Font
        FontConfigurationManager.getCustomView(context, view);
        init(context);
	}

	/**
	 * Must run after setContentView, because findViewById only finds the bar, button and title
	 * once the layout is set as content.
	 */
	private void init(Context context) {
		pb = (ProgressBar) findViewById(com.dorvilix.doodledoodle.R.id.pb_loading);
		pb.setProgressDrawable(DorviLixUtils.getDrawable(2130837909));
		pb.setProgress(0);
		pb.setMax(100);

        button = (Button) findViewById(com.dorvilix.doodledoodle.R.id.dialog_cancel);
        title = (TextView) findViewById(R.id.title);
        title.setText(context.getString(2131231416));
    }
}
