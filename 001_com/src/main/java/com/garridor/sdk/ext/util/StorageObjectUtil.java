/*
 * Turns objects into bytes with Java serialization and back, and uses this to store and reload the
 * list of ShowClickRecord history entries in one private app file. saveDataApps serializes the
 * whole list and writes it over the file's previous content. getShowAndClickHistory reads the file
 * back and always returns a list, which is empty when the file is missing or cannot be read.
 */
package com.garridor.sdk.ext.util;

import android.content.Context;

import com.co.garridor.sdk.util.L;
import com.garridor.sdk.ext.model.ShowClickRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class StorageObjectUtil {
	
	/**
	 * 객체를 serialize 하는 메소드
	 */
	public static byte[] serializeObject(Object obj) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ObjectOutput out = new ObjectOutputStream(bos);   
            // The object and everything it references must be Serializable; a
            // NotSerializableException is an IOException and ends in null.
            out.writeObject(obj);
            // Closing flushes the object stream, so bos holds the complete bytes before
            // toByteArray is called.
            out.close();
            
            // Get the bytes of the serialized object
            byte[] buf = bos.toByteArray();
            return buf;
        } catch(IOException e) {
            L.printStackTrace(e);
            return null;
        }
    }
	
	/**
	 * 주어진 직렬화 객체를 원래 형태로 변형하는 메소드
	 */
	public static Object deserializeObject(byte[] buffer) {
        Object object = null;
        try {
            ObjectInputStream o = new ObjectInputStream(new ByteArrayInputStream(buffer));
            // A corrupt or truncated buffer, or a class that is absent at runtime, returns null
            // instead of throwing.
            object = o.readObject();
            o.close();
        } catch(ClassNotFoundException e) {
            return null;
        } catch(IOException e) {
        	return null;
        }
        
        return object;
    }
    
        
	/**
	 * StorageObj 저장
	 */
	public static void saveDataApps(Context context, ArrayList<ShowClickRecord> data) {
		BufferedOutputStream out = null;
		FileOutputStream fo = null;
        try {
            byte[] buf = serializeObject(data);
            // MODE_PRIVATE without append replaces the file, so each save holds exactly the list
            // passed in.
            fo = context.openFileOutput("show_and_click_history.properties", Context.MODE_PRIVATE);
            out = new BufferedOutputStream(fo);
            out.write(buf);
            out.flush();
        } catch (Exception e) {
        } finally {
            // Closing the buffered stream also closes fo.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    L.printStackTrace(e);
                }
            }
        }
    }
	
	@SuppressWarnings("unchecked")
	public static ArrayList<ShowClickRecord> getShowAndClickHistory(Context context) {
		BufferedInputStream in = null;
		FileInputStream fin = null;
		ArrayList<ShowClickRecord> list = null;
	    try {
	    	fin = context.openFileInput("show_and_click_history.properties");
	        in = new BufferedInputStream(fin);
	        // The buffer is sized from available() and filled by reading fin directly, not through
	        // the buffered wrapper.
	        byte[] b = new byte[in.available()];
	        fin.read(b);
	        // A file holding anything other than an ArrayList fails the cast, is caught, and leads
	        // to an empty list, just like a missing file.
	        list = (ArrayList<ShowClickRecord>) StorageObjectUtil.deserializeObject(b);
	    } catch (Exception e) {
	    } finally {
	        try {
	            if (in != null)
	                in.close();
	            if (fin != null)
	                fin.close();
	        } catch (IOException e) {
	        	 L.printStackTrace(e);
	        }
	    }
	    
	    if(list == null) {
	    	return new ArrayList<ShowClickRecord>();
	    }
	    
	    return list;
	}
	
}
