package com.telredex.lock.data;

import android.graphics.Point;

/** The parsed theme.ini of a lock-screen theme (LockScreenThemeManager.load fills every field). */
public class ChargeLockScreenItem {

    /** One clock part (month, day, hour...): whether it is drawn and where. */
    public class LockScreenClockInfo {
        public boolean showItem;
        public Point point;
    }

    public String themeTitle;

    // clock
    public boolean use24hour;
    public boolean useTwoDigitHour;
    public boolean use31date;
    public boolean useTwoDigitDay;
    public boolean useClockBG;
    public boolean useClockOverLay;
    public Point clockSizePoint;
    public int clockRate;
    public Point hourNextPoint;
    public Point minuteNextPoint;
    public Point dayNextPoint;
    public Point clockPositionPoint;
    public LockScreenClockInfo monthItemInfo;
    public LockScreenClockInfo dayItemInfo;
    public LockScreenClockInfo weekItemInfo;
    public LockScreenClockInfo hourItemInfo;
    public LockScreenClockInfo minuteItemInfo;
    public LockScreenClockInfo colonItemInfo;
    public LockScreenClockInfo commaItemInfo;
    public LockScreenClockInfo ampmItemInfo;
    public LockScreenClockInfo dateEndItemInfo;
    public int clockLeftMargin;
    public int clockRightMargin;

    // battery ring
    public int circleInLineColor;
    public int circleOutLineColor;
    public int circleCenterBGLineColor;
    public int circleCenterFillLineColor;
    public int circleOutLineWidth;
    public int circleInLineWidth;
    public int circleCenterLineWidth;
    public int circleCenterLineGab;
    public int circleRimWidth;
    public boolean useCircleLineImage;
    public boolean useCircleLineImageRotate;

    // charge text and bubbles
    public int bubbleColor;
    public boolean showBubbleEffect;
    public boolean useBubbleFromImage;
    public int circleChargeFontColor;
    public int circleChargeFontPosition;
    public int circleChargeFontSize;
    public boolean showCircleCharacter;
    public boolean showChargeStatusMsg;
    public int chargeStatusFontColor;
    public int chargeStatusFontSize;

    // unlock strip and ad panel
    public int unlockTextColor;
    public int unlockReflectionColor;
    public int unlockDuration;
    public int adBGColor;
    public int adTitleFontColor;

    // weather
    public boolean showWeatherInfo;
    public Point weatherPosition;
    public boolean showWeatherTemp;
    public int weatherTempFontColor;
    public int weatherTempFontSize;
    public int dustFontSize;
    public int dustFontColor;
    public boolean showWeatherLocation;
    public int weatherLocationFontColor;
    public int weatherLocationFontSize;
    public int weatherInfoLeftMargin;
    public int weatherInfoRightMargin;
}
