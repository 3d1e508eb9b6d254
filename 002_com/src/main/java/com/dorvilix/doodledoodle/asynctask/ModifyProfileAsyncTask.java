/*
 * Saves an edited User. A progress dialog is shown first. In the background, the thumbnail and
 * cover image fields are treated as local references and uploaded through ModifyProfileHelper.
 * Each uploaded field is replaced with the hosted URL, and the whole record is then sent with
 * updateUserInfo. The helper's result string goes to the listener after the dialog is dismissed.
 */
package com.dorvilix.doodledoodle.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.utils.BLog;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.User;
import com.dorvilix.doodledoodle.model.helper.ModifyProfileHelper;
import com.dorvilix.doodledoodle.model.helper.ModifyProfileHelperImpl;
import com.dorvilix.doodledoodle.model.listener.OnHttpCompleteListener;
import com.dorvilix.doodledoodle.view.component.CustomCircleProgressDialog;

public class ModifyProfileAsyncTask extends AsyncTask<User, Void, String> {

	private static final String TAG = ModifyProfileAsyncTask.class.getSimpleName();
	/**
	 * Prefixed to the file name returned by each upload, so the record stores a full URL.
	 */
	private static String PREFIX_IMAGE_URL = "http://files.service.example/doodletalk/profile/";
	
	/**
	 * Created anew on each doInBackground run.
	 */
	private ModifyProfileHelper modifyProfileHelper;
	private CustomCircleProgressDialog customCircleProgressDialog = null;
	
	private Activity activity;
	private OnHttpCompleteListener listener;
	
	public ModifyProfileAsyncTask(Activity activity, OnHttpCompleteListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		
		customCircleProgressDialog = new CustomCircleProgressDialog(activity);
		customCircleProgressDialog.setTitleText(activity.getString(R.string.do_circle_progress_upload));
		if (!customCircleProgressDialog.isShowing())
			customCircleProgressDialog.show();
		
	}
	
	@Override
	protected String doInBackground(User... params) {

		String result = null;
		// Only the first User is used. A null user skips all work and returns null, and no
		// argument at all throws ArrayIndexOutOfBoundsException.
		User user = params[0];
		
		if(user != null) {
			
			modifyProfileHelper = new ModifyProfileHelperImpl();
			
			// STEP 1. IF THERE IS ANY URI INFO. UPLOAD THEM
			if(StringUtils.isNotEmptyString(user.getCover_image()) || StringUtils.isNotEmptyString(user.getThumb())) {
				
				// thumb 값만 URI 가 넘어온다면 해당 URI 값만.. 업로드
				// 아니라면 모두 실행
				String newFileName = null;
				
				// STEP 1. CHECK THUMB
				if(StringUtils.isNotEmptyString(user.getThumb())) {
					
					// The upload runs before the update so the record sends the hosted URL, not
					// the local reference.
					newFileName = modifyProfileHelper.uploadImageFile(user.getId() , user.getThumb());
					// For example, a returned name "a.jpg" makes the thumb the prefix followed by
					// "a.jpg"; a null name would give the prefix followed by "null".
					user.setThumb(PREFIX_IMAGE_URL + newFileName);
				}
				
				// STEP 2. CHECK COVER IMAGE
				if(StringUtils.isNotEmptyString(user.getCover_image())) {
					// Runs independently of the thumbnail step, so one or both fields may be
					// replaced.
					newFileName = modifyProfileHelper.uploadImageFile(user.getId(), user.getCover_image());
					user.setCover_image(PREFIX_IMAGE_URL + newFileName);
				}
				
				// STEP 3. UPDATE USER INFOS
				BLog.i(TAG, "TO UPDATE USER INFO : "+user.toString());
				// Both branches end in updateUserInfo; they differ only in whether uploads happen
				// first.
				result = modifyProfileHelper.updateUserInfo(user);
			}
			else { // URI INFOS ARE EMPTY WE DON'T NEED TO UPLOAD THEM.
				
				BLog.i(TAG, "TO UPDATE WITHOUT USER INFO : "+user.toString());
				
				// STEP 2. UPDATE USER INFOS
				result = modifyProfileHelper.updateUserInfo(user);
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		
		// The reference is cleared only when the dialog was still showing.
		if(this.customCircleProgressDialog != null && this.customCircleProgressDialog.isShowing()) {
			this.customCircleProgressDialog.dismiss();
			this.customCircleProgressDialog = null;
		}
		
        // result is the helper's response, or null when no user was given.
        if (this.listener != null)
        	this.listener.onHttpCompleteListener(this, result);
		
	}

}
