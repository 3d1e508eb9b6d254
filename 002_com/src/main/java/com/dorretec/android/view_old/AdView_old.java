package com.dorretec.android.view_old;

import android.content.Context;

import com.dorretec.android.bean.AdverTiseInfoBean;
import com.dorretec.android.bean.AdverTiseInfoBeanv2;
import com.dorretec.android.view.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Banner of the older XML ad reply: SampleHandler_old hands each element to the Add methods, the
 * images are saved to the cache folder, and the ad is then shown as AdView shows a JSON one.
 * "house" 1 marks a house ad; reload_time overrides rotatetime, reload_cnt 0 stops rotation; the
 * reload image stands in when the ad image is missing.
 */
public class AdView_old extends AdView {

	private static final String AD_SERVER = "http://ad.examplecorp.example/dorretec/adsinfo_old.php";

	private AdverTiseInfoBean mBean;
	private String mImpsUrl;
	private String mReloadTime;
	private String mImageFile;
	private String mReloadImageFile;
	private boolean mEnded;

	public AdView_old(Context context) {
		super(context, AD_SERVER, 0, 0, 0);
	}

	@Override
	protected AdverTiseInfoBeanv2 requestAd(String url) {
		byte[] body = fetchBytes(url);
		if (body == null) {
			return null;
		}
		mBean = new AdverTiseInfoBean();
		mImpsUrl = "";
		mReloadTime = "";
		mImageFile = "";
		mReloadImageFile = "";
		mEnded = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(new String(body, "UTF-8"))), new SampleHandler_old(this));
		} catch (Exception e) {
			return null;
		}
		if (!mEnded) {
			return null;
		}
		AdverTiseInfoBeanv2 ad = new AdverTiseInfoBeanv2();
		ad.setError_code(mBean.getError_code());
		ad.setAd_type("1".equals(mBean.getHouse()) ? "house" : mBean.getAd_type());
		ad.setRotatetime(!mBean.isBreload() ? "0" : mReloadTime.length() > 0 ? mReloadTime : mBean.getRotatetime());
		ad.setImg_path(mImageFile.length() > 0 ? mImageFile : mReloadImageFile);
		ad.setLanding_url(mBean.getRandingurl());
		ad.setClick_action_type(mBean.getClicktype());
		ad.setClick_tracking_api(mBean.getClickurl());
		ad.setImpression_api(mImpsUrl);
		return ad;
	}

	/** Saves the image to the cache folder under fileName (or the path's last part); returns its file URL. */
	private String save(String imgPath, String fileName) {
		byte[] image = fetchBytes(imgPath);
		if (image == null) {
			return "";
		}
		mBean.setPars_filename(imgPath);
		File file = new File(getContext().getCacheDir(), new File(fileName.length() > 0 ? fileName : mBean.getPars_filename()).getName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(image);
			} finally {
				out.close();
			}
			return file.toURI().toString();
		} catch (Exception e) {
			return "";
		}
	}

	public void ImageFileSave(String imgPath, String fileName) {
		mImageFile = save(imgPath.trim(), fileName.trim());
	}

	public void Reload_ImageRequest(String url) {
		mBean.setRdimg_url(url.trim());
		mReloadImageFile = save(url.trim(), "");
	}

	public void EndOperator() {
		mEnded = true;
	}

	public void AddVersion(String value) { mBean.setVersion(value); }
	public void AddRotatetime(String value) { mBean.setRotatetime(value); }
	public void AddAdsno(String value) { mBean.setAdsno(value); }
	public void AddImgno(String value) { mBean.setImgno(value); }
	public void AddImgpath(String value) { mBean.setImgpath(value); }
	public void AddImgPath_type(String value) { mBean.setPath_type(value); }
	public void AddImpsurl(String value) { mBean.setImpsurl(value); mImpsUrl = value; }
	public void AddClickurl(String value) { mBean.setClickurl(value); }
	public void AddRandingurl(String value) { mBean.setRandingurl(value); }
	public void AddClicktype(String value) { mBean.setClicktype(value); }
	public void AddInterstitial(String value) { mBean.setInterstitial(value); }
	public void AddFilename(String value) { mBean.setFilename(value); }
	public void AddEnddatetime(String value) { mBean.setEnddatetime(value); }
	public void AddAdType(String value) { mBean.setAd_type(value); }
	public void AddHouse(String value) { mBean.setHouse(value); }
	public void AddTextTitle(String value) { mBean.setText_title(value); }
	public void AddTextContent(String value) { mBean.setText_content(value); }
	public void AddTextColor(String value) { mBean.setText_color(value); }
	public void AddIconPath(String value) { mBean.setIcon_path(value); }
	public void AddIconfile(String value) { mBean.setIcon_file(value); }
	public void AddErrorCode(String value) { mBean.setError_code(value); }
	public void AddTracking(String value) { mBean.setTracking(value); }
	public void AddClickOption(String value) { mBean.setClickoption(value); }
	public void AddReload_Time(String value) { mReloadTime = value; }
	public void AddReload_Count(String value) { mBean.setBreload(!"0".equals(value)); }
	public void AddReload_Image(String value) { mBean.setRdimg_url(value); }
}
