/*
 * Handles several system broadcasts in one onReceive and picks the work by the intent action. It
 * first reads flags from text files on external storage, and a stored preference then overrides
 * the enable flag. A package install that matches a stored package name is marked as installed. A
 * finished media scan starts the live wallpaper service and opens a picker for it, and a wallpaper
 * change adjusts the suggested wallpaper size using a shared counter. On boot, when enabled,
 * services in a helper package are restarted according to a number read from a file.
 */
package com.dorvilix.doodledoodle.common.receiver;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.dorvilix.doodledoodle.common.service.LivesWallpaperService;
import com.dorvilix.doodledoodle.common.utils.BLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BootReceiver extends BroadcastReceiver {
	private final static String TAG = BootReceiver.class.getSimpleName();
	/**
	 * Each settings file holds its value on its first line: the onoff and enable files are read as
	 * booleans, the trans file as an integer mode.
	 */
	public final String path_onoff = Environment.getExternalStorageDirectory()+"/.dtemp/drop_settings/onoff.txt";
	public final String path_enable = Environment.getExternalStorageDirectory()+"/.dtemp/drop_settings/enable.txt";
	public final String path_trans = Environment.getExternalStorageDirectory()+"/.dtemp/drop_settings/trans.txt";
	SharedPreferences.Editor enable_edit;
	SharedPreferences.Editor wallpaper_editor;
	SharedPreferences enable_sp; 
	String ENABLE_PREFERENCE= "enable";
	SharedPreferences wallpaper_shared;
	boolean onoff=false;
	boolean enable=false; 
	/**
	 * Static, so it is shared by every receiver instance in the process; it counts recent
	 * wallpaper changes whose size differed from the stored one and decides whether the stored
	 * size is applied again.
	 */
	public static int WALLPAPER_COUNT = 0;
	
	/**
	 * Returns true only when the first line, trimmed, is "true"; any other text, or an IOException
	 * while opening or reading, gives false. Streams are closed in the try and again in finally,
	 * and an IOException from the close in finally goes to the caller.
	 */
	private boolean readFile_boolean(String path) throws IOException {
		FileInputStream fis = null;
		BufferedReader bufferReader = null;
		boolean readbool = false;
		try {
			fis = new FileInputStream(path);
			bufferReader = new BufferedReader(new InputStreamReader(fis));
			String readline = bufferReader.readLine();
			readbool = "true".equals(readline.trim());
			bufferReader.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferReader != null) {
				bufferReader.close();
			}
			if (fis != null) {
				fis.close();
			}
		}
		return readbool;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
		onoff = readFile_boolean(path_onoff);
		// If a read throws, the error is only logged; enable keeps its field value, which then
		// serves as the default for the preference read below.
		enable = readFile_boolean(path_enable);
		
		} catch (Exception e) {
			BLog.e(TAG,e);
		}
		

		/** 开机后启动效果  start */
		enable_sp = context.getSharedPreferences("enable", Context.MODE_PRIVATE); 
		enable_edit = enable_sp.edit(); 
		// The stored preference wins over the file; the file's value is used only when the
		// preference has never been written.
		enable = enable_sp.getBoolean(ENABLE_PREFERENCE, enable);
		/*开机后启动效果   end */		
		wallpaper_shared = context.getSharedPreferences("Wallpaper", Context.MODE_PRIVATE);
		wallpaper_editor = wallpaper_shared.edit();
		if("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())){
			// The null check comes first, so the second lookup, with an empty default, compares
			// only against a name that was actually stored; install is set only when the added
			// package's name matches it.
			if(SharedPreferencesHandler.getAppPref("vip").getString(
					"package", null) != null)
				if (SharedPreferencesHandler.getAppPref("vip").getString(
						"package", "").equals(intent.getData().getSchemeSpecificPart())) {
					SharedPreferencesHandler.getAppPref("vip").edit()
					.putBoolean("install", true).commit();
				}
		}
		/*壁纸开启   start  */
		if (intent.getAction().equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
			try {			
				// The same Intent is reused: after the service starts, its component is cleared so
				// that the action alone opens the system preview for this live wallpaper.
				Intent i = new Intent(context, LivesWallpaperService.class);
				context.startService(i);
				try {
					i.setComponent(null);
					i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(context, LivesWallpaperService.class));
					context.startActivity(i);
				} catch (Exception e) {
					// Fallbacks run in order: the generic live wallpaper chooser, then any
					// activity for the wallpaper service action. If neither exists, the error is
					// only printed.
					try {
						Intent chooserIntent = new Intent(
								WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(chooserIntent);
					} catch (ActivityNotFoundException noChooser) {
						try {
							Intent serviceActionIntent = new Intent();
							serviceActionIntent.setAction("android.service.wallpaper.WallpaperService");
							serviceActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(serviceActionIntent);
						} catch (ActivityNotFoundException noServiceAction) {
							noServiceAction.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				// any other failure is ignored
			}
		}
			/** 壁纸开启结束 end */
		if(Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())){
			WallpaperManager wInfo = null;
			if(context != null){
				wInfo = WallpaperManager.getInstance(context);
				// Missing stored keys default to the current size and so count as equal. A match
				// lowers the counter, floored at 0; a mismatch raises it, so three changes to a
				// different size from 0 give 3.
				if(wInfo.getDesiredMinimumWidth() == wallpaper_shared.getInt("wallpaper_width", wInfo.getDesiredMinimumWidth()) && wInfo.getDesiredMinimumHeight() == wallpaper_shared.getInt("wallpaper_height", wInfo.getDesiredMinimumHeight())) {
					WALLPAPER_COUNT--;
					if(WALLPAPER_COUNT < 0)
						WALLPAPER_COUNT = 0;
				} else
					WALLPAPER_COUNT++;
				// The stored size is applied again only while wallpaper_beauty is on and the
				// counter is at most 8. Otherwise the current desired size is kept, or the screen
				// size is used when either current dimension is not positive.
				if(wallpaper_shared.getBoolean("wallpaper_beauty", false) && WALLPAPER_COUNT <= 8)
					wInfo.suggestDesiredDimensions(wallpaper_shared.getInt("wallpaper_width", wInfo.getDesiredMinimumWidth()), wallpaper_shared.getInt("wallpaper_height", wInfo.getDesiredMinimumHeight()));
				else{
					if(wInfo.getDesiredMinimumWidth() > 0 && wInfo.getDesiredMinimumHeight() > 0)
						wInfo.suggestDesiredDimensions(wInfo.getDesiredMinimumWidth(), wInfo.getDesiredMinimumHeight());
					else
						wInfo.suggestDesiredDimensions(AppContext.getScreenWidth(), AppContext.getScreenHeight());
				}
				}
				
		}
		// Helper services are restarted only on a boot where enable is true; they belong to
		// another package, so each is addressed by explicit class name.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			if(enable){
			Intent starintent = new Intent();
			starintent.setClassName("com.dorvilix.flowcon_helper","com.dorvilix.flowcon_helper.Service.StarService");
			starintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent bounceintent = new Intent();
			bounceintent.setClassName("com.dorvilix.flowcon_helper","com.dorvilix.flowcon_helper.Service.BounceService");
			bounceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent gravityintent = new Intent();
			gravityintent.setClassName("com.dorvilix.flowcon_helper","com.dorvilix.flowcon_helper.Service.GravityService");
			gravityintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent serviceintent = new Intent();
			serviceintent.setClassName("com.dorvilix.flowcon_helper","com.dorvilix.flowcon_helper.Service.DropService");
			serviceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Intent flotingintent = new Intent();
			flotingintent.setClassName("com.dorvilix.flowcon_helper","com.dorvilix.flowcon_helper.Service.FlotingService");
			flotingintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
			// The mode picks one of four services: 4 or less starts the drop service (including -1
			// when the file can't be read), 5 gravity, 6 bounce and 7 star, while other values
			// start none. All four are stopped first, so only the chosen one is left running, and
			// the file is read again for each comparison.
			if (readFile_num(path_trans)<=4){
				context.stopService(starintent);
				context.stopService(bounceintent);
				context.stopService(gravityintent);
				context.stopService(serviceintent);
				context.startService(serviceintent);
			}  else if (readFile_num(path_trans)== 5) {
				context.stopService(starintent);
				context.stopService(bounceintent);
				context.stopService(serviceintent);
				context.stopService(gravityintent);
				context.startService(gravityintent);
				
			} else if (readFile_num(path_trans) == 6) {
				context.stopService(starintent);
				context.stopService(gravityintent);
				context.stopService(serviceintent);
				context.stopService(bounceintent);
				context.startService(bounceintent);
				
			} 
			else if (readFile_num(path_trans) == 7) {
				context.stopService(gravityintent);
				context.stopService(serviceintent);
				context.stopService(bounceintent);
				context.stopService(starintent);
				context.startService(starintent);
			}
					} catch (Exception e) {
						e.printStackTrace();
					}
			// The floating service is restarted on every enabled boot, whatever the mode is and
			// even after an error in the mode block.
			context.stopService(flotingintent);
			context.startService(flotingintent);
			
				}
		}	
		}
	
	/**
	 * Parses the first line as an int and returns -1 when opening or reading throws an
	 * IOException. A non-numeric line throws NumberFormatException to the caller, where the try in
	 * onReceive catches it.
	 */
	private int readFile_num(String path) throws IOException {
		FileInputStream fis = null;
		BufferedReader bufferReader = null;
		int readNum = -1;
		try {
			fis = new FileInputStream(path);
			bufferReader = new BufferedReader(new InputStreamReader(fis));
			String readline = bufferReader.readLine();
			readNum = Integer.parseInt(readline);
			bufferReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (bufferReader != null) {
				bufferReader.close();
			}
			if (fis != null) {
				fis.close();
			}
		}
		return readNum;
	}
}
