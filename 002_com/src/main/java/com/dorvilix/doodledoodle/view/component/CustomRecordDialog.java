/*
 * Shows a title-less input dialog that the back key cannot close. It has one edit field and two
 * buttons, which callers reach through the getters. The constructor looks up the views, takes the
 * input method service and, 100 ms later, asks it to show the soft keyboard for the edit field.
 * Registering a dismiss listener also hides the keyboard.
 */
package com.dorvilix.doodledoodle.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;

public class CustomRecordDialog extends Dialog {

	EditText edit;
	Button button1;
	Button button2;
	
	InputMethodManager imm = null;
	boolean cancel = true;
	
	public CustomRecordDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		window.getAttributes().windowAnimations = 2131427550;

		View view = View.inflate(context, 2130903357, null);
		setContentView(view);
		setCancelable(false);
		
		// Font
        FontConfigurationManager.getCustomView(context, view);
        
        init();
		// imm is assigned before the runnable below is posted, so it is set when that runnable
		// runs.
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Handler() binds to the constructing thread's looper, so the runnable runs on that thread
		// 100 ms later. By then edit has been found in init.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Asks twice, first with the SHOW_IMPLICIT flag and then with no flags.
				imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
				imm.showSoftInput(edit, 0);
			}
		}, 100);
	}
	
	public EditText getEditText() {
		return edit;
	}
	
	public Button getSearchButton() {
		return button1;
	}
	
	public Button getCancelButton() {
		return button2;
	}

	private void init() {
		edit = (EditText) findViewById(R.id.search_edit_text);
		button1 = (Button) findViewById(R.id.dialog_ok);
		button2 = (Button) findViewById(R.id.dialog_cancel);
	}
	
	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	
}
