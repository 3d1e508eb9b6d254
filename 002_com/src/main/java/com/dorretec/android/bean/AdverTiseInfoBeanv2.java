/*
 * Holds one advertisement response as mutable fields: a JSONArray of ads plus strings for request,
 * product, targeting, click, tracking and display data. The string fields start as empty strings,
 * while the ad array starts as null, so getAd returns null until setAd is called. Setters store
 * what they are given, null included. The exception is setPars_filename, which keeps only the text
 * after the last slash and ignores input it cannot split.
 */
package com.dorretec.android.bean;

import org.json.JSONArray;

public class AdverTiseInfoBeanv2 {
	/**
	 * Starts null, unlike every string field, so callers of getAd must handle a missing array.
	 */
	private JSONArray ad;
	private String error_code = "";
	private String version = "";
	/**
	 * Kept as the raw string; no interval is parsed or validated here.
	 */
	private String rotatetime = "";	
	private String ad_type = "";
	private String request_id = "";
	private String product_type = "";
	private String product_attr = "";
	private String product = "";
	private String ad_count = "";
	private String cmp_no = "";
	private String ad_group_no = "";;
	private String ad_no = "";;
	private String img_path = "";;
	private String click_action_type = "";;
	private String click_option = "";
	private String path_type = "";;
	private String landing_url = "";;
	private String clickurl = "";;
	private String bg_color = "";;
	/**
	 * Width and height are kept as text; nothing in this class parses them as numbers.
	 */
	private String width = "";;
	private String height = "";;
	private String end_datetime = "";;
	private String click_api = "";;
	private String pkg_target = "";
	private String pkg_target_list = "";;
	private String pkg_filter = "";;
	private String pkg_filter_list = "";;
	private String img_name  = "";;
	private String click_tracking_api  = "";;
	private String impression_api  = "";;
	private String html  = "";;
	
	/**
	 * Receives only the derived file name; setPars_filename shows how it is cut from a path.
	 */
	private String pars_filename  = "";;
	
	
	public String getClick_option() {
		return click_option;
	}
	public void setClick_option(String click_option) {
		this.click_option = click_option;
	}
	public JSONArray getAd() {
		return ad;
	}
	/**
	 * Stores the caller's JSONArray reference itself, so later changes to that array show through
	 * getAd, and passing null returns the field to its initial null.
	 */
	public void setAd(JSONArray ad) {
		this.ad = ad;
	}
	public String getImg_name() {
		return img_name;
	}
	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}
	
	public void setPath_type(String path_type) {
		this.path_type = path_type;
	}
	public String getPars_filename() {
		return pars_filename;
	}
	/**
	 * Example: "res/img/ad_01.jpg" becomes "ad_01.jpg" and "res/img/" becomes "". Null, an empty
	 * string or a name with no "/" leaves the field unchanged, so it keeps "" or the name set by
	 * an earlier call.
	 */
	public void setPars_filename(String pars_filename) {
		if( ( null != pars_filename ) && (pars_filename.length() > 0)) {
			// The last slash is used, so only the final path segment remains, however many
			// directories precede it.
			int idx = pars_filename.lastIndexOf("/");
			if(idx != -1) {
				String fname = pars_filename.substring(idx + 1, pars_filename.length());
				this.pars_filename = fname;
			}
		}
	}
	
	public void setCmp_no(String cmp_no) {
		this.cmp_no = cmp_no;
	}
	
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public String getRotatetime() {
		return rotatetime;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public void setProduct_attr(String product_attr) {
		this.product_attr = product_attr;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public void setAd_count(String ad_count) {
		this.ad_count = ad_count;
	}
	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}
	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}
	public String getImg_path() {
		return img_path;
	}
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	public String getClick_action_type() {
		return click_action_type;
	}
	public void setClick_action_type(String click_action_type) {
		this.click_action_type = click_action_type;
	}
	public String getLanding_url() {
		return landing_url;
	}
	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}
	public String getBg_color() {
		return bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getEnd_datetime() {
		return end_datetime;
	}
	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}
	public String getClick_api() {
		return click_api;
	}
	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}
	public String getClick_tracking_api() {
		return click_tracking_api;
	}
	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}
	public String getImpression_api() {
		return impression_api;
	}
	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}
	public String getHtml() {
		return html;
	}
	public void setPkg_target(String pkg_target) {
		this.pkg_target = pkg_target;
	}
	public void setPkg_target_list(String pkg_target_list) {
		this.pkg_target_list = pkg_target_list;
	}
	public void setPkg_filter(String pkg_filter) {
		this.pkg_filter = pkg_filter;
	}
	public void setPkg_filter_list(String pkg_filter_list) {
		this.pkg_filter_list = pkg_filter_list;
	}
	public void setHtml(String html) {
		this.html = html;
	}
}
