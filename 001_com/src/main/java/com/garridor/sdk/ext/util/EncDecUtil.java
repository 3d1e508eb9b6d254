/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, with the key taken
 * directly from the bytes of the key string. Ciphertext is carried as lowercase hex, so decrypt
 * accepts only what toHex produced or any other valid hex. A key whose byte length is not 16, 24
 * or 32 makes cipher.init throw.
 */
package com.garridor.sdk.ext.util;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class EncDecUtil {
	public static String encrypt ( String str, String key ) throws Exception{
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		
		kgen.init(128);
		
        byte[] raw = key.getBytes();
		
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        byte[] encrypted = cipher.doFinal(str.getBytes());
        return toHex(encrypted);

	}
	
	public static String decrypt ( String str, String key ) throws Exception{
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		
		kgen.init(128);
		
	    byte[] raw = key.getBytes();
		
	    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");                        
	    final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        byte[] plaintext = cipher.doFinal(fromHex(str));
        
	    return new String(plaintext);
	}
	
	/**
	 * Each byte becomes two hex digits, with a leading "0" added below 16: 0x0A becomes "0a" and
	 * 0xFF becomes "ff".
	 */
	private static String toHex(byte[] buf){
		 StringBuffer hexString = new StringBuffer(2*buf.length);

		for(int i=0; i < buf.length; i++){
		    if ((buf[i] & 0xFF) < 16)
		    	hexString.append("0");
		    
		    hexString.append(Long.toString((buf[i] & 0xFF), 16));
		}
		
		return hexString.toString();
	}
	
	/**
	 * An odd-length string puts its first digit alone into the first byte: "abc" gives 0x0a then
	 * 0xbc. Each further pair of digits fills the next byte.
	 */
	private static byte[] fromHex(String hexString) {
	        int len = hexString.length();
	        int byteLen = (len + 1) / 2;
	        byte[] hexBytes = new byte[byteLen];
	        int nibbleIdx = 0;
	        if (len%2 == 1) {
	            // if there's an odd char count, prepend a zero
	            hexBytes[0] = (byte) hexDigitToInt(hexString.charAt(0));
	            nibbleIdx = 1;
	        }
	        for (int i = nibbleIdx; nibbleIdx < len; i++) {
	            int firstNibble = hexDigitToInt(hexString.charAt(nibbleIdx++));
	            int secondNibble = hexDigitToInt(hexString.charAt(nibbleIdx++));
	            hexBytes[i] = (byte) (firstNibble << 4 | secondNibble);
	        }
	        return hexBytes;
	}
	 
	/**
	 * Accepts both upper and lower case hex digits; any other character throws
	 * IllegalArgumentException, which decrypt passes on to its caller.
	 */
	private static int hexDigitToInt(char c) {
	        if (c >= '0' && c <= '9') {
	            return c - '0';
	        } else if (c >= 'A' && c <= 'F') {
	            return c - 'A' + 10;
	        } else if (c >= 'a' && c <= 'f') {
	            return c - 'a' + 10;
	        } else {
	            throw new IllegalArgumentException("invalid hex digit '" + c + "'");
	        }
	}
}
