/*
 * Keeps a comma-separated package priority list in preferences. The package from the incoming
 * broadcast goes first, followed by the previously stored entries that AppCheck still reports as
 * existing.
 */
package com.telredex.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telredex.utility.Pref;

public class ScreenLockReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent != null){
			String new_Values = intent.getStringExtra("pkg");
			String originData;
			
			if (new_Values != null) {
				originData = (String) Pref.load(context, "pref_str_charge_lock_priority");
				if (originData != null) {
					// Example: extra "a" and stored "b,c", where only c still exists, gives "a,c".
					String[] arr = originData.split(",");
					for (String data : arr) {
						if (AppCheck.isAppExist(context, data))
							new_Values += "," + data;
					}
				}
			}
			// Runs even when the "pkg" extra is absent, in which case the null value is what gets
			// saved.
			Pref.save(context, "pref_str_charge_lock_priority", new_Values);
		}
		
	}
}
