/*
 * Exposes the application-wide state held by the DoodledoodleApplication singleton through static
 * methods, so any class can reach the context, database, device identifiers, screen size, ad
 * lists, network service and analytics without holding a reference. Each method looks up the
 * singleton on every call and forwards to it; nothing is cached here.
 */
package com.dorvilix.doodledoodle.common.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.dorvilix.doodledoodle.model.DoodleAd;
import com.dorvilix.doodledoodle.model.DoodleTotalAd;
import com.dorvilix.doodledoodle.model.service.DoodleNetworkService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 어플리케이션의 Global 변수를 처리하기 위한 전역 Wrapper
 */
public class AppContext {


	public AppContext(){

	}

	public static Context getContext(){
		return DoodledoodleApplication.getInstance();
	}

	/**
	 * Returns the database field of the handler that onCreate creates; that handler's init runs on
	 * a separate thread, so this returns whatever the field holds at the moment of the call.
	 */
	public static SQLiteDatabase getDB(){
		return DoodledoodleApplication.getInstance().mDBHandler.mDB;
	}

	public static String getDeviceAccount(){
		return DoodledoodleApplication.getInstance().getDeviceAccount();
	}

	public static boolean isOnConnection(){
		return DoodledoodleApplication.getInstance().isOnConnection();
	}

	public static String getDeviceId(boolean isEncode){
		return DoodledoodleApplication.getInstance().getDeviceId(isEncode);
	}

	public static String getDeviceId(){
		return DoodledoodleApplication.getInstance().getDeviceId(false);
	}

	public static String getDevicePhoneNumber() {
		return DoodledoodleApplication.getInstance().getPhoneNumber();
	}

	/**
	 * Copies the four ad lists out of the bundle into the application fields, replacing any
	 * earlier set.
	 */
	public static void setDoodleTotalAds(DoodleTotalAd doodleTotalAds){
		DoodledoodleApplication.getInstance().doodleAds = doodleTotalAds.getDoodleAds();
		DoodledoodleApplication.getInstance().verticalDoodleNativeAds = doodleTotalAds.getVerticalDoodleNativeAds();
		DoodledoodleApplication.getInstance().wallpaperDoodleNativeAds = doodleTotalAds.getWallpaperDoodleNativeAds();
		DoodledoodleApplication.getInstance().horizontalDoodleNativeAds = doodleTotalAds.getHorizontalDoodleNativeAds();
	}
	/**
	 * When nothing is stored yet, a new empty list is returned each time without being saved, so
	 * items added to it are not kept.
	 */
	public static List<DoodleAd> getDoodleAds(){
		List<DoodleAd> doodleAds = DoodledoodleApplication.getInstance().doodleAds;
		if(doodleAds == null) doodleAds = new ArrayList<DoodleAd>();
		return doodleAds;
	}
	public static List<DoodleAd> getVerticalDoodleNativeAds(){
		List<DoodleAd> verticalDoodleNativeAds = DoodledoodleApplication.getInstance().verticalDoodleNativeAds;
		if(verticalDoodleNativeAds == null) verticalDoodleNativeAds = new ArrayList<DoodleAd>();
		return verticalDoodleNativeAds;
	}

	/**
	 * These read mInstance directly and use mDisplay, which initConfiguration fills during
	 * onCreate.
	 */
	public static int getScreenWidth(){return DoodledoodleApplication.mInstance.mDisplay.getWidth();}
	public static int getScreenHeight(){return DoodledoodleApplication.mInstance.mDisplay.getHeight();}

	public static String localeInfo() {return DoodledoodleApplication.mInstance.localeInfo(); }
	public static Boolean isAdTimer(int interval) {
		return DoodledoodleApplication.mInstance.isAdTimer(interval);
	}

	public static DoodleNetworkService getDoodleNetworkService() {
		return DoodledoodleApplication.getInstance().getDoodleNetworkService();
	}

	/**
	 * Sends only when SDK_INT is above GINGERBREAD_MR1 (API 10) and code is non-empty, with code
	 * as the category, an empty action and no label; any exception is printed and swallowed.
	 */
	public static void sendAnalytics(String code) {
		// 이건 걍.. Analytics만 보내기 위한 정의.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && code != null && !"".equals(code)) {
			try {
				Tracker t = DoodledoodleApplication.getInstance().getTracker();

				t.send(new HitBuilders.EventBuilder()
						.setCategory(code)
						.setAction("")
						.setLabel(null)
						.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
