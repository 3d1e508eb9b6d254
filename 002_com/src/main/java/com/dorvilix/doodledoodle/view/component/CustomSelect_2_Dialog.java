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
 * Cancelable dialog with two stacked choice buttons. Callers set the texts, attach listeners through
 * the getters and dismiss the dialog themselves. The dialogs with more choices extend it.
 */
public class CustomSelect_2_Dialog extends Dialog {

	private Button button1;
	private Button button2;

	public void setButtonText1(final String text) {
		this.button1.setText(""+text);
	}

	public void setButtonText2(final String text) {
		this.button2.setText(""+text);
	}

	public Button getButton1() {
		return button1;
	}

	public Button getButton2() {
		return button2;
	}

	public CustomSelect_2_Dialog(Context context) {
		this(context, R.layout.dialog_select_two, true);
	}

	/** A choice dialog on the given layout, whose buttons are select_button1, select_button2, ... */
	protected CustomSelect_2_Dialog(Context context, int layout, boolean cancelable) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getAttributes().windowAnimations = R.style.dialogAnim;

		View view = View.inflate(context, layout, null);
		setContentView(view);
		setCancelable(cancelable);

		// Font
		FontConfigurationManager.getCustomView(context, view);

		button1 = (Button) findViewById(R.id.select_button1);
		button2 = (Button) findViewById(R.id.select_button2);
	}
}
