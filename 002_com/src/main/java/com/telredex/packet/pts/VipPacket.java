/*
 * Plain data holders for an ad, VIP and coupon exchange: request classes that carry device and
 * user identifiers, response classes such as AD_LIST, USER_INFO and VIP_CK, and string result-code
 * constants. None of the nested classes has methods, and every field is public and mutable, so
 * callers fill and read them directly. Unset String fields stay null and the boolean defaults to
 * false.
 */
package com.telredex.packet.pts;

@SuppressWarnings("unused")
public class VipPacket {

    /**
     * Holds a single AD_LIST object, not a collection. It stays null until a caller assigns it, so
     * readers must check for null before using it.
     */
    public static class VIP_TOTAL_AD_ITEM {
        public AD_LIST vipAdItem = null; // 광고 리스트 저장
    }

    /**
     * Describes one ad entry. Every field is a String with no default, so any value the caller
     * does not set is null.
     */
    public static class AD_LIST {
        public String ad_idx; // idx
        public String ad_c_key; // 코드값
        public String title; // 노출 타이틀
        public String desc; // 노출 설명
        public String requestUrl;   // 클릭시 실행되는 주소값
        public String thumbUrl; // 썸네일 이미지
        public String app_package;
        public String ad_type;
        public String version;
    }

    public static final class REQUEST_AD_LIST {
        public String device_id;
        public String device_ad_id; // ADID
        public String user_idx;
        public String vcode;
        public boolean useFocusM;   // 포커스 엠 사용유무 (default : false)
    }

    public static final class REQUEST_AD_COMPLETE {
        public String user_idx;
        public String device_id;
        public String device_ad_id;
        public String ad_idx;
        public String ad_c_key;
        public String ad_type;
        public String wdate;
        public String kind;
    }

    public static final class REQUEST_AD_NOT {
        public String device_id;
        public String device_ad_id; // ADID
        public String user_idx;
        public String wdate;
    }

    public static final class REQUEST_AD_DELETE {
        public String device_id;
        public String device_ad_id; // ADID
        public String user_idx;
        public String ad_idx;
    }

    public static final class REQUEST_AD_STANDBY_FOCUSM_RUN {
        public String device_id;
        public String device_ad_id; // ADID
        public String user_idx;
        public String ad_idx;
        public String focus_ad_idx;
    }

    public static final class REQUEST_RUN_AD_DOWN_COMPLETE {
        public String device_id;
        public String device_ad_id; // ADID
        public String ad_idx;
        public String ad_c_key;
    }

    public static final class REQUEST_RECOMMEND_AD_DOWN {
        public String user_idx;
        public String device_ad_id;
        public String ad_idx;
        public String wdate;
    }

    public static final class REQUEST_USER_COUPON {
        public String user_idx;
        public String device_id;
        public String device_ad_id;
    }

    /**
     * coupon_count is kept as a String, so any arithmetic or comparison on it needs parsing first,
     * and a null or non-numeric value would fail there.
     */
    public static class USER_INFO {
        public String coupon_count;
        public String wdate;
    }

    public static final class REQUEST_USE_TO_COUPON {
        public String user_idx;
        public String device_id;
        public String device_ad_id;
        public String theme_id;
    }

    /**
     * Result codes are Strings, so they must be compared with equals rather than as numbers; for
     * example "0" and "00" do not match.
     */
    public static final String RESULT_SUCCESS  = "0";   // 성공
    public static final String RESULT_ALREADY_PAID = "1";  // 이미 보상지급
    public static final String RESULT_FAILED   = "-1";  // 실패
    public static final String REQUEST_AD_BANNER = "banner";
    /**
     * These values overlap with RESULT_SUCCESS ("0") and RESULT_ALREADY_PAID ("1"), so a "1" means
     * something different depending on which field it is compared against.
     */
    public static final String AD_TYPE_NA = "1";
    public static final String AD_TYPE_D = "0";
    /**
     * The coupon results use a separate range (3000 and 3001) from the general 0, 1 and -1 codes
     * above.
     */
    public static final String RESULT_AD_COUPON_COMPLETED = "3000"; //광고쿠폰 - 다운완료
    public static final String RESULT_AD_COUPON_NOT_COMPLETED = "3001"; //광고쿠폰 - 설치,다운,실행 안함

    public static class BANNER_LIST {
        public String link;    // 클릭시 실행되는 주소값
        public String img;     // 이미지 주소
    }

    public static final class REQUEST_VIP_CK {
        public String device_id;
        public String device_ad_id; // ADID
        public String user_idx;
    }

    /**
     * Carries the same three identifiers as REQUEST_VIP_CK plus wdate.
     */
    public static class VIP_CK {
        public String device_id;
        public String device_ad_id; // ADID
        public String user_idx;
        public String wdate;
    }

}
