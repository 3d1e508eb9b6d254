package com.garridor.sdk.ext.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.garridor.sdk.ext.banner.model.dto.ImageInfo;
import com.garridor.sdk.ext.interstitial.model.InterstitialAdConfig;
import com.garridor.sdk.ext.model.AdBasicDTO;
import com.garridor.sdk.ext.model.AdRequestManager;
import com.garridor.sdk.ext.request.image.ImageDownloader;
import com.garridor.sdk.ext.util.AdUtils;
import com.garridor.sdk.ext.util.ImageUtils;
import com.garridor.sdk.ext.util.Logger;
import com.garridor.sdk.ext.util.StorageUtils;
import com.garridor.sdk.ext.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

/**
 * Chooses the interstitial ad: fetches and caches the config with its images, filters the ads
 * the user may see, and picks one by the config's select type.
 */
public class AdContentUtil {
	/** selectType: 1 picks at random; any other value takes the ads in turn. */
	public static final int SELECT_RANDOM = 1;
	private static final String KEY_SELECT_INDEX = "interstitial_select_index";
	private static final Random random = new Random();

	public static void initialize(Context context, AdRequestManager manager) {
		load(manager != null ? manager : new AdRequestManager(context));
	}

	public static void initializeForNoFill(Context context, AdRequestManager manager) {
		load(manager != null ? manager : new AdRequestManager(context, true));
	}

	/** Fetches the config off the main thread, then downloads every image it names. */
	private static void load(final AdRequestManager manager) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				InterstitialAdConfig config = manager.requestInterstitialConfig();
				if (config == null) {
					Logger.e("no ad config");
					return;
				}
				ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
				for (AdBasicDTO ad : config.getAdList()) {
					addImages(images, ad.getImageArray(), ad.getImgCheckSumArray());
					addImages(images, ad.getImageLandArray(), ad.getImgLandCheckSumArray());
					if (ad.getIconImage() != null) {
						images.add(ad.getIconImage());
					}
					if (ad.getDialogItem() != null) {
						images.addAll(ad.getDialogItem());
					}
				}
				new ImageDownloader().downloadList(images);
			}
		}).start();
	}

	private static void addImages(ArrayList<ImageInfo> images, ArrayList<String> urls, ArrayList<String> checksums) {
		if (urls == null) {
			return;
		}
		for (int i = 0; i < urls.size(); i++) {
			ImageInfo image = new ImageInfo();
			image.setImageUrl(urls.get(i));
			image.setChecksum(checksums != null && i < checksums.size() ? checksums.get(i) : "");
			images.add(image);
		}
	}

	/**
	 * True while the server has paused the service (the period CheckUtill stored), or when every
	 * install ad's app is already installed.
	 */
	public static boolean isAdBlocked(Context context, ArrayList<AdBasicDTO> ads) {
		if (StorageUtils.getCommonPrefInnerBoolean(context, "key_is_server_check_period")) {
			long now = System.currentTimeMillis();
			long start = StorageUtils.getCommonPrefInnerLong(context, "key_server_check_start");
			long end = StorageUtils.getCommonPrefInnerLong(context, "key_server_check_end");
			if (now >= start && (end == 0 || now <= end)) {
				Logger.d("ad service paused");
				return true;
			}
		}
		for (AdBasicDTO ad : ads) {
			if (ad.isIgnoreAppExist() || !Utils.existApplication(context, ad.getPackageName())) {
				return false;
			}
		}
		Logger.d("all apps installed");
		return true;
	}

	/** Drops the ads this user may not see (installed app, carrier, target apps, age, gender, frequency). */
	public static void filterAdList(Context context, ArrayList<AdBasicDTO> ads) {
		for (Iterator<AdBasicDTO> it = ads.iterator(); it.hasNext();) {
			if (!AdUtils.getInstance().checkShow(context, it.next())) {
				it.remove();
			}
		}
	}

	/** As filterAdList, and drops web ads, which the get path can't show. */
	public static void filterAdListForGet(Context context, ArrayList<AdBasicDTO> ads) {
		filterAdList(context, ads);
		for (Iterator<AdBasicDTO> it = ads.iterator(); it.hasNext();) {
			if (it.next().getViewType() == 3) {
				it.remove();
			}
		}
	}

	/** Drops the ads whose id is a key of the JSON object stored under prefKey. */
	public static void filterByStoredIds(Context context, String prefKey, ArrayList<AdBasicDTO> ads) {
		String stored = StorageUtils.getCommonPrefInnerString(context, prefKey);
		if (TextUtils.isEmpty(stored)) {
			return;
		}
		try {
			JSONObject ids = new JSONObject(stored);
			for (Iterator<AdBasicDTO> it = ads.iterator(); it.hasNext();) {
				if (ids.has(String.valueOf(it.next().getId()))) {
					it.remove();
				}
			}
		} catch (Exception e) {
			Logger.e("stored ids unreadable : " + e);
		}
	}

	public static AdBasicDTO pickAd(Context context, ArrayList<AdBasicDTO> ads, int selectType) {
		if (ads.isEmpty()) {
			return null;
		}
		if (selectType == SELECT_RANDOM) {
			return ads.get(random.nextInt(ads.size()));
		}
		int index = StorageUtils.getCommonPrefInnerInt(context, KEY_SELECT_INDEX) % ads.size();
		StorageUtils.setCommonPrefInnerInt(context, KEY_SELECT_INDEX, index + 1);
		return ads.get(index);
	}

	/** True when every image the ad shows is in the cache and matches its checksum. */
	public static boolean canShowAd(Context context, AdBasicDTO ad) {
		if (ad.getViewType() == 5) {
			return ad.getIconImage() != null && isCached(ad.getIconImage().getImage(), ad.getIconImage().getChecksum());
		}
		if (ad.getImageArray() == null || ad.getImageArray().isEmpty()) {
			return false;
		}
		return allCached(ad.getImageArray(), ad.getImgCheckSumArray())
				&& allCached(ad.getImageLandArray(), ad.getImgLandCheckSumArray());
	}

	private static boolean allCached(ArrayList<String> urls, ArrayList<String> checksums) {
		for (int i = 0; urls != null && i < urls.size(); i++) {
			if (!isCached(urls.get(i), checksums != null && i < checksums.size() ? checksums.get(i) : null)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isCached(String url, String checksum) {
		if (url == null) {
			return false;
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (!ImageUtils.checkImageFileExist(name)) {
			Logger.d("image not cached : " + name);
			return false;
		}
		if (!TextUtils.isEmpty(checksum)
				&& !Utils.checkCheckSum(new File(StorageUtils.getMojiseImgCacheDir(), name).getPath(), checksum)) {
			Logger.d("image checksum differs : " + name);
			return false;
		}
		return true;
	}

	public static boolean isGif(String url) {
		return url != null && url.toLowerCase().endsWith(".gif");
	}

	public static byte[] readGifData(File file) {
		return readBytes(file);
	}

	public static byte[] readBytes(File file) {
		try {
			return StorageUtils.readAll(new FileInputStream(file));
		} catch (Exception e) {
			Logger.e("read " + file + " : " + e);
			return new byte[0];
		}
	}

	/** The ad after current in the last selected list, or null when current was the last. */
	public static AdBasicDTO getNextAd(AdBasicDTO current) {
		ArrayList<AdBasicDTO> ads = Interstitial.adList;
		if (ads == null) {
			return null;
		}
		for (int i = 0; i < ads.size() - 1; i++) {
			if (ads.get(i).getId() == current.getId()) {
				return ads.get(i + 1);
			}
		}
		return null;
	}
}
