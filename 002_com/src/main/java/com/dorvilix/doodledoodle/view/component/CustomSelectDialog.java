package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.widget.Button;

import com.dorvilix.doodledoodle.R;

/**
 * Cancelable picker with three choice buttons (picture source: gallery, wallpapers, artists).
 * Callers set the texts, attach listeners through the getters and dismiss the dialog themselves.
 */
public class CustomSelectDialog extends CustomSelect_2_Dialog {

	private Button button3;

	public void setButtonText3(final String text) {
		this.button3.setText(""+text);
	}

	public Button getButton3() {
		return button3;
	}

	public CustomSelectDialog(Context context) {
		this(context, R.layout.dialog_select, true);
	}

	protected CustomSelectDialog(Context context, int layout, boolean cancelable) {
		super(context, layout, cancelable);
		button3 = (Button) findViewById(R.id.select_button3);
	}
}
