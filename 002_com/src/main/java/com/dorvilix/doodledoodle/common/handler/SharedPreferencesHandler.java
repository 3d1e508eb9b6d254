/*
 * Reads and writes small app settings through Android SharedPreferences, using static helpers plus
 * one instance check. getAppPref chooses the store for every method, and callers pass a file name
 * to keep groups of keys apart, such as "account", "searchKeyword" or "Wallpaper". Setters open an
 * Editor, put values and call commit, so the write finishes before the method returns. Getters
 * return a fixed default when a key is missing. The "id" and "name" keys that saveUserInfo writes
 * into "account" are the ones getUserId, getNickName and getAppPrefIdOfAccountDefaultDeviceAccount
 * read back.
 */
package com.dorvilix.doodledoodle.common.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.dorvilix.doodledoodle.common.core.AppContext;
import com.dorvilix.doodledoodle.common.utils.LevelUtils;
import com.dorvilix.doodledoodle.common.utils.StringUtils;
import com.dorvilix.doodledoodle.model.User;

public class SharedPreferencesHandler {

	public static SharedPreferences getAppPref(String file) {
		// A null file selects the app's default preferences; any other value opens a private file
		// with that name, so the same key in different files never collides.
		return file == null ? PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()) : AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	// 검색 키워드 저장
	public static void setSearchKeyword(String keyword) {
		final SharedPreferences pref = getAppPref("searchKeyword");

		Editor edit = pref.edit();
		edit.putString("searchKeyword", keyword);
		edit.commit();
	}

	// 검색 키워드 반환
	public static String getSearchKeywordAndRemove() {
		final SharedPreferences pref = getAppPref("searchKeyword");

		final Editor edit = pref.edit();
		// The value is read before the removal is committed, so it is still returned; it is ""
		// when nothing was stored, and so also on a second call right after.
		final String searchKeyword = pref.getString("searchKeyword", "");
		edit.remove("searchKeyword");
		edit.commit();

		return searchKeyword;
	}

	// 검색 키워드 제거
	public static void removeSearchKeyword() {
		final SharedPreferences pref = getAppPref("searchKeyword");

		Editor edit = pref.edit();
		edit.remove("searchKeyword");
		edit.commit();
	}

	// 최신 스티커 확인
	public boolean isNewSticker(String updateTime) {
		final SharedPreferences pref = getAppPref(null);
		// This fallback is compared when "new_sticker" was never stored, so any updateTime unlike
		// it counts as new.
		final String newStickerInsertDt = pref.getString("new_sticker", "1997-01-01 00:00:01");

		// Any mismatch returns true, not only a later time; a null updateTime also returns true,
		// because equals(null) is false.
		if (!newStickerInsertDt.equals(updateTime)) {
			return true;
		}

		return false;
	}

	/**
	 * @return:void
	 * @desc:사용자의 정보 셋팅하는 메서드
	 */
	public static void saveUserInfo(User user) {
		SharedPreferences pref = getAppPref("account");
		Editor editor = pref.edit();

		// Clearing first drops every key in "account" that is not written again below, so no field
		// from a previous user remains.
		editor.clear();

		editor.putString("id", user.getId());
		editor.putString("name", user.getName());

		// A non-empty thumb_sec wins; otherwise thumb is stored, even when it is empty or null.
		if (StringUtils.isNotEmptyString(user.getThumb_sec())) {
			editor.putString("thumb", user.getThumb_sec());
		} else {
			editor.putString("thumb", user.getThumb());
		}
		// Stores the level that LevelUtils derives from ptr, not the raw ptr value.
		editor.putString("ptr", LevelUtils.getLevel(user.getPtr()));
		editor.putString("bpid", user.getBpid());
		editor.putString("cover_image", user.getCover_image());
		editor.putString("introduce", user.getIntroduce());

		editor.commit();
	}

	/**
	 * @return:String
	 * @desc:저장된 현재 버전 정보를 반환하는 메서드
	 */
	public static String getCurrentVersion() {
		final SharedPreferences pref = getAppPref(null);
		return pref.getString("current_version", "1.0.0");
	}

	/**
	 * @return:boolean
	 * @desc:새로운 업데이트가 있는지 여부 알림메서트
	 */
	public static boolean isNewVersion() {
		final SharedPreferences pref = getAppPref(null);
		return pref.getBoolean("is_new_version", false);
	}
	
	public static void setIsVisibleNewMark(boolean is_visible) {
		SharedPreferences pref = getAppPref(null);
		Editor editor = pref.edit();

		editor.putBoolean("is_visible_new_mark", is_visible);

		editor.commit();
	}

	/**
	 * @return:String
	 * @desc:알림 읽은 날짜정보 반환 메서드
	 */
	public static String getReadDateNotice() {
		SharedPreferences pref = getAppPref(null);
		return pref.getString("sliding_notice_date", "2014");
	}

	/**
	 * @return:void
	 * @desc:알림 읽은 날짜정보 저장 메서드
	 */
	public static void setReadDateNotice(String readDate) {
		SharedPreferences pref = getAppPref(null);
		Editor editor = pref.edit();
		editor.putString("sliding_notice_date", readDate);
		editor.commit();
	}

	/**
	 * @return:String
	 * @desc:도움말 읽은 날짜정보 반환 메서드
	 */
	public static String getReadDateHelp() {
		SharedPreferences pref = getAppPref(null);
		return pref.getString("sliding_help_date", "2014");
	}

	/**
	 * @return:void
	 * @desc:도움말 읽은 날짜정보 저장 메서드
	 */
	public static void setReadDateHelp(String readDate) {
		SharedPreferences pref = getAppPref(null);
		Editor editor = pref.edit();
		editor.putString("sliding_help_date", readDate);
		editor.commit();
	}

	/**
	 * @return:void
	 * @desc:월페이퍼 비트맵의 크기를 기록하는 메서드
	 * @param bitmap
	 */
	public static void setWallPaperColorPicker(Bitmap bitmap) {
		SharedPreferences pref = getAppPref("Wallpaper");
		Editor wallpaper_editor = pref.edit();
		wallpaper_editor.putInt("wallpaper_width", bitmap.getWidth());
		wallpaper_editor.putInt("wallpaper_height", bitmap.getHeight());
		// The flag is set to true every time sizes are recorded; this method never resets it.
		wallpaper_editor.putBoolean("wallpaper_beauty", true);
		wallpaper_editor.commit();
	}

	/**
	 * @return:void
	 * @desc:코인스크린 금지
	 */
	public static void disableCoinScreen() {
		getAppPref("COIN_SCREEN_AD").edit().putBoolean("IS_ACTIVE", false).commit();
	}

	public static String isReadManual() {
		return getAppPref("manual").getString("ismanual1", "N");
	}

	public static String getUserId() {
		SharedPreferences pref = getAppPref("account");
		return pref.getString("id", "");
	}

	/**
	 * @return:String
	 * @desc:사용자 닉네임을 가져오는 메서드
	 */
	public static String getNickName() {
		SharedPreferences pref = getAppPref("account");
		return pref.getString("name", "");
	}

	public static boolean isAgreeNoticeAlert() {
		SharedPreferences pref = getAppPref("push");

		// A missing "msg_1" reads as "1", so the user counts as agreeing until some other value is
		// stored.
		return "1".equals(pref.getString("msg_1", "1"));
	}

	public static String getAppPrefIdOfAccountDefaultDeviceAccount() {
		AppContext.getDeviceAccount();
		getAppPref("account").getString("id", AppContext.getDeviceAccount());
		SharedPreferences pref = getAppPref("account");
		// When no "id" was saved, this falls back to the device account from AppContext instead of
		// "".
		return pref.getString("id", AppContext.getDeviceAccount());
	}

	public static String getFocusMInfoCurrAdid() {
		SharedPreferences pref = getAppPref("focusm_partner");
		// Returns null, not "", when no ad id is stored, so callers must check for null.
		return pref.getString("curr_adid", null);
	}
}
