/*
 * String helpers for search, emptiness checks, URL encoding, number formatting and file or link
 * parsing. match performs a substring search in which a Hangul consonant in the keyword matches
 * any Hangul syllable that begins with that consonant, using isKorean, isInitialSound and
 * getInitialSound with the KOREAN_INITIAL table. The other methods are independent one-step
 * conversions.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.net.Uri;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class StringUtils {

    private static final String TAG = StringUtils.class.getSimpleName();

    /**
     * The order follows the Unicode Hangul syllable layout, so the index computed by
     * getInitialSound lands on the syllable's leading consonant.
     */
    private static final char[] KOREAN_INITIAL = {'ㄱ', 'ㄲ', 'ㄴ',
            'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ',
            'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ',
            'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ',
            'ㅎ'};

    public static boolean match(String value, String keyword) {
        boolean isContain = false;

        if (value == null || keyword == null) {
            return isContain;
        }

        // An empty keyword is found in any value; otherwise an empty value returns false.
        if (keyword.length() == 0) {
            return true;
        }

        // Because keyword is no longer than value, the loop ends either by reaching the end of
        // value or by consuming the whole keyword.
        if (keyword.length() > value.length()) {
            return isContain;
        }

        int start = 0;
        int for_cnt = 0;

        while (true) {
            if (isKorean(value.charAt(start))) {
                // A consonant in the keyword is compared to the syllable's initial, so keyword "ㄴ"
                // matches value "나". Any other keyword character must equal the syllable exactly.
                if (isInitialSound(keyword.charAt(for_cnt))) {
                    if (keyword.charAt(for_cnt) == getInitialSound(value.charAt(start))) {
                        start++;
                        for_cnt++;
                    } else if (for_cnt > 0) {
                        // Once partway through a match, a mismatch restarts the search one
                        // character past where that attempt began, so "aab" finds "ab".
                        start = start - for_cnt + 1;
                        for_cnt = 0;
                    } else {
                        start++;
                    }
                } else {
                    if (keyword.charAt(for_cnt) == value.charAt(start)) {
                        start++;
                        for_cnt++;
                    } else if (for_cnt > 0) {
                        start = start - for_cnt + 1;
                        for_cnt = 0;
                    } else {
                        start++;
                    }
                }
            } else {
                if (keyword.charAt(for_cnt) == value.charAt(start)) {
                    start++;
                    for_cnt++;
                } else if (for_cnt > 0) {
                    start = start - for_cnt + 1;
                    for_cnt = 0;
                } else {
                    start++;
                }
            }

            if (start >= value.length() || for_cnt >= keyword.length()) {
                break;
            }
        }

        if (for_cnt == keyword.length()) {
            isContain = true;
        }

        return isContain;
    }

    private static boolean isKorean(char ch) {
        if (ch >= 0xAC00 && ch <= 0xD7A3)
            return true;
        else
            return false;
    }

    private static boolean isInitialSound(char searchar) {
        for (char initial : KOREAN_INITIAL) {
            if (searchar == initial) {
                return true;
            }

        }
        return false;
    }

    private static char getInitialSound(char c) {
        int hanBegin = 0xAC00;

        // Each initial consonant spans 21 vowels times 28 finals. For example, '나' is 0xB098,
        // which is offset 1176; dividing by 28 gives 42 and dividing by 21 gives 2, which is 'ㄴ'.
        int index = ((c - hanBegin) / 28) / 21;
        return (KOREAN_INITIAL[index]);
    }

	// null, "", " " 체크
	public static boolean isEmptyString(String str) {	
		// Besides null and whitespace-only text, these count as empty: the literal "null" in any
		// case and with surrounding whitespace, "null\n", "{}" and "{}\n". A padded " {}" does not
		// count as empty.
		if (str == null || " ".equals(str) || "".equals(str) || str.trim().length() == 0 ||
			"null".equalsIgnoreCase(str.toString()) || "null".equalsIgnoreCase(str.toString().trim()) || 
			"null\n".equalsIgnoreCase(str.toString()) ||
			"{}".equalsIgnoreCase(str.toString()) || "{}\n".equalsIgnoreCase(str.toString())) {
			return true;
		} else {
			return false;
		}		
	}
	
	public static boolean isNotEmptyString(String str) {
		return !StringUtils.isEmptyString(str);
	}
	
	public static String toUTF8String(String str) {
		String category_str = "";		
		try {
			// Performs form-style URL encoding; "" is returned if the UTF-8 charset is reported as
			// unsupported.
			category_str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {			
			BLog.e(TAG, e);
		}
		return category_str;
	}
	
	public static boolean isNotBlank(String str) {		
		// str must not be null. Only the space character counts as blank, so a string made only of
		// tabs returns true.
		int length = str.length();
		int chLength = 0;
		for (int i = 0; i < length; i++) {
			if (str.substring(i, i+1).equals(" "))
				chLength++;
		}
		
		if ((chLength == length) || (str.length() == 0))
			return false;
		else
			return true;
	}
	
	public static Uri stringFullFilePathToFileUri(String addr) {
		File mAddrFile = new File(addr);
		return Uri.fromFile(mAddrFile);
	}
	
	public static String toDecimalFormat(String str) {
		DecimalFormat decimalFormat = new DecimalFormat("#,##0");
		// Groups the integer by thousands, so "1234567" becomes "1,234,567" in a locale that uses
		// a comma separator; text that is not an integer throws NumberFormatException.
		return decimalFormat.format(Integer.parseInt(str));
	}
	
	public static String getYoutubeMediaId(String youtubeUrl) {		
		// Only the youtu.be prefix and the full watch-URL prefix are removed, so any trailing
		// query parameters stay in the result.
		return youtubeUrl.replace("https://youtu.be/", "")
						 .replace("https://www.youtube.com/watch?v=", "");
	}
	
	public static boolean isMarketTheme(String apkName) {		
		return apkName.startsWith("http");
	}
	
	public static String getExtension(String str) {
		String ext = "";
	        int i = str.lastIndexOf('.');
	        // Requiring i > 0 gives "" for names like ".nomedia". "a.tar.gz" gives "gz", and a
	        // name with a trailing dot gives "".
	        if (i > 0) { 
	            ext = str.substring(i+1);
	        }
		return ext;
	}
}
