/*
 * Small string helpers: a stack trace is rendered to text, and null or zero-length strings count
 * as empty.
 */
package com.peldatia.utillity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class StringUtils {

	public static String getStackTrace(final Throwable throwable) {
		if (throwable == null) {
			return "";
		}
		
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		throwable.printStackTrace(printWriter);
		// The direct cause's trace is printed again after the full trace.
		if (throwable.getCause() != null){
			throwable.getCause().printStackTrace(printWriter);
		}
		return result.toString();
	}
	
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		
		// A string made only of whitespace has nonzero length, so it does not count as empty.
		if (str.length() == 0) {
			return true;
		}
		
		return false;
	}
}
