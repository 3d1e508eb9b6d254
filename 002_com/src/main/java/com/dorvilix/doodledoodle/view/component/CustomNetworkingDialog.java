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

/**
 * "Check the network connection" notice. Callers only construct it: the constructor shows the
 * dialog, and its single button dismisses it.
 */
public class CustomNetworkingDialog extends Dialog {

	public CustomNetworkingDialog(Context context) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.getAttributes().windowAnimations = R.style.CustomNetworkCheckAlertDialogTheme;

		// Same layout as the splash screen's network notice.
		View view = View.inflate(context, R.layout.custom_network_connection_alert_dialog, null);
		setContentView(view);
		setCancelable(true);

		// Font
		FontConfigurationManager.getCustomView(context, view);

		TextView message = (TextView) view.findViewById(R.id.message);
		message.setText(context.getString(R.string.common_dialog_message_check_network_connection));

		Button button = (Button) view.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		show();
	}
}
