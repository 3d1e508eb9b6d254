/*
 * Holds one advertisement's settings as mutable strings plus a reload flag, filled through setters
 * and read through getters. Every string field starts as an empty string, so a getter returns ""
 * rather than null until its setter runs. Setters other than setPars_filename store the given
 * value as is, null included. setPars_filename is the one setter that changes its input: it keeps
 * only the file name after the last slash.
 */
package com.dorretec.android.bean;

public class AdverTiseInfoBean
{
	private String version = "";
	private String rotatetime = "";
	private String adsno = "";
	private String imgno = "";
	private String cmpno = "";
	private String imgpath = "";
	private String path_type = "";
	private String  impsurl = "";
	private String  clickurl = "";
	private String  randingurl = "";
	
	private String clicktype = "";
	private String interstitial = "";
	private String filename = "";
	private String enddatetime = "";
	
	private String ad_type = "";
	private String house = "";
	private String text_title = "";
	private String text_content = "";
	private String text_color = "";
	private String icon_path = "";
	private String icon_file = "";
	private String error_code = "";
	
	/**
	 * Holds only the trailing file name that setPars_filename cuts from its argument, never a full
	 * path.
	 */
	private String pars_filename = "";
	
	private String tracking = "";
	private String clickoption = "";
	
	/**
	 * Starts true, unlike the string fields, so a new bean reports reload until setBreload(false)
	 * is called.
	 */
	private boolean breload = true;
	private String rdimg_url = "";
	
	
	public String getRdimg_url() {
		return rdimg_url;
	}
	public void setRdimg_url(String rdimg_url) {
		this.rdimg_url = rdimg_url;
	}
	public boolean isBreload() {
		return breload;
	}
	public void setBreload(boolean breload) {
		this.breload = breload;
	}
	
	public String getClickoption() {
		return clickoption;
	}
	public void setClickoption(String clickoption) {
		this.clickoption = clickoption;
	}
	public String getTracking() {
		return tracking;
	}
	public void setTracking(String tracking) {
		this.tracking = tracking;
	}
	public String getPath_type() {
		return path_type;
	}
	public void setPath_type(String path_type) {
		this.path_type = path_type;
	}
	public String getPars_filename() {
		return pars_filename;
	}
	/**
	 * Keeps the part after the last "/", so "img/ads/banner.png" becomes "banner.png" and "img/"
	 * becomes "". A null, empty or slash-free argument is ignored and the previous value
	 * (initially "") stays, so "banner.png" passed alone does not replace it.
	 */
	public void setPars_filename(String pars_filename) {
		// The null test runs before length() so a null argument is skipped without a
		// NullPointerException, and the length test skips the search for an empty argument.
		if( ( null != pars_filename ) && (pars_filename.length() > 0)) {
			// lastIndexOf finds the final slash, so every leading directory is dropped, however
			// many there are.
			int idx = pars_filename.lastIndexOf("/");
			if(idx != -1) {
				String fname = pars_filename.substring(idx + 1, pars_filename.length());
				this.pars_filename = fname;
			}
		}
	}
	public String getCmpno() {
		return cmpno;
	}
	public void setCmpno(String cmpno) {
		this.cmpno = cmpno;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public String getHouse() {
		return house;
	}
	public void setHouse(String house) {
		this.house = house;
	}
	public String getText_title() {
		return text_title;
	}
	public void setText_title(String text_title) {
		this.text_title = text_title;
	}
	public String getText_content() {
		return text_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	public String getText_color() {
		return text_color;
	}
	public void setText_color(String text_color) {
		this.text_color = text_color;
	}
	public String getIcon_path() {
		return icon_path;
	}
	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}
	public void setIcon_file(String icon_file) {
		this.icon_file = icon_file;
	}
	public String getRotatetime() {
		return rotatetime;
	}
	public String getAdsno() {
		return adsno;
	}
	public String getImgno() {
		return imgno;
	}
	public String getImgpath() {
		return imgpath;
	}

	public String getClickurl() {
		return clickurl;
	}
	public String getRandingurl() {
		return randingurl;
	}
	public String getClicktype() {
		return clicktype;
	}
	public String getFilename() {
		return filename;
	}
	public String getEnddatetime() {
		return enddatetime;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}
	public void setAdsno(String adsno) {
		this.adsno = adsno;
	}
	public void setImgno(String imgno) {
		this.imgno = imgno;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public void setImpsurl(String impsurl) {
		this.impsurl = impsurl;
	}
	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
	public void setRandingurl(String randingurl) {
		this.randingurl = randingurl;
	}
	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}
	public void setInterstitial(String interstitial) {
		this.interstitial = interstitial;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}
	public String getError_code() {
		return error_code;
	}
	/**
	 * Stored exactly as received; nothing here checks or maps the error code.
	 */
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

}
