/*
 * Shows a progress dialog while a background login runs, then acts on the JSON reply and closes
 * itself. onCreate starts LoginAsyncTask with this activity as its LoginCompleteListener, and
 * onLoginComplete handles the reply. A reply parsed into a User either blocks the app behind a
 * message dialog or is saved to preferences before the screen finishes. The back key is swallowed,
 * so the screen closes only through these paths or when a stored user id is found on resume.
 */
package com.dorvilix.doodledoodle.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.baseactivity.ActionbarActivityBase;
import com.dorvilix.doodledoodle.asynctask.LoginAsyncTask;
import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.FontConfigurationManager;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.common.utils.ToastUtils;
import com.dorvilix.doodledoodle.model.User;
import com.dorvilix.doodledoodle.model.listener.LoginCompleteListener;
import com.dorvilix.doodledoodle.push.GcmHelper;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;
import com.google.gson.Gson;

public class LoginActivity extends ActionbarActivityBase implements
		LoginCompleteListener {

	/**
	 * Serves as the analytics screen name in onStart and as the log tag.
	 */
	private static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * A new dialog is made on each onStart and dismissed in onStop, so it covers only the visible
	 * period.
	 */
	private CustomCircleProgressDialog circleDialog;

	/**
	 * Used only to register for push when the saved result code is neither 0000 nor 9999 and the
	 * device is online.
	 */
	private GcmHelper gcmHelper;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcmHelper = new GcmHelper(this);
		// Window features must be requested before content is added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs on every creation, so a recreated activity starts a second login.
		login();
	}

	@Override
	public void onStart() {
		super.onStart();
		circleDialog = new CustomCircleProgressDialog(this);
		circleDialog.setTitleText(getString(R.string.login_loading));
		circleDialog.show();
		AppContext.sendAnalytics(TAG);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!AppContext.isOnConnection()) {
			ToastUtils.ToastShow(this, R.string.net_connect_disable_msg);
		}

		String temp = SharedPreferencesHandler.getUserId();
		// A stored id longer than one character means a user is already saved, so the screen
		// closes; a shorter id keeps it open.
		if(temp.length() > 1) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (circleDialog != null && circleDialog.isShowing()) {
			circleDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		switch (keyCode) {
		// Back is consumed with a notice, so the user cannot leave before the login ends.
		case KeyEvent.KEYCODE_BACK:
			ToastUtils.ToastShow(this, R.string.log_in_require);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;

	}
	
	@Override
	public void onLoginComplete(String jsonResult) {
		
		try {
			
			if (StringUtils.isNotEmptyString(jsonResult)) {
				
				Gson gson = new Gson();
				final User user = gson.fromJson(jsonResult, User.class);
				// For result code 9999, user info is not saved; a dialog shows the server message,
				// and its only button ends the whole process.
				if ("9999".equals(user.getResultCode())) {
					View cutomView = View.inflate(this, R.layout.sync_message_dialog,
							null);
					FontConfigurationManager.getCustomView(this, cutomView);

					final Dialog alertDialog = new Dialog(this);
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					alertDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					alertDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
					alertDialog.setContentView(cutomView);
					// Back and outside taps cannot dismiss it, so the button is the only way out.
					alertDialog.setCancelable(false);
					alertDialog.show();
					final TextView dialogMessage = (TextView) cutomView
							.findViewById(R.id.textview_dialog_message);
					final Button dialogConfirmButton = (Button) cutomView
							.findViewById(R.id.button);

					
					dialogMessage.setText(user.getResultMsg());
					
					
					dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					
				} else {

					// Every other code is saved before branching, so 0000 and unknown codes both
					// leave a stored user.
					SharedPreferencesHandler.saveUserInfo(user);
					
					if ("0000".equals(user.getResultCode())) {
						BLog.i(TAG, "right user.");
					} else {

						// Other codes register for push only when online; offline, the step is
						// skipped and not retried here.
						if(AppContext.isOnConnection()) {
							gcmHelper.register();
						}
						
					}
					ToastUtils.ToastShow(this, R.string.log_in_success_message);
					finish();
				}
				
			} else {
				ToastUtils.ToastShow(this, R.string.log_in_fail_message);
				finish();

			}
			
			
		} catch(Exception ex) {
			// Any failure, such as JSON that Gson cannot parse, ends like an empty reply: a
			// failure toast, then finish.
			BLog.e(TAG, ex);
			ToastUtils.ToastShow(this, R.string.log_in_fail_message);
			finish();
		}
		
		
		
		
	}
	
	private void login() {
		
		// When offline, no task starts and the screen closes at once.
		if (AppContext.isOnConnection()) {

			LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this);
			// The thread pool executor runs the task in parallel with other AsyncTasks rather than
			// on the default serial queue.
			loginAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
		} else {
			ToastUtils.ToastShow(this, R.string.net_connect_disable_msg);
			finish();
		}	
		
		
	}

}
