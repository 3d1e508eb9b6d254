/*
 * Shows a cancelable, title-less question dialog with a transparent background and a window
 * animation. It has one content text and two buttons, whose labels are set through the setters.
 * Callers attach click handling through getButton1 and getButton2. Bell-delete parts of the shared
 * layout are hidden in init.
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

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class CustomQuestionDialog extends Dialog {

	private TextView content;
	private Button button1;
	private Button button2;
	
	public void setButtonText1(final String text) {
		// Concatenating with "" makes a null argument show as "null". setButtonText2 and
		// setContent do the same.
		this.button1.setText(""+text);
	}

	public void setButtonText2(final String text) {
		this.button2.setText(""+text);
	}
	
	public void setContent(final String text) {
		this.content.setText(""+text);
	}
	
	public Button getButton1() {
		return button1;
	}

	public Button getButton2() {
		return button2;
	}

	public CustomQuestionDialog(Context context) {
		super(context);
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Sets the animation style directly on the window's current attributes, before the content
		// view is set.
		window.getAttributes().windowAnimations = 2131427550;

		View view = View.inflate(context, 2130903346, null);
		setContentView(view);
		// The back key closes this dialog, unlike the progress and record dialogs, which set
		// false.
		setCancelable(true);
		
		// Font 
        FontConfigurationManager.getCustomView(context, view);
        
        init();
	}
	
	private void init() {
		content = (TextView) findViewById(R.id.dialog_content);
		button1 = (Button) findViewById(R.id.dialog_ok);
		button2 = (Button) findViewById(R.id.dialog_cancel);
		// The layout also holds the bell delete dialog's text and buttons; this dialog shows only its own.
		findViewById(R.id.content).setVisibility(View.GONE);
		findViewById(R.id.yesbutton).setVisibility(View.GONE);
		findViewById(R.id.nobutton).setVisibility(View.GONE);
	}
}
