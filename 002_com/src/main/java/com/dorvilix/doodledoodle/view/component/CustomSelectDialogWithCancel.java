package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

/**
 * Dialog with four choice buttons and a cancel button that dismisses it. Whether back and outside
 * taps close it is given to the constructor.
 */
public class CustomSelectDialogWithCancel extends Dialog {

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button cancelButton;

	public void setButtonText1(final String text) {
		this.button1.setText(""+text);
	}

	public void setButtonText2(final String text) {
		this.button2.setText(""+text);
	}

	public void setButtonText3(final String text) {
		this.button3.setText(""+text);
	}

	public void setButtonText4(final String text) {
		this.button4.setText(""+text);
	}

	public Button getButton1() {
		return button1;
	}

	public Button getButton2() {
		return button2;
	}

	public Button getButton3() {
		return button3;
	}

	public Button getButton4() {
		return button4;
	}

	public CustomSelectDialogWithCancel(Context context, boolean cancelable) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getAttributes().windowAnimations = R.style.dialogAnim;

		View view = View.inflate(context, R.layout.dialog_select_with_cancel, null);
		setContentView(view);
		setCancelable(cancelable);

		// Font
		FontConfigurationManager.getCustomView(context, view);

		init();
	}

	private void init() {
		button1 = (Button) findViewById(R.id.select_button1);
		button2 = (Button) findViewById(R.id.select_button2);
		button3 = (Button) findViewById(R.id.select_button3);
		button4 = (Button) findViewById(R.id.select_button4);
		cancelButton = (Button) findViewById(R.id.select_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
