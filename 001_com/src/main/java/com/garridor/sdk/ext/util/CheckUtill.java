package com.garridor.sdk.ext.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.garridor.sdk.ext.model.ServiceSettings;

public class CheckUtill {
	
	/**
	 * SDK 정상 작동을 위해 필요한 권한을 명시 해 주는 문자열 배열
	 */
	public static final String[] NEED_PERMISSION = { 
					Manifest.permission.INTERNET, 
					Manifest.permission.ACCESS_NETWORK_STATE, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE, 
					Manifest.permission.ACCESS_WIFI_STATE
				};
	/**
     * Google Play Service 사용 여부, 설정여부를 체크하는 메소드
	 * 
     */
	public static boolean checkGooglePlayServiceEnabled(){
		try {
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
		} catch (ClassNotFoundException e) {
			Log.e("GarriDor", "Google-play-services_lib를 찾을 수 없습니다.");
			return false;
		}   
		return true;
	}
	/**
	 * AndroidManifest.xml 의 META data를 로딩해서 검사하는 메소드 
	 * 
	 * @param context : application context
	 * 
	 * @return boolean 모든 META data가 정상적으로 설정된 경우와 로딩 성공시 true, 
	 * 제대로 세팅되지 않았거나 로딩 오류시 false반환
	 * 
	 */
	public static boolean checkManifest(Context context) {
		boolean isCheck = false;

		try {
			ApplicationInfo appInfo;
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if (bundle == null) {
				Log.e("GarriDor","AndroidManifest.xml에 META data \"com.google.android.gms.version\"를 찾을 수 없습니다. ");
			} else if (bundle.getInt("com.google.android.gms.version", -1) < 0) {
				Log.e("GarriDor","AndroidManifest.xml에 META data \"com.google.android.gms.version\"를 찾을 수 없습니다. ");
			} else if(bundle.getInt("GarriDor_Application_Key")==0){
				Log.e("GarriDor","AndroidManifest.xml에 META data \"GarriDor_Application_Key\"를 찾을 수 없습니다. ");
			}else {
				isCheck = true;
			}
		} catch (Exception e) {
			Log.e("GarriDor","AndroidManifest.xml에 META data 로딩중 오류 ");
		}
		return isCheck;
	}

	/**
	 * 광고 SDK가 정상적으로 작동하기 위한 권한 설정 확인 메소드
	 * 
	 * @param context : application context
	 * @return String : 권한 정상 설정시 OK, 권한 누락시 해당 권한 String을 반환
	 * <STRONG>권한부족</STRONG><br/>
	 * <PRE> 1) AndroidMainfest.xml에 아래와 같이 작성해 실행
	 * &lt;uses-permission android:name="android.permission.INTERNET"/&gt;
	 * &lt;uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/&gt;
	 * &lt;uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/&gt;
	 * &lt;uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/&gt;
	 * </PRE>
	 */

	public static String checkPermission(Context context){
		String permissionInfo = "OK";
		
		for(int i=0; i<NEED_PERMISSION.length; i++){
			permissionInfo = NEED_PERMISSION[i];
			if(context.checkCallingOrSelfPermission(permissionInfo) != PackageManager.PERMISSION_GRANTED){
				break;
			}else{
				permissionInfo = "OK";
			}
		}
		return permissionInfo;
	}
    /**
     * 광고요청이 가능한 타임인지 체크하는 메소드
     */
	public static boolean isAvrableAdService(Context context, ServiceSettings settings, boolean isCheckAdid){
		boolean isAvailable = false;
		if(settings != null){
			int tempAAID = settings.getWidth();
			int tempDelay = settings.getDelay();
			boolean isIncludeAAID = (tempAAID == 1) ? true : false;
			boolean isBlockDelay = (tempDelay == 1) ? true : false;
			if(!isIncludeAAID){ // 서버 설정값이 사용하지 않는 경우라면
				if(isCheckAdid)
					Log.e("GarriDor","Google Advertising ID를 확인할 수 없습니다. 사용자메뉴얼의 프로젝트 설정(Google-play-services_lib)을 참고해 주세요.");
				else
					Log.e("GarriDor","AndroidManifest.xml 에설정된 GarriDor_AppKey:(" + Utils.getAppKeyFormManifest(context) + ")는  키가 올바르지 않거나  승인되지 않은 키 입니다.");
			}
			if(isBlockDelay){ // 광고서비스 중지 시간일 때
				StorageUtils.setCommonPrefInnerBoolean(context,"key_is_server_check_period", true);
				StorageUtils.setCommonPrefInnerLong(context,"key_server_check_start", settings.getStartTime());
				StorageUtils.setCommonPrefInnerLong(context,"key_server_check_end",settings.getEndTime());
			}else{
				StorageUtils.setCommonPrefInnerBoolean(context,"key_is_server_check_period", false);
				StorageUtils.setCommonPrefInnerLong(context,"key_server_check_start", 0L);
				StorageUtils.setCommonPrefInnerLong(context,"key_server_check_end",0L);
			}

			if(isIncludeAAID && (!isBlockDelay)){ // 서버 설정값이 사용 그리고 광고중지 시간도 아닐때
				isAvailable = true;
			}
		}
		return isAvailable;
	}
}
