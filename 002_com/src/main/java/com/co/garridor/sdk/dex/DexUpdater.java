/*
 * Keeps the private dex file in step with the copy bundled in the app. It compares the bundled
 * wrapper version with what preferences recorded. When the versions match and the stored checksum
 * still verifies, it reuses the installed file; otherwise it recopies the bundled asset. A fresh
 * copy must match the fixed checksum before its version is saved and the caller hears the outcome.
 */
package com.co.garridor.sdk.dex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.co.garridor.sdk.callback.JsonCallback;
import com.co.garridor.sdk.util.L;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class DexUpdater extends DexUpdaterBase {
	
	private int wrapperVersion = 9;

	// assets에 내장된 DEX 파일명
	private String dexFileName = "externalJar_9_9_20180424.dex";
	private String checksum = "8738185A3B8E5BE6C126F741AF83AE23"; // dex 파일 checksum값
	/**
	 * Receives DexCopyTask results, but ignores the copy's own result flag and decides success
	 * only from the checksum of the file at dexPath.
	 */
	private JsonCallback resultCallback2;

	public DexUpdater(Context context) {
		super(context);
		
		// DEX 파일 복사 완료 후 Checksum 검사
		resultCallback2 = new JsonCallback() {

			@Override
			public void onResult(JSONObject json) {
				try {

					L.e(json.toString());

					// 정합성 검사
					if(verifyChecksum(dexPath, checksum)) {
						// saveVersion persists these two fields, so they must be set before it is
						// called.
						includedVersion = wrapperVersion;
						expectedChecksum = checksum;

						// 전면광고 Request Time 정보 초기화
				 		SharedPreferences pref = appContext.getSharedPreferences("adry", Context.MODE_PRIVATE);
				 		SharedPreferences.Editor edit = pref.edit();

				 		// Every accepted copy resets this stored interstitial request time to -1.
				 		edit.putLong("key_request_time_interst_exit_for_interval", -1);	 		
				 		edit.apply();
						saveVersion();

						json.put("result", true);
						json.put("path", dexPath);
					} else {
						json.put("result", false);
						json.put("path", "");
					}
					resultCallback.onResult(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
	}
	
	@Override
	protected final void readSavedVersion() {
		// 설치된 DEX의 버전
		SharedPreferences pref = appContext.getSharedPreferences("dexVersion", Context.MODE_PRIVATE);
		savedVersion = pref.getInt("version_code", 0);
		savedWrapperVersion = pref.getString("wrapper_version", "");
		savedChecksum = pref.getString("file_checksum", "");
		
		// Saved data from another wrapper version is discarded: a stored wrapper_version of "8"
		// against 9 resets savedVersion to 0, which forces a recopy.
		if (!String.valueOf(wrapperVersion).equals(savedWrapperVersion)) {
			savedVersion = 0;
			savedChecksum = "";
		}
	}
	
	@Override
	protected final void checkJarVersion() {
		/* DEX 버전 확인 */

		L.e("CopyDex - jarVersionCheck");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				L.e("CopyDex - includedVersion : " + wrapperVersion);
				L.e("CopyDex - savedVersion : " + savedVersion);
				L.e("CopyDex - update flag is : " + (wrapperVersion > savedVersion));

				// On a first install savedVersion reads 0, so 9 > 0 copies the asset; once
				// saveVersion stores 9, the else branch runs instead.
				if (wrapperVersion > savedVersion) {		// 기존 파일 삭제 후 진행			

					// 기존 파일 삭제
					File existFile = new File(dexPath);
					if(existFile.exists()){
						existFile.delete();
					}

					String path = dexPath;

					// 내장된 DEX 파일 복사
					DexCopyTask copyTask = new DexCopyTask(dexFileName, path, resultCallback2);
					// API 11 and later run the copy on the thread pool executor explicitly; older
					// versions use execute().
					if (Build.VERSION.SDK_INT >= 11) {
						copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						copyTask.execute();
					}
				} else {
					// 기존 파일의 정합성 검사
					if(verifyChecksum(dexPath, savedChecksum)) {
						JSONObject json = new JSONObject();
						try {
							json.put("result", true);
							json.put("path", dexPath);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.onResult(json);
					} else {

						// 기존 파일 삭제
						File existFile = new File(dexPath);
						if(existFile.exists()){
							existFile.delete();
						}
						
						String path = dexPath;

						// 내장된 DEX 파일 복사
						DexCopyTask copyTask = new DexCopyTask(dexFileName, path, resultCallback2);
						if (Build.VERSION.SDK_INT >= 11) {
							copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							copyTask.execute();
						}
					}
				}
			}
		});

	}
	
}
