/*
 * Manages lock-screen themes kept as folders under an external-storage directory. It installs the
 * bundled default theme from an asset zip, lists, selects and deletes theme folders, and saves the
 * applied theme name as a JSON packet in a small share file. mFolderName is the shared state:
 * getCurrentApplyThemeName and setApplyTheme update it, and every image lookup and theme.ini read
 * resolves paths against it. loadIni parses theme.ini into a Properties object, and load() turns
 * its keys into a ChargeLockScreenItem that the accessors and the clock renderer read, so loadIni
 * must run first. makeClockImage draws a digital clock onto a Canvas from per-digit and per-label
 * images placed at points given in theme.ini.
 */
package com.telredex.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.format.Time;

import com.google.gson.Gson;
import com.telredex.lock.data.ChargeLockScreenItem;
import com.telredex.packet.pts.ChargeLockShareData;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemePath;
import com.telredex.utility.BitmapHelper;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LockScreenThemeManager {

	/**
	 * Root folder with one sub-folder per theme; every theme path built in this class starts here.
	 */
	public static final String DEFAULT_THEME_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/theme";
	/**
	 * The .temp folder receives the bundled theme from copyDefaultTheme and is the fallback
	 * whenever no valid theme is selected; .temp, .temp2 and .temp3 are left out of
	 * getInstalledThemeName.
	 */
	public static final String DEFAULT_BASE_THEME_1_FULL_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/theme/.temp";
	public static final String DEFAULT_BASE_THEME_2_FULL_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/theme/.temp2";
	public static final String DEFAULT_BASE_THEME_3_FULL_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/theme/.temp3";
	public static final String DOWNLOAD_BASE_THEME_TEMP_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/theme/temp.zip";

	/**
	 * Passes the text to Packet.toPacket; getCurrentApplyThemeName casts the result to a Packet of
	 * ChargeLockShareData.
	 */
	public static Object parserToClass(String p) throws Exception {
		return Packet.toPacket(p);
	}

	/**
	 * theme.ini key/value pairs of the loaded theme; loadIni clears it before each load so keys
	 * from an earlier theme do not linger.
	 */
	private Context mContext;
	private Properties mThemeConfiguration;
	/**
	 * Built by load(); stays null until loadIni has reached load() once, and every item accessor
	 * and the clock renderer dereference it.
	 */
	private ChargeLockScreenItem mChargeLockItem;
	/**
	 * Folder name of the active theme, relative to DEFAULT_THEME_PATH; image paths, the theme.ini
	 * path and isThemeExist all use it.
	 */
	private String mFolderName = ".temp";
	private boolean mbLoadedTheme = false;
	/**
	 * Set by load() to whether the active theme has charging_dot.png; getChargeDescDrawable uses
	 * it to choose themed images over app resources.
	 */
	private boolean mbChargingInfoFileExist = false;
	/**
	 * Holds the applied theme name as a Gson-serialised Packet; written by setApplyTheme and read
	 * by getCurrentApplyThemeName.
	 */
	private static final String CHARGE_LOCK_SHARE_DATA_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/s.desc";

	/**
	 * mFolderName already holds ".temp" from its initializer when getCurrentApplyThemeName runs,
	 * so with no share file the constructor settles on the base theme.
	 */
	public LockScreenThemeManager(Context context) {
		mContext = context;
		mThemeConfiguration = new Properties();
		mFolderName = getCurrentApplyThemeName();

		if (mFolderName == null) {
			mFolderName = ".temp";
		}
	}

	/**
	 * When the folder being removed is the applied theme, the selection is moved to ".temp" before
	 * deletion, so the share file never names a deleted folder.
	 */
	public void deleteTheme(String folderName) {
		if (folderName != null) {
			if (folderName.equals(getCurrentApplyThemeName())) {
				setApplyTheme(".temp");
			}
			String folderPath = DEFAULT_THEME_PATH + "/" + folderName;
			ThemePath.deleteRecursive(new File(folderPath));
		}
	}

	/**
	 * Returns null when the theme root is absent and an empty array when it has only the three
	 * base folders.
	 */
	public String[] getInstalledThemeName() {
		File file = new File(DEFAULT_THEME_PATH);
		if (file.exists()) {
			ArrayList<String> list = new ArrayList<String>();
			String[] dirName = file.list();
			for (String name : dirName) {
				if (".temp".equals(name)) {
					continue;
				}
				if (".temp2".equals(name)) {
					continue;
				}
				if (".temp3".equals(name)) {
					continue;
				}
				list.add(name);
			}
			return list.toArray(new String[list.size()]);
		}
		return null;
	}
	
	
	/**
	 * Checks only that the .temp2 folder exists, not how many files it holds.
	 */
	public boolean isSub1ChargeThemeExist() {
		String baseFolder = DEFAULT_THEME_PATH + "/" + ".temp2";
		File file = new File(baseFolder);
		return file.exists();	
	}
	
	public boolean isSub2ChargeThemeExist() {
		String baseFolder = DEFAULT_THEME_PATH + "/" + ".temp3";
		File file = new File(baseFolder);
		return file.exists();	
	}

	/**
	 * Reading the name also stores it in mFolderName, so this call changes which folder later
	 * image lookups use. A read or parse failure leaves mFolderName as it was, and an empty name
	 * or a folder that fails isThemeExist falls back to ".temp".
	 */
	public String getCurrentApplyThemeName() {
		Packet<ChargeLockShareData> pack;
		Object data = loadDataFromFile(CHARGE_LOCK_SHARE_DATA_PATH);
		if (data != null) {
			try {
				pack = (Packet<ChargeLockShareData>) parserToClass((String) data);
				if (pack != null) {
					ChargeLockShareData d = pack.getData();
					mFolderName = d.applyThemeName;
				}
			} catch (Exception e) {
			}
		}

		if (mFolderName == null || mFolderName.length() == 0) {
			mFolderName = ".temp";
		}

		// isThemeExist checks the current mFolderName, so this check must follow the assignment
		// from the share file.
		if (!isThemeExist()) {
			mFolderName = ".temp";
		}

		return mFolderName;
	}

	/**
	 * For "abc" this gives DEFAULT_THEME_PATH + "/.abc", the same dot-prefixed folder name that
	 * setApplyTheme builds.
	 */
	public String getUnZipThmePath(String folderName) {
		String folder = DEFAULT_THEME_PATH + "/." + folderName;
		return folder;
	}

	/**
	 * Reads thumbnail.jpg from the named folder, not from the active theme, so callers can preview
	 * themes that are not applied.
	 */
	public Bitmap getThemeThumbNail(String folderName) {
		if (folderName == null) {
			return null;
		}
		String filePath = DEFAULT_THEME_PATH + "/" + folderName + "/" + "thumbnail" + ".jpg";
		Bitmap bmp = BitmapHelper.bitmapFromOriginalFile(mContext, filePath);
		if(bmp == null){
			bmp = null;
		}
		return bmp;
	}

	/**
	 * A folder counts as a theme only when it exists and has at least five entries; for example, a
	 * folder with three files gives false, and getCurrentApplyThemeName then falls back to
	 * ".temp".
	 */
	public boolean isThemeExist() {
		String baseFolder = DEFAULT_THEME_PATH + "/" + mFolderName;
		File file;
		try {
			file = new File(baseFolder);
			if (file.exists()) {
				File[] list = file.listFiles();
				if (list.length < 5) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return file.exists();
	}

	/**
	 * A name without a leading dot gets one, so "blue" and ".blue" both select the folder ".blue".
	 * Nothing changes, and false is returned, unless that folder exists; on success both
	 * mFolderName and the share file are updated.
	 */
	public boolean setApplyTheme(String folderName) {
		if (folderName != null) {
			if (!folderName.startsWith(".")) {
				folderName = "." + folderName;
			}
			String baseFolder = DEFAULT_THEME_PATH + "/" + folderName;
			File file = new File(baseFolder);
			if (file.exists()) {
				mFolderName = folderName;
				ChargeLockShareData data = new ChargeLockShareData();
				data.applyThemeName = folderName;
				saveDataFromFile(CHARGE_LOCK_SHARE_DATA_PATH, new Packet<ChargeLockShareData>(data));
				return true;
			}
		}
		return false;
	}

	private String getDefaultThemePath() {
		String baseFolder = DEFAULT_THEME_PATH + "/" + ".temp";
		return baseFolder;
	}

	/**
	 * Writes each zip entry as a plain file under folder, copying through a 1 KB buffer; the
	 * target folder must already exist, which copyDefaultTheme ensures with mkdirs.
	 */
	private void loadzip(String folder, InputStream inputStream) throws IOException {
		ZipEntry ze = null;
		ZipInputStream zin = new ZipInputStream(inputStream);
		try {
		// The trailing separator means a sibling folder whose name only begins with the same text
		// does not pass the prefix test below.
		String basePath = new File(folder).getCanonicalPath() + File.separator;
		while ((ze = zin.getNextEntry()) != null) {
			File outFile = new File(folder + "/" + ze.getName());
			// An entry whose canonical path falls outside the target folder, for example one named
			// with "../", is skipped and nothing is written for it.
			if (!outFile.getCanonicalPath().startsWith(basePath)) {
				zin.closeEntry();
				continue;
			}
			FileOutputStream fout = new FileOutputStream(outFile);
			try {

			byte[] buffer = new byte[1024];
			int length = 0;

			while ((length = zin.read(buffer)) > 0) {
				fout.write(buffer, 0, length);
			}

			zin.closeEntry();
			} finally {
				fout.close();
			}
		}
		} finally {
			zin.close();
		}
	}

	/**
	 * Replaces the .temp folder with a fresh copy of the bundled asset zip; any failure is printed
	 * and swallowed, which can leave .temp partly filled.
	 */
	public void copyDefaultTheme() {
		try {
			InputStream is = mContext.getAssets().open("charge_lock.zip");
			String themePath = getDefaultThemePath();
			File file = new File(themePath);

			if (file.exists()) {
				// deleteTheme(".temp") may first rewrite the share file to select ".temp", which
				// the unzip below fills again.
				deleteTheme(".temp");
			}
			file.mkdirs();

			loadzip(themePath, is);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All theme images resolve against mFolderName; a missing or undecodable file gives null
	 * rather than an exception.
	 */
	public Bitmap getBitmapFromFile(String fileName) {
		String filePath = DEFAULT_THEME_PATH + "/" + mFolderName + "/" + fileName;
		Bitmap bmp = BitmapHelper.bitmapFromOriginalFile(mContext, filePath);
		if(bmp == null){
			bmp = null;
		}
		return bmp;
	}

	public Drawable getDrawableFromFile(String fileName) {
		Bitmap bmp = getBitmapFromFile(fileName);
		return bmp != null ? BitmapHelper.bitmaoTodrawable(mContext, bmp) : null;
	}

	/**
	 * Builds number0.png to number9.png for the single digits the clock passes in.
	 */
	public Drawable getDrawbleNumberOfTime(int num) {
		String filePath = "number" + num + ".png";
		return getDrawableFromFile(filePath);
	}

	/**
	 * Uses the Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday; any other
	 * value gives null without touching the file system.
	 */
	public Drawable getDrawableWeekOfDay(int day) {
		String filePath = null;
		if (day == 2) { // 월
			filePath = "monday.png";
		} else if (day == 3) {
			filePath = "tuesday.png";
		} else if (day == 4) {
			filePath = "wednesday.png";
		} else if (day == 5) {
			filePath = "thursday.png";
		} else if (day == 6) {
			filePath = "friday.png";
		} else if (day == 7) {
			filePath = "saturday.png";
		} else if (day == 1) {
			filePath = "sunday.png";
		} else {
			return null;
		}
		return getDrawableFromFile(filePath);
	}

	/**
	 * Calendar.MONTH is zero-based, so January (0) loads month1.png and December (11) loads
	 * month12.png.
	 */
	public Drawable getDrawableMonth(int month) {
		month += 1;
		String fileName = "month" + month + ".png";
		return getDrawableFromFile(fileName);
	}

	/**
	 * Per-digit day image, so day 27 is drawn from day2.png and day7.png.
	 */
	public Drawable getDrawableNumberOfDay(int num) {
		String fileName = "day" + num + ".png";
		return getDrawableFromFile(fileName);
	}

	/**
	 * One whole-number image per day, month_of_day1.png to month_of_day31.png, used when the theme
	 * sets USE_31_DATE.
	 */
	public Drawable getDrawableDayOfMonth(int day) {
		String fileName = "month_of_day" + day + ".png";
		return getDrawableFromFile(fileName);
	}

	public Bitmap getBitmapCircleArrow() {
		String fileName = "circle_arrow.png";
		return getBitmapFromFile(fileName);
	}

	public Drawable getDrawableDateEnd(int day) {
		String fileName;
		// 11, 12 and 13 never reach this method, so they fall under "th"; 21 and 31 get "st",
		// 22 "nd" and 23 "rd".
		if (day == 1 || day == 21 || day == 31) {
			fileName = "st.png";
		} else if (day == 2 || day == 22) {
			fileName = "nd.png";
		} else if (day == 3 || day == 23) {
			fileName = "rd.png";
		} else {
			fileName = "th.png";
		}
		return getDrawableFromFile(fileName);
	}

	public Drawable getDrawableClockBG() {
		return getDrawableFromFile("bg_clock.png");
	}

	public Drawable getDrawableClockCover() {
		return getDrawableFromFile("cover_clock.png");
	}

	/**
	 * Refreshes mFolderName from the share file before opening theme.ini, so the applied theme is
	 * loaded even if another instance changed it. Any failure, including a missing theme.ini, sets
	 * the loaded flag to false.
	 */
	public boolean loadIni() {
		try {
			mFolderName = getCurrentApplyThemeName();
			FileInputStream is = new FileInputStream(new File(DEFAULT_THEME_PATH + "/" + mFolderName + "/" + "theme.ini"));
			try {
				mThemeConfiguration.clear();
				mThemeConfiguration.load(is);
				// load() runs while the stream is still open; the stream is closed even if it throws.
				load();
			} finally {
				is.close();
			}
			return mbLoadedTheme = true;
		} catch (Exception e) {
			mbLoadedTheme = false;
		}
		return false;
	}

	public boolean isThemeLoaded() {
		return mbLoadedTheme;
	}

	/**
	 * Reads TITLE from any theme folder into a separate Properties object, so the loaded
	 * configuration is untouched; a missing file or missing key gives "".
	 */
	public String getThemeTitle(String themeFolder) {
		String value;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(DEFAULT_THEME_PATH + "/" + themeFolder + "/" + "theme.ini"));
			Properties properties = new Properties();
			properties.load(is);
			// Properties.load reads bytes as ISO-8859-1, so re-encoding with that charset and
			// decoding as UTF-8 recovers a title stored as UTF-8 text.
			value = new String(properties.getProperty("TITLE").getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
				}
			}
			return "";
		}
		try {
			is.close();
		} catch (Exception e) {
		}

		return value;
	}

	/**
	 * mChargeLockItem must be assigned before the getLockScreenClockInfo calls, because they
	 * create inner-class objects bound to it. Missing keys fall back to false, -1, (0,0) or a
	 * transparent colour, according to the parser.
	 */
	private void load() {
		mChargeLockItem = new ChargeLockScreenItem();
		// Unlike the other getters, getTitle re-decodes the raw value as UTF-8 before stripping
		// spaces.
		mChargeLockItem.themeTitle = getTitle("TITLE");
		mChargeLockItem.use24hour = getBoolean("USE_24_HOUR");
		mChargeLockItem.useTwoDigitHour = getBoolean("USE_TWO_DIGIT_HOUR");
		mChargeLockItem.use31date = getBoolean("USE_31_DATE");
		mChargeLockItem.useTwoDigitDay = getBoolean("USE_TWO_DIGIT_DAY");
		mChargeLockItem.clockSizePoint = getPoint("CLOCK_SIZE");
		mChargeLockItem.clockRate = getInt("CLOCK_RATE");
		mChargeLockItem.useClockBG = getBoolean("USE_CLOCK_BG");
		mChargeLockItem.useClockOverLay = getBoolean("USE_CLOCK_OVERLAY");
		mChargeLockItem.hourNextPoint = getPoint("HOUR_NEXT_POINT");
		mChargeLockItem.minuteNextPoint = getPoint("MINUTE_NEXT_POINT");
		mChargeLockItem.dayNextPoint = getPoint("DAY_NEXT_POINT");

		mChargeLockItem.monthItemInfo = getLockScreenClockInfo("SHOW_MONTH", "MONTH_POINT");
		mChargeLockItem.dayItemInfo = getLockScreenClockInfo("SHOW_DAY", "DAY_POINT");
		mChargeLockItem.weekItemInfo = getLockScreenClockInfo("SHOW_WEEK", "WEEK_POINT");
		mChargeLockItem.hourItemInfo = getLockScreenClockInfo("SHOW_HOUR", "HOUR_POINT");
		mChargeLockItem.minuteItemInfo = getLockScreenClockInfo("SHOW_MINUTE", "MINUTE_POINT");
		mChargeLockItem.colonItemInfo = getLockScreenClockInfo("SHOW_COLON", "COLON_POINT");
		mChargeLockItem.commaItemInfo = getLockScreenClockInfo("SHOW_COMMA", "COMMA_POINT");
		mChargeLockItem.ampmItemInfo = getLockScreenClockInfo("SHOW_AM_PM", "AM_PM_POINT");
		mChargeLockItem.dateEndItemInfo = getLockScreenClockInfo("SHOW_DATE_END", "DATE_END_POINT");

		mChargeLockItem.clockPositionPoint = getPoint("CLOCK_SX_SY");

		mChargeLockItem.circleInLineColor = getColor("CIRCLE_IN_LINE_COLOR");
		mChargeLockItem.circleOutLineColor = getColor("CIRCLE_OUT_LINE_COLOR");
		mChargeLockItem.circleCenterBGLineColor = getColor("CIRCLE_CENTER_BG_LINE_COLOR");
		mChargeLockItem.circleCenterFillLineColor = getColor("CIRCLE_CENTER_FILL_LINE_COLOR");
		mChargeLockItem.circleOutLineWidth = getInt("CIRCLE_OUT_LINE_WIDTH");
		mChargeLockItem.circleInLineWidth = getInt("CIRCLE_IN_LINE_WIDTH");
		mChargeLockItem.circleCenterLineWidth = getInt("CIRCLE_CENTER_LINE_WIDTH");
		mChargeLockItem.circleCenterLineGab = getInt("CIRCLE_CENTER_LINE_GAB");
		mChargeLockItem.circleRimWidth = getInt("CIRCLE_CENTER_RIM_WIDTH");
		mChargeLockItem.useCircleLineImage = getBoolean("USE_CIRCLE_LINE_IMAGE");
		mChargeLockItem.useCircleLineImageRotate = getBoolean("USE_CIRCLE_LINE_IMAGE_ROTATE");

		mChargeLockItem.bubbleColor = getColor("BUBBLE_COLOR");

		mChargeLockItem.circleChargeFontColor = getColor("CIRCLE_CHARGE_FONT_COLOR");
		mChargeLockItem.circleChargeFontPosition = getInt("CIRCLE_CHARGE_POSITION");
		mChargeLockItem.showCircleCharacter = getBoolean("SHOW_CIRCLE_CHARACTER");
		mChargeLockItem.showChargeStatusMsg = getBoolean("SHOW_CHARGE_STATUS");
		mChargeLockItem.chargeStatusFontColor = getColor("CHARGE_STATUS_FONT_COLOR");

		mChargeLockItem.showBubbleEffect = getBoolean("SHOW_BUBBLE");
		mChargeLockItem.unlockTextColor = getColor("UNLOCK_TEXT_COLOR");
		mChargeLockItem.unlockReflectionColor = getColor("UNLOCK_REFLECTION_COLOR");
		mChargeLockItem.unlockDuration = getInt("UNLOCK_EFFECT_DURATION");
		mChargeLockItem.adBGColor = getColor("AD_BG_COLOR");

		mChargeLockItem.showWeatherInfo = getBoolean("SHOW_WEATHER");
		mChargeLockItem.weatherPosition = getPoint("WEATHER_POSITION");
		mChargeLockItem.showWeatherTemp = getBoolean("SHOW_WEATHER_TEMP");
		mChargeLockItem.weatherTempFontColor = getColor("WEATHER_TEMP_FONT_COLOR");
		mChargeLockItem.weatherTempFontSize = getInt("WEATHER_TEMP_FONT_SIZE");

		mChargeLockItem.dustFontSize = getInt("DUST_FONT_SIZE");
		mChargeLockItem.dustFontColor = getColor("DUST_FONT_COLOR");

		// getInt gives -1 for a missing DUST_FONT_SIZE, so a theme without it inherits the weather
		// temperature font size.
		if (mChargeLockItem.dustFontSize < 0) {
			mChargeLockItem.dustFontSize = mChargeLockItem.weatherTempFontSize;
		}

		// A missing DUST_FONT_COLOR parses to argb(0,0,0,0), so the weather temperature colour is
		// used; an explicit "#00000000" is treated the same way.
		if (mChargeLockItem.dustFontColor == Color.argb(0, 0, 0, 0)) {
			mChargeLockItem.dustFontColor = mChargeLockItem.weatherTempFontColor;
		}

		mChargeLockItem.showWeatherLocation = getBoolean("SHOW_LOCATION");
		mChargeLockItem.weatherLocationFontColor = getColor("LOCATION_FONT_COLOR");
		mChargeLockItem.weatherLocationFontSize = getInt("LOCATION_FONT_SIZE");

		mChargeLockItem.weatherInfoLeftMargin = getInt("WEATHER_LEFT_MARGIN");
		mChargeLockItem.weatherInfoRightMargin = getInt("WEATHER_RIGHT_MARGIN");
		mChargeLockItem.clockLeftMargin = getInt("CLOCK_LEFT_MARGIN");
		mChargeLockItem.clockRightMargin = getInt("CLOCK_RIGHT_MARGIN");
		mChargeLockItem.circleChargeFontSize = getInt("CIRCLE_CHARGE_FONT_SIZE");
		mChargeLockItem.chargeStatusFontSize = getInt("CHARGE_STATUS_FONT_SIZE");
		mChargeLockItem.useBubbleFromImage = getBoolean("USE_BUBBLE_FROM_IMAGE");

		mChargeLockItem.adTitleFontColor = getColor("AD_TITLE_FONT_COLOR");

		// Probed once per load, so a file added or removed later is not seen until loadIni runs
		// again.
		String charingFilePath = DEFAULT_THEME_PATH + "/" + mFolderName + "/" + "charging_dot.png";
		mbChargingInfoFileExist = isThemeFileExist(charingFilePath);
	}

	public boolean isThemeFileExist(String filePath) {
		File f = new File(filePath);
		return f.exists();
	}

	/**
	 * The themed file is tried only when a theme is loaded and it had charging_dot.png; otherwise,
	 * or when that file fails to decode, the resource id res is used.
	 */
	public Drawable getChargeDescDrawable(Context context, int res, String fileName) {
		Drawable d = null;
		if (isThemeLoaded()) {
			if (mbChargingInfoFileExist) {
				d = getDrawableFromFile(fileName);
				if (d == null) {
					d = context.getResources().getDrawable(res);
				}
			} else {
				d = context.getResources().getDrawable(res);
			}
		} else {
			d = context.getResources().getDrawable(res);
		}
		return d;
	}

	/**
	 * For example "#80FF0000" loses its '#' and splits into alpha 0x80 = 128, red 255, green 0 and
	 * blue 0, while the six-digit "00FF00" gets alpha 255. Null gives 0, fully transparent black.
	 */
	private int stringToColorCode(String code) {
		int alpha = 0, red = 0, green = 0, blue = 0;
		if (code == null) {
			alpha = 0;
			red = 0;
			green = 0;
			blue = 0;
			return Color.argb(alpha, red, green, blue);
		} else {
			code = code.replace("#", "");
			if (code.length() == 8) {
				String sA = code.substring(0, 2);
				String sR = code.substring(2, 4);
				String sG = code.substring(4, 6);
				String sB = code.substring(6, 8);

				alpha = Integer.parseInt(sA, 16);
				red = Integer.parseInt(sR, 16);
				green = Integer.parseInt(sG, 16);
				blue = Integer.parseInt(sB, 16);
				return Color.argb(alpha, red, green, blue);
			} else if (code.length() == 6) {
				String sR = code.substring(0, 2);
				String sG = code.substring(2, 4);
				String sB = code.substring(4, 6);

				alpha = 255;
				red = Integer.parseInt(sR, 16);
				green = Integer.parseInt(sG, 16);
				blue = Integer.parseInt(sB, 16);
				return Color.argb(alpha, red, green, blue);
			}
		}

		// Lengths other than 6 or 8 return -1, the same int as 0xFFFFFFFF.
		return -1;
	}

	private String getTitle(String key) {
		if (key == null) {
			return null;
		}
		try {

			// A missing key makes getProperty return null, and the exception from calling getBytes
			// on it is caught, so the result is null.
			String value = new String(mThemeConfiguration.getProperty(key).getBytes("ISO-8859-1"), "UTF-8");

			if (value.equals("")) {
				return null;
			}
			return value.replace(" ", "");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Boolean.valueOf is true only for "true" in any letter case; any other text or a missing key
	 * gives false.
	 */
	public boolean getBoolean(String key) {
		String value = get(key);
		return value == null ? false : Boolean.valueOf(value).booleanValue();
	}

	/**
	 * A missing or empty key gives -1, which load() relies on as the "unset" marker for
	 * DUST_FONT_SIZE.
	 */
	public int getInt(String key) {
		String value = get(key);
		return value == null ? -1 : Integer.valueOf(value).intValue();
	}

	/**
	 * "120, 45" loses its space in get() and becomes Point(120, 45); a value without exactly two
	 * comma-separated parts leaves the point at (0, 0).
	 */
	public Point getPoint(String key) {
		Point p = new Point();

		if (key == null) {
			return p;
		}

		String value = get(key);

		if (value == null) {
			return p;
		}

		String[] splite = value.split(",");
		if (splite != null && splite.length == 2) {
			p.x = Integer.valueOf(splite[0]).intValue();
			p.y = Integer.valueOf(splite[1]).intValue();
		}

		return p;
	}

	/**
	 * A missing key passes null to stringToColorCode and so becomes transparent black.
	 */
	public int getColor(String key) {
		String value = get(key);
		return value == null ? stringToColorCode(null) : stringToColorCode(value);
	}

	/**
	 * Missing and empty values both give null, and all spaces are removed, so "10, 20" is returned
	 * as "10,20".
	 */
	private String get(String key) {
		if (key == null) {
			return null;
		}
		try {
			String value = mThemeConfiguration.getProperty(key);
			// getProperty returns null for an absent key; the exception from calling equals on it
			// is caught below and also yields null.
			if (value.equals("")) {
				return null;
			}
			return value.replace(" ", "");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Pairs a SHOW_ flag with its _POINT position; an absent point leaves (0, 0), so a shown item
	 * without a position is drawn at the origin.
	 */
	private ChargeLockScreenItem.LockScreenClockInfo getLockScreenClockInfo(String key_show, String key_point) {
		ChargeLockScreenItem.LockScreenClockInfo info = mChargeLockItem.new LockScreenClockInfo();
		info.showItem = getBoolean(key_show);
		info.point = getPoint(key_point);
		return info;
	}

	/**
	 * Draws hour, AM/PM, minute, colon, day with suffix, weekday and month in that order, each
	 * only when its SHOW_ flag is set; images come from the active theme and a missing one is
	 * skipped by drawDrawable.
	 */
	private void drawDigitalClock(Canvas canvas) {
		Calendar c = Calendar.getInstance();

		int adjHourX = 0;
		int adjDx = 0;
		int moveX = 0;

		int hour;

		if (mChargeLockItem.hourItemInfo.showItem) {
			if (mChargeLockItem.use24hour) {
				hour = c.get(Calendar.HOUR_OF_DAY);
			} else {
				// Calendar.HOUR runs 0 to 11, so midnight and noon are shown as 12.
				hour = c.get(Calendar.HOUR);
				if (hour == 0) {
					hour = 12;
				}
			}

			// For example 9 o'clock splits into h1 = 0 and h2 = 9, and 12 splits into 1 and 2.
			int h1 = hour / 10;
			int h2 = hour % 10;

			Drawable h1D = getDrawbleNumberOfTime(h1);
			Drawable h2D = getDrawbleNumberOfTime(h2);

			if (h1D != null && h2D != null) {
				adjHourX = h1D.getIntrinsicWidth();
				// In 12-hour mode a leading zero is not drawn, but the second digit stays offset
				// by the width of the zero image, so 9:05 keeps its layout.
				if (h1 != 0 || mChargeLockItem.use24hour) {
					drawDrawable(canvas, mChargeLockItem.hourItemInfo.point.x, mChargeLockItem.hourItemInfo.point.y, h1D);
				}
				// A next-point is used only when both x and y are non-zero; otherwise the second
				// digit follows the first at hourItemInfo.point.x plus the first digit's width.
				if (mChargeLockItem.hourNextPoint.x != 0 && mChargeLockItem.hourNextPoint.y != 0) {
					drawDrawable(canvas, mChargeLockItem.hourNextPoint.x, mChargeLockItem.hourNextPoint.y, h2D);
				} else {
					drawDrawable(canvas, mChargeLockItem.hourItemInfo.point.x + adjHourX, mChargeLockItem.hourItemInfo.point.y, h2D);
				}
			}
			
			// AM/PM is drawn only in 12-hour mode and only inside the hour block, so hiding the
			// hour also hides AM/PM.
			if (!mChargeLockItem.use24hour)  {
				if (mChargeLockItem.ampmItemInfo.showItem) {
					int px = 0;
					// Calendar.AM_PM is 0 for AM and 1 for PM.
					int am_pm = c.get(Calendar.AM_PM);
					if (am_pm == 0) {
						drawDrawable(canvas, mChargeLockItem.ampmItemInfo.point.x - px, mChargeLockItem.ampmItemInfo.point.y, getDrawableFromFile("am.png"));
					} else {
						drawDrawable(canvas, mChargeLockItem.ampmItemInfo.point.x - px, mChargeLockItem.ampmItemInfo.point.y, getDrawableFromFile("pm.png"));
					}
				}
			}
		}

		// Minutes always show both digits, so 5 past is drawn as 0 and 5.
		if (mChargeLockItem.minuteItemInfo.showItem) {
			int minute = c.get(Calendar.MINUTE);
			int m1 = minute / 10;
			int m2 = minute % 10;

			Drawable m1D = getDrawbleNumberOfTime(m1);
			Drawable m2D = getDrawbleNumberOfTime(m2);

			if (m1D != null && m2D != null) {
				drawDrawable(canvas, mChargeLockItem.minuteItemInfo.point.x - moveX, mChargeLockItem.minuteItemInfo.point.y, m1D);
				if (mChargeLockItem.minuteNextPoint.x != 0 && mChargeLockItem.minuteNextPoint.y != 0) {
					drawDrawable(canvas, mChargeLockItem.minuteNextPoint.x, mChargeLockItem.minuteNextPoint.y, m2D);
				} else {
					drawDrawable(canvas, mChargeLockItem.minuteItemInfo.point.x + m1D.getIntrinsicWidth() - moveX, mChargeLockItem.minuteItemInfo.point.y, m2D);
				}
			}
		}

		if (mChargeLockItem.colonItemInfo.showItem) {
			drawDrawable(canvas, mChargeLockItem.colonItemInfo.point.x - moveX, mChargeLockItem.colonItemInfo.point.y, getDrawableFromFile("colon.png"));
		}

		// dx and dy end up as the right edge and top of the drawn day, and the suffix position in
		// DATE_END_POINT is added to them as an offset.
		if (mChargeLockItem.dayItemInfo.showItem) {
			int dx = 0;
			int dy = 0;
			// USE_31_DATE draws one whole-day image instead of two digit images.
			if (mChargeLockItem.use31date) {
				int day = c.get(Calendar.DAY_OF_MONTH);
				Drawable day2 = getDrawableDayOfMonth(day);
				if (day2 != null) {
					drawDrawable(canvas, mChargeLockItem.dayItemInfo.point.x, mChargeLockItem.dayItemInfo.point.y, day2);
					dx = mChargeLockItem.dayItemInfo.point.x + day2.getIntrinsicWidth();
					dy = mChargeLockItem.dayItemInfo.point.y;
				}
			} else {
				int day = c.get(Calendar.DAY_OF_MONTH);

				int d1 = day / 10;
				int d2 = day % 10;

				Drawable d1D = getDrawableNumberOfDay(d1);
				Drawable d2D = getDrawableNumberOfDay(d2);

				if (d1D != null && d2D != null) {
					boolean isShowD1 = true;

					if (isShowD1) {
						drawDrawable(canvas, mChargeLockItem.dayItemInfo.point.x, mChargeLockItem.dayItemInfo.point.y, d1D);
						// With the day at (10, 40) and digit images 20 wide, dx = 10 + 20 + 20 =
						// 50, so the suffix is drawn at DATE_END_POINT shifted by (50, 40).
						dx = mChargeLockItem.dayItemInfo.point.x + d1D.getIntrinsicWidth() + d2D.getIntrinsicWidth();
					} else {
						dx = mChargeLockItem.dayItemInfo.point.x + d2D.getIntrinsicWidth();
					}

					if (mChargeLockItem.dayNextPoint.x != 0 && mChargeLockItem.dayNextPoint.y != 0) {
						drawDrawable(canvas, mChargeLockItem.dayNextPoint.x, mChargeLockItem.dayNextPoint.y, d2D);
						dy = mChargeLockItem.dayNextPoint.y;
					} else {
						drawDrawable(canvas, mChargeLockItem.dayItemInfo.point.x + d1D.getIntrinsicWidth(), mChargeLockItem.dayItemInfo.point.y, d2D);
						dy = mChargeLockItem.dayItemInfo.point.y;
					}
				}
			}

			// dx stays 0 when no day image was drawn, and in that case no suffix is drawn.
			if (mChargeLockItem.dateEndItemInfo.showItem) {
				if (dx > 0) {
					drawDrawable(canvas, mChargeLockItem.dateEndItemInfo.point.x + dx, mChargeLockItem.dateEndItemInfo.point.y + dy, getDrawableDateEnd(c.get(Calendar.DAY_OF_MONTH)));
				}
			}
		}

		if (mChargeLockItem.weekItemInfo.showItem) {
			drawDrawable(canvas, mChargeLockItem.weekItemInfo.point.x + adjDx, mChargeLockItem.weekItemInfo.point.y, getDrawableWeekOfDay(c.get(Calendar.DAY_OF_WEEK)));
		}

		if (mChargeLockItem.monthItemInfo.showItem) {
			drawDrawable(canvas, mChargeLockItem.monthItemInfo.point.x + adjDx, mChargeLockItem.monthItemInfo.point.y, getDrawableMonth(c.get(Calendar.MONTH)));
		}
	}

	/**
	 * Draws the background, then the clock digits, then the cover, so the cover lies on top of the
	 * digits; both layers are stretched to CLOCK_SIZE from the origin.
	 */
	public void makeClockImage(Canvas canvas, Time t) {
		int width = mChargeLockItem.clockSizePoint.x;
		int height = mChargeLockItem.clockSizePoint.y;

		if (mChargeLockItem.useClockBG) {
			Drawable bgDrawable = getDrawableClockBG();
			if (bgDrawable != null) {
				bgDrawable.setBounds(0, 0, width, height);
				bgDrawable.draw(canvas);
				canvas.save();
			}
		}

		drawDigitalClock(canvas);

		if (mChargeLockItem.useClockOverLay) {
			Drawable overlay = getDrawableClockCover();
			if (overlay != null) {
				overlay.setBounds(0, 0, width, height);
				overlay.draw(canvas);
				canvas.save();
			}
		}
	}

	/**
	 * Places the drawable at its intrinsic size with its top-left corner at (sX, sY); a null
	 * drawable draws nothing.
	 */
	private void drawDrawable(Canvas canvas, int sX, int sY, Drawable d) {
		if (d != null) {
			d.setBounds(sX, sY, d.getIntrinsicWidth() + sX, d.getIntrinsicHeight() + sY);
			d.draw(canvas);
			canvas.save();
		}
	}

	/**
	 * These accessors read the item built by load(), so they need loadIni to have reached load()
	 * at least once.
	 */
	public int getClockRate() {
		return mChargeLockItem.clockRate;
	}

	/**
	 * Returns the Point held in the loaded item itself, so a caller that changes it changes the
	 * loaded configuration too.
	 */
	public Point getClockSize() {
		return mChargeLockItem.clockSizePoint;
	}

	public Drawable getDrawableWallPaper() {
		return getDrawableFromFile("wallpaper.png");
	}

	public Drawable getDrawableCircleCharacter() {
		return getDrawableFromFile("circle_character.png");
	}

	public boolean isShowChargeStatusMsg() {
		return mChargeLockItem.showChargeStatusMsg;
	}

	public int getChargeStatusFontColor() {
		return mChargeLockItem.chargeStatusFontColor;
	}

	public int getBatteryStatusFontColor() {
		return mChargeLockItem.circleChargeFontColor;
	}

	public boolean isShowCircleCharacter() {
		return mChargeLockItem.showCircleCharacter;
	}

	public boolean isShowBubbleEffect() {
		return mChargeLockItem.showBubbleEffect;
	}

	public Point getClockPositionPoint() {
		return mChargeLockItem.clockPositionPoint;
	}

	public int getUnlockTextDuration() {
		return mChargeLockItem.unlockDuration;
	}

	public int getUnlockTextColor() {
		return mChargeLockItem.unlockTextColor;
	}

	public int getUnlockReflectionColor() {
		return mChargeLockItem.unlockReflectionColor;
	}

	public int getAdBGColor() {
		return mChargeLockItem.adBGColor;
	}

	/**
	 * Maps seven fixed weather-description strings to weather_state_1.png to weather_state_7.png
	 * in the active theme; any other string gives null.
	 */
	public Drawable getDrawableWeatherState(String wfKor) {
		Drawable d = null;
		if (wfKor == null) {
			return null;
		}

		if ("맑음".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_1.png");
		} else if ("구름 조금".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_2.png");
		} else if ("구름 많음".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_3.png");
		} else if ("흐림".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_4.png");
		} else if ("비".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_5.png");
		} else if ("눈/비".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_6.png");
		} else if ("눈".equals(wfKor)) {
			d = getDrawableFromFile("weather_state_7.png");
		}

		return d;
	}

	/**
	 * Maps four fixed dust-level strings to app string resources; any other value gives null.
	 */
	public String getStringDustState(String dust) {
		String d = null;
		if (dust == null) {
			return null;
		}

		if ("좋음".equals(dust)) {
			d = mContext.getResources().getText(2131231720).toString();
		} else if ("보통".equals(dust)) {
			d = mContext.getResources().getText(2131231721).toString();
		} else if ("나쁨".equals(dust)) {
			d = mContext.getResources().getText(2131231719).toString();
		} else if ("매우 나쁨".equals(dust)) {
			d = mContext.getResources().getText(2131231722).toString();
		}

		return d;
	}

	public int getCircleInLineColor() {
		return mChargeLockItem.circleInLineColor;
	}

	public int getCircleOutLineColor() {
		return mChargeLockItem.circleOutLineColor;
	}

	public int getCircleCenterBGLineColor() {
		return mChargeLockItem.circleCenterBGLineColor;
	}

	public int getCircleCenterFillLineColor() {
		return mChargeLockItem.circleCenterFillLineColor;
	}

	public int getCircleOutLineWidth() {
		return mChargeLockItem.circleOutLineWidth;
	}

	public int getCircleInLineWith() {
		return mChargeLockItem.circleInLineWidth;
	}

	public int getCircleCenterLineWidth() {
		return mChargeLockItem.circleCenterLineWidth;
	}

	public int getCircleCenterLineGab() {
		return mChargeLockItem.circleCenterLineGab;
	}

	public boolean isUseCircleLineImage() {
		return mChargeLockItem.useCircleLineImage;
	}

	public boolean isUseCircleLineImageRotate() {
		return mChargeLockItem.useCircleLineImageRotate;
	}

	public int getCircleRimWidth() {
		return mChargeLockItem.circleRimWidth;
	}

	public int getClockLeftMargin() {
		return mChargeLockItem.clockLeftMargin;
	}

	public int getClockRightMargin() {
		return mChargeLockItem.clockRightMargin;
	}

	public int getWeatherInfoLeftMargin() {
		return mChargeLockItem.weatherInfoLeftMargin;
	}

	public int getWeatherInfoRightMargin() {
		return mChargeLockItem.weatherInfoRightMargin;
	}

	public Point getWeatherInfoPosition() {
		return mChargeLockItem.weatherPosition;
	}

	public int getWeatherInfoTempTextColor() {
		return mChargeLockItem.weatherTempFontColor;
	}

	public int getWeatherInfoTempFontSize() {
		return mChargeLockItem.weatherTempFontSize;
	}

	public boolean isShowWeatherInfoTempText() {
		return mChargeLockItem.showWeatherTemp;
	}

	public boolean isShowWeatherInfoLocation() {
		return mChargeLockItem.showWeatherLocation;
	}

	public int getWeatherInfoLocationFontSize() {
		return mChargeLockItem.weatherLocationFontSize;
	}

	public int getWeatherInfoLocationFontColor() {
		return mChargeLockItem.weatherLocationFontColor;
	}

	public boolean isShowWeatherInfo() {
		return mChargeLockItem.showWeatherInfo;
	}

	public int getCircleChargeFontSize() {
		return mChargeLockItem.circleChargeFontSize;
	}

	/**
	 * Cycles through three bubble images by pos modulo 3, so pos 4 gives bubble_type_2.png; a
	 * negative pos has a negative remainder and gives null.
	 */
	public Drawable getDrawableBubbleEffect(int pos) {
		return pos % 3 == 0 ? getDrawableFromFile("bubble_type_1.png") : pos % 3 == 1 ? getDrawableFromFile("bubble_type_2.png") : pos % 3 == 2 ? getDrawableFromFile("bubble_type_3.png") : null;
	}

	public boolean useBubbleFromImage() {
		return mChargeLockItem.useBubbleFromImage;
	}

	public int getBubbleEffectColor() {
		return mChargeLockItem.bubbleColor;
	}

	public int getCircleChargeFontPosition() {
		return mChargeLockItem.circleChargeFontPosition;
	}

	/**
	 * The index is used as given, so pos 2 loads ad_arrow_up_2.png.
	 */
	public Drawable getDrawableAdUp(int pos) {
		return getDrawableFromFile("ad_arrow_up_" + pos + ".png");
	}

	public Drawable getDrawableAdDown(int pos) {
		return getDrawableFromFile("ad_arrow_down_" + pos + ".png");
	}

	public Drawable getDrawableIconMore() {
		return getDrawableFromFile("icon_more.png");
	}

	public int getAdTitleFontColor() {
		return mChargeLockItem.adTitleFontColor;
	}

	public int getDustFontColor() {
		return mChargeLockItem.dustFontColor;
	}

	public int getDustFontSize() {
		return mChargeLockItem.dustFontSize;
	}

	/**
	 * Deletes any existing file at filePath, then streams the URL into it through a 1 KB buffer.
	 * It returns true once the copy loop ends, and false for a malformed URL, an I/O error or a
	 * SecurityException.
	 */
	public static boolean downloadFileFromUrl(String url, String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}

			URL u = new URL(url);
			InputStream is = u.openStream();

			DataInputStream dis = new DataInputStream(is);
			FileOutputStream fos = null;
			try {

			byte[] buffer = new byte[1024];
			int length;

			fos = new FileOutputStream(file);
			// On an IOException mid-copy the streams are closed but the partial file is left in
			// place; false is returned.
			while ((length = dis.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
			}

			} finally {
			// Each close is in its own try, so a failure on one stream does not skip the others,
			// and a null fos, left when the output file could not be opened, is absorbed here.
			try {
				is.close();
			} catch (Exception e) {
			}
			try {
				dis.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
			}

			return true;

		} catch (MalformedURLException mue) {

		} catch (IOException ioe) {

		} catch (SecurityException se) {

		}

		return false;
	}

	/**
	 * Serialises the whole Packet to JSON with Gson; getCurrentApplyThemeName reads this text back
	 * through parserToClass.
	 */
	private String parserFromClass(Packet<?> p) {
		Gson gson = new Gson();
		String postData = gson.toJson(p);
		return postData;
	}

	/**
	 * The old file is deleted first and the JSON is written as one chunk in the platform default
	 * charset; a failure to write is swallowed and leaves no share file.
	 */
	private void saveDataFromFile(String filePath, Object obj) {
		File copyFile;
		copyFile = new File(filePath);
		if (copyFile != null) {
			copyFile.delete();
		}

		String postData = parserFromClass((Packet<?>) obj);

		try {
			FileOutputStream fos;
			fos = new FileOutputStream(copyFile);
			fos.write(postData.getBytes());
			fos.close();
			return;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the file's lines joined without line breaks, which keeps single-line JSON intact; a
	 * missing file or any read error gives null.
	 */
	private Object loadDataFromFile(String filePath) {
		try {
			File f = new File(filePath);
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(filePath);

				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
				String s = "";
				String line;

				try {
					while ((line = bufferReader.readLine()) != null) {
						s += line;
					}
				} finally {
					fis.close();
				}
				fis = null;

				bufferReader.close();
				bufferReader = null;

				return s;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
