package com.co.garridor.sdk.util.checksum;

import com.co.garridor.sdk.util.L;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ChecksumUtil {

	/** MD5 of the file as upper-case hex, or null when the file can't be read. */
	public static String computeChecksum(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				L.printStackTrace(e);
			}
		}
	}
}
