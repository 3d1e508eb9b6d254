/*
 * Maps theme category names to numeric server codes and back, maps some categories to an Android
 * package-name string, and builds query URLs for a theme server from those codes. Every lookup
 * compares its input against strings read from the application's resources on each call, so the
 * results follow the device's current locale. A few categories ("wallpaper", "gif", "icon",
 * "bell", "iconpack", "kakaowallpaper", "kakaoprofile", "facebookcover") use fixed literal keys
 * instead. Most URL builders first pass their category through convertThemeNameToCode, then append
 * the parameters to one fixed base address. getThemeCategoryName uses a separate numbering that
 * does not match the server codes.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.content.res.Resources;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.common.core.DoodledoodleApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only static methods and no fields. Each lookup calls
 * DoodledoodleApplication.getInstance().getResources(), so the application instance must exist
 * before any of these methods runs.
 */
public class ThemeRequestAddressUtils {
    /**
     * Returns the same numbers that convertThemeNameToCode returns as strings, e.g. the
     * "wallpaper" key gives 26. Any input that matches no branch gives 0, which is also the code
     * for R.string.all, so the caller cannot tell an unknown name from "all". A null category
     * throws NullPointerException at the first equals call.
     */
    public static int getCategoryNumber(String category){
        // Resources are fetched on every call, and each branch reads its string again, so a change
        // of locale takes effect on the next call.
        Resources res = DoodledoodleApplication.getInstance().getResources();
        int num = 0;
        if (category.equals(res.getString(R.string.all))) {
            num = Integer.parseInt("0");
        } else if (category.equals(res.getString(R.string.kakaotalk))) {
            num = Integer.parseInt("1");
        }else if (category.equals(res.getString(R.string.daumair))) {
            num = Integer.parseInt("2");
        }else if (category.equals(res.getString(R.string.call))) {
            num = Integer.parseInt("3");
        }else if (category.equals(res.getString(R.string.goLauncherEX))) {
            num = Integer.parseInt("4");
        }else if (category.equals(res.getString(R.string.locker))) {
            num = Integer.parseInt("5");
        }else if (category.equals(res.getString(R.string.cameralauncher))) {
            num = Integer.parseInt("6");
        }else if (category.equals(res.getString(R.string.goLocker))) {
            num = Integer.parseInt("7");
        }else if (category.equals(res.getString(R.string.protect))) {
            num = Integer.parseInt("8");
        } else if (category.equals(res.getString(R.string.samsungLocker))) {
            // samsungLocker (45) is tested between protect and nfirstNQ, not in numeric order.
            // Branches are tried from the top and the first match wins, so if two resource strings
            // were equal, the earlier branch would decide the code.
            num = Integer.parseInt("45");
        }else if (category.equals(res.getString(R.string.nfirstNQ))) {
            num = Integer.parseInt("9");
        }else if (category.equals(res.getString(R.string.killer))) {
            num = Integer.parseInt("10");
        }else if (category.equals(res.getString(R.string.note))) {
            num = Integer.parseInt("11");
        } else if (category.equals(res.getString(R.string.nBlog))) {
            num = Integer.parseInt("12");
        } else if (category.equals(res.getString(R.string.style_Weather))) {
            num = Integer.parseInt("13");
        } else if (category.equals(res.getString(R.string.flash))) {
            num = Integer.parseInt("14");
        }else if (category.equals(res.getString(R.string.controller))) {
            num = Integer.parseInt("15");
        }else if (category.equals(res.getString(R.string.government))) {
            num = Integer.parseInt("16");
        }else if (category.equals(res.getString(R.string.basic))) {
            num = Integer.parseInt("17");
        }else if (category.equals(res.getString(R.string.mobile))) {
            num = Integer.parseInt("18");
        }else if (category.equals(res.getString(R.string.goSMS))) {
            num = Integer.parseInt("19");
        }else if (category.equals(res.getString(R.string.goContactEX))) {
            num = Integer.parseInt("20");
        }else if (category.equals(res.getString(R.string.apex))) {
            num = Integer.parseInt("21");
        }else if (category.equals(res.getString(R.string.catchy))) {
            num = Integer.parseInt("22");
        }else if (category.equals(res.getString(R.string.smartKey))) {
            num = Integer.parseInt("23");
        }else if (category.equals(res.getString(R.string.goKey))) {
            num = Integer.parseInt("24");
        }else if (category.equals(res.getString(R.string.kiki1))) {
            num = Integer.parseInt("42");
        }else if (category.equals("wallpaper")) {
            num = Integer.parseInt("26");
        }else if (category.equals("gif")) {
            num = Integer.parseInt("27");
        }else if (category.equals("icon")) {
            num = Integer.parseInt("28");
        }else if (category.equals("bell")) {
            num = Integer.parseInt("29");
        }else if (category.equals(res.getString(R.string.whole))) {
            num = Integer.parseInt("30");
        }else if (category.equals(res.getString(R.string.calendar))) {
            num = Integer.parseInt("31");
        }else if (category.equals(res.getString(R.string.heart))) {
            num = Integer.parseInt("32");
        } else if (category.equals(res.getString(R.string.japan))) {
            num = Integer.parseInt("33");
        } else if (category.equals("iconpack")) {
            num = Integer.parseInt("35");
        } else if (category.equals(res.getString(R.string.kakaoThemeStatistic))) {
            num = Integer.parseInt("36");
        } else if (category.equals(res.getString(R.string.telegram))) {
            num = Integer.parseInt("37");
        } else if (category.equals("kakaowallpaper")) {
            num = Integer.parseInt("38");
        } else if (category.equals("kakaoprofile")) {
            num = Integer.parseInt("39");
        } else if (category.equals("facebookcover")) {
            num = Integer.parseInt("40");
        } else if (category.equals(res.getString(R.string.hdwallpaper))) {
            num = Integer.parseInt("41");
        } else if (category.equals("43")) {
            num = Integer.parseInt("43");
        } else if (category.equals("44")) {
            num = Integer.parseInt("44");
        }

        // Range of results: 0–24, 26–33, 35–45. No branch yields 25 or 34.
        return num;
    }

    /**
     * Returns a package-name string for categories that have one, or null. Besides the branches
     * that set null explicitly, every unmatched input also returns null. That includes
     * samsungLocker, kiki1, the literal keys "wallpaper", "gif", "icon", "bell", "iconpack", and
     * the codes "43"/"44". Callers must handle null, and a null category throws
     * NullPointerException.
     */
    public static String getInstallCheckPackage(String category){
        Resources res = DoodledoodleApplication.getInstance().getResources();
        // null is the fall-through result for any category with no branch below.
        String pack = null;
        if (category.equals(res.getString(R.string.kakaotalk))) {
            pack = "com.kakao.talk";
        } else if (category.equals(res.getString(R.string.all))) {
            pack = null;
        }else if (category.equals(res.getString(R.string.daumair))) {
            pack = "net.daum.android.air";
        }else if (category.equals(res.getString(R.string.call))) {
            pack = "com.skp.launcher";
        }else if (category.equals(res.getString(R.string.goLauncherEX))) {
            pack = "com.gau.go.launcherex";
        }else if (category.equals(res.getString(R.string.locker))) {
            pack = "com.peldatia.launcher";
        }else if (category.equals(res.getString(R.string.cameralauncher))) {
            pack = "com.peldatia.locker";
        }else if (category.equals(res.getString(R.string.goLocker))) {
            pack = "com.jiubang.goscreenlock";
        }else if (category.equals(res.getString(R.string.protect))) {
            pack = "com.dorvilix.protecter";
        }else if (category.equals(res.getString(R.string.nfirstNQ))) {
            pack = "com.fiberthemax.OpQ2keyboard";
        }else if (category.equals(res.getString(R.string.killer))) {
            pack = "com.dorvilix.killer";
        }else if (category.equals(res.getString(R.string.note))) {
            pack = "com.dorvilix.phonekuk_note";
        } else if (category.equals(res.getString(R.string.nBlog))) {
            pack = "com.nhn.android.blog";
        } else if (category.equals(res.getString(R.string.style_Weather))) {
            pack = "com.dorvilix.style_weather";
        } else if (category.equals(res.getString(R.string.flash))) {
            pack = "com.dorvilix.flash";
        }else if (category.equals(res.getString(R.string.controller))) {
            pack = "com.dorvilix.controller";
        }else if (category.equals(res.getString(R.string.government))) {
            pack = null;
        }else if (category.equals(res.getString(R.string.basic))) {
            pack = null;
        }else if (category.equals(res.getString(R.string.mobile))) {
            pack = null;
        }else if (category.equals(res.getString(R.string.goSMS))) {
            pack = "com.jb.gosms";
        }else if (category.equals(res.getString(R.string.goContactEX))) {
            pack = "com.jbapps.contactpro";
        }else if (category.equals(res.getString(R.string.apex))) {
            pack = "com.buzzpia.aqua.launcher";
        }else if (category.equals(res.getString(R.string.catchy))) {
            pack = "com.kakao.home";
        }else if (category.equals(res.getString(R.string.smartKey))) {
            pack = "net.cdeguet.smartkeyboardtrial";
        }else if (category.equals(res.getString(R.string.goKey))) {
            pack = "com.jb.gokeyboard";
        }
        else if (category.equals(res.getString(R.string.whole))) {
            pack = null;
        }
        else if (category.equals(res.getString(R.string.calendar))) {
            pack = "com.peldatia.android.dodolcalendar";
        }
        else if (category.equals(res.getString(R.string.heart))) {
            pack = null;
        } else if (category.equals(res.getString(R.string.japan))) {
            pack = null;
        } else if (category.equals(res.getString(R.string.kakaoThemeStatistic))) {
            pack = null;
        } else if (category.equals(res.getString(R.string.telegram))) {
            pack = "org.telegramkr.messenger";
        } else if (category.equals("kakaowallpaper")) {
            // kakaowallpaper, kakaoprofile and facebookcover all return the same package string as
            // the kakaotalk branch.
            pack = "com.kakao.talk";
        } else if (category.equals("kakaoprofile")) {
            pack = "com.kakao.talk";
        } else if (category.equals("facebookcover")) {
            pack = "com.kakao.talk";
        } else if (category.equals(res.getString(R.string.hdwallpaper))) {
            pack = null;
        }
        // The result is null or one of the literal package strings above. The string is never
        // checked against what is installed here.
        return pack;
    }

    /**
     * Reverses convertThemeNameToCode for string codes, e.g. "45" gives the samsungLocker resource
     * string and "26" gives the literal "wallpaper". Codes with no branch return an empty string:
     * "25", "34", "43", "44", any other text, and null. The comparisons are written as
     * literal.equals(num), so a null num falls through without throwing.
     */
    public static String getCategoryName(String num){
        // The empty string is the result for every unmatched code.
        String theme_category = "";
        Resources res = DoodledoodleApplication.getInstance().getResources();
        if ("0".equals(num)) {
            theme_category = res.getString(R.string.all);
        } else if ("1".equals(num)) {
            theme_category = res.getString(R.string.kakaotalk);
        } else if ("2".equals(num)) {
            theme_category = res.getString(R.string.daumair);
        } else if ("3".equals(num)) {
            theme_category = res.getString(R.string.call);
        } else if ("4".equals(num)) {
            theme_category = res.getString(R.string.goLauncherEX);
        } else if ("5".equals(num)) {
            theme_category = res.getString(R.string.locker);
        } else if ("6".equals(num)) {
            theme_category = res.getString(R.string.cameralauncher);
        } else if ("7".equals(num)) {
            theme_category = res.getString(R.string.goLocker);
        } else if ("8".equals(num)) {
            theme_category = res.getString(R.string.protect);
        } else if ("45".equals(num)) {
            theme_category = res.getString(R.string.samsungLocker);
        } else if ("9".equals(num)) {
            theme_category = res.getString(R.string.nfirstNQ);
        } else if ("10".equals(num)) {
            theme_category = res.getString(R.string.killer);
        } else if ("11".equals(num)) {
            theme_category = res.getString(R.string.note);
        } else if ("12".equals(num)) {
            theme_category = res.getString(R.string.nBlog);
        } else if ("13".equals(num)) {
            theme_category = res.getString(R.string.style_Weather);
        } else if ("14".equals(num)) {
            theme_category = res.getString(R.string.flash);
        } else if ("15".equals(num)) {
            theme_category = res.getString(R.string.controller);
        } else if ("16".equals(num)) {
            theme_category = res.getString(R.string.government);
        } else if ("17".equals(num)) {
            theme_category = res.getString(R.string.basic);
        } else if ("18".equals(num)) {
            theme_category = res.getString(R.string.mobile);
        } else if ("19".equals(num)) {
            theme_category = res.getString(R.string.goSMS);
        } else if ("20".equals(num)) {
            theme_category = res.getString(R.string.goContactEX);
        } else if ("21".equals(num)) {
            theme_category = res.getString(R.string.apex);
        } else if ("22".equals(num)) {
            theme_category = res.getString(R.string.catchy);
        } else if ("23".equals(num)) {
            theme_category = res.getString(R.string.smartKey);
        } else if ("24".equals(num)) {
            theme_category = res.getString(R.string.goKey);
        } else if ("42".equals(num)) {
            theme_category = res.getString(R.string.kiki1);
        } else if ("26".equals(num)) {
            theme_category = "wallpaper";
        } else if ("27".equals(num)) {
            theme_category = "gif";
        } else if ("28".equals(num)) {
            theme_category = "icon";
        } else if ("29".equals(num)) {
            theme_category = "bell";
        } else if ("30".equals(num)) {
            theme_category = res.getString(R.string.whole);
        } else if ("31".equals(num)) {
            theme_category = res.getString(R.string.calendar);
        } else if ("32".equals(num)) {
            theme_category = res.getString(R.string.heart);
        } else if ("33".equals(num)) {
            theme_category = res.getString(R.string.japan);
        } else if ("35".equals(num)) {
            theme_category = "iconpack";
        } else if ("36".equals(num)) {
            theme_category = res.getString(R.string.kakaoThemeStatistic);
        } else if ("37".equals(num)) {
            theme_category = res.getString(R.string.telegram);
        } else if ("38".equals(num)) {
            theme_category = "kakaowallpaper";
        } else if ("39".equals(num)) {
            theme_category = "kakaoprofile";
        } else if ("40".equals(num)) {
            theme_category = "facebookcover";
        } else if ("41".equals(num)) {
            theme_category = res.getString(R.string.hdwallpaper);
        }
        return theme_category;
    }

    /**
     * length_count, u_id and email are appended as given, and category is first turned into its
     * code. Example: category "gif", length_count "20" gives
     * ...theme_list_jsonV3.php?length_count=20&u_id=...&theme_category=27&email=....
     */
    public static String getListUrl(String category, String length_count, String u_id, String email){
        String temp = convertThemeNameToCode(category);
        // None of these values is percent-encoded, so each must already be valid in a query
        // string. A value containing '&' or '=' would split into extra parameters.
        String url = "/theme/Development/theme_list_jsonV3.php?length_count="+length_count+"&u_id="+u_id+"&" +
                "theme_category=" + temp + "&email="+email;
        // Every builder in this class prefixes its path with this same base address. Changing the
        // server means changing each copy.
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Builds the detail request for one theme, identified by num and the converted category code,
     * and adds device_id alongside u_id and email.
     */
    public static String getDetailUrl(String num, String category, String u_id, String email, String device_id){
        String temp = convertThemeNameToCode(category);
        String url = "/theme/Development/theme_detail_json_v3.php?num=" + num + "&u_id=" + u_id + "&" +
                "theme_category=" + temp+ "&email="+email+"&device_id="+device_id;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Only num and the converted category code are sent. No user or device identifier is added.
     */
    public static String getClickUrl(String category, String num){
        String temp = convertThemeNameToCode(category);
        String url = "/theme/Development/theme_click_updateV2.php?num=" + num + "&theme_category=" + temp;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * extend and count are ints, so string concatenation writes them in decimal. For example,
     * extend 1 and count 3 give &extend=1&count=3.
     */
    public static String getDownUrl(String category, String num, String u_id, int extend, int count){
        String temp = convertThemeNameToCode(category);
        String url = "/theme/Development/theme_down_updateV2.php?num=" + num + "&u_id=" + u_id + "&" +
                "theme_category=" + temp+"&extend="+extend+"&count="+count;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * The theme is identified by the parent parameter rather than num. Its value is passed through
     * unchanged.
     */
    public static String getBookmarkUrl(String category, String parent, String u_id){
        String temp = convertThemeNameToCode(category);
        String url = "/theme/Development/theme_bookmark_updateV2.php?parent=" + parent + "&u_id=" + u_id + "&" +
                "theme_category=" + temp;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Unlike the other builders, categoryName is not converted, so the caller must pass whatever
     * the share page expects. The path also sits directly under /theme rather than
     * /theme/Development.
     */
    public static String getShareUrl(String categoryName, String themeNum){
        String url = "/theme/doodletheme.php?num="+themeNum+"&theme_category=" + categoryName;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * The free-text search value is inserted without encoding. Only getRecommendUrl encodes a
     * value in this class.
     */
    public static String getSearchUrl(String category, String length_count, String u_id, String search, String email){
        String temp = convertThemeNameToCode(category);
        String url = "/theme/Development/theme_search_list_jsonV3.php?length_count="+length_count+"&u_id="+u_id+"&search=" + search + "&" +
                "theme_category=" + temp +"&email="+email;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Sends two category parameters: category is copied as given, while theme_category is
     * converted to its numeric code inline.
     */
    public static String getCategoryUrl(String theme_category, String length_count, String u_id, String category, String email){
        String url = "/theme/Development/theme_category_list_jsonV3.php?length_count="+length_count+"&u_id="+u_id+"&category="+category+"" +
                "&theme_category="+convertThemeNameToCode(theme_category)+"&email="+email;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Calls the same endpoint as getThemeSortListAddress. The only difference is that here the
     * category is converted to a code first.
     */
    public static String getSortUrl(String category, String length_count, String u_id, String order, String email){
        String url = "/theme/Development/theme_sort_list_jsonV3.php?length_count="+length_count+"&u_id="+u_id+"&order="+order+""+"&theme_category="
                +convertThemeNameToCode(category)+"&email="+email;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Only category is URL-encoded. except and the converted theme_category are appended as given.
     */
    public static String getRecommendUrl(String theme_category, String category, String except){
        String temp = convertThemeNameToCode(theme_category);
        // Stays null if encoding fails, and string concatenation would then write the text "null"
        // into the query.
        String encod_category = null;
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            // Encoding turns a space into '+' and non-ASCII characters into %XX byte sequences,
            // e.g. "a b" becomes "a+b".
            encod_category = URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        String url = "/theme/Development/recommend_randomV4.php?except=" + except + "&category=" + encod_category + "&theme_category=" + temp;
        return "https://api.theme-server.example/theme-app" + url;

    }

    /**
     * The converted category code is sent under the parameter name decorType, not theme_category.
     */
    public static String getManualUrl(String theme_category){
        String temp = convertThemeNameToCode(theme_category);
        String url = "/common/manual.php?decorType="+temp;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Same endpoint and parameters as getSortUrl, but theme_category is inserted without
     * conversion, so the caller must already hold the numeric code. Passing a display name here
     * would send the name itself.
     */
    public static String getThemeSortListAddress(String length_count, String u_id, String order, String theme_category,String email){
        String url = "/theme/Development/theme_sort_list_jsonV3.php?length_count="+length_count+"&u_id="+u_id+
                "&order="+order+"&theme_category="+theme_category+"&email="+email;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Same endpoint as getCategoryUrl, but theme_category must already be a code because it is not
     * converted.
     */
    public static String getThemeCategoryListAddress(String length_count, String u_id, String category, String theme_category,String email){
        String url = "/theme/Development/theme_category_list_jsonV3.php?length_count="+length_count+"&u_id="+u_id+
                "&category="+category+"&theme_category="+theme_category+"&email="+email;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * theme_category is also taken as given here, so callers pass the code rather than the name.
     */
    public static String getLimitUpdate(String num, String device_id, String theme_category){
        String url = "/theme/Development/theme_limit_updateV2.php?num=" + num + "&device_id=" + device_id + "&theme_category=" + theme_category;
        return "https://api.theme-server.example/theme-app" + url;
    }

    /**
     * Gives the server code as a string, with the same numbers as getCategoryNumber, e.g. the
     * R.string.all text gives "0" and "iconpack" gives "35". Because unmatched input is returned
     * unchanged, a value that is already a code, such as "26", "43" or "44", comes back as itself.
     * That is why builders can call this on either a name or a code. A null category throws
     * NullPointerException.
     */
    public static String convertThemeNameToCode(String category){
        // unknown names are passed through unchanged
        String theme_category = category;
        Resources res = DoodledoodleApplication.getInstance().getResources();
        // The branches are in the same order as getCategoryNumber, so the two methods stay
        // consistent even if resource strings collide.
        if (category.equals(res.getString(R.string.all))) {
            theme_category = "0";
        } else if (category.equals(res.getString(R.string.kakaotalk))) {
            theme_category = "1";
        } else if (category.equals(res.getString(R.string.daumair))) {
            theme_category = "2";
        } else if (category.equals(res.getString(R.string.call))) {
            theme_category = "3";
        } else if (category.equals(res.getString(R.string.goLauncherEX))) {
            theme_category = "4";
        } else if (category.equals(res.getString(R.string.locker))) {
            theme_category = "5";
        } else if (category.equals(res.getString(R.string.cameralauncher))) {
            theme_category = "6";
        } else if (category.equals(res.getString(R.string.goLocker))) {
            theme_category = "7";
        } else if (category.equals(res.getString(R.string.protect))) {
            theme_category = "8";
        } else if (category.equals(res.getString(R.string.samsungLocker))) {
            // "45" is placed here to match the position of samsungLocker in getCategoryNumber and
            // getCategoryName.
            theme_category = "45";
        } else if (category.equals(res.getString(R.string.nfirstNQ))) {
            theme_category = "9";
        } else if (category.equals(res.getString(R.string.killer))) {
            theme_category = "10";
        } else if (category.equals(res.getString(R.string.note))) {
            theme_category = "11";
        } else if (category.equals(res.getString(R.string.nBlog))) {
            theme_category = "12";
        } else if (category.equals(res.getString(R.string.style_Weather))) {
            theme_category = "13";
        } else if (category.equals(res.getString(R.string.flash))) {
            theme_category = "14";
        } else if (category.equals(res.getString(R.string.controller))) {
            theme_category = "15";
        } else if (category.equals(res.getString(R.string.government))) {
            theme_category = "16";
        } else if (category.equals(res.getString(R.string.basic))) {
            theme_category = "17";
        } else if (category.equals(res.getString(R.string.mobile))) {
            theme_category = "18";
        } else if (category.equals(res.getString(R.string.goSMS))) {
            theme_category = "19";
        } else if (category.equals(res.getString(R.string.goContactEX))) {
            theme_category = "20";
        } else if (category.equals(res.getString(R.string.apex))) {
            theme_category = "21";
        } else if (category.equals(res.getString(R.string.catchy))) {
            theme_category = "22";
        } else if (category.equals(res.getString(R.string.smartKey))) {
            theme_category = "23";
        } else if (category.equals(res.getString(R.string.goKey))) {
            theme_category = "24";
        } else if (category.equals(res.getString(R.string.kiki1))) {
            theme_category = "42";
        } else if (category.equals("wallpaper")) {
            theme_category = "26";
        } else if (category.equals("gif")) {
            theme_category = "27";
        } else if (category.equals("icon")) {
            theme_category = "28";
        } else if (category.equals("bell")) {
            theme_category = "29";
        } else if (category.equals(res.getString(R.string.whole))) {
            theme_category = "30";
        }
        else if (category.equals(res.getString(R.string.calendar))) {
            theme_category = "31";
        }
        else if (category.equals(res.getString(R.string.heart))) {
            theme_category = "32";
        } else if (category.equals(res.getString(R.string.japan))) {
            theme_category = "33";
        } else if (category.equals("iconpack")) {
            theme_category = "35";
        } else if (category.equals(res.getString(R.string.kakaoThemeStatistic))) {
            theme_category = "36";
        } else if (category.equals(res.getString(R.string.telegram))) {
            theme_category = "37";
        } else if (category.equals("kakaowallpaper")) {
            theme_category = "38";
        } else if (category.equals("kakaoprofile")) {
            theme_category = "39";
        } else if (category.equals("facebookcover")) {
            theme_category = "40";
        } else if (category.equals(res.getString(R.string.hdwallpaper))) {
            theme_category = "41";
        }
        // For every matched name, getCategoryName turns this result back into the same name,
        // provided the resource strings are distinct.
        return theme_category;
    }

    /**
     * Uses its own numbering, unrelated to the server codes above. For example, 6 gives kakaotalk
     * here, while code "6" is cameralauncher in getCategoryName, and 7 gives all here, while all
     * is code 0. The two schemes must not be mixed.
     */
    public static String getThemeCategoryName(int num){
        String theme_category = "";
        Resources res = DoodledoodleApplication.getInstance().getResources();
        // Cases run from 1 to 42 with 37 missing. Resource keys such as recent, aui, anote, msl,
        // vision and requestProgramUpdate appear only in this method.
        switch (num) {
            case 1:
                theme_category = res.getString(R.string.recent);
                break;
            case 2:
                theme_category = res.getString(R.string.aui);
                break;
            case 3:
                theme_category = res.getString(R.string.anote);
                break;
            case 4:
                theme_category = res.getString(R.string.msl);
                break;
            case 5:
                theme_category = res.getString(R.string.vision);
                break;
            case 6:
                theme_category = res.getString(R.string.kakaotalk);
                break;
            case 7:
                theme_category = res.getString(R.string.all);
                break;
            case 8:
                theme_category = res.getString(R.string.daumair);
                break;
            case 9:
                theme_category = res.getString(R.string.goSMS);
                break;
            case 10:
                theme_category = res.getString(R.string.goContactEX);
                break;
            case 11:
                theme_category = res.getString(R.string.locker);
                break;
            case 12:
                theme_category = res.getString(R.string.goLauncherEX);
                break;
            case 13:
                theme_category = res.getString(R.string.call);
                break;
            case 14:
                theme_category = res.getString(R.string.cameralauncher);
                break;
            case 15:
                theme_category = res.getString(R.string.goLocker);
                break;
            case 16:
                theme_category = res.getString(R.string.protect);
                break;
            case 17:
                theme_category = res.getString(R.string.nfirstNQ);
                break;
            case 18:
                theme_category = res.getString(R.string.smartKey);
                break;
            case 19:
                theme_category = res.getString(R.string.goKey);
                break;
            case 20:
                theme_category = res.getString(R.string.nBlog);
                break;
            case 21:
                theme_category = res.getString(R.string.note);
                break;
            case 22:
                theme_category = res.getString(R.string.style_Weather);
                break;
            case 23:
                theme_category = res.getString(R.string.killer);
                break;
            case 24:
                theme_category = res.getString(R.string.flash);
                break;
            case 25:
                theme_category = res.getString(R.string.controller);
                break;
            case 26:
                theme_category = res.getString(R.string.basic);
                break;
            case 27:
                theme_category = res.getString(R.string.government);
                break;
            case 28:
                theme_category = res.getString(R.string.mobile);
                break;
            case 29:
                theme_category = res.getString(R.string.kiki1);
                break;
            case 30:
                theme_category = res.getString(R.string.whole);
                break;
            case 31:
                theme_category = res.getString(R.string.calendar);
                break;
            case 32:
                theme_category = res.getString(R.string.heart);
                break;
            case 33:
                theme_category = res.getString(R.string.japan);
                break;
            case 34:
                theme_category = res.getString(R.string.telegram);
                break;
            case 35:
                theme_category = res.getString(R.string.requestProgramUpdate);
                break;
            case 36:
                theme_category = res.getString(R.string.kakaoThemeStatistic);
                break;
            // Cases 38–40 use the resources kakaoWallPaper, kakaoProfile and facebookCover, not
            // the literal keys "kakaowallpaper", "kakaoprofile" and "facebookcover" used
            // elsewhere. Their returned text can therefore differ from what convertThemeNameToCode
            // recognizes.
            case 38:
                theme_category = res.getString(R.string.kakaoWallPaper);
                break;
            case 39:
                theme_category = res.getString(R.string.kakaoProfile);
                break;
            case 40:
                theme_category = res.getString(R.string.facebookCover);
                break;
            case 41:
                theme_category = res.getString(R.string.hdwallpaper);
                break;
            case 42:
                theme_category = res.getString(R.string.samsungLocker);
                break;
        }
        // Returns an empty string for 0, 37, negatives and anything above 42, since the switch has
        // no default branch.
        return theme_category;
    }
}
