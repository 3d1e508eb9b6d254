/*
 * Converts dp to pixels, reads the screen size, orientation and on state, scales image sizes to
 * fit the screen, and pins an Activity's orientation. The orientation helpers first decide whether
 * the device is naturally portrait by comparing the display's width and height against its
 * rotation. They then map the rotation to an ActivityInfo screen orientation constant.
 * processOrientation relies on getScreenOrientation when locking, and the scaling helpers rely on
 * getScreenWidth, getScreenHeight and the status bar height. The size, scaling,
 * orientation-setting and screen-on methods catch exceptions and return a fallback value or do
 * nothing.
 */
package com.garridor.sdk.ext.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.co.garridor.sdk.util.L;

public class ScreenUtils {
   public static final int WIDTH = 0;
   public static final int HEIGHT = 1;

   public static int getDipToPixel(Context context, int dp) {
       return getDipToPixel(context, (float)dp);
   }

   public static int getDipToPixel(Context context, float dp) {
       // The cast truncates toward zero: 10dp at density 1.5 is 15px, but 3dp at 1.5 gives 4.5 and
       // so 4px.
       return (int)TypedValue.applyDimension(
             TypedValue.COMPLEX_UNIT_DIP,
             dp,
             context.getResources().getDisplayMetrics());
   }
   
   
   /**
    * Returns true when the display is taller than wide at rotation 0 or 180, or wider than tall at
    * 90 or 270; a square display gives false.
    */
   public static boolean isCurrentDeviceNatualOrientationisPortrait(Context context) {
       boolean naturalPortrait = false;
       WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
       // Rotation is the display's turn away from its natural orientation, and the size check
       // below relies on that.
       int rotation = windowManager.getDefaultDisplay().getRotation();
       DisplayMetrics dm = new DisplayMetrics();
       windowManager.getDefaultDisplay().getMetrics(dm);
       int width = dm.widthPixels;
       int height = dm.heightPixels;
       
       if(((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && height > width || ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && width > height) {
           naturalPortrait = true;
       }

       
       return naturalPortrait;
   }
   
   public static int getScreenOrientation(Context context) {
      // The method starts with landscape, but every path below either assigns a value or returns,
      // so this initial value is never the one returned.
      int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      int rotation = windowManager.getDefaultDisplay().getRotation();
      DisplayMetrics dm = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(dm);
      int width = dm.widthPixels;
      int height = dm.heightPixels;

      // Same natural-portrait test as isCurrentDeviceNatualOrientationisPortrait; for such devices
      // rotation 0 is portrait and 90 is landscape.
      if(((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && height > width ||
         ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && width > height) {
         switch(rotation) {
         case(Surface.ROTATION_0) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;

         case(Surface.ROTATION_90) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;

         case(Surface.ROTATION_180) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            break;

         case(Surface.ROTATION_270) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            break;

         default:
            // Reached only for a rotation outside the four Surface constants; the message text is
            // chosen by isPortrait of the value being returned.
            Logger.e("Unknown screen orientation. Defaulting to " + (isPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ? "portrait" : "landscape") + ".");
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
         }
      } else {
         // Covers naturally landscape devices and square displays: rotation 0 is landscape, 90
         // portrait, 180 reverse landscape and 270 reverse portrait.
         switch(rotation) {
         case(Surface.ROTATION_0) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;

         case(Surface.ROTATION_90) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;

         case(Surface.ROTATION_180) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            break;

         case(Surface.ROTATION_270) :
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            break;

         default:
            Logger.e("Unknown screen orientation. Defaulting to " + (isPortrait(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) ? "portrait" : "landscape") + ".");
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
         }
      }

      return orientation;
   }

   /**
    * Only the two portrait constants count; sensor or unspecified values are neither portrait nor
    * landscape.
    */
   public static boolean isPortrait(int orientation) {
      return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
   }

   public static boolean isLandscape(int orientation) {
      return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
   }
   
   @SuppressLint("NewApi") 
   public static int getScreenWidth(Context context) {
      try {
         Point size = new Point();
         WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
         // Display.getSize needs API 13, so older releases fall back to the deprecated getWidth.
         if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
             wm.getDefaultDisplay().getSize(size);
             return size.x;
         } else {
           return wm.getDefaultDisplay().getWidth(); 
         }

      } catch(Exception e) {
         L.printStackTrace(e);
      }

      // 800 is the fallback after any exception.
      return 800;
   }
   
   @SuppressLint("NewApi") 
   public static int getScreenHeight(Context context) {
      try {
         Point size = new Point();
         WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
         if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
             wm.getDefaultDisplay().getSize(size);
             return size.y;
         } else {
           return wm.getDefaultDisplay().getHeight();
         }

      } catch(Exception e) {
         L.printStackTrace(e);
      }

      return 800;
   }

   /**
    * 이미지 너비의 가변적 조정
    * @param width : 원본 이미지의 width
    * @param height : 원본 이미지의 height
    */
   public static float calcBitmapWidth(Context context, int width, int height) {
      return calcBitmapWidth(context, width, height, 0);
   }

   /**
    * 이미지 너비의 가변적 조정
    * @param width : 원본 이미지의 width
    * @param height : 원본 이미지의 height
    * @param deductionHeight : StatusBar 외에 추가로 뺄 높이
    */
   public static float calcBitmapWidth(Context context, int width, int height, int deductionHeight) {
      try {
         // The available height is the screen height minus the status bar and deductionHeight. For
         // example, 1920 - (72 + 0) = 1848, and a 720x1280 image then gets a width of 720 * 1848 /
         // 1280 = 1039.5.
         int screenH = ScreenUtils.getScreenHeight(context) - (ScreenUtils.getStatusBarHeight(context) + deductionHeight); // StatusBar 높이만큼 상단 빼줌
         // This is float division, so a height of 0 gives an infinite ratio instead of an
         // exception, and the 0 fallback below does not apply to it.
         float ratio = (float)screenH / height;
         
         return (width * ratio);
      } catch(Exception e) {
         L.printStackTrace(e);
      }
      
      return 0;
   }

   /**
    * 이미지 높이의 가변적 조정
    * @param width : 원본 이미지의 width
    * @param height : 원본 이미지의 height
    */
   public static float calcBitmapHeight(Context context, int width, int height) {
      return calcBitmapHeight(context, width, height, 0);
   }

   /**
    * 이미지 높이의 가변적 조정
    * @param width : 원본 이미지의 width
    * @param height : 원본 이미지의 height
    * @param deductionWidth : 뺄 넓이. (좌,우 합친넓이가 들어가야한다.)
    */
   public static float calcBitmapHeight(Context context, int width, int height, int deductionWidth) {
      try {
         // For example, a screen width of 1080 with deductionWidth 40 leaves 1040, and a 500x300
         // image then gets a height of 300 * 1040 / 500 = 624.
         int screenW = ScreenUtils.getScreenWidth(context) - deductionWidth;
         float ratio = (float)screenW / width;
         
         return (height * ratio);
      } catch(Exception e) {
         L.printStackTrace(e);
      }
      
      return 0;
   }


   public static void processOrientation(Activity activity, boolean orientationLockEnable) {
	   try {
		    // Computed before the lock check, but only the locked branch uses it.
		    int screenOrientation = ScreenUtils.getScreenOrientation(activity);
		    WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		    int rotation = windowManager.getDefaultDisplay().getRotation();
		    DisplayMetrics dm = new DisplayMetrics();
		    windowManager.getDefaultDisplay().getMetrics(dm);
		       
	       if(orientationLockEnable) {
	    	    // Locking pins the orientation that getScreenOrientation reports for the current
	    	    // rotation.
	    	    switch(screenOrientation) {
		           case(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		              break;
		           case(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		              break;
		           case(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		              break;
		           case(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		              break;
		           default:
		              Logger.e("Unknown screen orientation. Defaulting to portrait.");
		              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		      }
	       } else {
		       // Without the lock, the rotation maps through a fixed table that ignores the
		       // natural orientation: 0 is landscape, 90 reverse portrait, 180 reverse landscape
		       // and 270 portrait. This table differs from both of getScreenOrientation's tables.
		       switch(rotation) {
		           case(Surface.ROTATION_0) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		              break;
		           case(Surface.ROTATION_90) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		              break;
		           case(Surface.ROTATION_180) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		              break;
		           case(Surface.ROTATION_270) :
		        	   activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		              break;
		           default:
		              Logger.e("Unknown screen orientation. Defaulting to landscape.");
		              activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        }
	       }
	   } catch(Exception e) {
	   }
    }
    
    public static void restoreCurrentActivityOrientation(Context context, int orientation) {
       // A Context that is not an Activity fails the cast, and the call is silently skipped.
       try {
   		   ((Activity) context).setRequestedOrientation(orientation);
       } catch(Exception e) {
       }
    }

    @SuppressWarnings({"deprecation"})
    public static boolean isScreenOnVersionSelect(Context con) {
    	boolean isScreenOn = false;
        try{
            // Display.getState exists from API 20, so older releases ask PowerManager instead; any
            // exception gives false.
            if(Build.VERSION.SDK_INT >= 20){
                isScreenOn = isScreenOnByDisplay(con);
            }else {
                isScreenOn = isScreenOn2(con, null);
            }
        }catch (Exception e){
        }
        
        return isScreenOn;
    } 
	
	
	private static int getStatusBarHeight(Context context)
	{
		int height = 0;
		// Looks up the platform's status_bar_height dimen by name; if it is not found, the id is 0
		// and the height stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			height = context.getResources().getDimensionPixelSize(resourceId);
		return height;
	}
	
    @SuppressWarnings("deprecation")
    private static boolean isScreenOn2(Context con , PowerManager pm){    
        PowerManager powerManager = pm;
        // The only caller shown passes null, so there the PowerManager always comes from the
        // system service.
        if(powerManager == null){
            powerManager = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
        }
        return powerManager.isScreenOn();
    } 
    
    @SuppressLint("NewApi") 
    private static boolean isScreenOnByDisplay(Context con){ 
        boolean isOpen = false; 
        try{ 
            DisplayManager dm = (DisplayManager)con.getSystemService(Context.DISPLAY_SERVICE); 
            
            // only the first display is checked
            for(Display disp: dm.getDisplays()){ 
                // Any state other than STATE_ON, such as STATE_OFF or STATE_DOZE, counts as off,
                // and having no displays at all also gives false.
                if(disp.getState() == Display.STATE_ON){ 
                    isOpen = true;
                }else{ 
                    isOpen = false;
                }
                
                break;
            } 
        }catch(Exception e){
        } 
        
        return isOpen;
    } 

}
