package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.widget.Button;

import com.dorvilix.doodledoodle.R;

/**
 * Cancelable dialog with four stacked choice buttons. Callers set the texts, attach listeners
 * through the getters and dismiss the dialog themselves.
 */
public class CustomSelect_4_Dialog extends CustomSelectDialog {

	private Button button4;

	public void setButtonText4(final String text) {
		this.button4.setText(""+text);
	}

	public Button getButton4() {
		return button4;
	}

	public CustomSelect_4_Dialog(Context context) {
		this(context, R.layout.dialog_select_four, true);
	}

	protected CustomSelect_4_Dialog(Context context, int layout, boolean cancelable) {
		super(context, layout, cancelable);
		button4 = (Button) findViewById(R.id.select_button4);
	}
}
