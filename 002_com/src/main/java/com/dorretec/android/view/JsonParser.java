/*
 * Parses an ad-server JSON response into a single AdverTiseInfoBeanv2. It first reads the
 * top-level "adsinfo" object and copies the recognised keys into the bean as strings, storing the
 * "ad" array itself. It then walks every element of that array and copies that element's
 * recognised keys into the same bean. Any JSONException is caught and printed, and the bean is
 * returned holding whatever was filled before the failure.
 */
package com.dorretec.android.view;

import com.dorretec.android.bean.AdverTiseInfoBeanv2;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	static String json = "";

	final String TAG = "JsonParser.java";

	public JsonParser()
	{

	}


	/**
	 * 응답 JSON 의 "adsinfo" 객체와 "ad" 배열을 광고 정보 bean 으로 파싱한다.
	 * 
	 * @param ms 응답 JSON 문자열
	 * @return 파싱된 광고 정보 (파싱 실패 시 그때까지 채워진 값)
	 */
	public AdverTiseInfoBeanv2 getJSONFromData(String ms) {

		// The bean is created outside the try so that a failure at any step still returns it, with
		// the fields not yet reached left at the bean's own defaults.
		AdverTiseInfoBeanv2 adInfo = new AdverTiseInfoBeanv2();
		JSONObject adObj = null;
		JSONObject adsObj = null;
		JSONArray adArray = null;

		try {
			// A null input becomes a JSONException so it takes the same catch path as malformed
			// text, and an untouched bean is returned.
			if (ms == null) {
				throw new JSONException("Value null cannot be converted to JSONObject");
			}
			adObj = new JSONObject(ms);
			// getJSONObject throws when "adsinfo" is absent or is not an object, so such a
			// response also yields an untouched bean.
			adsObj = adObj.getJSONObject("adsinfo");


			// Looping over the keys that are present, rather than fetching each name directly,
			// means absent keys are skipped instead of throwing. Each key matches at most one of
			// the branches.
			Iterator<String> iter_m = adsObj.keys();

			while (iter_m.hasNext()) {
				String key = iter_m.next();


				if (key.equals("error_code")) {
					adInfo.setError_code(adsObj.getString("error_code"));
				}
				if (key.equals("version")) {
					adInfo.setVersion(adsObj.getString("version"));
				}
				if (key.equals("rotatetime")) {
					adInfo.setRotatetime(adsObj.getString("rotatetime"));
				}
				if (key.equals("ad_type")) {
					adInfo.setAd_type(adsObj.getString("ad_type"));
				}

				if (key.equals("request_id")) {
					adInfo.setRequest_id(adsObj.getString("request_id"));
				}
				if (key.equals("product_type")) {
					adInfo.setProduct_type(adsObj.getString("product_type"));
				}
				if (key.equals("product_attr")) {
					adInfo.setProduct_attr(adsObj.getString("product_attr"));
				}
				if (key.equals("product")) {
					adInfo.setProduct(adsObj.getString("product"));
				}
				if (key.equals("ad_count")) {
					adInfo.setAd_count(adsObj.getString("ad_count"));
				}
				if (key.equals("ad")) {
					adInfo.setAd(adsObj.getJSONArray("ad"));

				}
			}

			// The array is read back from the bean after the key loop, so it does not matter where
			// "ad" falls among the keys of "adsinfo".
			JSONArray dataadArray = adInfo.getAd();

			if (dataadArray != null) {
				// Every element writes into the same bean fields, so later ads overwrite earlier
				// ones. For example, if ad 0 has ad_no "1" and html, and ad 1 has only ad_no "2",
				// the bean ends with ad_no "2" and ad 0's html.
				for (int i = 0; i < dataadArray.length(); i++) {
					// A non-object element throws here, which ends parsing and leaves the
					// remaining elements unread.
					JSONObject jd = dataadArray.getJSONObject(i);

					Iterator<String> iter = jd.keys();

					while (iter.hasNext()) {
						String key = iter.next();

						if (key.equals("cmp_no")) {
							adInfo.setCmp_no(jd.getString("cmp_no"));
						}
						if (key.equals("ad_group_no")) {
							adInfo.setAd_group_no(jd.getString("ad_group_no"));
						}
						if (key.equals("ad_no")) {
							adInfo.setAd_no(jd.getString("ad_no"));
						}
						if (key.equals("img_path")) {
							adInfo.setImg_path(jd.getString("img_path"));
							try{

								// The name is the last "/" segment: "x/y/banner.png" splits into
								// ["x","y","banner.png"] and gives "banner.png". A path of just
								// "/" splits into an empty array, so the index -1 throws, the
								// exception is swallowed, and the image name is left unset.
								adInfo.setImg_name(adInfo.getImg_path().split("/")[adInfo.getImg_path().split("/").length - 1 ]);
							}catch(Exception e){

							}
						}
						if (key.equals("click_option")) {
							adInfo.setClick_option(jd.getString("click_option"));
						}
						if (key.equals("click_action_type")) {
							adInfo.setClick_action_type(jd.getString("click_action_type"));
						}
						if (key.equals("path_type")) {
							adInfo.setPath_type(jd.getString("path_type"));
						}
						if (key.equals("landing_url")) {
							adInfo.setLanding_url(jd.getString("landing_url"));
						}
						if (key.equals("bg_color")) {
							adInfo.setBg_color(jd.getString("bg_color"));
						}
						if (key.equals("width")) {
							adInfo.setWidth(jd.getString("width"));
						}
						if (key.equals("height")) {
							adInfo.setHeight(jd.getString("height"));
						}
						if (key.equals("end_datetime")) {
							adInfo.setEnd_datetime(jd.getString("end_datetime"));
						}
						if (key.equals("click_api")) {
							adInfo.setClick_api(jd.getString("click_api"));
						}

						if (key.equals("click_tracking_api")) {
							adInfo.setClick_tracking_api(jd.getString("click_tracking_api"));
						}
						if (key.equals("impression_api")) {
							adInfo.setImpression_api(jd.getString("impression_api"));
						}
						if (key.equals("pkg_target")) {
							adInfo.setPkg_target(jd.getString("pkg_target"));
						}
						if (key.equals("pkg_target_list")) {
							adInfo.setPkg_target_list(jd.getString("pkg_target_list"));
						}
						if (key.equals("pkg_filter")) {
							adInfo.setPkg_filter(jd.getString("pkg_filter"));
						}
						if (key.equals("pkg_filter_list")) {
							adInfo.setPkg_filter_list(jd.getString("pkg_filter_list"));
						}

						if (key.equals("html")) {
							adInfo.setHtml(jd.getString("html"));
						}


					}
				}				
			}
		} catch (JSONException e) {
			// The caller only gets the bean back and cannot tell from the return value whether
			// parsing stopped early.
			e.printStackTrace();
		}



		return adInfo;

	}



}
