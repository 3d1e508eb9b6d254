package com.dorretec.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorretec.android.share.ShareUtil;

public class NetWork {

	Context mContext;

	/**
	 * Looks up the advertising ID before storing the context, so that call runs once per instance.
	 */
	public NetWork(Context context) {
		ShareUtil.getgoogleAdvertiseID(context);
		mContext = context;
	}

	/**
	 * 네트워크 연결 여부 체크.
	 * 
	 * @return 네트워크 연결 여부 true, false 반환
	 */
	public boolean IsNetWorkConnected() {
		// Every branch below assigns this, so the initial true is never returned as is.
		boolean bIsConnected = true;

		// Wifi, Mobile(3G) 네트워크 정보 확인
		ConnectivityManager connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
        // mobile network status
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
		// 모바일 네트워크가 없는 기기인 경우.
		if (mobile == null) {
			if (wifi != null && wifi.isConnected()) {
				bIsConnected = true;
			} else {
				bIsConnected = false;
			}
		} else {
			// Mobile takes precedence; Wi-Fi is only checked when mobile is present but down.
			if (mobile.isConnected())
				bIsConnected = true;
			else {
				if (wifi != null && wifi.isConnected())
					bIsConnected = true;
				else
					bIsConnected = false;
			}
		}
		return bIsConnected;
	}

}
