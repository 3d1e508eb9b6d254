/*
 * Turns points and level numbers into display data: the level comes from a shared LevelCalculator,
 * plus a background drawable, text color and label for a level. Each String overload parses its
 * input and, on any failure including null, treats the level as 0 before delegating to the int
 * version. A level's hundreds select the badge style, and the remainder below 100 is the number
 * shown.
 */
package com.dorvilix.doodledoodle.common.utils;

import android.graphics.Color;

import com.dorvilix.doodledoodle.R;

public class LevelUtils {
	private static LevelCalculator levelCalculator = new LevelCalculator();
	
	public static String getLevel(int point) {
	    return levelCalculator.calcLevel(point);
	}
	
	public static int getLevel(String point) throws NumberFormatException {
    	// Both the point text and the level text returned by calcLevel are parsed, so non-numeric
    	// text in either one throws NumberFormatException to the caller.
    	return Integer.parseInt(levelCalculator.calcLevel(Integer.parseInt(point)));
    }
    
    public static int getLevelBackgroundResource(String lv) {
    	int lv1 = 0;
    	try {
    		lv1 = Integer.parseInt(lv);
    	} catch(Exception nfe) {
    	}
    	return getLevelBackgroundResource(lv1);
    }
    
    public static int getLevelBackgroundResource(int lv) {
        // Levels are bucketed by hundreds: for example, 1250 falls in 1200 to 1299 and gets
        // level_bg_130. Negative levels keep this level_bg_010 default, and every level of 1800 or
        // more shares level_bg_190.
        int tempDrawable = R.drawable.level_bg_010;
        
        if (lv >= 0 && lv < 100) {
            tempDrawable = R.drawable.level_bg_010;
        } else if (lv >= 100 && lv < 200) {
            tempDrawable = R.drawable.level_bg_020;
        } else if (lv >= 200 && lv < 300) {
            tempDrawable = R.drawable.level_bg_030;
        } else if (lv >= 300 && lv < 400) {
            tempDrawable = R.drawable.level_bg_040;
        } else if (lv >= 400 && lv < 500) {
            tempDrawable = R.drawable.level_bg_050;
        } else if (lv >= 500 && lv < 600) {
            tempDrawable = R.drawable.level_bg_060;
        } else if (lv >= 600 && lv < 700) {
            tempDrawable = R.drawable.level_bg_070;
        } else if (lv >= 700 && lv < 800) {
            tempDrawable = R.drawable.level_bg_080;
        } else if (lv >= 800 && lv < 900) {
            tempDrawable = R.drawable.level_bg_090;
        } else if (lv >= 900 && lv < 1000) {
        	tempDrawable = R.drawable.level_bg_100;
        } else if (lv >= 1000 && lv < 1100) {
            tempDrawable = R.drawable.level_bg_110;
        } else if (lv >= 1100 && lv < 1200) {
            tempDrawable = R.drawable.level_bg_120;
        }  else if (lv >= 1200 && lv < 1300) {
            tempDrawable = R.drawable.level_bg_130;
        }  else if (lv >= 1300 && lv < 1400) {
            tempDrawable = R.drawable.level_bg_140;
        }  else if (lv >= 1400 && lv < 1500) {
            tempDrawable = R.drawable.level_bg_150;
        }  else if (lv >= 1500 && lv < 1600) {
            tempDrawable = R.drawable.level_bg_160;
        }  else if (lv >= 1600 && lv < 1700) {
            tempDrawable = R.drawable.level_bg_170;
        }  else if (lv >= 1700 && lv < 1800) {
            tempDrawable = R.drawable.level_bg_180;
        }  else if (lv >= 1800) {
            tempDrawable = R.drawable.level_bg_190;
        }
        
        return tempDrawable;
    }
    
    public static int getLevelTextColor(String lv) {
    	int lv1 = 0;
    	try {
    		lv1 = Integer.parseInt(lv);
    	} catch(Exception nfe) {
    	}
    	return getLevelTextColor(lv1);
    }
    
    public static int getLevelTextColor(int lv) {
        int tempTextColor = Color.BLACK;
        
        // White text is used only in the 500s, the 1100s and from 1800 up; every other level,
        // negatives included, stays black.
        if ((lv >= 500 && lv < 600) || (lv >= 1100 && lv < 1200) || lv >= 1800 ) {
            tempTextColor = Color.WHITE;
        }
        
        return tempTextColor;
    }
    
    public static String getLevelText(String lv) {
    	int lv1 = 0;
    	try {
    		lv1 = Integer.parseInt(lv);
    	} catch(Exception nfe) {
    	}
    	return getLevelText(lv1);
    }
    
    public static String getLevelText(int lv) {
        String text = "1";
        
        try {
            // Only the remainder below 100 is shown: 1250 gives "50" and 300 gives "0". A negative
            // level gives a negative remainder, such as "-5" for -5.
            text = String.valueOf(lv % 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return text;
    }    

}
