package com.dorvilix.doodledoodle.common.utils;

/**
 * Search-as-you-type matching for Korean and Latin text. A keyword character that is a bare
 * initial consonant (e.g. "ㄱ") matches any Hangul syllable starting with that consonant, so "ㄷㄷ"
 * finds "두들"; every other character must match exactly. Callers upper-case both sides.
 */
public class SearchUtils {

    private static final char HANGUL_BEGIN = 0xAC00;
    private static final char HANGUL_END = 0xD7A3;
    private static final char[] INITIALS = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    /** True when search occurs anywhere in value. */
    public static boolean matchString(String value, String search) {
        if (value == null || search == null) return false;
        int seof = value.length() - search.length();
        int slen = search.length();
        if (seof < 0) return false;
        for (int i = 0; i <= seof; i++) {
            int t = 0;
            while (t < slen) {
                char s = search.charAt(t);
                char v = value.charAt(i + t);
                if (isInitialSound(s) && isHangul(v)) {
                    if (getInitialSound(v) != s) break;
                } else if (s != v) {
                    break;
                }
                t++;
            }
            if (t == slen) return true;
        }
        return false;
    }

    private static boolean isInitialSound(char c) {
        for (char i : INITIALS) {
            if (i == c) return true;
        }
        return false;
    }

    private static boolean isHangul(char c) {
        return c >= HANGUL_BEGIN && c <= HANGUL_END;
    }

    /** A syllable is 0xAC00 + (initial * 21 + medial) * 28 + final. */
    private static char getInitialSound(char c) {
        return INITIALS[(c - HANGUL_BEGIN) / (21 * 28)];
    }
}
