/*
 * Base for dex updaters: start stores the callback, then calls readSavedVersion before
 * checkJarVersion, so the version check always sees the loaded saved fields. It fixes the dex
 * location under the app files directory and provides checksum verification and version
 * persistence.
 */
package com.co.garridor.sdk.dex;

import android.content.Context;
import android.content.SharedPreferences;

import com.co.garridor.sdk.callback.JsonCallback;
import com.co.garridor.sdk.util.L;
import com.co.garridor.sdk.util.checksum.ChecksumUtil;

import java.io.File;

public abstract class DexUpdaterBase {

	protected Context appContext;
	protected String dexPath;
	protected JsonCallback resultCallback;
	protected int savedVersion;
	protected int includedVersion;
	protected String savedWrapperVersion;
	protected String savedChecksum; // 저장된 dex 파일 checksum값
	protected String expectedChecksum; // 예상 checksum값

	public DexUpdaterBase(Context context) {
		appContext = context.getApplicationContext();
		// The path is derived once here, and the subclass reads, copies and checksums this same
		// file.
		dexPath = context.getFilesDir().getAbsolutePath() + File.separator + "swadex.dex";
	}
	
	public final void start(final JsonCallback callback){
		// Dex 파일 복사완료 callback
		resultCallback = callback;

		// 설치된 DEX의 버전
		readSavedVersion();

		// 버전 대조
		checkJarVersion();
	}

	public final String getDexPath(){
		return dexPath;
	}
	
	/* 설치된 DEX의 정보 조회 */
	protected abstract void readSavedVersion();


	/* DEX 버전 확인 */
	protected abstract void checkJarVersion();

	
	/**
	 * Checksum 정합성 검사
	 * 
	 * @param filePath 대상 파일 경로
	 * @param expectedChecksum 예상되는 checksum 값
	 */
	protected static boolean verifyChecksum(String filePath, String expectedChecksum){
		boolean result = false;
		L.e("Dex - checkFileChecksum");
		
		String dexChecksum = ChecksumUtil.computeChecksum(filePath);
		L.e("Dex - server check : " + expectedChecksum);
		L.e("Dex - download file check : " + dexChecksum);
		
		// A null or empty computed checksum always fails; otherwise the two values must match,
		// ignoring case.
		if(dexChecksum != null && !"".equals(dexChecksum) && dexChecksum.equalsIgnoreCase(expectedChecksum)){
			result =  true;
		}
		
		L.e("Dex - checksum equals : " + result);
		return result;
	}
	
	
		
	protected final void saveVersion() {
		/* 버전저장 */

		// 버전정보 저장
		SharedPreferences pref = appContext.getSharedPreferences("dexVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("version_code", includedVersion);
		// The wrapper version is stored as the literal "9", which readSavedVersion compares with
		// String.valueOf(wrapperVersion).
		edit.putString("wrapper_version", "9");
		edit.putString("file_checksum", expectedChecksum);
		edit.apply();
	}
}
