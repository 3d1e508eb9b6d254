/*
 * Loads bundled images from the classpath under /assets/ into Bitmaps, halving the size of large
 * ones, and picks which button image to load from a button type code.
 */
package com.garridor.sdk.ext.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.co.garridor.sdk.util.L;

import java.io.IOException;
import java.io.InputStream;

public class StoragedImageUtil {
    
    
    
    public static Bitmap getRightButtonImage(int buttonType) {
        // Types 2, 3 and 4 pick other files; any other value, including 1, falls back to this
        // default.
        String imgName = "btn_detail.png";
        
        switch(buttonType) {
        case 2:
            imgName = "btn_app.png";
            break;
            
        case 3:
            imgName = "test_shortcut.png";
            break;
            
        case 4:
            imgName = "test_coupon.png";
            break;
        }
        
        return getInnerAssetImage(imgName);
    }
    
    
    
    
    /*
     * assets폴더 안의 이미지 가져오는 메소드
     */
    public static Bitmap getInnerAssetImage(String path) {
        Bitmap bitmap = null;
        int sampleSize = 1;
        InputStream in = null;
        
        try {
            in = StoragedImageUtil.class.getResourceAsStream( "/assets/" + path );
            //1단계 : 최대해상도체크 
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only fills in the bounds but consumes the stream, which is why the stream
            // is closed and opened again for the real decode.
            BitmapFactory.decodeStream(in, null, options);
            
            // If either side is over 2000 pixels, the image decodes at half width and half height;
            // a side of exactly 2000 stays full size.
            if(options.outWidth > 2000 || options.outHeight > 2000 ) {
                sampleSize = 2;
            }
            
            
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    L.printStackTrace(e);
                }
            }
            in = StoragedImageUtil.class.getResourceAsStream( "/assets/" + path );
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            o.inSampleSize = sampleSize;
            // A missing resource gives a null stream, and the result is then null; out of memory
            // is also caught and likewise leaves null.
            bitmap = BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            L.printStackTrace(e);
        } catch (OutOfMemoryError e) {
            L.printStackTrace(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    L.printStackTrace(e);
                }
            }
        }
        
        return bitmap;
    }   
    
}
