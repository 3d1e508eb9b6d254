/*
 * Undoes the three XML escapes for &, < and > in a string and trims the result, using a
 * hand-written replace-all that works back from the last match.
 */
package com.garridor.sdk.ext.util;

public class TextUtils {
    
    /**
     * xml 타입 스트링에서 특수문자를 환원
     */
    public static String cleanXmlStr(String xmlStr) {
        // &amp; is handled first, so &amp;lt; becomes &lt; and then <.
        xmlStr = replaceAllOccurrences(xmlStr, "&amp;", "&");
        xmlStr = replaceAllOccurrences(xmlStr, "&lt;", "<");
        xmlStr = replaceAllOccurrences(xmlStr, "&gt;", ">");
        xmlStr = xmlStr.trim();
        
        return xmlStr;
    }
    
    private static String replaceAllOccurrences(String orig, String search, String replace) {
        String result = "";
        
        // Null or empty input, or a null search or replace, all give an empty string, so
        // cleanXmlStr turns null into "".
        if( orig == null || orig.equals("")) {
            result = "";
            return result;
        }
        
        if( search == null) {
            result = "";
            return result;
        }
        
        if( replace == null) {
            result = "";
            return result;
        }
        
        int startIdx = orig.lastIndexOf(search);
        
        if( startIdx < 0 )
            return orig;
        
        // For example, with "a&lt;b&lt;c" the matches at 6 and then 1 give "a&lt;b<c" and then
        // "a<b<c".
        StringBuffer sb = new StringBuffer(orig);
        int len = search.length();
        
        // replace from the end so earlier indices stay valid
        for( int i = startIdx; i >= 0; i--, i = orig.lastIndexOf(search, i) ) {
            sb.replace(i, i + len, replace);
        }
        
        return sb.toString();
    }

}
