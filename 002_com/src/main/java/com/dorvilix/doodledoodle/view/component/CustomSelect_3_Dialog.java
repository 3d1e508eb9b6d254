package com.dorvilix.doodledoodle.view.component;

import android.content.Context;

/**
 * Cancelable dialog with three choice buttons: the three-choice picker under the name most screens use.
 */
public class CustomSelect_3_Dialog extends CustomSelectDialog {

	public CustomSelect_3_Dialog(Context context) {
		super(context);
	}
}
