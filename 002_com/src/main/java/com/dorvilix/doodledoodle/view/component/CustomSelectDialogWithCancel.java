package com.dorvilix.doodledoodle.view.component;

import android.content.Context;
import android.view.View;

import com.dorvilix.doodledoodle.R;

/**
 * Dialog with four choice buttons and a cancel button that dismisses it. Whether back and outside
 * taps close it is given to the constructor.
 */
public class CustomSelectDialogWithCancel extends CustomSelect_4_Dialog {

	public CustomSelectDialogWithCancel(Context context, boolean cancelable) {
		super(context, R.layout.dialog_select_with_cancel, cancelable);
		findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
