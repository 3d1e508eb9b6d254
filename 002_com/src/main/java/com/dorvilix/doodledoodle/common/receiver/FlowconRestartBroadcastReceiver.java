/*
 * Starts two services on boot, on user unlock or on a custom restart action, but only if a flag
 * file on external storage says true. The same check-and-start step runs for each of the three
 * actions, and any other action does nothing. Exceptions are printed or logged rather than passed
 * on.
 */
package com.dorvilix.doodledoodle.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dorvilix.doodledoodle.common.service.FlowconService;
import com.dorvilix.doodledoodle.common.utils.BLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FlowconRestartBroadcastReceiver extends BroadcastReceiver {

	private final static String TAG = FlowconRestartBroadcastReceiver.class
			.getSimpleName();
	public final String path_enable = Environment.getExternalStorageDirectory()
			+ "/.dtemp/drop_settings/enable.txt";
	
	/**
	 * Only a first line of "true", after trimming, yields true; "false", other text, a missing or
	 * empty file, or any other exception gives false. Errors while closing are swallowed.
	 */
	private boolean readFile_boolean(String path) throws IOException {
		BufferedReader bufferReader = null;
		FileInputStream fis = null;
		boolean readbool = false;
		try {
			fis = new FileInputStream(path);
			bufferReader = new BufferedReader(new InputStreamReader(fis));
			String readline = bufferReader.readLine();
			if (readline.trim().equals("true")) {
				readbool = true;
			} else if (readline.trim().equals("false")) {
				readbool = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (bufferReader != null)
					bufferReader.close();
			} catch (IOException e) {
			}
		}
		return readbool;
	}

	/**
	 * Starts this app's service, then the helper package's floating service by explicit class
	 * name. If either start throws, the error is logged and any remaining start is skipped.
	 */
	public void ServiceStart(Context context){
		try {
			if (readFile_boolean(path_enable)) {
				Intent i = new Intent(context, FlowconService.class);
				context.startService(i);
				Intent rotateintent = new Intent();
				rotateintent.setClassName("com.dorvilix.flowcon_helper","com.dorvilix.flowcon_helper.Service.FlotingService");
				rotateintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(rotateintent);
			}
		} catch (Exception e) {
			BLog.e(TAG,e);
		}
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// All three actions lead to the same start, so repeated broadcasts such as each unlock
			// call startService again on services that may already be running.
			if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
				ServiceStart(context);
			} else if (intent.getAction().equals("ACTION.Restart.PersistentService")) {
				ServiceStart(context);
			}else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
				ServiceStart(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
