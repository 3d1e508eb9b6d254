/*
 * Packs a string as Base64 of a 4-byte little-endian header followed by its gzip bytes, and
 * unpacks it again. compress writes text.length(), which is a char count, into the header.
 * decompress skips the header without reading it. Input that decodes to 4 bytes or fewer yields an
 * empty string.
 */
package com.garridor.sdk.ext.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {
	public static String compress(String text) throws IOException{
		byte[] size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length()).array();
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(text.length());  
	    GZIPOutputStream gzos = new GZIPOutputStream(byteOutputStream);  
	    // The text is encoded with the platform default charset, while decompress decodes as
	    // UTF-8, so both sides must agree for non-ASCII text.
	    gzos.write(text.getBytes()); 
	    gzos.close();
	    byteOutputStream.close();
		byte[] temp = new byte[4+byteOutputStream.toByteArray().length];
		System.arraycopy(size, 0, temp, 0, 4);
		System.arraycopy(byteOutputStream.toByteArray(), 0, temp, 4, byteOutputStream.toByteArray().length);
		return Base64.encodeToString(temp, 0); 
	}
	public static String decompress(String text) throws IOException{
		byte[] file = Base64.decode(text, 0);
		String result = "";
		if(file.length > 4){
			GZIPInputStream gZipIs = new GZIPInputStream(new ByteArrayInputStream(file, 4 , file.length-4));
			
			ByteArrayOutputStream gZipOs = new ByteArrayOutputStream();
			int read = 0;
			// Copies one byte at a time until read returns -1; the -1 itself is never written.
			while (read != -1) {
				read = gZipIs.read();
				if(read != -1){
					gZipOs.write(read);					
				}
			}

			gZipIs.close();
			gZipOs.close();
			result = new String (gZipOs.toByteArray(),"UTF-8");
		}
	    return result; 
	}
}
